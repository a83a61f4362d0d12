/*
 * Flattens summary categories into one list with two kinds of row: a synthetic header item for
 * each category, followed by that category's request-type items. Each row's view type selects a
 * SectionHeaderCell or a SingleLineCell, which is created on first use and kept in the view's tag
 * for reuse.
 */
package com.selvarel.synergy.core.activities.requestlists;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.controls.SectionHeaderCell;
import com.selvarel.synergy.core.controls.SingleLineCell;
import com.selvarel.synergy.core.model.workflow.SummaryCategory;
import com.selvarel.synergy.core.model.workflow.SummaryItem;

import java.util.ArrayList;
import java.util.List;

public class SummaryListAdapter extends BaseAdapter {
    private Activity activity;
    private List<SummaryItem> items;

    public SummaryListAdapter(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
    }

    /**
     * The instanceof checks guard each cast. Type 0 shows the category description; type 1 shows
     * text such as "Travel (3)" built from the type description and its count.
     */
    private void bindCell(Object cell, int itemType, SummaryItem item) {
        switch (itemType) {
            case 0: //Category
                if (cell instanceof SectionHeaderCell)
                    ((SectionHeaderCell) cell).setData(item.getCategoryDescription());
                break;
            case 1: //Request type with its count
                if (cell instanceof SingleLineCell)
                    ((SingleLineCell) cell).setData(item.getRequestTypeDescription() + " (" + item.getCountPerType() + ")");
                break;
        }
    }

    public SummaryItem getSummaryItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSummaryItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever setData changes the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        SummaryItem item = items.get(position);
        // Only an explicit true makes a header; a null flag counts as a request-type row.
        return (item.getIsCategoryHeader() != null && item.getIsCategoryHeader()) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // With two types, the list only hands back a recycled view of the same type, so the cell
        // in its tag matches what bindCell expects.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        Object cell = null;
        SummaryItem item = items.get(position);

        if (view == null) {
            switch (type) {
                case 0:
                    SectionHeaderCell sectionCell = new SectionHeaderCell(activity);
                    view = sectionCell.getView();
                    cell = sectionCell;
                    break;
                case 1:
                    SingleLineCell singleCell = new SingleLineCell(activity);
                    view = singleCell.getView();
                    cell = singleCell;
                    break;
            }

            if (view != null)
                view.setTag(cell);
        } else {
            cell = view.getTag();
        }

        bindCell(cell, type, item);
        return view;
    }

    /**
     * Example: category A with 3 items and category B with 2 give 7 rows, with headers at
     * positions 0 and 4. types and each category's item list must be non-null.
     */
    public void setData(List<SummaryCategory> types) {
        items.clear();

        for (SummaryCategory type : types) {
            // The header item carries only the description and the header flag.
            SummaryItem headerItem = new SummaryItem();
            headerItem.setCategoryDescription(type.getCategoryDescription());
            headerItem.setIsCategoryHeader(true);
            items.add(headerItem);
            items.addAll(type.getSummaryItemsInCategory());
        }

        notifyDataSetChanged();
    }
}
