/*
 * Shows a flat list of opportunities with one OpportunityCell per row, reusing recycled views
 * through their tag; setOpportunities replaces the list and the display mode used for every row.
 */
package com.selvarel.synergy.core.activities.opportunity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.controls.OpportunityCell;
import com.selvarel.synergy.core.model.opportunity.OpportunityListItem;
import com.selvarel.synergy.core.model.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class OtherOpportunityListAdapter extends BaseAdapter
{
	private Activity activity;
	private int displayMode;
	private List<OpportunityListItem> opportunities;
	private AppSettings settings;
	
	public OtherOpportunityListAdapter(Activity activity)
	{
		super();
		
		this.opportunities = new ArrayList<OpportunityListItem>();
		this.activity = activity;
		
		this.settings = new AppSettings(this.activity);
	}

	public void setOpportunities(List<OpportunityListItem> opportunities, int initialDisplayMode)
	{
		this.displayMode = initialDisplayMode;
		// Keeps the caller's list itself, so its later changes show on the next redraw.
		this.opportunities = opportunities;
	}
	
	@Override
	public int getCount() 
	{
		return opportunities.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return opportunities.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		OpportunityCell cell;
		View view = convertView;
		if (convertView == null)
		{
			cell = new OpportunityCell(activity);
			view = cell.getView();
			view.setTag(cell);
		}
		else
		{
			// Only one cell kind exists here, so a recycled view's tag can be cast straight to
			// OpportunityCell.
			cell = (OpportunityCell)view.getTag();
		}
		
		
		// Every row is bound with the same display mode and the fixed flags value 20.
		cell.bind(opportunities.get(position), displayMode, 20);
		
		return view;
	}

}
