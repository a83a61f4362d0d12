/*
 * Shows a full-screen prompt asking the user to link a Twitter account, with two buttons wired in
 * onCreate. The link button starts a three-activity back stack that ends on the Twitter settings
 * screen. The postpone button opens a dialog whose only button restarts the main screen in a fresh
 * task. Both paths set the promote-Twitter-shown flag in the settings from BaseActivity.
 */
package com.selvarel.synergy.core.activities.twitter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseActivity;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.usersettings.SettingsActivity;
import com.selvarel.synergy.core.activities.usersettings.TwitterActivity;
import com.selvarel.synergy.core.helpers.Translator;

public class PromoteTwitterActivity extends BaseActivity {

    private View.OnClickListener linkButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The builder starts all three intents at once. Only the last one, TwitterActivity, is
            // shown, and pressing back from it goes to Settings and then to Main instead of
            // returning here.
            TaskStackBuilder.create((Context) PromoteTwitterActivity.this)
                    // Back to main
                    .addNextIntent(new Intent(PromoteTwitterActivity.this, MainActivity.class))
                            // Back to Settings
                    .addNextIntent(new Intent(PromoteTwitterActivity.this, SettingsActivity.class))
                            // Finally to TwitterActivity
                    .addNextIntent(new Intent(PromoteTwitterActivity.this, TwitterActivity.class))
                    .startActivities();

            // The flag is set after the stack is started. This screen is not finished here, so it
            // stays under the new stack.
            getSettings().setPromoteTwitterShown(true);
        }
    };

    private View.OnClickListener postponeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PromoteTwitterActivity.this);
            // With setCancelable(false) the dialog cannot be dismissed by back or by tapping
            // outside it, so the OK handler always runs and the flag always gets set.
            builder.setTitle(Translator.getInstance().translate("41837", "No problem!"))
                    .setMessage(Translator.getInstance().translate("41838", "You can always do this from the settings page."))
                    .setCancelable(false)
                    .setNegativeButton(Translator.getInstance().translate("9830", "OK"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent mainIntent = new Intent(PromoteTwitterActivity.this, MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK clears the current task, including
                            // this prompt, before Main starts. Pressing back from Main therefore
                            // cannot return to the prompt.
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mainIntent);

                            getSettings().setPromoteTwitterShown(true);

                            // The activity is restarted first and the dialog closed afterwards, so
                            // the dialog is not left attached to the cleared activity.
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promote_twitter);
        // actionBar is a field inherited from BaseActivity. It is hidden so the prompt fills the
        // screen.
        actionBar.hide();

        // Every label and text on this screen is set in code through Translator, with an English
        // fallback, rather than taken from the layout.
        Button linkButton = (Button) findViewById(R.id.link_button);
        linkButton.setOnClickListener(linkButtonListener);
        linkButton.setText(Translator.getInstance().translate("41835", "Link now!"));

        Button postponeButton = (Button) findViewById(R.id.postpone_button);
        postponeButton.setOnClickListener(postponeButtonListener);
        postponeButton.setText(Translator.getInstance().translate("41836", "I'll do this later"));

        TextView mainText = (TextView) findViewById(R.id.main_text);
        mainText.setText(Translator.getInstance().translate("41833", "We noticed that you did not link a Twitter account yet."));

        TextView subText = (TextView) findViewById(R.id.sub_text);
        subText.setText(
                Translator.getInstance().translate("41834",
                        "Linking a Twitter account allows you to see the pictures and tweets of accounts and contacts.")
        );
    }
}
