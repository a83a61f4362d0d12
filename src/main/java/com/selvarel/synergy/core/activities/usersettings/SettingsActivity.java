/*
 * A settings screen that builds rows for account, Twitter, PIN, notifications, about and what's
 * new, with tap handlers that mostly track the tap and open another activity. Demo mode, read once
 * at creation, makes rows read-only or leaves them without listeners. The PIN and demo rows toggle
 * their own control first, then act on the new state, opening PinCodeActivity or a confirmation
 * dialog. onResume rereads stored settings into the checkboxes and switch, so changes made on
 * other screens show on return. The whatsNewOpen flag survives recreation through the saved state
 * and lets one dialog dismissal skip the base handler.
 */
package com.selvarel.synergy.core.activities.usersettings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.activities.base.IPushApplication;
import com.selvarel.synergy.core.activities.login.LoginBaseActivity;
import com.selvarel.synergy.core.activities.whatsnew.WhatsNewFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.controls.SettingsCellControl;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.settings.TwitterSettings;

public class SettingsActivity extends LoginBaseActivity {

    private SettingsCellControl useDemoCell;
    private SettingsCellControl twitterCell;
    private SettingsCellControl pinCell;
    private SettingsCellControl notificationsCell;
    /**
     * Captured once in onCreate from settings; later handlers and onResume use this copy, not the
     * stored value.
     */
    private boolean useDemo;

    private TwitterSettings twitterSettings;

    /**
     * True from opening What's new until the next onDismiss consumes it; kept in the saved state
     * under "WhatsNewOpen".
     */
    private boolean whatsNewOpen;


    /**
     * Does nothing at all, not even storing the flag, unless the application implements
     * IPushApplication. Otherwise it registers or unregisters push and then records the choice.
     */
    private void setNotificationsEnabled(boolean checked) {
        BaseApplication app = (BaseApplication) getApplication();
        if (app instanceof IPushApplication) {
            if (checked) {
                ((IPushApplication) app).onPushRegistered();
            } else {
                ((IPushApplication) app).onPushUnregistered();

            }

            getSettings().setUseNotifications(checked);
        }
    }

    /** Called when a settings cell is tapped, before the tap reaches the cell's control; the code gives it no more to do. */
    private void onSettingTapped() {
    }

    /**
     * Switching to demo: without network the switch goes back off. With network the session is
     * cleared, the demo flag set, an accepted invalid certificate forgotten and notifications
     * turned off before logging in again with the stored URL and credentials.
     */
    private void loadTranslations() {

        if (!Utilities.isNetworkAvailable(getContext())) {
            Utilities.showToast(this, Translator.getInstance().translate("42072", "You don't have an internet connection."));
            useDemoCell.getSwitch().setChecked(false);

        } else {
            clearSessionData();

            getSettings().setUseDemo(true);
            // The demo server's certificate is checked again, whatever was accepted for the own one.
            getSettings().setIgnoreInvalidCertificate(false);

            setNotificationsEnabled(false);
            ApplicationInfoProvider.getInstance().setMenuItems(null);
            attemptLogin(getSettings().getSynergyURL(), getSettings().getUsername(), getSettings().getPassword());

        }
    }

