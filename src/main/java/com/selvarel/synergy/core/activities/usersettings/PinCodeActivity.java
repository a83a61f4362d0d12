/*
 * A four-digit PIN keypad screen whose job depends on boolean extras: it unlocks the app, checks
 * the current PIN before changing or clearing it, or defines a new PIN by asking for it twice.
 * Digit taps fill enteredPin and the four digit views. When the fourth digit lands, the keypad is
 * hidden for 500 ms and then one of three handlers runs. Those handlers compare against the stored
 * PIN in getSettings(), count failed attempts, and write or clear the stored PIN. A change is done
 * in two screens: this one checks the current PIN, then relaunches itself with "changeMode" to
 * take the new one.
 */
package com.selvarel.synergy.core.activities.usersettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;

public class PinCodeActivity extends BaseActivity {

    TextView  titleText;
    TextView pinDigit1, pinDigit2, pinDigit3, pinDigit4, forgotText;
    TextView[] pinDigits;
    Button button0, button1, button2, button3, button4, button5, button6, button7, button8, button9;
    ImageButton deleteButton;
    View numericPad;

    /**
     * enteredPin holds the digits typed so far (0 to 4 characters). firstPin holds the first entry
     * while the new-PIN flow waits for the confirmation; both are reset to "" in onCreate before
     * any listener can fire.
     */
    String enteredPin, firstPin;
    /**
     * False while the first new PIN is being typed, true while its confirmation is expected;
     * handleNewPinEntry flips it.
     */
    boolean awaitingConfirm;
    /**
     * Wrong tries remaining before the screen gives up and opens the forgot-PIN screen; it starts
     * at 3 in onCreate.
     */
    int attemptsLeft;
    /**
     * These flags come from the launching intent's extras, except isChangeMode, which onCreate
     * also forces to true for change and clear. All stay false when no extras are given, which
     * selects the define-new-PIN flow.
     */
    boolean isStartingApp = false;
    boolean isEnforcePin = false;
    boolean isChangingPin = false;
    boolean isClearingPin = false;
    boolean isChangeMode = false;
    boolean isAwakeApp = false;


    /**
     * Shared by all ten digit buttons; the button's own label is taken as the digit, so the layout
     * text decides what gets appended.
     */
    private View.OnClickListener digitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Button eventSource = (Button) v;


