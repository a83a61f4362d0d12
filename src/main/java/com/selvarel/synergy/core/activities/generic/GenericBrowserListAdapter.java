/*
 * Binds BrowserItem rows into the given row layout for the browser list, reusing recycled rows
 * through a tag-held holder. getView reads from the list passed to the constructor, so the owner's
 * changes to that list appear after notifyDataSetChanged.
 */
package com.selvarel.synergy.core.activities.generic;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.generic.BrowserItem;

import java.util.ArrayList;

public class GenericBrowserListAdapter extends ArrayAdapter<BrowserItem>
{
	private int layoutResId;
    private Context context;
    /**
     * Replaced by the constructor argument, which is also the list handed to ArrayAdapter.
     */
    private ArrayList<BrowserItem> items=new ArrayList<>();
    /**
     * Caches the row's child views on the row's tag, so recycled rows skip the findViewById calls.
     */
    private static class RowItemHolder
    {
        TextView textMain;
        TextView textSub;
        ImageView image;
        FrameLayout container;
    }
    public GenericBrowserListAdapter(Context context, int layoutResourceId, ArrayList<BrowserItem> items)
    {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

	@Override
	public View getView(int position, View rowView, ViewGroup parent)
	{
        RowItemHolder rowHolder;
        if (rowView == null)
        {
            // The context must be an Activity, because its layout inflater is taken through a
            // cast.
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            rowView = inflater.inflate(this.layoutResId, parent, false);
            rowHolder = new RowItemHolder();
            rowHolder.textMain = (TextView) rowView.findViewById(R.id.txtMain);
            rowHolder.textSub= (TextView) rowView.findViewById(R.id.txtSub);
            rowHolder.image=(ImageView)rowView.findViewById(R.id.imgMain);
            rowHolder.container=(FrameLayout)rowView.findViewById(R.id.containerImg);
            rowView.setTag(rowHolder);
        }
        else
        {
            rowHolder = (RowItemHolder) rowView.getTag();
        }
        BrowserItem item = this.items.get(position);
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's state; with no image, the frame collapses.
        if(!Utilities.isEmpty2(item.getImage()))
        {
            rowHolder.image.setImageDrawable(item.getImage());
            rowHolder.container.setVisibility(View.VISIBLE);
        }
        else
        {
            rowHolder.container.setVisibility(View.GONE);
        }
        rowHolder.textMain.setText(item.getDescription());
        // The layout may lack a sub-line. GUID codes are shown blank and other codes are trimmed.
        if(rowHolder.textSub!=null)
            rowHolder.textSub.setText(Utilities.isGuid(item.getCode()) ?"":item.getCode().trim());

        return rowView;
	}
	
}
