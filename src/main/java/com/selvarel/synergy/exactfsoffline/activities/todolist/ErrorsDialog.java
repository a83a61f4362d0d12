/*
 * Shows one job's errors as a list in a dialog with no title and a fixed size. Callers call
 * setErrors before showing the dialog. onCreateView hands that list, or an empty one when none was
 * set, to a new ErrorListAdapter, and onResume sizes the window from dimension resources.
 */
package com.selvarel.synergy.exactfsoffline.activities.todolist;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBError;

import java.util.ArrayList;
import java.util.List;

public class ErrorsDialog extends BaseDialogFragment {

	private ErrorListAdapter adapter;
	private List<DBError> errors; 

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_conflict_errors, container, false);
		
		ListView listView = (ListView) view.findViewById(R.id.listViewList);

		adapter = new ErrorListAdapter(getActivity());
		// A null list is replaced, so the adapter never holds null; calling setErrors after the
		// view exists does not reach the adapter.
		adapter.setData(errors != null ? errors : new ArrayList<DBError>());
		listView.setAdapter(adapter);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Sizing happens in onResume, once the dialog window exists, and is applied again on every
		// resume.
		int width = getResources().getDimensionPixelSize(R.dimen.width_dialog_errors);
		int height = getResources().getDimensionPixelSize(R.dimen.height_dialog_errors);
		getDialog().getWindow().setLayout(width, height);
	}

	public void setErrors(List<DBError> errors) {
		this.errors = errors;
	}
}
