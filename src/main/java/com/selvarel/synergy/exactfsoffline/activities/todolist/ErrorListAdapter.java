/*
 * Feeds a list of error records into a ListView, one ErrorDetailsCell per row. When no recycled
 * view is offered, getView creates a cell and stores it as the view's tag. On reuse, getView reads
 * the cell back from the tag, and bindCellData then pushes the row's error into it. setData
 * replaces the list and notifies the view.
 */
package com.selvarel.synergy.exactfsoffline.activities.todolist;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.exactfsoffline.controls.ErrorDetailsCell;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBError;

import java.util.List;

public class ErrorListAdapter extends BaseAdapter {

	private Activity activity;
	private List<DBError> errors;

	public ErrorListAdapter(Activity a) {
		activity = a;
	}

	@SuppressWarnings({ "unchecked" })
	private void bindCellData(Object holder, int type, DBError error) {

		switch (type) {
			case 0:
				if (holder instanceof ErrorDetailsCell) {
					((ErrorDetailsCell) holder).setData(error);
				}
				break;
		}
	}

	/**
	 * errors must first be set through setData; before that, getCount and getErrorAt fail on a
	 * null list.
	 */
	public DBError getErrorAt(int position) {
		return errors.get(position);
	}

	@Override
	public int getCount() {
		return errors.size();
	}

	@Override
	public Object getItem(int position) {
		return getErrorAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row uses type 0, the only type that getView and bindCellData handle.
		int type = 0;

		return type;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		int type = getItemViewType(position);
		DBError error = getErrorAt(position);

		Object holder;
		if (convertView == null) {

			switch (type) {
				case 0:
					holder = new ErrorDetailsCell(activity);
					v = ((ErrorDetailsCell) holder).getView();
					v.setTag(holder);
					break;
				default:
					holder = null;
					break;
			}

			if (v != null)
				v.setTag(holder);

		} else {
			holder = v.getTag();
		}

		bindCellData(holder, type, error);

		return v;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public void setData(List<DBError> context) {
		errors = context;
		notifyDataSetChanged();
	}
}
