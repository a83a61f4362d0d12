/*
 * Downloads one document and its attachments into the local database for offline use, while a
 * two-page pager moves from a progress page to a done page. onStart checks the
 * WRITE_EXTERNAL_STORAGE permission, either directly or after the request answered in
 * onRequestPermissionsResult, and then asks FSDocumentRepository for the document.
 * onDocumentReceived saves the document with the job context given by setDocumentInfo and asks
 * AttachmentRepository for its attachments, which are downloaded and saved one at a time. When the
 * queue is empty finishDownload runs; after any error reportError runs; both show the done page
 * and then close the screen. setDocumentInfo, setIsContract and the callback must be set before
 * the fragment starts, because onStart begins the load.
 */
package com.selvarel.synergy.exactfsoffline.activities.document;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.controls.TouchlessViewPager;
import com.selvarel.synergy.core.helpers.DateUtilities;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.attachments.Attachment;
import com.selvarel.synergy.core.model.documents.Document;
import com.selvarel.synergy.core.repositories.AttachmentRepository;
import com.selvarel.synergy.core.repositories.interfaces.IAttachmentDownloadCallback;
import com.selvarel.synergy.core.repositories.interfaces.IAttachmentListCallback;
import com.selvarel.synergy.core.repositories.interfaces.IDocumentCallback;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.activities.progressIndicators.DoneStepFragment;
import com.selvarel.synergy.exactfsoffline.activities.progressIndicators.IndeterminateStepFragment;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBAttachment;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.repositories.FSDocumentRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IDownloadDocumentCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Implements the three repository callback interfaces so that the repositories built with this in
 * onCreate report their results straight back to the dialog.
 */
public class DownloadDocumentDialog extends BaseDialogFragment implements IAttachmentDownloadCallback, IAttachmentListCallback, IDocumentCallback {
    private TextView stepNameLabel;

    private TouchlessViewPager viewPager;

    private FSDocumentRepository documentRepository;
    private AttachmentRepository attachmentRepository;
    /**
     * Caller to notify, which may be null: finishDownload calls onDownloadFailed with the document
     * id, and reportError passes the error text to onDownloadProgress.
     */
    private IDownloadDocumentCallback callback;

    private DoneStepFragment doneFragment;
    private IndeterminateStepFragment indeterminateFragment;

    /**
     * Set to true only in onCreateDialog; in that case onResume gives the window a fixed size and
     * the action bar is left alone. While it is false, onCreateView hides the action bar and
     * onDestroyView shows it again.
     */
    private boolean actionBarHidden;

    private String documentId;
    private String requestId;
    private String jobHeaderId;
    private String serviceActivityId;
    private String division;
    private boolean isContract;

    /**
     * Queue of attachments still to fetch. Its head is the download in flight, and
     * onFileDownloaded removes the head once it is saved.
     */
    private List<Attachment> attachments;

    private String stepID;
    private String stepName;

    /**
     * Returns false so no key is consumed and the default key handling still applies.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return false;
        }
    };

    // region Accessors

    public void setDownloadDocumentCallback(IDownloadDocumentCallback value) {
        this.callback = value;
    }

    public void setIsContract(boolean value) {
        this.isContract = value;
    }

    /**
     * Needs the pager from onCreateView. Only the "ad" id used in this class selects page 1; any
     * other id, such as "dmd", selects page 0.
     */
    public void setStepID(String value) {
        this.stepID = value;

        // Page 1 shows the "done" step, page 0 the progress indicator
        int item = this.stepID == "ad" ? 1 : 0;

        viewPager.setCurrentItem(item, true);
    }
    /**
     * Needs the label from onCreateView, so it cannot be called before the view exists.
     */
    public void setStepName(String value) {
        this.stepName = value;
        stepNameLabel.setText(this.stepName);
    }
    // endregion Accessors

    public void setDocumentInfo(String documentId,String requestId,String jobHeaderId,String serviceActivityId,String division) {
        // These ids are copied onto the document in onDocumentReceived; documentId is also the id
        // that onStart loads and finishDownload reports.
        this.documentId = documentId;
        this.requestId = requestId;
        this.jobHeaderId = jobHeaderId;
        this.serviceActivityId = serviceActivityId;
        this.division=division;
    }

    // region IAttachmentListCallback Members

    @Override
    public void onAttachmentsReceived(List<Attachment> attachments) {
        this.attachments = attachments;
        // Only the first attachment is started here, and onFileDownloaded chains the rest, so
        // three attachments mean three downloadAttachment calls in sequence. An empty list
        // finishes at once.
        if (this.attachments.size() > 0) {
            Attachment onScreen = this.attachments.get(0);
            this.attachmentRepository.downloadAttachment(onScreen.getDocumentId(), onScreen.getAttachmentId(), onScreen.getFileName(), onScreen.getFileExtension(), false);
        } else {
            finishDownload();
        }
    }

