/*
 * Shows a paged, searchable list of contacts in one of three modes: recent contacts, an account's
 * contacts (setAccount) or an opportunity's contacts (setOpportunityData). The mode must be chosen
 * before the fragment is created. Loads and searches go through ContactRepository, which answers
 * through onContactListReceived or onContactListError. replaceOnLoad decides whether a result
 * replaces or extends the contacts list that the adapter shares. Scrolling near the bottom asks
 * for the next page, with isLoading and reachedEnd preventing overlapping or pointless requests. A
 * search swaps in its results, and collapsing the search view restores the list copied in
 * savedContacts. The mode flags and IDs are kept in the saved instance state.
 */
package com.selvarel.synergy.core.activities.contact;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.contact.ContactListItem;
import com.selvarel.synergy.core.repositories.ContactRepository;
import com.selvarel.synergy.core.repositories.interfaces.IContactListCallback;

import java.util.ArrayList;

public class ContactListFragment extends BaseListFragment implements AbsListView.OnScrollListener, SearchView.OnQueryTextListener, RefreshListener, IContactListCallback {
    
    /**
     * Set by a submitted query and cleared when the search view collapses. While set, paging
     * fetches search pages, Back is consumed, and the menu re-expands the search.
     */
    private boolean inSearch;
    protected ContactListAdapter adapter;
    private ArrayList<ContactListItem> contacts;
    /**
     * Supplied by setOpportunityData and shown on the first load instead of a repository request.
     */
    private ArrayList<ContactListItem> preloadedContacts;
    /**
     * A copy of the list taken when a menu item is selected and restored on collapse.
     * reloadContacts sets it to null so a fresh load is not overwritten by an old copy.
     */
    private ArrayList<ContactListItem> savedContacts;

    private ContactRepository repository;
    private SearchView searchView;
    private RadioGroup searchRadioGroup;
    private RadioButton searchMyButton;
    private RadioButton searchAllButton;
    private boolean searchAllScope;
    private TextView searchTextView;
    /**
     * Both start true so onScroll requests no page before the first result arrives.
     */
    private boolean isLoading = true;
    private boolean reachedEnd = true;
    protected Account account;

    private boolean started = false;
    private boolean forAccount = false;
    private boolean forOpportunity = false;
    private boolean useSearchOptions;
    private RelativeLayout searchOptionsContainer;
    private String searchQuery;
    private String opportunityId;
    /**
     * Holds the opportunityNames value from setOpportunityData and serves as the search scope in
     * opportunity mode.
     */
    private String contextId;
    /**
     * True for a first load or a search, so the result replaces the list. onScroll sets it to
     * false so a page is appended.
     */
    private boolean replaceOnLoad;

    /**
     * Starts a full reload that replaces the list, with the spinner shown and the search options
     * hidden. Which source is used depends on the mode flags.
     */
    private void reloadContacts(){
        savedContacts = null;
        getPullToRefreshLayout().setRefreshing(true);
        searchOptionsContainer.setVisibility(View.GONE);
        reachedEnd = false;
        isLoading = true;
        
        replaceOnLoad = true;
        if (forAccount)
            repository.loadContactsForAccount(account.get_id());
        else if (forOpportunity){
            // In opportunity mode the repository is asked only after the first start, or when
            // nothing was preloaded, and only with a non-empty ID. On the first start with
            // preloaded items, those items go straight to the result handler.
            if((started || preloadedContacts == null) && !Utilities.isNullOrEmpty(opportunityId))
                repository.loadContactsForOpportunity(opportunityId);
            else 
                onContactListReceived(preloadedContacts);
        }
        else
            repository.loadRecentContacts();
    }

