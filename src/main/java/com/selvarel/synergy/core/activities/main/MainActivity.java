package com.selvarel.synergy.core.activities.main;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseActivity;
import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.activities.base.IBaseFragment;
import com.selvarel.synergy.core.activities.document.DocumentCardFragment;
import com.selvarel.synergy.core.activities.interfaces.INavigationListener;
import com.selvarel.synergy.core.activities.menu.MenuListAdapter;
import com.selvarel.synergy.core.activities.whatsnew.WhatsNewFragment;
import com.selvarel.synergy.core.activities.workflow.RequestLoaderFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.menu.DrawerMenuItem;
import com.selvarel.synergy.core.model.userinfo.UserInfo;
import com.selvarel.synergy.core.repositories.UnreadWorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IUnreadWorkflowCallback;

import java.util.List;

/**
 * Hosts the navigation drawer and swaps content fragments into fragment_container. currentFragment
 * is whatever the visible fragment registered through setCurrentFragment, and it decides back and
 * up handling.
 */
public class MainActivity extends BaseActivity implements ActionBar.OnNavigationListener,
		DialogInterface.OnDismissListener, INavigationListener, IUnreadWorkflowCallback {
	
	private IBaseFragment currentFragment; 
	/**
	 * Only fade, flip and slide set custom animations. Any other value, transitionNone included,
	 * keeps the default.
	 */
	private final int transitionNone = 0;
	private final int transitionFade = 10;
	private final int transitionFlip = 11;
	private final int transitionSlide = 12;
	private MenuItem searchItem;

	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;

	// keep a local copy of menu items and user info
	private List<DrawerMenuItem> menuItems;
    protected MenuListAdapter menuAdapter;
    private UnreadWorkflowRepository unreadRepository;
	
	private View drawerHeader;
	private ApplicationInfoProvider infoProvider;
	private ImageView pictureView;
	private BroadcastReceiver connectivityReceiver;
	private String notificationId;
	private String notificationType;

	/**
	 * Unread workflow counts are fetched only for these app name ids. For other ids the drawer
	 * counter is not refreshed.
	 */
	protected void refreshUnreadCount() {
        if (infoProvider.getAppNameId() == 1 || infoProvider.getAppNameId() == 6
				|| infoProvider.getAppNameId() == 2) {
            unreadRepository.fetchUnreadWorkflow();
        }
    }

    /**
     * Every fragment shown here is added to the back stack under its tag, so the drawer indicator
     * is turned off first and the up arrow shows.
     */
    private void showFragment(Fragment fragment, String tag, int transition) {
		drawerToggle.setDrawerIndicatorEnabled(false);
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (transition == transitionFlip) {
			ft.setCustomAnimations(R.anim.fakeflipout, R.anim.fakeflipin, R.anim.fakeflipout, R.anim.fakeflipin);
		} else if (transition == transitionSlide) {
			ft.setCustomAnimations(R.anim.slidefromright, R.anim.slidetoleft, R.anim.slidefromleft, R.anim.slidetoright);
		} else if (transition == transitionFade) {
			// Fade uses the slide animations when popping back.
			ft.setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.slidefromleft, R.anim.slidetoright);
		}

		ft.replace(R.id.fragment_container, fragment, tag);
		ft.addToBackStack(tag);
		ft.commit();		
	}

	public void showFragment(Fragment fragment, String tag) {
		showFragment(fragment, tag, transitionNone);
	}
	
	/**
	 * At the root (empty back stack) the drawer indicator is shown. Deeper in the stack the up
	 * arrow replaces it.
	 */
	private void updateDrawerIndicator(FragmentManager fm) {
		int count = fm.getBackStackEntryCount();
		if (count == 0) {
			drawerToggle.setDrawerIndicatorEnabled(true);
		} else {
			drawerToggle.setDrawerIndicatorEnabled(false);
		}
	}

	private void updateUserHeader() {
		UserInfo userInfo = infoProvider.getUserInfo();
		String resId = userInfo.getResID();
		String fullName = userInfo.getFullName();
		String jobDescription = userInfo.getJobDescription();
		if (!resId.isEmpty()) {
			((TextView) drawerHeader.findViewById(R.id.userName)).setText(fullName);
			((TextView) drawerHeader.findViewById(R.id.subTitle)).setText(jobDescription);
			if (!Utilities.isNullOrEmpty(resId)) {
				new ImageLoader(getContext()).displayEmployeeImage(Integer.parseInt(resId), pictureView);
			}
		} else {
			((TextView) drawerHeader.findViewById(R.id.userName)).setText("");
			((TextView) drawerHeader.findViewById(R.id.subTitle)).setText("");
		}
	}

	public MenuItem inflateSearchMenu(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.search, menu);
        searchItem = menu.findItem(R.id.action_search);
		return searchItem;
	}

	/**
	 * Only runs below API 18; on newer versions this does nothing. The listener is detached first,
	 * so the expand and collapse below call no callbacks. The item is then forgotten.
	 */
	public void clearSearchItem() {
		if (Build.VERSION.SDK_INT < 18) {
            if (searchItem != null) {
		        searchItem.setOnActionExpandListener(null);
                searchItem.expandActionView();
                searchItem.collapseActionView();
                searchItem = null;
            }
        }
	}

	/**
	 * Position 0 in the list is the drawer header, so list positions from 1 upward map to
	 * menuItems one lower. For example, position 3 selects menuItems.get(2). Position 0 also maps
	 * to index 0.
	 */
	public void selectDrawerItem(int i) {
        if (i > 0) {
            i--;
        }
		// Remove existing fragments from back stack
		if (getSupportFragmentManager().getBackStackEntryCount() > 0)
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);		
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// An index outside menuItems, or a null list, still marks the row and runs the call on the
		// drawer below.
		if (menuItems != null && i < menuItems.size()) {
			DrawerMenuItem dmi = menuItems.get(i);
			if (dmi.getFragment() != null) {
				ft.setCustomAnimations(R.anim.fadein, R.anim.slidetoleft, R.anim.slidefromleft, R.anim.slidetoright);
				ft.replace(R.id.fragment_container, dmi.getFragment(), dmi.getName());
				ft.commit();
			} 
			else if (dmi.getActivity() != null) {
				// Activity entries start a new instance of the entry's activity class instead of
				// replacing the fragment.
				Intent intent = new Intent(this, dmi.getActivity().getClass());
				startActivity(intent);
			}
			
			// The title falls back to the untranslated name when the item has no term id.
			String title = (dmi.getTermId() != null) 
					? Translator.getInstance().translate(dmi.getTermId(), dmi.getName()) 
					: (dmi.getName());
			setTitle(title);
			if (!Utilities.isNullOrEmpty(dmi.getMenuEvent())) {
			    GATracker.trackEvent("Menu", dmi.getMenuEvent(), null, 0);
            }
		}
		
		// Set item active
		drawerList.setItemChecked(i, true);
		drawerLayout.closeDrawer(drawerList);
	}
	
	@Override
	public void onNavigate(Fragment targetFragment, String tag) {
		showFragment(targetFragment, tag, transitionSlide);
	}

	/**
	 * Clears the field only if the caller is still the registered fragment, so a newer fragment's
	 * registration is kept.
	 */
	public void clearCurrentFragment(IBaseFragment fragment) {
		if (fragment.equals(currentFragment)) {
			currentFragment = null;
		}
	}

	public void showFragmentWithFlip(Fragment targetFragment, String tag) {
		showFragment(targetFragment, tag, transitionFlip);
	}

	public void popBackStack() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}  
	}

	public void showFragmentWithFade(Fragment targetFragment, String tag) {
		showFragment(targetFragment, tag, transitionFade);
	}

	/**
	 * The fragment can veto going back by returning false from onBackTapped. A non-empty
	 * getBacktoScreen pops back to that tag, inclusive.
	 */
	public void goBack() {
		if (currentFragment != null) {
			if (currentFragment.onBackTapped(false)) {
				FragmentManager fm = getSupportFragmentManager();
				if (Utilities.isNullOrEmpty(currentFragment.getBacktoScreen())) {
					if (fm != null) fm.popBackStackImmediate();
				} else {
					fm.popBackStackImmediate(currentFragment.getBacktoScreen(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
			}
		}
		else {
			FragmentManager fm = getSupportFragmentManager();
			if (fm != null) {
				fm.popBackStackImmediate();
			}
		}
	}

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void allowScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

	public MenuItem getSearchItem() {
		return searchItem;
	}

	public MainActivity() {
	}

	/**
	 * Same rules as goBack, except onBackTapped gets true and an unvetoed back with no target
	 * falls through to the default behaviour.
	 */
	@Override
	public void onBackPressed() {
		if (currentFragment != null) {
			if (currentFragment.onBackTapped(true)) {
                if (!Utilities.isNullOrEmpty(currentFragment.getBacktoScreen())) {
                    getSupportFragmentManager().popBackStackImmediate(currentFragment.getBacktoScreen(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                else {
                    super.onBackPressed();
                }
			}
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With a pincode set, FLAG_SECURE keeps the window out of screenshots and non-secure
		// displays.
		if (getSettings().getPincode().length()>0) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		Bundle extras = this.getIntent().getExtras();
		if(extras != null) {
			notificationId = extras.getString("notificationID");
			notificationType = extras.getString("notificationType");
		}
		
		infoProvider = ApplicationInfoProvider.getInstance();
		// The ApplicationInfoProvider singleton may be empty after the process is recreated, so
		// user and server info are reloaded from settings.
		if (savedInstanceState != null) { // dealing with restart of application
			infoProvider.setUserInfo(getSettings().getUserInfo());
			infoProvider.setServerInfo(getSettings().getServerInfo());
		}
				
		setContentView(R.layout.activity_menu);

		// aggregate a new list of menu options
		if (infoProvider.getMenuItems().size() == 0) {
			List<DrawerMenuItem> drawerMenuItems = ((BaseApplication) this.getApplication())
					.getDrawerMenuItems();
			infoProvider.setMenuItems(drawerMenuItems);
		}

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerHeader = View.inflate(getContext(), R.layout.cell_drawer_header, null);
		pictureView = (ImageView) drawerHeader.findViewById(R.id.userPicture);
		menuItems = infoProvider.getMenuItems();
		String resId = getSettings().getResId();
		drawerHeader.setOnClickListener(new DrawerHeaderListener(resId));
		drawerList.addHeaderView(drawerHeader);
		menuAdapter = new MenuListAdapter(this, menuItems);
		drawerList.setAdapter(menuAdapter);
		// Set the drawerlist's onclick listener
		drawerList.setOnItemClickListener(new DrawerItemClickListener());
		final FragmentManager fm = getSupportFragmentManager();

		// Add listener to show up arrow (elsewhere indicator only)
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				updateDrawerIndicator(fm);
			}
		});
		
		unreadRepository = new UnreadWorkflowRepository(this);
        // Joda-Time reads this property when DateTimeZone first loads its provider, so it has to
        // be set before any Joda zone is used.
        System.setProperty("org.joda.time.DateTimeZone.Provider", "com.selvarel.synergy.core.helpers.FastDateTimeZoneProvider");
	
		if (actionBar != null) {
			// Enable the ActionBar to show the up button
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);

			drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
					R.drawable.ic_drawer, R.string.drawer_open,
					R.string.drawer_close) {
						@Override
						public void onDrawerOpened(View view) {
							String screen = "menu";
							if (currentFragment != null && !Utilities.isNullOrEmpty(currentFragment.getScreenName())) {
								screen = currentFragment.getScreenName();
							}

							// The analytics event name depends on whether the drawer indicator was
							// enabled when the drawer opened.
							if (drawerToggle.isDrawerIndicatorEnabled()) {
                                GATracker.trackEvent(screen, "MenuTapped", null, 0);
                            }
							else {
                                GATracker.trackEvent(screen, "MenuOpenedViaSwipe", null, 0);
                            }

							actionBar.setTitle("Acme " + view.getResources().getString(R.string.app_name));
							invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
							refreshUnreadCount();
						}

						@Override
						public void onDrawerClosed(View drawerView) {
                            if (!drawerToggle.isDrawerIndicatorEnabled()) {
                                GATracker.trackEvent("menu", "MenuClosedViaSwipe", null, 0);
							}
							actionBar.setTitle(getTitle());
							invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
						}
			};
			drawerLayout.setDrawerListener(drawerToggle);
		}

		// Runs on a fresh start only. After recreation the restored back stack is kept and no
		// notification is handled again.
		if (savedInstanceState == null) {
			selectDrawerItem(0);
			
			//check whether the user has clicked on a workflow or document notification, in case we need to navigate to that workflow or document
			//we then need to clean the values from the instant intent
			if(!Utilities.isNullOrEmpty(notificationType) && !Utilities.isNullOrEmpty(notificationId)) {
				getSupportFragmentManager().executePendingTransactions();
				
				//then open the appropriate fragment depending on the notification type
				if (notificationType.equals("request")) {
					RequestLoaderFragment newRequest = new RequestLoaderFragment();
					newRequest.setRequestId(notificationId);
					onNavigate(newRequest, newRequest.getFragmentName());
				}
				else if (notificationType.equals("document")) {
					DocumentCardFragment newDocument = new DocumentCardFragment();
					newDocument.setDocumentId(notificationId);
					onNavigate(newDocument, "Document");
				}
				
				//clean the variable so we don't open the workflow again when rotating back
				notificationType = null;
				notificationId = null;
			}
				 
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		updateUserHeader();
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle only handles the home tap while the drawer indicator is shown (root level).
		// Otherwise home acts as back and follows the fragment's veto and target tag.
		if ((drawerToggle.isDrawerIndicatorEnabled())
				&& (drawerToggle.onOptionsItemSelected(item))) {
			return true;
		}
		int menuItem = item.getItemId();
		boolean result = true;
		switch (menuItem) {
		case android.R.id.home:
			if (currentFragment != null) {
				if (currentFragment.onBackTapped(true)) {
                    if (!Utilities.isNullOrEmpty(currentFragment.getBacktoScreen())) {
                        getSupportFragmentManager().popBackStackImmediate(currentFragment.getBacktoScreen(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    else {
                        getSupportFragmentManager().popBackStack();
                    }
				}
			}
			else {
				getSupportFragmentManager().popBackStack();
			}

			break;
		case 0:
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		// The receiver is created anew in every onResume, so it is unregistered here to keep the
		// register and unregister calls paired.
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
		super.onPause();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// While drawerOpen is set, the options menu is emptied so fragment actions are hidden
		// behind the drawer.
		boolean drawerOpen = drawerLayout.isDrawerOpen(drawerList);
		if (drawerOpen)
			menu.clear();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		connectivityReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean isConnected = Utilities.isNetworkAvailable(MainActivity.this);
				if (currentFragment != null) {
					currentFragment.onUnreadChanged(isConnected);
				}
			}
			
		};
		String appVersion = Utilities.getAppVersion(getContext());
		SharedPreferences sharedPreferences = getContext().getSharedPreferences("com.selvarel.synergy.settings", 0);
		// Flags are keyed by version name, so What's New shows at most once per version and only
		// once the _whatsnew flag has been set for it. The shown flag is committed synchronously
		// right after the dialog is shown.
		boolean whatsNewPreference = sharedPreferences.getBoolean(appVersion + "_whatsnew", false);
		boolean whatsNewPreferenceShown = sharedPreferences.getBoolean(appVersion + "_whatsnew_shown", false);
		if (whatsNewPreference && !whatsNewPreferenceShown) {
			WhatsNewFragment whatsNew = new WhatsNewFragment();
			whatsNew.show(getSupportFragmentManager(), "WhatsNew");
			sharedPreferences.edit().putBoolean(appVersion + "_whatsnew_shown", true).commit();
		}
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		updateUserHeader();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The connectivity receiver is not registered before onResume, so the current state is
		// pushed once here.
		if (currentFragment != null) {
			currentFragment.onUnreadChanged(Utilities.isNetworkAvailable(this));
		}
		if (getSupportFragmentManager() != null) {
			updateDrawerIndicator(getSupportFragmentManager());	
		}
	}

    @Override
    public void onUnreadWorkflowError(String error) {
    }

    @Override
    public void onUnreadCountLoaded(int count) {
        menuAdapter.setUnreadCounter(count);
        menuAdapter.notifyDataSetChanged();
    }

	@Override
	public void onStop() {
		super.onStop();
	}

	public void setCurrentFragment(IBaseFragment fragment) {
		this.currentFragment = fragment;
	}

	/**
	 * resId is captured when the activity is created. Later changes in settings do not reach this
	 * listener.
	 */
	private class DrawerHeaderListener implements View.OnClickListener {
		private String resId;
		public DrawerHeaderListener(String resId) {
			this.resId = resId;
		}
		
		@Override
		public void onClick(View v) {
			Utilities.openItemCardTracked(MainActivity.this, "Menu", 2,
					resId, "MeTapped");
			// Close the menu
			drawerLayout.closeDrawer(drawerList);
		}
	}

	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectDrawerItem(position);
		}
	}
}
