/*
 * Feeds a ListView with one prebuilt DownloadableJobCell per job, kept in a LinkedHashMap keyed by
 * job key so positions follow the insertion order of the map passed to setData. getView ignores
 * convertView and returns each cell's own view. This lets setJobSelected and setJobDeselected
 * update a cell by key without looking up its position.
 */
package com.selvarel.synergy.exactfsoffline.activities.syncwork;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.exactfsoffline.controls.DownloadableJobCell;
import com.selvarel.synergy.exactfsoffline.model.syncdata.SyncableJob;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadWorkStepAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private LinkedHashMap<String, SyncableHolder> holders;

    /**
     * Constructor
     * @param inflater  - The layout inflater to use for this adapter
     */
    public DownloadWorkStepAdapter(LayoutInflater inflater, Context context)
    {
        this.inflater = inflater;
        this.context = context;
        this.holders = new LinkedHashMap<>();
    }

    /**
     * Helper method to get the holder at a position
     * @param position
     * @return
     */
    public SyncableHolder getHolder(int position){
        // Copies all holders into a new array on each call, so a lookup takes time linear in the
        // count. A position outside 0 to getCount()-1 throws ArrayIndexOutOfBoundsException.
        return (SyncableHolder)holders.values().toArray()[position];
    }

    public void setJobSelected(String jobKey)
    {
        // Unknown keys are ignored.
        if (holders.containsKey(jobKey))
        {
            SyncableHolder holder = holders.get(jobKey);
            holder.cell.updateStage(true);
        }

    }

    public void setJobDeselected(String jobKey)
    {
        if (holders.containsKey(jobKey))
        {
            SyncableHolder holder = holders.get(jobKey);
            holder.cell.updateStage(true);
        }
    }

    @Override
    public int getCount()
    {
        return holders.size();
    }

    @Override
    public Object getItem(int position) {
        return getHolder(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getHolder(position).cell.getView();
    }


    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    /**
     * Load data into the holders
     *
     * @param jobs  - Jobs that need to be downloaded
     */
    public void setData(LinkedHashMap<String, SyncableJob> jobs){
        // Drops the old holders and their cells, and every job gets a new cell. Keys cannot repeat
        // because the source is a map.
        holders.clear();
        for (Map.Entry<String, SyncableJob> job : jobs.entrySet()) {

            SyncableHolder holder = new SyncableHolder();
            holder.job = job.getValue();
            holder.cell = new DownloadableJobCell(inflater, context);
            holder.cell.setData(holder.job);

            holders.put(job.getKey(), holder);
        }

        // Makes the ListView read the new count and rows again.
        notifyDataSetChanged();
    }


    class SyncableHolder {
        public SyncableJob job;
        public DownloadableJobCell cell;
    }

}