    private void openNewContactCard() {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            ContactCardFragment fragment = new ContactCardFragment();
            fragment.setBacktoScreen("ContactCardFragment");
            fragment.setNeedsRefreshListener(this);
            fragment.setNewMode(true);
            
            // The new card is tied to the account only when one is set and its ID passes
            // Utilities.isEmpty2.
            if (account != null && !Utilities.isEmpty2(account.get_id()))
                fragment.setAccount(account);
            
            activity.onNavigate(fragment, "ContactCardFragment");
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        ContactListItem item = adapter.getItem(position);
       
        MainActivity activity = getMainActivity();
        if (activity != null) {
            if (inSearch)
                GATracker.trackTiming(getScreenName(), "ItemTapped", "fromSearch", 0);
            else
                GATracker.trackTiming(getScreenName(), "ItemTapped", null, 0);
            
            ContactCardFragment fragment = new ContactCardFragment();
            fragment.setNeedsRefreshListener(this);
            // Opportunity rows carry a separate opportunity contact ID, which is passed instead of
            // the item ID.
            fragment.setContactId(forOpportunity ? item.getOpportunityContactID() : item.getID());//Even if for Opportunity.therewill be contact-ids
            if (account != null && !Utilities.isEmpty2(account.get_id()))
                fragment.setAccount(account);

            if (Utilities.getViewMode(1) == 1)
                fragment.setIsSimpleMode(true); //from here, always open contact cards in simple mode if in simple mode
            activity.onNavigate(fragment, "ContactCard");
                       
            // put item at top of recent
            if (!forAccount) {
                // This also runs in opportunity mode and during search. No notifyDataSetChanged
                // follows, so the new order appears on the next refresh.
                contacts.remove(position);
                contacts.add(0, item);
            }
        }
    }

    public void setAccount(Account account) {
        this.useSearchOptions = false;
        this.forAccount = true;
        this.account = account;
    }

    @Override
    public void onContactListError(String message) {
        GATracker.trackException(String.format("Error while retrieving person: %s", message));
        getPullToRefreshLayout().setRefreshComplete();
        
        isLoading = false;
        // With initialLoadDone false, the next onStart reloads only if the fragment has not
        // started before.
        initialLoadDone = false;
        hideFooter();
    }

    @Override
    public void onContactListReceived(ArrayList<ContactListItem> items) {
        getPullToRefreshLayout().setRefreshComplete();
        
        //are we at the end yet?
        reachedEnd = items.size() < getResources().getInteger(R.integer.page_size);
        // A replacing load clears the list and scrolls to the top, and shows the empty state only
        // when no items came back. An appended page always hides the empty state.
        if (replaceOnLoad) {
            contacts.clear();
            getListView().smoothScrollToPosition(0);
            
            if (items.isEmpty())
                setNoDataVisible(true);
            else
                setNoDataVisible(false);
        } else {
            setNoDataVisible(false);
        }

        contacts.addAll(items);
        adapter.notifyDataSetChanged();
        
        initialLoadDone = false;
        isLoading = false;
        hideFooter();
    }

    /**
     * Must be called before the fragment is created. A null opportunityId together with a
     * preloaded list limits the first load to the preloaded items.
     */
    public void setOpportunityData(ArrayList<ContactListItem> items, String opportunityId, String opportunityNames) {
        this.useSearchOptions = false;
        this.forOpportunity = true;
        this.opportunityId = opportunityId;
        this.preloadedContacts = items;
        this.contextId = opportunityNames;
    }

    @Override
    public boolean onBackTapped(boolean overrideFromParent) {
        // While a search is active, Back is consumed here without leaving the screen.
        if (inSearch) {
            GATracker.trackTiming(getScreenName(), "CancelTapped", null, 0);
            return true;
        } else {
            return super.onBackTapped(overrideFromParent);
        }
    }

