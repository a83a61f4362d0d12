/*
 * Feeds a list view with drawer menu rows built from a list of DrawerMenuItem that the caller
 * supplies. getView inflates either a separator row or a titled row with an icon, and a titled row
 * also shows the unread count when its item asks for one. The count is state shared by the whole
 * adapter: setUnreadCounter stores it and each later getView call reads it.
 */
package com.selvarel.synergy.core.activities.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.menu.DrawerMenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuListAdapter extends BaseAdapter {

	/**
	 * One count shared by every row whose item has an unread counter; a value of zero or below
	 * hides the badge.
	 */
	private int unreadCounter;

	static class RowItemHolder {
		TextView title;
		ImageView icon;
		TextView unreadCounter;
	}
	
	private Context context;
	private List<DrawerMenuItem> items = new ArrayList<DrawerMenuItem>();
	
	public MenuListAdapter(Context context, List<DrawerMenuItem> items) {
		this.context = context;
		// The given list is kept as is, not copied, so items added to it later are counted once
		// the list view asks again.
		this.items = items;
	}
	
	public DrawerMenuItem getMenuItem(int position) {
		return items.get(position);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getMenuItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id only matches its item while the list order stays the
		// same.
		return position;
	}

	public int getUnreadCounter() {
		return unreadCounter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrawerMenuItem item = items.get(position);
		View resultView;
		// The context must be an Activity, because any other Context fails this cast.
		LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
		
		// A new row is inflated on every call, so separator rows and menu rows never share a view.
		if (item.getIsSeparator()) {
			resultView = inflater.inflate(R.layout.cell_drawer_separator, parent, false);
		} else {
			resultView = inflater.inflate(R.layout.cell_drawer_menu, parent, false);

			RowItemHolder holder = new RowItemHolder();
			holder.title = (TextView) resultView.findViewById(R.id.menuItemTitle);
			holder.icon = (ImageView) resultView.findViewById(R.id.menuItemIcon);
			resultView.setTag(holder);

			String title = Translator.getInstance().translate(item.getTermId(), item.getName());
			holder.title.setText(title);
			Bitmap icon = BitmapFactory.decodeResource(context.getResources(), item.getIcon());
			holder.icon.setImageBitmap(icon);

			holder.unreadCounter = (TextView) resultView.findViewById(R.id.menuUnreadCounter);

			// Voeg de counter toe mits de instellingen dit toestaan
			if (item.getHasUnreadCounter() && this.unreadCounter > 0) {
				holder.unreadCounter.setText(Integer.toString(this.unreadCounter));
				holder.unreadCounter.setVisibility(View.VISIBLE);
			} else {
				holder.unreadCounter.setVisibility(View.GONE);
			}
		}
		
		return resultView;
	}

	/**
	 * Only stores the value; rows already on screen keep their old badge until getView runs for
	 * them again.
	 */
	public void setUnreadCounter(int unreadCounter) {
		this.unreadCounter = unreadCounter;
	}
}
