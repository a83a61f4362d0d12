/*
 * Monitor tile with an icon, a title, a subtitle and a progress bar. setLoading swaps between the
 * progress bar and the content, and showReadOnly turns the tile into a single-line read-only tile.
 * setHidden removes the whole tile from the layout. The constructor flag makes the icon
 * container's background transparent from the start.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;

public class OpportunityMonitorCell
{
    private View view;
    private ImageView mainImage;
    private TextView titleText;
    private TextView subText;
    private ProgressBar progressBar;
    private RelativeLayout frame;
    private FrameLayout imageContainer;

    public OpportunityMonitorCell(Activity activity, boolean noBackgroundOnImage)
    {
        initViews(activity, noBackgroundOnImage);
    }

    private void initViews(Activity activity, boolean noBackgroundOnImage)
    {
        LayoutInflater inflater = activity.getLayoutInflater();

        this.view = inflater.inflate(R.layout.monitor_cell_opportunity, null);
        this.titleText = (TextView) view.findViewById(R.id.txtMain);
        this.subText = (TextView) view.findViewById(R.id.txtSub);
        this.mainImage = (ImageView) view.findViewById(R.id.imgMain);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBarOpportunityMonitor);
        this.frame = (RelativeLayout) view.findViewById(R.id.frame);
        this.imageContainer = (FrameLayout) view.findViewById(R.id.containerImg);

        if (noBackgroundOnImage)
        {
            this.setTransparentBackground();
        }
    }

    public void setTransparentBackground()
    {
        this.imageContainer.setBackgroundColor(
                this.imageContainer.getResources().getColor(R.color.Transparent));
    }

    public void showReadOnly(String text)
    {
        // Read-only mode changes the frame background, hides the subtitle and clears the icon
        // background. Nothing here restores them, but a later setLoading(false) makes the subtitle
        // visible again.
        frame.setBackgroundColor(frame.getResources().getColor(R.color.CellBackgroundReadOnly));
        this.titleText.setText(text);
        this.subText.setVisibility(View.GONE);
        setTransparentBackground();
    }

    public void setTexts(String main, String sub)
    {
        this.titleText.setText(main);
        this.subText.setText(sub);
    }

    /**
     * Loading hides the title, subtitle and icon container together, so only the progress bar
     * shows. Ending loading shows all three again, whatever was hidden before.
     */
    public void setLoading(boolean loading)
    {
        if (loading)
        {
            this.titleText.setVisibility(View.GONE);
            this.subText.setVisibility(View.GONE);
            this.imageContainer.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            this.titleText.setVisibility(View.VISIBLE);
            this.subText.setVisibility(View.VISIBLE);
            this.imageContainer.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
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

    public void setImage(int resId)
    {
        // resId must name a drawable resource; each call replaces the previous image.
        mainImage.setImageDrawable(view.getResources().getDrawable(resId));
    }

    public void setHidden(boolean hidden)
    {
        // GONE rather than INVISIBLE, so a hidden tile takes up no space in its parent.
        view.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
