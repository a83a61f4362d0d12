/*
 * Binds Person objects to rows of a given layout, each showing full name, job title and employee
 * photo. The list passed in is shared with the caller, which changes it and then calls
 * notifyDataSetChanged. Row views are recycled through a holder stored as each view's tag.
 */
package com.selvarel.synergy.core.activities.people;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.model.people.Person;

import java.util.ArrayList;

public class PeopleListAdapter extends ArrayAdapter<Person> {

	Context context;
	int layoutResId;
	ArrayList<Person> people = new ArrayList<>();
	public ImageLoader imageLoader;
	
	public PeopleListAdapter(Context context, int layoutResourceId, ArrayList<Person> people) {
		super(context, layoutResourceId, people);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.people = people;
		imageLoader = new ImageLoader(context);
	}
	
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	View rowView = convertView;
        RowItemHolder holder = null;

        if (rowView == null) {
            // The context must be an Activity, or this cast fails.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(layoutResId, parent, false);
            holder = new RowItemHolder();
            // The inflated layout must contain txtMain, txtSub and imgMain views.
            holder.nameView = (TextView)rowView.findViewById(R.id.txtMain);
            holder.jobTitleView = (TextView)rowView.findViewById(R.id.txtSub);
            holder.imageView = (ImageView)rowView.findViewById(R.id.imgMain);
            rowView.setTag(holder);
        } else {
            holder = (RowItemHolder)rowView.getTag();
        }
        
        Person person = people.get(position);
        
        holder.nameView.setText(person.getFullName());
        holder.jobTitleView.setText(person.getJobTitleDescription());
        // The person id is held as a string and parsed here, so a non-numeric id throws
        // NumberFormatException.
        imageLoader.displayEmployeeImage(Integer.parseInt(person.getId()), holder.imageView);
		
		return rowView;
	}
	
    /**
     * Caches the child views found once, so a recycled row skips findViewById.
     */
    static class RowItemHolder {
        ImageView imageView;
        TextView nameView;
        TextView jobTitleView;        
    }
}
