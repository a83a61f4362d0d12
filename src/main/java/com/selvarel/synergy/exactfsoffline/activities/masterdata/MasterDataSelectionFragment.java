/*
 * Lets the user pick which master data to download or remove, grouped by division. On the first
 * start onRefresh asks SyncRepository for the warehouse list. Either warehouse callback then calls
 * loadData, which reads the downloaded items and has buildSelectionList fill displayItems for the
 * adapter. Each division gets Hour items and Problems and Solutions entries plus one entry per
 * warehouse, and anything already downloaded is left out. Tapping rows toggles selection and
 * drives the Download and Delete actions. Download opens MasterDataDownloadDialog, whose sync-done
 * listener logs counts and navigates back.
 */
package com.selvarel.synergy.exactfsoffline.activities.masterdata;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.activities.syncwork.OnSyncDoneListener;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.model.Warehouse;
import com.selvarel.synergy.exactfsoffline.model.masterdata.MasterDataSelectionItem;
import com.selvarel.synergy.exactfsoffline.repositories.SyncRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IWarehouseListCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MasterDataSelectionFragment extends BaseListFragment implements RefreshListener, IWarehouseListCallback {

    private MasterDataSelectionAdapter adapter;
    /**
     * Division code to the entries shown for it; insertion order puts divisions in the order their
     * first warehouse appears. It is cleared and refilled by buildSelectionList, and handed to the
     * adapter again on a restart that needs no reload.
     */
    private LinkedHashMap<String, List<MasterDataSelectionItem>> displayItems;
    /**
     * Division code to the entries already downloaded, replaced from the repository on every
     * loadData and consulted by hasMatchingItem to leave those entries out of displayItems.
     */
    private LinkedHashMap<String, List<MasterDataSelectionItem>> downloadedItems;
    /**
     * Null until a warehouse callback stores the repository's list; buildSelectionList iterates
     * it.
     */
    private List<Warehouse> warehouses;
    private SyncRepository syncRepository;
    /**
     * False until the first onStart, which starts the remote warehouse load instead of reusing
     * cached lists.
     */
    private boolean initialLoadDone2;

    private Menu optionsMenu;
    private final int downloadItemId = 1;
    private final int deleteItemId = 2;
    /**
     * Set from a network check on each start and from onUnreadChanged; it hides the Download
     * action when false and is passed on to the adapter.
     */
    private boolean isOnline;

    @Override
    public void onCreate(Bundle bundle) {
        setScreenName("MasterDataSelection");
        super.onCreate(bundle);
        this.isOnline = true;
        getMainActivity().setCurrentFragment(this);
        this.initialLoadDone = true;

        displayItems = new LinkedHashMap<String, List<MasterDataSelectionItem>>();
        downloadedItems = new LinkedHashMap<String, List<MasterDataSelectionItem>>();

        // The fragment passes itself so the repository can reply through onWarehouseListLoaded and
        // onWarehouseListError; onStart replaces this instance on every start.
        syncRepository = new SyncRepository(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both actions start hidden; updateMenuVisibility shows them once the selection warrants
        // it.
        menu.add(1, downloadItemId, 0, Translator.getInstance().translate("35660", "Download"))
                .setIcon(R.drawable.ic_action_download).setVisible(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(1, deleteItemId, 1, Translator.getInstance().translate("16636", "Delete"))
                .setIcon(R.drawable.ic_action_delete).setVisible(false).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Kept so later visibility changes can find the items; onUnreadChanged reads it without a
        // null check.
        optionsMenu = menu;
        updateMenuVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // The adapter exists only from here on, which is why loadData checks it before building
        // the list.
        adapter = new MasterDataSelectionAdapter(getMainActivity());
        setListAdapter(adapter);

        setActionBarTitle(Translator.getInstance().translate("42066", "Select Master Data"));

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == downloadItemId) {
            GATracker.trackEvent(getScreenName(), "SaveButtonTapped", "To be downloaded", (adapter.getSelectedAvailable().size() + adapter.getSelectedDownloaded().size()));
            downloadDialog = new MasterDataDownloadDialog();
            // The dialog receives the selected downloaded and available entries as separate lists.
            downloadDialog.setItems(adapter.getSelectedDownloaded(), adapter.getSelectedAvailable());
            // Makes the next onStart reload from the repository, so the list reflects what the
            // dialog changed.
            this.initialLoadDone = true;
            showDownloadDialog();
        } else if (item.getItemId() == deleteItemId) {
            GATracker.trackEvent(getScreenName(), "DeleteButtonTapped", null, 0);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(Translator.getInstance().translate("42077", "Are you sure you want to delete all selected data?"))
                    .setCancelable(false)
                    .setPositiveButton(Translator.getInstance().translate("9830", "Ok"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            GATracker.trackEvent(getScreenName(), "DeleteAlertOkTapped", "To be Deleted", adapter.getSelectedDownloaded().size());
                            // Confirming passes the selected downloaded entries to the repository,
                            // then loadData rebuilds the list from the repository's downloaded
                            // items.
                            syncRepository.setSelectedItems(adapter.getSelectedDownloaded());
                            loadData();
                        }
                    })
                    .setNegativeButton(Translator.getInstance().translate("1021", "Cancel"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).setTitle(Translator.getInstance().translate("3749", "Warning"));
            AlertDialog alert = builder.create();
            alert.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemTapped(ListView l, View v, int position, long id) {
        super.onListItemTapped(l, v, position, id);

        // Rows whose list item carries no MasterDataSelectionItem are left alone, but the adapter
        // and menu are still refreshed.
        MasterDataSelectionItem item = adapter.getListItem(position).getItem();
        if (item != null){
            if (item.isSelected()) { item.setIsSelected(false); } else { item.setIsSelected(true); }
        }

        adapter.notifyDataSetChanged();
        updateMenuVisibility();
    }

    @Override
    public void onStart() {
        super.onStart();
        syncRepository = new SyncRepository(this);

        this.isOnline = Utilities.isNetworkAvailable(getContext());

        // There are three cases. The first start triggers the remote load. A later start with
        // initialLoadDone set reloads from the repository. Otherwise the cached displayItems and
        // downloadedItems are rebound as they are.
        if (!initialLoadDone2) {
            onRefresh();
            initialLoadDone2 = true;
        } else {
            if (initialLoadDone) {
                loadData();
            } else {
                adapter.setData(displayItems, downloadedItems, isOnline);
            }
        }

        if (!isOnline) {
            // The offline toast is posted 1000 ms later rather than shown during start.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utilities.showToast(getActivity(), Translator.getInstance().translate("42072", "You don't have an internet connection."));
                }
            }, 1000);
        }

        // A pending master data item means an earlier download did not finish, so the download
        // dialog reopens in continue mode.
        if (MasterDataSource.getInstance(getContext()).getNextMasterDataToSync() != null) {
            GATracker.trackEvent(getScreenName(), "Continue download", "To be downloaded", (adapter.getSelectedAvailable().size() + adapter.getSelectedDownloaded().size()));
            downloadDialog = new MasterDataDownloadDialog();
            downloadDialog.setContinue(true);
            this.initialLoadDone = true;
            showDownloadDialog();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stays on until onWarehouseListLoaded or onWarehouseListError calls
        // setRefreshComplete.
        syncRepository.prepareWarehouseLoad();
        getPullToRefreshLayout().setRefreshing(true);
    }

    public void loadData() {
        downloadedItems = syncRepository.getDownloadedItems();
        // Clearing the flag means a later onStart rebinds cached lists unless a download dialog
        // sets it again.
        this.initialLoadDone = false;
        // Before onCreateView there is no adapter, so only downloadedItems is refreshed.
        if (adapter != null) {
            buildSelectionList();
        }
        getActivity().invalidateOptionsMenu();
        updateMenuVisibility();
    }

    @Override
    public void onWarehouseListLoaded() {
        getPullToRefreshLayout().setRefreshComplete();
        warehouses = syncRepository.getAllWarehouses();
        loadData();
    }

    @Override
    public void onWarehouseListError(String error) {
        getPullToRefreshLayout().setRefreshComplete();
        // The error text is not shown; the list is still rebuilt from whatever warehouses the
        // repository holds.
        warehouses = syncRepository.getAllWarehouses();
        loadData();
    }

    @Override
    public boolean onBackTapped(boolean backIntercepted) {
        // Leaving this screen marks master data as downloaded whether or not anything was fetched.
        this.getSettings().setIsMasterdataDownloaded(true);
        return super.onBackTapped(backIntercepted);
    }

    @Override
    public void onUnreadChanged(boolean isOnline) {
        MenuItem item = optionsMenu.findItem(downloadItemId);
        this.isOnline = isOnline;
        // This shows Download whenever online, without the selection check in
        // updateMenuVisibility.
        if (isOnline) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
    }

    private void buildSelectionList() {
        // Cleared first so entries are rebuilt from scratch and not appended to the previous
        // build.
        displayItems.clear();

        for (Warehouse warehouse : warehouses) {
            MasterDataSelectionItem item = new MasterDataSelectionItem();
            item.setCaption(warehouse.getDescription());
            item.setCode(warehouse.getCode());
            item.setParentCode(warehouse.getDivision());
            // Type 1 marks a warehouse entry; types 2 and 3 mark the per-division Hour items and
            // Problems and Solutions entries.
            item.setItemType(1);

            String division = warehouse.getDivision();

            // Example: warehouses A and B in division D1 and C in D2, with D1's downloaded list
            // holding a type 3 entry and B. The result is D1 with Hour items and A, and D2 with
            // Hour items, Problems and Solutions, and C.
            if (displayItems.containsKey(division)) {
                if (!hasMatchingItem(division, 1, warehouse.getCode()))
                    ((List<MasterDataSelectionItem>) displayItems.get(division)).add(item);

            } else {
                List<MasterDataSelectionItem> items = new ArrayList<MasterDataSelectionItem>();
                // The division's fixed entries are created only with its first warehouse and are
                // skipped if already downloaded.
                if (!hasMatchingItem(division, 2, ""))  {
                    MasterDataSelectionItem hourItemsItem = new MasterDataSelectionItem();
                    hourItemsItem.setCaption(Translator.getInstance().translate("42068", "Hour items"));
                    hourItemsItem.setItemType(2);
                    hourItemsItem.setParentCode(warehouse.getDivision());
                    items.add(hourItemsItem);
                }
                if (!hasMatchingItem(division, 3, "")) {
                    MasterDataSelectionItem problemsItem = new MasterDataSelectionItem();
                    problemsItem.setCaption(Translator.getInstance().translate("41992", "Problems and Solutions"));
                    problemsItem.setItemType(3);
                    problemsItem.setParentCode(warehouse.getDivision());
                    items.add(problemsItem);
                }

                if (!hasMatchingItem(division, 1, warehouse.getCode()))
                    items.add(item);

                // A division keeps its key even when every entry was filtered out, leaving an
                // empty list.
                displayItems.put(warehouse.getDivision(), items);
            }
        }

        // Each warehouse is checked only against downloadedItems, so a code repeated in the
        // warehouse list shows twice.
        adapter.setData(displayItems, downloadedItems, isOnline);
    }

    /**
     * For types 2 and 3, any downloaded entry of that type in the division matches and the code is
     * ignored. Type 1 needs a case-insensitive code match. A division with no downloaded list
     * never matches.
     */
    private boolean hasMatchingItem(String division, int itemType, String itemCode){
        boolean matches = false;
        List<MasterDataSelectionItem> divisionItems = downloadedItems.get(division);
        if (divisionItems != null) {
            for (MasterDataSelectionItem divisionItem : divisionItems) {
                if (divisionItem.getItemType() == itemType) {
                    if (divisionItem.getItemType() == 2 || divisionItem.getItemType() == 3) {
                        matches = true;
                    } else if (divisionItem.getItemType() == 1 && itemCode.equalsIgnoreCase(divisionItem.getCode())) {
                        matches = true;
                    }
                }
            }
        }
        return matches;
    }

    private void trackSyncCount(String noun, long count){ GATracker.trackEvent("ToDoList", "Sync", noun, count); }

    /**
     * downloadDialog must be assigned before this is called; both callers create it just before.
     */
    private void showDownloadDialog() {
        downloadDialog.setOnSyncDoneListener(new OnSyncDoneListener() {
            @Override
            public void onSyncDone() {
                getSettings().setIsMasterdataDownloaded(true);
                MasterDataSource source = MasterDataSource.getInstance(getContext());
                trackSyncCount("Warehouse", source.getAllWarehouses().size());
                trackSyncCount("MaterialItem", source.getAllMaterialsCount());
                trackSyncCount("HourItem", source.getAllHourItems().size());
                trackSyncCount("SerialNumber", source.getAllSerialNumbersCount());
                trackSyncCount("Problem", source.getAllProblemsCount());
                trackSyncCount("Solution", source.getAllSolutionsCount());

                // If the fragment has no activity when sync finishes, going back is retried once
                // after one second and dropped if still detached.
                if (getMainActivity() == null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getMainActivity() != null) {
                                getMainActivity().goBack();
                            }
                        }
                    }, 1000L);
                } else {
                    getMainActivity().goBack();
                }
            }
        });

        // Wide screens show the download as a floating dialog; others show it as a full page
        // fragment.
        if (getResources().getBoolean(R.bool.above_treshold_phablet)) {
            downloadDialog.show(getFragmentManager(), "");
        } else {
            getMainActivity().showFragment(downloadDialog, ""); // loads dialog in new page
        }
    }

    /**
     * Set by the Download action and by the continue-download check in onStart; showDownloadDialog
     * reads it.
     */
    MasterDataDownloadDialog downloadDialog;

    private void updateMenuVisibility() {
        if (optionsMenu != null && adapter != null) {
            MenuItem item = optionsMenu.findItem(downloadItemId);
            MenuItem deleteItem = optionsMenu.findItem(deleteItemId);

            if (deleteItem != null){
                // Delete depends only on downloaded selections; Download needs a connection and
                // any selection of either kind.
                boolean visibleSave = adapter.getSelectedDownloaded().size() > 0;
                deleteItem.setVisible(visibleSave);
            }
            if (item != null) {
                if (isOnline) {
                    boolean visibleSave = adapter.getSelectedDownloaded().size() > 0 ||
                            adapter.getSelectedAvailable().size() > 0;
                    item.setVisible(visibleSave);
                } else {
                    item.setVisible(false);
                }
            }
        }
    }
}
