/*
 * Shows one workflow request in a list view, either as a read-only card or as an editable form,
 * and runs its save, submit, action and attachment-upload flows. A request enters through
 * viewRequest, setRequest or setRequestContainer, and rebuildList fills the list with the card
 * adapter or the edit-mode adapter. Subclasses supply the header, the footer, the property filter
 * and the binding step. Each repository is built with this fragment as its callback, so server
 * results come back through onRequestReceived, onRequestSaved, onUploadSucceeded, onTripleReceived
 * and the error callbacks. Files picked while editing are uploaded as binary data first and queued
 * in uploadedAttachments; once a new request is saved they are linked to it one at a time. The
 * flags editMode, loading, uploading and submitPending tie these asynchronous steps together.
 */
package com.selvarel.synergy.core.activities.workflow;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.attachments.AttachmentListFragment;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.EditListener;
import com.selvarel.synergy.core.activities.interfaces.INavigationListener;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.interfaces.RequestRefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.people.OtherPeopleListFragment;
import com.selvarel.synergy.core.activities.people.PeopleListFragment;
import com.selvarel.synergy.core.activities.people.PeopleListSelectionListener;
import com.selvarel.synergy.core.activities.requestcards.MandatoryFieldsCardFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.controls.ExactProgressDialog;
import com.selvarel.synergy.core.controls.ProgressDialogListener;
import com.selvarel.synergy.core.dataaccess.datamodel.attachments.AttachmentListItemData;
import com.selvarel.synergy.core.helpers.AttachmentHelper;
import com.selvarel.synergy.core.helpers.RequestLoader;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.BrowserRowResult;
import com.selvarel.synergy.core.model.attachments.UploadedAttachment;
import com.selvarel.synergy.core.model.people.Person;
import com.selvarel.synergy.core.model.workflow.Action;
import com.selvarel.synergy.core.model.workflow.PrefillDataItem;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.selvarel.synergy.core.model.workflow.Stage;
import com.selvarel.synergy.core.repositories.AttachmentRepository;
import com.selvarel.synergy.core.repositories.BacoAppLogRepository;
import com.selvarel.synergy.core.repositories.BinaryDataRepository;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IAttachmentUploadCallback;
import com.selvarel.synergy.core.repositories.interfaces.IBinaryDataCallback;
import com.selvarel.synergy.core.repositories.interfaces.IRequestCallback;
import com.selvarel.synergy.core.repositories.interfaces.ISaveRequestCallback;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.tika.io.IOUtils;

/**
 * Subclasses must implement createHeaderView, filterProperties and bindRequest. The callback
 * interfaces are implemented here because onCreate passes this fragment to every repository it
 * creates.
 */
public abstract class RequestBaseFragment extends BaseListFragment implements EditListener, RefreshListener, RequestRefreshListener, ProgressDialogListener, IAttachmentUploadCallback, IBinaryDataCallback, IRequestCallback, ISaveRequestCallback {

    /**
     * Mutable holder for the request on screen. onEdit hands the same holder to the edit fragment,
     * so the read-only card and the edit form work on one shared Request object, and a request
     * replaced by either fragment is seen by both.
     */
    public class RequestContainer {
        private Request request;

        public Request getCurrentRequest() {
            return request;
        }

        public void setCurrentRequest(Request request) {
            this.request = request;
        }
    }

    private boolean hideAttachments;
    /**
     * True from viewRequest or refreshRequest until onRequestReceived or onRequestError;
     * markAsReadIfNeeded only acts while it is set.
     */
    private boolean loading;
    /**
     * Records which remarks kind openRemarks launched, so the result for request code 0 is written
     * to the matching property.
     */
    private boolean isWorkflowRemarks;
    /**
     * Set when onCreate rebuilds the fragment from saved state, where only the request id and
     * number survive; onStart uses it once and then clears it.
     */
    private boolean restored = false;
    private boolean attachmentBelowHeader;
    private boolean hideMandatoryCell;
    private boolean hasHeader = true;
    private boolean hasProcessFlow = true;
    protected boolean allowEdit = true;
    /**
     * Passed to the card adapter on every read-only rebuild; rebuildList forces it to 1 whenever
     * editing is not allowed.
     */
    private int processFlowMode;
    /**
     * Set once the queued uploads for a status-5 request are finished and a Submit action has been
     * sent, so that the next onRequestReceived is handled as a completed save.
     */
    private boolean submitPending;
    /**
     * True while a binary upload runs. onPause keeps it, so onStart can re-register the upload
     * listener and show the dialog again; dismissing the dialog only cancels while it is set.
     */
    private boolean uploading;
    private boolean editMode;
    /**
     * Last upload percentage, from 0 to 100, kept across pause and resume so the progress dialog
     * can reopen at the same point.
     */
    private int uploadProgress = 0;

    private MandatoryFieldsCardFragment mandatoryFieldsCard;
    /**
     * Stages that come before the current stage, rebuilt by rebuildList and shown, newest first,
     * by the Log menu item.
     */
    private ArrayList<Stage> stages;

    /**
     * Binary uploads that are not yet linked to a request. Each entry carries the message id
     * returned by the upload, and the queue is always consumed from index 0.
     */
    protected List<UploadedAttachment> uploadedAttachments = new ArrayList<>();

    protected WorkflowRepository workflowRepository;
    private BinaryDataRepository binaryDataRepository;
    protected AttachmentRepository attachmentRepository;
    private BacoAppLogRepository appLogRepository;
    /**
     * Keeps onStart from logging the same request more than once during this fragment's life.
     */
    private boolean appLogged = false;

    private View footerView2;
    private View headerView;
    /**
     * File the camera writes into. It is read and deleted when request code 3 returns without a
     * content URI.
     */
    private File tempImageFile;
    private ExactProgressDialog uploadDialog;
    protected ProgressDialog progressDialog;
    /**
     * Passed on to RequestLoader.showRequest when a newly saved request is opened.
     */
    private String navigationIdentifier = "";
    protected List<PrefillDataItem> prefillData;

    protected NeedsRefreshListener needsRefreshListener;

    /**
     * Property whose browser was opened by onPropertyBrowse; the result for request code 2 is
     * written into it.
     */
    protected RequestProperty pendingBrowserProperty;
    protected TextView pendingBrowserView;

    protected RequestBaseCardAdapter cardAdapter;
    protected RequestBaseEditModeAdapter editModeAdapter;

    protected RequestContainer requestContainer = new RequestContainer();

    /**
     * Builds a synthetic string row for the request number, formatted with
     * Utilities.formatNumberWithDots and given a translated caption. getVisibleProperties appends
     * it only in read-only mode.
     */
    private RequestProperty createRequestIdProperty(final int requestNumber) {
        RequestProperty result = new RequestProperty();
        result.setName("RequestId");
        result.setDataTypeString("String");
        result.setValue(Utilities.formatNumberWithDots(requestNumber));
        result.setCaption(Translator.getInstance().translate("35748", "Request ID"));
        return result;
    }

