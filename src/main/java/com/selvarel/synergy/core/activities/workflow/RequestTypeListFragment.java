/*
 * Lists request types grouped by category with a search box, and opens a RequestLoaderFragment for
 * the tapped type. The first onStart calls loadRequestTypes, which asks WorkflowRepository for the
 * full type list and, in modes 0 and 1, for a recently used list. The two callbacks set
 * categoriesLoaded and recentLoaded, and showResultsIfReady fills the adapter only once every list
 * the mode needs has arrived. Typing in the search box re-filters the loaded categories into a new
 * adapter list. The setters for mode, copy request, prefill data and origin have to be called
 * before the fragment starts, because they are read on start and on tap.
 */
package com.selvarel.synergy.core.activities.workflow;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.workflow.PrefillDataItem;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.model.workflow.RequestType;
import com.selvarel.synergy.core.model.workflow.RequestTypeCategory;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IRequestTypeListCallback;

import java.util.ArrayList;
import java.util.List;

/** 
 * Show the request types ordered by category
 */
public class RequestTypeListFragment extends BaseListFragment implements RefreshListener, IRequestTypeListCallback {
    private NeedsRefreshListener refreshListener;
    
    // Repository for downloading and storing data
    private WorkflowRepository workflowRepository;

    // Control resources
    private RequestTypeListAdapter adapter;
    
    // Request types being displayed
    private List<RequestTypeCategory> categories;
    /**
     * Shown above the full categories; the recently used lists are filled by
     * onRequestTypeCategoriesReceived. Both lists are created once in onCreate and refilled in
     * place.
     */
    private List<RequestTypeCategory> recentCategories;
    /**
     * Cleared in loadRequestTypes and set by the callbacks; together with recentLoaded they gate
     * filtering, the clear button and showing results.
     */
    private boolean categoriesLoaded;
    private boolean recentLoaded;
    
    // Request mode
    private int requestTypeMode;

    // Request to clone
    private Request copyRequest;
    
    // Prefilling parameters
    private List<PrefillDataItem> prefillData;

    // Search box controls
    private EditText searchBox;
    private ImageButton clearButton;
    /**
     * Selects the back screen passed to the loader: 1 for the inbox, 2 for the calendar, anything
     * else for this list.
     */
    private int comingFrom;
    /**
     * Keeps onStart from reloading when the fragment is shown again, for example after returning
     * from the loader; a manual refresh still reloads.
     */
    private boolean loadedOnce = false;

    /**
     * Create new instance
     */
    public RequestTypeListFragment() {
        super();
    }

    /**
     * Find requestTypeCategory with description in list of categories
     */
    private static RequestTypeCategory findCategory(List<RequestTypeCategory> categories, String description) {
        // Case-insensitive lookup that returns the first match, or null when no description
        // matches.
        RequestTypeCategory category = null;
        
        for (RequestTypeCategory item : categories) {
            if (item.getCategoryDescription().equalsIgnoreCase(description)) {
                category = item;
                break;
            }
        }
        
        return category;
    }
    
