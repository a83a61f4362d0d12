/*
 * Clears the app's PIN code once the user re-enters the account password. The stored URL and
 * username are shown for reference, and the password field starts empty. SaveButtonListener
 * compares the typed text with the stored password. On a match it clears the PIN and restarts the
 * app at StartupActivity.
 */
package com.selvarel.synergy.core.activities.usersettings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseActivity;
import com.selvarel.synergy.core.activities.main.StartupActivity;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;

public class ForgetPinCodeActivity extends BaseActivity {

    private EditText passwordEdit;
    private TextView urlView, usernameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget_pin_code);

        // add text
        urlView = (TextView) findViewById(R.id.txt_url_forgetPin);
        urlView.setHint(Translator.getInstance().translate("24646", "Web address"));

        usernameView = (TextView) findViewById(R.id.txt_username_forgetPin);
        usernameView.setHint(Translator.getInstance().translate("8928", "Username")); // Username

        passwordEdit = (EditText) findViewById(R.id.editText_password_foregetPin);
        passwordEdit.setHint(Translator.getInstance().translate("8436", "Password")); // Password

        //set data
        urlView.setText(getSettings().getSynergyURL());
        usernameView.setText(getSettings().getUsername());
        passwordEdit.setText("");

        // Save button
        final Button saveButton = (Button) findViewById(R.id.btn_save_forgetPin);
        saveButton.setText(Translator.getInstance().translate("41661", "Clear PIN"));
        saveButton.setOnClickListener(new SaveButtonListener(this));

        final ActionBar actionBar = getActionBar();
        actionBar.setTitle(Translator.getInstance().translate("41661", "Clear PIN"));
        actionBar.setDisplayShowTitleEnabled(true);

    }

    /**
     * The listener keeps the activity only for showing toasts. It reaches the fields and settings
     * through the enclosing instance.
     */
    private class SaveButtonListener implements View.OnClickListener {

        private Activity activity;

        public SaveButtonListener(Activity activity){
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            String password = passwordEdit.getText().toString();

            // There are three outcomes. An empty field asks for the password. An exact,
            // case-sensitive match with the stored password clears the PIN. Anything else shows an
            // error and empties the field.
            if (password.isEmpty()) {
                Utilities.showToast(activity,Translator.getInstance().translate("55374","Fill in your password")); // Fill in your password
            } else if(password.equals(getSettings().getPassword())){
                // An empty string marks the PIN as cleared, the same state that the length check
                // in ExactAccountActivity treats as having no PIN.
                getSettings().setPincode("");
                // restart from the startup screen in a fresh task
                Intent newActivity = new Intent(getContext(), StartupActivity.class);
                // NEW_TASK combined with CLEAR_TASK discards the existing back stack, so pressing
                // Back cannot return to this screen or to anything that was behind it.
                newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(newActivity);
            }
            else{ // wrong password: show toast and clear the field
                Utilities.showToast(activity,Translator.getInstance().translate("41398","incorrect password.")); // incorrect password
                passwordEdit.setText("");
            }
        }
    }

}
