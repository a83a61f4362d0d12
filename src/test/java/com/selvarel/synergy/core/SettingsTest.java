/*
 * Drives the settings screens under Robolectric against the test server, always signing in first,
 * then changing the account, defining and unlocking a PIN, switching to the demo and opening
 * What's new and About. The tests check the result in the stored AppSettings, in the raw
 * preferences file and in the WorkDataSource job table rather than only on screen. Account changes
 * start the app again through StartupActivity and then MainActivity, so each such test follows
 * both before reading the drawer's user name. PIN entry goes through typePin, which must advance
 * the main looper after the taps before the screen reacts. storeJob puts one job in the work
 * tables first, so a test can tell whether an account change kept or wiped it.
 */
package com.selvarel.synergy.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.login.EulaActivity;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.main.StartupActivity;
import com.selvarel.synergy.core.activities.usersettings.AboutActivity;
import com.selvarel.synergy.core.activities.usersettings.ExactAccountActivity;
import com.selvarel.synergy.core.activities.usersettings.ForgetPinCodeActivity;
import com.selvarel.synergy.core.activities.usersettings.PinCodeActivity;
import com.selvarel.synergy.core.activities.usersettings.SettingsActivity;
import com.selvarel.synergy.core.controls.SettingsCellControl;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.model.menu.DrawerMenuItem;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.exactfsoffline.AppTestBase;
import com.selvarel.synergy.exactfsoffline.FSOnlineApplication;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBJob;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

public class SettingsTest extends AppTestBase {

    /**
     * Indexed by the digit's value, so DIGITS[7] is button7; typePin relies on this order from
     * button0 to button9.
     */
    private static final int[] DIGITS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
            R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

    /** Another account of the server replaces the signed-in one; the work of the old one is wiped. */
    @Test
    public void changeAccountWipesWorkAndShowsNewUser() {
        MainActivity main = signIn("engineer", "fieldservice");
        WorkDataSource work = WorkDataSource.getInstance(main);
        // Next action 0 marks the job as synchronised, so the change below goes straight to a new
        // start, without the warning that a job with next action 1 raises.
        storeJob(work, 0);

        ExactAccountActivity account = openAccount(openSettings(main));
        ((EditText) account.findViewById(R.id.editText_username_settings)).setText("engineer2");
        ((EditText) account.findViewById(R.id.editText_password_settings)).setText("fieldservice2");
        // Saving a different user signs in again, which starts StartupActivity and then
        // MainActivity.
        account.findViewById(R.id.btn_save_settings).performClick();
        follow(StartupActivity.class);
        MainActivity next = follow(MainActivity.class);

        waitFor("new user in the drawer", () -> "Alex Field".equals(text(next, R.id.userName)));
        // The old account's job is gone from the same WorkDataSource instance that stored it.
        assertEquals(0, work.getAllJobs().size());
        assertEquals("fieldservice2", new AppSettings(next).getPassword());
    }

    /** The PIN of the signed-in user is cleared, with a message, when another account signs in. */
    @Test
    public void changeAccountClearsThePin() {
        MainActivity main = signIn("engineer", "fieldservice");
        // A PIN is set before the switch, so the change has something to clear.
        new AppSettings(main).setPincode("2468");

        ExactAccountActivity account = openAccount(openSettings(main));
        ((EditText) account.findViewById(R.id.editText_username_settings)).setText("engineer2");
        ((EditText) account.findViewById(R.id.editText_password_settings)).setText("fieldservice2");
        account.findViewById(R.id.btn_save_settings).performClick();
        // The clearing is reported in a dialog, and the stored PIN becomes the empty string.
        waitFor("the message", () -> "PIN cleared successfully.".equals(dialogMessage()));
        assertEquals("", new AppSettings(main).getPincode());
    }

    /** Rules: saving the same account signs in again and keeps the work, even unsynchronised work. */
    @Test
    public void sameAccountSignsInAgainWithoutWiping() {
        MainActivity main = signIn("engineer", "fieldservice");
        WorkDataSource work = WorkDataSource.getInstance(main);
        // Next action 1 marks the job as unsynchronised; the same account keeps it anyway.
        storeJob(work, 1);

        ExactAccountActivity account = openAccount(openSettings(main));
        // The password field shows the stored password, so saving without typing signs in again
        // with the same credentials.
        assertEquals("fieldservice", text(account, R.id.editText_password_settings));
        account.findViewById(R.id.btn_save_settings).performClick();
        follow(StartupActivity.class);
        MainActivity next = follow(MainActivity.class);
        waitFor("user name in the drawer", () -> "Sam Service".equals(text(next, R.id.userName)));
        assertEquals(1, work.getAllJobs().size());
    }

