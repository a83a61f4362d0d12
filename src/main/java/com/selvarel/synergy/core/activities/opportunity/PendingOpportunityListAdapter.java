/*
 * Turns a flat list of opportunities into list rows with section headers. Consecutive items are
 * grouped by the relative period of either their planned end date or their follow-up date.
 * setItems builds the rows, getItemViewType tells header rows (type 0) from opportunity rows (type
 * 1), and getView creates or reuses a cell for that type and binds the row to it through bindRow.
 */
package com.selvarel.synergy.core.activities.opportunity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.controls.OpportunityCell;
import com.selvarel.synergy.core.controls.SectionHeaderCell;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.opportunity.OpportunityListItem;

import java.util.ArrayList;
import java.util.List;

public class PendingOpportunityListAdapter extends BaseAdapter {
  /**
   * Mixed rows: a header row holds only headerString, and an opportunity row holds only listItem.
   */
  private ArrayList<PendingOpportunityListItem> rows;
  private Activity activity;
  /**
   * Sort order from the last setItems, passed to every opportunity cell when it is bound.
   */
  private int sortMode;

  public class PendingOpportunityListItem {
    private String headerString;
    private OpportunityListItem listItem;

    public String getHeaderString() {
      return headerString;
    }

    public OpportunityListItem getListItem() {
      return listItem;
    }

    public void setHeaderString(String header) {
      this.headerString = header;
    }

    public void setListItem(OpportunityListItem listItem) {
      this.listItem = listItem;
    }
  }

  /**
   * tag is the cell object stored on the row view; the instanceof checks skip binding when it does
   * not match the section.
   */
  private void bindRow(Object tag, int section, PendingOpportunityListItem item) {
    switch (section) {
      case 1:
        if (tag instanceof OpportunityCell) {
          OpportunityCell opportunityCell = (OpportunityCell) tag;
          opportunityCell.bind(item.getListItem(), sortMode, 10);
        }
        break;
      case 0:
        if (tag instanceof SectionHeaderCell) {
          SectionHeaderCell sectionHeaderCell = (SectionHeaderCell) tag;
          sectionHeaderCell.setData(item.headerString);
        }
        break;
      default:
        break;
    }
  }

  public PendingOpportunityListItem getRow(int position) {
    return rows.get(position);
  }

  /**
   * Sort order 1 groups by planned end date and any other value by follow-up date. Periods
   * "Today", "Today", "Next week" give five rows: a Today header, two items, a Next week header,
   * and one item. A period that returns after a different one gets a second header.
   */
  public void setItems(List<OpportunityListItem> list, int sortOrder) {
    rows.clear();
    this.sortMode = sortOrder;
    String lastSectionName = "";

    for (OpportunityListItem item : list) {
      String sectionName;
      if (sortOrder == 1) {
        sectionName = Utilities.formatRelativePeriod(item.getPlannedEndDate());
      } else {
        sectionName = Utilities.formatRelativePeriod(item.getFollowUpDate());
      }

      // lastSectionName starts empty, so an item whose period formats to "" gets no header. Every
      // header row therefore has non-empty text, which getItemViewType relies on.
      if (!lastSectionName.equals(sectionName)) {
        lastSectionName = sectionName;

        PendingOpportunityListItem row = new PendingOpportunityListItem();
        row.setHeaderString(lastSectionName);
        rows.add(row);
      }

      PendingOpportunityListItem opportunityRow = new PendingOpportunityListItem();
      opportunityRow.setListItem(item);
      rows.add(opportunityRow);
    }
  }

  public PendingOpportunityListAdapter(Activity context) {
    this.activity = context;
    this.rows = new ArrayList<PendingOpportunityListItem>();
  }

  @Override
  public int getCount() {

    return rows.size();
  }

  @Override
  public Object getItem(int position) {

    return getRow(position);
  }

  /**
   * The position serves as the id, so ids change whenever setItems rebuilds the rows.
   */
  @Override
  public long getItemId(int position) {

    return position;
  }

  @Override
  public int getItemViewType(int position) {

    PendingOpportunityListItem item = rows.get(position);

    // Non-empty header text makes a header row; anything else is an opportunity row.
    if ((item.headerString != null) && (item.headerString.length() > 0)) {
      return 0;
    }

    return 1;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View view;
    Object tag;
    Object viewHolder = null;
    int section = getItemViewType(position);
    PendingOpportunityListItem item = rows.get(position);

    // Because two view types are declared, ListView hands back only a recycled view of the same
    // type, so its tag fits this section.
    if (convertView == null) {
      switch (section) {
        case 1:
          viewHolder = new OpportunityCell(activity);
          tag = viewHolder;
          view = ((OpportunityCell) viewHolder).getView();
          break;
        case 0:
          viewHolder = new SectionHeaderCell(activity);
          tag = viewHolder;
          view = ((SectionHeaderCell) viewHolder).getView();
          break;
        default:
          viewHolder = null;
          view = null;
          tag = null;
          break;
      }
      if (view != null) {
        view.setTag(tag);
      }
    } else {
      view = convertView;
      tag = view.getTag();
    }
    bindRow(tag, section, item);

    return view;
  }

  @Override
  public int getViewTypeCount() {

    // Must equal the number of values getItemViewType returns.
    return 2;
  }
}
