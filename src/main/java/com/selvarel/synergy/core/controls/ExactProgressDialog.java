/*
 * A ProgressDialog that notifies an optional listener on every back press, before the default back
 * handling runs, whether or not the dialog then closes.
 */
package com.selvarel.synergy.core.controls;

import android.app.ProgressDialog;
import android.content.Context;

public class ExactProgressDialog extends ProgressDialog {

	private ProgressDialogListener dialogListener;
	
	public ExactProgressDialog(Context context) {
		super(context);
	}
	
	@Override
	public void onBackPressed() {
		if(dialogListener != null)
			dialogListener.onProgressDismissed();
		
		super.onBackPressed();
	}
	
	public void setDialogListener(ProgressDialogListener listener) {
		dialogListener = listener;
	}
}