    /**
     * Does nothing and leaves the dialog on its current step; only an empty list passed to
     * onAttachmentsReceived finishes without downloading.
     */
    @Override
    public void onAttachmentsEmpty() {
    }

    @Override
    public void onRefreshError(String message) {
        reportError(message);
    }

    /** A failed delete; this dialog deletes nothing. */
    @Override
    public void onFetchError(String message) {
    }

    // endregion IAttachmentListCallback Members

    public void showDownloadingStep(){
        // "dmd" is not "ad", so this selects the progress page.
        this.setStepID("dmd");
        this.setStepName(Translator.getInstance().translate("36888", "Downloading in progress"));
    }

    // region IAttachmentDownloadCallback Members

    @Override
    public void onDocumentReceived(Document document) {

        // The document is saved and committed in its own transaction before attachments are
        // requested, so its row stays stored even if a later attachment download fails.
        MasterDataSource db = MasterDataSource.getInstance(getContext());
        SQLiteDatabase sqdb = db.openTransaction();
        document.setServiceActivityID(serviceActivityId);
        document.setRequestID(requestId);
        document.setDateDownloaded(DateUtilities.getRealToday().toDate());
        document.setJobHeader(jobHeaderId);
        document.setIsContract(this.isContract);
        document.setDivision(division);
        db.saveDocument(sqdb, document);
        db.commitAndClose(sqdb);

        // Leads to onAttachmentsReceived or onRefreshError on this dialog.
        attachmentRepository.loadAttachments(document.getID());

    }

    @Override
    public void onFileDownloaded(File file) {
        MasterDataSource db = MasterDataSource.getInstance(getContext());
        SQLiteDatabase sqdb = db.openTransaction();

        // The file belongs to the head of the queue, because only one download runs at a time.
        Attachment onScreen = this.attachments.get(0);
        DBAttachment attachment = new DBAttachment();
        attachment.setFileName(onScreen.getFileName());
        attachment.setDocumentId(onScreen.getDocumentId());
        attachment.setId(onScreen.getAttachmentId());
        // If reading the file fails, the stack trace is printed and the attachment row is still
        // saved with no file bytes set.
        try {
            attachment.setFile(FileUtils.readFileToByteArray(file));
        } catch (IOException e) {
            e.printStackTrace();
        }

        db.saveAttachment(sqdb, attachment);
        db.commitAndClose(sqdb);

        // The head is removed only after it has been saved, and then the next download starts; the
        // chain ends in finishDownload once the list is empty.
        this.attachments.remove(0);
        if (this.attachments.size() > 0) {
            onScreen = this.attachments.get(0);
            this.attachmentRepository.downloadAttachment(onScreen.getDocumentId(), onScreen.getAttachmentId(), onScreen.getFileName(), onScreen.getFileExtension(), false);
        } else {
            finishDownload();
        }
    }

    @Override
    public void onDownloadError(String message) {
        reportError(message);
    }

    // endregion IAttachmentDownloadCallback Members

    // region Methods

    @Override
    public boolean onBackTapped(boolean blocked) {
        // While blocked, back returns false without reaching the base class; otherwise the base
        // class decides.
        if(blocked) {
            return false;
        }else{
            return super.onBackTapped(blocked);
        }
    }

