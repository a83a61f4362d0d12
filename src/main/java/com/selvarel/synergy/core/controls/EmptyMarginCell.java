/*
 * Inflates the emptymargin layout once and hands out the same view each time, for use as a spacer
 * row.
 */
package com.selvarel.synergy.core.controls;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.selvarel.synergy.core.R;

public class EmptyMarginCell {
	private LayoutInflater inflater; 
	private View view;
	
	public EmptyMarginCell(Activity act){
		inflater = act.getLayoutInflater();
		view = inflater.inflate(R.layout.emptymargin, null);
	}
	
	public View getView() {
		return view;
	}
}
