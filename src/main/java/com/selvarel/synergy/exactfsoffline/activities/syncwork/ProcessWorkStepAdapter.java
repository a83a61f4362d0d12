/*
 * Feeds a ListView with one prebuilt ProcessJobCell per job, stored in a LinkedHashMap keyed by
 * job key so list positions follow the insertion order of the map given to setData. getView
 * returns each cell's own view and ignores convertView, so a cell can be refreshed by key through
 * refreshJob, completeJob or markJobProcessed. Each of these three calls updateProgress on the
 * matching cell and ignores unknown keys.
 */
package com.selvarel.synergy.exactfsoffline.activities.syncwork;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarel.synergy.exactfsoffline.controls.ProcessJobCell;
import com.selvarel.synergy.exactfsoffline.model.syncdata.SyncableJob;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProcessWorkStepAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private LinkedHashMap<String, SyncableHolder> holders;

    /**
     * Constructor
     * @param inflater  - The layout inflater to use for this adapter
     */
    public ProcessWorkStepAdapter(LayoutInflater inflater, Context context)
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
        // Builds an array of all holders on each call. Positions run from 0 to getCount()-1, and
        // any other value throws ArrayIndexOutOfBoundsException.
        return (SyncableHolder)holders.values().toArray()[position];
    }

    /**
     * Force update this job's cell.
     *
     * @param jobKey    - The job to update
     */
    public void refreshJob(String jobKey)
    {
        if (holders.containsKey(jobKey))
        {
            SyncableHolder holder = holders.get(jobKey);
            holder.cell.updateProgress();
        }
    }


    public void completeJob(String jobKey)
    {
        if (holders.containsKey(jobKey))
        {
            SyncableHolder holder = holders.get(jobKey);
            holder.cell.updateProgress();
        }
    }

    /**
     * Mark this job as processed. Updates this holder's cell
     * @param jobKey    - Job that has been processed
     */
    public void markJobProcessed(String jobKey)
    {
        if (holders.containsKey(jobKey))
        {
            SyncableHolder holder = holders.get(jobKey);
            holder.cell.updateProgress();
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

    public void setData(LinkedHashMap<String, SyncableJob> jobs){

        // Drops the old holders and builds a fresh cell for every job, so cells from an earlier
        // list are no longer shown.
        holders.clear();
        for (Map.Entry<String, SyncableJob> job : jobs.entrySet()) {

            SyncableHolder holder = new SyncableHolder();
            holder.job = job.getValue();
            holder.cell = new ProcessJobCell(inflater, context);
            holder.cell.setData(holder.job);

            holders.put(job.getKey(), holder);
        }

        // Tells the ListView to read the count and rows again.
        notifyDataSetChanged();
    }




    /**
     * Pairs a job with the cell built from that job.
     */
    class SyncableHolder {
        public SyncableJob job;
        public ProcessJobCell cell;
    }



}