    /**
     * The remarks activity gets the current remarks text, frozen flag, dirty flag and the current
     * edit and new states, and its result returns as request code 0. The chosen remarks property
     * and its value must be non-null, because both are read with toString and isDirty.
     */
    private void openRemarks(final String remarkBinaryId, boolean remarksWorkflow, boolean readOnly, boolean notEditable) {
        isWorkflowRemarks = remarksWorkflow;
        final Request r = getCurrentRequest();
        Intent intent = new Intent(getContext(), RemarksActivity.class);
        intent.putExtra("RemarksBinaryID", remarkBinaryId);
        intent.putExtra("RequestID", r.getRequestID());
        intent.putExtra("PreviewString", remarksWorkflow?
                r.getWorkflowRemarks().getValue().toString():
                r.getRequestRemarks().getValue().toString());
        intent.putExtra("isWorkflowRemarks", remarksWorkflow);
        intent.putExtra("isRemarksFrozen", remarksWorkflow?
                r.getWorkflowCommentsFreezed():
                r.getRequestCommentsFreezed());
        intent.putExtra("isUsingTimestamp", r.getUseTimestamp());
        intent.putExtra("isReadOnly", readOnly);
        intent.putExtra("isNoRights", notEditable);
        intent.putExtra("isEditMode", editMode);
        intent.putExtra("isDirty", remarksWorkflow?
                r.getWorkflowRemarks().isDirty():
                r.getRequestRemarks().isDirty());
        intent.putExtra("isNewMode", requestContainer.getCurrentRequest().isNew());
        startActivityForResult(intent, 0);
    }

    /**
     * Creates the dialog lazily and reuses it until dismissUploadDialog drops it. The maximum of
     * 100 makes the value a percentage, and a null number format hides the count text. The
     * fragment is set as the dialog listener, so closing the cancelable dialog reaches
     * onProgressDismissed.
     */
    private void showUploadProgress(final int progress) {
        if (uploadDialog == null) {
            uploadDialog = new ExactProgressDialog(getContext());
            uploadDialog.setCancelable(true);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setMessage(Translator.getInstance().translate("41621", "Uploading"));
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            uploadDialog.setProgressNumberFormat(null);
            uploadDialog.setDialogListener(this);
            uploadDialog.setMax(100);
        }
        uploadDialog.setProgress(progress);
        if (!uploadDialog.isShowing()) uploadDialog.show();
    }

    /**
     * Dismisses the blocking progress dialog and stops any pull-to-refresh spinner, so an error
     * never leaves the screen looking busy.
     */
    private void showErrorMessage(String value) {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        Utilities.showMessageDialog(getContext(), value);
        if (getPullToRefreshLayout() != null) getPullToRefreshLayout().setRefreshComplete();
    }

    /**
     * In edit mode, every property is listed, with the description first when present. In
     * read-only mode, properties with empty values are skipped and the request-id row is added at
     * the end. Either way, the subclass filter has the last word. Example: read-only with A="x", B
     * empty and number 1234 gives [A, RequestId] before filtering.
     */
    private List<RequestProperty> getVisibleProperties(Request request) {
        List<RequestProperty> result = new ArrayList<>();
        if (request != null) {
            if (editMode && request.getDescription() != null) result.add(request.getDescription());
            for (RequestProperty p : request.getRequestProperties()) {
                if (editMode) result.add(p);
                else if (!Utilities.isEmptyOfType(p.getValue(), p.getDataType())) {
                    result.add(p);
                }
            }
            if (!editMode && request.getRequestNumber() != null) {
                result.add(createRequestIdProperty(request.getRequestNumber()));
            }
        }
        return filterProperties(result);
    }

    /**
     * Orders the payload as description, request remarks, workflow remarks, attachments, then the
     * other properties. The attachments property is the request's own object, and its value is set
     * to an empty string on the request itself before it is sent.
     */
    private List<RequestProperty> getSubmitProperties(final Request request) {
        List<RequestProperty> result = new ArrayList<>();
        if (request != null) {
            if (request.getDescription() != null) result.add(request.getDescription());
            if (request.getRequestRemarks() != null) result.add(request.getRequestRemarks());
            if (request.getWorkflowRemarks() != null) result.add(request.getWorkflowRemarks());
            if (request.getAttachments() != null) {
                RequestProperty attachmentsProperty = request.getAttachments();
                attachmentsProperty.setValue("");
                result.add(attachmentsProperty);
            }
            for (RequestProperty p : request.getRequestProperties()) result.add(p);
        }
        return result;
    }

    /**
     * Number of rows the edit-mode adapter treats as a header offset; subclasses override it when
     * their header takes up rows.
     */
    protected int getHeaderOffset() { return 0; }

    /**
     * With resetProgress false, as from onPause, only the dialog goes away and the upload state
     * stays for onStart. The dialog is nulled so the next showUploadProgress builds a new one
     * against the current context.
     */
    private void dismissUploadDialog(boolean resetProgress) {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
        if (resetProgress) {
            uploadProgress = 0;
            uploading = false;
        }
    }

    /**
     * The keyboard is hidden first so it does not sit over the modal dialog; the dialog is created
     * once and then reused.
     */
    private void showProgress() {
        hideKeyboard();
        if (progressDialog == null) progressDialog = Utilities.showProgressDialog(getContext());
        progressDialog.show();
    }

    /**
     * Case-sensitive exact match on the action name. All actions are scanned, and an empty action
     * list gives false.
     */
    private boolean actionExists(String actionName) {
        boolean result = false;
        for (final Action a : getCurrentRequest().getActions()) {
            result |= actionName.equals(a.getName());
        }
        return result;
    }

    /**
     * Sends MarkAsRead at most once per load. onRequestReceived clears loading before its own
     * rebuildList, so a rebuild after a refresh result does not send it again.
     */
    private void markAsReadIfNeeded() {
        if (loading && actionExists("MarkAsRead")) {
            GATracker.trackTiming(getScreenName(), "OtherActionsTapped", "MarkAsRead", 0L);
            workflowRepository.saveRequestAction(requestContainer.getCurrentRequest().getRequestID(), "MarkAsRead", null);
        }
    }

    /**
     * Expects a pull-to-refresh layout, which is used here without a null check. The loaded
     * request arrives in onRequestReceived.
     */
    private void refreshRequest() {
        loading = true;
        getPullToRefreshLayout().setRefreshing(true);
        workflowRepository.loadRequest(requestContainer.getCurrentRequest().getRequestID());
    }

