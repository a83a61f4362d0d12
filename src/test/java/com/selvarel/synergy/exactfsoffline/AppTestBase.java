package com.selvarel.synergy.exactfsoffline;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import android.widget.CheckBox;
import android.widget.EditText;

import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;
import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.login.LoginCredentialsActivity;
import com.selvarel.synergy.core.activities.login.LoginURLActivity;
import com.selvarel.synergy.core.activities.login.LoginWelcomeActivity;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.main.StartupActivity;
import com.selvarel.synergy.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: starts the stub server, binds the RoboSpice service the way Android would, and
 * follows the activities the program starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;
    protected String url;
    private ServiceController<Jackson2GoogleHttpClientSpiceService> spiceService;

    @Before
    public void startHost() {
        server = new StubServer();
        url = server.start();
        Application app = RuntimeEnvironment.getApplication();
        spiceService = Robolectric.buildService(Jackson2GoogleHttpClientSpiceService.class).create();
        ComponentName name = new ComponentName(app, Jackson2GoogleHttpClientSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, spiceService.get().onBind(new Intent()));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DemoURL", url).commit();
        // A device has an id, which the settings use to salt what they store encrypted; the JVM's cipher takes 8 bytes.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5eed1d0a");
    }

    @After
    public void stopHost() {
        server.stop();
        spiceService.destroy();
    }

    /** Runs the main looper until the condition holds; the network work runs on real threads meanwhile. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts the manifest's launcher activity. */
    protected Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launcher);
        return start(launcher);
    }

    protected static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the program starts an activity of the given class, and starts it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return (T) start(found[0]);
    }

    /** Signs in through the program's own screens, from the launcher, and returns the main screen. */
    protected MainActivity signIn(String user, String password) {
        launch();
        LoginWelcomeActivity welcome = follow(LoginWelcomeActivity.class);
        ((CheckBox) welcome.findViewById(R.id.checkBox)).setChecked(true);
        welcome.findViewById(R.id.button_login).performClick();
        LoginURLActivity address = follow(LoginURLActivity.class);
        ((EditText) address.findViewById(R.id.login_url_field)).setText(url);
        address.findViewById(R.id.btn_save_settings).performClick();
        LoginCredentialsActivity credentials = follow(LoginCredentialsActivity.class);
        ((EditText) credentials.findViewById(R.id.edittxt_username_login)).setText(user);
        ((EditText) credentials.findViewById(R.id.edittxt_password_login)).setText(password);
        credentials.findViewById(R.id.btnLogin).performClick();
        follow(StartupActivity.class);
        return follow(MainActivity.class);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the latest alert dialog the program showed, or null. */
    protected static String dialogMessage() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }
}
