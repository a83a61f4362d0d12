/*
 * Shows a request's remarks and lets the user either append a new entry or rewrite the whole text,
 * then returns the result to the calling screen. onCreate reads the intent extras and wires the
 * three buttons; for existing remarks it downloads the text through BinaryDataRepository, and the
 * text arrives in onPairReceived. The add and save buttons first close the keyboard, then build
 * remarksValue and call submitRemarks. Opportunity remarks are returned at once. Other remarks are
 * uploaded, and onTripleReceived either returns the new message ID (edit mode) or passes it to
 * WorkflowRepository.sendComment, whose onRequestSaved returns the saved remark.
 */
package com.selvarel.synergy.core.activities.workflow;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseActivity;
import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.selvarel.synergy.core.repositories.BinaryDataRepository;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IBinaryDataCallback;
import com.selvarel.synergy.core.repositories.interfaces.ISaveRequestCallback;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * Acts as the callback for both repositories, which are given this activity in their constructors.
 */
public class RemarksActivity extends BaseActivity implements IBinaryDataCallback, ISaveRequestCallback, Serializable {

    private TextView remarksText;
    private EditText addRemarksEdit;
    private TextView noResultsLabel;
    private EditText remarksEdit;
    private WorkflowRepository workflowRepository;
    private BinaryDataRepository binaryDataRepository;
    private ImageButton addButton;

    private ImageButton saveButton;

    private ImageButton editButton;
    private String requestId;

    /**
     * Text to submit, built by the add or save listener just before submitRemarks runs, and
     * returned as the NewRemarksValue extra.
     */
    private String remarksValue;
    private String remarksBinaryId;
    /**
     * Set from the isEditMode extra. In onTripleReceived it decides whether the upload result is
     * returned directly or sent on as a comment. Together with isDirty, it also decides whether
     * onCreate skips the download.
     */
    private boolean isEditMode;
    private boolean isReadOnly;
    private boolean isNoRights;
    /**
     * Picks which remark of the saved request onRequestSaved returns, and is passed to
     * sendComment.
     */
    private boolean isWorkflowRemarks;
    private boolean isRemarksFrozen;
    /**
     * When set, submitRemarks returns the text to the caller without uploading it.
     */
    private boolean isOpportunityRemarks;
    /**
     * When set, each appended entry gets a header line built from the user's full name and the
     * device time zone.
     */
    private boolean isUsingTimestamp;
    private Animator flipAnimator;
    private Animator fadeInAnimator;

    /**
     * Created lazily and then reused by the download and by both submit paths; each result or
     * error callback dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * An empty entry finishes without setting a result, so the caller receives RESULT_CANCELED.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // NB: After clicking on this button, the keyboard should be closed, we
            // also need the 'result receiver' object to be able to process the event
            // indicating that the keyboard has finished closing.

            hideKeyboard(new ResultReceiver(null) {

                // With no Handler, this receiver runs on whatever thread delivers the result, so
                // the UI work is posted to the main thread. resultCode is not checked, so the
                // entry is handled whatever keyboard state is reported.
                @Override
                protected void onReceiveResult(int resultCode, final Bundle resultData) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (addRemarksEdit.getText().toString().isEmpty()) {

                                // Close this activity
                                finish();
                            } else {
                                if (progressDialog == null) {
                                    progressDialog = Utilities.showProgressDialog(getContext());
                                }
                                progressDialog.show();
                                String logEntry = "";
                                // Start with the existing remarks, then append the new entry
                                if (!remarksText.getText().toString().isEmpty()) {
                                    // Example: existing text "A" and new entry "B" give "A", a
                                    // blank line, the timestamp header line and then "B". Without
                                    // a timestamp the result is "A", a blank line, then "B".
                                    logEntry += remarksText.getText().toString() + "\n\n";
                                }
                                if(isUsingTimestamp) {
                                    BaseApplication application = (BaseApplication) getApplication();
                                    TimeZone timeZone = application.getDeviceTimeZone();
                                    // The header line is followed by a single newline, so the new
                                    // text starts directly below it.
                                    logEntry += Utilities.formatLogEntry(getSettings().getFullName(), timeZone) + "\n";
                                }
                                logEntry += addRemarksEdit.getText().toString();

                                remarksValue = logEntry;

                                RemarksActivity.this.submitRemarks();
                            }
                        }
                    });
                }
            });
        }
    };

    /**
     * Replaces the whole text with the contents of the edit box. Unlike the add path, an empty
     * value is still submitted.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboard(new ResultReceiver(null) {

                @Override
                protected void onReceiveResult(int resultCode, final Bundle resultData) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (progressDialog == null) {
                                progressDialog = Utilities.showProgressDialog(getContext());
                            }
                            progressDialog.show();

                            remarksValue = remarksEdit.getText().toString();

                            RemarksActivity.this.submitRemarks();
                        }
                    });
                }
            });
        }
    };

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Switches to full-text editing without saving anything.
            showEditMode();
        }
    };

    /**
     * Used for read-only or no-rights access. remarksText and noResultsLabel keep their current
     * visibility.
     */
    private void hideAllControls() {
        addRemarksEdit.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        remarksEdit.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
    }

