/*
 * Shows a signature card where the user enters remarks, name, email and a signature, writing each
 * edit straight into a shared SignData instance. The layout decides the signature mode: if it
 * holds a signature pad, drawing is captured in place and compressed to JPEG; otherwise an image
 * button shows the stored signature and opens SignatureOnlyFragment to collect one. The host
 * passes data in through setSignData and setEmailData, before or after the views exist.
 * refreshViews copies the model into the views once both are present, and onStart runs it again.
 * Picking an entry in the email browser dialog writes its code into the model and the email field.
 */
package com.selvarel.synergy.exactfsoffline.activities.signflow;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.generic.GenericBrowserDialog;
import com.selvarel.synergy.core.activities.generic.IBrowserHandler;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.AttachmentHelper;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.generic.BrowserItem;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.SignData;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.util.ArrayList;
import java.util.List;

public class SignCardFragment extends Fragment implements IBrowserHandler {
    //region Member Variables
    private boolean hasSignaturePad;
    /**
     * True from onCreate or onCreateView until onStart has run refreshViews; while it is set, the
     * email watcher ignores changes, so text filled in from the model is not written back.
     */
    private boolean initializing;
    /**
     * Set when refreshViews finds a stored signature but the pad still has zero width; the root
     * layout listener clears it and runs refreshViews again.
     */
    private boolean signaturePending;

    private SignaturePad signaturePad;
    private ImageButton signatureImageButton;
    private ImageButton emailBrowserButton;
    private ImageButton clearButton;
    private EditText commentsInput;
    private EditText emailInput;
    private EditText nameInput;
    private TextView commentsLabel;
    private TextView nameLabel;
    private TextView emailLabel;
    private TextView signatureLabel;
    private TextView signaturePadDescription;

    private String analyticsName;
    /**
     * The fragment edits this instance directly; setSignData stores the caller's reference.
     */
    private SignData signData;
    /**
     * Stays null until setEmailData is called; after that it is never null, because null input
     * becomes an empty list.
     */
    private List<BrowserItem> emailData;

    //endregion

    //region Private Methods

