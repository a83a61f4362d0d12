/*
 * Shows a searchable, paged list inside a dialog fragment, with rows supplied by an
 * IBrowserHandler owner. onStart binds the adapter and asks the handler for the first page. The
 * handler answers by calling loadItems, which appends the rows to allItems and filteredItems,
 * hides the progress footer and clears the loading flag. Scrolling near the bottom requests more
 * pages. The search box either filters allItems locally or, for an ISearchableBrowserHandler,
 * passes the query to the handler. applyFilter and onScroll skip their requests while loading is
 * set, so each request relies on a matching loadItems call to unblock the next one.
 */
package com.selvarel.synergy.core.activities.generic;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.generic.BrowserItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searchable list dialog that gets its rows from an IBrowserHandler. The handler returns rows
 * through loadItems. allItems keeps every row received, and filteredItems is the list the adapter
 * shows.
 */
public class GenericBrowserDialog extends BaseDialogFragment implements OnScrollListener, Serializable
{
	/**
	 * Becomes true on the first loadItems call and is never reset here.
	 */
	private boolean dataLoaded;
	/**
	 * Starts true, so onScroll does not page before the first loadItems supplies the handler's
	 * real end-of-data flag.
	 */
	private boolean reachedEnd = true;
	private String identifier;

    private String title;
	private IBrowserHandler handler;
	private ListView listView;
	private TextView titleLabel, noDataLabel;
	private EditText searchBox;
    private ImageButton backButton;
    private ImageButton clearButton;
	private ArrayList<BrowserItem> filteredItems;
	private ArrayList<BrowserItem> allItems;

	private GenericBrowserListAdapter adapter;
	private RelativeLayout actionBar;
	private Animator growAnimator;
	private View footerView;
	/**
	 * When false, a row click closes the dialog right after the handler receives the selection.
	 */
	private boolean keepOpen;
	/**
	 * Stored as a field so that onCreateView can restore the "no data" label when loadItems ran
	 * before the view existed.
	 */
	private boolean emptyState;
	/**
	 * Set when a request goes to the handler and cleared only in loadItems; while it is set,
	 * applyFilter and onScroll do nothing.
	 */
	private boolean loading;
	/**
	 * Read from a resource flag. Tablets get a framed dialog sized in onResume; phones get a
	 * frameless full-screen style and the activity's action bar is hidden.
	 */
	private boolean tablet;
	/**
	 * When false, the search box and clear button are hidden and the plain title label is shown
	 * instead.
	 */
	private boolean useSearch = true;
    /**
     * Shows the description/code radio group; remote searches then pass option 0 for description
     * and 1 for code.
     */
    private boolean useOptions;

	private RadioGroup searchModeGroup;
	private RadioButton descriptionRadio;
    private RadioButton codeRadio;
	
	public GenericBrowserDialog()
	{ }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Must be read before setStyle, which only takes effect when called in onCreate before the
		// dialog is built.
		tablet = super.getResources().getBoolean(R.bool.above_treshold_phablet);
		setScreenName("GenericBrowser");
		super.onCreate(savedInstanceState);
		if (!this.tablet)
		{
			this.setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
		}
		setHasOptionsMenu(true);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
	    Dialog dialog = super.onCreateDialog(savedInstanceState);
	    dialog.setTitle(this.title);
	    // The title feature has to be requested before any content is set on the window, which the
	    // fresh dialog does not yet have.
	    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    dialog.setCanceledOnTouchOutside(false);
	    return dialog;
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		View view = inflater.inflate(R.layout.dialog_generic_browser, null);
		// The adapter wraps the very list returned by getFilteredItems, so rows that loadItems
		// adds earlier or later appear after notifyDataSetChanged.
		adapter = new GenericBrowserListAdapter(getContext(), R.layout.cell_doubleline_tiny_icon_right, getFilteredItems());

		listView = (ListView)view.findViewById(android.R.id.list);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnScrollListener(this);

		titleLabel = (TextView)view.findViewById(R.id.titlelabel);
		titleLabel.setText(title);
		
		this.noDataLabel =(TextView)view.findViewById(R.id.txt_no_data_found);
		this.noDataLabel.setVisibility(emptyState ? View.VISIBLE : View.GONE);

