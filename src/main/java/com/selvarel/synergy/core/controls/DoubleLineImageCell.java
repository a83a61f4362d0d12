/*
 * Wraps a two-line row with a main image and an optional small icon. The constructor picks the
 * small or standard layout. init is always called with transparent false, so a transparent
 * background appears only after an explicit setTransparentBackground. Views are looked up once in
 * init, and the setters write to them.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;

public class DoubleLineImageCell {
    private ImageView mainImage, smallImage;
    private TextView mainText, subText;
    private LayoutInflater inflater;
    private View view;
    private RelativeLayout layout;

    public DoubleLineImageCell(Activity act) {
        init(act, false, false);
    }

    public DoubleLineImageCell(Activity act, boolean small) {
        init(act, small, false);
    }

    /**
     * Both layouts must contain the ids looked up here. smallIcon may be missing, which
     * setSmallImage allows for.
     */
    private void init(Activity act, boolean small, boolean transparent) {
        inflater = act.getLayoutInflater();
        if (small)
            view = inflater.inflate(R.layout.cell_doubleline_small_image, null);
        else
            view = inflater.inflate(R.layout.cell_doubleline_image, null);
        if (transparent)
            setTransparentBackground();

        mainText = (TextView) view.findViewById(R.id.txtMain);
        subText = (TextView) view.findViewById(R.id.txtSub);
        mainImage = (ImageView) view.findViewById(R.id.imgMain);
        smallImage = (ImageView) view.findViewById(R.id.smallIcon);
        layout = (RelativeLayout) view.findViewById(R.id.layout_double_line_image_cell);
    }

    /**
     * The inflated layout must contain R.id.containerImg.
     */
    public void setTransparentBackground() {
        FrameLayout topView = (FrameLayout) view.findViewById(R.id.containerImg);
        topView.setBackgroundColor(topView.getResources().getColor(R.color.Transparent));
    }

    public void setText(String mainTxt, String subTxt) {
        mainText.setText(mainTxt);
        subText.setText(subTxt);
    }

    public void hideSmallImage() {
        smallImage.setVisibility(View.GONE);
    }

    public void setNormalBackground() {
        layout.setBackgroundResource(R.color.CellBackgroundNormal);
    }

    /**
     * Requests a new layout pass so that the row is remeasured after its content changes size.
     */
    public void refreshLayout() {
        view.requestLayout();
    }

    public ImageView getImageView() {
        return mainImage;
    }

    public View getView() {
        return view;
    }

    public void setMainImage(int resourceId) {
        mainImage.setImageDrawable(view.getResources().getDrawable(resourceId));
    }

    /**
     * Does nothing when the layout has no smallIcon view. Otherwise it sets the drawable and makes
     * the icon visible again, even after hideSmallImage.
     */
    public void setSmallImage(int resourceId) {
        if (smallImage != null) {
            smallImage.setImageDrawable(view.getResources().getDrawable(resourceId));
            smallImage.setVisibility(View.VISIBLE);
        }
    }
}
