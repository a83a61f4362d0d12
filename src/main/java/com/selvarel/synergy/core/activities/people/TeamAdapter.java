package com.selvarel.synergy.core.activities.people;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.core.controls.DoubleLineImageCell;
import com.selvarel.synergy.core.controls.SectionHeaderCell;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.people.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists an optional Manager section, then a Team or Subordinates section. Headers carry their
 * label in title and rows carry an empty string, which is how types and taps are told apart.
 */
public class TeamAdapter extends BaseAdapter {
	private Activity activity;

	public ImageLoader imageLoader;

	ArrayList<ListItem> listItems = new ArrayList<ListItem>();

	private Person person;

	public TeamAdapter(Context context, Person person) {
		this.activity = (Activity) context;
		this.person = person;

		this.imageLoader = new ImageLoader(context);
	}

	// bindCell binds the data in the correct cell.
	private void bindCell(Object cell, int viewType, ListItem item) {
		switch (viewType) {
			case 0: {
				// Check whether we have the correct cell.
				if (cell instanceof SectionHeaderCell) {
					((SectionHeaderCell)cell).setData(item.title);
				}
				break;
			}

			case 1: {
				// Check whether we have the correct cell.
				if (cell instanceof DoubleLineImageCell) {
					((DoubleLineImageCell)cell).setText(item.fullName, item.jobTitle);

					// The id must parse as an int. The image is requested on every bind, so a
					// recycled cell gets the photo of its new row.
					imageLoader.displayEmployeeImage(Integer.valueOf(Integer.parseInt(item.personId)), ((DoubleLineImageCell)cell).getImageView());
				}
				break;
			}
		}
	}

	// getCount returns the number of items in this list view.
	@Override
	public int getCount() {
		return this.listItems.size();
	}

	// getItem returns the item at position n in this list view.
	@Override
	public Object getItem(int position) {
		return this.listItems.get(position);
	}

	// getItemId returns the id of the item at position n in this list view.
	@Override
	public long getItemId(int position) {
		return position;
	}

	// getItemViewType returns the type of the item at the given position.
	@Override
	public int getItemViewType(int position) {
		// Every item must have a non-null title, since equals is called on it.
		if (listItems.get(position).title.equals("")) {
			return 1;
		} else {
			return 0;
		}
	}

	// getView creates a view for the given position in the list view.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object cell = null;

		// Get the correct cell type and list item.
		int type = this.getItemViewType(position);
		ListItem item = this.listItems.get(position);

		// Check whether we can re-use a cell.
		if (convertView == null) {
			// Create a cell based on the given type.
			switch (type) {
				case 0: {
					cell = new SectionHeaderCell(this.activity);
					convertView = ((SectionHeaderCell) cell).getView();
					convertView.setTag(cell);
					break;
				}
				case 1: {
					cell = new DoubleLineImageCell(this.activity);
					convertView = ((DoubleLineImageCell) cell).getView();
					convertView.setTag(cell);
					break;
				}
			}

			// Set the tag on the convert view.
			if (convertView != null) {
				convertView.setTag(cell);
			}
		} else {
			cell = convertView.getTag();
		}

		// Bind the cell.
		this.bindCell(cell, type, item);

		// Return the convert view.
		return convertView;
	}

	// getViewTypeCount returns the number of different view types (cells) in
	// this list.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// setData sets the employees and updates the internal list adapter items.
	public void setData(List<Person> team) {
		this.listItems.clear();

		// A manager id of "0" leaves out the manager section. The manager row shows the Manager
		// label as its second line instead of a job title.
		if (!person.getManagerId().equals("0")) {
            // Create the manager part of the team.
            ListItem listItem = new ListItem();
            listItem.title = Translator.getInstance().translate("29906", "Manager");
            listItems.add(listItem);

            ListItem item = new ListItem();
            item.personId = person.getManagerId();
            item.fullName = person.getManagerFullName();
            item.jobTitle = Translator.getInstance().translate("29906", "Manager");
            item.title = "";
            listItems.add(item);
        }


		// Create the section header based on whether the person has subordinates.
        ListItem item;
        item = new ListItem();
		// The header matches what TeamFragment loads: with no subordinates it loads the manager's
		// team, otherwise the subordinates. It is added even when the team is empty. Example: a
		// person with a manager and three team members gives six items: Manager header, manager
		// row, Team header and three rows.
		if (this.person.getSubordinateCount().intValue() == 0) {
			item.title = Translator.getInstance().translate("37846", "Team");
		} else {
			item.title = Translator.getInstance().translate("212", "Subordinates");
		}
        listItems.add(item);

		// Discover and save all persons.
		for (Person person : team) {
			item = new ListItem();
			item.personId = person.getId();
			item.fullName = person.getFullName();
			item.jobTitle = person.getJobTitleDescription();
			item.title = "";
			this.listItems.add(item);
		}

	}

	// ListItem stores all data about an item.
	static class ListItem {
		String personId;
		String fullName;
		String jobTitle;
		String title;
	}
}
