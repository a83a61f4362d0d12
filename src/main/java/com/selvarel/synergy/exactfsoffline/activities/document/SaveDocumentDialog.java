/*
 * Lets the user attach images from the camera or a picker, enter a subject, and save them as a
 * service-slip document, shown either as a dialog or as a full screen depending on setIsDialog.
 * Each loaded image is recompressed to JPEG and kept as an Attachment in the attachments list,
 * which the inner adapter shows and lets the user remove or open. When the app is online and
 * multiple attachments are supported, each photo is sent through FSDocumentRepository as soon as
 * it is picked. In that mode Save creates a Document, uploads the queued attachments one at a time
 * from the head of the list, then links the document to the service activity. In every other mode
 * Save stores the head attachment as a DBImageDocument, and onSaveFailed moves on to the next one.
 * The fragment passes itself to all three repositories, and the saving and uploadInProgress flags
 * let onStart restore the progress views after a restart.
 */
package com.selvarel.synergy.exactfsoffline.activities.document;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.controls.ExactProgressDialog;
import com.selvarel.synergy.core.controls.ProgressDialogListener;
import com.selvarel.synergy.core.dataaccess.datamodel.attachments.AttachmentListItemData;
import com.selvarel.synergy.core.helpers.AttachmentHelper;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.attachments.Attachment;
import com.selvarel.synergy.core.model.documents.Document;
import com.selvarel.synergy.core.repositories.AttachmentRepository;
import com.selvarel.synergy.core.repositories.DocumentRepository;
import com.selvarel.synergy.core.repositories.interfaces.IAttachmentUploadCallback;
import com.selvarel.synergy.core.repositories.interfaces.IDocumentCreateCallback;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBImageDocument;
import com.selvarel.synergy.exactfsoffline.repositories.FSDocumentRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.ISaveDocumentCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class SaveDocumentDialog extends BaseDialogFragment implements ProgressDialogListener,
        IAttachmentUploadCallback, IDocumentCreateCallback,
        ISaveDocumentCallback {

    /**
     * Set once saveDocument's online path has sent the document request, and cleared by
     * onDocumentCreated or by any of the three error callbacks. While it is set, menu taps are
     * ignored, onStart keeps the current documentId, and onStart shows the spinner instead of the
     * form.
     */
    private boolean saving;
    /**
     * Queue of loaded images. Index 0 is always the next one to upload or save, and every upload
     * and save callback removes items from the front.
     */
    private ArrayList<Attachment> attachments;
    private ListView listView;
    private BaseAdapter adapter;
    private Button addButton;
    private Button saveButton;
    private Menu menu;
    /**
     * Viewer copy of the attachment last opened from the list, written to the cache folder. It is
     * replaced on each open and deleted in onDestroyView.
     */
    private File tempFile;
    private TextView titleLabel;
    private ImageView backButton;

    private EditText subjectEditText;

    private ExactProgressDialog progressDialog;
    /**
     * Raised when an image goes to FSDocumentRepository.saveImageDocument, and cleared only by
     * resetUploadState(true). It decides whether dismissing the progress dialog cancels the upload
     * and whether onStart resumes pending requests.
     */
    private boolean uploadInProgress;
    private View mainLayout;
    private ProgressBar progressBar;

    private String accountId;
    private String serviceActivityId;
    private String configurationId;
    /**
     * Holds a random UUID from onStart, or the created document's ID after
     * onDocumentSaved(Document). It is sent with every image document, every attachment upload and
     * the final link.
     */
    private String documentId;

    /**
     * Output file handed to the chooser in openCamera. onActivityResult reads and deletes it when
     * the result carries no data URI.
     */
    private File cameraFile;

    private FSDocumentRepository fsDocumentRepository;
    private DocumentRepository documentRepository;
    private AttachmentRepository attachmentRepository;

    /**
     * Holds the typed subject and the last loaded image. The offline save paths replace it with a
     * fresh instance for each save.
     */
    private DBImageDocument dbImageDocument;

    private RefreshListener refreshListener;
    /**
     * Chooses between dialog mode, with the layout's own back and save buttons, and full-screen
     * mode, with the action bar title and a Save menu item with id 2.
     */
    private boolean isDialog;

    /**
     * Last reported upload percentage, kept so onStart can reopen the progress dialog at the same
     * value after onPause closed it.
     */
    private int progressValue;

    /**
     * Builds the horizontal progress dialog lazily with a range of 0 to 100, then sets the value
     * and shows the dialog if it is hidden. The fragment registers as its dialog listener, so
     * onProgressDismissed runs when the user cancels it. resetUploadState nulls the field, so the
     * next call builds a fresh dialog.
     */
    private void updateProgress(int progress) {
        if (progressDialog == null) {
            progressDialog = new ExactProgressDialog(getContext());
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(Translator.getInstance().translate("41621", "Uploading"));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // A null number format hides the numeric count text, so only the bar and percentage
            // remain.
            progressDialog.setProgressNumberFormat(null);
            progressDialog.setDialogListener(this);
            progressDialog.setMax(100);
        }

        progressDialog.setProgress(progress);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Gate in front of openCamera. With write-storage permission already granted, the chooser
     * opens at once. Otherwise permission is requested with code 4, sometimes after a rationale
     * dialog, and onRequestPermissionsResult continues with openCamera when it is granted.
     */
    private void requestStoragePermission() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // The rationale dialog repeats the request only when the user taps OK. Closing the
            // dialog any other way leaves the permission unrequested and nothing else happens.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Without permissions we are unable to upload the requested file. Please provide permission in the next screen.");
                builder.setPositiveButton(Translator.getInstance().translate("9830", "OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            }
        } else {
            openCamera();
        }
    }

    /**
     * Creates an empty media file, exposes it through the app's FileProvider, and launches the
     * AttachmentHelper chooser intent with request code 1. onActivityResult handles the outcome.
     */
    private void openCamera() {
        GATracker.trackTiming(getScreenName(), "AddPhotoTapped", null, 0L);
        // Cleared first so that, when file creation fails, onActivityResult cannot read a file
        // left over from an earlier attempt.
        cameraFile = null;
        Uri photoUri;
        try {
            cameraFile = AttachmentHelper.createMediaFile(getContext());
            // deleteOnExit acts only when the process exits. onActivityResult deletes the file as
            // soon as the image is decoded.
            cameraFile.deleteOnExit();
        } catch (Exception e) {
            Utilities.showToast(getActivity(), "Unable to temporarily store image. Please check if there is enough space available.");
            return;
        }

        photoUri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".fileprovider", cameraFile);
        Intent intent = AttachmentHelper.createChooserIntent(photoUri, getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA));
        // A null intent means nothing is launched and the user gets no feedback.
        if (intent != null) {

            // Every activity that can handle the intent receives read and write grants on the
            // photo URI. Whichever one the user picks can then write the picture into cameraFile.
            List<ResolveInfo> resInfoList = getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                getContext().grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivityForResult(intent, 1);
        }
    }

    /**
     * Closes and drops the progress dialog. With true, it also zeroes progressValue and clears
     * uploadInProgress. onPause passes false so that state survives and onStart can show the
     * dialog again.
     */
    private void resetUploadState(boolean unsetInProgress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (unsetInProgress) {
            progressValue = 0;
            this.uploadInProgress = false;
        }
    }

    /**
     * Uses the fragment view's window token, so the view must already exist when this is called.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Produces names like "Serviceslip-" plus the time in yyyy-MM-dd-HH-mm-ss form plus the
     * extension, using the device time zone. Locale.US keeps the digits ASCII. Two images loaded
     * within the same second get the same name.
     */
    private String createImageFileName(String fileExtension) {

        BaseApplication baseApplication = (BaseApplication) getMainActivity().getApplication();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        dateFormatter.setTimeZone(baseApplication.getDeviceTimeZone());
        String timeStamp = dateFormatter.format(new Date());

        return "Serviceslip-" + timeStamp + fileExtension;
    }

    /**
     * Shared entry point for the dialog's Save button and menu item 2. The online multi-attachment
     * path creates a Document and lets onDocumentSaved(Document) start the upload chain. The other
     * path builds a DBImageDocument from the head attachment and the subject field, then stores it
     * through FSDocumentRepository.
     */
    private void saveDocument() {
        hideKeyboard();

        final Attachment attachment;
        // Saving is refused only when dbImageDocument has no file name and the attachment list is
        // empty at the same time.
        if (Utilities.isEmpty2(dbImageDocument.getFileName()) && attachments.size() == 0) {
            String messageDialog = String.format("%s: %s ",
                    Translator.getInstance().translate("1795", "Mandatory"),
                    Translator.getInstance().translate("31617", "Attachment"));
            Utilities.showMessageDialog(getContext(), messageDialog);
        } else {

            if (((FSBaseApplication) getMainActivity().getApplication()).isConnectionModeOnline() && getSettings().getSupportsMultipleAttachments()) {

                // The form is swapped for the spinner and the save control is hidden.
                // onDocumentCreated then closes the screen, or an error callback restores the form
                // and the save control.
                mainLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                if (saveButton != null) {
                    saveButton.setVisibility(View.GONE);
                } else if (menu != null) {
                    menu.getItem(0).setVisible(false);
                }

                // An empty subject falls back to a translated default, which then serves as both
                // subject and body of the Document.
                if (dbImageDocument.getSubject() == null || dbImageDocument.getSubject().length() == 0) {
                    dbImageDocument.setSubject(Translator.getInstance().translate("41019", "Upload from Mobile"));
                }

                attachment = attachments.get(0);

                Document document = new Document();
                document.setType(getSettings().getDocumentTypeServiceSlip());
                document.setBody(dbImageDocument.getSubject());
                document.setSubject(dbImageDocument.getSubject());
                document.setAssociateID(accountId);
                document.setSecurityLevel(10);
                document.setSMSConfigurationID(configurationId);

                documentRepository.saveDocument(document);

                // Set after the request is sent. If the fragment restarts mid-save, onStart keeps
                // documentId and shows the spinner again.
                saving = true;

            } else {

                // Raised before the save so that dismissing the progress dialog can cancel it.
                this.uploadInProgress = true;

                attachment = attachments.get(0);

                if (attachment != null) {
                    // A new DBImageDocument is built here, so the subject comes from the text
                    // field and the image from the head attachment, not from the last loaded
                    // photo.
                    dbImageDocument = new DBImageDocument();
                    dbImageDocument.setServiceActivityId(serviceActivityId);
                    dbImageDocument.setSubject(subjectEditText.getText().toString());
                    dbImageDocument.setBody(dbImageDocument.getSubject());

                    if (dbImageDocument.getSubject() == null || dbImageDocument.getSubject().length() == 0) {
                        dbImageDocument.setSubject(Translator.getInstance().translate("41019", "Upload from Mobile"));
                    }

                    dbImageDocument.setFileName(attachment.getFileName());
                    dbImageDocument.setImage(attachment.getFile());
                    dbImageDocument.setAccountId(accountId);
                    // On this path documentId is still the UUID assigned in onStart.
                    dbImageDocument.setDocumentId(documentId);
                    dbImageDocument.setConfigurationId(configurationId);

                    fsDocumentRepository.saveImageDocument(dbImageDocument);
                }
            }
        }
    }

    /**
     * Leaves the screen the way it was opened: dismiss in dialog mode, back navigation in
     * full-screen mode.
     */
    private void closeDialog() {
        if (isDialog) {
            dismiss();
        } else {
            getMainActivity().goBack();
        }
    }

    /**
     * Setting the text fires the subject TextWatcher, which writes the same text back into
     * dbImageDocument. The root view is made visible afterwards.
     */
    private void updateViews() {
       titleLabel.setText(Translator.getInstance().translate("213", "Subject"));
       subjectEditText.setText(dbImageDocument.getSubject());
       getView().setVisibility(View.VISIBLE);
    }

    /**
     * Sends only the head of the list. onUploadSucceeded removes it and calls this again, so
     * attachments go up strictly one by one. Each uses the attachment ID set in
     * onDocumentSaved(String) and the document ID from onDocumentSaved(Document).
     */
    private void uploadNextAttachment() {
        Attachment attachment = attachments.get(0);

        if (attachment != null) {
            attachmentRepository.uploadAttachment(attachment.getAttachmentId(), documentId, attachment.getFileName(), false);
        }
    }

    /**
     * Last step of the online save. It clears saving, confirms with a toast, lets the opener
     * refresh, and closes the screen.
     */
    @Override
    public void onDocumentCreated() {
        this.saving = false;
        Utilities.showToast(getMainActivity(), Translator.getInstance().translate("35827", "Saved"));
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }

        closeDialog();
    }

    /**
     * The dialog is updated on the UI thread. The double is truncated, so 42.9 is shown as 42.
     */
    @Override
    public void onSaveProgress(final double progress) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressValue = (int) progress;
                updateProgress(progressValue);
            }
        });
    }

    /**
     * Drops the uploaded head and continues with the next attachment. With three queued, the third
     * success empties the list, and the document is then linked to the service activity.
     */
    @Override
    public void onUploadSucceeded(AttachmentListItemData attachment) {
        attachments.remove(0);
        adapter.notifyDataSetChanged();

        if (attachments.size() > 0) {
            uploadNextAttachment();
        } else {
            documentRepository.createServiceActivityDocumentLink(serviceActivityId, documentId);
        }
    }

    @Override
    public void onDocumentSaved(Document attachment) {
        // Every later uploadAttachment call and the final createServiceActivityDocumentLink use this ID, so it
        // must be set before the first upload.
        documentId = attachment.getID();
        uploadNextAttachment();
    }

    /**
     * Clears the upload state first. When online, it shows the saved toast, refreshes and closes.
     * Offline with multiple attachments, it drops the head and saves the next one as a new
     * DBImageDocument, so with three queued the third arrival empties the list and closes the
     * screen. In every other case it just closes.
     */
    @Override
    public void onSaveFailed(String errorMessage) {
        FSBaseApplication baseApplication = (FSBaseApplication) getMainActivity().getApplication();

        resetUploadState(true);

        if (baseApplication.isConnectionModeOnline()) {
            Utilities.showToast(getMainActivity(), Translator.getInstance().translate("35827", "Saved"));

            if (refreshListener != null) {
                refreshListener.onRefresh();
            }

            closeDialog();
        }else if (getSettings().getSupportsMultipleAttachments()) {

            attachments.remove(0);

            if (attachments.size() > 0) {
                Attachment attachment = attachments.get(0);

                if (attachment != null) {
                    dbImageDocument = new DBImageDocument();
                    dbImageDocument.setServiceActivityId(serviceActivityId);
                    dbImageDocument.setSubject(subjectEditText.getText().toString());

                    if (dbImageDocument.getSubject() == null || dbImageDocument.getSubject().length() == 0) {
                        dbImageDocument.setSubject(Translator.getInstance().translate("41019", "Upload from Mobile"));
                    }

                    dbImageDocument.setFileName(attachment.getFileName());
                    dbImageDocument.setImage(attachment.getFile());
                    dbImageDocument.setAccountId(accountId);
                    dbImageDocument.setDocumentId(documentId);
                    dbImageDocument.setConfigurationId(configurationId);

                    fsDocumentRepository.saveImageDocument(dbImageDocument);

                }else {
                    closeDialog();
                }
            }else {
                closeDialog();
            }

        }else {
            closeDialog();
        }
    }

    /**
     * Hides the keyboard before the base class handles back navigation.
     */
    @Override
    public boolean onBackTapped(boolean automatic) {
        hideKeyboard();
        return super.onBackTapped(automatic);
    }

    /**
     * Ends the upload state and shows the message. The attachment list and the screen are left
     * unchanged.
     */
    @Override
    public void onSaveWarning(String message) {
        resetUploadState(true);
        Utilities.showToast(getMainActivity(), message);
    }

    /**
     * Runs after an image sent from onActivityResult was stored. The parameter, which shadows the
     * field, becomes the attachment ID that uploadNextAttachment later passes on. The image bytes
     * are copied from dbImageDocument under a generated .jpg name.
     */
    @Override
    public void onDocumentSaved(String documentId) {
        resetUploadState(true);

        Attachment attachment = new Attachment();
        attachment.setFileName(this.createImageFileName(".jpg"));
        attachment.setAttachmentId(documentId);
        attachment.setFile(dbImageDocument.getImage());
        attachments.add(attachment);
        adapter.notifyDataSetChanged();
    }

    /**
     * Undoes the online save's UI so the user can try again. Attachments not yet uploaded stay in
     * the list, so a new Save creates a new Document and starts with the one that failed.
     */
    @Override
    public void onUploadError(String message) {
        saving = false;
        progressBar.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        Utilities.showToast(getMainActivity(), message);
        if (saveButton != null) {
            saveButton.setVisibility(View.VISIBLE);
        } else if (menu != null) {
            menu.getItem(0).setVisible(true);
        }
    }

    /**
     * Cancels only while an image save is running. The flag is raised in saveDocument's offline
     * path and in onActivityResult's online path.
     */
    @Override
    public void onProgressDismissed() {
        if (fsDocumentRepository != null && this.uploadInProgress) {
            fsDocumentRepository.setCancelUpload(true);
        }
    }

    /**
     * Same recovery as onUploadError, for errors reported through the document-create callback.
     */
    @Override
    public void onCreateError(String message) {
        saving = false;
        progressBar.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        Utilities.showToast(getMainActivity(), message);
        if (saveButton != null) {
            saveButton.setVisibility(View.VISIBLE);
        } else if (menu != null) {
            menu.getItem(0).setVisible(true);
        }
    }

    /**
     * Same recovery again, for errors reported through the save callback.
     */
    @Override
    public void onSaveError(String message) {
        saving = false;
        progressBar.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        Utilities.showToast(getMainActivity(), message);
        if (saveButton != null) {
            saveButton.setVisibility(View.VISIBLE);
        } else if (menu != null) {
            menu.getItem(0).setVisible(true);
        }
    }

    /**
     * Handles request code 1 from openCamera. A data URI is read through the content resolver.
     * Without one, the photo is decoded from cameraFile. Either way the bitmap is recompressed to
     * JPEG into dbImageDocument.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                boolean imageLoaded = false;
                // When the result carries no URI, the picture is expected in cameraFile, the file
                // handed out in openCamera.
                if (data != null && data.getData() != null) {
                    try {
                        InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                        dbImageDocument.setImage(AttachmentHelper.compressJpeg(bitmap));
                        imageLoaded = true;
                    } catch (Exception e) {
                        Utilities.showToast(getActivity(), Translator.getInstance().translate("35551", "Image not found"));
                    }
                } else if (this.cameraFile != null) {
                    Bitmap bitmap = AttachmentHelper.decodeRotatedBitmap(cameraFile);
                    // The camera file is deleted right after decoding, whether or not a bitmap
                    // came back.
                    cameraFile.delete();
                    if (bitmap != null) {
                        dbImageDocument.setImage(AttachmentHelper.compressJpeg(bitmap));
                        imageLoaded = true;
                    } else {
                        Utilities.showToast(getActivity(), Translator.getInstance().translate("35551", "Image not found"));
                    }

                } else {
                    Utilities.showToast(getActivity(), Translator.getInstance().translate("35551", "Image not found"));
                }

                // On failure the base class still receives the result. Returning here keeps the
                // super call at the end from running a second time.
                if (!imageLoaded) {
                    super.onActivityResult(requestCode, resultCode, data);
                    return;
                }

                // In online multi-attachment mode the image is uploaded at once, and
                // onDocumentSaved(String) adds it to the list. In every other mode it is queued
                // locally and saved later by saveDocument.
                if (((FSBaseApplication) getMainActivity().getApplication()).isConnectionModeOnline() && getSettings().getSupportsMultipleAttachments()) {
                    this.uploadInProgress = true;
                    fsDocumentRepository.saveImageDocument(dbImageDocument);
                }
                else {
                    Attachment attachment = new Attachment();
                    attachment.setFileName(this.createImageFileName(".jpg"));
                    attachment.setFile(dbImageDocument.getImage());

                    attachments.add(attachment);
                    adapter.notifyDataSetChanged();
                }

                // Single-attachment mode hides the add button after one image. Clearing that image
                // from the list shows the button again.
                if (addButton != null && !getSettings().getSupportsMultipleAttachments())
                    addButton.setVisibility(View.GONE);

            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The screen name and options menu flag are set before super.onCreate. The three repositories
     * get this fragment as their callback target, and the list starts empty once per instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setScreenName("UploadDocument");
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        fsDocumentRepository = new FSDocumentRepository(this);
        fsDocumentRepository.setSupportsMultipleAttachments(getSettings().getSupportsMultipleAttachments());
        documentRepository = new DocumentRepository(this);
        attachmentRepository = new AttachmentRepository(this);

        attachments = new ArrayList<>();
    }

    /**
     * The title bar is removed because the layout carries its own header with title, back and save
     * controls. requestFeature must run before the dialog's content is set, which is why this
     * happens here.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    /**
     * Adds the Save item with id 2, matched in onOptionsItemSelected, only in full-screen mode. If
     * the menu is rebuilt while a save is running, the item is hidden again.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (!isDialog) {
            this.menu = menu;
            menu.add(0, 2, 0, Translator.getInstance().translate("24522", "Save")).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        if (saving && this.menu != null) {
            this.menu.getItem(0).setVisible(false);
        }
    }

    /**
     * Inflates the form, links the subject field to dbImageDocument, builds the attachment
     * adapter, and sets up either the dialog header or the activity title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final LayoutInflater inflater1 = inflater;
        View view = inflater.inflate(R.layout.dialog_imagedocument, container, false);

        subjectEditText = (EditText) view.findViewById(R.id.txt_subject);
        subjectEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps dbImageDocument's subject in step with the field. The online save path and
                // updateViews read the subject from there.
                dbImageDocument.setSubject(s.toString());
            }
        });

        listView = (ListView) view.findViewById(R.id.list);

        // Reads the attachments field directly, so each change must be followed by
        // notifyDataSetChanged. A new row is inflated on every call instead of reusing
        // convertView.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return attachments.size();
            }

            @Override
            public Object getItem(int position) {
                return attachments.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = inflater1.inflate(R.layout.cell_singleline_clear, parent, false);
                TextView textMain = (TextView) view.findViewById(R.id.txtMain);
                textMain.setText(attachments.get(position).getFileName());

                ImageButton buttonShadow = (ImageButton) view.findViewById(R.id.btnClear);
                buttonShadow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position was captured when the row was built. notifyDataSetChanged
                        // rebuilds the rows, so later taps see the updated positions.
                        attachments.remove(position);
                        adapter.notifyDataSetChanged();
                        // In single-attachment mode, removing the last image makes adding possible
                        // again.
                        if (!getSettings().getSupportsMultipleAttachments() && attachments.size() == 0) {
                            addButton.setVisibility(View.VISIBLE);
                        }
                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        GATracker.trackTiming(getScreenName(), "AttachmentItemTapped", null, 0L);

                        // Decodes the stored bytes and re-encodes them as JPEG at quality 100 into
                        // cache/apptemp under the attachment's name. An image viewer then gets a
                        // read-only FileProvider URI to that copy.
                        try {
                            File tempFolder = new File(getContext().getCacheDir(), "apptemp");

                            if (!tempFolder.exists()) {
                                tempFolder.mkdirs();
                            }

                            // Only one viewer copy exists at a time, so the previous one is
                            // deleted first.
                            if (tempFile != null) {
                                tempFile.delete();
                                tempFile = null;
                            }

                            tempFile = new File(tempFolder, (attachments.get(position)).getFileName());

                            FileOutputStream out = new FileOutputStream(tempFile);
                            try {
                                BitmapFactory.decodeByteArray(attachments.get(position).getFile(), 0, attachments.get(position).getFile().length).compress(Bitmap.CompressFormat.JPEG, 100, out);
                            } finally {
                                out.close();
                            }

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".fileprovider", tempFile), "image/jpeg");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);

                            FragmentManager fragmentManager = getFragmentManager();
                            if (fragmentManager != null) {
                                fragmentManager.popBackStack("showimage", 1);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                return view;
            }
        };

        listView.setAdapter(adapter);

        mainLayout = view.findViewById(R.id.mainLayout);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);

        addButton = (Button) view.findViewById(R.id.addButton);
        addButton.setText(" + " + Translator.getInstance().translate("31617", "Attachment"));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every add goes through the permission check before the chooser opens.
                requestStoragePermission();
            }
        });

        titleLabel = (TextView) view.findViewById(R.id.label_subject);

        // Dialog mode wires the layout's own back and save buttons. Full-screen mode hides that
        // header and sets the title on the host activity instead.
        if (isDialog) {
            backButton = (ImageButton) view.findViewById(R.id.btn_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDialog) {
                        dismiss();
                    } else {
                        getMainActivity().goBack();
                    }
                }
            });

            saveButton = (Button) view.findViewById(R.id.btn_save);
            saveButton.setText(Translator.getInstance().translate("24522", "Save").toUpperCase());
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveDocument();
                }
            });

            TextView titleText = (TextView) view.findViewById(R.id.title);
            titleText.setText(Translator.getInstance().translate("29555", "Photo"));
        } else {
            RelativeLayout header = (RelativeLayout) view.findViewById(R.id.header);
            header.setVisibility(View.GONE);
            getMainActivity().setTitle(Translator.getInstance().translate("29555", "Photo"));
        }

        return view;
    }

    /**
     * Removes the last viewer copy. Camera files are deleted separately in onActivityResult.
     */
    @Override
    public void onDestroyView() {
        if (tempFile != null) {
            tempFile.delete();
        }

        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // While a save is running, every item tap is consumed, so Save cannot start a second
        // document.
        if (saving) {
            return true;
        }

        switch (item.getItemId()) {
            case 2:
                saveDocument();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The progress dialog is closed while paused, but uploadInProgress and progressValue are kept
     * so onStart can show the dialog again.
     */
    @Override
    public void onPause() {
        super.onPause();

        resetUploadState(false);
    }

    /**
     * Request code 4 comes from requestStoragePermission. A grant continues to openCamera. A
     * denial or an empty result shows a dialog whose OK button only closes it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("You are unable to use this feature. Please provide permissions in the Device->Settings->Apps");
                    builder.setPositiveButton(Translator.getInstance().translate("9830", "OK"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
        }
    }

    /**
     * In dialog mode, the window size is set from dimension resources on each resume. Full-screen
     * mode leaves the layout untouched.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isDialog) {
            int width = getResources().getDimensionPixelSize(R.dimen.width_dialog_syncwork);
            int height = getResources().getDimensionPixelSize(R.dimen.height_dialog_syncwork);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A fresh UUID is assigned on every start while no save is running, so this id only holds
        // for one visible session. In the online path, onDocumentSaved replaces it with the ID of
        // the created document before any attachment is uploaded.
        if (!saving) {
            documentId = UUID.randomUUID().toString();
        }
        setActionBarTitle(Translator.getInstance().translate("29555", "Photo"));

        // Created once and kept across restarts, so the subject and last image survive.
        // updateViews below needs it to exist.
        if (dbImageDocument == null) {
            dbImageDocument = new DBImageDocument();
        }

        // Reconnects to a pending image save and reopens the progress dialog that onPause closed.
        if (this.uploadInProgress) {
            fsDocumentRepository.resumePendingRequests();
            updateProgress(progressValue);
        }

        // Restores the look of a running online save after a restart: pending listeners are
        // registered again, the save control is hidden, and the form stays behind the spinner.
        if (saving) {
            if (documentRepository != null) {
                documentRepository.registerPendingListeners();
            }

            if (saveButton != null) {
                saveButton.setVisibility(View.GONE);
            } else if (menu != null) {
                menu.getItem(0).setVisible(false);
            }
            progressBar.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
        }

        updateViews();
    }

    /**
     * The opener's setters feed the saves. accountId and configurationId go onto the Document and
     * every DBImageDocument, and serviceActivityId onto image documents and the final link.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    /**
     * Must be set before onCreateView and onCreateOptionsMenu, since both branch on it.
     */
    public void setIsDialog(boolean isDialog) {
        this.isDialog = isDialog;
    }

    /**
     * Optional. It is notified after onDocumentCreated, and in onSaveFailed when the app is
     * online.
     */
    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setServiceActivityId(String serviceActivityId) {
        this.serviceActivityId = serviceActivityId;
    }
}
