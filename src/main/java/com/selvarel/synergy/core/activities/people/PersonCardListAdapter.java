package com.selvarel.synergy.core.activities.people;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.controls.SectionHeaderCell;
import com.selvarel.synergy.core.controls.SingleLineImageCell;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.Communication;

import java.util.ArrayList;

/**
 * Backs the contact list of the person card. Item 0 is always the Contact section header and each
 * communication follows in order, so three communications give four items.
 */
public class PersonCardListAdapter extends BaseAdapter {
	Context context;
	Activity activity;

	ArrayList<Communication> communications;
	ArrayList<CommunicationItem> items;

	public PersonCardListAdapter(Context context) {
        this.communications = new ArrayList<Communication>();
        this.items = new ArrayList<CommunicationItem>();
        this.activity = (Activity) context;
		this.context = context;
	}

	// bindCell binds the data in the correct cell.
	private void bindCell(Object cell, int viewType, CommunicationItem item) {
		switch (viewType) {
			case 0: {
				// Check whether we have the correct cell.
				if (cell instanceof SectionHeaderCell) {
					((SectionHeaderCell)cell).setData(Translator.getInstance().translate("8403", "Contact"));
				}
				break;
			}

			case 1: {
				// Check whether we have the correct cell.
				if (cell instanceof SingleLineImageCell) {
					((SingleLineImageCell)cell).setTextAndImage(item.communication.getText(), item.communication.getIcon(), true);
				}
				break;
			}
		}
	}

	// getCount returns the number of items in this list view.
	@Override
	public int getCount() {
		return this.items.size();
	}

	// getItem returns the item at position n in this list view.
	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	// getItemId returns the id of the item at position n in this list view.
	@Override
	public long getItemId(int position) {
		return position;
	}

	// getItemViewType returns the type of the item at the given position.
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	// getView creates a view for the given position in the list view.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object cell;

		// Get the correct cell type and list item.
		int type = this.getItemViewType(position);
        CommunicationItem item = this.items.get(position);

		// Check whether we can re-use a cell.
		if (convertView == null) {
			// Create a cell based on the given position.
			switch (position) {
				case 0: {
					cell = new SectionHeaderCell(this.activity);
					convertView = ((SectionHeaderCell)cell).getView();
					convertView.setTag(cell);
					break;
				}
				default: {
					cell = new SingleLineImageCell(this.activity, this);
					convertView = ((SingleLineImageCell)cell).getView();
					convertView.setTag(cell);
					break;
				}
			}

			// Set the tag on the convert view.
			convertView.setTag(cell);
		} else {
			// ListView only hands back a view of the same type, as there are two view types, so
			// its tag holds a cell of the matching class.
			cell = convertView.getTag();
		}

		// Bind the cell.
		this.bindCell(cell, type, item);

		// Return the convert view.
		return convertView;
	}

	// getViewTypeCount returns the number of different view types (cells) in
	// this list.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// setData sets the communications and updates the internal list adapter
	// items.
	public void setData(ArrayList<Communication> communications) {
		// Only update when the given array list is not empty.
		if (!communications.isEmpty()) {
			// An empty list is skipped and the previous items stay. The caller's list is kept by
			// reference, not copied.
			this.communications = communications;

			// Clear the items data.
			this.items.clear();

			// Create the section header.
			CommunicationItem item = new CommunicationItem();
			item.text = Translator.getInstance().translate("8403", "Contact");
			this.items.add(item);

			// Add an item for every communication.
			for (Communication communication : communications) {
				item = new CommunicationItem();
				item.communication = communication;
				this.items.add(item);
			}
		}
	}

	// CommunicationItem stores all data about an item.
	static class CommunicationItem {
		/**
		 * Set only on the header item. Communication rows leave it null, which the fragment relies
		 * on to tell them apart.
		 */
		String text;

		Communication communication;
	}
}
