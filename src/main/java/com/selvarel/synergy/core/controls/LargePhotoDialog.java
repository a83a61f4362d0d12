/*
 * A DialogFragment with no title that shows an employee photo and name. The caller sets the name
 * and resId before showing it. onSaveInstanceState stores both values, and onCreateView reads them
 * back when the fragment is recreated. A tap on the main view dismisses the dialog.
 */
package com.selvarel.synergy.core.controls;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Utilities;

public class LargePhotoDialog extends DialogFragment {
	
	private String name;
	private String resId;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title feature must be removed before content is attached. onCreateDialog runs before
		// the view from onCreateView is added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			name = savedInstanceState.getString("name");
			resId = savedInstanceState.getString("resId");
		}
		View view = inflater.inflate(R.layout.dialog_largephoto, container, false);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		// A non-empty resId must hold an integer, since it is parsed with Integer.parseInt and
		// passed to the image loader.
		if (!Utilities.isNullOrEmpty(resId)) {
			ImageLoader imageLoader = new ImageLoader(view.getContext());
			imageLoader.displayEmployeeImage(Integer.parseInt(resId), imageView);
		}
		
		view.findViewById(R.id.mainView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		TextView label = (TextView) view.findViewById(R.id.label);
		// A null or empty name clears the label.
		if (!Utilities.isNullOrEmpty(name))
			label.setText(name);
		else
			label.setText("");
		
		return view;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setResId(String resId) {
		this.resId = resId;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("name", name);
		outState.putString("resId", resId);
	}
}
