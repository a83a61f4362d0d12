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
 * Lists the jobs to download. Job keys map to list positions through jobKeys, whose order matches
 * the map passed to setDownloadList.
 */
public class DownloadWorkStepFragment extends Fragment {
    private DownloadWorkStepAdapter adapter;
    private ListView listView;
    private LinkedHashMap<String, SyncableJob> downloadList;
    private ArrayList<String> jobKeys;
    private int scrollIndex;

    //#region == Interactive =========================================================================
    /**
     * Scroll the listview to the position of this job
     * @param jobKey    - JobKey of job to scroll to. Corresponds to jobKeys array
     */
    public int scrollToJob(String jobKey)
    {
        // setDownloadList must have run first, otherwise jobKeys is null. An unknown key gives -1.
        // For keys A, B, C, scrollToJob("C") returns 2.
        int scrollIndex = jobKeys.indexOf(jobKey);
        if (listView != null)
        {
            listView.smoothScrollToPositionFromTop(scrollIndex, 0);
        }
        if (adapter != null)
        {
            adapter.setJobSelected(jobKey);
        }

        // The index is not stored in the field. Pass it to setScrollIndex to keep it across view
        // recreation.
        return scrollIndex;
    }

    /**
     * Refreshes the visuals of this job
     * @param jobKey     - Unique key of job to modify visually. Corresponds to jobKeys array
     */
    public void refreshJob(String jobKey)
    {
        if (adapter != null)
        {
            adapter.setJobSelected(jobKey);
        }
    }
    //#endregion == Interactive ======================================================================


    //#region == Lifecycle ===========================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.progress_step_download_jobs, null);
        listView = (ListView)v.findViewById(R.id.list);
        adapter = new DownloadWorkStepAdapter(inflater, getActivity());
        listView.setAdapter(adapter);
        // The list is disabled so the user cannot interact with it. Scrolling is driven only from
        // code.
        listView.setEnabled(false);
        // Keeps the scrollbar visible so progress through the list stays apparent.
        listView.setScrollbarFadingEnabled(false);
        return v;
    }


    @Override
    public void onStart()
    {
        super.onStart();

        // The adapter is recreated with each view, so the stored list and scroll position are
        // applied again here.
        if (downloadList != null)
        {
            adapter.setData(downloadList);
            listView.setSelection(scrollIndex);
        }
    }




    /**
     * Set the data to be used in the adapter and keep a reference to it here as well to map to keys
     * @param list
     */
    public void setDownloadList(LinkedHashMap<String, SyncableJob> list) {
        // list must be non-null, because its entries are iterated right away.
        downloadList = list;

        jobKeys = new ArrayList<>();
        // Keys are copied in map order, so a key's index equals its adapter position.
        for (Map.Entry<String, SyncableJob> job : downloadList.entrySet()) {
            jobKeys.add(job.getKey());
        }

        if (adapter != null)
        {
            adapter.setData(downloadList);
        }
    }

    /**
     * Signal that this Job has been downloaded
     * @param jobKey      - Unique key of job to modify visually. Corresponds to jobKeys array
     */
    public void setJobCompleted(String jobKey) {
        if (adapter != null)
        {
            adapter.setJobDeselected(jobKey);
        }
    }

    /**
     * Sets the current scroll index
     * @param index     - The index of the list to scroll to
     */
    public void setScrollIndex(int index){
        scrollIndex = index;

        //Set immediately if visible
        if (listView != null) {
            listView.setSelection(index);
        }
    }
    //#endregion == Lifecycle ========================================================================
}
