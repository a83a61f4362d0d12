/*
 * Feeds a list of DocumentListItem into DocumentListCell rows for a list view. Each cell is stored
 * as its row view's tag so recycled rows can be rebound. Cell attachment clicks pass through an
 * inner listener to an optional outer OnAttachmentListener. Cell events go straight to the
 * DocumentCellListener that was set on the adapter.
 */
package com.selvarel.synergy.core.activities.document;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.controls.DocumentListCell;
import com.selvarel.synergy.core.model.documents.DocumentListItem;

import java.util.ArrayList;

public class DocumentListAdapter extends BaseAdapter {

	private MainActivity activity;
	private ArrayList<DocumentListItem> items;
	private OnAttachmentListener attachmentListener;
	private DocumentListCell.DocumentCellListener cellListener;

	public interface OnAttachmentListener {

		void onAttachment(DocumentListCell v, String documentId);
	}

	private void bindCell(Object view, DocumentListItem item) {
		// A recycled row whose tag is not a DocumentListCell is returned without being rebound.
		if (view instanceof DocumentListCell) {
			DocumentListCell cell = (DocumentListCell) view;
			cell.setData(item);
			// attachmentInDocListener is a field initializer, so it is non-null before any cell is
			// bound, even though it is declared further down.
			cell.setAttachmentInDocListListener(attachmentInDocListener);
			cell.setDocumentCellListener(cellListener);
		}
	}

	public DocumentListAdapter(MainActivity activity) {
		this.activity = activity;
		items = new ArrayList<DocumentListItem>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocumentListItem item = items.get(position);
		Object view;
		if (convertView == null) {
			// Each new row is a fresh cell built with the flags true and false. Its view is tagged
			// with the cell so that the else branch can recover the cell when the row is recycled.
			view = new DocumentListCell(activity, true, false);
			convertView = ((DocumentListCell) view).getView();
			if (convertView != null) {
				convertView.setTag(view);
			}
		} else {
			view = convertView.getTag();
		}
		bindCell(view, item);
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private DocumentListCell.OnAttachmentInDocListListener attachmentInDocListener = new DocumentListCell.OnAttachmentInDocListListener() {

		@Override
		public void onAttachmentClick(DocumentListCell v, String documentId) {
			// Attachment taps are dropped until setOnAttachmentListener has been called.
			if (attachmentListener != null)
				attachmentListener.onAttachment(v, documentId);
		}

	};

	public void setData(ArrayList<DocumentListItem> items) {
		// Replaces the list reference without notifying the list view, so the caller must call
		// notifyDataSetChanged to redraw. getView reads whatever list is current.
		this.items = items;
	}

	public void setDocumentCellListener(DocumentListCell.DocumentCellListener listener) {
		this.cellListener = listener;
	}

	public void setOnAttachmentListener(OnAttachmentListener listener) {
		this.attachmentListener = listener;
	}
}
