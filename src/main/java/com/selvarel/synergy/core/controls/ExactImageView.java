/*
 * A FrameLayout that inflates its own image layout into itself in both the code and XML
 * constructors. It shows a bitmap with a Twitter overlay either hidden (setNormalImage) or shown
 * (setTwitterImage).
 */
package com.selvarel.synergy.core.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvarel.synergy.core.R;

public class ExactImageView extends FrameLayout {
	
	private ImageView mainImage;
	private ImageView twitterOverlay;

	public ExactImageView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.control_exactimageview, this);
		findViews();
	}
	
	public ExactImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.control_exactimageview, this);
		findViews();
	}
	
	/**
	 * Must run after inflation, because both ids live in the layout just added to this frame.
	 */
	private void findViews() {
		mainImage = (ImageView) findViewById(R.id.img_main);
		twitterOverlay = (ImageView) findViewById(R.id.overlay_twitter);
	}
	
	public void setNormalImage(Bitmap bitmap) {
		mainImage.setImageBitmap(bitmap);
		twitterOverlay.setVisibility(View.GONE);
	}
	
	public void setTwitterImage(Bitmap bitmap) {
		mainImage.setImageBitmap(bitmap);
		twitterOverlay.setVisibility(View.VISIBLE);
	}

}
