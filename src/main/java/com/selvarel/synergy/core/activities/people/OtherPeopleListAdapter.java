/*
 * Turns a workflow Stage into one flat ListView list: a translated "Remarked" header and its
 * actors, a "Person" header and its actors, then the stage's role caption as a header with its
 * role actors. Each entry is a GenericListItem that holds either a header string or an actor.
 * getItemViewType tells the two kinds apart, so getView can build or recycle a SectionHeaderCell
 * or a SingleLineImageCell. bindCell then fills whichever cell the row has.
 */
package com.selvarel.synergy.core.activities.people;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.activities.base.GenericListItem;
import com.selvarel.synergy.core.controls.SectionHeaderCell;
import com.selvarel.synergy.core.controls.SingleLineImageCell;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.Actor;
import com.selvarel.synergy.core.model.workflow.Stage;

import java.util.ArrayList;
import java.util.List;

public class OtherPeopleListAdapter extends BaseAdapter {

	private Activity activity;
	
	private List<GenericListItem<Actor>> items;
	
	public ImageLoader imageLoader;
	
	public OtherPeopleListAdapter(Activity activity, Stage stage) {
		this.activity = activity;
		items = new ArrayList<>();
		imageLoader = new ImageLoader(activity);
		
		// The first two groups add a header only when their list holds at least one actor, so an
		// empty group adds no rows.
		if (stage.getPersonRemarked() != null && stage.getPersonRemarked().size() > 0) {
			items.add(new GenericListItem<Actor>(Translator.getInstance().translate("235", "Remarked")));
			for(Actor a1 : stage.getPersonRemarked())
			{
				items.add( new GenericListItem<Actor>(a1));
			}
		}
		
		if (stage.getPersonActors() != null && stage.getPersonActors().size() > 0) {
			items.add(new GenericListItem<Actor>(Translator.getInstance().translate("12", "Person")));
			for(Actor a1 : stage.getPersonActors())
			{
				items.add( new GenericListItem<Actor>(a1));
			}
		}
		
		// This group needs a non-empty caption to use as its header. Unlike the other two, it adds
		// that header even when the role list is empty.
		if (stage.getRoleActors() != null && !Utilities.isNullOrEmpty(stage.getRoleCaption())) {
			items.add(new GenericListItem<Actor>(stage.getRoleCaption()));
			for(Actor a1 : stage.getRoleActors())
			{
				items.add( new GenericListItem<Actor>(a1));
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getActor(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Header entries are built from a string alone, and the click handler in
	 * OtherPeopleListFragment returns early when this gives null.
	 */
	public Actor getActor(int position)
	{
		return items.get(position).getItem();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type 0 is a header row and type 1 is an actor row. An entry with a null or empty header
		// string is treated as an actor.
		return Utilities.isNullOrEmpty(items.get(position).getHeaderString()) ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two types above, so the ListView only hands back a recycled view of the
		// same type.
		return 2;
	}
	
	private void bindCell(Object cell, int itemViewType, GenericListItem<Actor> listItem)
	{
		switch (itemViewType) {
			case 0: //Should be instance of SectionHeaderCell
				// The instanceof checks skip binding when the cell does not match the expected
				// type.
				if (cell instanceof SectionHeaderCell)
					((SectionHeaderCell)cell).setData(listItem.getHeaderString());
				break;
			case 1: //Should be instance of SingleLineImageCell
				if (cell instanceof SingleLineImageCell)
				{
					Actor actor = listItem.getItem();
					
					((SingleLineImageCell)cell).setTextAndImage(actor.getName(), 0, true);
					((SingleLineImageCell)cell).showImageBorder();
					imageLoader.displayEmployeeImage(actor.getPersonId(), ((SingleLineImageCell)cell).getImageView());
				}
				break;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		int itemViewType = getItemViewType(position);
		GenericListItem<Actor> listItem = items.get(position);
		Object cell = null;
		
		// A new view stores its cell object as its tag, and a recycled view returns it here. Cells
		// are therefore created once per view and only rebound afterwards.
		if(convertView==null)
		{
			switch (itemViewType) {
				case 0:
						SectionHeaderCell sectionCell = new SectionHeaderCell(activity);
						vi = sectionCell.getView();
						cell = sectionCell;
					break;
				case 1:
						SingleLineImageCell singleLineImageCell = new SingleLineImageCell(activity, this); 
						vi = singleLineImageCell.getView();
						cell = singleLineImageCell;				
					break;
			}
			
			if (vi != null)
				vi.setTag(cell);
		}
		else
			cell = vi.getTag();
		
		bindCell(cell, itemViewType, listItem);
		
        return vi;
    }
}