    /**
     * Shows "@" plus the linked Twitter screen name, or "Not linked". Running it from onResume
     * refreshes the row after returning from TwitterActivity.
     */
    private void checkPinChanged() {
        if (twitterSettings.isLoggedIn()) {
            twitterCell.setSubText("@" + twitterSettings.getScreenName());
        } else {
            twitterCell.setSubText(Translator.getInstance().translate("9055", "Not linked"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScreenName("SettingsCard");

        super.onCreate(savedInstanceState);

        // A non-empty stored PIN turns on FLAG_SECURE, which keeps this window out of screenshots
        // and non-secure displays.
        if (getSettings().getPincode().length() > 0) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Restores the What's new flag after recreation, so a dismissal of a dialog that was open
        // before rotation is still recognised.
        if (savedInstanceState != null) {
            whatsNewOpen = savedInstanceState.getBoolean("WhatsNewOpen");
        }

        setContentView(R.layout.activity_settings);

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(Translator.getInstance().translate("8799", "Settings"));
        }

        twitterSettings = new TwitterSettings(this);

        useDemo = getSettings().getUseDemo();

        View sectionHeading = findViewById(R.id.section_accounts);
        ((TextView) sectionHeading.findViewById(R.id.txtMain)).setText(Translator.getInstance().translate("41807", "Accounts"));

        sectionHeading = findViewById(R.id.section_pin);
        ((TextView) sectionHeading.findViewById(R.id.txtMain)).setText(Translator.getInstance().translate("32783", "Security"));

        sectionHeading = findViewById(R.id.section_notifications);
        ((TextView) sectionHeading.findViewById(R.id.txtMain)).setText(Translator.getInstance().identity("Notifications"));

        sectionHeading = findViewById(R.id.section_about);
        ((TextView) sectionHeading.findViewById(R.id.txtMain)).setText(Translator.getInstance().translate("10011", "About"));

        useDemoCell = (SettingsCellControl) findViewById(R.id.useDemo_settings);
        useDemoCell.setMainText(Translator.getInstance().translate("40519", "Use demo"));
        useDemoCell.setSubText("");
        useDemoCell.setSwitchVisible(true);
        useDemoCell.getFrame().setOnClickListener(useDemoListener);

        SettingsCellControl benutzerkontoCell = (SettingsCellControl) findViewById(R.id.exactAccount_settings);
        benutzerkontoCell.setMainText(Translator.getInstance().translate("41854", "Acme Workspace Account"));
        benutzerkontoCell.setSubText(getSettings().getUsername());

        // In demo the account row cannot be tapped to open account settings; the Twitter and
        // notifications rows simply get no listener.
        if (!useDemo) {
            benutzerkontoCell.setOnClickListener(exactAccountListener);
        } else {
            benutzerkontoCell.makeReadOnly();
        }

        twitterCell = (SettingsCellControl) findViewById(R.id.twitterAccount_settings);
        twitterCell.setMainText("Twitter");

        if (!useDemo) {
            twitterCell.setOnClickListener(twitterListener);
        }

        pinCell = (SettingsCellControl) findViewById(R.id.pinCode_settings);
        pinCell.setMainText("PIN");
        pinCell.setCheckBoxVisible(true);

        // In demo the PIN row and its checkbox are both disabled, so no PIN can be defined,
        // changed or cleared there.
        if (!useDemo) {
            pinCell.getFrame().setOnClickListener(pinListener);
        } else {
            pinCell.makeReadOnly();
            pinCell.getCheckBox().setEnabled(false);
        }

        notificationsCell = (SettingsCellControl) findViewById(R.id.notification_settings);
        notificationsCell.setMainText(Translator.getInstance().translate("42209", 
                "Allow notifications"));
        notificationsCell.setSubText("");
        notificationsCell.setCheckBoxVisible(true);
        if (!useDemo) {
            notificationsCell.setOnClickListener(notificationsListener);
        }

        BaseApplication application = (BaseApplication) getApplication();
        String title = application.getApplicationName();
        SettingsCellControl infoCell = (SettingsCellControl) findViewById(R.id.about_settings);
        infoCell.setMainText(title + " " + getAppVersion());
        infoCell.setSubText(Translator.getInstance().translate("41550", "End User Licence Agreement") + ", " + 
                            Translator.getInstance().translate("41646", "Privacy Statement"));
        infoCell.setOnClickListener(aboutListener);

        SettingsCellControl whatsNewCell = (SettingsCellControl) findViewById(R.id.whats_new);
        whatsNewCell.setMainText(Translator.getInstance().translate("42212", "What's new"));
        whatsNewCell.setSubText("");
        whatsNewCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WhatsNewFragment whatsNew = new WhatsNewFragment();

                FragmentManager fm = getSupportFragmentManager();

                // Set before showing, so the dismissal of this dialog is caught by onDismiss.
                whatsNewOpen = true;

                whatsNew.show(fm, "WhatsNew");
            }
        });

        // Twitter visibility and notifications visibility both follow isPushEnabled, as
        // written here.
        if (application.isPushEnabled()) {
            twitterCell.setVisibility(View.VISIBLE);
            // In demo the Twitter row is visible but read-only.
            if (useDemo) {
                twitterCell.makeReadOnly();
            }
        } else {
            twitterCell.setVisibility(View.GONE);
        }

