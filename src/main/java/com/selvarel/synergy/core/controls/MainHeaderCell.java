/*
 * A header row with a single text line. The layout is inflated once in the constructor, and
 * setData replaces the text.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvarel.synergy.core.R;

public class MainHeaderCell {
	private TextView mainText;

	private LayoutInflater inflater; 
	private View view;
	
	public MainHeaderCell(Activity act){
		inflater = act.getLayoutInflater();
		view = inflater.inflate(R.layout.cell_mainheader, null);

		mainText = (TextView) view.findViewById(R.id.txtMain);

	}
	
	public View getView() {
		return view;
	}

	public void setData(String value) {
		mainText.setText(value);
	}
}
