package com.selvarel.synergy.exactfsoffline;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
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
import com.selvarel.synergy.core.dataaccess.sqlite.DataSource;
import com.selvarel.synergy.core.dataaccess.sqlite.ImageDbHelper;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.ConflictDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;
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
    private static final java.util.List<ActivityController<? extends Activity>> started = new java.util.ArrayList<>();

    @Before
    public void startHost() {
        server = new StubServer();
        url = server.start();
        Application app = RuntimeEnvironment.getApplication();
        spiceService = Robolectric.buildService(Jackson2GoogleHttpClientSpiceService.class).create();
        ComponentName name = new ComponentName(app, Jackson2GoogleHttpClientSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, spiceService.get().onBind(new Intent()));
        app.getSharedPreferences("com.selvarel.synergy.settings", 0).edit().putString("DemoURL", url).commit();
        // A device has an id, which the settings use to salt what they store encrypted; the JVM's cipher takes 8 bytes.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5eed1d0a");
        newProcess();
    }

    /**
     * What a new app process starts with: the process-wide session holder is empty, and the database singletons
     * open the current app's files again (each test is a new install, whose files start empty).
     */
    protected static void newProcess() {
        ApplicationInfoProvider info = ApplicationInfoProvider.getInstance();
        info.setUserInfo(null);
        info.setServerInfo(null);
        info.setMenuItems(null);
        for (Class<?> type : new Class<?>[] {WorkDataSource.class, ConflictDataSource.class, MasterDataSource.class,
                DataSource.class, ImageDbHelper.class}) {
            try {
                java.lang.reflect.Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // The support FileProvider keeps its roots (the files directory of the install it first saw) per process.
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void stopHost() {
        // The activities close as the process ends, so their request managers stop and no binding outlives the test.
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException | AssertionError ignored) {
                // An activity that finished already, or a screen that fails while closing, ends here all the same.
            }
        }
        started.clear();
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

    /** As waitFor, but the main looper's clock also moves on (100 ms a round), so the program's delayed posts run. */
    protected static void waitForDelayed(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** A change someone else (the manager) makes on the server through its entity service: method (POST, MERGE, DELETE), entity path, JSON body or null. */
    protected void serverCall(String method, String entity, String body) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url + "/services/exact.entity.REST.svc/" + entity).openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("X-HTTP-METHOD", method);
            c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString("manager:manager".getBytes()));
            if (body != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() >= 300) fail(method + " " + entity + ": " + c.getResponseCode());
            c.disconnect();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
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
            started.add(controller);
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

    /** From the welcome screen the launcher started: tick the licence box, Log in, type the server's address. */
    protected LoginCredentialsActivity credentialsScreen() {
        LoginWelcomeActivity welcome = follow(LoginWelcomeActivity.class);
        ((CheckBox) welcome.findViewById(R.id.checkBox)).setChecked(true);
        welcome.findViewById(R.id.button_login).performClick();
        LoginURLActivity address = follow(LoginURLActivity.class);
        ((EditText) address.findViewById(R.id.login_url_field)).setText(url);
        address.findViewById(R.id.btn_save_settings).performClick();
        return follow(LoginCredentialsActivity.class);
    }

    /** Signs in through the program's own screens, from the launcher, and returns the main screen. */
    protected MainActivity signIn(String user, String password) {
        launch();
        LoginCredentialsActivity credentials = credentialsScreen();
        ((EditText) credentials.findViewById(R.id.edittxt_username_login)).setText(user);
        ((EditText) credentials.findViewById(R.id.edittxt_password_login)).setText(password);
        credentials.findViewById(R.id.btnLogin).performClick();
        follow(StartupActivity.class);
        return follow(MainActivity.class);
    }

    /**
     * Waits for the service list to show the job with the given request description, taps its row and waits until
     * the service order it opens has loaded.
     */
    protected static com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment openServiceOrder(MainActivity main, String request) {
        android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        View[] row = new View[1];
        waitFor("the job " + request + " in the service list", () -> {
            if (!(fm.findFragmentById(R.id.fragment_container) instanceof com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListFragment)) return false;
            android.widget.ListView list = fm.findFragmentById(R.id.fragment_container).getView().findViewById(android.R.id.list);
            com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListAdapter adapter =
                    (com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListAdapter) list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getListItem(i).getItem() != null && request.equals(adapter.getListItem(i).getItem().getRequestDescription())) {
                    row[0] = adapter.getView(i, null, list);
                    return true;
                }
            }
            return false;
        });
        row[0].performClick();
        waitFor("the service order " + request, () -> fm.findFragmentById(R.id.fragment_container)
                instanceof com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment
                && fm.findFragmentById(R.id.fragment_container).getView().getVisibility() == View.VISIBLE
                && fm.findFragmentById(R.id.fragment_container).getView().findViewById(android.R.id.list).getVisibility() == View.VISIBLE);
        return (com.selvarel.synergy.exactfsoffline.activities.maincard.MainCardFragment) fm.findFragmentById(R.id.fragment_container);
    }

    /** Launches the app and follows the activities it starts until one stays open: the first screen a user sees. */
    protected Activity firstScreen() {
        Activity activity = launch();
        while (activity.isFinishing()) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("the program finished " + activity.getClass().getSimpleName() + " and started nothing", next);
            activity = start(next);
        }
        return activity;
    }

    /**
     * Draws the activity's window into a PNG in the build dir (the buildDir property, else target/) and returns the
     * file; needs @GraphicsMode(NATIVE).
     */
    protected static java.io.File savePicture(Activity activity, String fileName) throws java.io.IOException {
        View window = activity.getWindow().getDecorView();
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        window.draw(new android.graphics.Canvas(picture));
        java.io.File file = new java.io.File(System.getProperty("buildDir", "target"), fileName);
        file.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Hands the result of a finished activity back to the activity that started it for a result, as Android does. */
    protected static void deliverResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast; the program's toasts carry their own view with the text in R.id.text. */
    protected static String toast() {
        android.widget.Toast latest = ShadowToast.getLatestToast();
        View text = latest != null && latest.getView() != null ? latest.getView().findViewById(R.id.text) : null;
        return text instanceof TextView ? ((TextView) text).getText().toString() : ShadowToast.getTextOfLatestToast();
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
