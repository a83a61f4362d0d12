package com.selvarel.synergy.core;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;

import com.selvarel.synergy.core.activities.login.LoginCredentialsActivity;
import com.selvarel.synergy.core.activities.login.LoginURLActivity;
import com.selvarel.synergy.core.activities.login.LoginWelcomeActivity;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.main.StartupActivity;
import com.selvarel.synergy.exactfsoffline.AppTestBase;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    /** J1: tick the EULA box, type the server's address, user and password, and reach the main screen. */
    @Test
    public void signInReachesMainScreenWithUserName() {
        MainActivity main = signIn("engineer", "fieldservice");
        waitFor("user name in the drawer", () -> "Sam Service".equals(text(main, R.id.userName)));
    }

    /** J1: a wrong password is refused with the server's message and nothing is stored. */
    @Test
    public void wrongPasswordIsRefused() {
        launch();
        LoginCredentialsActivity credentials = credentialsScreen();
        ((EditText) credentials.findViewById(R.id.edittxt_username_login)).setText("engineer");
        ((EditText) credentials.findViewById(R.id.edittxt_password_login)).setText("wrong");
        credentials.findViewById(R.id.btnLogin).performClick();

        waitFor("the refusal", () -> dialogMessage() != null && !dialogMessage().isEmpty());
        assertEquals("Username or password incorrect", dialogMessage());
        assertEquals("", credentials.getSharedPreferences(credentials.getPackageName() + "_preferences", 0).getString("SynergyUrl", ""));
    }

    private LoginCredentialsActivity credentialsScreen() {
        LoginWelcomeActivity welcome = follow(LoginWelcomeActivity.class);
        ((CheckBox) welcome.findViewById(R.id.checkBox)).setChecked(true);
        welcome.findViewById(R.id.button_login).performClick();
        LoginURLActivity address = follow(LoginURLActivity.class);
        ((EditText) address.findViewById(R.id.login_url_field)).setText(url);
        address.findViewById(R.id.btn_save_settings).performClick();
        return follow(LoginCredentialsActivity.class);
    }
}
