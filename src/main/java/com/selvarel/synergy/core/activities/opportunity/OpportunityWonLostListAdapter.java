/*
 * Shows a list of opportunities through the platform's list adapter, with room for section header
 * rows. Each ListItem holds either a header string or an opportunity; getItemViewType treats any
 * non-empty header as a header row and everything else as an opportunity row. getView builds or
 * reuses the matching cell, then bindCell fills it. setItems replaces the rows together with the
 * display mode and flags that every opportunity cell is bound with; since it sets only the
 * opportunity, every row it builds is an opportunity row.
 */
package com.selvarel.synergy.core.activities.opportunity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.controls.OpportunityCell;
import com.selvarel.synergy.core.controls.SectionHeaderCell;
import com.selvarel.synergy.core.model.opportunity.OpportunityListItem;

import java.util.ArrayList;
import java.util.List;

public class OpportunityWonLostListAdapter extends BaseAdapter {

	/**
	 * A row whose headerString, when non-empty, makes it a header; bindCell then ignores its
	 * opportunity.
	 */
	public class ListItem {
        public String getHeaderString() {
			return headerString;
		}

		public OpportunityListItem getListItem() {
			return listItem;
		}

		public void setHeaderString(String headerString) {
			this.headerString = headerString;
		}

		public void setListItem(OpportunityListItem listItem) {
			this.listItem = listItem;
		}

		private String headerString;
        private OpportunityListItem listItem;
    }
	private Activity activity;
	private int displayFlags;
	private int displayMode;
    private ArrayList<ListItem> items;
	/**
	 * View type ids must lie between 0 and getViewTypeCount() - 1, here 0 and 1.
	 */
	static final private int OPP_CELL = 1;
    static final private int SECTION_HEADER_CELL = 0;

    public OpportunityWonLostListAdapter(Activity activity)
	{
		super();
		
        this.activity = activity;
        items = new ArrayList<ListItem>();
	}

    private void bindCell(Object cell, int cellType, ListItem listItem)
	{
		switch (cellType)
        {
            case SECTION_HEADER_CELL:
                // The instanceof checks leave a cell unbound if its kind does not match the row
                // type.
                if (cell instanceof SectionHeaderCell) {
                    ((SectionHeaderCell)cell).setData(listItem.headerString);
                }
                break;
            case OPP_CELL:
                if (cell instanceof OpportunityCell) {
                    ((OpportunityCell)cell).bind(listItem.getListItem(), displayMode, displayFlags);
                }
                break;
        }
	}
	
	/**
	 * Each opportunity is wrapped in a new ListItem, so later adds or removals on the passed list
	 * do not change these rows.
	 */
	public void setItems(List<OpportunityListItem> items, int initialDisplayMode, int displayFlags)
	{
        this.items.clear(); // delete all the list
		this.displayMode = initialDisplayMode;
        this.displayFlags = displayFlags;

        // Populate list of opportunities to display
        for (OpportunityListItem item : items)
        {
            ListItem listItem = new ListItem();
            listItem.setListItem(item);
            this.items.add(listItem);
        }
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
	public long getItemId(int position) 
	{
		return position;
	}

    @Override
    public int getViewTypeCount()
    {
        // With two view types declared, the list recycles a view only for a row of the same type,
        // so the tag read on reuse holds the matching cell kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Header
        ListItem listItem = items.get(position);
        // Example: a null or "" header gives an opportunity row; "Won" gives a header row.
        if (listItem.headerString != null && listItem.headerString.length() > 0) {
            return SECTION_HEADER_CELL;
        }

        // Opportunity
        return OPP_CELL;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        Object cell = new Object();
        View view = convertView;
		ListItem listItem = items.get(position);
        int cellType = getItemViewType(position);

		if (convertView == null)
		{
            switch (cellType)
            {
                case SECTION_HEADER_CELL:
                    SectionHeaderCell sectionHeaderCell = new SectionHeaderCell(activity);
                    cell = sectionHeaderCell;
                    view = sectionHeaderCell.getView();
                    break;
                case OPP_CELL:
                    OpportunityCell opportunityCell = new OpportunityCell(activity);
                    cell = opportunityCell;
                    view = opportunityCell.getView();
                    break;
                default:
                    cell = null;
                    break;
            }

            if (view != null) {
                view.setTag(cell);
            }
		}
		else
		{
			cell = view.getTag();
        }

        bindCell(cell, cellType, listItem);

		return view;
	}

}
