/*
 * Binds a list of sign items to rows built by SignListCell. A recycled row is reused by reading
 * the cell stored in its tag. The list is held by reference, so the owner changes it and calls
 * notifyDataSetChanged to refresh.
 */
package com.selvarel.synergy.exactfsoffline.activities.signflow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.exactfsoffline.controls.SignListCell;
import com.selvarel.synergy.exactfsoffline.model.SignListItem;

import java.util.List;

public class SignListAdapter extends BaseAdapter {

    private List<SignListItem> items;
    private Activity activity;

    public SignListAdapter(Activity activity, List<SignListItem> items){
        this.activity = activity;
        this.items = items;
    }

    /**
     * Binds only when the tag is a SignListCell; any other tag leaves the row unchanged.
     */
    private void bindCell(Object view, SignListItem item){
        if (view instanceof  SignListCell){
            ((SignListCell)view).setData(item);
        }
    }

    public SignListItem getItemAt(int position){
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parentView) {
        View result = view;
        Object viewHolder;

        SignListItem item = getItemAt(position);

        // A new row keeps its cell in the tag, so a recycled row can be rebound without building a
        // new cell.
        if (view == null){
            viewHolder = new SignListCell(activity);
            result = ((SignListCell)viewHolder).getView();
            result.setTag(viewHolder);
        }

        else {
            viewHolder = result.getTag();
        }

        bindCell(viewHolder, item);

        return result;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