    /**
     * If the content view cannot be found, the receiver is never called, so the click ends here.
     */
    private void hideKeyboard(ResultReceiver resultReceiver) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Find the root of the main window.
        View topLevelView = findViewById(android.R.id.content);
        // Hide the keyboard when the value is entered so that the user
        // doesn't have to manually hide the keyboard.
        if (topLevelView != null) {
            imm.hideSoftInputFromWindow(topLevelView.getWindowToken(), 0, resultReceiver);
        }
    }

    private void showAddMode() {

        // onCreate calls this method before it loads the animators, so these null checks keep the
        // first call from failing.
        if (flipAnimator != null) {
            flipAnimator.setTarget(remarksText);
            flipAnimator.start();
        }
        if (fadeInAnimator != null) {
            fadeInAnimator.setTarget(addRemarksEdit);
            fadeInAnimator.start();
        }

        remarksEdit.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);

        remarksText.setVisibility(View.VISIBLE);
        addRemarksEdit.setVisibility(View.VISIBLE);
        addRemarksEdit.requestFocus();
        addButton.setVisibility(View.VISIBLE);

        // Decides the final state of editButton after it was hidden above: it is shown only when
        // the remarks are not frozen.
        if (isRemarksFrozen) {
            // If remarks is frozen, hide the edit button
            editButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only from the edit button, after onCreate has loaded flipAnimator. It copies the
     * displayed text into the edit box and puts the cursor at its end.
     */
    private void showEditMode() {

        noResultsLabel.setVisibility(View.GONE);
        flipAnimator.setTarget(remarksEdit);
        flipAnimator.start();
        // INVISIBLE keeps the view's space in the layout, unlike the controls set to GONE.
        remarksText.setVisibility(View.INVISIBLE);
        addRemarksEdit.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);

        saveButton.setVisibility(View.VISIBLE);
        remarksEdit.setVisibility(View.VISIBLE);
        remarksEdit.setText(remarksText.getText().toString());
        remarksEdit.setSelection(remarksEdit.length());
        remarksEdit.requestFocus();
    }

    /**
     * Called with the progress dialog already showing. Both branches must eventually dismiss it,
     * either here or in the upload callbacks.
     */
    private void submitRemarks() {
        if (isOpportunityRemarks) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra("NewRemarksValue", remarksValue);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            // The reply is handled by the IBinaryDataCallback methods of this activity.
            binaryDataRepository.uploadFile(remarksValue);
        }
    }

    @Override
    public void onValueReceived(double result) {

    }

    /**
     * Receives the downloaded text as message1 and fills both the display and the edit box, so an
     * edit started afterwards begins from the loaded text.
     */
    @Override
    public void onPairReceived(String message1, String message2) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        remarksText.setText(message1);
        // Lets long remarks scroll inside the TextView.
        remarksText.setMovementMethod(new ScrollingMovementMethod());
        remarksEdit.setText(message1);
    }

    /**
     * Receives the upload result. messageID identifies the stored text and is either returned to
     * the caller or attached to the request as a comment.
     */
    @Override
    public void onTripleReceived(String messageID, String message2, String message3) {
        if (isEditMode) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra("NewRemarksValue", remarksValue);
            resultIntent.putExtra("NewMessageID", messageID);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {
            // The save result comes back through onRequestSaved or onSaveRequestError.
            workflowRepository.sendComment(requestId, messageID, isWorkflowRemarks);
        }
    }

    /**
     * Treated as a timeout: the user sees a toast and the caller receives RESULT_CANCELED.
     */
    @Override
    public void onPairUpdated(String message1, String message2) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Utilities.showToast(this, Translator.getInstance().translate("35226", "Time out: the action took too long. Please try again."));
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onSaveRequestError(String errorMessage) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Utilities.showToast(this, errorMessage);
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onTextError(String errorMessage) {

    }

    @Override
    public void onPairError(String message1, String message2) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Utilities.showToast(this, Translator.getInstance().translate("34474", "Data may not be saved"));
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void onRequestSaved(Request request) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Returns the stored property itself, not only its text.
        RequestProperty remark = this.isWorkflowRemarks ? request.getWorkflowRemarks() : request.getRequestRemarks();

        Intent resultIntent = new Intent();
        resultIntent.putExtra("NewRemarks", remark);
        setResult(Activity.RESULT_OK, resultIntent);

        finish();
    }

    /**
     * While the full editor is visible, back returns to add mode instead of closing, and the edits
     * are discarded.
     */
    @Override
    public void onBackPressed() {

        if (remarksEdit.getVisibility() == View.VISIBLE) {
            showAddMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate for it to apply to this window.
        super.setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
        super.onCreate(savedInstanceState);

        if(this.getSettings().getPincode().length() > 0) {
            // Disallow screenshots when the user has a pin code set
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_remarks);

        // Starts empty so that submitRemarks never sends null.
        remarksValue = "";

        // Get the passed intent parameters
        String previewString = "";
        // These defaults apply when the intent carries no extras.
        boolean isNewRemarks = false;
        boolean isEditRemarks = false;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            remarksBinaryId = bundle.getString("RemarksBinaryID");
            requestId = bundle.getString("RequestID");
            previewString = bundle.getString("PreviewString");
            isWorkflowRemarks = bundle.getBoolean("isWorkflowRemarks");
            isRemarksFrozen = bundle.getBoolean("isRemarksFrozen");
            isUsingTimestamp = bundle.getBoolean("isUsingTimestamp");
            isReadOnly = bundle.getBoolean("isReadOnly");
            isNoRights = bundle.getBoolean("isNoRights");
            isEditMode = bundle.getBoolean("isEditMode");
            // The isDirty extra is stored in isEditRemarks, and isNewMode in isNewRemarks.
            isEditRemarks = bundle.getBoolean("isDirty");
            isNewRemarks = bundle.getBoolean("isNewMode");
            isOpportunityRemarks = bundle.getBoolean("isOpportunityRemarks");
        }

        remarksText = (TextView) findViewById(R.id.txt_remarks);
        addRemarksEdit = (EditText) findViewById(R.id.editText_remarks_added);
        addRemarksEdit.setHint(Translator.getInstance().translate("37345", "Add remarks"));

        noResultsLabel = (TextView) findViewById(R.id.label_noResults);
        noResultsLabel.setText(Translator.getInstance().translate("6450", "no data found."));

        remarksEdit = (EditText) findViewById(R.id.txt_remarks_edit);
        remarksText.setText(previewString);
        remarksEdit.setText(previewString);


        addButton = (ImageButton) findViewById(R.id.btn_remarks_add);
        addButton.setOnClickListener(addClickListener);

        saveButton = (ImageButton) findViewById(R.id.btn_remarks_save);
        saveButton.setOnClickListener(saveClickListener);

        editButton = (ImageButton) findViewById(R.id.btn_remarks_edit);
        editButton.setOnClickListener(editClickListener);

        // Read-only or no-rights access shows only the text; otherwise the screen opens in add
        // mode.
        if (isReadOnly || isNoRights) {
            hideAllControls();
        } else {
            showAddMode();
        }

        workflowRepository = new WorkflowRepository(this);
        binaryDataRepository = new BinaryDataRepository(this);

        // An empty non-null ID means there are no stored remarks. A null ID skips both this label
        // and the download.
        if (remarksBinaryId != null && remarksBinaryId.isEmpty()) {
            noResultsLabel.setVisibility(View.VISIBLE);
        } else {
            if (!isNewRemarks) { // Existing remarks need to load data, new remarks do not.
                // A download happens only for existing remarks with a non-empty ID, and not when
                // edit mode and the isDirty extra are both set; in that case the passed preview is
                // kept.
                if (!isEditMode || !isEditRemarks) {
                    if (remarksBinaryId != null) {

                        noResultsLabel.setVisibility(View.GONE);

                        if (progressDialog == null) {
                            progressDialog = Utilities.showProgressDialog(getContext());
                        }
                        // Cancelling the dialog during the download closes the activity. Because
                        // later saves reuse this dialog, the listener stays attached to it.
                        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                progressDialog.dismiss();
                                RemarksActivity.this.finish();
                            }
                        });
                        progressDialog.show();
                        binaryDataRepository.download(remarksBinaryId);
                    }
                }
            }
        }

        // For opportunity remarks, the label depends only on the preview text and overrides the
        // earlier choice.
        if (isOpportunityRemarks) {
            if (Utilities.isNullOrEmpty(previewString)) {
                noResultsLabel.setVisibility(View.VISIBLE);
            } else {
                noResultsLabel.setVisibility(View.GONE);
            }
        }

        // Loaded last, after the first showAddMode call, so later mode switches are animated.
        flipAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.flip);
        fadeInAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.fadein);
    }


}