    /** Rules: empty fields are refused; unsynchronised work is only given up after the warning. */
    @Test
    public void accountChangeRefusesEmptyFieldsAndWarnsOfUnsynchronisedWork() {
        MainActivity main = signIn("engineer", "fieldservice");
        WorkDataSource work = WorkDataSource.getInstance(main);
        storeJob(work, 1);

        ExactAccountActivity account = openAccount(openSettings(main));
        EditText user = account.findViewById(R.id.editText_username_settings);
        EditText password = account.findViewById(R.id.editText_password_settings);
        user.setText("engineer2");
        // After the user name has been changed, the password field is empty, so the first save
        // runs into the empty-field rule.
        assertEquals("", password.getText().toString());
        account.findViewById(R.id.btn_save_settings).performClick();
        // The refusal is a toast, and no account change starts.
        assertEquals("Field can't be empty", toast());

        password.setText("fieldservice2");
        account.findViewById(R.id.btn_save_settings).performClick();
        // With both fields filled, the unsynchronised job (next action 1) brings up the warning
        // before anything is stored.
        assertTrue(dialogMessage().startsWith("You have work that is not synchronized"));
        // The negative button gives up the change, and idling the main looper lets the dismissal
        // run before the checks: the job and the old user name both stay.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, work.getAllJobs().size());
        assertEquals("engineer", new AppSettings(account).getUsername());

        // The same save again, now accepted with the positive button, goes on to the new start and
        // wipes the job.
        account.findViewById(R.id.btn_save_settings).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(StartupActivity.class);
        MainActivity next = follow(MainActivity.class);
        waitFor("new user in the drawer", () -> "Alex Field".equals(text(next, R.id.userName)));
        assertEquals(0, work.getAllJobs().size());
    }

    /** A PIN defined twice in Settings is stored encrypted and asked at the next start; a wrong one is refused. */
    @Test
    public void pinDefinedInSettingsGuardsTheNextStart() {
        MainActivity main = signIn("engineer", "fieldservice");
        SettingsActivity settings = openSettings(main);
        ((SettingsCellControl) settings.findViewById(R.id.pinCode_settings)).getFrame().performClick();
        // The first four digits define the PIN, and the title then asks for the same four digits
        // again.
        PinCodeActivity define = follow(PinCodeActivity.class);
        typePin(define, "2468");
        assertEquals("Confirm PIN", text(define, R.id.txt_pin_title));
        typePin(define, "2468");
        assertTrue(define.isFinishing());
        assertEquals("2468", new AppSettings(main).getPincode());
        // Reads the raw preference file under the key PinCode to compare the stored form with what
        // getPincode returns.
        String stored = main.getSharedPreferences("com.selvarel.synergy.settings", 0).getString("PinCode", "");
        // The stored text is neither empty nor the plain digits, while getPincode returned "2468",
        // so AppSettings converts the PIN when it writes and reads it.
        assertFalse(stored.isEmpty() || stored.contains("2468"));

        // Started again from the launcher in a new process: it signs in with the stored (encrypted) password, then asks for the PIN.
        newProcess();
        launch();
        // The StartupActivity is kept so that the PIN screen's result can be passed back to it.
        Activity startup = follow(StartupActivity.class);
        PinCodeActivity unlock = follow(PinCodeActivity.class);
        // A wrong PIN changes the title and leaves the screen open for another try.
        typePin(unlock, "1357");
        assertEquals("PIN does not match, try again", text(unlock, R.id.txt_pin_title));
        assertFalse(unlock.isFinishing());
        typePin(unlock, "2468");
        assertTrue(unlock.isFinishing());
        // StartupActivity gets the unlock result, and only after that does MainActivity follow.
        deliverResult(startup, unlock);
        MainActivity unlocked = follow(MainActivity.class);
        waitFor("user name in the drawer", () -> "Sam Service".equals(text(unlocked, R.id.userName)));
    }

