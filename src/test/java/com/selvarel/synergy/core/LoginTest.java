package com.selvarel.synergy.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.selvarel.synergy.core.activities.login.EulaActivity;
import com.selvarel.synergy.core.activities.login.LoginCredentialsActivity;
import com.selvarel.synergy.core.activities.login.LoginWelcomeActivity;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.main.StartupActivity;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.exactfsoffline.AppTestBase;
import com.selvarel.synergy.exactfsoffline.FSOnlineApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

public class LoginTest extends AppTestBase {

    /** Tick the EULA box, type the server's address, user and password, and reach the main screen. */
    @Test
    public void signInReachesMainScreenWithUserName() {
        MainActivity main = signIn("engineer", "fieldservice");
        waitFor("user name in the drawer", () -> "Sam Service".equals(text(main, R.id.userName)));
        // The signed-in start took the server's field-service settings.
        assertEquals(120, new AppSettings(main).getDocumentTypeServiceSlip());
    }

    /** A wrong password is refused with the server's message and nothing is stored; a certificate accepted earlier does not carry over to the typed address. */
    @Test
    public void wrongPasswordIsRefused() {
        launch();
        new AppSettings(RuntimeEnvironment.getApplication()).setIgnoreInvalidCertificate(true);
        LoginCredentialsActivity credentials = credentialsScreen();
        ((EditText) credentials.findViewById(R.id.edittxt_username_login)).setText("engineer");
        ((EditText) credentials.findViewById(R.id.edittxt_password_login)).setText("wrong");
        credentials.findViewById(R.id.btnLogin).performClick();

        waitFor("the refusal", () -> dialogMessage() != null && !dialogMessage().isEmpty());
        assertEquals("Username or password incorrect", dialogMessage());
        assertEquals("", new AppSettings(credentials).getSynergyURL());
        assertFalse(new AppSettings(credentials).getIgnoreInvalidCertificate());
    }

    /** The welcome screen's Demo button signs in to the demo server with the demo user. */
    @Test
    public void demoButtonReachesMainScreen() {
        launch();
        LoginWelcomeActivity welcome = follow(LoginWelcomeActivity.class);
        ((CheckBox) welcome.findViewById(R.id.checkBox)).setChecked(true);
        welcome.findViewById(R.id.button_demo).performClick();
        follow(StartupActivity.class); // signs in with the demo credentials
        follow(StartupActivity.class); // started again by the login chain once signed in
        MainActivity main = follow(MainActivity.class);

        waitFor("demo user in the drawer", () -> "Demo Engineer".equals(text(main, R.id.userName)));
        assertTrue(new AppSettings(main).getUseDemo());
    }

    /** The privacy statement opens without Agree; the licence's Agree ticks the box and enables the buttons. */
    @Test
    public void licenceAndPrivacyOpenAndAgreeTicksTheBox() {
        launch();
        LoginWelcomeActivity welcome = follow(LoginWelcomeActivity.class);
        assertFalse(welcome.findViewById(R.id.button_login).isEnabled());

        welcome.findViewById(R.id.privacy_link).performClick();
        EulaActivity privacy = follow(EulaActivity.class);
        assertEquals("Privacy Statement", privacy.getActionBar().getTitle());
        assertTrue(page(privacy).contains("<h1>Privacy statement</h1>"));
        assertNull(optionsMenu(privacy).findItem(0));

        welcome.findViewById(R.id.eula_link).performClick();
        EulaActivity eula = follow(EulaActivity.class);
        assertTrue(page(eula).contains("<h1>End-user licence agreement</h1>"));
        MenuItem agree = optionsMenu(eula).findItem(0);
        assertEquals("Agree", agree.getTitle());
        assertTrue(eula.onOptionsItemSelected(agree));
        deliverResult(welcome, eula);

        assertTrue(((CheckBox) welcome.findViewById(R.id.checkBox)).isChecked());
        assertTrue(welcome.findViewById(R.id.button_login).isEnabled());
        assertTrue(welcome.findViewById(R.id.button_demo).isEnabled());
    }

    /** Both flavours start: the online one signs in and reaches the main screen too. */
    @Test
    @Config(application = FSOnlineApplication.class)
    public void onlineFlavourSignsIn() {
        MainActivity main = signIn("engineer", "fieldservice");
        waitFor("user name in the drawer", () -> "Sam Service".equals(text(main, R.id.userName)));
        // The online drawer: header, Service list, separator, Settings (no Conflicts).
        assertEquals(4, ((ListView) main.findViewById(R.id.left_drawer)).getAdapter().getCount());
    }

    /** The options menu the screen makes, as the action bar shows it. */
    static Menu optionsMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    private static String page(EulaActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }
}
