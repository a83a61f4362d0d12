/*
 * Lets the user pick one record from a paged list fetched through BrowserRepository, then returns
 * it to the caller as the activity result. onCreate reads the request settings from the intent,
 * derives primary and secondary column names, and builds the list, adapter and search widgets;
 * onStart triggers the first browse, and each page arrives asynchronously in
 * onBrowserResultReceived or onBrowserError. Scrolling near the bottom requests the next browse or
 * search page, guarded by the loading and endOfData flags. A search replaces the shared records
 * list with its results, and the browsed rows kept in allRecords are restored when the search view
 * collapses. The first result also decides whether one or two columns can be searched.
 */
package com.selvarel.synergy.core.activities.workflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseActivity;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.BrowserColumnResult;
import com.selvarel.synergy.core.model.BrowserRowResult;
import com.selvarel.synergy.core.model.RequestBrowserResult;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.selvarel.synergy.core.repositories.BrowserRepository;
import com.selvarel.synergy.core.repositories.interfaces.IBrowserCallBack;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BrowserActivity extends BaseActivity implements AbsListView.OnScrollListener, SearchView.OnQueryTextListener, IBrowserCallBack, Serializable
{
  private BrowserRepository repository;
  private ListView listView;
  private BrowserListAdapter adapter;
  /**
   * This is the list handed to the adapter in onCreate. It is changed in place and followed by
   * notifyDataSetChanged, because assigning a new list would detach it from the adapter.
   */
  private ArrayList<BrowserRowResult> records;
  /**
   * Copy of the browsed rows, taken after each browse page and used to refill the list when a
   * search ends.
   */
  private ArrayList<BrowserRowResult> allRecords;
  private ArrayList<BrowserColumnResult> searchColumns;
  private RequestProperty requestProperty;
  private SearchView searchView;
  private View footerView;
  /**
   * dualSearch is true only when exactly two search columns were matched, which enables the
   * radio-button column choice.
   */
  private boolean searchMode, columnsLoaded, dualSearch;
  private RadioGroup searchRadioGroup;
  private RelativeLayout searchContainer;
  private RadioButton radioSearch1;
  private RadioButton radioSearch2;
  private String secondaryColumn,primaryColumn;
  private int selectedSearchIndex,requestTypeId;
  private MenuItem searchMenuItem;
  private String requestId;
  /**
   * loading blocks overlapping page requests, endOfData stops paging once a short page arrives,
   * and requested makes onStart start the first browse only once.
   */
  private boolean loading = true, endOfData = true, requested = false;
  /**
   * Holds the endOfData value from browse mode, which search pages overwrite, so collapsing the
   * search can put it back.
   */
  private boolean browseEndOfData = true;

  /**
   * Load records.
   */
  private void loadRecords(RequestProperty rp,Integer requestTypeId, String requestId)
  {
    // The flags are reset before the request, so onScroll waits for this page and paging is
    // allowed afterwards.
    endOfData = false;
    loading = true;
    requested = true;
    
    repository.startBrowse(rp, requestTypeId, requestId);
  }

  /**
   * Setup search columns.
   */
  private void setupSearchColumns(RequestBrowserResult result)
  {
    // The body runs at most once per activity, because columnsLoaded is set after the first call
    // even when result is null, so later pages never rebuild the search setup. It relies on
    // searchMenuItem and searchView already being set by onCreateOptionsMenu.
    if(columnsLoaded==false && result!=null)
    {
      List<BrowserColumnResult> columns=result.getColumnInfo();

      if(columns!=null && columns.size() >0)
      {
        // Collects the searchable columns in result order, except that the primary column is moved
        // to the front, making it index 0 and the first radio button.
        ArrayList<BrowserColumnResult> searchableColumns=new ArrayList<BrowserColumnResult>();
        for (BrowserColumnResult column : columns)
        {
          if(column.getIsSearchable())
          {
            if(column.getBaseName().equals(primaryColumn))
            {
              // Add the primary column at the beginning of our collection.
              searchableColumns.add(0,column);
            }
            else
            {
              searchableColumns.add(column);
            }
          }
        }

        if(searchableColumns.size()==0)
        {
          // Disable search
          searchMenuItem.setEnabled(false);
        }
        else if(searchableColumns.size()==1)
        {
          // With a single searchable column, that column is used directly, whether or not it
          // matches the primary or secondary name.
          searchColumns=searchableColumns;
          dualSearch=false;

          if (searchColumns.get(0).getIsQuickSearch())
          {
            searchView.setQueryHint(Translator.getInstance().translate("8788", "Search"));
          }
          else
          {
            searchView.setQueryHint(searchColumns.get(0).getName());
          }
        }
        else
        {
          // With several searchable columns, only those matching the primary or secondary name are
          // kept, in searchableColumns order. Example: result columns ["Id","Code","Name"] in
          // onCreate give secondary "Code" and primary "Name"; if both are searchable,
          // searchableColumns is [Name, Code], so radio 1 shows Name and radio 2 shows Code.
          for (BrowserColumnResult column : searchableColumns)
          {
            if(column.getBaseName().equalsIgnoreCase(primaryColumn))
            {
              searchColumns.add(column);
            }
            else if(column.getBaseName().equalsIgnoreCase(secondaryColumn))
            {
              searchColumns.add(column);
            }
          }

          if(searchColumns.size()==0)
          {
            // Disable search
            searchMenuItem.setEnabled(false);
          }
          else if(searchColumns.size()==1)
          {
            dualSearch=false;
            searchView.setQueryHint(searchColumns.get(0).getName());
          }
          else if(searchColumns.size()==2)
          {
            // In dual mode the radio group lets selectedSearchIndex pick index 0 or 1 of
            // searchColumns.
            dualSearch=true;
            
            radioSearch1.setText(searchColumns.get(0).getName());
            radioSearch2.setText(searchColumns.get(1).getName());
            searchView.setQueryHint(Translator.getInstance().translate("8788", "Search"));
          }
        }
      }
    }
    
    columnsLoaded = true;
  }

  @Override
  public void onBrowserResultReceived(RequestBrowserResult result)
  {
    // Column setup is called for every page but only acts on the first.
    setupSearchColumns(result);
    List<BrowserRowResult> newRecords=result.getRecords();
    if(newRecords.isEmpty()==false)
    {
      // A page shorter than the configured page size is taken as the last one; with a page size of
      // 20, a page of 12 rows sets endOfData. An empty page skips this block and leaves the list
      // and endOfData unchanged.
      endOfData=newRecords.size()< getResources().getInteger(R.integer.page_size);
      records.addAll(newRecords);

      if(searchMode==false)
      {
        // Only browse pages refresh the copy, so search results never replace what a collapse
        // restores.
        allRecords=new ArrayList<BrowserRowResult>(records);
        browseEndOfData=endOfData;
      }

      adapter.notifyDataSetChanged();
    }
    // Cleared for both filled and empty pages, so onScroll can request again.
    loading=false;
    footerView.setVisibility(View.GONE);
  }

  @Override
  public void onBrowserError(String err)
  {
    Utilities.showToast(this, err);
    // Clearing loading after an error lets the next qualifying scroll request another page.
    loading = false;
    footerView.setVisibility(View.GONE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // When a PIN is configured, FLAG_SECURE keeps the window out of screenshots and off non-secure
    // displays.
    if(this.getSettings().getPincode().length()>0)
    {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
              WindowManager.LayoutParams.FLAG_SECURE);
    }
    
    setContentView(R.layout.list_fragment);

    // This is the default row layout; Resource entities switch to the variant with an image, which
    // also makes the adapter load pictures.
    int rowLayout=R.layout.cell_doubleline;

    requestProperty = new RequestProperty();
   
    Bundle bundle = getIntent().getExtras();
    if(bundle != null)
    {
      // If the intent has no "RequestProperty" extra, this becomes null. The layout and column
      // setup below is then skipped, and the null is still passed to the browse request.
      requestProperty = (RequestProperty)bundle.getSerializable("RequestProperty");
      requestTypeId = bundle.getInt("RequestTypeId");
      requestId = bundle.getString("RequestID");
    }

    if(requestProperty!=null)
    {
      if(requestProperty.getEntity()!=null && requestProperty.getEntity().equalsIgnoreCase("Resource"))
      {
        rowLayout=R.layout.cell_doubleline_image;
      }

      if(requestProperty.getResultColumns()!=null && requestProperty.getResultColumns().size() >0)
      {
        // Mapping examples: ["A"] gives secondary A and no primary; ["A","B"] gives secondary A
        // and primary B; ["A","B","C"] gives secondary B and primary C. Columns after the third
        // are ignored.
        List<String> columnNames=requestProperty.getResultColumns();
        secondaryColumn=columnNames.get(0);
        if(columnNames.size()>1)
        {
          primaryColumn=columnNames.get(1);
        }
        if(columnNames.size()>2)
        {
          // With more than two columns, skip the first one.
          secondaryColumn=columnNames.get(1);
          primaryColumn=columnNames.get(2);
        }
      }
    }
    
    if(actionBar!=null)
    {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setTitle(Translator.getInstance().translate("8999", "Select"));
    }

    repository = new BrowserRepository(this);
    searchColumns = new ArrayList<BrowserColumnResult>();
    records = new ArrayList<BrowserRowResult>();
    // The adapter shares the records list object, so later changes to records appear after
    // notifyDataSetChanged.
    adapter = new BrowserListAdapter(this,rowLayout,records );
    
    listView = (ListView)findViewById(android.R.id.list);
    listView.setOnItemClickListener(itemClickListener);
    listView.setOnScrollListener(this);
    searchContainer = (RelativeLayout)findViewById(R.id.container_browser_search);
    searchRadioGroup = (RadioGroup)findViewById(R.id.radio_browser_search);
    // Radio 1 starts checked to match selectedSearchIndex 0.
    searchRadioGroup.check(R.id.radio_search1);
    selectedSearchIndex=0;
    radioSearch1=(RadioButton)findViewById(R.id.radio_search1);
    radioSearch2=(RadioButton)findViewById(R.id.radio_search2);
    radioSearch1.setOnClickListener(radioClickListener);
    radioSearch2.setOnClickListener(radioClickListener);
    
    footerView = getLayoutInflater().inflate(R.layout.list_footer, null);
    // The footer is the loading indicator shown while a further page is being requested.
    listView.addFooterView(footerView);
    // Left false so the first onStart runs loadRecords. loadRecords then sets it, so later onStart
    // calls do not reload.
    requested = false;
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);

    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.search, menu);
    
    searchMenuItem = menu.findItem(R.id.action_search);
    searchView=(SearchView) searchMenuItem.getActionView();
    // Collapsing the search view ends search mode: it hides the column choice, restores the browse
    // end-of-data state and refills records from the allRecords copy.
    searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener()
    {
      @Override
      public boolean onMenuItemActionExpand(MenuItem arg0)
      {
        return true;
      }

      @Override
      public boolean onMenuItemActionCollapse(MenuItem item)
      {
        searchContainer.setVisibility(View.GONE);
        searchMode = false;
        endOfData = browseEndOfData;
        // Restore all records after search
        records.clear();
        if(allRecords != null)
        {
          records.addAll(allRecords);
        }
        adapter.notifyDataSetChanged();
        return true;
      }
    });
    searchMenuItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

    searchView.setOnQueryTextListener(this);

    // The SearchView's inner plate, close button and text field are looked up by their framework
    // id names through getIdentifier, so they can be restyled.
    int search_plate_id = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
    View searchPlateView = searchView.findViewById(search_plate_id);
    searchPlateView.setBackgroundResource(R.drawable.textview_white);
    
    int id_close = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
    ImageView imageView = (ImageView) searchView.findViewById(id_close);
    imageView.setImageDrawable(imageView.getResources().getDrawable(R.drawable.ic_action_backspace_normal));

    int id2 = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
    TextView textView = (TextView) searchView.findViewById(id2);
    textView.setHintTextColor(getResources().getColor(R.color.TextOnAccent));
    
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean result = false;

    // Up finishes without calling setResult, so the caller receives the default cancelled result.
    if (item.getItemId() == android.R.id.home)
    {
      finish();
      result = true;
    }
    else
    {
      // Any item other than Up switches to search mode and, when two search columns exist, shows
      // the column choice.
      searchMode=true;

      if(dualSearch)
      {
        searchContainer.setVisibility(View.VISIBLE);
      }

      result = super.onOptionsItemSelected(item);
    }

    return result;
  }

  @Override
  public boolean onQueryTextChange(String arg0)
  {
    if(searchMode)
    {
      if(dualSearch)
      {
        searchContainer.setVisibility(View.VISIBLE);
      }
    }
    // Returning false lets the SearchView apply its default handling of text changes.
    return false;
  }

  @Override
  public boolean onQueryTextSubmit(String queryText)
  {
    // With no search columns there is nothing to search by, so the submit is left to the
    // SearchView's default handling.
    if(searchColumns.isEmpty())
    {
      return false;
    }
    loading = true;
    // Search results arrive through onBrowserResultReceived and are appended to records, so the
    // list is emptied first.
    records.clear();
    adapter.notifyDataSetChanged();
    
    // The base name of the column at selectedSearchIndex, set by the radio buttons, is the field
    // searched.
    repository.search(queryText,searchColumns.get(selectedSearchIndex).getBaseName());
    searchContainer.setVisibility(View.GONE);
    if(getCurrentFocus()!=null)
    {
      ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
    }
    return false;
  }

  @Override
  public void onScroll(AbsListView av, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // The next page is requested once the list holds at least a full page, the last visible item
    // is within 7 of totalItemCount, no request is running and more data is expected. Example: 20
    // rows plus the footer give totalItemCount 21; with 5 as first visible and 10 visible, 15 >=
    // 14 triggers a load.
    if (records.size() >= getResources().getInteger(R.integer.page_size) && firstVisibleItem + visibleItemCount >= totalItemCount - 7 && loading == false && endOfData == false)
    {
      loading = true;
      footerView.setVisibility(View.VISIBLE);
      // In search mode the active search is paged; otherwise browsing continues.
      if(searchMode)
      {
        repository.searchNextPage();
      }
      else
      {
        repository.loadNextPage();
      }
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView arg0, int arg1)
  {
  }

  private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
  {
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
    {
      // The position comes straight from the list, and the chosen row goes back to the caller
      // under "NewBrowserData" with RESULT_OK.
      BrowserRowResult item = adapter.getItem(pos);

      Intent returnIntent = new Intent();
      returnIntent.putExtra("NewBrowserData", item);
      setResult(RESULT_OK,returnIntent);
      finish();
    }
  };
  
  private View.OnClickListener radioClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
        // Is the button now checked?
        boolean checked = ((RadioButton)view).isChecked();
        
        // Radio 1 maps to index 0 and radio 2 to index 1 of searchColumns.
        if(view.getId() == R.id.radio_search1)
        {
          if(checked)
          {
            selectedSearchIndex = 0;
          }
        }
        
        if(view.getId() == R.id.radio_search2)
        {
          if(checked)
          {
            selectedSearchIndex = 1;
          }
        }
    }
  };

  @Override
  protected void onStart()
  {
    super.onStart();
  
    // The adapter is attached on every start, but the first browse runs only when no request has
    // been made yet.
    listView.setAdapter(adapter);
    if(requested == false)
    {
       loadRecords(requestProperty, requestTypeId, requestId);
    }
  }
  
}
