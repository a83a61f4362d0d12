/*
 * Welcome screen that keeps the login and demo buttons locked until the EULA is accepted, either
 * by ticking the checkbox or by EulaActivity returning RESULT_OK. Both buttons first run a network
 * check. Login clears the demo flag and opens LoginURLActivity. Demo sets the demo flag, clears
 * the first-run flag and opens StartupActivity directly.
 */
package com.selvarel.synergy.core.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseActivity;
import com.selvarel.synergy.core.activities.main.StartupActivity;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;

public class LoginWelcomeActivity extends BaseActivity {
	
	private CheckBox eulaCheckBox;
	private Button loginButton;
	private Button demoButton;
	
	/**
	 * Both buttons always share one enabled state, tied to EULA acceptance.
	 */
	private void setButtonsEnabled(boolean isEnabled) {
		loginButton.setEnabled(isEnabled);
		demoButton.setEnabled(isEnabled);
	}

	private View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// On failure checkNetworkConnection has already shown its dialog, so the click just
			// does nothing.
			if (checkNetworkConnection()) {
				getSettings().setUseDemo(false);
				Intent additionalDataActivityIntent = new Intent(LoginWelcomeActivity.this, LoginURLActivity.class);
				startActivity(additionalDataActivityIntent);				
			}
		}
	};
	
	private View.OnClickListener demoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (checkNetworkConnection()) {
				getSettings().setUseDemo(true);
				// Demo mode skips the URL step, so first-run is cleared here before
				// StartupActivity starts.
				getSettings().setFirstRun(false);
				Intent startupActivityIntent = new Intent(LoginWelcomeActivity.this, StartupActivity.class);
				startActivity(startupActivityIntent);
			}
		}
	};
	
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Any toggle re-syncs the buttons, including the programmatic setChecked in
			// onActivityResult.
			setButtonsEnabled(eulaCheckBox.isChecked());
		}
	};
	
	/**
	 * Returns true when a network is available; otherwise it shows a translated message dialog and
	 * returns false.
	 */
	private boolean checkNetworkConnection() {
		boolean result = true;
		if (!Utilities.isNetworkAvailable(getContext())) {
			//Show a message that the device doesn't have a network connection.
			Utilities.showMessageDialog(this, Translator.getInstance().translate("7407", "No valid network connection."));
			result = false;
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The requestCode is not checked, so RESULT_OK from either the EULA or the privacy screen
		// (both launched with code 0) counts as acceptance.
		if (resultCode == RESULT_OK) {
			eulaCheckBox.setChecked(true);
			setButtonsEnabled(true);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_welcome_activity);

		// Hide the action bar
		actionBar.hide();

		loginButton = (Button) findViewById(R.id.button_login);
		loginButton.setOnClickListener(loginClickListener);
		
		demoButton = (Button) findViewById(R.id.button_demo);
		demoButton.setOnClickListener(demoClickListener);

		eulaCheckBox = (CheckBox) findViewById(R.id.checkBox);
		eulaCheckBox.setOnCheckedChangeListener(checkedChangeListener);

		// Start locked: the checkbox listener only fires on later changes, so the initial state
		// must be set explicitly.
		setButtonsEnabled(false);

		TextView eulaLink = (TextView) findViewById(R.id.eula_link);
		eulaLink.setMovementMethod(LinkMovementMethod.getInstance());
		eulaLink.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent eulaActivityIntent = new Intent(LoginWelcomeActivity.this, EulaActivity.class);
				startActivityForResult(eulaActivityIntent, 0);
			}
		});
		
		TextView privacyLink = (TextView) findViewById(R.id.privacy_link);
		privacyLink.setMovementMethod(LinkMovementMethod.getInstance());
		privacyLink.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent eulaActivityIntent = new Intent(LoginWelcomeActivity.this, EulaActivity.class);
				// The same screen is reused for the privacy text, selected by the "isPrivacy"
				// extra.
				eulaActivityIntent.putExtra("isPrivacy", true);
				startActivityForResult(eulaActivityIntent, 0);
			}
		});
	}
}