    /**
     * Hides a virtual keyboard if shown
     */
    private void hideKeyboard() {
        // Relies on getView() being non-null, so it works only while the fragment's view exists.
        InputMethodManager inputManager = (InputMethodManager) getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
    
    /**
     * Filter displayed request types
     * @param queryText Query text used for filtering. The query is matched on description and/or request type numeric.
     */
    private void filterRequestTypes(final String queryText) {
        // Only filter if all data has been retrieved
        if (!categoriesLoaded || (!recentLoaded && requestTypeMode != 2)) return;

        String currentQuery;
        // An empty query restores the unfiltered list with its recent section. A query of only
        // spaces goes to the else branch instead: it trims to "", every description contains "",
        // and all types show without the recent section.
        if (queryText.isEmpty()) {
 
            if (recentCategories != null && categories != null) {
                adapter.updateItems(recentCategories, categories);
            }
        }
        else {
            // Clean up the current searchstring
            currentQuery = queryText.trim().toLowerCase();
            
            List<RequestTypeCategory> filteredList = new ArrayList<>();
            RequestTypeCategory filteredCategory;
            String currentStringRequestType;
            String reqCurrentStringLowCase;
            for (RequestTypeCategory category : categories) {
                for (RequestType item : category.getRequestTypes()) {
                    // Match the query against the code and the description of the requesttype
                    currentStringRequestType = String.format("%d", item.getRequestType());
                    if (currentStringRequestType.equals(currentQuery)) {
                        // Request type code matches
                        filteredCategory = findCategory(filteredList, category.getCategoryDescription());
                        if (filteredCategory == null) {
                            filteredCategory = new RequestTypeCategory();
                            
                            filteredCategory.setCategoryDescription(category.getCategoryDescription());
                            filteredList.add(filteredCategory);
                        }
                        
                        filteredCategory.getRequestTypes().add(item);
                    } 
                    else {
                        reqCurrentStringLowCase = item.getRequestTypeDescription().toLowerCase();
                        if (reqCurrentStringLowCase.contains(currentQuery)) {
                            // Request type description matches
                            filteredCategory = findCategory(filteredList, category.getCategoryDescription());
                            if (filteredCategory == null) {
                                filteredCategory = new RequestTypeCategory();
                                
                                filteredCategory.setCategoryDescription(category.getCategoryDescription());
                                filteredList.add(filteredCategory);
                            }
                            
                            filteredCategory.getRequestTypes().add(item);
                        }
                    }
                }
            }
            
            // Passing null as the first argument hides the recent section while a search is
            // active.
            adapter.updateItems(null, filteredList);
        }
    }
    
    /**
     * (re)load request types. This is also called when the 'refresh' button is tapped in the action bar.
     */
    private void loadRequestTypes() {
        getPullToRefreshLayout().setRefreshing(true);
        
        // Disable the searchbox (will be enabled again once data is returned)
        searchBox.setEnabled(false);
        // Resetting both flags keeps old results and filtering out of the way until the new
        // responses arrive.
        categoriesLoaded = false;
        recentLoaded = false;
                            
        // Start loading the request types
        workflowRepository.loadRequestTypes(requestTypeMode);
        // Mode 1 (appointments) asks for suggestions with true, mode 0 with false; mode 2 requests
        // none, so recentLoaded stays false and completeness depends on categoriesLoaded alone.
        if (requestTypeMode == 1) {
            // For appointments, also load the suggested types
            workflowRepository.loadRecentlyUsedRequestTypes(true);
        } 
        else if (requestTypeMode == 0) {
            // For new requests, load the 'mostlikely types' list
            workflowRepository.loadRecentlyUsedRequestTypes(false);
        }
    }

    /**
     * Show some error status
     */
    private void showLoadError(String error) {
        // The error text is not displayed; only the spinner stops. The flags stay false, so the
        // search box remains disabled until a later refresh succeeds.
        getListView().smoothScrollToPosition(0);
        getPullToRefreshLayout().setRefreshComplete();
    }

    /**
     * If fully loaded, add results to adapter
     */
    private void showResultsIfReady() {
        
        // Mode 2 only loads the categories, the other modes also the suggested types
        boolean completeSet = this.requestTypeMode == 2 ? categoriesLoaded : categoriesLoaded && recentLoaded;

        // Example: in mode 0, with the type list in but the recent list still pending, completeSet
        // is false and nothing is shown yet.
        if (completeSet) {
            searchBox.setEnabled(true);

            adapter.updateItems(recentCategories, categories);
            getListView().smoothScrollToPosition(0);
            // Stop the refresh indicator of the baseListFragment
            getPullToRefreshLayout().setRefreshComplete();

            // The slide-in animation runs each time a complete set is shown, including after a
            // refresh.
            Animator a = AnimatorInflater.loadAnimator(getContext(), R.animator.slidefromright);

            a.setTarget(getListView());
            a.start();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        hideKeyboard();
        GATracker.trackEvent(getScreenName(), "ItemTapped", null, 0L);

        // Determine the MainActivity
        MainActivity mainActivity = getMainActivity();
        // Open the request type selected
        RequestTypeListAdapter.RequestTypeListItem listItem = adapter.getListItem(position);
        RequestLoaderFragment fragment = new RequestLoaderFragment();
        fragment.setNeedsRefreshListener(refreshListener); 
        
        // Relate to appropriate backstack
        switch (comingFrom) {
            // The third argument becomes the loader's backScreen; setBacktoScreen below sets the
            // fragment id the loader passes as its back target.
            case 1: fragment.setRequestTypeWithCopy(listItem.getRequestType(), copyRequest, "InboxListFragment"); break;
            case 2: fragment.setRequestTypeWithCopy(listItem.getRequestType(), copyRequest, "CalendarListFragment"); break;
            default: fragment.setRequestTypeWithCopy(listItem.getRequestType(), copyRequest, "RequestTypeListFragment"); break;
        }
        
        fragment.setBacktoScreen("RequestTypeListFragment");
        // Prefill data is passed only when non-empty, the same check the loader applies before
        // prefilling.
        if(prefillData != null && prefillData.size() > 0) {
            fragment.setPrefillData(prefillData);
        }

        mainActivity.onNavigate(fragment, fragment.getFragmentName());
    }

    @Override
    public void onRequestTypeCategoriesError(String errorDescription) {
        showLoadError(errorDescription);
    }
    
    @Override
    public void onRequestTypeListReceived(List<RequestTypeCategory> annPossibleRequestTypes) { 
        // A null response leaves an empty type list rather than a null one, so filterRequestTypes
        // can still iterate it.
        categories.clear();
        if (annPossibleRequestTypes != null) {
            categories.addAll(annPossibleRequestTypes);
        }
        
        if (searchBox != null){
            // Clearing the text fires afterTextChanged, but categoriesLoaded is still false at
            // that point, so filtering returns at once and showResultsIfReady fills the list.
            searchBox.setText("");
        }

        categoriesLoaded = true;
        showResultsIfReady();
    }

    @Override
    public boolean onBackTapped(final boolean acceptedListener) {
        hideKeyboard();
        return super.onBackTapped(acceptedListener);
    }

    @Override
    public void onRequestTypeListError(String errorDescription) {
        showLoadError(errorDescription);
        // Besides the UI handling, the failure is reported to analytics.
        GATracker.trackError("Failed to retrieve request types.");
    }

    @Override
    public void onRequestTypeCategoriesReceived(List<RequestTypeCategory> annMightLikeRequestTypes) {
        // A null response leaves the recent list empty, so the list shows only the full
        // categories.
        recentCategories.clear();
        if (annMightLikeRequestTypes != null) {
            recentCategories.addAll(annMightLikeRequestTypes);
        }

        recentLoaded = true;
        showResultsIfReady();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and the refresh button reload both lists regardless of loadedOnce.
        loadRequestTypes();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The screen name is set before super.onCreate, which can then use it.
        setScreenName("RequestTypeList");
        super.onCreate(savedInstanceState);
        loadedOnce = false;

        workflowRepository = new WorkflowRepository(this);
        
        // Created once here and only cleared and refilled afterwards, so the callbacks never see
        // null lists.
        categories = new ArrayList<>();
        recentCategories = new ArrayList<>();
        
        adapter = new RequestTypeListAdapter(getActivity());
        setListAdapter(adapter);
        setShowRefreshButton(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.request_type_list_fragment, container, false);
        
        // Define the searchbox and clear-button parameters
        searchBox = (EditText)rootView.findViewById(R.id.searchbox);
        searchBox.setHint(Translator.getInstance().translate("8788", "Search"));
        // When a character is typed in the searchfield, start filtering the displayed items
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change, including the reset in onRequestTypeListReceived, goes through
                // filtering.
                filterRequestTypes(s.toString());
            }
        });
        