    /**
     * Uses the list view's window token, so it needs the list view to be attached.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getMainActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getListView().getWindowToken(),
                0);
    }

    /**
     * The RequestLoader singleton is given the refresh listener and activity before showRequest.
     * An empty back screen falls back to "RequestTypeListFragment".
     */
    private void openNextScreen() {
        RequestLoader.getInstance().setNeedsRefreshListener(needsRefreshListener);
        RequestLoader.getInstance().setActivity(getMainActivity());
        String backScreen = getBacktoScreen();
        if (Utilities.isNullOrEmpty(getBacktoScreen())) backScreen = "RequestTypeListFragment";
        RequestLoader.getInstance().showRequest(
                getSupportFragmentManager(),
                requestContainer.getCurrentRequest(),
                backScreen,
                navigationIdentifier,
                this.prefillData,
                allowEdit);
    }

    /**
     * May return null. A non-null view becomes the single list header, which onListItemTapped
     * allows for by subtracting one from the position.
     */
    protected abstract View createHeaderView(LayoutInflater inflater);
    /**
     * Default of no footer; a non-null result is added as the list footer on every rebuild.
     */
    public View createFooterView(LayoutInflater inflater) { return null; }

    protected RequestProperty findPropertyByName(final String name) {
        return findProperty(name, null);
    }

    /**
     * Matches names case-insensitively, and the last match wins when names repeat. A null
     * resultSet means the current request's own properties. Returns null when nothing matches.
     */
    protected RequestProperty findProperty(final String name, List<RequestProperty> resultSet) {
        RequestProperty result = null;
        if (resultSet == null) resultSet = requestContainer.getCurrentRequest().getRequestProperties();
        for (int i = 0; i < resultSet.size(); i++) {
            if (resultSet.get(i).getName().equalsIgnoreCase(name)) result = resultSet.get(i);
        }
        return result;
    }

    /**
     * Only acts when the request has an attachments property and at least one attachment. In that
     * case it sets the property to true, sets every same-named entry in the list to true or
     * appends the property, and creates a list when given null. Otherwise it returns the argument
     * unchanged, which may be null.
     */
    protected List<RequestProperty> addAttachmentProperty(List<RequestProperty> properties) {
        RequestProperty attachmentsProperty = getCurrentRequest().getAttachments();
        if (attachmentsProperty != null && getCurrentRequest().getRequestAttachmentCount() > 0) {
            attachmentsProperty.setValue(true);
            if (properties == null) properties = new ArrayList<>();
            boolean found = false;
            for (final RequestProperty p : properties) {
                if (p.getName().equalsIgnoreCase(attachmentsProperty.getName())) {
                    p.setValue(true);
                    found = true;
                }
            }
            if (!found) properties.add(attachmentsProperty);
        }
        return properties;
    }

    /**
     * Last step of getVisibleProperties; the list it returns is what the adapters show.
     */
    protected abstract List<RequestProperty> filterProperties(List<RequestProperty> properties);