        if (application.isPushEnabled()) {
            notificationsCell.setVisibility(View.VISIBLE);
            (findViewById(R.id.section_notifications)).setVisibility(View.VISIBLE);
            // In demo the notifications row is shown but its checkbox cannot be changed.
            if (useDemo) {
                notificationsCell.makeReadOnly();
                notificationsCell.getCheckBox().setEnabled(false);
            }
        } else {
            (findViewById(R.id.section_notifications)).setVisibility(View.GONE);
            notificationsCell.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // One dismissal is swallowed after What's new was opened: the flag is cleared and the base
        // handler is skipped. Any other dismissal goes to the base class.
        if (whatsNewOpen) {
            whatsNewOpen = false;
        } else {
            super.onDismiss(dialogInterface);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, so state changed by PinCodeActivity,
        // TwitterActivity or the dialogs is shown again from stored settings.
        checkPinChanged();
        useDemoCell.getSwitch().setChecked(useDemo);
        notificationsCell.getCheckBox().setChecked(getSettings().getUseNotifications());
        // The PIN box is checked exactly when a non-empty PIN is stored, matching the "" that
        // PinCodeActivity writes when clearing.
        pinCell.getCheckBox().setChecked(!getSettings().getPincode().isEmpty());
        pinCell.setSubText(Translator.getInstance().translate("41810", "Protect with PIN"));
    }

    private View.OnClickListener notificationsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CheckBox chkBox = notificationsCell.getCheckBox();
            // The tap lands on the row, not the checkbox, so the box is toggled by hand and its
            // new state used.
            boolean isChecked = !chkBox.isChecked();
            chkBox.setChecked(isChecked);
            GATracker.trackTiming(getScreenName(), "AllowNotificationsTapped", null, 0L);
            // Passes false whenever demo is on, so notifications can only be switched off in demo.
            setNotificationsEnabled(isChecked && !useDemo);
        }
    };

    private View.OnClickListener exactAccountListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            GATracker.trackTiming(getScreenName(), "ExactAccountTapped", null, 0L);
            Intent intent = new Intent(getContext(), ExactAccountActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener twitterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GATracker.trackTiming(getScreenName(), "TwitterAccountTapped", null, 0L);
            Intent intent = new Intent(getContext(), TwitterActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener aboutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GATracker.trackTiming(getScreenName(), "AboutTapped", null, 0L);
            Intent intent = new Intent(getContext(), AboutActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener pinListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            onSettingTapped();

            // Toggles the checkbox first, so the branch below sees the state after the tap. An
            // unchecked box (no PIN) becomes checked and opens PIN definition; a checked box
            // becomes unchecked and opens the change/clear dialog.
            pinCell.getCheckBox().performClick();
            if (pinCell.getCheckBox().isChecked()) {
                GATracker.trackTiming(getScreenName(), "DefinePinTapped", null, 0L);

                // Launched without extras, PinCodeActivity runs its define-new-PIN flow. If the
                // user backs out, onResume unchecks the box again.
                Intent intent = new Intent(getContext(), PinCodeActivity.class);
                startActivity(intent);
            } else {
                // open action dialog

                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);

                builder.setTitle("PIN");
                builder.setCancelable(false);

                builder.setPositiveButton(Translator.getInstance().translate("41656", "Change PIN"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GATracker.trackTiming(getScreenName(), "ChangePinTapped", null, 0L);
                        Intent intent = new Intent(getContext(), PinCodeActivity.class);
                        intent.putExtra("isChangingPin", true);
                        startActivity(intent);

                    }
                });

                // When the server enforces a PIN, the dialog offers only change and cancel.
                if(!ApplicationInfoProvider.getInstance().getServerInfo().isEnforcePin()) {
                    builder.setNeutralButton(Translator.getInstance().translate("41661", "Clear PIN"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GATracker.trackTiming(getScreenName(), "ClearPinTapped", null, 0L);
                            Intent intent = new Intent(getContext(), PinCodeActivity.class);
                            intent.putExtra("isClearingPin", true);
                            startActivity(intent);

                        }
                    });
                }


                builder.setNegativeButton(Translator.getInstance().translate("1021", "Cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel undoes the toggle by restoring the box from the stored PIN, which
                        // is still set here, so it ends up checked.
                        pinCell.getCheckBox().setChecked(!getSettings().getPincode().isEmpty());
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();


            }
        }
    };

    private View.OnClickListener useDemoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GATracker.trackTiming(getScreenName(), "UseDemoSwitchTapped", null, 0L);

            onSettingTapped();

            // As with the PIN row, the switch is flipped first and its new state picks the branch.
            useDemoCell.getSwitch().performClick();

            if (useDemoCell.getSwitch().isChecked()) {
                // Become Demo

                if (!Utilities.isNetworkAvailable(getContext())) {
                    // Without a network the switch goes straight back off and no dialog is shown.
                    Utilities.showToast(SettingsActivity.this, Translator.getInstance().translate("42072",
                            "You don't have an internet connection."));
                    useDemoCell.getSwitch().setChecked(false);
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);

                    builder.setTitle(Translator.getInstance().translate("35731", "Restart"));

                    final BaseApplication application = (BaseApplication) getApplication();
                    // The "needs work" flag is set from isFirstRun and then read back to choose
                    // the warning: a loss-of-unsynchronised-work warning or a plain restart
                    // notice.
                    application.setNeedsWorkWhenChangeCredentials(application.isFirstRun());

                    if (application.getNeedsWorkWhenChangeCredentials()) {
                        builder.setMessage(Translator.getInstance().translate("41987", "You have work that is not synchronized to Acme Workspace Enterprise. If you change your environment or username before synchronizing, this work will be lost."));
                    } else {
                        builder.setMessage(Translator.getInstance().translate("41808", "The app needs to restart in order to use the demo environment."));
                    }

                    builder.setCancelable(false);

                    builder.setPositiveButton(Translator.getInstance().translate("9830", "Ok"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Credentials are reported as changed before loadTranslations, which
                            // checks the network again and then switches to demo and logs in.
                            application.onCredentialsChanged();
                            loadTranslations();
                        }
                    });

                    builder.setNegativeButton(Html.fromHtml("<b>" + Translator.getInstance().translate("1021", "Cancel") + "</b>"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling leaves demo off and puts the switch back.
                                    useDemoCell.getSwitch().setChecked(false);
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();

                    alert.show();

                }

            } else {
                // Turning the switch off opens the account screen, passing the demo state read at
                // creation.
                Intent intent = new Intent(getContext(), ExactAccountActivity.class);
                intent.putExtra("isUseDemo", useDemo);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Pairs with the read in onCreate, so an open What's new dialog is still recognised after
        // recreation.
        outState.putBoolean("WhatsNewOpen", whatsNewOpen);
    }

}
