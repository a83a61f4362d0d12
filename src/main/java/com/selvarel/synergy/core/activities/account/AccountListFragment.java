/*
 * Shows the account list in one of two modes: recent accounts paged from AccountRepository, or
 * nearby customers from NearbyRepository with per-customer and "Locate All" pinpointing. Both
 * repositories report back through the callback interfaces this fragment implements, and results
 * are applied to the accounts or nearbyCustomers list before the bound adapter is swapped or
 * notified. A search submitted from the action bar reuses the accounts list and pages with the
 * same query and scope. The isBusy, isFreshLoad and isEndOfList flags coordinate callbacks with
 * scrolling: a load clears isBusy when it ends, and isFreshLoad picks between replacing and
 * appending results. In browser mode the list acts as a picker that hands the tapped account to an
 * AccountListSelectionListener and pops the back stack.
 */
package com.selvarel.synergy.core.activities.account;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.menu.SortingDropDownListAdapter;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.controls.MappableAccountCell;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.nearby.NearbyCustomer;
import com.selvarel.synergy.core.repositories.AccountRepository;
import com.selvarel.synergy.core.repositories.NearbyRepository;
import com.selvarel.synergy.core.repositories.interfaces.IAccountListCallback;
import com.selvarel.synergy.core.repositories.interfaces.ICustomerPinPointCallback;
import com.selvarel.synergy.core.repositories.interfaces.INearbyCallback;
import com.selvarel.synergy.core.repositories.interfaces.IUpdateAccountLocationCallback;

import java.util.ArrayList;
import java.util.List;

