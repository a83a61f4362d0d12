/*
 * Shows the app's about screen: the icon, name and version taken from BaseApplication, plus two
 * tappable labels for the licence agreement and the privacy statement. Every label comes from the
 * Translator with an English fallback. Both labels open EulaActivity with isFromSettings set to
 * true, and the two differ only in the isPrivacy extra. Each tap is also logged through GATracker
 * under this screen's name.
 */
package com.selvarel.synergy.core.activities.usersettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.activities.login.EulaActivity;
import com.selvarel.synergy.core.activities.login.LoginBaseActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;

public class AboutActivity extends LoginBaseActivity {

    /**
     * Initialize the About Activity. This activity shows information about the application.
     *
     * @param savedInstanceState Instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The name set here is read back by getScreenName() in both click handlers, so tap events
        // are recorded under it.
        setScreenName("AboutCard");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // actionBar comes from the base class and can be null, so the up arrow and the translated
        // title are only set when it exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(Translator.getInstance().translate("10011", "About")); // "About"
        }

        // version number
        BaseApplication application = (BaseApplication) getApplication();
        ImageView applicationIcon = (ImageView) findViewById(R.id.appLogo);
        applicationIcon.setImageResource(application.getApplicationIcon());
        TextView version = (TextView) findViewById(R.id.txtVersion);
        version.setText(application.getApplicationName());
        TextView versionNumber = (TextView) findViewById(R.id.txtVersionNumber);
        // The text is the translated label, then two spaces, then the result of getAppVersion().
        versionNumber.setText(Translator.getInstance().translate("3823", "Version") + "  " + getAppVersion());

        // Eula Button
        final TextView eulaTV = (TextView) findViewById(R.id.txtEula);
        eulaTV.setText(Translator.getInstance().translate("41550", "End User Licence Agreement"));

        final TextView privacyTV = (TextView) findViewById(R.id.txtPrivacyStatement);
        privacyTV.setText(Translator.getInstance().translate("41646", "Privacy Statement"));

        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.cell_version_about);

        // A tap on the licence label opens EulaActivity with isPrivacy false, which selects the
        // licence agreement. isFromSettings is passed as true in both handlers.
        eulaTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GATracker.trackTiming(getScreenName(), "EULATapped", null, 0);
                Intent newActivity = new Intent(getContext(), EulaActivity.class);
                newActivity.putExtra("isFromSettings", true);
                newActivity.putExtra("isPrivacy", false);
                startActivity(newActivity);
            }
        });

        // This handler opens the same target activity as the licence handler, and only isPrivacy
        // differs: here it is true.
        privacyTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GATracker.trackTiming(getScreenName(), "PrivacyTapped", null, 0);
                Intent newActivity = new Intent(getContext(), EulaActivity.class);
                newActivity.putExtra("isFromSettings", true);
                newActivity.putExtra("isPrivacy", true);
                startActivity(newActivity);
            }
        });

    }

}