    @Override
    public void onRefresh() {
        reloadContacts();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built in onCreate and attached only here, once the list view exists.
        setListAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName("ContactList");
        super.onCreate(savedInstanceState);
        // preloadedContacts and contextId are not in the bundle, so after recreation they are null
        // and opportunity mode loads by opportunityId.
        if (savedInstanceState != null) {
            forOpportunity = savedInstanceState.getBoolean("IsForOpportunity");
            forAccount = savedInstanceState.getBoolean("IsForAccount");
            useSearchOptions = savedInstanceState.getBoolean("IsUsingSearchOptions");
            account = savedInstanceState.getParcelable("Account");
            opportunityId = savedInstanceState.getString("OpportunityID");
        }

        // A fresh or recreated fragment always reloads on its first onStart.
        started = false;
        contacts = new ArrayList<ContactListItem>();
        adapter = new ContactListAdapter(getActivity(), contacts);
        adapter.setIsForAccount(forAccount);
        adapter.setIsForOpportunity(this.forOpportunity);
        repository = new ContactRepository(this);
        
        setShowRefreshButton(true);
        // Opportunity lists get no footer, and outside search onScroll never pages them.
        if (!forOpportunity)
            setShowFooter(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The New Contact item uses Menu.FIRST as its ID, and onOptionsItemSelected skips that ID
        // when deciding whether to show the search options.
        if (!forOpportunity) {

            menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, Translator.getInstance().translate("25204", "New Contact"))
                    .setIcon(R.drawable.ic_action_add)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            GATracker.trackTiming(getScreenName(), "AddTapped", null, 0);
                            openNewContactCard();
                            return true;
                        }
                    }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        MenuItem searchItem = getMainActivity().inflateSearchMenu(inflater, menu);

        searchView = (SearchView) searchItem.getActionView();
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            // Leaving search empties the list and restores the copy, if one was taken, before
            // notifying the adapter.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                inSearch = false;
                adapter.setShowOpportunityNames(false);
                contacts.clear();

                searchOptionsContainer.setVisibility(View.GONE);

                if (savedContacts != null) {
                    GATracker.trackTiming(getScreenName(), "BackTapped", null, 0);

                    if (savedContacts.isEmpty())
                        setNoDataVisible(true);
                    else
                        setNoDataVisible(false);

                    contacts.addAll(savedContacts);
                    savedContacts = null;
                }

