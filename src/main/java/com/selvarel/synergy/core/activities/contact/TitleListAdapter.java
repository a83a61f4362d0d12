/*
 * Binds each TitleListItem in a list to a reusable single-line cell that shows its description.
 * The list passed to the constructor stays the adapter's backing data, so a caller that changes it
 * in place and then notifies the adapter sees the rows update.
 */
package com.selvarel.synergy.core.activities.contact;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.controls.SingleLineCell;
import com.selvarel.synergy.core.model.contact.TitleListItem;

import java.util.ArrayList;

public class TitleListAdapter extends ArrayAdapter<TitleListItem> {

    Activity activity;
    Context context;
    ArrayList<TitleListItem> items = new ArrayList<TitleListItem>();


    public TitleListAdapter(Context context, ArrayList<TitleListItem> data) {
        super(context, R.layout.cell_singleline, data);
        this.context = context;
        // The context must be an Activity, because it is cast here and handed to every new cell;
        // any other context throws ClassCastException.
        this.activity = (Activity) context;
        items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SingleLineCell cell;
        if (convertView == null) {
            cell = new SingleLineCell(activity);
            // The cell is kept as the view's tag so that a recycled convertView can hand its cell
            // back in the else branch.
            cell.getView().setTag(cell);
        } else {
            cell = (SingleLineCell) convertView.getTag();
        }

        cell.setData(items.get(position).getDescription());

        return cell.getView();
    }

}
