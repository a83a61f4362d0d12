/*
 * A FrameLayout cell created from XML attributes that inflates an icon-and-text layout into
 * itself, then exposes setters for the icon and the text.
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

//Click patterns
// onClick  done via main view

public class ActionCell extends FrameLayout {

	private View view;
	private ImageView imageView;
	private TextView textView;
	
	public ActionCell(Context context, AttributeSet attributeSet) {
		super(context,attributeSet);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With this as an attached root, inflate returns this same FrameLayout, so view and the
		// cell are one object.
		this.view = inflater.inflate(R.layout.cell_action, this);

		// Runs after inflation because the children looked up by id exist only once the layout is
		// attached.
		initViews();
	}

	public View getView() {
		return this.view;
	}
	
	private void initViews() {
		this.imageView =  (ImageView)this.findViewById(R.id.imgMain);
		this.textView =  (TextView)this.findViewById(R.id.txtMain);
	}

	public void setImageResource(int imageResource) {
		this.imageView.setImageResource(imageResource);
	}
	
	@Override
	public void setOnClickListener(OnClickListener listener) {
		super.setOnClickListener(listener);
	}
	
	public void setText(String text) {
		this.textView.setText(text);
	}
}