                adapter.notifyDataSetChanged();
                return true;
            }
        });
        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        searchView.setOnQueryTextListener(this);
        
        // Internal SearchView children are found by their platform ID names so they can be
        // restyled.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        searchView.findViewById(searchPlateId).setBackgroundResource(R.drawable.textview_white);
        
        
        int searchCloseId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButton = (ImageView) searchView.findViewById(searchCloseId);
        closeButton.setImageDrawable(closeButton.getResources().getDrawable(R.drawable.ic_action_backspace_normal));
        
        int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        searchTextView = (TextView) searchView.findViewById(searchTextId);
        searchTextView.setHintTextColor(getResources().getColor(R.color.TextSubtle));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        searchOptionsContainer = (RelativeLayout) rootView.findViewById(R.id.container_browser_search);
        searchRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_browser_search);
        searchRadioGroup.check(R.id.radio_search1);
        searchAllButton = (RadioButton) rootView.findViewById(R.id.radio_search1);
        searchMyButton = (RadioButton) rootView.findViewById(R.id.radio_search2);
        // This runs after setAccount or setOpportunityData, so only account mode keeps the search
        // options off. Opportunity mode ends up with them on.
        if (!forAccount)
            useSearchOptions = true;
            
        String translation1 = Translator.getInstance().translate("41558", "Search my for '{0}'");
        // The placeholder is removed so the buttons read without a query until text is typed.
        translation1 = translation1.replace("{0}", "");
        searchMyButton.setText(translation1);
        
        String translation2 = Translator.getInstance().translate("41559", "Search all for '{0}'");
        translation2 = translation2.replace("{0}", "");
        searchAllButton.setText(translation2);
        
        
      
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        GATracker.trackTiming(getScreenName(), "SearchTapped", null, 0);

        // save a copy of the contacts for onMenuItemActionCollapse
        savedContacts = new ArrayList<ContactListItem>();
        // This is a separate copy, so clearing contacts when a search is submitted does not change
        // it.
        savedContacts.addAll(contacts);

        // The scope options appear for every item except the New Contact item and the item with ID
        // 99.
        if (useSearchOptions && item.getItemId() != Menu.FIRST && item.getItemId() != 99)
            searchOptionsContainer.setVisibility(View.VISIBLE);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // When the menu is rebuilt during a search, the search item is expanded again and the last
        // query restored without being resubmitted (false), and the scope options are hidden.
        if (inSearch) {
            if (getMainActivity()  != null && getMainActivity().getSearchItem() != null)
                getMainActivity().getSearchItem().expandActionView();
                
            if (searchQuery != null) 
                searchView.setQuery(searchQuery, false);
            
            searchView.clearFocus();
            searchOptionsContainer.setVisibility(View.GONE);
        }
    }
    
    @Override
    public boolean onQueryTextChange(String newText) {
        // The my/all options appear while typing only after a search has been submitted. Before
        // that, only the button labels are updated with the text.
        if (inSearch && useSearchOptions)
            searchOptionsContainer.setVisibility(View.VISIBLE);
        
        String translation1 = Translator.getInstance().translate("41558", "Search my for '{0}'");
        translation1 = translation1.replace("{0}", newText);
        searchMyButton.setText(translation1);
        
        String translation2 = Translator.getInstance().translate("41559", "Search all for '{0}'");
        translation2 = translation2.replace("{0}", newText);
        searchAllButton.setText(translation2);
        
        
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Switches to search mode and clears the list at once, then asks the repository for
        // results. The scope is the account ID in account mode, contextId in opportunity mode, and
        // otherwise the checked radio button.
        isLoading = true;
        replaceOnLoad = true;
        inSearch = true;
        adapter.setShowOpportunityNames(true);
        searchQuery = newText;
        
        contacts.clear();
        searchOptionsContainer.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        getPullToRefreshLayout().setRefreshing(true);
        GATracker.trackTiming(getScreenName(), "SearchSubmitted", null, 0);
        
        if (forAccount)
            repository.searchContacts(newText, account.get_id());
        else if (forOpportunity)
            repository.searchContacts(newText, contextId);
        else {
            // The scope is remembered so onScroll asks for further pages with the same my/all
            // choice.
            searchAllScope = searchAllButton.isChecked();
            repository.searchContacts(newText, searchAllScope);
        }
        
        // hide the keyboard; it comes up again once the user touches the my/all buttons
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IsForAccount", forAccount);
        outState.putBoolean("IsForOpportunity", forOpportunity);
        outState.putParcelable("Account", account);
        outState.putBoolean("IsUsingSearchOptions", useSearchOptions);
        outState.putString("OpportunityID", opportunityId);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible row is within 7 of the end. For example, first 40, visible 10
        // and total 57 give 50 >= 50.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount - 7;

        // Paging requires at least one full page already loaded, no request in flight, no short
        // page seen yet, and not opportunity mode unless searching.
        if (contacts.size() >= getResources().getInteger(R.integer.page_size) && loadMore && !isLoading && !reachedEnd
                && (inSearch || !forOpportunity)) {
            isLoading = true;
            showFooter();
            
            replaceOnLoad = false;
            // Only a label for the tracking call: total / page_size + 1. For example, 40 rows with
            // a page_size of 20 give "3".
            String pageSize = String.format("%d", totalItemCount / getResources().getInteger(R.integer.page_size) + 1);
            GATracker.trackTiming(getScreenName(), "GetNextPage", pageSize, 0);
            if (inSearch) {
                if (forAccount)
                    repository.loadNextContactSearch(searchQuery, account.get_id());
                else if (forOpportunity)
                    repository.loadNextContactSearch(searchQuery, contextId);
                else
                    repository.loadNextContactSearch(searchQuery, searchAllScope);
            } else {
                if (forAccount)
                    repository.loadNextContacts();
                else 
                    repository.loadNextRecentContacts();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // Reloads on the first start, or whenever initialLoadDone is true. Both result callbacks
        // set it back to false.
        if (initialLoadDone || !started)
            reloadContacts();

        started = true;
        setActionBarTitle(Translator.getInstance().translate("291", "Contacts"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this listener onScroll never runs and no further pages are requested.
        getListView().setOnScrollListener(this);
    }

}