public class AccountListFragment extends BaseListFragment implements AbsListView.OnScrollListener,
        SearchView.OnQueryTextListener, NeedsRefreshListener, RefreshListener,
        MappableAccountCell.MappableAccountCellCellListener, IAccountListCallback, ICustomerPinPointCallback,
        INearbyCallback, IUpdateAccountLocationCallback {

    MenuItem searchMenuItem;
    private SearchView searchView;
    private TextView searchTextView;
    /**
     * True from a submitted query until the search view collapses; it routes paging to the search
     * endpoint and makes back taps be consumed.
     */
    private boolean isSearching;
    private boolean isFreshLoad;
    /**
     * Starts true so paging and single-customer pinpoint taps are ignored until the first load
     * callback clears it; every request path sets it and every result or error callback resets it.
     */
    private boolean isBusy = true;
    private boolean hasStarted = false;
    /**
     * Starts true and is recomputed on each account result, so onScroll never requests another
     * page before a first page has arrived.
     */
    private boolean isEndOfList = true;
    private boolean isBrowser;
    private boolean showMyAccounts;
    /**
     * Customers still waiting in a "Locate All" batch; the head is always the one being
     * pinpointed, and onPinPointDone removes each as it finishes.
     */
    private ArrayList<NearbyCustomer> nearbyQueue;
    private int failedCount;
    /**
     * Size of the current "Locate All" batch; zero means any pinpoint in flight came from a single
     * cell tap, which the location callbacks use to decide whether to advance the batch.
     */
    private int pinPointTotal;
    private ArrayList<Account> accounts;
    /**
     * Snapshot of the list taken when a menu item is selected, restored when the search view
     * collapses; null means there is nothing to restore.
     */
    private ArrayList<Account> savedAccounts;
    private ArrayList<NearbyCustomer> nearbyCustomers;
    private AccountListAdapter accountAdapter;
    private MappableAccountsAdapter mappableAdapter;
    private AccountRepository accountRepository;
    private NearbyRepository nearbyRepository;
    private AccountListSelectionListener selectionListener;
    private RelativeLayout searchContainer;
    private RadioButton allSearchRadio;
    private RadioButton mySearchRadio;
    private String searchQuery;
    /**
     * Scope captured at submit time so later pages keep it even if the radio selection changes
     * afterwards.
     */
    private boolean searchAllScope;
    private FrameLayout overlayLayout;
    private Button mapAllButton;
    private ProgressBar progressBar;
    private List<String> sortOptions;
    private ActionBar.OnNavigationListener navigationListener = new ActionBar.OnNavigationListener() {

        @Override
        public boolean onNavigationItemSelected(int itemPosition, long itemId) {

            // Position 1 ("Recent") selects the plain account list; any other position selects
            // nearby customers. Comparing against the negated previous value means a refresh and a
            // saved setting happen only when the mode actually flips: from true, choosing position
            // 1 gives false, which equals !true, so it refreshes; choosing position 0 again leaves
            // true, which differs, so nothing happens.
            boolean before = showMyAccounts;

            switch (itemPosition) {
                case 1:
                    showMyAccounts = false;
                    break;
                default:
                    showMyAccounts = true;
                    break;
            }
            boolean now = !before;

            if (now == showMyAccounts) {
                refreshAccounts();
                getSettings().setShowMyAccounts(showMyAccounts);
            }

            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.account_list_fragment, null);
        overlayLayout = (FrameLayout) view.findViewById(R.id.overlay_map_all);
        overlayLayout.setVisibility(View.GONE);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_map_all);
        mapAllButton = (Button) view.findViewById(R.id.mapAllButton);
        mapAllButton.setText(Translator.getInstance().translate("42789", "Locate All"));
        mapAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GATracker.trackEvent(getScreenName(), "PinPointAllTapped", "", 0);
                // Each tap starts a fresh batch with a reset failure counter and progress bar.
                nearbyQueue = new ArrayList<NearbyCustomer>();
                failedCount = 0;
                progressBar.setProgress(0);
                // Queue every customer without a complete location that can be pinpointed
                for (NearbyCustomer nearbyCustomer : nearbyCustomers) {
                    // A customer is queued only if latitude or longitude is null or empty and the
                    // repository also reports it as pinpointable; customers that already have both
                    // coordinates are skipped.
                    if ((Utilities.isNullOrEmpty(nearbyCustomer.getLatitude()))
                            || (Utilities.isNullOrEmpty(nearbyCustomer.getLongitude()))) {
                        if (NearbyRepository.isPinPointable(nearbyCustomer))
                            nearbyQueue.add(nearbyCustomer);
                    }
                }
                // With an empty queue nothing is shown or requested. Otherwise the overlay blocks
                // the screen and only the head is sent; the remaining customers are sent one at a
                // time from onPinPointDone.
                pinPointTotal = nearbyQueue.size();
                if (pinPointTotal > 0) {
                    showPinPointOverlay();
                    nearbyRepository.pinPointCustomer(nearbyQueue.get(0));
                }
            }
        });

        searchContainer = (RelativeLayout) view.findViewById(R.id.container_browser_search);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_browser_search);
        // "All" is the default scope; onQueryTextSubmit reads this radio to pick the scope.
        radioGroup.check(R.id.radio_search1);
        allSearchRadio = (RadioButton) view.findViewById(R.id.radio_search1);
        mySearchRadio = (RadioButton) view.findViewById(R.id.radio_search2);

        String mySearchText = Translator.getInstance().translate("41558", "Search my for '{0}'");
        // The placeholder is blanked until text is typed; onQueryTextChange later fills in the
        // live query.
        mySearchText = mySearchText.replace("{0}", "");
        mySearchRadio.setText(mySearchText);

        String allSearchText = Translator.getInstance().translate("41559", "Search all for '{0}'");
        allSearchText = allSearchText.replace("{0}", "");
        allSearchRadio.setText(allSearchText);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setScreenName("AccountList");

        super.onCreate(savedInstanceState);
        hasStarted = false;
        accounts = new ArrayList<Account>();
        nearbyCustomers = new ArrayList<NearbyCustomer>();

        // Both adapters are built over the lists held in fields; the rest of the fragment mutates
        // those lists and then notifies or rebinds the adapters instead of replacing them.
        accountAdapter = new AccountListAdapter(getActivity(), 0,
                accounts);
        mappableAdapter =
                new MappableAccountsAdapter(nearbyCustomers, getMainActivity());
        mappableAdapter.setCellListener(this);
        accountRepository = new AccountRepository(this);
        nearbyRepository = new NearbyRepository(this);
        setShowRefreshButton(true);
        setShowFooter(true);

        // Index order matches the action bar drop-down: 0 is "My" (nearby customers) and 1 is
        // "Recent", as interpreted by navigationListener and setupNavigation.
        sortOptions = new ArrayList<String>();
        sortOptions.add(0, Translator.getInstance().translate("214", "My"));
        sortOptions.add(1, Translator.getInstance().translate("394", "Recent"));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Find out if these functions are available
        if (ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion() >= 256.4) {

            // Added only when the server's full version is at least 256.4; tapping it opens an
            // empty EditAccountCardFragment.
            menu.add(
                    Menu.NONE, 1, Menu.NONE,
                    Translator.getInstance().translate("40536", "New Account")).setIcon(R.drawable.ic_action_add)
                            .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    GATracker.trackEvent(getScreenName(), "AddTapped", null, 0);
                                    showNewAccountCard();
                                    return true;
                                }
                            }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        // Inflate the search menu
        searchMenuItem = getMainActivity().inflateSearchMenu(inflater, menu);
        // The action view comes from the menu item inflated by MainActivity; the expand and
        // collapse listeners below switch the action bar between list navigation and a plain
        // title.
        searchView =
                (SearchView)searchMenuItem.getActionView();
        searchView.setQueryHint(Translator.getInstance().translate("41545", "Search accounts"));

        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // While searching, the title is shown and the list-navigation drop-down is
                // replaced by standard mode.
                getActionBar2().setDisplayShowTitleEnabled(true);
                getActionBar2().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // In browser mode collapsing the search leaves the picker entirely instead of
                // restoring a list.
                if (isBrowser) {
                    getMainActivity().goBack();
                } else {
                    searchContainer.setVisibility(View.GONE);
                    isSearching = false;
                    setupNavigation();

                    // Restoring only happens when onOptionsItemSelected took a snapshot; the
                    // nearby mode just rebinds its adapter because searching only replaced the
                    // accounts list.
                    if (savedAccounts != null) {
                        GATracker.trackEvent(getScreenName(), "BackTapped", null, 0);
                        if (!showMyAccounts) {
                            accounts.clear();
                            setNoDataVisible(savedAccounts.isEmpty());
                            accounts.addAll(savedAccounts);
                            savedAccounts = null;
                            accountAdapter.notifyDataSetChanged();
                        } else {
                            setNoDataVisible(nearbyCustomers.isEmpty());
                            setListAdapter(mappableAdapter);
                        }
                    }
                }
                return true;
            }
        });

        searchMenuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        searchView.setOnQueryTextListener(this);

        // Re-style search view
        int searchPlateId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null);
        // The search plate, text field and close button are platform views without public
        // accessors, so their ids are looked up by name in the android package to restyle them.
        View searchPlate = searchView.findViewById(searchPlateId);
        searchPlate.setBackgroundResource(R.drawable.textview_white);

        int searchSrcTextId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        searchTextView = ((TextView) searchView.findViewById(searchSrcTextId));
        searchTextView.setHintTextColor(getResources().getColor(R.color.TextSubtle));

		// Set the searchview's clear button image
        int searchCloseBtnId = searchView.getContext().getResources()
                .getIdentifier("android:id/search_close_btn", null, null);
        ImageView clearButtonImage = (ImageView) searchView.findViewById(searchCloseBtnId);
        clearButtonImage.setImageDrawable(clearButtonImage.getResources().getDrawable(R.drawable.ic_action_backspace_normal));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        GATracker.trackEvent(getScreenName(), "SearchTapped", null, 0);
        // Every selected menu item copies the current accounts so that collapsing the search view
        // can put the pre-search list back.
        savedAccounts = new ArrayList<Account>();
        savedAccounts.addAll(accounts);
        searchContainer.setVisibility(isBrowser ? View.GONE : View.VISIBLE);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Re-expands the search item and refills the last query when the menu is rebuilt during a
        // search, so an active search survives the rebuild.
        if (isSearching) {
            if(getMainActivity() != null && getMainActivity().getSearchItem() != null)
                getMainActivity().getSearchItem().expandActionView();

            if (searchQuery != null)
                searchView.setQuery(searchQuery, false);

            // Outside browser mode focus is cleared so the keyboard does not reopen on rebuild.
            if (!isBrowser)
                searchView.clearFocus();

            searchContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // The scope radios are shown only during an active search and never in browser mode.
        if (isSearching) {
            searchContainer.setVisibility(isBrowser ? View.GONE : View.VISIBLE);
        }

        String mySearchText = Translator.getInstance().translate("41558", "Search my for '{0}'");
        // Each keystroke rewrites both radio labels with the current text substituted for the {0}
        // placeholder.
        mySearchText = mySearchText.replace("{0}", newText);
        mySearchRadio.setText(mySearchText);

        String allSearchText = Translator.getInstance().translate("41559", "Search all for '{0}'");
        allSearchText = allSearchText.replace("{0}", newText);
        allSearchRadio.setText(allSearchText);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Clearing the list before the request returns and leaving isFreshLoad unchanged means
        // results are appended to an empty list.
        isBusy = true;
        isSearching = true;
        searchQuery = query;
        accounts.clear();
        accountAdapter.notifyDataSetChanged();
        getPullToRefreshLayout().setRefreshing(true);

        GATracker.trackEvent(getScreenName(), "SearchSubmitted", null, 0);
        // The "all" radio decides the search scope. Paging in onScroll reuses the submitted scope.
        searchAllScope = allSearchRadio.isChecked();
        // Browser mode is passed along with the query and scope; later pages are requested with
        // the same three values.
        accountRepository.searchAccounts(query, searchAllScope,
                isBrowser);
        searchContainer.setVisibility(View.GONE);

        // Close the soft keyboard and clear focus
        if(getActivity().getCurrentFocus() != null){
            // Only attempted when something has focus, because the window token is taken from the
            // focused view.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        return false;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        super.onListItemClick(l, v, position, id);

        // Items are always read from accountAdapter, whichever adapter is bound.
        Account account = accountAdapter.getItem(position);
        MainActivity mainActivity = getMainActivity();

        if (isBrowser) {
            if (selectionListener != null) {
                GATracker.trackEvent(getScreenName(), "ItemSelected", null, 0);
                selectionListener.onAccountSelected(account);
                // In browser mode the picker hands the account back and pops itself off the back
                // stack; nothing happens without a listener.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else if (mainActivity != null) {
            if (isSearching)
                GATracker.trackEvent(getScreenName(), "ItemTapped", "fromSearch", 0);
            else
                GATracker.trackEvent(getScreenName(), "ItemTapped", null, 0);

            AccountCardFragment accountCardFragment =
                    new AccountCardFragment();
            accountCardFragment.setAccountId(account.get_id());
            mainActivity.onNavigate(accountCardFragment,
                    "AccountCard");

            // The opened account is moved to index 0 of the backing list.
            accounts.remove(position);
            accounts.add(0, account);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The map-all bar starts hidden; refreshAccounts shows it only for the nearby mode.
        getListView().setOnScrollListener(this);
        hideMapAllLayout();

        // During a search the action bar keeps standard navigation instead of the drop-down.
        if (!isSearching)
            setupNavigation();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Paging is only considered once at least one full page is loaded.
        if (accounts.size() >= getResources().getInteger(R.integer.page_size)) {
            // Loading starts when the last visible row is within 7 rows of the end, e.g. 20 of 50
            // rows visible from row 25 gives 45 >= 43.
            boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount - 7;
            // Check if the end of the list is near
            if (loadMore && !isBusy && !isEndOfList) {
                // Activate loading indicator in footer and execute query
                isBusy = true;
                showFooter();
                isFreshLoad = false;

                // Next page number is derived from rows already shown: with a page size of 20 and
                // 40 rows loaded the request is logged as page 3.
                int page =
                        (totalItemCount / getResources().getInteger(R.integer.page_size)) + 1;
                String label = String.format("%d", page);
                GATracker.trackEvent(getScreenName(), "GetNextPage", label,
                        0);

                // Next search pages use the submitted searchQuery and scope.
                if (isSearching)
                    accountRepository.searchAccountsNext(searchQuery, searchAllScope,
                            isBrowser);
                else
                    accountRepository.loadNextRecentAccounts();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
    }

    @Override
    public void onCustomerClick(MappableAccountCell cell, NearbyCustomer customer) {
        GATracker.trackEvent(getScreenName(), "PinPointTapped", "", 0);
        // Ignored while any load or pinpoint is in progress; setting pinPointTotal to zero marks
        // this as a single-customer pinpoint so callbacks do not touch the batch queue.
        if (!isBusy) {
            pinPointTotal = 0;
            isBusy = true;
            customer.setBusyPinPointing(true);
            mappableAdapter.notifyDataSetChanged();
            nearbyRepository.pinPointCustomer(customer);
        }
    }

    @Override
    public void onAccountClick(MappableAccountCell cell, String customerId) {
        GATracker.trackEvent(getScreenName(), "AccountCardTapped", null, 0);
        AccountCardFragment fragment = new AccountCardFragment();
        fragment.setAccountId(customerId);
        getMainActivity().onNavigate(fragment, "AccountCard");
    }

    @Override
    public void onStart() {
        super.onStart();
        // First time opening accounts (from the menu) or if coming back from Account Card / Login
        if (initialLoadDone || !hasStarted) {
            // Refreshes on the first start, or whenever onRefreshNeeded has set initialLoadDone.
            refreshAccounts();
        }

        hasStarted = true;

        String title = Translator.getInstance().translate("9", "Accounts");
        if (isBrowser) {
            title =
                    Translator.getInstance().translate("41542", "Select Account");
        }
        setActionBarTitle(title);
    }

    @Override
    public void onDestroyView() {
        getActionBar2().setDisplayShowTitleEnabled(true);
        getActionBar2().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        super.onDestroyView();
    }

    @Override
    public void onRefreshNeeded() {
        super.onRefreshNeeded();
        // Makes the next onStart reload the list, for example after a new account is saved from
        // showNewAccountCard.
        initialLoadDone = true;
    }

    @Override
    public void onRefresh() {
        refreshAccounts();
    }

    private void refreshAccounts() {

        // Any pre-search snapshot is dropped so a later search collapse does not restore stale
        // data.
        savedAccounts = null;

        // Refresh when viewing a full list of accounts
        if (!isBrowser) {
            // Only the full list mode loads data; the browser mode just marks itself as searching
            // and waits for a query.
            isBusy = true;
            // Set pull-to-refresh as refreshing until results are retrieved.
            getPullToRefreshLayout().setRefreshing(true);
            searchContainer.setVisibility(View.GONE);
            isEndOfList = false;

            if (showMyAccounts) {
                nearbyRepository.loadNearbyCustomers();
                showMapAllLayout();
            } else {
                accountRepository.loadRecentAccounts();
                hideMapAllLayout();
            }
        } else {
            // What about enabling the refresh button?
            isSearching = true;
        }

        // The next result callback replaces the list instead of appending to it.
        isFreshLoad = true;
    }

    public void setAccountListSelectionListener(
            AccountListSelectionListener listener) {
        selectionListener = listener;
    }

    private void showNewAccountCard() {
        EditAccountCardFragment newAccountFragment = new EditAccountCardFragment();
        newAccountFragment.setNeedsRefreshListener(this);
        newAccountFragment.createNewAccount();
        getMainActivity().onNavigate(newAccountFragment, "NewAccountCard");
    }

    public void setIsBrowser(boolean isBrowser) {
        this.isBrowser = isBrowser;
    }

    @Override
    public void onAccountListReceived(ArrayList<Account> accounts) {
        getPullToRefreshLayout().setRefreshComplete();
        // A short page marks the end: fewer rows than the page size stops further paging in
        // onScroll.
        isEndOfList = accounts.size() < getResources().getInteger(
                R.integer.page_size);

        // A fresh load replaces the list, rebinds the account adapter in case the nearby adapter
        // was bound, and scrolls to the top; a later page only appends.
        if (isFreshLoad) {
            this.accounts.clear();

            this.accounts.addAll(accounts);
            setListAdapter(accountAdapter);
            getListView().smoothScrollToPosition(0);

            if (accounts.isEmpty()) {
                setNoDataVisible(true);
            } else {
                setNoDataVisible(false);
            }
        } else {
            setNoDataVisible(false);
            this.accounts.addAll(accounts);
            accountAdapter.notifyDataSetChanged();
        }

        isBusy = false;
        hideFooter();
    }

    @Override
    public void onAccountListError(String errorMessage) {
        GATracker.trackError(String.format("Error while retrieving account: %s", errorMessage));
        getPullToRefreshLayout().setRefreshComplete();
        isBusy = false;
        hideFooter();
    }


    @Override
    public void onNearbyReceived(ArrayList<NearbyCustomer> accounts) {
        getPullToRefreshLayout().setRefreshComplete();
        // Nearby results are never paged, so scrolling will not request more.
        isEndOfList = true;

        // Unlike account results, the customers are appended in both branches, after a clear only
        // on a fresh load.
        if (isFreshLoad) {
            nearbyCustomers.clear();
            getListView().smoothScrollToPosition(0);

            if (accounts.isEmpty()) {
                setNoDataVisible(true);
            } else {
                setNoDataVisible(false);
            }
        } else
            setNoDataVisible(false);

        this.nearbyCustomers.addAll(accounts);
        setListAdapter(mappableAdapter);
        isBusy = false;
        hideFooter();
    }

    @Override
    public void onNearbyError(String errorMessage) {
        GATracker.trackError(String.format("Error while retrieving nearby account: %s", errorMessage));
        getPullToRefreshLayout().setRefreshComplete();
        isBusy = false;
        hideFooter();
    }


    @Override
    public void onCustomerLocated(NearbyCustomer nearbyCustomer) {
        // A located customer whose pinpoint still failed counts as a failure; a successful one is
        // only finished after its location is saved through updateAddressLocation.
        if (nearbyCustomer.getPinPointFailed()) {
            failedCount++;
            nearbyCustomer.setBusyPinPointing(false);
            // Zero means a single cell tap, which just unlocks the list; otherwise the batch
            // advances.
            if (pinPointTotal == 0) {
                isBusy = false;
                mappableAdapter.notifyDataSetChanged();
            } else {
                onPinPointDone(nearbyCustomer);
            }
        } else {
            nearbyRepository.updateAddressLocation(nearbyCustomer);
        }
    }

    @Override
    public void onCustomerPinPointFailed(String errorMessage, NearbyCustomer nearbyCustomer) {
        GATracker.trackError(String.format("Error pinpointing: %s",errorMessage));
        failedCount++;
        isBusy = false;
        nearbyCustomer.setBusyPinPointing(false);
        nearbyCustomer.setPinPointFailed(true);
        mappableAdapter.notifyDataSetChanged();
        // The failure is counted and shown on the cell either way; only a batch advances to the
        // next customer.
        if (pinPointTotal != 0) {
            onPinPointDone(nearbyCustomer);
        }
    }

    @Override
    public void onAccountLocationUpdated(NearbyCustomer nearbyCustomer) {
        nearbyCustomer.setBusyPinPointing(false);
        // Same branching as a failed locate: a single tap unlocks the list, a batch continues with
        // the next queued customer.
        if (pinPointTotal == 0) {
            isBusy = false;
            mappableAdapter.notifyDataSetChanged();
        } else {
            onPinPointDone(nearbyCustomer);
        }
    }

    @Override
    public void onAccountLocationError(String errorMessage) {
        isBusy = false;
        mappableAdapter.notifyDataSetChanged();
        // In a batch the overlay is hidden here while pinPointTotal keeps its value.
        if (pinPointTotal != 0) {
            hidePinPointOverlay();
        }
        GATracker.trackError(String.format("Error updating AccountLocation: %s",errorMessage));
    }

    /**
     * Shows the "Locate All" button and pushes the list down by 50 dp so the button sits above it.
     */
    private void showMapAllLayout() {
        mapAllButton.setVisibility(View.VISIBLE);
        int top = (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        Utilities.dpToPx(top, getContext());
        int padding = (int) getResources().getDimension(R.dimen.activity_vertical_margin);
        Utilities.dpToPx(padding, getContext());
        ListView list = getListView();
        ViewGroup.MarginLayoutParams p =
                (ViewGroup.MarginLayoutParams) list.getLayoutParams();
        // Only the top margin changes; left and right margins are preserved and the bottom is
        // forced to zero.
        p.setMargins(p.leftMargin, Utilities.dpToPx(50, getContext()), p.rightMargin, 0);
        list.setLayoutParams(p);

    }

    /**
     * Hides the button and resets the list's top margin to zero.
     */
    private void hideMapAllLayout() {
        mapAllButton.setVisibility(View.GONE);
        int padding = (int) getResources().getDimension(R.dimen.activity_vertical_margin);
        Utilities.dpToPx(padding, getContext());
        int top = (int) getResources().getDimension(R.dimen.activity_vertical_margin);
        Utilities.dpToPx(top, getContext());
        ListView list = getListView();
        ViewGroup.MarginLayoutParams p =
                (ViewGroup.MarginLayoutParams) list.getLayoutParams();
        p.setMargins(p.leftMargin, 0, p.rightMargin, 0);
        list.setLayoutParams(p);

    }

    /**
     * Removing by object relies on the callback returning the same customer instance that was
     * queued.
     */
    private void onPinPointDone(NearbyCustomer nearbyCustomer) {
        nearbyQueue.remove(nearbyCustomer);
        // Progress is the finished share of the batch: total 4 with 3 still queued gives (4 - 3) /
        // 4 * 100 = 25.
        int percentage =
                (int) ((((float) pinPointTotal - nearbyQueue.size()) / pinPointTotal) * 100f);
        progressBar.setProgress(percentage);

        // Customers are processed strictly one after another: the next request starts only after
        // the previous one has finished.
        if (nearbyQueue.size() > 0)
            nearbyRepository.pinPointCustomer(nearbyQueue.get(0));
        else {

            GATracker.trackEvent(getScreenName(), "PinpointAllDone", String.format("%d", pinPointTotal - failedCount), 0);
            GATracker.trackEvent(getScreenName(), "PinpointAllFailed", String.format("%d", failedCount), 0);

            hidePinPointOverlay();
            isBusy = false;
            mappableAdapter.notifyDataSetChanged();
            Utilities.showToast(getActivity(),
                    String.format("%d locations pinpointed successfully and %d locations failed",
                            pinPointTotal - failedCount, failedCount));
            // Resetting to zero returns the location callbacks to single-tap handling.
            pinPointTotal = 0;
        }
    }

    private void showPinPointOverlay() {
        overlayLayout.setVisibility(View.VISIBLE);
        // Pull-to-refresh and the action bar are disabled while the batch runs and restored by
        // hidePinPointOverlay.
        getPullToRefreshLayout().setEnabled(false);
        getActionBar2().hide();
    }

    private void hidePinPointOverlay() {
        overlayLayout.setVisibility(View.GONE);
        getPullToRefreshLayout().setEnabled(true);
        getActionBar2().show();
    }

    private void setupNavigation() {
        // The My/Recent drop-down needs server version 259.0 or higher; older servers always get
        // the recent account list.
        if (ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion() >= 259.0) {
            SortingDropDownListAdapter navAdapter = new SortingDropDownListAdapter(getMainActivity(),
                    Translator.getInstance().translate("9", "Accounts"), sortOptions);
            getActionBar2().setListNavigationCallbacks(navAdapter, navigationListener);
            getActionBar2().setDisplayShowTitleEnabled(false);
            getActionBar2().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

            if (getMainActivity() != null)
                getMainActivity().clearSearchItem();

            // The stored preference decides the initial mode and the selected drop-down item.
            showMyAccounts = getSettings().getShowMyAccounts();
            getActionBar2().setSelectedNavigationItem(showMyAccounts ? 0 : 1);
        } else {
            showMyAccounts = false;
        }
    }

    @Override
    public boolean onBackTapped(boolean animate) {
        boolean res = false;

        // During a search the back tap is consumed here and not passed to the base class.
        if (isSearching) {
            GATracker.trackEvent(getScreenName(), "CancelTapped", null, 0);
            res = true;
        } else
            res = super.onBackTapped(animate);

        return res;
    }
}
