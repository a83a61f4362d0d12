/*
 * Turns request type categories into one flat list of rows, where each category becomes a header
 * row followed by one row per request type. getView creates a SectionHeaderCell or a
 * SingleLineCell depending on getItemViewType, stores the cell object in the view's tag so
 * recycled views can reuse it, and bindCell writes the description into it. The list is empty
 * until updateItems is called, and each call replaces all rows.
 */
package com.selvarel.synergy.core.activities.workflow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.controls.SectionHeaderCell;
import com.selvarel.synergy.core.controls.SingleLineCell;
import com.selvarel.synergy.core.model.workflow.RequestType;
import com.selvarel.synergy.core.model.workflow.RequestTypeCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Request type list adapter
 *
 * Adapt request types for display in list
 */
public class RequestTypeListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Flat row list in display order: every category of the first argument to updateItems, then
     * every category of the second, each header directly followed by its request types.
     */
    private List<RequestTypeListItem> items;

    /**
     * Create new instance of the RequestTypeListAdapter
     * @param activity Hosting activity
     */
    public RequestTypeListAdapter(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
    }

    /**
     * Update the content in row with supplied data
     */
    private void bindCell(Object cell, int viewType, RequestTypeListItem requestTypeListItem) {
        // viewType comes from getItemViewType, 0 for headers and 1 for request types; the
        // instanceof checks skip binding when the tag holds no cell of the matching kind,
        // including null.
        switch (viewType) {
            case 0:
                // Section header
                if (cell instanceof SectionHeaderCell) {
                    ((SectionHeaderCell)cell).setData(requestTypeListItem.getRequestTypeDescription());
                }
                break;
                
            case 1:
                // Request type
                if (cell instanceof SingleLineCell) {
                    ((SingleLineCell)cell).setData(requestTypeListItem.getRequestTypeDescription());
                }
                break;

            default:
                // View type not supported
                break;
        }
    }

    /**
     * Return the RequestTypeListItem on a given index
     * @param position Position of desired item
     */
    public RequestTypeListItem getListItem(final int position) {
        // position must lie between 0 and getCount() - 1, otherwise List.get throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    /**
     * (re)load request types in adapter
     * @param categories Categories
     * @param mighLikeItems Other options that the user might be interested in
     */
    public void updateItems(final List<RequestTypeCategory> categories, final List<RequestTypeCategory> mighLikeItems) {
        // Clearing first makes each call a full replacement; with both arguments null the list
        // ends up empty.
        items.clear();

        if (categories != null) {
            for (RequestTypeCategory category : categories) {
                // Header rows carry request type 0 and the category description as their text.
                RequestTypeListItem header = new RequestTypeListItem(category.getCategoryDescription(), 0, true);
                items.add(header);

                for (RequestType item : category.getRequestTypes()) {
                    RequestTypeListItem bodyItem = new RequestTypeListItem(item.getRequestTypeDescription(), item.getRequestType(), false);
                    items.add(bodyItem);
                }
            }
        }
        
        // These categories are appended after the first argument's, so the fragment's call
        // updateItems(recentCategories, categories) shows the recent section on top, and
        // updateItems(null, filtered) shows only the filtered rows.
        if (mighLikeItems != null) {
            for (RequestTypeCategory category : mighLikeItems) {
                RequestTypeListItem header = new RequestTypeListItem(category.getCategoryDescription(), 0, true);
                items.add(header);

                for (RequestType item : category.getRequestTypes()) {
                    RequestTypeListItem bodyItem = new RequestTypeListItem(item.getRequestTypeDescription(), item.getRequestType(), false);
                    items.add(bodyItem);
                }
            }
        }

        // Makes the ListView query getCount and getView again so the new rows appear.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever updateItems reorders or filters the
        // rows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay within 0 to getViewTypeCount() - 1 so the ListView recycles a header view only
        // for another header row.
        return items.get(position).isHeader() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        RequestTypeListItem requestTypeListItem = items.get(position);

        Object cell;
        View cellView;
        // A fresh view gets its cell object as tag; the else branch recovers that cell from
        // recycled views instead of building a new one.
        if(convertView == null) {
            cellView = null;
            
            switch (viewType) {
                case 0:
                    // Section header
                    SectionHeaderCell sectionHeaderCell = new SectionHeaderCell(activity);
                    cell = sectionHeaderCell;
                    cellView = sectionHeaderCell.getView();
                    break;
                    
                case 1:
                    // Request type
                    SingleLineCell singleLineCell = new SingleLineCell(activity);
                    cell = singleLineCell;
                    cellView = singleLineCell.getView();
                    break;
                // Not reached while getItemViewType returns only 0 or 1; cellView stays null and
                // getView would return null.
                default:
                    // View type not supported. Cell will be null.
                    cell = null;
                    break;
            }
            
            if (cellView != null) {
                cellView.setTag(cell);
            }
        }
        else {
            // Leverage existing view              
            cellView = convertView;
            // The ListView only passes a convertView of the same view type, so the tag holds the
            // cell type that bindCell expects.
            cell = convertView.getTag();
        }

        bindCell(cell, viewType, requestTypeListItem);

        return cellView;
    }

    @Override
    public int getViewTypeCount() {
        // Has to match the number of distinct values getItemViewType returns, 0 and 1.
        return 2;
    }

    /**
     * Wrapper class for request type
     */
    public class RequestTypeListItem {
        private String description;
        private int requestType;
        private boolean header;
        
        public RequestTypeListItem(String description, int requestType, boolean header) {
            this.description = description;
            this.requestType = requestType;
            this.header = header;
        }

        public int getRequestType() {
            return requestType;
        }

        public String getRequestTypeDescription() {
            return description;
        }

        public boolean isHeader() {
            return header;
        }
    }
}