    /**
     * A touch-driven scroll hides the keyboard and clears focus, so an edit field that scrolls out
     * of view does not keep input.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                hideKeyboard();
                View clearFocusView = getMainActivity().getCurrentFocus();
                if (clearFocusView != null) clearFocusView.clearFocus();
            }
        }
        @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
    };

    /**
     * Read-only entry point. Setting loading lets the first rebuild send MarkAsRead. Call it
     * before the fragment starts, since onStart does the first rebuildList.
     */
    public void viewRequest(final Request request) {
        requestContainer.setCurrentRequest(request);
        loading = true;
        editMode = false;
        setShowRefreshButton(true);
        setShowEditButton(allowEdit);
        setShowSaveButton(false);
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    /**
     * Edit entry point used by onEdit. The holder is shared with the read-only fragment, so saved
     * or reverted changes show up there as well.
     */
    public void setRequestContainer(RequestContainer container) {
        requestContainer = container;
        editMode = true;
        loading = false;
        setShowRefreshButton(false);
        setShowEditButton(false);
        setShowSaveButton(true);
    }

    /**
     * Edit entry point that keeps this fragment's own holder. The buttons switch to save-only, the
     * same as setRequestContainer.
     */
    public void setRequest(final Request request) {
        requestContainer.setCurrentRequest(request);
        editMode = true;
        loading = false;
        setShowRefreshButton(false);
        setShowEditButton(false);
        setShowSaveButton(true);
    }

    /**
     * Builds a fresh instance of the concrete subclass by reflection, so each subclass needs an
     * accessible no-argument constructor. Any exception leaves the current screen as it is.
     */
    @Override
    public void onEdit() {
        final MainActivity activity = getMainActivity();
        if (activity != null) {
            try {
                RequestBaseFragment b = (RequestBaseFragment)getClass().newInstance();
                b.setRequestContainer(requestContainer);
                b.setNeedsRefreshListener(needsRefreshListener);
                activity.showFragmentWithFlip(b, "EditRequestCard");
            } catch (Exception e) {
            }
        }
    }

    /**
     * Entry point for saving the edit form. Each callback path ends in onRequestSaved or
     * onSaveRequestError.
     */
    @Override
    public void onEditDone() {
        showProgress();

        // For the time-off request type, durations are stored with a sign taken from the read-only
        // flag. Example: "-2.5" becomes 2.5 and then -2.5 if the field is read-only, or stays 2.5
        // if it is editable. A value that is not numeric makes Float.parseFloat throw.
        if (getSettings().getTimeOffRequestType().equalsIgnoreCase(getCurrentRequest().getRequestType().toString())) {
            RequestProperty duration1 = findPropertyByName("DurationInDay");
            if (duration1 != null && duration1.getValue() != null) {
                float dayValue = Math.abs(Float.parseFloat(duration1.getValue().toString()));
                duration1.setValue(dayValue * (duration1.isReadOnly() ? -1 : 1));
            }

            RequestProperty duration2 = findPropertyByName("DurationInHour");
            if (duration2 != null && duration2.getValue() != null) {
                float hourValue = Math.abs(Float.parseFloat(duration2.getValue().toString()));
                duration2.setValue(hourValue * (duration2.isReadOnly() ? -1 : 1));
            }
        }

        Request request = requestContainer.getCurrentRequest();
        beforeSave(request);
        // A new request with mandatory attachments needs at least one uploaded file. It is then
        // saved as a draft, and onRequestSaved links the files. A new request without that
        // requirement is submitted directly.
        if (request.isNew()) {
            RequestProperty requestAttachments = getCurrentRequest().getAttachments();
            if (requestAttachments != null && requestAttachments.isMandatory()) {
                if (uploadedAttachments == null || uploadedAttachments.size() == 0) {
                    String result = String.format("%s: %s ", Translator.getInstance().translate("1795", "Mandatory"), requestAttachments.getCaption());
                    Utilities.showMessageDialog(getContext(), result);
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                } else {
                    workflowRepository.saveDraft(request.getRequestType(), getSubmitProperties(request));
                }
            } else {
                workflowRepository.submitRequest(request.getRequestType(), getSubmitProperties(request));
            }
        } else {
            // An existing request in status 5 with a submit still pending gets a Submit action
            // with the attachments flag set to 1. Any other existing request just has its
            // properties saved.
            if (getCurrentRequest().getStatusID() == 5 && submitPending) {
                List<RequestProperty> additionalProperties = new ArrayList<>();
                RequestProperty p = requestContainer.getCurrentRequest().getAttachments();
                p.setValue(1);
                additionalProperties.add(p);
                workflowRepository.saveRequestAction(getCurrentRequest().getRequestID(), "Submit", additionalProperties);
            } else {
                workflowRepository.saveRequestProperties(request.getRequestID(), getSubmitProperties(request));
            }
        }
    }

    /**
     * The rejection flag selects which mandatory marker applies. A filled property is still
     * counted as unfilled when its related property, checked recursively, is mandatory and empty.
     * A null property counts as filled.
     */
    protected boolean isMandatoryUnfilled(final RequestProperty property, final boolean forRejection) {
        boolean unfilled = false;
        if (property != null) {
            boolean mandatoryAction =
                    (forRejection && property.isMandatoryForRejection()) ||
                            (!forRejection && property.isMandatory());
            unfilled = (mandatoryAction &&
                    Utilities.isEmptyOfType(property.getValue(), property.getDataType()));
            if (!unfilled && property.getRelatedProperty() != null) {
                unfilled = isMandatoryUnfilled(property.getRelatedProperty(), forRejection);
            }
        }
        return unfilled;
    }

    /**
     * Only looks at the ordinary request properties; description, remarks and attachments are
     * counted separately by countMissingMandatory.
     */
    protected List<RequestProperty> getMandatoryProperties(final boolean forRejection) {
        List<RequestProperty>  mandatoryProperties = new ArrayList<>();
        if (getCurrentRequest() != null) {
            for (int i = 0; i < getCurrentRequest().getRequestProperties().size(); i++) {
                final RequestProperty property = getCurrentRequest().getRequestProperties().get(i);
                if (isMandatoryUnfilled(property, forRejection)) mandatoryProperties.add(property);
            }
        }
        return mandatoryProperties;
    }

    /**
     * Example: two empty mandatory properties, an empty mandatory description, and mandatory
     * attachments with a count of 0 give 2 + 1 + 1 = 4. A null request gives 0.
     */
    protected int countMissingMandatory(final boolean forRejection) {
        int missingMandatoryCount = 0;
        missingMandatoryCount += getMandatoryProperties(forRejection).size();

        final Request r = getCurrentRequest();
        if (r != null) {
            missingMandatoryCount += isMandatoryUnfilled(r.getDescription(), forRejection) ? 1 : 0;
            missingMandatoryCount += isMandatoryUnfilled(r.getRequestRemarks(), forRejection) ? 1 : 0;
            missingMandatoryCount += isMandatoryUnfilled(r.getWorkflowRemarks(), forRejection) ? 1 : 0;
            if (r.getAttachments() != null) {
                missingMandatoryCount += r.getAttachments().isMandatory() && (r.getRequestAttachmentCount() == 0) ? 1 : 0;
            }
        }
        return missingMandatoryCount;
    }

    /**
     * Upload progress is posted to the UI thread before the dialog is touched. The cast truncates,
     * so 42.9 shows as 42.
     */
    @Override
    public void onValueReceived(final double value) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadProgress = (int)value;
                showUploadProgress(uploadProgress);
            }
        });
    }

    /**
     * Treated as a cancelled or failed binary upload: tracked, then the dialog and upload state
     * are cleared.
     */
    @Override
    public void onTextError(String value) {
        GATracker.trackTiming(getScreenName(), "UploadCancelled", null, 0L);
        dismissUploadDialog(true);
    }

    @Override
    public void onPairReceived(String value1, String value2) {

    }

    /**
     * Completed binary upload. value1 is kept as the message id and value3 as the file name, with
     * a generated ".jpg" name when it is empty. The attachment count and the edit-mode list are
     * refreshed at once, so editModeAdapter must already exist.
     */
    @Override
    public void onTripleReceived(String value1, String value2, String value3) {
        dismissUploadDialog(true);
        UploadedAttachment a = new UploadedAttachment();
        if (value3 != null && !value3.isEmpty()) a.setAttachmentName(value3);
        else a.setAttachmentName(AttachmentHelper.createFileName(".jpg"));
        a.setMessageId(value1);
        uploadedAttachments.add(a);
        requestContainer.getCurrentRequest().setRequestAttachmentCount(uploadedAttachments.size());
        editModeAdapter.setRequestData(
                requestContainer.getCurrentRequest(),
                getVisibleProperties(requestContainer.getCurrentRequest()),
                attachmentBelowHeader,
                uploadedAttachments,
                getHeaderOffset(),
                hideAttachments);
    }

    /**
     * The request is already saved at this point, so the queue is dropped and navigation goes on
     * as after a normal save.
     */
    @Override
    public void onUploadError(String value) {
        Utilities.showToast(getActivity(), value);
        uploadedAttachments.clear();
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        navigateAfterSave();
    }

    /**
     * The header row is subtracted before the adapter lookup. Non-empty values open an item card
     * by entity: Account 0, Contact 1, Resource 2, Document 3, Request 4, Opportunity 5.
     */
    @Override
    public void onListItemTapped(ListView l, View v, int position, long id) {
        RequestProperty clicked = cardAdapter.getPropertyAt(position - (headerView != null ? 1 : 0));
        if (clicked != null) {
            if ("Account".equalsIgnoreCase(clicked.getEntity()) && !Utilities.isEmpty2(clicked.getValue())) {
                Utilities.openItemCard(getMainActivity(), getScreenName(), 0, clicked.getValue().toString());
            }
            if ("Contact".equalsIgnoreCase(clicked.getEntity()) && !Utilities.isEmpty2(clicked.getValue())) {
                Utilities.openItemCard(getMainActivity(), getScreenName(), 1, clicked.getValue().toString());
            }
            if ("Document".equalsIgnoreCase(clicked.getEntity()) && !Utilities.isEmpty2(clicked.getValue())) {
                Utilities.openItemCard(getMainActivity(), getScreenName(), 3, clicked.getValue().toString());
            }
            if ("Resource".equalsIgnoreCase(clicked.getEntity()) && !Utilities.isEmpty2(clicked.getValue())) {
                Utilities.openItemCard(getMainActivity(), getScreenName(), 2, clicked.getValue().toString());
            }
            if ("Request".equalsIgnoreCase(clicked.getEntity()) && !Utilities.isEmpty2(clicked.getValue())) {
                Utilities.openItemCard(getMainActivity(), getScreenName(), 4, clicked.getValue().toString());
            }
            if ("Opportunity".equalsIgnoreCase(clicked.getEntity()) && !Utilities.isEmpty2(clicked.getValue())) {
                Utilities.openItemCard(getMainActivity(), getScreenName(), 5, clicked.getValue().toString());
            }
        }
    }

    /**
     * A new request goes on to its next screen through RequestLoader; an existing one returns to
     * the previous screen.
     */
    protected void navigateAfterSave() {
        if (requestContainer.getCurrentRequest().isNew())  openNextScreen();
        else getMainActivity().goBack();
    }

    /**
     * With success true, property edits are reverted and a cancel is tracked. New or edit-mode
     * screens return true without calling the base class.
     */
    @Override
    public boolean onBackTapped(boolean success) {
        hideKeyboard();

        if (success) requestContainer.getCurrentRequest().revertProperties();
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

        boolean backResult = false;
        if (getCurrentRequest().isNew() || editMode) {
            if (success) GATracker.trackTiming(getScreenName(), "CancelTapped", null, 0L);
            backResult = true;
        } else {
            backResult = super.onBackTapped(success);
        }
        return backResult;
    }

    public void setNavigationIdentifier(String identifier) {
        this.navigationIdentifier = identifier;
    }

    /**
     * The new flag is read before the request is replaced, since the saved request returned by the
     * server may no longer report itself as new.
     */
    @Override
    public void onRequestSaved(final Request request) {
        final boolean newRequest = requestContainer.getCurrentRequest().isNew();
        requestContainer.setCurrentRequest(request);
        if (needsRefreshListener != null) needsRefreshListener.onRefreshNeeded();

        // A new request with queued files links the first one to the new request id;
        // onUploadSucceeded continues the chain. The progress dialog stays up until the chain
        // ends.
        if (newRequest && uploadedAttachments.size() > 0) {
            requestContainer.setCurrentRequest(request);
            getCurrentRequest().setRequestAttachmentCount(uploadedAttachments.size());
            attachmentRepository.uploadAttachment(uploadedAttachments.get(0).getMessageId(), requestContainer.getCurrentRequest().getRequestID(), uploadedAttachments.get(0).getAttachmentName(), true);
        } else {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (newRequest) appLogRepository.logRequest(getCurrentRequest().getRequestID());
            if (newRequest) openNextScreen();
            else navigateAfterSave();
        }
    }

    public void setNeedsRefreshListener(NeedsRefreshListener listener) {
        this.needsRefreshListener = listener;
    }

    /**
     * Called by the mandatory-fields card, which onCreate registers with this fragment, when it
     * swaps in a changed request.
     */
    @Override
    public void onRequestRefresh(Request request) {
        requestContainer.setCurrentRequest(request);
    }

    /**
     * Failure from the binary upload: the dialog and upload state are cleared and the message is
     * shown as a toast.
     */
    @Override
    public void onPairError(String message, String value) {
        dismissUploadDialog(true);
        Utilities.showToast(getActivity(), message);
    }

    @Override
    public void onPairUpdated(String value1, String value2) {

    }

    /**
     * Clears loading so a later rebuild does not send MarkAsRead. showErrorMessage also stops the
     * refresh spinner.
     */
    @Override
    public void onRequestError(String errorMessage) {
        loading = false;
        if (progressDialog !=null && progressDialog.isShowing()) progressDialog.dismiss();
        showErrorMessage(errorMessage);
    }

    @Override
    public void onSaveRequestError(String errorMessage) {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        showErrorMessage(errorMessage);
    }

    /**
     * Pull-to-refresh and restore both reload the request from the server by id.
     */
    @Override
    public void onRefresh() {
        refreshRequest();
    }

    /**
     * Expects a non-empty queue and removes the entry that was just linked. Any remaining entry is
     * linked next. When the queue is empty, a status-5 request is submitted with the attachments
     * flag set and submitPending set; otherwise navigation follows.
     */
    @Override
    public void onUploadSucceeded(final AttachmentListItemData data) {
        uploadedAttachments.remove(0);
        if (uploadedAttachments.size() > 0) {
            attachmentRepository.uploadAttachment(uploadedAttachments.get(0).getMessageId(),
                    requestContainer.getCurrentRequest().getRequestID(),
                    uploadedAttachments.get(0).getAttachmentName(),
                    true);
        } else {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            this.uploadedAttachments.clear();
            if (getCurrentRequest().getStatusID() == 5) {
                submitPending = true;
                List<RequestProperty> additionalProperties = new ArrayList<>();
                RequestProperty p = requestContainer.getCurrentRequest().getAttachments();
                p.setValue(1);
                additionalProperties.add(p);
                workflowRepository.saveRequestAction(getCurrentRequest().getRequestID(), "Submit", additionalProperties);
            } else {
                navigateAfterSave();
            }
        }
    }

    /**
     * Closing the dialog only cancels the transfer while an upload is running.
     */
    @Override
    public void onProgressDismissed() {
        if (binaryDataRepository != null && uploading) binaryDataRepository.setCancelUpload(true);
    }

    /**
     * With a submit pending, the reloaded request finishes the save path through onRequestSaved.
     * Otherwise it replaces the current request and the list is rebuilt.
     */
    @Override
    public void onRequestReceived(Request request) {
        loading = false;
        if (submitPending) {
            submitPending = false;
            onRequestSaved(request);
        } else {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (getPullToRefreshLayout() != null) getPullToRefreshLayout().setRefreshComplete();
            requestContainer.setCurrentRequest(request);
            rebuildList();
        }
    }

    /**
     * Saved state only carries the id and number, so a restored request is a stub. onStart then
     * refreshes it or, in edit mode, leaves the screen. The adapters, the repositories and the
     * mandatory-fields card are created once per instance here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            editMode = savedInstanceState.getBoolean("EditMode");
            attachmentBelowHeader = savedInstanceState.getBoolean("AttachmentBelowHeader");
            Request request = new Request();
            request.setRequestId(savedInstanceState.getString("RequestId"));
            request.setRequestNumber(savedInstanceState.getInt("RequestNumber"));
            requestContainer.setCurrentRequest(request);
            restored = true;
        }

        cardAdapter = new RequestBaseCardAdapter(getMainActivity());
        cardAdapter.setOnRequestBaseListener(cardListener);
        editModeAdapter = new RequestBaseEditModeAdapter(getMainActivity(), this);

        workflowRepository = new WorkflowRepository(this);
        binaryDataRepository = new BinaryDataRepository(this);
        attachmentRepository = new AttachmentRepository(this);
        appLogRepository = new BacoAppLogRepository(this);
        mandatoryFieldsCard = new MandatoryFieldsCardFragment();
        mandatoryFieldsCard.setRequestRefreshListener(this);
    }

    protected boolean isEditMode() {
        return editMode;
    }

    /**
     * A read-only card is shown with the card adapter, an editable one with the edit adapter.
     */
    public void setReadOnly(boolean readOnly) {
        editMode = !readOnly;
    }

    /**
     * The result depends only on allowEdit; the isMyRequest argument does not change it.
     */
    public boolean isEditable(boolean isMyRequest) {
        return allowEdit;
    }

    /**
     * Called by onEditDone with the request about to be saved, before it is sent.
     */
    protected void beforeSave(Request request) { }

    /**
     * Called on every rebuild, after the header and footer are created and before the adapter gets
     * its data.
     */
    protected abstract void bindRequest(final Request r);

    /**
     * The camera or picker output goes to a new temporary file, shared through a FileProvider
     * whose authority is the package name plus ".fileprovider". The result returns as request code
     * 3. If the file cannot be created, a toast is shown and nothing is launched.
     */
    void openCamera() {
        tempImageFile = null;
        try {
            tempImageFile = AttachmentHelper.createMediaFile(getContext());
            tempImageFile.deleteOnExit();
        } catch (Exception ex) {
            Utilities.showToast(getActivity(), "Unable to temporarily store image. Please check if there is enough space available.");
            return;
        }
        boolean hasCameraFeature = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        Uri chooserUri = FileProvider.getUriForFile(getContext(),
                getActivity().getPackageName() + ".fileprovider", tempImageFile);
        Intent chooser = AttachmentHelper.createChooserIntent(chooserUri, hasCameraFeature);
        if (chooser != null) startActivityForResult(chooser, 3);
    }

    /**
     * Heavy refresh used after loads and edits. The adapter is detached first, so header and
     * footer views are swapped while no adapter is attached. The request on screen must be
     * non-null here.
     */
    protected void rebuildList() {
        setListAdapter(null);

        if (headerView != null) getListView().removeHeaderView(headerView);
        headerView = createHeaderView(getActivity().getLayoutInflater());
        if (headerView != null) {
            getListView().addHeaderView(headerView);
            if (!editMode) cardAdapter.setHasHeader(hasHeader);
        }

        if (footerView2 != null) getListView().removeFooterView(footerView2);
        footerView2 = createFooterView(getActivity().getLayoutInflater());
        if (footerView2 != null) getListView().addFooterView(footerView2);

        mandatoryFieldsCard.setRequest(getCurrentRequest());

        final Request r = requestContainer.getCurrentRequest();
        bindRequest(r);
        // Read-only mode uses the card adapter with actions and the missing-mandatory count; edit
        // mode uses the edit adapter with the queued uploads.
        if (!editMode) {
            cardAdapter.clearData();
            cardAdapter.setHasProcessFlow(hasProcessFlow);
            if (!allowEdit) processFlowMode = 1;
            cardAdapter.setData(r, getVisibleProperties(r), r.getActions(),
                    processFlowMode,
                    attachmentBelowHeader,
                    countMissingMandatory(false), hideAttachments, hideMandatoryCell);
            setListAdapter(cardAdapter);
        } else {
            editModeAdapter.setOnRequestEditBaseListener(editListener);
            editModeAdapter.clear();
            editModeAdapter.setRequestData(
                    r,
                    getVisibleProperties(r),
                    attachmentBelowHeader,
                    uploadedAttachments,
                    getHeaderOffset(),
                    hideAttachments);
            setListAdapter(editModeAdapter);
        }

        setShowEditButton(!editMode && allowEdit);

        // Collects the stages before the current one, compared with equals. Example: [S1, S2, S3]
        // with current S2 gives [S1]. If the current stage is never matched, every stage is kept.
        stages = new ArrayList<>();
        if (r != null && r.getStages() != null && r.getCurrentStage() != null) {
            for (final Stage s : r.getStages()) {
                if (s.equals(r.getCurrentStage())) break;
                else stages.add(s);
            }
        }

        // Makes onCreateOptionsMenu run again, so the Log item follows the stages just computed.
        if (getActivity() != null) getActivity().invalidateOptionsMenu();

        markAsReadIfNeeded();
    }

    /**
     * Request codes: 0 remarks editor, 2 property browser, 3 camera or file picker. Results other
     * than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) { // Remarks
                // In this order: the whole property is replaced if one is returned, then the text
                // value, then the related property gets the new message id. The related property
                // must be non-null whenever an id comes back.
                RequestProperty result = (RequestProperty)data.getSerializableExtra("NewRemarks");
                Request r = requestContainer.getCurrentRequest();
                if (result != null) {
                    if (isWorkflowRemarks) r.setWorkflowRemarks(result);
                    else r.setRequestRemarks(result);
                }

                String value = data.getStringExtra("NewRemarksValue");
                if (value != null) {
                    if (isWorkflowRemarks) r.getWorkflowRemarks().setValue(value);
                    else r.getRequestRemarks().setValue(value);
                }

                String remarksId = data.getStringExtra("NewMessageID");
                if (!Utilities.isNullOrEmpty(remarksId)) {
                    if (isWorkflowRemarks) {
                        r.getWorkflowRemarks().getRelatedProperty().setValue(remarksId);
                    } else {
                        r.getRequestRemarks().getRelatedProperty().setValue(remarksId);
                    }
                }

                rebuildList();
            }
            if (requestCode == 2) { // Browse
                // SerialNumberID shows a combined description such as "SN1 - Desc". Dependent
                // child properties are cleared only when a non-empty old value is replaced by a
                // different one, with the browsed property passed as already resolved.
                BrowserRowResult result = (BrowserRowResult)data.getSerializableExtra("NewBrowserData");
                boolean clear = false;
                if (pendingBrowserProperty != null) {
                    Object oldValue = pendingBrowserProperty.getValue();
                    if (result != null) {
                        pendingBrowserProperty.setValue(result.getValue());
                        pendingBrowserProperty.setDisplayValue(result.getDisplayValue());
                        if (pendingBrowserProperty.getName().equalsIgnoreCase("SerialNumberID")) {
                            pendingBrowserProperty.setDisplayDescription(String.format("%s - %s", result.getDisplayValue(), result.getDisplayDescription()));
                        } else {
                            pendingBrowserProperty.setDisplayDescription(result.getDisplayDescription());
                        }
                        clear = (!Utilities.isEmpty2(oldValue) && !oldValue.equals(result.getValue()));
                        if (clear) {
                            final List<RequestProperty> resolvedProperties = new ArrayList<>();
                            resolvedProperties.add(pendingBrowserProperty);
                            for (final RequestProperty properties : pendingBrowserProperty.getDependencyChildren()) {
                                properties.clearValues(resolvedProperties);
                            }
                        }
                    }
                }
            }
            if (requestCode == 3) {
                // No content URI means the camera wrote into the temp file. The bitmap is decoded
                // with rotation, the file is deleted, and the bitmap is compressed to JPEG before
                // upload.
                if (data == null || data.getData() == null) {
                    if (tempImageFile != null) {
                        Bitmap bmp = AttachmentHelper.decodeRotatedBitmap(tempImageFile);
                        tempImageFile.delete();
                        if (bmp != null) {
                            uploading = true;
                            binaryDataRepository.upload(AttachmentHelper.compressJpeg(bmp));
                        } else {
                            Utilities.showToast(getActivity(), Translator.getInstance().translate("35551","Image not found"));
                        }
                    } else {
                        Utilities.showToast(getActivity(), Translator.getInstance().translate("35551","Image not found"));
                    }
                } else {
                    // A content URI is typed by its MIME column. Images are recompressed to JPEG
                    // with an empty desired name; other files are sent as raw bytes under their
                    // display name. The stream and cursor are closed in finally, and any exception
                    // shows the image-not-found toast.
                    try {
                        Bitmap bitmap = null;
                        byte[] file = null;
                        InputStream imageStream = null;
                        Cursor cursor = null;
                        Uri uri = data.getData();
                        String filename = "";

                        try {
                        if (uri != null) {
                            imageStream = getActivity().getContentResolver().openInputStream(uri);
                            cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                            cursor.moveToFirst();
                            String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                            if (mimeType.startsWith("image")) {
                                bitmap = BitmapFactory.decodeStream(imageStream);
                                if (bitmap != null) file = AttachmentHelper.compressJpeg(bitmap);
                            } else {
                                cursor.moveToFirst();
                                cursor.getColumnNames();
                                filename = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
                                file = IOUtils.toByteArray(imageStream);
                            }
                        }

                        } finally {
                            if (imageStream != null) imageStream.close();
                            if (cursor != null) cursor.close();
                        }
                        
                        if (file != null) {
                            uploading = true;
                            binaryDataRepository.setDesiredFileName(filename);
                            binaryDataRepository.upload(file);
                        }
                    } catch (Exception ex) {
                        Utilities.showToast(getActivity(), Translator.getInstance().translate("35551", "Image not found"));
                    }
                }
            }
        }
    }

    /**
     * Group 9, item 1 is the Log entry, offered only in read-only mode when there is at least one
     * earlier stage.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!editMode && stages != null && stages.size() > 0) {
            menu.add(9, 1, 1, Translator.getInstance().translate("218", "Log")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == 9) {
            switch (item.getItemId()) {
                case 1:
                    GATracker.trackTiming(getScreenName(), "LogTapped", null, 0L);
                    // A reversed copy lists the most recent earlier stage first and leaves stages
                    // itself in order.
                    ArrayList<Stage> logList = new ArrayList<>(stages);
                    Collections.reverse(logList);
                    LogDialogFragment.newInstance(logList).show(getSupportFragmentManager(), null);
                    return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the dialog is dropped; the upload state is kept for onStart.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismissUploadDialog(false);
    }

    /**
     * Code 4 matches the storage permission request in onAddAttachment. Empty results, as when the
     * prompt is cancelled, take the denied branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 4: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("You are unable to use this feature. Please provide permissions in the Device->Settings->Apps");
                    builder.setPositiveButton(Translator.getInstance().translate("9830", "OK"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                return;
            }
        }
    }

    /**
     * Only the id, number and two flags are saved, so the current request must be non-null. A
     * missing number is read back by Bundle.getInt as 0.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putString("RequestId", requestContainer.getCurrentRequest().getRequestID());
        if (requestContainer.getCurrentRequest().getRequestNumber() != null) {
            outState.putInt("RequestNumber", requestContainer.getCurrentRequest().getRequestNumber());
        }
        outState.putBoolean("EditMode", editMode);
        outState.putBoolean("AttachmentBelowHeader", attachmentBelowHeader);
        super.onSaveInstanceState(outState);
    }

    /**
     * A restored edit screen is popped, since unsaved edits are not kept in saved state. Otherwise
     * the request is logged once, and the list is rebuilt while keeping the scroll position. A
     * restored read-only screen skips the rebuild and reloads once from the server.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (restored && editMode) {
            getMainActivity().popBackStack();
        } else {
            if (!appLogged && getCurrentRequest() !=null && !Utilities.isNullOrEmpty(getCurrentRequest().getRequestID())) {
                appLogRepository.logRequest(getCurrentRequest().getRequestID());
                appLogged = true;
            }

            if (getListView() != null) {
                Parcelable state = getListView().onSaveInstanceState();
                if (!restored) rebuildList();
                getListView().onRestoreInstanceState(state);
                getListView().setOnScrollListener(scrollListener);
                getListView().setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            }

            if (uploading) {
                binaryDataRepository.registerUploadListener();
                showUploadProgress(uploadProgress);
            }

            if (restored) {
                restored = false;
                onRefresh();
            }
        }
    }

    protected Request getCurrentRequest() {
        return requestContainer.getCurrentRequest();
    }

    /**
     * Shows the pull-to-refresh spinner when there is one, otherwise the dialog. Read and unread
     * actions set the listener's unread flag instead of asking it for a refresh.
     */
    protected void performAction(final Action a, final String text, final List<RequestProperty> properties) {
        if (getPullToRefreshLayout()  != null) {
            getPullToRefreshLayout().setRefreshing(true);
        } else {
            showProgress();
        }

        if (needsRefreshListener != null) {
            if ("MarkAsUnRead".equals(a.getName())) needsRefreshListener.setUnread(true);
            else if ("MarkAsRead".equals(a.getName())) needsRefreshListener.setUnread(false);
            else needsRefreshListener.onRefreshNeeded();
        }

        RequestProperty requestAttachments = getCurrentRequest().getAttachments();
        if (requestAttachments != null && getCurrentRequest().getRequestAttachmentCount() > 0) {
            requestAttachments.setValue(true);
            List<RequestProperty> attachmentCheckList = properties;
            if (attachmentCheckList == null) attachmentCheckList = new ArrayList<>();
            boolean found = false;
            for (final RequestProperty p : attachmentCheckList) {
                if (p.getName().equalsIgnoreCase(requestAttachments.getName())) {
                    p.setValue(true);
                    found = true;
                }
            }
            if (!found) attachmentCheckList.add(requestAttachments);
        }

        // The list from addAttachmentProperty is what gets sent. With attachments present, a null
        // properties argument becomes a one-element list; without them, it stays null.
        List<RequestProperty> compiledProperties = addAttachmentProperty(properties);

        this.workflowRepository.saveRequest(
                requestContainer.getCurrentRequest().getRequestID(),
                a.getName(),
                text,
                compiledProperties);
    }

    /**
     * Click handlers for the read-only card adapter, set on it in onCreate.
     */
    protected RequestBaseCardAdapter.OnRequestBaseListener cardListener = new RequestBaseCardAdapter.OnRequestBaseListener() {
        @Override
        public void onMandatoryClick() {
            GATracker.trackTiming(getScreenName(), "MandatoryFieldsTapped", null, 0L);
            // A null action means the mandatory card is opened only to list the missing fields.
            mandatoryFieldsCard.setCurrentAction(null);
            getMainActivity().showFragmentWithFlip(mandatoryFieldsCard, "MandatoryCard");
        }

        @Override
        public void onStageClick(int stage) {
            Utilities.openItemCardTracked(getMainActivity(), getScreenName(), 2, String.valueOf(stage), "ResourceTapped");
        }

        @Override
        public void onActionClick(final Action action) {
            // Any missing mandatory field sends the user to the mandatory card with the pending
            // action; otherwise the action runs with empty text.
            if (countMissingMandatory(false) > 0) {
                mandatoryFieldsCard.setCurrentAction(action);
                mandatoryFieldsCard.setForRejection(false);
                mandatoryFieldsCard.setNeedsRefreshListener(needsRefreshListener);
                getMainActivity().showFragmentWithFlip(mandatoryFieldsCard, "MandatoryCard");
            } else {
                if (action != null) GATracker.trackTiming(getScreenName(), "NextActionTapped", action.getName(), 0L);
                performAction(action, "", null);
            }
        }

        @Override
        public void onRemarksChanged(final String remarkBinaryId, boolean remarksWorkflow, boolean readOnly, boolean withNoRights) {
            // Requests with multi-line support get a toast instead of the remarks editor.
            if (getCurrentRequest().getUseMultiLine()) {
                String message = Translator.getInstance().translate("41946", "Request types with 'Lines' functionality are not supported yet in the App.");
                Utilities.showToast(getMainActivity(), message);
            } else {
                GATracker.trackTiming(getScreenName(), "RemarksTapped", null, 0L);
                openRemarks(remarkBinaryId, remarksWorkflow, readOnly, withNoRights);
            }
        }

        @Override
        public void onProcessFlowClick() {
            GATracker.trackTiming(getScreenName(), "OtherPeopleTapped", null, 0L);
            MainActivity activity = getMainActivity();
            OtherPeopleListFragment fragment = new OtherPeopleListFragment();
            fragment.setSelectedStage(requestContainer.getCurrentRequest().getCurrentStage());
            activity.onNavigate(fragment, "OtherPeopleList");
        }

        @Override
        public void onActionLongClick(final Action a) {
            // Only an action named "reject", matched case-insensitively, is checked against the
            // rejection-mandatory fields.
            if (a.getName().equalsIgnoreCase("reject") && countMissingMandatory(true) > 0) {
                mandatoryFieldsCard.setCurrentAction(a);
                mandatoryFieldsCard.setForRejection(true);
                mandatoryFieldsCard.setNeedsRefreshListener(needsRefreshListener);
                getMainActivity().showFragmentWithFlip(mandatoryFieldsCard, "MandatoryCard");
            } else {
                GATracker.trackTiming(getScreenName(), "OtherActionsTapped", a.getName(), 0L);
                // Remark and Assign first pick a person, whose id becomes the action text. Copy
                // opens the request-type list with this request to copy. Any other action runs at
                // once.
                if ("Remark".equals(a.getName()) || "Assign".equals(a.getName())) {
                    PeopleListFragment fragment = new PeopleListFragment();
                    fragment.setListSelectionListener(new PeopleListSelectionListener() {
                        @Override
                        public void onPersonSelected(final Person selected) {
                            performAction(a, selected.getId(), null);
                        }
                    });
                    INavigationListener nav = (INavigationListener) getActivity();
                    nav.onNavigate(fragment, "AccountSelector");
                } else if ("Copy".equals(a.getName())) {
                    MainActivity activity = getMainActivity();
                    if (activity != null) {
                        RequestTypeListFragment f = new RequestTypeListFragment();
                        f.setCopyRequest(requestContainer.getCurrentRequest());
                        f.setNeedsRefreshListener(needsRefreshListener);
                        activity.onNavigate(f, "RequestTypeListFragment");
                    }
                } else {
                    performAction(a, "", null);
                }
            }
        }

        @Override
        public void onAttachmentsClick() {
            GATracker.trackTiming(getScreenName(), "AttachmentListTapped", null, 0L);
            AttachmentListFragment f = new AttachmentListFragment();
            final Request r = requestContainer.getCurrentRequest();
            f.setData(r);
            getMainActivity().onNavigate(f, "AttachmentBrowser");
        }
    };

    /**
     * Handlers for the edit-mode adapter; rebuildList sets it on every edit-mode rebuild.
     */
    protected RequestBaseEditModeAdapter.OnRequestEditBaseListener editListener = new RequestBaseEditModeAdapter.OnRequestEditBaseListener() {
        @Override
        public void onAddAttachment() {
            GATracker.trackTiming(getScreenName(), "AttachmentsTapped", null, 0L);
            // Without storage permission, the rationale dialog or a direct prompt asks for it with
            // code 4, and onRequestPermissionsResult opens the camera once it is granted.
            if (ContextCompat.checkSelfPermission(RequestBaseFragment.this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (RequestBaseFragment.this.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RequestBaseFragment.this.getContext());
                    builder.setMessage("Without permissions we are unable to download the requested file." + "Please provide permission in the next screen.");
                    builder.setPositiveButton(Translator.getInstance().translate("9830", "OK"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RequestBaseFragment.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    RequestBaseFragment.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                }
            } else {
                RequestBaseFragment.this.openCamera();
            }
        }

        @Override
        public void onViewAttachments() {
            GATracker.trackTiming(getScreenName(), "AttachmentListTapped", null, 0L);
            AttachmentListFragment f = new AttachmentListFragment();
            final Request r = requestContainer.getCurrentRequest();
            f.setData(r);
            getMainActivity().onNavigate(f, "AttachmentBrowser");
        }

        @Override
        public void onPropertyBrowse(final RequestProperty p, Integer requestTypeId, final TextView view) {
            GATracker.trackTiming(getScreenName(), "BrowserTapped", null, 0L);
            // The property is kept so the browser result for request code 2 can be written into
            // it.
            pendingBrowserProperty = p;
            pendingBrowserView = view;

            Intent spIntent = new Intent(getContext(), BrowserActivity.class);
            spIntent.putExtra("RequestProperty", p);
            spIntent.putExtra("RequestTypeId", requestTypeId);
            spIntent.putExtra("RequestID", requestContainer.getCurrentRequest().getRequestID());
            startActivityForResult(spIntent, 2);
        }

        @Override
        public void onRemarksChanged(final String remarkId, boolean remarksWorkflow, boolean readOnly, boolean withNoRights) {
            GATracker.trackTiming(getScreenName(), "RemarksTapped", null, 0L);
            openRemarks(remarkId, remarksWorkflow, readOnly, withNoRights);
        }
    };

    public void setPrefillData(List<PrefillDataItem> prefillData) {
        this.prefillData = prefillData;
    }

    /**
     * Only read on read-only rebuilds, and overridden with 1 when editing is not allowed.
     */
    public void setProcessFlowMode(int mode) {
        processFlowMode = mode;
    }

    public void setHideAttachments(boolean hideAttachments) {
        this.hideAttachments = hideAttachments;
    }

    public void setHideMandatoryCell(boolean hideMandatoryCell) {
        this.hideMandatoryCell = hideMandatoryCell;
    }

    /**
     * Passed to the card adapter only in read-only mode, and only when a header view exists.
     */
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setHasProcessFlow(boolean hasProcessFlow) {
        this.hasProcessFlow = hasProcessFlow;
    }
}
