/*
 * Shows a pull-to-refresh list of titles loaded through a ContactRepository, and passes the title
 * the user taps to a registered selection listener before leaving the screen. onCreate builds the
 * item list, an adapter over that same list, and the repository with this fragment as its
 * callback. onStart triggers the first load, and later loads come only from pull-to-refresh. The
 * repository answers through onTitleListLoaded or onTitleListError, which stop the refresh
 * indicator and then either refill the shared list in place or show the message.
 */
package com.selvarel.synergy.core.activities.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.contact.TitleListItem;
import com.selvarel.synergy.core.repositories.ContactRepository;
import com.selvarel.synergy.core.repositories.interfaces.ITitleListCallback;

import java.util.ArrayList;

public class TitleListFragment extends BaseListFragment implements RefreshListener, ITitleListCallback {

    private ContactRepository contactRepository;
    private TitleListAdapter adapter;
    private ArrayList<TitleListItem> items;
    private TitleListSelectionListener selectionListener;

    private boolean loadRequested;

    private void refresh() {
        // The indicator starts before the request, and both callbacks call setRefreshComplete to
        // stop it.
        getPullToRefreshLayout().setRefreshing(true);
        contactRepository.loadTitles();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        TitleListItem titleListItem = adapter.getItem(position);
        MainActivity mainActivity = getMainActivity();

        // Without a MainActivity nothing happens, and the screen closes only when a listener is
        // set, so with no listener a tap leaves the list open.
        if (mainActivity != null) {
            GATracker.trackTiming(getScreenName(), "ItemTapped", null, 0L);
            if (selectionListener != null) {
                selectionListener.onItemSelected(titleListItem);
                mainActivity.goBack();
            }
        }

    }

    // listener implementations
    @Override
    public void onTitleListError(String message) {
        GATracker.trackException("Failed to retrieve title list");
        getPullToRefreshLayout().setRefreshComplete();
        Utilities.showToast(getActivity(), message);
    }

    @Override
    public void onTitleListLoaded(ArrayList<TitleListItem> titleList) {
        getPullToRefreshLayout().setRefreshComplete();

        // The list is cleared and refilled instead of replaced because the adapter reads this same
        // instance; an empty result leaves it empty and shows the no-data view.
        items.clear();

        if (!titleList.isEmpty()) {
            setNoDataVisible(false);
            items.addAll(titleList);
        } else {
            setNoDataVisible(true);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setListAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName("TitleList");
        super.onCreate(savedInstanceState);
        items = new ArrayList<TitleListItem>();
        // The adapter gets the items field itself, which is why onTitleListLoaded mutates that
        // list instead of assigning a new one.
        adapter = new TitleListAdapter(getActivity(), items);

        contactRepository = new ContactRepository(this);

        setShowRefreshButton(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewOriginal = super.onCreateView(inflater, container, savedInstanceState);

        return viewOriginal;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the first start loads; loadRequested stays true afterwards, so returning to the
        // screen keeps the list and reloads come through onRefresh.
        if (loadRequested == false)
            refresh();

        loadRequested = true;

        setActionBarTitle(Translator.getInstance().translate("41585", "Select title"));
    }

    public void setSelectionListener(TitleListSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }


}