    /**
     * The callback is notified at once; the list fragment reacts by reloading its list. After 1000
     * ms the done page and its label appear, and after another 1000 ms the screen closes, so the
     * whole sequence takes about two seconds.
     */
    public void finishDownload(){
        if(callback != null) {
            callback.onDownloadFailed(documentId);
        }
        // new Handler() binds to the looper of the calling thread, so this method has to be called
        // on a thread that has one.
        android.os.Handler h = new android.os.Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadDocumentDialog.this.setStepID("ad");
                DownloadDocumentDialog.this.setStepName(Translator.getInstance().translate("31381", "Done"));

                Handler c = new Handler();
                c.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have closed the dialog already; getResources needs an
                        // attached fragment.
                        if (!isAdded())
                            return;
                        // Wide layouts showed this fragment as a dialog, so it is dismissed;
                        // otherwise it was navigated to, so the activity goes back instead.
                        if (DownloadDocumentDialog.this.getResources().getBoolean(R.bool.above_treshold_phablet)) {
                            dismiss();
                        }else{
                            if(getMainActivity() != null) {
                                getMainActivity().goBack();
                            }
                        }
                    }
                }, 1000);

            }
        }, 1000);
    }

    @Override
    public void onDocumentError(String message) {
        reportError(message);
    }

    /**
     * Follows the same two delayed steps as finishDownload, but the label keeps its current text.
     * It calls onDownloadProgress rather than onDownloadFailed, so the list fragment does not
     * reload on this path.
     */
    public void reportError(String message){
        if(callback != null){
            callback.onDownloadProgress(message);
        }

        final android.os.Handler h = new android.os.Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadDocumentDialog.this.setStepID("ad");

                Handler c = new Handler();
                c.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have closed the dialog already; getResources needs an
                        // attached fragment.
                        if (!isAdded())
                            return;
                        if (DownloadDocumentDialog.this.getResources().getBoolean(R.bool.above_treshold_phablet)) {
                            dismiss();
                        }else{
                            if(getMainActivity() != null) {
                                getMainActivity().goBack();
                            }
                        }
                    }
                }, 1000);
            }
        }, 1000);
    }
    // endregion Methods

    // region Fragment Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both repositories take this dialog as their callback target.
        this.documentRepository = new FSDocumentRepository(this);
        this.attachmentRepository = new AttachmentRepository(this);

        // onCreateView builds these again, so the pager always serves the instances made with the
        // current view.
        this.doneFragment = new DoneStepFragment();
        this.indeterminateFragment = new IndeterminateStepFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set, and the DialogFragment sets
        // the content later.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Together with keyListener, this keeps the dialog open until the code closes it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(keyListener);

        this.actionBarHidden = true;

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_masterdata, container, false);

        this.doneFragment = new DoneStepFragment();
        this.indeterminateFragment = new IndeterminateStepFragment();

        DownloadDocumentDialogAdapter dda = new DownloadDocumentDialogAdapter(getChildFragmentManager());

        this.stepNameLabel = (TextView) view.findViewById(R.id.label_stepName);

        // Pages
        this.viewPager = (TouchlessViewPager) view.findViewById(R.id.container);

        // The pager has only two pages, so a limit of 3 keeps both of them alive while setStepID
        // switches between them.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setAdapter(dda);

        if (!actionBarHidden) {
            if ((getMainActivity() != null) && (getMainActivity().getActionBar() != null)) {
                getMainActivity().getActionBar().hide();
            }
        }

        // The screen-on warning from the shared dialog_masterdata layout is not used here.
        view.findViewById(R.id.label_screenon_warning).setVisibility(View.GONE);

        this.setStepName(Translator.getInstance().translate("36888", "Downloading in progress"));

        return view;
    }

    @Override
    public void onDestroyView() {

        // Called without a null check, so it relies on the fragment still being attached to the
        // main activity.
        getMainActivity().allowScreenOff();

        // For a retained instance, clearing the dismiss message keeps the view's teardown from
        // dismissing the dialog.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        if (!actionBarHidden) {
            if ((getMainActivity() != null) && (getMainActivity().getActionBar() != null)) {
                getMainActivity().getActionBar().show();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 4 is the request code that onStart passes to requestPermissions.
            case 4:
                // An empty result, which means the request was interrupted, is treated as a
                // denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    showDownloadingStep();
                    this.documentRepository.loadDocument(documentId);

                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("You are unable to use this feature. Please provide permissions in the Device->Settings->Apps");
                    builder.setPositiveButton(Translator.getInstance().translate("9830", "OK"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the screen the same way as finishDownload, choosing between
                            // dismiss and goBack by layout width.
                            if (getResources().getBoolean(R.bool.above_treshold_phablet)) {
                                dismiss();
                            }else{
                                if(getMainActivity() != null) {
                                    getMainActivity().goBack();
                                }
                            }
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a fragment shown as a dialog gets the fixed size from dimens.
        if (this.actionBarHidden) {
            int width = getResources().getDimensionPixelSize(R.dimen.width_dialog_masterdata);
            int height = getResources().getDimensionPixelSize(R.dimen.height_dialog_masterdata);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart runs on every start, so each time the fragment returns to the foreground with
        // permission granted, the document is loaded again from the beginning.
        int permissionCheck = ContextCompat.checkSelfPermission(this.getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Without permissions we are unable to download the requested file. Please provide permission in the next screen.");
                builder.setPositiveButton(Translator.getInstance().translate("9830", "OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadDocumentDialog.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                4);
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            } else {

                // No explanation needed, we can request the permission.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        4);

            }

        }else{
            showDownloadingStep();
            this.documentRepository.loadDocument(documentId);
        }
    }
    // endregion Fragment Lifecycle

    // region Inner Types

    public class DownloadDocumentDialogAdapter extends FragmentStatePagerAdapter {
        public DownloadDocumentDialogAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 is the progress page and position 1 the done page. The dialog's fields are
         * read at call time, so they must be filled before the pager asks for a page.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = DownloadDocumentDialog.this.indeterminateFragment;
                    break;
                case 1:
                    fragment = DownloadDocumentDialog.this.doneFragment;
                    break;
                default:
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, matching the two ids that setStepID tells apart.
            return 2;
        }

        /**
         * Returning null means no page state is kept across a state save.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
    // endregion Inner Types
}
