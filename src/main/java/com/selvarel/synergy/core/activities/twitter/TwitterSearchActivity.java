/*
 * Searches Twitter users by a text query and returns the user the person picks to the caller as
 * the "SelectedTwitterUser" extra with RESULT_OK. onCreate builds a twitter4j client from the
 * application's consumer key and the stored access token. The query comes from saved state if
 * there is one, otherwise from the intent extras. onStart runs one automatic search per instance,
 * and a query submit or a pull-to-refresh runs it again. Every search goes through startSearch,
 * which runs a SearchTwitterUsers task that fills the shared TwitterSearchListAdapter. The
 * searchText field carries the query between the menu, the search task and saved state.
 */
package com.selvarel.synergy.core.activities.twitter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseActivity;
import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.settings.TwitterSettings;

import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class TwitterSearchActivity extends BaseActivity implements SearchView.OnQueryTextListener,
        uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener {

    private TwitterSearchListAdapter adapter;
    private ListView listView;
    private MenuItem searchMenuItem;
    private TextView noDataView;
    private PullToRefreshLayout refreshLayout;

    private Twitter twitter;

    private SearchView searchView;
    private String searchText;
    private boolean searchedOnStart;

    /**
     * Called by the adapter when a row's action control is tapped. It ends this activity and
     * passes the chosen User back to the caller.
     */
    private TwitterSearchListAdapter.OnTwitterSearchListener searchListener = new TwitterSearchListAdapter.OnTwitterSearchListener() {
        @Override
        public void onUserSelected(User user) {
            GATracker.trackTiming(getScreenName(), "AddTwitterTapped", null, 0L);

            Intent returnIntent = new Intent();
            returnIntent.putExtra("SelectedTwitterUser", user);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    };

    /**
     * doInBackground runs on a worker thread, so the network search happens there. onPostExecute
     * runs on the UI thread, so showResults can change the views.
     */
    private class SearchTwitterUsers extends AsyncTask<String, Void, ResponseList<User>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResponseList<User> doInBackground(String... params) {
            return fetchUsers(params);
        }

        @Override
        protected void onPostExecute(ResponseList<User> results) {
            showResults(results);
        }

        /**
         * Only params[0] is read, which is the searchText value passed to execute() by
         * startSearch.
         */
        protected ResponseList<User> fetchUsers(String[] params) {
            ResponseList<User> results = null;
            String searchText = params[0];

            try {
                // Asks for page 1 of the results. Any exception is printed and swallowed, so
                // results stays null and the failure is shown the same way as an empty result.
                results = twitter.searchUsers(searchText, 1);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return results;
        }

        protected void showResults(ResponseList<User> results) {
            // The list is cleared before results are added, so a refresh replaces the old rows
            // instead of appending to them.
            adapter.clear();

            // Add new results
            if (results != null && !results.isEmpty()) {
                adapter.addAll(results);
            } else {
                // The "no data" text is shown both when nothing matched and when the request
                // failed.
                noDataView.setVisibility(View.VISIBLE);
            }

            // The refresh indicator is stopped on every path, including errors.
            refreshLayout.setRefreshComplete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen name is set before super.onCreate, so it is already in place when the base
        // class's onCreate runs.
        setScreenName("TwitterSearch");

        super.onCreate(savedInstanceState);

        // The flag is reset each time an instance is created, including after a configuration
        // change. A recreated activity therefore searches again in onStart.
        searchedOnStart = false;
        setContentView(R.layout.list_fragment);

        //get saved state
        if (savedInstanceState != null) {
            // A query restored from saved state takes priority. The intent extra below is read
            // only when this value is null or empty.
            searchText = savedInstanceState.getString("SearchText");
        }

        // Twitter connection
        TwitterSettings twitterSettings = new TwitterSettings(this);

        // A new client is configured for each activity instance. It combines the app-level
        // consumer key and secret with the user's stored access token.
        twitter = new TwitterFactory().getInstance();
        BaseApplication baseApplication = (BaseApplication) getApplication();
        AccessToken accessToken = new AccessToken(twitterSettings.getAccessToken(), twitterSettings.getAccessTokenSecret());

        twitter.setOAuthConsumer(baseApplication.getTwitterConsumerKey(), baseApplication.getTwitterConsumerSecret());
        twitter.setOAuthAccessToken(accessToken);

        // Set no data found view
        noDataView = (TextView) findViewById(R.id.txt_no_data_found);
        noDataView.setText(Translator.getInstance().translate("6450", "No data found."));

        // Search text
        Bundle extras = getIntent().getExtras();
        if (extras != null && Utilities.isNullOrEmpty(searchText)) {
            searchText = extras.getString("SearchText");
        }

        // A resource id of 0 is passed because the adapter builds its own row views in getView.
        adapter = new TwitterSearchListAdapter(this, 0);
        adapter.setTwitterSearchListener(searchListener);

        listView = (ListView) findViewById(android.R.id.list);
        listView.setAdapter(adapter);

        ActionBar actionbar_search = getActionBar();

        actionbar_search.setDisplayShowTitleEnabled(true);
        actionbar_search.setHomeButtonEnabled(true);
        actionbar_search.setDisplayHomeAsUpEnabled(true);
        actionbar_search.setTitle(Translator.getInstance().translate("41544", "Add twitter profile"));

        // Setup pull to refresh
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);

        // Now setup the PullToRefreshLayout
        uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                        // Register this activity as refresh listener
                .listener(this)
                        // Finally commit the setup to our PullToRefreshLayout
                .setup(refreshLayout);

        // Setup refresh properties
        uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer headerTransformer =
                (uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer) refreshLayout.getHeaderTransformer();

        // change color to blood red
        headerTransformer.setProgressBarColor(getResources().getColor(R.color.BloodRed));
        headerTransformer.setProgressBarHeight(6);
        headerTransformer.setRefreshingText(Translator.getInstance().translate("32909", "Loading"));
        headerTransformer.setPullText(Translator.getInstance().translate("8746", "Refresh"));

        // Refreshing starts switched off. onStart turns it on when the first search begins.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();

        // Style the search view
        searchView.setQueryHint(Translator.getInstance().translate("41583", "Search Twitter"));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);

        // The SearchView's internal plate, close button and text field are found by their
        // framework id names at runtime through getIdentifier, and then restyled.
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        searchPlate.setBackgroundResource(R.drawable.textview_white);

        // Change the X drawable of the close button
        int closeButtonId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView closeButtonImage = (ImageView) searchView.findViewById(closeButtonId);

        int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchTextView = (TextView) searchView.findViewById(searchTextId);
        searchTextView.setHintTextColor(getResources().getColor(R.color.TextSubtle));

        Drawable closeButtonImageDrawable = closeButtonImage.getResources()
                .getDrawable(R.drawable.ic_action_backspace_normal);
        closeButtonImage.setImageDrawable(closeButtonImageDrawable);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean optionSelected = true;

        // Home (up) simply finishes the activity and returns true. All other items are passed on
        // to BaseActivity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            optionSelected = super.onOptionsItemSelected(item);
        }

        return optionSelected;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Restores a previous query into the search view. onCreateOptionsMenu has already run by
        // this point, so searchView is set. The query is filled in without submitting it, and
        // focus is cleared so the keyboard does not open.
        if (!Utilities.isNullOrEmpty(searchText)) {
            //do this for the search dialog
            if (searchMenuItem != null) {
                searchMenuItem.expandActionView();
            }

            searchView.setQuery(searchText, false);
            searchView.clearFocus();
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String searchText) {
        // Returning false keeps the default behaviour, so no search runs while typing. Searches
        // run only on submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String searchText) {
        GATracker.trackTiming(getScreenName(), "SearchTapped", null, 0L);

        // Search with new text
        adapter.clear();
        // The query is stored both in the field and in the activity's intent. onCreate reads the
        // intent extra when there is no saved state.
        this.searchText = searchText;
        getIntent().putExtra("SearchText", searchText);
        startSearch();

        // getCurrentFocus can be null when no view has focus. The keyboard is hidden only when one
        // does.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        // Returning false lets the SearchView carry out its own default submit action as well.
        return false;
    }

    @Override
    public void onRefreshStarted(View view) {
        startSearch();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("SearchText", searchText);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Search automatically only on the first start
        if (!searchedOnStart) {
            startSearch();
        }

        searchedOnStart = true;
    }

    /**
     * A new task object is created on each call because an AsyncTask instance can be executed only
     * once.
     */
    private void startSearch() {
        // Hide no data found textview
        noDataView.setVisibility(View.GONE);

        // Start refresh
        refreshLayout.setRefreshing(true);

        // And search
        new SearchTwitterUsers().execute(searchText);
    }
}