            if (enteredPin.length() <= 4) {
                enteredPin += eventSource.getText();
                pinDigits[enteredPin.length() - 1].setText(eventSource.getText());

                // Hiding the keypad keeps further taps out while the full entry shows for half a
                // second before it is checked.
                if (enteredPin.length() == 4) {

                    numericPad.setVisibility(View.INVISIBLE);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            numericPad.setVisibility(View.VISIBLE);

                            // isStartingApp is tested first, so an unlock launch is handled as an
                            // unlock even if other flags are also set. Anything that is neither an
                            // unlock, a clear nor a change counts as entering a new PIN.
                            if (isStartingApp) {
                                verifyPinForUnlock();
                            }
                            else if(isClearingPin || isChangingPin)
                            {
                                verifyPinForClearOrChange();
                            }else
                            {
                                handleNewPinEntry();
                            }
                        }
                    }, 500);
                }
            }


        }
    };

    /**
     * Compares the entry with the stored PIN. On a match it returns RESULT_OK to the caller and
     * closes; on a miss it uses up one attempt.
     */
    private void verifyPinForUnlock()
    {
        if (enteredPin.equals(getSettings().getPincode())) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // With attemptsLeft starting at 3: the first miss leaves 2 and resets the entry, the
            // second leaves 1, and the third reaches 0 and opens the forgot-PIN screen.
            attemptsLeft--;
            if (attemptsLeft > 0) {
                titleText.setText(Translator.getInstance().translate("41655", "PIN does not match, try again"));
                enteredPin = "";
                for (TextView textView : pinDigits) {
                    textView.setText("");
                }
            } else {
                openForgotPin();
            }
        }
    }

    /**
     * Checks the current PIN before clearing or changing it and keeps the same three-attempt rule
     * as unlocking.
     */
    private void verifyPinForClearOrChange()
    {

        if (enteredPin.equals(getSettings().getPincode())) {

            if(isClearingPin)
            {
                GATracker.trackTiming(getScreenName(),"PinClearedSuccess", null, 0L);

                // An empty string marks "no PIN". The settings screen reads it back as an
                // unchecked PIN box.
                getSettings().setPincode("");
                finish();

            }else if(isChangingPin)
            {
                // The second screen gets only "changeMode", so it starts in the new-PIN flow,
                // titled "Enter new PIN". Because isChangeMode is true, a successful save is
                // tracked as PinChangedSuccess.
                Intent intent = new Intent(getContext(), PinCodeActivity.class);
                intent.putExtra("changeMode", isChangeMode);
                finish();
                startActivity(intent);
            }
         } else {
            attemptsLeft--;
            if (attemptsLeft > 0) {
                titleText.setText(Translator.getInstance().translate("41655", "PIN does not match, try again"));
                enteredPin = "";
                for (TextView textView : pinDigits) {
                    textView.setText("");
                }
            } else {
                openForgotPin();
            }
        }

    }

    private void openForgotPin(){
        GATracker.trackTiming(getScreenName(),"ForgotPinTapped", null, 0L);
        Intent intent = new Intent(getContext(), ForgetPinCodeActivity.class);
        finish();
        startActivity(intent);
    }

    /**
     * Two-step entry: the first full entry is stored in firstPin and the pad cleared for
     * confirmation. The second entry is then compared with it. For example, 1234 then 1234 saves
     * "1234", while 1234 then 1243 shows a toast and starts over from the first step.
     */
    private void handleNewPinEntry() {


        if (!awaitingConfirm) {
            awaitingConfirm = true;
            titleText.setText(Translator.getInstance().translate("41654", "Confirm PIN"));
            firstPin = enteredPin;
            enteredPin = "";

            for (TextView textView : pinDigits) {
                textView.setText("");
            }

        } else {
            if (enteredPin.equals(firstPin)) {

                if(isChangeMode)
                {
                    GATracker.trackTiming(getScreenName(),"PinChangedSuccess", null, 0L);
                }else
                {
                    GATracker.trackTiming(getScreenName(),"PinEnteredSuccess", null, 0L);
                }

                // The PIN is saved only here, after both entries agree.
                getSettings().setPincode(firstPin);

                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();

            } else {
                Utilities.showToast(this, Translator.getInstance().translate("41655", "PIN does not match, try again"));
                // A mismatch discards the first entry too, so the user must type the new PIN twice
                // again.
                awaitingConfirm = false;
                titleText.setText(Translator.getInstance().translate("41659", "Enter new PIN"));
                firstPin = "";
                enteredPin = "";


                for (TextView textView : pinDigits) {
                    textView.setText("");
                }
            }

        }
    }

    /**
     * Removes the last digit and blanks its box. For example, "123" becomes "12" and pinDigits[2]
     * is cleared. With no digits entered, a tap does nothing.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (enteredPin.length() > 0) {
                enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
                pinDigits[enteredPin.length()].setText("");
            }
        }
    };

    /**
     * Back is ignored only for an isAwakeApp launch; every other mode closes normally.
     */
    @Override
    public void onBackPressed() {

        if(isAwakeApp)
        {
            //do nothing - user need to enter to pin in order to unlock the app
        }else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenName("");
        setContentView(R.layout.activity_pin_code);

        // getBoolean gives false for a missing key, so absent extras leave a flag off.
        Bundle extras = this.getIntent().getExtras();
        if(extras != null){
            isStartingApp = extras.getBoolean("isStartingApp");
            isChangingPin = extras.getBoolean("isChangingPin");
            isClearingPin = extras.getBoolean("isClearingPin");
            isChangeMode = extras.getBoolean("changeMode");
            isAwakeApp = extras.getBoolean("isAwakeApp");
            isEnforcePin = extras.getBoolean("isEnforcePin");
        }

        // Unlock and enforced-PIN screens hide the action bar, so they offer no up navigation.
        if(isStartingApp || isEnforcePin) {
            actionBar.hide();
        }
        else{
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);

                if(isChangingPin)
                    actionBar.setTitle(Translator.getInstance().translate("41656", "Change PIN"));
                else if(isClearingPin)
                    actionBar.setTitle(Translator.getInstance().translate("41661", "Clear PIN"));
                else
                    actionBar.setTitle(Translator.getInstance().translate("41653", "Enter PIN"));
            }
        }

        enteredPin = "";
        firstPin = "";
        awaitingConfirm = false;
        // Three wrong entries are allowed per launch of this screen.
        attemptsLeft = 3;

        // The header text appears only when a PIN is enforced; otherwise it keeps its layout
        // visibility.
        if(isEnforcePin){
            TextView header = (TextView) findViewById(R.id.txt_pin_header);
            header.setVisibility(View.VISIBLE);
            header.setText(Translator.getInstance().translate("41812", "Your System administrator requires you to set a PIN for this app."));
        }

        titleText = (TextView)findViewById(R.id.txt_pin_title);

        // The title is picked from the incoming flags before isChangeMode is forced true. So only
        // a changeMode launch says "Enter new PIN", while change and clear launches ask for the
        // current PIN.
        if(isChangeMode || isChangingPin || isClearingPin)
        {
            if(isChangeMode)
                titleText.setText(Translator.getInstance().translate("41659", "Enter new PIN"));
            else
                titleText.setText(Translator.getInstance().translate("41657", "Enter current PIN"));
            this.isChangeMode = true;

            if(isClearingPin){
                setScreenName("ClearPinScreen");
            }else{
                setScreenName("ChangePinScreen");
            }

        }else if(isStartingApp)
        {
            titleText.setText(Translator.getInstance().translate("41653", "Enter PIN"));
            setScreenName("EnterPinScreen");
        }
        else
        {
            titleText.setText(Translator.getInstance().translate("41659", "Enter new PIN"));
            setScreenName("DefinePinScreen");
        }

        forgotText = (TextView) findViewById(R.id.txt_pin_forget);
        forgotText.setText(Translator.getInstance().translate("41663", "I forgot"));
        forgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openForgotPin();
            }
        });
        if(isStartingApp || isChangingPin || isClearingPin) {
            forgotText.setVisibility(View.VISIBLE);
        }else{
            forgotText.setVisibility(View.INVISIBLE);
        }


        pinDigit1 = (TextView)findViewById(R.id.txt_pin_1);
        pinDigit2 = (TextView)findViewById(R.id.txt_pin_2);
        pinDigit3 = (TextView)findViewById(R.id.txt_pin_3);
        pinDigit4 = (TextView)findViewById(R.id.txt_pin_4);
        numericPad = findViewById(R.id.numericPad);

        // The array order maps entry position to box: index 0 is the first digit. Both listeners
        // index into it by enteredPin's length.
        pinDigits = new TextView[4];
        pinDigits[0] = pinDigit1;
        pinDigits[1] = pinDigit2;
        pinDigits[2] = pinDigit3;
        pinDigits[3] = pinDigit4;

        button0 = (Button)findViewById(R.id.button0);
        button0.setOnClickListener(digitClickListener);
        button1 = (Button)findViewById(R.id.button1);
        button1.setOnClickListener(digitClickListener);
        button2 = (Button)findViewById(R.id.button2);
        button2.setOnClickListener(digitClickListener);
        button3 = (Button)findViewById(R.id.button3);
        button3.setOnClickListener(digitClickListener);
        button4 = (Button)findViewById(R.id.button4);
        button4.setOnClickListener(digitClickListener);
        button5 = (Button)findViewById(R.id.button5);
        button5.setOnClickListener(digitClickListener);
        button6 = (Button)findViewById(R.id.button6);
        button6.setOnClickListener(digitClickListener);
        button7 = (Button)findViewById(R.id.button7);
        button7.setOnClickListener(digitClickListener);
        button8 = (Button)findViewById(R.id.button8);
        button8.setOnClickListener(digitClickListener);
        button9 = (Button)findViewById(R.id.button9);
        button9.setOnClickListener(digitClickListener);

        deleteButton = (ImageButton)findViewById(R.id.buttonDelete);
        deleteButton.setOnClickListener(deleteClickListener);



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // On the unlock screen the home item is not consumed here and goes straight to the base
        // class.
        if(!isStartingApp) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    return true;
                default:

                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
