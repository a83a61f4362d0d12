/*
 * Shows an account name above a static map image of an address. showMap sets the name at once,
 * builds a Google Static Maps request URL and hands it to a background task. That task downloads
 * and decodes the image off the UI thread, then sets it on the image view. Nothing is requested
 * when the application's map key is empty, and a failed or flagged response leaves the image view
 * as it was.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseApplication;

import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MapCell
{
    private View view;
    private ImageView mapImage;
    private TextView mainText;
    private Context context;

    public MapCell(Activity activity)
    {
        LayoutInflater inflater = activity.getLayoutInflater();
        this.view = inflater.inflate(R.layout.cell_map, null);
        this.mainText = (TextView) view.findViewById(R.id.txtMain);
        this.mapImage = (ImageView) view.findViewById(R.id.imgMap);
        this.context = activity;
    }

    public void showMap(String address, String accountName)
    {
        mainText.setText(accountName);

        String apiKey =
                ((BaseApplication) context.getApplicationContext()).getGoogleMapAPI();
        // With an empty key no request is made, so the cell shows only the name and whatever image
        // the layout or an earlier call left in place.
        if (!apiKey.isEmpty())
        {
            String path =
                    "https://maps.googleapis.com/maps/api/staticmap?zoom=15&size=480x320&scale=2&key="
                            + apiKey + "&markers=size:mid%7Ccolor:red%7C" + Uri.encode(address);
            // Uri.encode has already escaped the address; this replaces any literal space still
            // left elsewhere in the string.
            path = path.replace(" ", "%20");
            new DownloadImageTask(mapImage).execute(path);
        }
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
    {
        ImageView imageView = null;

        public DownloadImageTask(ImageView imageView)
        {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls)
        {
            return loadBitmap(urls);
        }

        protected Bitmap loadBitmap(String... urls)
        {
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;

            // Each download creates its own client, and the finally block shuts it down whether
            // the request succeeded or threw.
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet request = new HttpGet(urldisplay);
            try
            {
                HttpResponse response = httpclient.execute(request);
                boolean exist = false;
                Header[] headers = response.getAllHeaders();
                // If any header name contains this marker, the body is never decoded and null is
                // returned, so no map is shown.
                for (Header header : headers)
                {
                    if (header.getName().contains("X-Staticmap-API-Warning"))
                    {
                        exist = true;
                        break;
                    }
                }

                if (exist == false)
                {
                    InputStream in = response.getEntity().getContent();
                    mIcon11 = BitmapFactory.decodeStream(in);
                    in.close();
                }

            } catch (Exception e)
            {
                // Any network or decoding failure is logged and yields null instead of
                // propagating; String.valueOf turns a null message into the text "null".
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            } finally
            {
                httpclient.getConnectionManager().shutdown();
            }
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            // AsyncTask runs this on the UI thread after doInBackground, which is why the image
            // view may be touched here.
            showBitmap(result);
        }

        protected void showBitmap(Bitmap result)
        {
            // A null bitmap from a failure or a flagged response keeps the current image.
            if (result != null)
            {
                imageView.setImageBitmap(result);
            }
        }
    }

    public View getView()
    {
        return view;
    }
}
