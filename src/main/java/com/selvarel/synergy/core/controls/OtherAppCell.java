/*
 * Row offering another app. bind sets the app name and description and styles the action label as
 * Open or Get, depending on whether the app is installed. setImage puts a bundled drawable in the
 * icon. A private AsyncTask can decode an image from a URL off the UI thread and set it on a
 * cell's icon afterwards.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Translator;

import java.io.InputStream;

public class OtherAppCell
{
    private View view;
    private ImageView mainImage;
    private TextView mainText;
    private TextView subText;
    private LayoutInflater layoutInflater;
    private TextView actionButton;
    private RelativeLayout layout;

    public OtherAppCell(Activity activity)
    {
        this.layoutInflater = activity.getLayoutInflater();
        this.view = layoutInflater.inflate(R.layout.cell_otherapp, null);
        this.mainText = (TextView) view.findViewById(R.id.txtMain);
        this.subText = (TextView) view.findViewById(R.id.txtSub);
        this.mainImage = (ImageView) view.findViewById(R.id.imgMain);
        this.layout = (RelativeLayout) view.findViewById(R.id.layout_double_line_image_cell);
        this.actionButton = (TextView) view.findViewById(R.id.button);
    }

    public void setImage(int resId, String packageName)
    {
        mainImage.setImageDrawable(view.getResources().getDrawable(resId));
    }

    /**
     * isInstalled decides only the action label's text and style; the name and description are
     * shown as given.
     */
    public void bind(String application, String description, boolean isInstalled)
    {
        this.mainText.setText(application);
        this.subText.setText(description);
        // Installed apps get a grey button with the main text colour; others get a green button
        // with the accent text colour. Both labels come from Translator with the given key and
        // English text, upper-cased using the default locale.
        if (isInstalled)
        {
            this.actionButton.setText(Translator.getInstance().translate("8878", "Open").toUpperCase());
            this.actionButton.setBackgroundResource(R.drawable.button_grey);
            this.actionButton.setTextColor(actionButton.getResources().getColor(R.color.TextMain));
        }
        else
        {
            this.actionButton.setText(Translator.getInstance().translate("41863", "Get").toUpperCase());
            this.actionButton.setBackgroundResource(R.drawable.button_green);
            this.actionButton.setTextColor(actionButton.getResources().getColor(R.color.TextOnAccent));
        }
    }

    public ImageView getImageView()
    {
        return mainImage;
    }

    public View getView()
    {
        return view;
    }

    /**
     * Reads only the first URL, decodes the stream into a Bitmap in the background, and hands it
     * to showBitmap on the UI thread in onPostExecute.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap>
    {
        OtherAppCell cell;

        @Override
        protected Bitmap doInBackground(String... URL)
        {
            return loadBitmap(URL);
        }

        protected Bitmap loadBitmap(String... URL)
        {
            String imageURL = URL[0];
            Bitmap bitmap = null;
            // Any failure while opening or decoding the stream is printed, and null is returned.
            try
            {
                InputStream input = new java.net.URL(imageURL).openStream();
                bitmap = BitmapFactory.decodeStream(input);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            showBitmap(result);
        }

        protected void showBitmap(Bitmap result)
        {
            // A null result keeps the current icon.
            if (result != null)
            {
                cell.mainImage.setImageBitmap(result);
            }
        }
    }
}
