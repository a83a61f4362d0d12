/*
 * Feeds a list view with job lines, one JobCell per row. setData swaps in a new list and refreshes
 * the view. getView builds a JobCell only when no recycled view is offered, keeps the cell in the
 * view's tag and reuses it for later rows, so every row gets its data through bindCell.
 */
package com.selvarel.synergy.exactfsoffline.activities.maincard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.exactfsoffline.controls.JobCell;
import com.selvarel.synergy.exactfsoffline.model.JobLine;

import java.util.ArrayList;
import java.util.List;

class MainCardAdapter extends BaseAdapter {

    private List<JobLine> lines;
    private Activity activity;

    MainCardAdapter(Activity activity) {
        this.activity = activity;
        this.lines = new ArrayList<>();
    }

    /**
     * Stores the given list as it is and asks the list view to redraw; positions taken before the
     * call may point at other lines afterwards.
     */
    public void setData(List<JobLine> lines) {
        this.lines = lines;
        notifyDataSetChanged();
    }

    public JobLine getLine(int position) {
        return lines.get(position);
    }

    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return getLine(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so the same id can name a different line after setData.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object tag = null;
        int type = getItemViewType(position);
        JobLine line = getLine(position);

        if (convertView == null) {
            switch (type) {
                case 0:
                    JobCell jobCell = new JobCell(activity);
                    convertView = jobCell.getView();
                    tag = jobCell;
                    // The tag carries the cell, so a recycled view can be bound again without
                    // building a new JobCell.
                    if (convertView != null) convertView.setTag(tag);
                    break;
            }
        } else
            tag = convertView.getTag();

        bindCell(tag, type, line);
        return convertView;
    }

    private void bindCell(Object tag, int type, JobLine line) {
        switch (type) {
            case 0:
                if (tag instanceof JobCell) {
                    JobCell cell = (JobCell) tag;

                    // Entry type "H", in any letter case, binds hour data; every other entry type
                    // is shown as material.
                    if(line.getEntryType().equalsIgnoreCase("H"))
                        cell.setHourData(line);
                    else
                        cell.setMaterialData(line);
                }

                break;
        }
    }

}