    /** Rules: a differing confirmation stores nothing; three misses at the start lead to the stored password, which clears the PIN. */
    @Test
    public void pinConfirmationMismatchAndThreeMissesAtStart() {
        MainActivity main = signIn("engineer", "fieldservice");
        SettingsActivity settings = openSettings(main);
        ((SettingsCellControl) settings.findViewById(R.id.pinCode_settings)).getFrame().performClick();
        PinCodeActivity define = follow(PinCodeActivity.class);
        typePin(define, "1111");
        // The confirmation differs from the first entry, so nothing is stored.
        typePin(define, "2222");
        assertEquals("PIN does not match, try again", toast());
        // The title goes back to the first step, so definition starts over with a fresh first
        // entry.
        assertEquals("Enter new PIN", text(define, R.id.txt_pin_title));
        assertEquals("", new AppSettings(main).getPincode());
        typePin(define, "1111");
        typePin(define, "1111");

        // Without newProcess, launch leads straight to the PIN screen, with no StartupActivity to
        // follow first.
        launch();
        PinCodeActivity unlock = follow(PinCodeActivity.class);
        typePin(unlock, "1234");
        typePin(unlock, "4321");
        // The third wrong PIN in a row opens ForgetPinCodeActivity instead of another try.
        typePin(unlock, "9999");
        ForgetPinCodeActivity forget = follow(ForgetPinCodeActivity.class);
        // The screen shows the stored user name, so only the password has to be typed.
        assertEquals("engineer", text(forget, R.id.txt_username_forgetPin));
        EditText password = forget.findViewById(R.id.editText_password_foregetPin);
        password.setText("wrong");
        forget.findViewById(R.id.btn_save_forgetPin).performClick();
        assertEquals("incorrect password.", toast());
        // A wrong password keeps the PIN defined earlier.
        assertEquals("1111", new AppSettings(main).getPincode());

        password.setText("fieldservice");
        forget.findViewById(R.id.btn_save_forgetPin).performClick();
        // The correct password clears the PIN, and the app then starts again through
        // StartupActivity.
        assertEquals("", new AppSettings(main).getPincode());
        follow(StartupActivity.class);
        follow(MainActivity.class);
    }

    /** Rules: once the server enforces a PIN, the next start has one defined, and Settings no longer offers to clear it. */
    @Test
    public void serverEnforcedPinIsDefinedAtStart() {
        signIn("engineer", "fieldservice");
        // The server's info changes only after sign-in, so the setting takes effect at the next
        // start, which newProcess and launch bring about.
        server.setServerInfo("PINEnforced", true);
        newProcess();
        launch();
        Activity startup = follow(StartupActivity.class);
        PinCodeActivity enforce = follow(PinCodeActivity.class);
        // The enforced case has its own header text, and the PIN is defined as usual by typing it
        // twice.
        assertEquals("Your System administrator requires you to set a PIN for this app.", text(enforce, R.id.txt_pin_header));
        typePin(enforce, "1357");
        typePin(enforce, "1357");
        deliverResult(startup, enforce);
        MainActivity main = follow(MainActivity.class);
        assertEquals("1357", new AppSettings(main).getPincode());

        SettingsActivity settings = openSettings(main);
        ((SettingsCellControl) settings.findViewById(R.id.pinCode_settings)).getFrame().performClick();
        // With an enforced PIN, tapping the PIN cell shows a choice dialog whose positive button
        // changes the PIN and whose neutral button is not shown.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Change PIN", choice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(choice.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
    }

