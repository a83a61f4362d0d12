/*
 * Feeds a list view with documents, drawing each one as a DocumentListCell. getView creates a cell
 * only when no recycled view is given, and stores the cell as the view's tag. bindCell then reuses
 * that cell to show the document's id, dates, email flag, subject and type name. setData replaces
 * the contents, and the caller must then call notifyDataSetChanged.
 */
package com.selvarel.synergy.exactfsoffline.activities.document;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.controls.DocumentListCell;
import com.selvarel.synergy.core.model.documents.Document;
import com.selvarel.synergy.core.model.documents.DocumentListItem;

import java.util.ArrayList;
import java.util.List;

public class OfflineDocumentListAdapter extends BaseAdapter {
	private MainActivity activity;
	private ArrayList<Document> documents = new ArrayList<Document>();

	public OfflineDocumentListAdapter(MainActivity activity) {
		super();
		this.activity = activity;
		this.documents = new ArrayList<Document>();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row reports type 0, the DocumentListCell layout.
		return 0;
	}

	@Override
	public int getCount() {
		return documents.size();
	}

	@Override
	public Object getItem(int position) {
		return documents.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change whenever setData reorders the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		/* Initialize vars */
		Document item;
		int type;
		View view = null;
		Object holder = null;

		type = getItemViewType(position);
		item = documents.get(position);

		/*
		 * Only inflate a new layout if needed
		 */
		if (convertView == null) {
			switch (type) {
			case 0:
				DocumentListCell cell = new DocumentListCell(this.activity, false, true);
				holder = cell;
				view = cell.getView();
				break;
			default:
				break;
			}

			if (view != null) {
				// The cell is kept as the tag so a recycled convertView supplies its holder
				// without creating a new cell.
				view.setTag(holder);
			}
		} else {
			view = convertView;
			holder = convertView.getTag();
		}

		bindCell(holder, type, item);

		return view;
	}

	private void bindCell(Object holder, int type, Document model) {
		switch (type) {
		case 0:
			if (holder instanceof DocumentListCell) {
				Document document = model;
				DocumentListItem cellModel = new DocumentListItem();
				cellModel.setId(document.getID());
				cellModel.setCreatedDate(document.getCreatedDate());
				cellModel.setIsEmail(document.isEmail());
				cellModel.setModifiedDate(document.getModifiedDate());
				cellModel.setSubject(document.getSubject());
				cellModel.setTypeName(document.getTypeName());
				// The attachment count shown in this list is always 0.
				cellModel.setAttachmentCount(0);

				((DocumentListCell) holder).setData(cellModel);
			}
			break;
		}
	}

	public void setData(List<Document> docs) {
		// The elements are copied into the adapter's own list, so later changes to the caller's
		// list do not reach it.
		this.documents.clear();
		for (Document doc : docs) {
			this.documents.add(doc);
		}
	}
}
