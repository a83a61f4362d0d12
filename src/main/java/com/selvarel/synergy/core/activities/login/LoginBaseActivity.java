/*
 * Runs the shared login flow for the login screens. saveServerUrl clears the old session,
 * normalizes the address and pings it on a background thread through ValidateUrlTask. A reachable
 * server, or an invalid certificate the user accepts, leads to attemptLogin, which checks the
 * credentials and requests server info. The repository callbacks then chain: onServerInfoReceived
 * checks the server version, persists the credentials and fetches user info. onUserInfoLoaded
 * stores the user, updates push registration and loads translations. checkPinChanged then clears
 * the PIN if a different user signed in, and StartupActivity is started. The url, username and
 * password fields carry the attempt across these asynchronous steps, and the static pinging flag
 * stops two pings from running at once.
 */
package com.selvarel.synergy.core.activities.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selvarel.synergy.core.activities.base.BaseActivity;
import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.activities.base.IPushApplication;
import com.selvarel.synergy.core.activities.main.StartupActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.dataaccess.sqlite.DataSource;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.dataaccess.utility.SynergyConnection;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.ServerInfo;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.core.model.userinfo.UserInfo;
import com.selvarel.synergy.core.repositories.ServerInfoRepository;
import com.selvarel.synergy.core.repositories.TranslationRepository;
import com.selvarel.synergy.core.repositories.UserInfoRepository;
import com.selvarel.synergy.core.repositories.interfaces.IServerInfoCallback;
import com.selvarel.synergy.core.repositories.interfaces.ITranslationCallback;
import com.selvarel.synergy.core.repositories.interfaces.IUserInfoCallback;

import java.util.Locale;

import javax.net.ssl.SSLException;

