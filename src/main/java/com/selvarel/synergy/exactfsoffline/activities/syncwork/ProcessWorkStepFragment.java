package com.selvarel.synergy.exactfsoffline.activities.syncwork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.syncdata.SyncableJob;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lists the jobs being processed. Job keys map to list positions through jobKeys, whose order
 * matches the map passed to setProcessList.
 */
public class ProcessWorkStepFragment extends Fragment {
    private ProcessWorkStepAdapter adapter;
    private ListView listView;
    private LinkedHashMap<String, SyncableJob> processList;
    private ArrayList<String> jobKeys;
    private int scrollIndex;


    //#region == Interactive =========================================================================
    /**
     * Scroll the listview to the position of this job
     * @param jobKey    - JobKey of job to scroll to. Corresponds to jobKeys array.
     */
    public int scrollToJob(String jobKey)
    {
        // setProcessList must have run first, otherwise jobKeys is null. An unknown key gives -1.
        // For keys A, B, C, scrollToJob("B") returns 1.
        int scrollIndex = jobKeys.indexOf(jobKey);

        if (listView != null)
        {
            listView.smoothScrollToPositionFromTop(scrollIndex, 0);
        }

        if (adapter != null)
        {
            adapter.refreshJob(jobKey);
        }

        // The index is not stored in the field. Pass it to setScrollIndex to keep it across view
        // recreation.
        return scrollIndex;
    }



    /**
     * Signal that this Job has been processed
     * @param jobKey      - Unique key of job to modify visually. Corresponds to jobKeys array
     */
    public void completeJob(String jobKey)
    {
        if (adapter != null)
        {
            adapter.completeJob(jobKey);
        }
    }

    public void refreshJob(String jobKey)
    {
        if (adapter != null)
        {
            adapter.refreshJob(jobKey);
        }
    }
    //#endregion == Interactive ======================================================================


    //#region == Lifecycle ===========================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.progress_step_process_jobs, null);
        listView = (ListView)v.findViewById(R.id.list);
        adapter = new ProcessWorkStepAdapter(inflater, getActivity());
        listView.setAdapter(adapter);
        // The list is disabled so the user cannot interact with it. Scrolling is driven only from
        // code.
        listView.setEnabled(false);
        listView.setScrollbarFadingEnabled(false);
        return v;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The adapter is recreated with each view, so the stored list and scroll position are
        // applied again here.
        if (processList != null)
        {
            adapter.setData(processList);
            listView.setSelection(scrollIndex);
        }
    }

    /**
     * Signal that this Job has been processed locally
     * @param jobKey    - Job to update
     */
    public void setJobCompleted(String jobKey) {
        if (adapter != null)
        {
            adapter.markJobProcessed(jobKey);
        }
    }


    /**
     * Set list for display
     * @param list
     */
    public void setProcessList(LinkedHashMap<String, SyncableJob> list) {
        // list must be non-null, because its entries are iterated right away.
        processList = list;

        jobKeys = new ArrayList<>();
        // Keys are copied in map order, so a key's index equals its adapter position.
        for (Map.Entry<String, SyncableJob> job : processList.entrySet()) {
            jobKeys.add(job.getKey());
        }

        if (adapter != null)
        {
            adapter.setData(processList);
        }
    }

    public void setScrollIndex(int index){
        scrollIndex = index;

        //Set immediately if visible
        if (listView != null) {
            listView.setSelection(index);
        }
    }
    //#endregion == Lifecycle ========================================================================
}
