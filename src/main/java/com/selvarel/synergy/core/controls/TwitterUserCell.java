/*
 * An XML-only row view that shows a user image, two text lines and a tappable action image. The
 * constructor inflates the layout into the cell itself and looks up its views. Setters then fill
 * the image, texts and action icon, and separate listeners can be attached to the action container
 * and to the whole cell.
 */
package com.selvarel.synergy.core.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;

public class TwitterUserCell extends FrameLayout {

    private ImageView mainImage;
    private ImageView actionImage;
    private TextView mainText;
    private TextView subText;

    private View view;
    private View actionContainer;

    public TwitterUserCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With this as root, inflate attaches the layout and returns the root, so view is this
        // cell itself.
        view = layoutInflater.inflate(R.layout.cell_twitter_user, this);

        initViews();
    }

    private void initViews() {
        mainImage = (ImageView) findViewById(R.id.imgMain);

        mainText = (TextView) findViewById(R.id.txtMain);
        subText = (TextView) findViewById(R.id.txtSub);

        actionImage = (ImageView) findViewById(R.id.imgAction);
        actionContainer = findViewById(R.id.containerActionImg);
    }

    public ImageView getMainImage() {
        return mainImage;
    }

    public View getView() {
        return view;
    }

    public void setActionImageResource(int resourceId) {
        actionImage.setImageResource(resourceId);
    }

    /**
     * The listener goes on the container rather than on the image, so the whole container area
     * takes the tap.
     */
    public void setActionOnClickListener(OnClickListener listener) {
        actionContainer.setOnClickListener(listener);
    }

    /**
     * Because view is this cell, this listener covers the whole row.
     */
    public void setCellOnClickListener(OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public void setImageResource(int resourceId) {
        mainImage.setImageResource(resourceId);
    }

    public void setMainText(String text) {
        mainText.setText(text);
    }

    public void setSubText(String text) {
        subText.setText(text);
    }
}
