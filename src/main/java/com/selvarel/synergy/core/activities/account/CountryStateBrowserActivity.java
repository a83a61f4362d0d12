/*
 * Lists the states of one country, given by the CountryCode extra, and returns the chosen row to
 * the activity that started it. onCreate reads the code and sets up the list, adapter and footer,
 * and onStart attaches the adapter and requests the states once through AccountRepository. The
 * answers arrive in onCountryStateListReceived or onCountryStateListError, which hide the footer.
 * A submitted query clears the list and asks for matching states of the same country. Collapsing
 * the search view puts back the full list saved in unfilteredRows. Because rows is the adapter's
 * list, every change to it is followed by notifyDataSetChanged.
 */
package com.selvarel.synergy.core.activities.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseActivity;
import com.selvarel.synergy.core.activities.workflow.BrowserListAdapter;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.BrowserRowResult;
import com.selvarel.synergy.core.repositories.AccountRepository;
import com.selvarel.synergy.core.repositories.interfaces.ICountryStateListCallback;

import java.io.Serializable;
import java.util.ArrayList;

public class CountryStateBrowserActivity extends BaseActivity implements SearchView.OnQueryTextListener, ICountryStateListCallback,Serializable {
    	
	private ListView listView;
	private BrowserListAdapter adapter;
	private AccountRepository accountRepository;
	private ArrayList<BrowserRowResult> rows;
	private ArrayList<BrowserRowResult> unfilteredRows;
	private View footerView;
	private SearchView searchView;
	private boolean searchMode;
	private MenuItem searchMenuItem;
	private RelativeLayout searchContainer;
	/**
	 * Read from the CountryCode extra in onCreate and passed to both the first load and every
	 * search; it stays null when the intent carries no extras or lacks that key.
	 */
	private String countryCode;
	/**
	 * Makes onStart load the states only once per instance; onCreate clears it, so a recreated
	 * activity requests them again.
	 */
	private boolean dataLoaded = false;
	
	private void loadStates() {
		dataLoaded = true;
		accountRepository.loadCountryStates(countryCode);
	}
	
	private void setSearchHint() {
		Translator translator = Translator.getInstance();
		searchView.setQueryHint(translator.translate("8788", "Search"));
	}
	
	//Country states list callback
	@Override
	public void onCountryStateListError(String message) {
		Utilities.showToast(this, message);
		footerView.setVisibility(View.GONE);
	}

	/**
	 * Only rows that arrive while searchMode is false replace the full-list copy. Example: 50
	 * states loaded first are copied, a search that yields 2 states leaves the copy at 50, and
	 * collapsing the search view shows all 50 again.
	 */
	@Override
	public void onCountryStateListReceived(ArrayList<BrowserRowResult> newRows) {
		setSearchHint();
		
		// Rows are appended, so an empty answer leaves the list as it was, and the footer is
		// hidden in both cases.
		if(!newRows.isEmpty()) {
			rows.addAll(newRows);
			if(!searchMode){
				unfilteredRows = new ArrayList<BrowserRowResult>(rows);
			}
			adapter.notifyDataSetChanged();
		}
		footerView.setVisibility(View.GONE);
	}
	
	//Selecting an item
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
		public void onItemClick(AdapterView<?> parent, View clickedView,
				int position, long id) {
        	// retrieve current state from list item
			BrowserRowResult item = (BrowserRowResult)adapter.getItem(position);
			
			// The selected row is returned under the NewBrowserData extra with RESULT_OK; the home
			// button finishes without a result.
			Intent i = new Intent();
			i.putExtra("NewBrowserData", item);
	    	setResult(RESULT_OK, i);
	    	finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When a PIN is configured, FLAG_SECURE blocks screenshots and non-secure displays of this
		// window.
		if(getSettings().getPincode().length() > 0) {
			getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
		}
		
		setScreenName("CountryStateBrowser");
		setContentView(R.layout.list_fragment);
		
		int row_resource = R.layout.cell_doubleline;
		
		// Initialize action bar
		if(actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			Translator translator = Translator.getInstance();
			actionBar.setTitle(translator.translate("8999", "Select"));
		}

		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null) {
			countryCode = bundle.getString("CountryCode");
		}
		
		// initialize account repository
		accountRepository = new AccountRepository(this);
		
		// initialize list adapter
    	rows = new ArrayList<BrowserRowResult>();
    	adapter = new BrowserListAdapter(this, row_resource, rows);
		
    	listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(itemClickListener);
		
		// initialize footer view, hidden once the data has been received
		footerView = getLayoutInflater().inflate(R.layout.list_footer, null);
		// The footer shows until the first answer or error arrives and hides it.
		listView.addFooterView(footerView);
		
		searchContainer = (RelativeLayout)findViewById(R.id.container_browser_search);
		
		dataLoaded = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		//Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search, menu);
		
		//Initialise searchview
		searchMenuItem = menu.findItem(R.id.action_search);
		// setSearchHint uses searchView, which is assigned only here when the menu is created.
		searchView = (SearchView)searchMenuItem.getActionView();

		searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
			  @Override
			  public boolean onMenuItemActionCollapse(MenuItem item) {
				  // Collapsing leaves search mode and restores the saved full list; with no saved
				  // list, rows stays empty.
				  searchContainer.setVisibility(View.GONE);
				  searchMode = false;
				  rows.clear();
				  if(unfilteredRows != null) {
					  rows.addAll(unfilteredRows);
				  }
				  adapter.notifyDataSetChanged();
				  return true; // Return true to collapse action view
			  }

			  @Override
			  public boolean onMenuItemActionExpand(MenuItem item) {
				  return true; // Return true to expand action view
			  }
			});
		
		//Set searchview styling
		searchMenuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchView.setOnQueryTextListener(this);
	    // Internal SearchView parts are found by their framework id names via getIdentifier and
	    // given the app's background, close icon and hint colour.
	    int id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
	    View searchPlate = searchView.findViewById(id);
	    searchPlate.setBackgroundResource(R.drawable.textview_white);
	    int searchCloseId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
	    ImageView closeButton = (ImageView)searchView.findViewById(searchCloseId);
	    closeButton.setImageDrawable(closeButton.getResources().getDrawable(R.drawable.ic_action_backspace_normal));
	    int searhTextViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
	    TextView searchTextView = (TextView)searchView.findViewById(searhTextViewId);
	    searchTextView.setHintTextColor(getResources().getColor(R.color.TextOnAccent));
		
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
		} else {
			// Every item except home sets search mode, so later answers do not overwrite the saved
			// full list.
			searchMode = true;
			retVal = super.onOptionsItemSelected(item);
		}
		
		return retVal;
	}

	//Search
	@Override
	public boolean onQueryTextChange(String query) {
		// Typing alone does not filter; a search runs only on submit.
		return false;
	}
	
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Clearing is needed because received rows are appended. The search keeps the same
		// countryCode, and returning false keeps the SearchView's default submit handling.
		rows.clear();
		adapter.notifyDataSetChanged();
		accountRepository.searchCountryStates(countryCode, query);
		searchContainer.setVisibility(View.GONE);
		if(getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The adapter is reattached on each start, while the states are requested only on the
		// first start after onCreate.
		listView.setAdapter(adapter);
		if(!dataLoaded) {
			loadStates();
		}
	}
}
