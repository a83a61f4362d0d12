/*
 * Adapts a list of sort option labels for a spinner-style drop-down. The closed view shows the
 * shared title above the selected option, while each open drop-down row shows one option alone.
 * set_Title changes the title that later getView calls use.
 */
package com.selvarel.synergy.core.activities.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvarel.synergy.core.R;

import java.util.List;

public class SortingDropDownListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<String> items;
    private String title;

    /**
     * The inflater is fetched once from the context's system service and reused for every row.
     */
    public SortingDropDownListAdapter(Context context, String title, List<String> items) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.title = title;
        this.items = items;
    }

    public int getCount()
    {
        return items.size();
    }

    public View getDropDownView(int position, View convertView,ViewGroup parent)
    {
        // A new row is inflated for each position, and convertView is not reused.
        View row = inflater.inflate(R.layout.sorting_dropdown_view, null);

        TextView title = (TextView) row.findViewById(R.id.sorting_dropdown_title);
        title.setText(items.get(position));

        return row;
    }

    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        // Ids are equal to positions.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = inflater.inflate(R.layout.sorting_title_view, null);

        TextView mainTitle = (TextView) row.findViewById(R.id.main_title);
        TextView subTitle = (TextView) row.findViewById(R.id.sub_title);

        // Example: with title "Sort by" and items ["Name", "Date"] at position 1, the main line
        // reads "Sort by" and the sub line reads "Date".
        mainTitle.setText(this.title);
        subTitle.setText(items.get(position));

        return row;
    }

    /**
     * Only stores the title; a view already on screen keeps its text until getView is called
     * again.
     */
    public void set_Title(String title)
    {
        this.title = title;
    }
}
