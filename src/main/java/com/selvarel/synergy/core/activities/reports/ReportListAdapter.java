/*
 * Shows each Report as a single row whose text is the report name, for a list of reports. getView
 * reuses recycled rows: a new row is inflated once, and its title view is cached in a
 * RowItemHolder stored as the row's tag.
 */
package com.selvarel.synergy.core.activities.reports;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.model.reports.Report;

import java.util.ArrayList;
import java.util.List;

public class ReportListAdapter extends ArrayAdapter<Report>  {

	/**
	 * This is the same list object passed to the constructor, so rows read whatever the caller
	 * last put in that list.
	 */
	List<Report> reports = new ArrayList<Report>();
	Context context;
	int layoutResId;
	
	/**
	 * Caches the row's title view so a recycled row does not need another findViewById.
	 */
	static class RowItemHolder 
	{
		TextView titleView;
	}
	
	public ReportListAdapter(Context context, int layoutToInflate, List<Report> reports)  
	{
        super(context, layoutToInflate, reports);
        this.layoutResId = layoutToInflate;
        this.context = context;
        this.reports = reports;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent)  
	{
		
        RowItemHolder holder;
		if (convertView == null) 
		{
			// The context given to the constructor must be an Activity, or this cast throws
			// ClassCastException.
			Activity activity = (Activity)context;
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater. inflate(layoutResId, parent, false );
        
            holder = new RowItemHolder();
            // The inflated layout must contain a TextView with id txtMain.
            holder.titleView = (TextView)convertView.findViewById(R.id.txtMain); 

            convertView.setTag(holder);
        }
        else
        {
            holder = (RowItemHolder)convertView.getTag();
        }
		

        //bind
		Report item = reports.get(position);
		holder.titleView.setText(item.getName());

        return convertView;
    }
}
