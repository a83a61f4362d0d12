/*
 * Lists employees page by page: recent persons by default, or search results after a query is
 * submitted, with pull-to-refresh and loading of the next page as the user scrolls near the end.
 * Requests go to PersonRepository, which calls back into onPersonListReceived or
 * onPersonListError. The flags loading, refreshing, endOfList and searching decide whether a
 * response replaces or extends the shared people list and whether another page may be asked for.
 * With a selection listener set, tapping a person hands it back and leaves the screen instead of
 * opening its card.
 */
package com.selvarel.synergy.core.activities.people;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.people.Person;
import com.selvarel.synergy.core.repositories.PersonRepository;
import com.selvarel.synergy.core.repositories.interfaces.IPersonListCallback;

import java.util.ArrayList;

public class PeopleListFragment extends BaseListFragment implements AbsListView.OnScrollListener, SearchView.OnQueryTextListener, 
	RefreshListener, IPersonListCallback
{

	private PeopleListAdapter adapter;
	
	private PersonRepository personRepository;
	
	private String searchQuery;
	private SearchView searchView;
	
	private boolean searching;
	private boolean refreshing;
	private boolean endOfList;
	private boolean loading;
	private boolean started = false;
	
	private TextView searchText;
	
	private ArrayList<Person> people;
	

	private PeopleListSelectionListener selectionListener;
	
	/**
	 * Starting with both loading and endOfList true stops onScroll from asking for a page before
	 * the first response arrives.
	 */
	public PeopleListFragment() {
		super();
		loading = true;
		endOfList = true;
	}
	
	/**
	 * Setting refreshing makes the next response replace the list rather than append to it.
	 * Clearing endOfList lets paging resume.
	 */
	private void reload() {
		getPullToRefreshLayout().setRefreshing(true);
		endOfList = false;
		loading = true;
		personRepository.loadRecentPersons();
		refreshing = true;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Person selectedPerson = adapter.getItem(position);
		MainActivity mainActivity = getMainActivity();
		if (mainActivity != null) {
			if (selectionListener != null) {
				GATracker.trackEvent(getScreenName(), "ItemSelected", null, 0);
				selectionListener.onPersonSelected(selectedPerson);
				mainActivity.goBack();
			} else {
				GATracker.trackEvent(getScreenName(), "ItemTapped", null, 0);
				
				PersonCardFragment cardFragment = new PersonCardFragment();
				cardFragment.setResourceId(selectedPerson.getId());
				mainActivity.onNavigate(cardFragment, "PersonCard");
			}
		}		
	}

	@Override
	public void onPersonListError(String error) {
		GATracker.trackError(String.format("Error while retrieving person: %s", error));
		getPullToRefreshLayout().setRefreshComplete();
		loading = false;
		hideFooter();
	}

	@Override
	public void onPersonListReceived(ArrayList<Person> personList) {
		getPullToRefreshLayout().setRefreshComplete();
		// A short page marks the end. With a page size of 20, a response of 13 people sets
		// endOfList and stops paging, while exactly 20 allows another request.
		endOfList  = personList.size() < getResources().getInteger(R.integer.page_size);
		
		// On a refresh the old rows are dropped and the list scrolls to the top. The empty-state
		// view shows only when a refresh returns nobody.
		if (refreshing) {
			people.clear();
			getListView().smoothScrollToPosition(0);
			if (personList.isEmpty()) {
				setNoDataVisible(true);
			} else {
				setNoDataVisible(false);
			}
		} else {
			setNoDataVisible(false);
		}
		
		if (!personList.isEmpty()) {
			people.addAll(personList);
			adapter.notifyDataSetChanged();
		}
		loading = false;
		hideFooter();
	}

	/**
	 * While a search is active, the back action is consumed here and the base handler is not
	 * called.
	 */
	@Override
	public boolean onBackTapped(boolean fromButton) {
		if (searching) {
			GATracker.trackEvent(getScreenName(), "CancelTapped", null, 0);
			return true;
		}
		return super.onBackTapped(fromButton);
	}

	@Override
	public void onRefresh() {
		reload();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(adapter);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setScreenName("EmployeesList");
		super.onCreate(savedInstanceState);
		
		// The flag is reset on each create, so onStart reloads once for a new instance but not
		// when the fragment merely starts again.
		started = false;
		people = new ArrayList<>();
		
		adapter = new PeopleListAdapter(getActivity(), R.layout.cell_doubleline_image, people);
		
		personRepository = new PersonRepository(this);
		
		setShowRefreshButton(true);
		setShowFooter(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		MenuItem item = getMainActivity().inflateSearchMenu(inflater, menu);
		searchView = (SearchView)item.getActionView();
		searchView.setQueryHint(Translator.getInstance().translate("8788", "Search"));
		
		item.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem menuItem) {
				GATracker.trackEvent(getScreenName(), "SearchTapped", null, 0);
				return true;
			}
			
			@Override
			public boolean onMenuItemActionCollapse(MenuItem menuItem) {				
				// Closing search drops the results and asks for recent persons again, which then
				// fill the emptied list.
				searching = false;
				people.clear();
				personRepository.loadRecentPersons();
				adapter.notifyDataSetChanged();
				return true;
			}
		});
		
		item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchView.setOnQueryTextListener(this);
		
		// The search field's inner views are found by their framework id names. This code expects
		// all three to exist in the platform SearchView layout.
		int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		View searchPlateView = searchView.findViewById(id);
		searchPlateView.setBackgroundResource(R.drawable.textview_white);
		
		id = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
		ImageView close = (ImageView)searchView.findViewById(id);
		close.setImageDrawable(close.getResources().getDrawable(R.drawable.ic_action_backspace_normal));
		
		id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
		searchText = (TextView)searchView.findViewById(id);
		searchText.setHintTextColor(getResources().getColor(R.color.TextSubtle));
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);		
		// When the menu is rebuilt during a search, the search view reopens with the last
		// submitted query without submitting it again. Focus is cleared so the keyboard stays
		// down.
		if (searching) {
			if (getMainActivity() != null && getMainActivity().getSearchItem() != null) {
				getMainActivity().getSearchItem().expandActionView();
			}
			if (searchQuery != null) {
				searchView.setQuery(searchQuery, false);
			}
			searchView.clearFocus();
		}
	}
	
	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		GATracker.trackEvent(getScreenName(), "SearchSubmitted", null, 0);		
		// The list is cleared at once, so the search response only adds rows. Setting loading
		// blocks paging until that response arrives.
		loading = true;
		searching = true;
		searchQuery = query;
		people.clear();
		adapter.notifyDataSetChanged();
		
		getPullToRefreshLayout().setRefreshing(true);
		
		personRepository.searchPersons(query);

		if (getActivity().getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
		return false;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page when a full page is shown and the end of the list is within 7 items
        boolean loadMore =
        		people.size() >= getResources().getInteger(R.integer.page_size) && 
        		firstVisibleItem + visibleItemCount >= totalItemCount - 7;
        // For example, with 40 rows, the first visible at 30 and 5 visible, 35 >= 33, so a page is
        // requested if nothing is loading and the end is not reached.
        if(loadMore && !loading && !endOfList)
        {
        	loading = true;
        	showFooter();
        	// Cleared so the next page is appended instead of replacing the list.
        	refreshing = false;

        	// Page number for tracking: with a page size of 20 and 40 rows, 40 / 20 + 1 gives page
        	// 3.
        	String val = String.format("%d", (int)(totalItemCount / getResources().getInteger(R.integer.page_size)) + 1 );

    		GATracker.trackEvent(getScreenName(), "GetNextPage", val, 0);

        	if (searching) {
        		// Uses the stored searchQuery of the submitted search, not the text currently in the search field.
        		personRepository.loadMoreSearchResults(searchQuery);
        	} else {
        		personRepository.loadMoreRecentPersons();
        	}
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {		
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!started) {
			reload();
		}
		started = true;
		setActionBarTitle(Translator.getInstance().translate("8557","Employees"));
	}
	
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Attached once the list view exists; without this listener no further pages would load.
		getListView().setOnScrollListener(this);
	}
	
	public void setListSelectionListener(PeopleListSelectionListener listener) {
		selectionListener = listener;
	}

}