import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoginBaseActivity extends BaseActivity implements
        DialogInterface.OnDismissListener, IServerInfoCallback, ITranslationCallback, IUserInfoCallback {
	/**
	 * Replaced with a new instance on every attemptLogin call.
	 */
	protected ServerInfoRepository serverInfoRepository;
	protected UserInfoRepository userInfoRepository;
	private ApplicationInfoProvider applicationInfoProvider;

	/**
	 * Hold the current attempt's credentials until onServerInfoReceived persists them to settings.
	 */
	private String url;
	private String username;
	private String password;
	/**
	 * Resource id of the previously signed-in user, compared case-insensitively in checkPinChanged
	 * to detect a user switch.
	 */
	private String previousResID;

	/**
	 * Created lazily in attemptLogin and reused across attempts; the error callbacks dismiss it
	 * directly.
	 */
	ProgressDialog progressDialog;

    /**
     * This activity is the translation callback target, and both translation outcomes continue
     * with checkPinChanged, so every path reaches it.
     */
    private void loadTranslations() {
        BaseApplication app = (BaseApplication) getApplication();

        // Only the offline application refreshes its translations at this point.
        if (app.getClass().getName().endsWith("FSOfflineApplication")) {
            new TranslationRepository(this).refreshTranslations(getSettings().getUserInfo().getLanguage());
        } else {
            checkPinChanged();
        }
    }

    /**
     * Example: previous "R1" and new "r1" count as the same user, so no change. A null
     * previousResID never counts as a change. When the PIN is cleared, StartupActivity starts only
     * after the alert is dismissed, through onDismiss, because cancel also dismisses it.
     */
    private void checkPinChanged() {
        boolean pinChanged = false;
        if (previousResID != null && !previousResID.equalsIgnoreCase(getSettings().getUserInfo().getResID())) {
            pinChanged = true;
        }

        if (getSettings().getPincode().length() > 0 && pinChanged == true) {
            getSettings().setPincode("");
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            String msg = Translator.getInstance().translate("41662", "PIN cleared successfully.");
            builder.setMessage(msg).setCancelable(false)
                    .setNegativeButton(Translator.getInstance().translate("9830", "OK"), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.setOnDismissListener(this);
            alert.show();
        } else {
            startStartupActivity();
        }
    }

	private void startStartupActivity() {
		if (progressDialog != null)
			progressDialog.dismiss();

		Intent intent = new Intent(getContext(), StartupActivity.class);
		// NEW_TASK together with CLEAR_TASK removes the login screens from the back stack before
		// StartupActivity opens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Clears all data that was set during login.
	 */
	protected void clearSessionData() {
		// The signed-in user is noted before it is cleared, so checkPinChanged can tell whether
		// the next login is by another user.
		UserInfo signedInUser = getSettings().getUserInfo();
		if (signedInUser != null) {
			previousResID = signedInUser.getResID();
		}

		// The in-memory provider and the persisted settings are both cleared, so neither one still
		// holds the old session.
		ApplicationInfoProvider appInfoProvider = ApplicationInfoProvider.getInstance();

		appInfoProvider.setServerInfo(null);
		appInfoProvider.setUserInfo(null);

		AppSettings settings = getSettings();

		// Also clear the serverinfo and userinfo that could be stored in the settings
		settings.setServerInfo(null);
		settings.setUserInfo(null);
		settings.setStartupInfoRetrievedDate(null);

		// Remove all data from global cache
		getSpiceManager().removeAllDataFromCache();
		
		// logout from current connection
		SynergyConnection.getInstance().logout(getBaseContext());

        ImageLoader.clearEmployeeImages(getContext());
	}

	/**
	 * Only the user info repository is created here; the server info repository is created per
	 * attempt in attemptLogin.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        userInfoRepository = new UserInfoRepository(this);
		applicationInfoProvider = ApplicationInfoProvider.getInstance();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		startStartupActivity();
	}

	// Request server info interface callback from repository
	@Override
	public void onServerInfoReceived(ServerInfo serverInfo) {
		applicationInfoProvider.setServerInfo(serverInfo);
		getSettings().setServerInfo(serverInfo);
       
		// Demo mode skips the server version check; a failed check ends the flow here with a
		// dialog.
		if (!getSettings().getUseDemo() && !applicationInfoProvider.isServerVersionValid()) {
			progressDialog.dismiss();
			Utilities.showVersionRequiredDialog(applicationInfoProvider.getMinimumServerVersion(), getContext());
		} else {
			// Local tables are wiped in demo mode or when the address differs from the stored one,
			// compared case-insensitively.
			if (getSettings().getUseDemo()
					|| !this.url.equalsIgnoreCase(getSettings().getSynergyURL())) {
				DataSource.getInstance(getContext()).resetTables();
			}
			// Credentials are persisted only after server info was accepted.
			getSettings().setSynergyURL(this.url);
			getSettings().setUsername(this.username);
			getSettings().setPassword(this.password);

			BaseApplication app = (BaseApplication) getApplication();

			if (app.getNeedsWorkWhenChangeCredentials()) {
				app.onCredentialsChanged();
			}

			// Continues in onUserInfoLoaded or onUserInfoError.
			userInfoRepository.fetchUserInfo();
		}
	}

	// Request user info interface callback from repository
	@Override
	public void onUserInfoLoaded(UserInfo userInfo) {
		// Only overwritten when a stored user exists, so a value noted earlier by clearSessionData
		// survives after settings were cleared.
		UserInfo previousUserInfo = getSettings().getUserInfo();
		if (previousUserInfo != null) {
			previousResID = previousUserInfo.getResID();
		}
		applicationInfoProvider.setUserInfo(userInfo);
		getSettings().setFirstRun(false);
		getSettings().setUserInfo(userInfo);
       
		BaseApplication app = (BaseApplication) getApplication();
		boolean isNotificationEnabled = getSettings().getUseNotifications();

		// Push registration follows the notification setting, but only for applications that
		// implement IPushApplication.
		if (app instanceof IPushApplication) {
			if (isNotificationEnabled)
				((IPushApplication)app).onPushRegistered();
			else
				((IPushApplication)app).onPushUnregistered();
		}
       
        loadTranslations();
    }

	/**
	 * Example: in demo mode, user "a" with password "" proceeds; outside demo mode the same input
	 * shows the incorrect-credentials toast. A non-empty username with a non-empty password always
	 * proceeds.
	 */
	protected void attemptLogin(String url, String username, String password) {
		if (serverInfoRepository != null) {
			serverInfoRepository = null;
		}

		boolean useDemo = getSettings().getUseDemo();
		// Server info from any earlier attempt is dropped before the new request starts.
		serverInfoRepository = new ServerInfoRepository(this);
		applicationInfoProvider.setServerInfo(null);

		// demo user can login with empty password
		if (!Utilities.isNullOrEmpty(username)
				&& (useDemo && Utilities.isNullOrEmpty(password)
						|| !Utilities.isNullOrEmpty(password))) {
			this.url = url;
			this.username = username;
			this.password = password;

			if (progressDialog == null) {
				progressDialog = Utilities.showProgressDialog(getContext());
			}
			progressDialog.show();

			// Without a network the dialog is dismissed and nothing is requested; otherwise
			// onServerInfoReceived or onServerInfoError follows.
			if (!Utilities.isNetworkAvailable(getContext())) {
				progressDialog.dismiss();
				Utilities.showToast(
						LoginBaseActivity.this,
						Translator.getInstance().translate("7407",
								"No valid network connection."));
			} else {
				serverInfoRepository.loadServerInfo(this.url, this.username,
						this.password);
			}
		} else {
			Utilities.showToast(this, Translator.getInstance().translate("38299","Username or password incorrect"));
		}

	}

	@Override
	public void onTranslationError(String errorMessage) {
		checkPinChanged();
	}

	/**
	 * Translation success and failure continue the same way.
	 */
	@Override
	public void onTranslationResult(Boolean result) {
		checkPinChanged();
	}

	@Override
	public void onServerInfoError(String errorMessage) {
		progressDialog.dismiss();
		Utilities.showMessageDialog(this, errorMessage);
	}

	@Override
	public void onUserInfoError(String errorMessage) {
		// Any failure to load user info is reported as wrong credentials.
		progressDialog.dismiss();
		Utilities.showToast(this, Translator.getInstance().translate("38299","Username or password incorrect"));
	}

	/**
	 * Returns an empty string if the package lookup fails.
	 */
	protected String getAppVersion() {

		String version = "";

		try {
			PackageManager pManager = this.getPackageManager();
			PackageInfo pInfo;
			pInfo = pManager.getPackageInfo(this.getPackageName(), 0);
			version = pInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			// Ignore
			// Should never happen when getPackageName() returns a value
		}

		return version;
	}

	/**
	 * doInBackground pings off the UI thread and never throws, because pingUrl maps any exception
	 * to PING_ERROR. onPostExecute then handles the result on the UI thread.
	 */
	class ValidateUrlTask extends AsyncTask<String, Void, PingResult> {
		protected PingResult pingUrl(String... urls) {
			PingResult validUrl;
			try {
				validUrl = pingServer(urls[0]);
			} catch (Exception er) {
				validUrl = PingResult.PING_ERROR;
			}

			return validUrl;
		}

		protected void handlePingResult(PingResult result) {

			switch (result) {
				case PING_OK:
					// Uses the url, username and password fields set by saveServerUrl.
					LoginBaseActivity.this.attemptLogin(url, username, password);
					break;

				case PING_CERTIFICATE_ERROR:
					AppSettings settings = getSettings();

					// Current connection uses an invalid certificate, but user
					// opted to ignore check
					if (settings.getIgnoreInvalidCertificate())

						// Continue as if the ping succeeded
						handlePingResult(PingResult.PING_OK);

					else {
						AlertDialog.Builder builder2 = new AlertDialog.Builder(LoginBaseActivity.this);

						builder2.setMessage(
										String.format(
												"The certificate for this server is invalid. You might be connecting to a server that is pretending to be %s which could put your confidential information at risk. Would you like to connect to the server anyway?",
												url))
								.setCancelable(false)
								.setPositiveButton(Translator.getInstance().translate("1014", "Yes"), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// Yes stores the ignore flag and logs in; No stores false
										// and cancels without logging in.
										AppSettings settings = new AppSettings(LoginBaseActivity.this);
										settings.setIgnoreInvalidCertificate(true);
										LoginBaseActivity.this.attemptLogin(url, username, password);
									}
								})
								.setNegativeButton(Translator.getInstance().translate("1015", "No"), new DialogInterface.OnClickListener() {
									public void onClick(final DialogInterface dialog, final int id) {
										AppSettings settings = new AppSettings(LoginBaseActivity.this);
										settings.setIgnoreInvalidCertificate(false);
										dialog.cancel();
									}
								});

						AlertDialog alert2 = builder2.create();
						alert2.show();
					}
					break;

				// PING_ERROR lands here.
				default:
					Utilities.showToast(LoginBaseActivity.this, Translator.getInstance().translate("33025", "Please enter a valid URL"));
					break;
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected PingResult doInBackground(String... urls) {
			return pingUrl(urls);
		}

		protected void onPostExecute(PingResult result) {
			handlePingResult(result);
		}

	}

	/**
	 * The old session is cleared before the new fields are stored. A save during a running ping
	 * still updates the fields but starts no second task. pinging is set before execute so that
	 * taps in between are also blocked.
	 */
	protected void saveServerUrl(String url, String username, String password) {
		// Tracking GA
		GATracker.trackEvent(this.getScreenName(), "SaveTapped", null, 0L);

		// Clear all old session data before trying to login with a new one
		clearSessionData();

		this.username = username;
		this.password = password;

		url = normalizeUrl(url);

		this.url = url;

		if (!isPinging()) {
			pinging = true;
			new ValidateUrlTask().execute(url);
		}
	}

	public String normalizeUrl(String url) {
		url = url.toLowerCase(Locale.getDefault());

		if (url.contains("/docs/portal.aspx")) {
			url = url.split("/docs/portal.aspx")[0];
		}

		if (url.contains("/mobile/default.aspx")) {
			url = url.split("/mobile/default.aspx")[0];
		}

		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}

		return url;
	}

	public void hideKeyboard() {
		// Check if no view has focus:
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	/**
	 * Obtained lazily on the first ping and reused for later pings by this activity.
	 */
	private DefaultHttpClient pingClient;

	/**
	 * Sends a HEAD request. Statuses 200–399, 401 and 407 count as reachable, since an auth
	 * challenge still proves the server answered. For example, 302 gives PING_OK, while 404 and
	 * 500 give PING_ERROR. An SSLException maps to PING_CERTIFICATE_ERROR. Every path resets
	 * pinging.
	 */
	public PingResult pingServer(String url) {
		pinging = true;

		try {
		    // create HTTP client
		    if (pingClient == null)
		        pingClient = SynergyConnection.getInstance().getClientForPing();

		    // create HEAD request
		    HttpHead httpHead = new HttpHead(url);

		    // execute request
		    int statusCode = pingClient.execute(httpHead).getStatusLine().getStatusCode();
            pinging = false;

		    if ((200 <= statusCode && statusCode <= 399) || statusCode == 401 || statusCode == 407)
				return PingResult.PING_OK;
			else
				return PingResult.PING_ERROR;
		} catch (SSLException ex) {
            pinging = false;
			return PingResult.PING_CERTIFICATE_ERROR;
		} catch (Exception ex) {
            pinging = false;
			return PingResult.PING_ERROR;
		}
	}

    /**
     * Static, so one ping at a time across all login activities; volatile because it is written on
     * the background thread and read on the UI thread.
     */
    protected static volatile boolean pinging;

    public boolean isPinging() {
        return pinging;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		boolean r;
		if (itemId == android.R.id.home) {
			this.finish();
			r = true;
		} else
			r = super.onOptionsItemSelected(item);
		return r;
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cancels the progress dialog when the activity stops, which includes navigating to
		// StartupActivity.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

}
