/*
 * Binds cursor rows to a two-line cell. newView inflates the cell and caches its two text views in
 * a ViewHolder stored as the view's tag. bindView reuses that tag to fill the views from columns 1
 * and 5 of the current row.
 */
package com.selvarel.synergy.exactfsoffline.activities;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvarel.synergy.exactfsoffline.R;

public class CursorExampleAdapter extends CursorAdapter {

    private LayoutInflater inflater;

    protected CursorExampleAdapter() {
        // Starts with no context, no cursor and auto-requery off; rows bind only after a cursor is
        // supplied.
        super(null, null, false);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Created lazily from the parent's context because the constructor received none.
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        View view = inflater.inflate(R.layout.cell_doubleline, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mainText = (TextView) view.findViewById(R.id.txtMain);
        viewHolder.subText = (TextView) view.findViewById(R.id.txtSub);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.mainText.setText(cursor.getString(1));
        viewHolder.subText.setText(cursor.getString(5));
    }

    public static class ViewHolder {
        TextView mainText;
        TextView subText;
    }
}
