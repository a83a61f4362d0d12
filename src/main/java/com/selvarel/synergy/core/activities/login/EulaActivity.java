/*
 * Shows either the license text or the privacy statement in a WebView, chosen by the "isPrivacy"
 * extra. The HTML is read from a raw resource and decoded as windows-1252. The activity also sets
 * the matching translated action bar title. When it is opened neither from settings nor for
 * privacy, an Agree menu item is added, and tapping it returns RESULT_OK to the caller. Tapping
 * home just finishes.
 */
package com.selvarel.synergy.core.activities.login;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseActivity;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class EulaActivity extends BaseActivity {
    /**
     * Used as the menu group id for the Agree item.
     */
    private final int startMode = 0;

	private WebView webView;
	private boolean fromSettings = false;
	private boolean isPrivacy = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			fromSettings = extras.getBoolean("isFromSettings");			
			isPrivacy = extras.getBoolean("isPrivacy");			
		}
		
		// Stays empty if reading the resource fails, so the WebView then loads an empty page.
		String text = "";
	    ActionBar actionBar = getActionBar();
	    actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        String title;
        if (isPrivacy) {
            title = Translator.getInstance().translate("41646", "Privacy Statement");
        } else {
            title = Translator.getInstance().translate("41550", "End User License Agreement");
        }
		actionBar.setTitle(title);
		try {
            InputStream inputStream;
            if (isPrivacy) {
                inputStream = getResources().openRawResource(ApplicationInfoProvider.getInstance().getPrivacyStatementId());
            } else {
                inputStream = getResources().openRawResource(R.raw.eula);
            }

			BufferedReader in = new BufferedReader(
					new InputStreamReader(inputStream, "windows-1252"));

			// The buffer is sized from available() and filled by a single read() call.
			int size = inputStream.available();
			byte[] buffer = new byte[size];

			inputStream.read(buffer);

			inputStream.close();
			// The bytes are decoded as windows-1252, matching the reader's charset above.
			text = new String(buffer, "windows-1252");

		} catch (IOException e) {
			e.printStackTrace();
		}
		
		webView = (WebView)findViewById(R.id.webView);
		// The raw-resource base URL lets relative references in the HTML resolve against the app's
		// raw resources.
		webView.loadDataWithBaseURL("file:///android_res/raw/", text, "text/html", "UTF-8", null);
	}
	
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) { 
		// Agree is offered only on the plain license view, not from settings and not on the
		// privacy statement.
		if(!fromSettings && !isPrivacy){	
		    MenuItem itemAgree =  menu.add(startMode, 0, 0, Translator.getInstance().translate("34901", "Agree")); 
            itemAgree.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true; 
	} 
	
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) { 
		boolean test = true;
		int i = item.getItemId();
		if (i == android.R.id.home) {
			finish();
		}else if(i == 0) { 
			setResult(RESULT_OK, new Intent());
			finish();			
		} else 
			test =  super.onOptionsItemSelected(item);
		return test; 
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
}