    /** The "Use demo" switch, after its confirmation, signs in to the demo server (online flavour), whose certificate is checked again. */
    @Test
    @Config(application = FSOnlineApplication.class)
    public void useDemoSwitchSignsInToDemo() {
        MainActivity main = signIn("engineer", "fieldservice");
        // The certificate override is set before the switch so that the test can see the demo
        // sign-in reset it.
        new AppSettings(main).setIgnoreInvalidCertificate(true);
        SettingsActivity settings = openSettings(main);
        SettingsCellControl demoCell = settings.findViewById(R.id.useDemo_settings);
        demoCell.getFrame().performClick();
        // The switch is on at once, before the confirmation dialog has been answered.
        assertTrue(demoCell.getSwitch().isChecked());
        assertEquals("The app needs to restart in order to use the demo environment.", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(StartupActivity.class);
        MainActivity demo = follow(MainActivity.class);

        waitFor("demo user in the drawer", () -> "Demo Engineer".equals(text(demo, R.id.userName)));
        // The demo start stores the demo flag, the base class's url as the address, "Engineer" as
        // the user name and no certificate override.
        AppSettings stored = new AppSettings(demo);
        assertTrue(stored.getUseDemo());
        assertEquals(url, stored.getSynergyURL());
        assertEquals("Engineer", stored.getUsername());
        assertFalse(stored.getIgnoreInvalidCertificate());
    }

    /** What's new opens from Settings, and About opens with the licence (read only, no Agree). */
    @Test
    public void whatsNewAndAboutOpenFromSettings() {
        MainActivity main = signIn("engineer", "fieldservice");
        SettingsActivity settings = openSettings(main);
        settings.findViewById(R.id.whats_new).performClick();
        // Idling the main looper lets the fragment transaction that shows What's new run before
        // the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment whatsNew = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("WhatsNew");
        assertNotNull(whatsNew);
        assertTrue(whatsNew.getDialog().isShowing());
        assertTrue(shadowOf((android.webkit.WebView) whatsNew.getView().findViewById(R.id.webView))
                .getLastLoadDataWithBaseURL().data.contains("offline field service app"));
        // The agree button closes the dialog, and after the looper idles no fragment with the tag
        // is left.
        whatsNew.getView().findViewById(R.id.agreeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("WhatsNew"));

        settings.findViewById(R.id.about_settings).performClick();
        AboutActivity about = follow(AboutActivity.class);
        // The version text has two spaces between the word and the number.
        assertEquals("Version  1.0", text(about, R.id.txtVersionNumber));
        about.findViewById(R.id.txtEula).performClick();
        EulaActivity eula = follow(EulaActivity.class);
        assertEquals("End User License Agreement", eula.getActionBar().getTitle());
        // The licence opened from About has no Agree item in its options menu.
        assertNull(LoginTest.optionsMenu(eula).findItem(0));
    }

    /** Opens Settings from its drawer item. */
    private static SettingsActivity openSettings(MainActivity main) {
        // Finds the first menu item whose activity is a SettingsActivity; if none is, get runs
        // past the end and throws IndexOutOfBoundsException.
        List<DrawerMenuItem> items = ApplicationInfoProvider.getInstance().getMenuItems();
        int position = 0;
        while (!(items.get(position).getActivity() instanceof SettingsActivity)) {
            position++;
        }
        // The drawer row is the menu position plus one, because of the header; a Settings item at
        // menu index 2 is clicked as drawer row 3.
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Row 0 of the drawer is the user header.
        drawer.performItemClick(null, position + 1, 0);
        return follow(SettingsActivity.class);
    }

    private static ExactAccountActivity openAccount(SettingsActivity settings) {
        settings.findViewById(R.id.exactAccount_settings).performClick();
        return follow(ExactAccountActivity.class);
    }

    /** Taps the digits on the pad and lets the screen's half-second pause pass. */
    private static void typePin(PinCodeActivity pin, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns the character into its index, so '4' clicks button4; any other
            // character indexes outside the array.
            pin.findViewById(DIGITS[digit - '0']).performClick();
        }
        // Advances the main looper by 500 ms so that the screen's delay after the last digit runs
        // before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A job of the signed-in engineer in the work tables, as the sync stores it; a next action other than 0 is unsynchronised. */
    private static void storeJob(WorkDataSource work, int nextAction) {
        // The job gets a fixed detail id, a two-hour slot and the next action given, and these are
        // the fields the account tests depend on.
        DBJob job = new DBJob();
        job.setJobDetailId("0d000000-0000-4000-8000-000000000001");
        job.setStartDate(new DateTime(2025, 6, 2, 9, 0));
        job.setEndDate(new DateTime(2025, 6, 2, 11, 0));
        job.setOfflineNextAction(nextAction);
        // replaceJob writes inside a transaction begun and committed through the same database
        // handle.
        SQLiteDatabase database = work.beginTransaction();
        work.replaceJob(database, job);
        work.commitTransaction(database);
        // Exactly one job is expected, so the work tables must hold no other job before this call.
        assertEquals(1, work.getAllJobs().size());
    }
}
