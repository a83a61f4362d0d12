/*
 * Shows a list of service jobs in one of three modes (normal, related or history), loading them
 * through JobRepository, which reports back via onToDoItemsLoaded or onToDoListError. A sync bar
 * above the list reflects network state through onUnreadChanged; tapping it runs startSync, which
 * shows SyncWorkDialog and, when it finishes, compares the stored conflict count before and after
 * to offer the conflicts screen. updateDownloadPrompt drives an overlay that asks first for a work
 * download, then for master data, and shows a conflict button while stored conflicts exist.
 * onStart decides whether to reload from the initialLoadDone and loaded flags. The mode and its
 * ids are read in onCreate, onCreateView and onCreateOptionsMenu, so the setters must be called
 * before the fragment is created.
 */
package com.selvarel.synergy.exactfsoffline.activities.todolist;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment;
import com.selvarel.synergy.exactfsoffline.activities.masterdata.MasterDataSelectionFragment;
import com.selvarel.synergy.exactfsoffline.activities.syncwork.OnSyncDoneListener;
import com.selvarel.synergy.exactfsoffline.activities.syncwork.SyncWorkDialog;
import com.selvarel.synergy.exactfsoffline.controls.ToDoListCell;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.ConflictDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;
import com.selvarel.synergy.exactfsoffline.repositories.JobRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IToDoListCallback;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ToDoListFragment extends BaseListFragment implements RefreshListener, IToDoListCallback
{
	private ImageView statusIcon;
	/**
	 * Last flag passed to onUnreadChanged; in history mode, tapping a cell only opens it while
	 * this is true.
	 */
	private boolean connected;
	private View syncBar;
	private View syncBarRoot;
	private TextView lastSyncLabel;
	private TextView tapToSyncLabel;
	private TextView noConnectionLabel;
	/**
	 * Kept from onCreateOptionsMenu so that updateMenuState can toggle the first item later.
	 */
	private Menu optionsMenu;
	private View triangleView;

	private View workOverlay;
	private RelativeLayout balloon;
	private Button downloadButton;
	private TextView labelText;
	private TextView downloadLabel;

	private Button conflictButton;

	/**
	 * Set when the tutorial is shown and reset in onPause, so the tutorial appears at most once
	 * per visible period of the fragment.
	 */
	private boolean tutorialShown;

	public enum ListMode {LIST_MODE_NORMAL, LIST_MODE_RELATED, LIST_MODE_HISTORY}
	private ListMode listMode;

	/**
	 * Becomes true only in onStart after a network check succeeds; together with initialLoadDone
	 * it decides whether onStart refetches.
	 */
	private boolean loaded = false;

	private ToDoListAdapter adapter;
	private JobRepository jobRepository;
	/**
	 * Created in onCreate and handed to the adapter through setData; it is cleared when a sync
	 * starts and refilled on each load.
	 */
	private List<ToDoItem> toDoItems;
	/**
	 * The three ids below feed the repository: related mode uses the address id, history mode the
	 * configuration id, and both pass the excluded job detail id.
	 */
	private String configurationAddressId;
	private String configurationId;
	private String excludedJobDetailId;
	private FSBaseApplication fsApplication;
	/**
	 * True from startSync until SyncWorkDialog reports done; while it is true,
	 * updateDownloadPrompt hides the work overlay instead of showing it.
	 */
	private boolean syncing;

	public ToDoListFragment()
	{
		super();
		listMode = ListMode.LIST_MODE_NORMAL;
	}

	private void trackSync(String label, long value)
	{
		GATracker.trackEvent(getScreenName(), "Sync", label, value);
	}

	/**
	 * True only when the app is not in online connection mode and the server info reports offline
	 * use as enabled; this gates sync, the download menu item and the overlays.
	 */
	private boolean isOfflineEnabled2()
	{
		return !getFsApplication().isConnectionModeOnline() &&
				ApplicationInfoProvider.getInstance().getServerInfo().isOfflineEnabled();
	}

	/**
	 * The first menu item is shown or hidden only if the menu already has visible items; the
	 * conflict button is only hidden here, and updateDownloadPrompt is what shows it.
	 */
	private void updateMenuState()
	{
		if (optionsMenu != null && optionsMenu.hasVisibleItems())
		{
			optionsMenu.getItem(0).setVisible(isOfflineEnabled2());
		}

		if (!isOfflineEnabled2())
		{
			if(conflictButton != null)
			{
				conflictButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds "Date last updated <date> <time>", with the time formatted in the application's
	 * device time zone; a missing sync date gives "Date last updated Never".
	 */
	private void updateLastSyncLabel()
	{
		DateTime lastSyncDate = getSettings().getLastSyncDate();
		if (lastSyncDate != null)
		{
			BaseApplication app = (BaseApplication) getMainActivity().getApplication();

			String last = String.format("%s %s %s",
					Translator.getInstance().translate("25594", "Date last updated"),
					Utilities.formatLocalDate(lastSyncDate.toDate()),
					Utilities.formatTimeInZone(lastSyncDate.toDate(), false, app.getDeviceTimeZone())
			);

			lastSyncLabel.setText(last);
		}
		else
		{
			String msg = Translator.getInstance().translate("5162", "Never");
			msg = String.format("%s %s", Translator.getInstance().translate("25594", "Date last updated"), msg);
			lastSyncLabel.setText(msg);
		}

	}

	/**
	 * Locks the screen to its current orientation for the length of the sync; the lock is released
	 * (UNSPECIFIED) when there is no network or when the sync dialog reports done.
	 */
	private void startSync()
	{
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
			getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		final ConflictDataSource conflictDataSource = ConflictDataSource.getInstance(getContext());
		// The conflict job count is captured before the sync so the callback can compare against
		// it.
		final int jobCountBefore = conflictDataSource.getAllJobs().size();

		GATracker.trackEvent(getScreenName(), "SyncTapped", null, 0);
		syncing = true;
		// Hides the download overlay so it does not sit over the sync.
		workOverlay.setVisibility(View.GONE);

		// Without a network the bar turns grey, syncing is cleared and no dialog is shown.
		if (!Utilities.isNetworkAvailable(getMainActivity()))
		{
			onUnreadChanged(false);
			syncing = false;
			getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		else
		{
			onUnreadChanged(true);

			toDoItems.clear();
			adapter.clear();

			// Marks the list as needing a load, so the next onStart fetches, because onStart only
			// skips fetching when initialLoadDone is false and loaded is true.
			this.initialLoadDone = true;
			SyncWorkDialog dialog = new SyncWorkDialog();

			dialog.setOnSyncDoneListener(new OnSyncDoneListener()
			{
				@Override
				public void onSyncDone()
				{
					getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					getMainActivity().setCurrentFragment(ToDoListFragment.this);
					trackSyncedWork();

					if (!Utilities.isNetworkAvailable(getMainActivity()))
					{
						onUnreadChanged(false);
						syncing = false;
					}
					else
					{
						onUnreadChanged(true);

						int jobCountAfter = conflictDataSource.getAllJobs().size();
						// Only an increase triggers the prompt: for example 2 conflicts before and
						// 3 after asks the user, while 3 before and 3 after stays silent.
						if (jobCountAfter > jobCountBefore)
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
							String message = String.format("%s %s", Translator.getInstance().translate("42520", "Conflicts occurred while updating your work."), Translator.getInstance().translate("42521", "Show these conflicts now?"));
							builder.setMessage(message).setCancelable(false).setPositiveButton(Translator.getInstance().translate("1014", "YES"), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialogInterface, int i)
								{
									dialogInterface.cancel();
									// Opens the same drawer entry as the conflict button in
									// onCreateView.
									getMainActivity().selectDrawerItem(2);
								}
							}).setNegativeButton(Translator.getInstance().translate("1015", "NO"), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialogInterface, int i)
								{
									dialogInterface.cancel();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}
						syncing = false;
						// Only on the larger layout, where the sync runs as a dialog over this
						// fragment, is the list reloaded and the prompt refreshed here; on other
						// screens the reload waits for onStart, which initialLoadDone (set above)
						// triggers.
						if (getResources().getBoolean(R.bool.above_treshold_phablet))
						{
							fetchToDoList();
							updateDownloadPrompt();
						}

					}

				}
			});

			if (getResources().getBoolean(R.bool.above_treshold_phablet))
			{
				dialog.setIsDialog(true);
				dialog.show(getFragmentManager(), "");
			}
			else
			{
				getMainActivity().showFragment(dialog, "");
			}

		}
	}

	/**
	 * Reports the number of jobs now in WorkDataSource as the value of a "Sync" analytics event.
	 */
	private void trackSyncedWork()
	{
		WorkDataSource workDataSource = WorkDataSource.getInstance(getContext());
		long workItems = workDataSource.getAllJobs().size();
		trackSync("SMSJob", workItems);
	}

	/**
	 * Cached on first use; that first call needs the fragment attached to an activity.
	 */
	private FSBaseApplication getFsApplication()
	{
		if(fsApplication == null)
		{
			fsApplication = (FSBaseApplication)getActivity().getApplication();
		}

		return fsApplication;
	}

	@Override
	public void onListItemTapped(ListView l, View v, int position, long id)
	{
		super.onListItemTapped(l, v, position, id);
	}


	/**
	 * Handles the three tap targets of each cell: the cell itself, its location and its
	 * configuration.
	 */
	private ToDoListCell.TodoListCellListener cellListener = new ToDoListCell.TodoListCellListener()
	{

		// cell tapped
		@Override
		public void onItemClicked(ToDoListCell cell, ToDoItem toDoItem)
		{
			// Items without a job detail id ignore taps.
			if (toDoItem.getJobDetailId() != null)
			{
				// Reduces to "not history, or connected", because history cards open with
				// forceOnline set and are only opened when a connection is reported.
				if (listMode != ListMode.LIST_MODE_HISTORY || (listMode == ListMode.LIST_MODE_HISTORY && connected))
				{
					GATracker.trackEvent(getScreenName(), "ItemTapped", null, 0);
					MainCardFragment mainCardFragment = new MainCardFragment();
					mainCardFragment.setForceOnline(listMode == ListMode.LIST_MODE_HISTORY);

					mainCardFragment.setToDoItem(toDoItem);
					// Related and history modes both open the card as related.
					mainCardFragment.setRelated(listMode == ListMode.LIST_MODE_HISTORY || listMode == ListMode.LIST_MODE_RELATED);

					mainCardFragment.setNeedsRefreshListener(new NeedsRefreshListener()
					{
						@Override
						public void onRefreshNeeded()
						{
							// When the card asks for a refresh, this flag makes the next onStart
							// reload the list.
							ToDoListFragment.this.initialLoadDone = true;
						}

						@Override
						public void setUnread(boolean unread)
						{

						}
					});
					getMainActivity().showFragment(mainCardFragment, "MainCard");
				}
			}
		}

		@Override
		public void onLocationClicked(ToDoListCell cell, ToDoItem toDoItem)
		{
			GATracker.trackEvent(getScreenName(), "AddressPopupTapped", null, 0);
			AddressDialog dialog = new AddressDialog();
			dialog.setAddressDetails(toDoItem.getAccountName(),
					toDoItem.getAddressLine1(),
					toDoItem.getZipCode(),
					toDoItem.getCity());
			dialog.show(getSupportFragmentManager(), "");
		}

		@Override
		public void onConfigClicked(ToDoListCell cell, ToDoItem toDoItem)
		{
			GATracker.trackEvent(getScreenName(), "ConfigPopupTapped", null, 0);
			ConfigDialog dialog = new ConfigDialog();
			dialog.setContent(toDoItem.getProblemDescription(),
					toDoItem.getConfigurationHeaderDescription());
			dialog.show(getSupportFragmentManager(), "");
		}
	};

	/**
	 * Keeps the current list contents, stops the pull-to-refresh spinner and clears
	 * initialLoadDone, so onStart will not retry the load on its own once loaded is true.
	 */
	@Override
	public void onToDoListError(String error)
	{
		initialLoadDone = false;
		getListView().smoothScrollToPosition(0);
		getPullToRefreshLayout().setRefreshComplete();
	}

	@Override
	public void onToDoItemsLoaded(List<ToDoItem> toDoItems)
	{
		// The field list is emptied and refilled, not replaced, so the adapter keeps working on
		// the same list instance; an empty result shows the no-data view instead.
		ToDoListFragment.this.toDoItems.clear();

		if (!toDoItems.isEmpty())
		{
			setNoDataVisible(false);
			ToDoListFragment.this.toDoItems.addAll(toDoItems);
			adapter.setData(ToDoListFragment.this.toDoItems);
		}
		else
		{
			setNoDataVisible(true);
			adapter.setData(ToDoListFragment.this.toDoItems);
		}

		// Marks the load as done, so that after loaded becomes true a later onStart skips the
		// fetch.
		initialLoadDone = false;
		getPullToRefreshLayout().setRefreshComplete();
		if (getListView() != null)
		{
			getListView().setSelection(0);
			// Makes the list visible again after onStart hid it before fetching.
			getListView().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Picks one of three overlay states in order: work not downloaded (prompt to sync), master
	 * data not downloaded (prompt to open master data selection), otherwise hidden; the conflict
	 * button and last-sync label are also refreshed, and all of this happens only when offline use
	 * is enabled.
	 */
	public void updateDownloadPrompt()
	{
		downloadButton.setText(Translator.getInstance().translate("32572", "Download"));

		if (isOfflineEnabled2())
		{
			if (!getSettings().getIsWorkDownloaded())
			{
				if (!syncing)
				{
					labelText.setText(Translator.getInstance().translate("42063", "Your service list shows your next service orders. You need to keep this list up-to-date by updating your work regularly. Tap on the yellow bar to upload your work and to download your upcoming service orders."));
					downloadLabel.setText(Translator.getInstance().translate("42062", "Download work"));
					workOverlay.setVisibility(View.VISIBLE);
					downloadButton.setOnClickListener(syncClickListener);

					// The tutorial dialog is shown only once until onPause resets the flag.
					if (!tutorialShown)
					{
						tutorialShown = true;
						TutorialDialog dialog = new TutorialDialog();
						dialog.show(getFragmentManager(), "");
					}
				}
				else
				{
					workOverlay.setVisibility(View.GONE);
				}
			}
			else if (!getSettings().getIsMasterDataDownloaded())
			{
				syncing = false;
				labelText.setText(Translator.getInstance().translate("42065", "To be able to complete your service orders, you need to download your master data. If needed, you can download again to refresh your master data or to download new master data."));
				downloadLabel.setText(Translator.getInstance().translate("42064", "Download Master Data"));
				workOverlay.setVisibility(View.VISIBLE);
				// Anchors the balloon and its triangle to the parent's right edge, with margins in
				// pixels; these rules are added and never removed in this code, so they persist
				// for the life of the view.
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) balloon.getLayoutParams();
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

				RelativeLayout.LayoutParams rlp2 = (RelativeLayout.LayoutParams) triangleView.getLayoutParams();
				rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rlp2.setMargins(16, -24, 36, 0);

				balloon.requestLayout();
				triangleView.requestLayout();

				downloadButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						MasterDataSelectionFragment frag = new MasterDataSelectionFragment();
						getMainActivity().showFragment(frag, "");
					}
				});
			}
			else
			{
				workOverlay.setVisibility(View.GONE);
			}

			updateLastSyncLabel();

			ConflictDataSource dataSource = ConflictDataSource.getInstance(getContext());
			// For example, 3 stored conflicts shows "Conflicts found during last update : 3" and
			// disables the sync bar; with 0 the button is hidden and the bar is enabled again.
			int conflicts = dataSource.getAllJobs().size();
			if(conflicts > 0)
			{
				String text = "";
				text += Translator.getInstance().translate("42522", "Conflicts found during last update");
				text += " : ";
				text += conflicts;
				conflictButton.setText(text);

				conflictButton.setVisibility(View.VISIBLE);
				syncBar.setEnabled(false);
			}
			else
			{
				conflictButton.setVisibility(View.GONE);
				syncBar.setEnabled(true);
			}
		}
		else
		{
			workOverlay.setVisibility(View.GONE);

			// The administrator message appears only when the app is in offline mode but the
			// server does not allow offline use.
			if(!getFsApplication().isConnectionModeOnline())
			{
				Utilities.showMessageDialog(getContext(), String.format("%s %s",
						Translator.getInstance().translate("42498", "Your administrator has to enable the use of the Field Service Q app in the mobile settings in Exact Synergy Enterprise."),
						Translator.getInstance().translate("37863", "Please contact your system administrator for further help.")));
			}
		}
	}

	/**
	 * The flag given here means network availability: it is true when the network is up. In
	 * offline mode outside history it makes the bar a yellow, tappable sync bar; in online mode or
	 * history it hides the bar; with no network it shows a grey, non-tappable bar.
	 */
	@Override
	public void onUnreadChanged(boolean connected)
	{
		syncBar.setVisibility(View.VISIBLE);

		this.connected = connected;

		if(connected)
		{
			if (!getFsApplication().isConnectionModeOnline() && listMode != ListMode.LIST_MODE_HISTORY)
			{
				syncBar.setBackgroundResource(R.drawable.button_yellow);
				statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.cell_icon_refresh));

				updateLastSyncLabel();
				syncBarRoot.setOnClickListener(syncClickListener);

				noConnectionLabel.setVisibility(View.GONE);
				lastSyncLabel.setVisibility(View.VISIBLE);
				tapToSyncLabel.setVisibility(View.VISIBLE);
			}
			else
			{
				syncBar.setVisibility(View.GONE);
				// In history mode with an offline connection mode, an empty list is fetched again
				// once a connection is reported.
				if((toDoItems == null || toDoItems.size() == 0) && listMode == ListMode.LIST_MODE_HISTORY && !getFsApplication().isConnectionModeOnline())
				{
					fetchToDoList();
				}
			}
		}
		else
		{
			noConnectionLabel.setVisibility(View.VISIBLE);
			lastSyncLabel.setVisibility(View.GONE);
			tapToSyncLabel.setVisibility(View.GONE);
			syncBar.setBackgroundResource(R.drawable.button_grey_normal);
			statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_no_connection));
			// Clears the listener that onCreateView set on this same view, so taps do nothing
			// until a connection is reported.
			syncBarRoot.setOnClickListener(null);
		}
	}

	@Override
	public void onRefresh()
	{
		fetchToDoList();
	}

	/**
	 * Turns on the spinner and dispatches the repository call that matches listMode; the result
	 * arrives later through onToDoItemsLoaded or onToDoListError. initialLoadDone is cleared as
	 * soon as the call is dispatched.
	 */
	public void fetchToDoList()
	{
		getPullToRefreshLayout().setRefreshing(true);
		if(listMode == ListMode.LIST_MODE_NORMAL)
		{
			jobRepository.getToDoList();
		}
		else if(listMode == ListMode.LIST_MODE_RELATED)
		{
			jobRepository.loadRelatedJobs(excludedJobDetailId, configurationAddressId);
		}
		else if(listMode == ListMode.LIST_MODE_HISTORY)
		{
			jobRepository.loadJobHistory(excludedJobDetailId, configurationId);
		}
		initialLoadDone = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The screen name is chosen from listMode before super.onCreate runs, so the mode must
		// already be set when the fragment is created.
		if (listMode == ListMode.LIST_MODE_NORMAL)
		{
			setScreenName("ToDoList");
		}
		else if (listMode == ListMode.LIST_MODE_RELATED)
		{
			setScreenName("RelatedJobs");
		}
		else
		{
			setScreenName("History");
		}

		super.onCreate(savedInstanceState);
		// Conflict mode is switched off every time this fragment is created.
		getSettings().setIsConflictMode(false);
		// The repository reports back to this fragment through IToDoListCallback.
		jobRepository = new JobRepository(this,false);
		// Set to true so that the first onStart fetches the list.
		initialLoadDone = true;

		toDoItems = new ArrayList<ToDoItem>();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The refresh button is shown only in online connection mode.
		if (getFsApplication().isConnectionModeOnline())
		{
			setShowRefreshButton(true);
		}

		optionsMenu = menu;
		super.onCreateOptionsMenu(menu, inflater);
		if (isOfflineEnabled2() && listMode != ListMode.LIST_MODE_HISTORY)
		{
			// Item id 100 is handled in onOptionsItemSelected, where it opens master data
			// selection; it is never added in history mode.
			menu.add(100, 100, 100, Translator.getInstance().translate("8343", "Add")).setIcon(R.drawable.ic_action_download).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The sync bar comes from a separate layout, inflated on its own and added into the
		// container_syncbar frame.
		View view = inflater.inflate(R.layout.todo_list_fragment, null);
		FrameLayout container2 = (FrameLayout) view.findViewById(R.id.container_syncbar);
		ListView listView = (ListView) view.findViewById(android.R.id.list);

		View v2 = inflater.inflate(R.layout.cell_last_synced_notification, null);

		conflictButton = (Button)view.findViewById(R.id.btn_conflict);

		conflictButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				GATracker.trackEvent(getScreenName(), "ConflictBarTapped", null, 0);
				getMainActivity().selectDrawerItem(2);
			}
		});

		syncBar = v2.findViewById(R.id.syncbar);

		lastSyncLabel = (TextView) v2.findViewById(R.id.lastSyncLabel);
		tapToSyncLabel = (TextView) v2.findViewById(R.id.tapToSyncLabel);
		noConnectionLabel = (TextView)v2.findViewById(R.id.noConnectionLabel);

		statusIcon = (ImageView) v2.findViewById(R.id.imageView);

		this.workOverlay = view.findViewById(R.id.workoverlay);
		this.balloon = (RelativeLayout)view.findViewById(R.id.balloon);
		this.triangleView = view.findViewById(R.id.triangle);
		this.downloadButton = (Button)view.findViewById(R.id.btn_downloadwork);
		this.labelText = (TextView)view.findViewById(R.id.label_text);
		this.downloadLabel = (TextView)view.findViewById(R.id.label_downloadwork);

		tapToSyncLabel.setText(Translator.getInstance().translate("42070", "Tap here to update your work"));

		if(listMode == ListMode.LIST_MODE_NORMAL)
		{
			noConnectionLabel.setText(String.format("%s %s", Translator.getInstance().translate("42072", "You don't have an internet connection."), Translator.getInstance().translate("42073", "Connect to the internet before updating your work.")));
		}
		else
		{
			noConnectionLabel.setText(Translator.getInstance().translate("42072", "You don't have an internet connection."));
		}

		// This listener is later cleared or reassigned by onUnreadChanged, which works on the same
		// view through syncBarRoot.
		v2.setOnClickListener(syncClickListener);
		container2.addView(v2);

		syncBarRoot = v2;

		// The adapter's flag is true for the related and history modes.
		this.adapter = new ToDoListAdapter(this.getActivity(), listMode == ListMode.LIST_MODE_RELATED || listMode == ListMode.LIST_MODE_HISTORY);
		adapter.setCellListener(cellListener);

		// Reuses items already loaded when the view is created again.
		if(toDoItems != null)
		{
			adapter.setData(toDoItems);
		}
		listView.setAdapter(adapter);

		if (listMode == ListMode.LIST_MODE_NORMAL)
		{
			setActionBarTitle(Translator.getInstance().translate("40910", "Service List"));
		}
		else if (listMode == ListMode.LIST_MODE_RELATED)
		{
			setActionBarTitle(Translator.getInstance().translate("40850", "Related jobs"));
		}
		else
		{
			setActionBarTitle(Translator.getInstance().translate("10703", "History"));
		}

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == 100)
		{
			MasterDataSelectionFragment msf = new MasterDataSelectionFragment();
			getMainActivity().showFragment(msf, "");
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		tutorialShown = false;
	}

	/**
	 * A fetch runs unless a load already finished and nothing has flagged a refresh. For example,
	 * on first start initialLoadDone is true and the list is fetched; after a successful load with
	 * network, initialLoadDone is false and loaded is true, so the fetch is skipped. With no
	 * network the method returns early, leaving loaded false and skipping the rights check, menu
	 * update and pending-upload prompt.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		if (!initialLoadDone && loaded)
		{

		}
		else
		{
			if (getListView() != null)
			{
				getListView().setVisibility(View.GONE);
			}
			fetchToDoList();
		}

		updateDownloadPrompt();
		getMainActivity().setCurrentFragment(this);
		boolean networkAvailable = Utilities.isNetworkAvailable(getMainActivity());
		if (!networkAvailable)
		{
			onUnreadChanged(false);
			return;
		}

		onUnreadChanged(true);
		// Set only after a network check succeeds, so offline starts keep fetching on every
		// onStart.
		loaded = true;
		if (!ApplicationInfoProvider.getInstance().getServerInfo().isServiceEngineer())
		{
			String message = String.format("%s %s", Translator.getInstance().translate("41030", "You have insufficient rights in Exact Synergy Enterprise to use the Exact Field Service app."), Translator.getInstance().translate("37863", "Please contact your system administrator for further help."));
			Utilities.showMessageDialog(getContext(), message);
		}

		updateMenuState();

		final MasterDataSource masterDataSource = MasterDataSource.getInstance(getContext());

		// If master data is still waiting to sync, OK opens master data selection and Cancel calls
		// recreateMasterDataToSyncTable.
		if(masterDataSource.getNextMasterDataToSync() != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setMessage(Translator.getInstance().translate("42544", "There is still some work to be uploaded."))
					.setCancelable(false)
					.setPositiveButton(Translator.getInstance().translate("9830", "OK"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							MasterDataSelectionFragment frag = new MasterDataSelectionFragment();
							getMainActivity().showFragment(frag, "");
						}
					})
					.setNegativeButton(Translator.getInstance().translate("1021", "Cancel"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							masterDataSource.recreateMasterDataToSyncTable();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

			return;
		}
	}

	/**
	 * Starts a sync only when offline use is enabled; otherwise it shows the administrator
	 * message.
	 */
	private View.OnClickListener syncClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (isOfflineEnabled2())
			{
				startSync();
			}
			else
			{
				Utilities.showMessageDialog(getContext(), String.format("%s %s",
						Translator.getInstance().translate("42498", "Your administrator has to enable the use of the Field Service Q app in the mobile settings in Exact Synergy Enterprise."),
						Translator.getInstance().translate("37863", "Please contact your system administrator for further help.")));
			}

		}
	};

	public void setConfigurationAddressId(String aConfigurationAddressId)
	{
		configurationAddressId = aConfigurationAddressId;
	}

	public void setConfigurationId(String aConfigurationId)
	{
		configurationId = aConfigurationId;
	}

	public void setExcludingJobDetail(String aJobDetailId)
	{
		excludedJobDetailId = aJobDetailId;
	}

	/**
	 * Read in onCreate, onCreateView and onCreateOptionsMenu, so it has to be called before the
	 * fragment is created.
	 */
	public void setListMode(ListMode aListMode)
	{
		listMode = aListMode;
	}

}