    private void showFragment(Fragment fragment, String tag){
        // Replaces whatever is in fragment_container and pushes the change onto the back stack
        // under the tag, so Back returns to this card with the pop animations.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slidefromright,
                R.anim.slidetoleft,
                R.anim.slidefromleft,
                R.anim.slidetoright);
        transaction.replace(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag).commit();
    }

    private void refreshViews(){
        // A non-null commentsInput means onCreateView has run, so this is a no-op when data
        // arrives before the view exists; onStart repeats the call later.
        if(signData != null && commentsInput != null) {
            commentsInput.setText(signData.getRemarks());
            nameInput.setText(signData.getSignName());
            emailInput.setText(signData.getEmail());

            // Each label is looked up by a translation key, with an English fallback passed
            // alongside.
            emailLabel.setText(Translator.getInstance().translate("39343", "Email"));
            signaturePadDescription.setText(Translator.getInstance().translate("40922", "Please sign here"));
            nameLabel.setText(Translator.getInstance().translate("206", "Name"));
            commentsLabel.setText(Translator.getInstance().translate("40917", "Additional remarks"));
            signatureLabel.setText(Translator.getInstance().translate("5395", "Signature"));

            if(hasSignaturePad){
                // An empty byte array counts as no signature, the same as null.
                if(signData.getSignature() != null && signData.getSignature().length > 0){
                    Bitmap sign = BitmapFactory.decodeByteArray(signData.getSignature(), 0, signData.getSignature().length);
                    // The bitmap is only handed to the pad once the pad has a nonzero width.
                    if(signaturePad.getWidth() > 0){
                        signaturePad.setSignatureBitmap(sign);
                        if(clearButton != null){
                            clearButton.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // pad not laid out yet; retry after the next layout pass
                        signaturePending = true;
                    }
                }else{
                    // With no stored signature, pad mode hides the clear button; image-button mode
                    // leaves its visibility as it was.
                    if(clearButton != null){
                        clearButton.setVisibility(View.GONE);
                    }
                }
            }else{
                if(signData.getSignature() != null && signData.getSignature().length > 0){
                    signatureImageButton.setImageBitmap(BitmapFactory.decodeByteArray(signData.getSignature(), 0, signData.getSignature().length));
                    signaturePadDescription.setVisibility(View.GONE);
                    if(clearButton != null){
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A null or empty email list disables the browser button.
            if(emailData != null && emailData.size() > 0){
                emailBrowserButton.setEnabled(true);
            }else{
                emailBrowserButton.setEnabled(false);
            }
        }
    }

    private void showEmailBrowser(){
        // The dialog opens only when emails exist. Search is enabled only in online connection
        // mode. This fragment is the handler, so a pick arrives in onItemSelected.
        if(emailData.size() > 0){
            hideKeyboard();

            FSBaseApplication app = (FSBaseApplication)getActivity().getApplication();
            GenericBrowserDialog browser = new GenericBrowserDialog();
            browser.loadItems(emailData, true);
            browser.setBrowserHandler(this);
            browser.setUseSearch(app.isConnectionModeOnline());
            browser.setTitle(Translator.getInstance().translate("39343", "Email"));
            browser.show(getFragmentManager(), "");
        }
    }

    private void hideKeyboard(){
        InputMethodManager inputMgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the fragment's root view window token, so it needs the view to exist.
        inputMgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
    //endregion

    public void saveSignature(){
        // Lets the host capture the current drawing into the model. An empty pad leaves any stored
        // signature untouched, and in image-button mode the method does nothing.
        if(hasSignaturePad && !signaturePad.isEmpty()){
            signData.setSignature(AttachmentHelper.compressJpeg(signaturePad.getSignatureBitmap()));
        }
    }

    //region Interface Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before trackScreen so the screen is reported under this name.
        analyticsName = "SignCard";
        super.onCreate(savedInstanceState);

        GATracker.trackScreen(analyticsName);
        initializing = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set again because a back-stack return rebuilds the view on the same fragment instance
        // without calling onCreate again, and onStart then clears the flag once more.
        initializing = true;

        // Inflated without a parent.
        View signCardView = inflater.inflate(R.layout.signcard_fragment, null);

        // Fires on every layout of the card but acts only while a signature is pending. The flag
        // is cleared before the refresh, so a pad that still has no width simply sets it again.
        signCardView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if(signaturePending){
                    signaturePending = false;
                    refreshViews();
                }
            }
        });

        // Whether the layout contains a signature pad picks the mode for the rest of the fragment.
        signaturePad = (SignaturePad)signCardView.findViewById(R.id.signature_pad);
        if(signaturePad != null){
            hasSignaturePad = true;
            signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
                @Override
                public void onSigned() {
                    // Every onSigned callback compresses the whole current pad bitmap and replaces
                    // the model's signature with it.
                    GATracker.trackTiming(analyticsName, "SignatureAdded", null, 0L);
                    hideKeyboard();
                    signData.setSignature(AttachmentHelper.compressJpeg(signaturePad.getSignatureBitmap()));
                }

                @Override
                public void onClear() {
                    // Clearing the pad removes the signature from the model.
                    signData.setSignature(null);
                }

                @Override
                public void onStartSigning() {
                }
            });
            signaturePad.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning false leaves the touch to the pad so drawing still works; the
                    // touch also hides the hint and shows the clear button.
                    hideKeyboard();
                    signaturePadDescription.setVisibility(View.GONE);
                    if(clearButton != null){
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
            });

        }else{
            signatureImageButton = (ImageButton)signCardView.findViewById(R.id.img_signature);
            signatureImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The signature screen gets the same SignData instance; when the card returns,
                    // onStart's refreshViews shows whatever signature that instance holds.
                    SignatureOnlyFragment signatureOnlyFragment = new SignatureOnlyFragment();
                    signatureOnlyFragment.setData(signData);
                    showFragment(signatureOnlyFragment, "");
                }
            });
        }

        emailBrowserButton = (ImageButton)signCardView.findViewById(R.id.btn_browser_email);
        emailBrowserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEmailBrowser();
            }
        });

        // The clear button is optional in the layout, which is why every other use null-checks it.
        if(signCardView.findViewById(R.id.btn_clear) != null){
            clearButton = (ImageButton)signCardView.findViewById(R.id.btn_clear);
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GATracker.trackTiming(analyticsName, "ClearSignatureTapped", null, 0L);

                    if(hasSignaturePad){
                        // Pad mode only clears the drawing here, while image-button mode has no
                        // pad and resets the model and image itself.
                        signaturePad.clear();
                    }else{
                        signData.setSignature(null);
                        signatureImageButton.setImageBitmap(null);
                    }
                    signaturePadDescription.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);

                }
            });
        }

        commentsInput = (EditText)signCardView.findViewById(R.id.txt_comments);
        commentsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // The remarks and name watchers guard against a null model, while the email
                // watcher relies on the initializing flag instead.
                if(signData != null) {signData.setRemarks(editable.toString());}
            }
        });

        nameInput = (EditText)signCardView.findViewById(R.id.txt_name);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if(signData != null) {signData.setSignName(editable.toString());}
            }
        });

        emailInput = (EditText)signCardView.findViewById(R.id.txt_email);
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Skipped during initialization so the value set by refreshViews is not pushed
                // back into the model.
                if(!initializing){signData.setEmail(editable.toString());}
            }
        });

        commentsLabel = (TextView)signCardView.findViewById(R.id.label_comments);
        emailLabel = (TextView)signCardView.findViewById(R.id.label_email);
        nameLabel = (TextView)signCardView.findViewById(R.id.label_name);
        signaturePadDescription = (TextView)signCardView.findViewById(R.id.signature_pad_description);
        signatureLabel = (TextView)signCardView.findViewById(R.id.label_signature);

        return signCardView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Unlocks orientation each time the card starts.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Refresh first, then clear the flag; the reverse order would let the email text set
        // during the refresh flow back into the model.
        refreshViews();

        initializing = false;
    }


    @Override
    public void onItemSelected(BrowserItem item, String search) {
        // The selected item's code is used as the email address. Setting the field afterwards
        // makes its watcher store the same value again.
        signData.setEmail(item.getCode());
        emailInput.setText(item.getCode());
    }

    /**
     * No-op: the dialog works only from the list passed in loadItems.
     */
    @Override
    public void loadData(String search) {
    }

    @Override
    public void loadNextPage(String search) {

    }
    //endregion

    public void setEmailData(List<BrowserItem> emailData){
        // Null becomes an empty list. The button is updated only if the view exists; otherwise
        // refreshViews sets it later.
        this.emailData = emailData != null ? emailData : new ArrayList<BrowserItem>();

        if(emailBrowserButton != null){
            if(this.emailData.size() > 0){
                emailBrowserButton.setEnabled(true);
            }else{
                emailBrowserButton.setEnabled(false);
            }
        }
    }

    public void setSignData(SignData signData) {
        this.signData = signData;

        // Does nothing until the view is created; onStart covers that case.
        refreshViews();
    }
}