        clearButton = (ImageButton)rootView.findViewById(R.id.btnClear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only handle button-clicks if the list has loaded initially
                if (searchBox != null && categoriesLoaded && (recentLoaded || requestTypeMode == 2)) {
                    // Clear the text
                    searchBox.setText("");
                    // Hide the keyboard
                    hideKeyboard();
                }
            }
        });
        
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // requestTypeMode is read here on the first start, so setRequestTypeMode has to be called
        // before the fragment is shown.
        if(!loadedOnce)
            loadRequestTypes();

        loadedOnce = true;
        
        String reqTypeTitleTranslationKey;
        // Mode 0 and any unknown mode keep the "New request" title; modes 1 and 2 override it
        // below.
        reqTypeTitleTranslationKey = Translator.getInstance().translate("36666", "New request");
        
        switch(requestTypeMode) {
            case 1:
                reqTypeTitleTranslationKey = Translator.getInstance().translate("41582", "New Appointment");
                break;
                
            case 2:
                reqTypeTitleTranslationKey = Translator.getInstance().translate("37771", "Non-Project hours");
                break;

            default:
                break;
        }
        
        setActionBarTitle(reqTypeTitleTranslationKey);
    }

    /**
     * Passed to each RequestLoaderFragment on tap; the loader merges its values into the new
     * request.
     */
    public void setCopyRequest(final Request copyRequest) {
        this.copyRequest = copyRequest;
    }
    
    public void setNeedsRefreshListener(NeedsRefreshListener listener){
        this.refreshListener = listener;
    }

    public void setPrefillData(final List<PrefillDataItem> prefillData) {
        this.prefillData = prefillData;
    }
    
    public void setRequestTypeMode(final int mode) {
        this.requestTypeMode = mode;
    }
    
    /**
     * Read in onListItemClick: 1 returns to the inbox, 2 to the calendar, anything else to this
     * list.
     */
    public void set_comingFrom(final int comingFrom) {
        this.comingFrom = comingFrom;
    }
}
