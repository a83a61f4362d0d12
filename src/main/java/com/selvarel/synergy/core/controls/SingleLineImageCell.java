/*
 * Builds a list cell with text and an image on top of ControlBase, which supplies cellView from
 * the given layout or from a default small-image layout. Both constructors look up the text, image
 * and frame views, so a custom layout must contain those ids, and also the image container id if
 * the border methods are used. Callers fill the cell with setTextAndImage or setData and switch
 * between the normal and read-only look with setDisabled.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Utilities;

public class SingleLineImageCell extends ControlBase {

    private TextView mainText;
    private ImageView imageView;
    private RelativeLayout frame;

    public SingleLineImageCell(Activity activity, BaseAdapter adapter, int layout) {
        super(activity, adapter, layout);

        initViews();
    }

    public SingleLineImageCell(Activity activity, BaseAdapter adapter) {
        super(activity, adapter, R.layout.cell_singleline_small_image);

        initViews();
    }

    private void initViews() {
        mainText = (TextView) cellView.findViewById(R.id.txtMain);
        imageView = (ImageView) cellView.findViewById(R.id.imgMain);
        frame = (RelativeLayout) cellView.findViewById(R.id.frame);
    }

    /**
     * The image resource is set even when showImage is false, so if the image is later made
     * visible it shows the same picture.
     */
    public void setTextAndImage(String text, int image, boolean showImage) {
        mainText.setText(text);
        imageView.setImageResource(image);

        // if specified to not show the image, hide it
        if (showImage) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Both border methods look up the container on every call instead of caching it, and they
     * change only its background colour.
     */
    public void showImageBorder() {
        FrameLayout pictureBorder = (FrameLayout) cellView.findViewById(R.id.containerImg);
        pictureBorder.setBackgroundColor(pictureBorder.getResources().getColor(R.color.ImageBorder));
    }

    public void hideImageBorder() {
        FrameLayout pictureBorder = (FrameLayout) cellView.findViewById(R.id.containerImg);
        pictureBorder.setBackgroundColor(pictureBorder.getResources().getColor(R.color.Transparent));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public View getView() {
        return cellView;
    }

    /**
     * Clearing the drawable keeps a reused cell from showing the previous row's image until a new
     * one is set through getImageView.
     */
    public void setData(String text) {
        mainText.setText(text);
        imageView.setImageDrawable(null);
    }

    public void setDisabled(boolean cellDisabled) {
        if (cellDisabled) {
            frame.setBackgroundColor(frame.getResources().getColor(R.color.CellBackgroundReadOnly));
        } else {
            // Setting a drawable background applies that drawable's own padding to the view, which
            // is why the 8 dp padding is set again right after; the colour branch leaves padding
            // untouched.
            frame.setBackgroundResource(R.drawable.cell_list);

            // restore padding
            int padding = Utilities.dpToPx(8, frame.getContext());
            frame.setPadding(padding, padding, padding, padding);
        }
    }
}
