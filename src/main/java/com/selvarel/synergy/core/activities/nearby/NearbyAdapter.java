/*
 * Supplies list rows for a list of nearby customers, creating or recycling a NearbyListCell for
 * each row and filling it with the customer's name, index, city, distance, account ID and
 * selection state. The adapter keeps the list object it was given, so its owner changes that
 * list's contents and then calls notifyDataSetChanged. A row's position also serves as its item
 * ID.
 */
package com.selvarel.synergy.core.activities.nearby;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.controls.NearbyListCell;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.nearby.NearbyCustomer;

import java.util.ArrayList;

public class NearbyAdapter extends BaseAdapter {

	private ArrayList<NearbyCustomer> _customers;
	private Context _context;
	private Activity _activity;
	private NearbyListCell.NearbyCellListener _cellListener;
	
	public NearbyAdapter(ArrayList<NearbyCustomer> customers, Context context){
		_customers = customers;
		_context = context;
		// The context is cast to Activity, so a context that is not an Activity makes the
		// constructor throw ClassCastException.
		_activity = (Activity)_context;
	}
	
	public NearbyCustomer getCustomer(int position){
		return _customers.get(position);
	}	
		
	@Override
	public int getCount() {
		return _customers.size();
	}

	@Override
	public Object getItem(int position) {
		return getCustomer(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		NearbyListCell cellView;
				
		if (convertView == null) 
		{			
			cellView = new NearbyListCell(_activity);
							
			convertView = cellView.getView();
			// The cell is stored as the view's tag so that a recycled convertView can give back
			// its cell without building a new one.
			convertView.setTag(cellView);
		}
		else
		{
			cellView = (NearbyListCell) convertView.getTag();
		}
		
		NearbyCustomer customer = _customers.get(position);
		cellView.bind(customer.getFullName(), customer.getIndex(), customer.getCity(), customer.getDistance(), customer.getAccountID());
		cellView.setSelected(customer.getSelected());
		
		// The listener is set again on every bind, so a listener set after rows exist still
		// reaches recycled cells.
		cellView.setCellListener(_cellListener);
		
        Bitmap icon;
        // The large image view first gets the icon for the customer's account type. The image
        // loader call below then targets the same view with the account ID.
        icon = BitmapFactory.decodeResource(_context.getResources(), Utilities.getAccountTypeIcon(customer.getCustomerType()));
        cellView.get_imgLargeIcon().setImageBitmap(icon);
        
        ImageLoader imageLoader = new ImageLoader(_context); 	
        imageLoader.displayTwitterImage(customer.getAccountID(), "", cellView.get_imgLargeIcon());
    					
		return convertView;
	}
	
	public void setCellListener(NearbyListCell.NearbyCellListener listener){
		_cellListener = listener;
	}

}
