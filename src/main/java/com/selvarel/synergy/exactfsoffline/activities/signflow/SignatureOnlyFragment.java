/*
 * Captures a handwritten signature for a SignData object given through setData. Touching the pad
 * hides the soft keyboard and the prompt text, and the clear button wipes the pad and shows the
 * prompt again. Choosing the DONE menu item records a timing event, stores the drawn signature in
 * the SignData and asks the main activity to go back. Each time the fragment starts, onStart
 * forces landscape orientation and sets the title and the prompt.
 */
package com.selvarel.synergy.exactfsoffline.activities.signflow;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.AttachmentHelper;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.SignData;
import com.github.gcacace.signaturepad.views.SignaturePad;

public class SignatureOnlyFragment extends BaseFragment {
    /**
     * Shared with the caller, because the signature bytes are written into this object. It must be
     * set before DONE is pressed on a non-empty pad.
     */
    private SignData signData;
    private TextView disclaimerView;

    private SignaturePad signaturePad;
    private ImageButton clearButton;



    //#region == Interactive =========================================================================

    /**
     * Show the signing prompt text.
     */
    private void showPrompt()
    {
        disclaimerView.setText(Translator.getInstance().translate("40922", "Please sign here"));
    }

    private void hideKeyboard()
    {
        InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a created view for its window token. It is called only from touch and sign events
        // on the pad, which happen only while the view exists.
        inputManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Request the Signature image and save it to the SignData object.
     */
    private void saveSignature()
    {
        // An empty pad stores nothing, so signData keeps the signature it had (or none).
        if (!signaturePad.isEmpty()) {
            // AttachmentHelper.compressJpeg turns the bitmap of the drawn strokes into bytes
            // before they are stored.
            byte[] image = AttachmentHelper.compressJpeg(signaturePad.getSignatureBitmap());
            signData.setSignature(image);
        }
        // Goes back whether or not a signature was stored.
        this.getMainActivity().goBack();
    }
    //#endregion == Interactive ======================================================================


    //#region == Lifecycle ===========================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Adds the DONE item, handled in #onOptionsItemSelected(MenuItem)
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Item id 10 is the value matched in onOptionsItemSelected, so both places must change
        // together.
        MenuItem done = menu.add(Menu.NONE, 10, Menu.NONE, Translator.getInstance().translate("31381", "DONE"));
        // Keeps the item, with its text, in the action bar instead of the overflow menu.
        done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.signature_fragment, null);

        signaturePad = (SignaturePad)view.findViewById(R.id.signature_pad);
        if (signaturePad != null)
        {
            signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
                @Override
                public void onSigned() {
                    hideKeyboard();
                }

                @Override
                public void onClear() {

                }

                @Override
                public void onStartSigning() {

                }
            });

            // Runs on every touch before the pad's own handling, so the prompt is hidden as soon
            // as drawing starts.
            signaturePad.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    disclaimerView.setVisibility(View.GONE);
                    //returning false so the signature pad still receives the touch
                    return false;
                }
            });
        }

        clearButton = (ImageButton)view.findViewById(R.id.btn_clear);
        // The listeners read disclaimerView only when invoked, by which time it has been assigned
        // below.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signaturePad.clear();
                disclaimerView.setVisibility(View.VISIBLE);
            }
        });

        disclaimerView = (TextView)view.findViewById(R.id.signature_pad_description);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 10:
                // Records the event with a zero timing value before saving.
                GATracker.trackTiming("SignCard", "SignatureAdded", null, 0l);
                saveSignature();
                break;
            default:
                break;
        }

        // The base handler still runs and its result is returned, also for item 10.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        //Force landscape
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setActionBarTitle(Translator.getInstance().translate("5395", "Signature"));

        showPrompt();
    }

    /**
     * Set the SignData the signature is saved to
     * @param signData
     */
    public void setData(SignData signData) {
        this.signData = signData;
    }
    //#endregion == Lifecycle ========================================================================


}