        this.searchBox = (EditText)view.findViewById(R.id.searchbox);
		this.actionBar= (RelativeLayout)view.findViewById(R.id.actionbar);
        this.backButton=(ImageButton)view.findViewById(R.id.btnback);
		this.backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GenericBrowserDialog.this.close();
			}
		});
        this.clearButton=(ImageButton)view.findViewById(R.id.btnclear);
		this.clearButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                // Running an empty filter restores the full local list, or for a searchable
                // handler requests the unfiltered data again through loadData.
                searchBox.setText("");
				GenericBrowserDialog.this.applyFilter(searchBox.getText().toString());
				hideKeyboard();
			}
		});
		
		this.searchModeGroup=(RadioGroup)view.findViewById(R.id.radio_browser_search);
		// Description is checked by default, so searches use option 0 unless the user picks code.
		this.searchModeGroup.check(R.id.radio_search1);
        this.searchModeGroup.setVisibility(this.useOptions ? View.VISIBLE: View.GONE);
        this.descriptionRadio=(RadioButton)view.findViewById(R.id.radio_search1);
        this.codeRadio=(RadioButton)view.findViewById(R.id.radio_search2);
        this.codeRadio.setText(Translator.getInstance().translate("4138", "Code"));
        this.descriptionRadio.setText(Translator.getInstance().translate("4243", "Description"));
		this.searchModeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				GenericBrowserDialog.this.applyFilter(searchBox.getText().toString());
			}
		});
		
		// Inflated here but attached in onViewCreated, which runs before onStart sets the adapter.
		footerView = inflater.inflate(R.layout.list_footer, null);
		searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchBox.setHint(Translator.getInstance().translate("8788", "Search"));
		searchBox.setOnEditorActionListener(new OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
		        boolean handled = false;
		        // A search or done IME action, or an Enter key press, runs the filter; returning
		        // true consumes the event.
		        if ((actionId == EditorInfo.IME_ACTION_SEARCH)
		        		|| (actionId == EditorInfo.IME_ACTION_DONE)
		        		|| ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) 
		        {
					GenericBrowserDialog.this.applyFilter(searchBox.getText().toString());
		            handled = true;
		        }
		        return handled;
			}
		});
		// The action bar hidden here is shown again in onDestroyView.
		if (!tablet && getActivity().getActionBar() != null)
        {
            getActivity().getActionBar().hide();
        }
		this.growAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.grow);
        searchBox.setVisibility(useSearch ? View.VISIBLE : View.GONE);
        this.clearButton.setVisibility(useSearch ? View.VISIBLE : View.GONE);
        this.titleLabel.setVisibility(useSearch ? View.GONE:View.VISIBLE);
		return view;
	}
    /**
     * Ignored while a load is running. With a searchable handler the query goes to the handler and
     * results arrive later through loadItems. Otherwise allItems is filtered here, and an empty
     * filter lists every item.
     */
    private void applyFilter(String filter)
    {
        if (!loading)
        {
            // The old rows are cleared and the adapter notified first, so stale results disappear
            // while a remote search is pending.
            this.getFilteredItems().clear();
            this.adapter.notifyDataSetChanged();
            if (this.handler instanceof ISearchableBrowserHandler)
            {

                // The radios stay disabled until loadItems re-enables them, so the search mode
                // cannot change while a request is outstanding.
                this.searchModeGroup.setEnabled(false);
                this.codeRadio.setEnabled(false);
                this.descriptionRadio.setEnabled(false);
                this.loading=true;
                this.showFooter();
                // An empty query asks for the normal first page instead of a search.
                if(filter.length()==0)
                {
                    this.handler.loadData(this.identifier);
                }
                else
                {
                    if (this.useOptions)
                    {
                        ((ISearchableBrowserHandler) this.handler).search(this.identifier, filter, this.descriptionRadio.isChecked() ? 0 : 1);
                    }
                    else
                    {
                        ((ISearchableBrowserHandler) this.handler).search(this.identifier, filter);
                    }
                }
            }
            else
            {
                for (BrowserItem item : this.getAllItems())
                {
                    if (filter.length()==0)
                    {
                        this.getFilteredItems().add(item);

                    }
                    else
                    {
                        // Case-insensitive substring match on description or code; for example,
                        // the filter "ab" matches the description "Tabs".
                        if (item.getDescription().toLowerCase().contains(filter.toLowerCase())
                                || item.getCode().toLowerCase().contains(filter.toLowerCase()))
                        {
                            this.getFilteredItems().add(item);
                        }
                    }
                }
                // emptyState is set here only for local filtering; handler results set it in
                // loadItems.
                emptyState=(this.getFilteredItems().size()==0);
                this.noDataLabel.setVisibility(emptyState ? View.VISIBLE : View.GONE);
                this.adapter.notifyDataSetChanged();
            }
        }

    }
	private void hideKeyboard()
	{
        // The focused view supplies the window token; with no focus there is nothing to hide.
        if (getActivity().getCurrentFocus() != null)
        {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
	}
	/**
	 * Created on first use so loadItems can store rows before onCreateView builds the adapter.
	 */
	private ArrayList<BrowserItem> getFilteredItems()
	{
		if (this.filteredItems == null)
		{
			this.filteredItems = new ArrayList<BrowserItem>();
		}
		return this.filteredItems;
	}
	private ArrayList<BrowserItem> getAllItems()
	{
		if (this.allItems == null)
		{
			this.allItems = new ArrayList<BrowserItem>();
		}
		return this.allItems;
	}
	/**
	 * Grows the footer's placeholder and progress views to 32 dp; before onCreateView inflates the
	 * footer, the call does nothing.
	 */
	private void showFooter()
	{
		if (this.footerView != null)
        {
			this.footerView.setVisibility(View.VISIBLE);
			View placeholder = this.footerView.findViewById(R.id.placeHolder);
			View progress = this.footerView.findViewById(R.id.progressBarList);
			ViewGroup.LayoutParams holderParams = placeholder.getLayoutParams();
			holderParams.height = Utilities.dpToPx(32,getContext());
			placeholder.setLayoutParams(holderParams);
			// Both views receive the same LayoutParams object, so they always share one height.
			progress.setLayoutParams(holderParams);
		}
	}
	/**
	 * Collapses the footer to 0 dp and fades the list in, so newly loaded rows appear smoothly.
	 */
	private void hideFooter()
	{
		if (this.footerView != null)
		{
			this.footerView.setVisibility(View.GONE);
			View placeholder = this.footerView.findViewById(R.id.placeHolder);
			View progress = this.footerView.findViewById(R.id.progressBarList);
			ViewGroup.LayoutParams holderParams = placeholder.getLayoutParams();
			holderParams.height = Utilities.dpToPx(0, getContext());
			placeholder.setLayoutParams(holderParams);
			progress.setLayoutParams(holderParams);
			
			Animator fadeAnimation = AnimatorInflater.loadAnimator(this.getContext(), R.animator.fadein);
			fadeAnimation.setTarget(this.listView);
			fadeAnimation.start();
		}
	}
	/**
	 * Closes the dialog, also hides the keyboard
	 */
	public void close()
	{
		// The keyboard is hidden first because hideKeyboard needs the activity's focused view,
		// which dismissal can remove.
		hideKeyboard();
		dismiss();
	}

	/**
	 * Adds multiple datarows to the view
	 * @param data
	 * @param reachedEnd
	 */
	public void loadItems(List<BrowserItem> data, boolean reachedEnd)
	{
		// Appends a page from the handler to both lists and ends the loading state. If the adapter
		// does not exist yet, the rows are kept and shown once it is built. emptyState counts
		// the filtered rows.
		this.dataLoaded = true;
		// The handler's flag decides whether onScroll asks for another page.
		this.reachedEnd = reachedEnd;

		for (BrowserItem item : data)
		{
			this.getFilteredItems().add(item);
			this.getAllItems().add(item);
		}
		if (this.adapter != null)
		{
            this.adapter.notifyDataSetChanged();
		}

		this.hideFooter();
		this.emptyState = (this.getFilteredItems().size() == 0);
		if (this.noDataLabel != null)
		{
			this.noDataLabel.setVisibility(emptyState ? View.VISIBLE : View.GONE);
		}
		// The radio views exist only after onCreateView, and loadItems may be called earlier.
		if (this.searchModeGroup != null)
		{
			this.searchModeGroup.setEnabled(true);
			this.codeRadio.setEnabled(true);
			this.descriptionRadio.setEnabled(true);
		}
		// Cleared last, so applyFilter and onScroll stay blocked until the whole page has been
		// applied.
		this.loading = false;
	}
	@Override
	public boolean onBackTapped(boolean checkBackstack)
    {
		return super.onBackTapped(checkBackstack);
	}
	@Override
	public void onDestroyView()
	{
		// Clearing the dismiss message keeps a retained fragment's dialog from being dismissed
		// when its view is torn down on a configuration change.
		if (getDialog() != null && getRetainInstance())
        {
			getDialog().setDismissMessage(null);
        }
		if (!this.tablet && getActivity().getActionBar() != null)
        {
			getActivity().getActionBar().show();
        }

		super.onDestroyView();
	}
	@Override
	public void onResume()
	{	
		super.onResume();
		// The fixed size applies only to tablets; phones keep the full-screen style chosen in
		// onCreate.
		int width = (int)(this.getResources().getDimensionPixelSize(R.dimen.width_dialog_browser));
		int height = (int)(this.getResources().getDimensionPixelSize(R.dimen.height_dialog_browser));
		if (getDialog() != null && this.tablet)
        {
			getDialog().getWindow().setLayout(width, height);
        }
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Fewer rows than one page means the first load already returned everything, so no paging
		// is attempted.
		int pageSize = getResources().getInteger(R.integer.page_size);
    	if (getFilteredItems().size() < pageSize)
		{
			// Wait until list is full
			return;
		}
		
    	// Load more
		int lastItem = firstVisibleItem + visibleItemCount;
		// Paging starts within 7 rows of the end. With 40 rows plus the footer (total 41), first
		// 30 and visible 5, last is 35, which is at least 34, so the next page is requested.
		if ((lastItem >= totalItemCount - 7))
        {
			if (this.loading || this.reachedEnd)
            {
                // Wait until done
                return;
            }

			// Set before the request so that further scroll callbacks return early until loadItems
			// clears the flag.
			this.loading = true;
			this.showFooter();
			
			// Trigger loading
			int pageNumber = (totalItemCount / pageSize) + 1;
			// Locale.US keeps the tracked page number in ASCII digits whatever the device locale
			// is.
			String analyticsParams = String.format(Locale.US, "%d",pageNumber);
			GATracker.trackEvent(this.getScreenName(), "GetNextPage",analyticsParams, 0);
			if (this.handler != null)
			{
				// Next page
				this.loading = true;
				// When search text is present, paging continues through the search results;
				// otherwise the plain list is paged.
				if ((this.handler instanceof ISearchableBrowserHandler) && (this.searchBox.getText().length() > 0))
                {
					((ISearchableBrowserHandler)this.handler).searchNextPage(this.identifier);
                }
				else
                {
					this.handler.loadNextPage(this.identifier);
                }
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Intentionally left blank
	}

	@Override
	public void onStart()
	{
		super.onStart();
        // The adapter is attached here, after onViewCreated has added the footer to the list.
        this.listView.setAdapter(this.adapter);
		// The grow animation on the header bar replays on every start.
		this.growAnimator.setTarget(actionBar);
		this.growAnimator.start();
		// The first load runs once. dataLoaded stays true after loadItems, so restarting the dialog
		// does not fetch again.
		if (this.handler != null && !this.dataLoaded)
		{
			this.loading = true;
			this.showFooter();
			this.handler.loadData(identifier);
		}
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		if (this.footerView != null)
		{
			// Passing false makes the footer row unselectable, so clicks on it never reach
			// itemClickListener.
			this.listView.addFooterView(this.footerView, null, false);
			this.hideFooter();
		}
	}
	/**
	 * Method that intercepts the click on an item so the selected item can be gathered
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Positions map onto filteredItems through the adapter, so the row clicked is the one
			// the handler receives.
			BrowserItem item = GenericBrowserDialog.this.adapter.getItem(position);
			if (GenericBrowserDialog.this.handler != null)
			{
				GenericBrowserDialog.this.handler.onItemSelected(item, GenericBrowserDialog.this.identifier);
				if(!keepOpen)
                {
                    close();
                }
			}
		}
	};
	/**
	 * Read in onCreateView, so it has to be set before the dialog is shown.
	 */
	public void setUseOptions(boolean useOptions)
    {
        this.useOptions = useOptions;
    }
	/**
	 * Sets the handler for the user's selection
	 * @param handler, owner of the generic browser
	 */
	public void setBrowserHandler(IBrowserHandler handler)
	{
		// Without a handler, nothing is loaded and row clicks are ignored.
		this.handler = handler;
	}
	/**
	 * Sets the variable that states whether we'll keep the dialog open upon user's
	 * selection, or not
	 * @param keepOpen
	 */
	public void setKeepOpen(boolean keepOpen)
	{
		this.keepOpen = keepOpen;
	}
	/**
	 * Sets text for view's title
	 * @param title
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	/**
	 * Sets an identifier to identify if from which datasource this
	 * browser has been called.
	 * @param identifier
	 */
	public void setIdentifier(String identifier) 
	{
		this.identifier = identifier;
	}
	/**
	 * Read in onCreateView, so it has to be set before the dialog is shown.
	 */
	public void setUseSearch(boolean useSearch)
    {
        this.useSearch = useSearch;
    }

}
