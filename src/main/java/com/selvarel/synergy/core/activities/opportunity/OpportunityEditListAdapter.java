/*
 * Shows an opportunity's editable fields in a ListView, one row per ListItem. The row's type picks
 * the cell: 0 margin, 1 text, 2 and 3 date, 4 amount, 5 remarks. getView builds a new cell on
 * every call and binds it to the row's RequestProperty and Opportunity. When the property has no
 * value, it also clears the matching Opportunity field. Rows arrive only through setData.
 */
package com.selvarel.synergy.core.activities.opportunity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.controls.AmountCell;
import com.selvarel.synergy.core.controls.DateEditCell;
import com.selvarel.synergy.core.controls.EmptyMarginCell;
import com.selvarel.synergy.core.controls.Remarks;
import com.selvarel.synergy.core.controls.TextEditCell;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.opportunity.Opportunity;
import com.selvarel.synergy.core.model.workflow.RequestProperty;

import java.util.ArrayList;

public class OpportunityEditListAdapter extends BaseAdapter {
		
	/**
	 * type selects the cell in getView. opportunity and property must be non-null for types 1 to
	 * 4, and property for type 5.
	 */
	public static class ListItem {
		int type;
		Opportunity opportunity;
		RequestProperty property;	
	}
	
	/**
	 * setData replaces this reference with the caller's own list, so later changes to that list
	 * show after a notify.
	 */
	private ArrayList<ListItem> items = new ArrayList<ListItem>();
	
	private Fragment fragment;

	private FragmentActivity activity;
	
	public OpportunityEditListAdapter(FragmentActivity activity, Fragment fragment) {
		super();
		this.activity = activity;
		this.fragment = fragment;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(items == null) {	
			return convertView;
		}
		
		if(items.size() == 0) {
			return convertView;
		}
		
		Object holder = new Object();
		ListItem listItem = items.get(position);
		
		// a new cell is created for every row
		switch(listItem.type) {
		case 0:
			EmptyMarginCell emptyMarginCell = new EmptyMarginCell(activity);
			holder = emptyMarginCell;
			convertView = emptyMarginCell.getView();
			convertView.setTag(holder);
			break;
		case 1:
			TextEditCell textEditCell = new TextEditCell(activity, this);
			holder = textEditCell;
			convertView = textEditCell.getView();
			convertView.setTag(holder);
			break;
		// Date and amount cells are not stored as the view's tag. Here the tag is never read back,
		// because every type from 0 to 5 replaces convertView.
		case 2:
			DateEditCell dateEditCell = new DateEditCell(activity, this);
			holder = dateEditCell;
			convertView = dateEditCell.getView();
			break;
		case 3:
			DateEditCell dateEditCell2 = new DateEditCell(activity, this);
			holder = dateEditCell2;
			convertView = dateEditCell2.getView();
			break;
		case 4:
			AmountCell amountCell = new AmountCell(activity, this);
			holder = amountCell;
			convertView = amountCell.getView();
			break;
		case 5:
			Remarks remarks = new Remarks(activity, this);
			holder = remarks;
			convertView = remarks.getView();
			convertView.setTag(holder);
			break;
		}
		
		// bind cells
		
		switch(listItem.type) {
		case 0:
			break;
		case 1:
			((TextEditCell)holder).setOpportunityData(listItem.property, listItem.opportunity);
			
			// After binding, an empty property value resets the opportunity's description to an
			// empty string. The date and amount rows below do the same for follow-up date, end
			// date and amount (0).
			if(Utilities.isEmpty2(listItem.property.getValue())) {
				listItem.opportunity.setDescription("");
			}
			
			break;
		case 2:
			((DateEditCell)holder).bindActionProperty(listItem.property, fragment);
			
			// Type 2 is tied to the follow-up date and type 3 to the end date; both use the same
			// cell class.
			if(Utilities.isEmpty2(listItem.property.getValue())) {
				listItem.opportunity.setFollowUpDate("");
			}
			
			break;
		case 3:
			((DateEditCell)holder).bindActionProperty(listItem.property, fragment);
			
			if(Utilities.isEmpty2(listItem.property.getValue())) {
				listItem.opportunity.setEndDate("");
			}
			
			break;
		case 4:
			((AmountCell)holder).setDataWithOpportunity(listItem.property, listItem.opportunity);
			
			if(Utilities.isEmpty2(listItem.property.getValue())) {
				listItem.opportunity.setAmount(0F);
			}
			
			break;
		case 5:
			((Remarks)holder).bindProperty(listItem.property, fragment);
			break;
		}
		
		return convertView;
	}

	/**
	 * Notifies at once, so the list redraws from the new rows.
	 */
	public void setData(ArrayList<ListItem> data) {
		items = data;
		this.notifyDataSetChanged();
	}
}
