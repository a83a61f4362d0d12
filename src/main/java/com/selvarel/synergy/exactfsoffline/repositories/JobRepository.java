/*
 * Runs the job workflow of a field-service client either against a remote service, through
 * RoboSpice requests on the parent's SpiceManager, or against local SQLite stores. Each call
 * chooses between them from the application's connection mode, and some loads also from a
 * force-remote flag. Remote answers come back to inner listener classes, which turn response data
 * into model objects and pass results or error text to the parent, but only when the parent
 * implements the matching callback interface. Offline paths read and write the work and master
 * data sources inside explicit transactions and call the parent before returning. Some flows keep
 * state in fields between calls: the device preview queue, the job being retrieved, the loaded job
 * line, and the sign data.
 */
package com.selvarel.synergy.exactfsoffline.repositories;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.activities.base.BaseFragment;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.helpers.AttachmentHelper;
import com.selvarel.synergy.core.helpers.DateUtilities;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.generic.BrowserItem;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.core.repositories.BinaryDataRepository;
import com.selvarel.synergy.core.repositories.interfaces.IBinaryDataCallback;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ConfigurationAddressData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBJob;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.EmailAddressResultData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.HourItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobHeaderData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobLineData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobLinesData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MainCardData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MainCardLineData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MainCardLinesData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MaterialItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ResultData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SignDocumentData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SignDocumentsData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SigningListData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SigningListItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ToDoListData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ToDoListItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBAccount;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBContact;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBError;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBJobLine;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBProblem;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBSignData;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.ConfigurationAddressRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.CreateJobHeaderRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.EmailAddressesRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.JobHistoryRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.JobLineRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.JobLinesRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.MainCardLinesRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.MainCardRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.MainLineRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.RealizeUnrealizeRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.RelatedJobsRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.SignDocumentRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.SignJobRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.SigningListRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.ToDoListRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.UpdateRemarksRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.ConflictDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;
import com.selvarel.synergy.exactfsoffline.model.DevicePreview;
import com.selvarel.synergy.exactfsoffline.model.DevicePreviewMainLine;
import com.selvarel.synergy.exactfsoffline.model.DevicePreviewSubLine;
import com.selvarel.synergy.exactfsoffline.model.JobLine;
import com.selvarel.synergy.exactfsoffline.model.MainCard;
import com.selvarel.synergy.exactfsoffline.model.MaterialItem;
import com.selvarel.synergy.exactfsoffline.model.SignData;
import com.selvarel.synergy.exactfsoffline.model.SignDocument;
import com.selvarel.synergy.exactfsoffline.model.SignListItem;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IJobCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IJobHeaderCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IJobLineCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IMainCardCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IMaterialItemCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.ISignFlowCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IToDoListCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Job related operations.
 */
public class JobRepository implements IBinaryDataCallback, IMaterialItemCallback {
    /**
     * Per-job state for the online device preview queue: the lines gathered so far and one flag
     * per fetch step. processPreviewQueue reads the flags to pick the next request for this job.
     * The flags are set only in the listeners, so each job fetches its main lines, then its
     * sub-lines, then its address, strictly in that order.
     */
    private static class PreviewJob {
        String jobDetailId;
        SignListItem signItem;
        /**
         * Main lines are inserted at index 0 and sub-lines are appended, so after both steps any
         * main line sits ahead of the sub-lines. addPreviewLine then writes a main line's header
         * row before the detail rows that follow it.
         */
        List<DBJobLine> lines;

        // Tracking of which data has been loaded.
        boolean mainLinesLoaded;
        boolean subLinesLoaded;
        boolean addressFetched;
        /**
         * Stays null when the address response was null or carried an error message;
         * addPreviewLine then leaves street, zip code and city unset on the main preview row.
         */
        ConfigurationAddressData addressData;

        PreviewJob(SignListItem signItem) {
            this.signItem = signItem;
            // This id is the key of the job in previewJobs and the argument of the line requests,
            // so processPreviewQueue removes the finished job by it.
            this.jobDetailId = signItem.getJobDetailId();
            lines = new ArrayList<>();
        }
    }

    /**
     * Collects the two halves of a remotely loaded main card, the card and its lines. They come
     * from two requests that loadMainCardDetails starts together and that may finish in either
     * order. notifyMainCardIfReady builds the card only once both loaded flags are true.
     */
    private static class RetrievingJob {
        String jobDetailId;
        MainCardData mainCard;
        MainCardLinesData mainCardLines;
        boolean mainCardLoaded;
        boolean linesLoaded;

        RetrievingJob(String jobDetailId) {
            this.jobDetailId = jobDetailId;
        }
    }

    private SpiceManager spiceManager;
    private final IBaseParent parent;
    private final FSBaseApplication application;
    /**
     * Kept by loadSignPreview so the online preview, which finishes in a later callback, can still
     * apply the account header when the queue empties.
     */
    private Account account;
    /**
     * Line being loaded by a remote loadJobLine call. JobLineListener sets it, and
     * onMaterialItemLoaded fills in item properties before passing it to the parent. loadJobLine
     * clears it before each remote request.
     */
    private JobLine jobLine;
    /**
     * Kept from saveSignature until the upload callback reaches signJob, which sends it together
     * with the uploaded blob id.
     */
    private SignData signData;
    private DevicePreview devicePreview;
    /**
     * Queue of jobs still to preview, keyed by job detail id. As a LinkedHashMap it yields entries
     * in insertion order, so processPreviewQueue always takes the earliest pending selected item.
     * A second selected item with the same id replaces the first one's value without adding a job.
     */
    private Map<String, PreviewJob> previewJobs;
    /**
     * Job whose data is being fetched now, or null between jobs. It stays in previewJobs until all
     * three steps are done.
     */
    private PreviewJob previewJob;
    private RetrievingJob retrievingJob;
    /**
     * Set by loadMainCardLines and read by MainCardLinesOnlineListener, which marks as main the
     * line whose id matches it, ignoring case.
     */
    private String mainLineId;
    /**
     * Read once from AppSettings in the constructor. It decides which store getWorkDataSource
     * returns for the offline reads and writes of this instance.
     */
    private final boolean conflictMode;
    /**
     * When true, loadMainCardDetails and loadJobLine go to the server even in offline mode. The
     * flag is also passed on to the ItemRepository that JobLineListener creates for material
     * lookups.
     */
    private boolean forceRemote;

    /**
     * Answers the online signing list. A null response is reported as a translated connection
     * error and a non-empty error message is passed on as given. Any other response is converted
     * item by item into SignListItems for onSignItemsLoaded.
     */
    private final class SigningListListener implements RequestListener {
        private ArrayList<SignListItem> toSignListItems(SigningListData dataList) {
            ArrayList<SignListItem> toSignListItems = new ArrayList<>();
            for (SigningListItemData data : dataList) {
                SignListItem item = new SignListItem();
                item.setJobDetailId(data.getJobDetailID());
                item.setRequestColor(data.getRequestColor());
                // Start and end come as JSON date strings and are parsed by
                // Utilities.parseJsonDateTime. The same conversion is used for every date read
                // from responses in this class.
                item.setStartDate(Utilities.parseJsonDateTime(data.getStartDate()));
                item.setEndDate(Utilities.parseJsonDateTime(data.getEndDate()));
                item.setActivityDescription(data.getActivityDescription());
                item.setRequestDescription(data.getRequestDescription());
                item.setEngineer(data.getEngineer());
                item.setConfigurationHeader(data.getConfigurationHeader());
                item.setConfiguration(data.getConfiguration());
                item.setConfigurationLocation(data.getConfigurationLocation());
                item.setSerialNumber(data.getSerialNumber());
                item.setConfigurationAddressId(data.getConfigurationAddressID());
                toSignListItems.add(item);
            }
            return toSignListItems;
        }

        public void handleSigningList(SigningListData signingListData) {
            if (signingListData == null) {
                if (parent instanceof ISignFlowCallback) {
                    ((ISignFlowCallback) parent).onSignFlowError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else if (signingListData.getErrorMessage() != null && !signingListData.getErrorMessage().isEmpty()) {
                if (parent instanceof ISignFlowCallback) {
                    ((ISignFlowCallback) parent).onSignFlowError(signingListData.getErrorMessage());
                }
            } else {
                List<SignListItem> signItems = toSignListItems(signingListData);
                if (parent instanceof ISignFlowCallback) {
                    ((ISignFlowCallback) parent).onSignItemsLoaded(signItems);
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof ISignFlowCallback) {
                ((ISignFlowCallback) parent).onSignFlowError(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(Object o) {
            // Casts to the response type of the signing list request. A different type would end
            // in a ClassCastException, not a callback.
            handleSigningList((SigningListData) o);
        }
    }

    /**
     * Only a non-empty error message leads to onJobHeaderError. A null response takes the else
     * branch, so the parent gets onJobHeaderLoaded with null. Transport failures pass the
     * exception message.
     */
    private final class CreateJobHeaderListener implements RequestListener {
        public void handleJobHeader(JobHeaderData jobHeaderData) {
            if ((jobHeaderData != null) && (jobHeaderData.getErrorMessage() != null && !jobHeaderData.getErrorMessage().isEmpty())) {
                if (parent instanceof IJobHeaderCallback) {
                    ((IJobHeaderCallback) parent).onJobHeaderError(jobHeaderData.getErrorMessage());
                }
            } else {
                if (parent instanceof IJobHeaderCallback) {
                    ((IJobHeaderCallback) parent).onJobHeaderLoaded(jobHeaderData);
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof IJobHeaderCallback) {
                ((IJobHeaderCallback) parent).onJobHeaderError(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(Object o) {
            JobHeaderData jobHeaderData = (JobHeaderData) o;
            handleJobHeader(jobHeaderData);
        }
    }

    /**
     * Builds a SignDocument from the response of requestSignDocuments. Null responses, error
     * messages and transport failures all end in onSignCancelled, so the parent leaves the sign
     * flow on any of them.
     */
    private final class SignDocumentListener implements RequestListener {
        public void handleSignDocuments(SignDocumentsData signDocumentsData) {
            if (signDocumentsData == null) {
                if (parent instanceof ISignFlowCallback) {
                    ((ISignFlowCallback) parent).onSignCancelled(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else if ((signDocumentsData.getErrorMessage() != null && !signDocumentsData.getErrorMessage().isEmpty())) {
                if (parent instanceof ISignFlowCallback) {
                    ((ISignFlowCallback) parent).onSignCancelled(signDocumentsData.getErrorMessage());
                }
            } else {
                if (parent instanceof ISignFlowCallback) {
                    SignDocument signDocument = new SignDocument();

                    // Only the first element of the response is read; any further elements are
                    // ignored.
                    SignDocumentData signDocumentData = signDocumentsData.get(0);

                    if (signDocumentData.getMessageIDs() != null && signDocumentData.getMessageIDs().getResults() != null && signDocumentData.getMessageIDs().getResults().size() > 0) {
                        // Only the first message id is kept, even when the server returns several.
                        signDocument.setMessageId(signDocumentData.getMessageIDs().getResults().get(0));
                    }
                    // Every returned job detail id is copied in server order.
                    if (signDocumentData.getJobDetailIDsOut() != null && signDocumentData.getJobDetailIDsOut().getResults() != null && signDocumentData.getJobDetailIDsOut().getResults().size() > 0) {
                        for (String value : signDocumentData.getJobDetailIDsOut().getResults()) {
                            signDocument.getJobDetailIds().add(value);
                        }
                    }
                    // Names and addresses are paired by index, and only when both lists are
                    // non-empty. With 3 names and 2 addresses the index check below skips the
                    // third name, so 2 entries are built.
                    if ((signDocumentData.getFullNames() != null && signDocumentData.getFullNames().getResults() != null && signDocumentData.getFullNames().getResults().size() > 0) && (signDocumentData.getEmailAddresses() != null && signDocumentData.getEmailAddresses().getResults() != null && signDocumentData.getEmailAddresses().getResults().size() > 0)) {
                        for (int x = 0; x < signDocumentData.getFullNames().getResults().size(); x++) {
                            if (x < signDocumentData.getEmailAddresses().getResults().size()) {
                                BrowserItem browserItem = new BrowserItem();
                                // Code and id both hold the e-mail address and the description
                                // holds the name, the same layout as the offline list in
                                // requestEmailAddresses.
                                browserItem.setCode(signDocumentData.getEmailAddresses().getResults().get(x));
                                browserItem.setDescription(signDocumentData.getFullNames().getResults().get(x));
                                browserItem.setId(signDocumentData.getEmailAddresses().getResults().get(x));
                                signDocument.getEmailAddresses().add(browserItem);
                            }
                        }
                    }
                    ((ISignFlowCallback) parent).onSignDocumentLoaded(signDocument);
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof ISignFlowCallback) {
                ((ISignFlowCallback) parent).onSignCancelled(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(Object o) {
            handleSignDocuments((SignDocumentsData) o);
        }
    }

    /**
     * Answers the online signer lookup started by requestEmailAddresses. Every kind of failure
     * goes to onSignDeviceError, and success goes to onSignersLoaded with name and address pairs.
     */
    private final class EmailAddressListener implements RequestListener {
        public void handleEmailAddresses(EmailAddressResultData emailAddressResultData) {
            if (emailAddressResultData == null) {
                if (parent instanceof ISignFlowCallback) {
                    ((ISignFlowCallback) parent).onSignDeviceError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else if ((emailAddressResultData.getErrorMessage() != null && !emailAddressResultData.getErrorMessage().isEmpty())) {
                if (parent instanceof ISignFlowCallback) {
                    ((ISignFlowCallback) parent).onSignDeviceError(emailAddressResultData.getErrorMessage());
                }
            } else {
                if (parent instanceof ISignFlowCallback) {
                    ArrayList<BrowserItem> emailAddresses = new ArrayList<>();
                    // The loop stops at the end of the shorter of the names and address lists, and
                    // each name is paired with the address at the same index.
                    for (int x = 0; x < emailAddressResultData.getFullNames().getResults().size() && x < emailAddressResultData.getEmailAddresses().getResults().size(); x++) {
                        BrowserItem browserItem = new BrowserItem();
                        browserItem.setCode(emailAddressResultData.getEmailAddresses().getResults().get(x));
                        browserItem.setDescription(emailAddressResultData.getFullNames().getResults().get(x));
                        browserItem.setId(emailAddressResultData.getEmailAddresses().getResults().get(x));
                        emailAddresses.add(browserItem);
                    }
                    ((ISignFlowCallback) parent).onSignersLoaded(emailAddresses);
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof ISignFlowCallback) {
                ((ISignFlowCallback) parent).onSignDeviceError(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(Object o) {
            EmailAddressResultData resultData = (EmailAddressResultData) o;
            handleEmailAddresses(resultData);
        }
    }

    /**
     * Answers the online realize request from realizeMainCard. Success calls onJobFinished, the
     * same callback the offline branch uses after its local write.
     */
    private final class RealizationListener implements RequestListener {
        public void handleRealization(ResultData resultData) {
            if (resultData == null) {
                if (parent instanceof IJobCallback) {
                    ((IJobCallback) parent).onJobFailed(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else if ((resultData.getErrorMessage() != null && !resultData.getErrorMessage().isEmpty())) {
                if (parent instanceof IJobCallback) {
                    ((IJobCallback) parent).onJobFailed(resultData.getErrorMessage());
                }
            } else {
                if (parent instanceof IJobCallback) {
                    ((IJobCallback) parent).onJobFinished();
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof IJobCallback) {
                ((IJobCallback) parent).onJobFailed(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(Object o) {
            ResultData resultData = (ResultData) o;
            handleRealization(resultData);
        }
    }

    /**
     * Answers the sign request sent by signJob. Success resets the sign flow through
     * onSignFlowReset, the callback the offline branch of saveSignature also ends with. Failures
     * go to onSignSaveError.
     */
    private final class JobSignedListener implements RequestListener {
        public void handleSignResult(ResultData resultData) {
            if (resultData == null) {
                if (parent instanceof ISignFlowCallback) {
                    ((ISignFlowCallback) parent).onSignSaveError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else if ((resultData.getErrorMessage() != null && !resultData.getErrorMessage().isEmpty())) {
                if (parent instanceof ISignFlowCallback) {
                    ((ISignFlowCallback) parent).onSignSaveError(resultData.getErrorMessage());
                }
            } else {
                if (parent instanceof ISignFlowCallback) {
                    ((ISignFlowCallback) parent).onSignFlowReset();
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof ISignFlowCallback) {
                ((ISignFlowCallback) parent).onSignSaveError(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(Object o) {
            ResultData resultData = (ResultData) o;
            handleSignResult(resultData);
        }
    }

    /**
     * One listener class serves both line steps of the preview queue, and mainLines tells which
     * step a response answers. Failures go through reportError with forSign true, which cancels
     * every pending request on the spice manager and sends a sign-flow warning.
     */
    private final class PreviewLinesListener implements RequestListener {
        private final boolean mainLines;

        PreviewLinesListener(boolean mainLines) {
            this.mainLines = mainLines;
        }

        public void handleLines(JobLinesData jobLines) {
            if (jobLines == null) {
                reportError(Translator.getInstance().translate("36314", "Connection error."), true);
            } else if (jobLines.getErrorMessage() != null && !jobLines.getErrorMessage().isEmpty()) {
                reportError(jobLines.getErrorMessage(), true);
            } else {
                // Store lines in the model and process next request.
                if (previewJob != null) {
                    for (JobLineData lineData : jobLines) {
                        // In the sub-line step, a line whose id equals its own line reference is
                        // skipped. getID() is called on every returned line here, so the response
                        // must give each line an id.
                        if (!mainLines && lineData.getID().equals(lineData.getLineReference())) {
                            continue;
                        }

                        // The mainLines flag goes into the DBJobLine constructor together with the
                        // response data. Later, addPreviewLine decides on a header row from the
                        // line's isMain().
                        DBJobLine line = new DBJobLine(lineData, mainLines);
                        if (mainLines) {
                            // Add main line as the first line.
                            previewJob.lines.add(0, line);
                        } else {
                            previewJob.lines.add(line);
                        }
                    }

                    if (mainLines) {
                        previewJob.mainLinesLoaded = true;
                    } else {
                        previewJob.subLinesLoaded = true;
                    }
                }
                // Called after storing, and also when no job is current. Calling back here is what
                // starts the next fetch, so the queue moves forward one response at a time.
                processPreviewQueue();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            reportError(spiceException.getMessage(), true);
        }

        @Override
        public void onRequestSuccess(Object o) {
            JobLinesData jobLines = (JobLinesData) o;
            handleLines(jobLines);
        }
    }

    private final class ConfigurationAddressListener implements RequestListener {
        public void handleAddress(ConfigurationAddressData addressData) {
            // Address problems do not stop the preview. A null or error response still marks the
            // address as fetched, with null data, so the job can finish without address fields.
            if (addressData == null || (addressData.getErrorMessage() != null && !addressData.getErrorMessage().isEmpty())) {
                previewJob.addressData = null;
            } else {
                previewJob.addressData = addressData;
            }
            previewJob.addressFetched = true;
            processPreviewQueue();
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof ISignFlowCallback) {
                ((ISignFlowCallback) parent).onSignWarning(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(Object o) {
            // Cast to the response type of ConfigurationAddressRequest before the shared handling
            // above.
            ConfigurationAddressData addressData = (ConfigurationAddressData) o;
            handleAddress(addressData);
        }
    }

    /**
     * Answers line create, update and save requests as well as the remarks update. Only a
     * non-empty error message becomes onLineWarning; a null response counts as success and calls
     * onLinesLoaded.
     */
    private final class JobLineSaveListener implements RequestListener {
        public void handleJobLineSaved(JobLineData jobLineData) {
            if (jobLineData != null && jobLineData.getErrorMessage() != null && !jobLineData.getErrorMessage().isEmpty()) {
                if (parent instanceof IJobLineCallback) {
                    ((IJobLineCallback) parent).onLineWarning(jobLineData.getErrorMessage());
                }
            } else {
                if (parent instanceof IJobLineCallback) {
                    ((IJobLineCallback) parent).onLinesLoaded();
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof IJobLineCallback) {
                ((IJobLineCallback) parent).onLineWarning(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(Object o) {
            JobLineData jobLineData = (JobLineData) o;
            handleJobLineSaved(jobLineData);
        }
    }

    /**
     * Answers the remote delete sent by saveJobLine. A non-empty error message or a transport
     * failure gives onLineFailed. Anything else, null included, gives onLinesDone, the callback
     * the offline branch also uses.
     */
    private final class JobLineDeleteListener implements RequestListener {
        public void handleJobLineDeleted(JobLineData jobLineData) {
            if ((jobLineData != null && jobLineData.getErrorMessage() != null && !jobLineData.getErrorMessage().isEmpty())) {
                if (parent instanceof IJobLineCallback) {
                    ((IJobLineCallback) parent).onLineFailed(jobLineData.getErrorMessage());
                }
            } else {
                if (parent instanceof IJobLineCallback) {
                    ((IJobLineCallback) parent).onLinesDone();
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof IJobLineCallback) {
                ((IJobLineCallback) parent).onLineFailed(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(Object o) {
            JobLineData jobLineData = (JobLineData) o;
            handleJobLineDeleted(jobLineData);
        }
    }

    /**
     * First half of the two-request load in loadMainCardDetails. It stores the card in
     * retrievingJob and checks whether the lines have also arrived. Errors use reportError with
     * forSign false, which also cancels the pending lines request and sends onJobError.
     */
    private final class MainCardListener implements RequestListener {
        public void handleMainCard(MainCardData mainCardData) {
            if (mainCardData == null) {
                reportError(Translator.getInstance().translate("36314", "Connection error."), false);

            } else if (mainCardData.getErrorMessage() != null && !mainCardData.getErrorMessage().isEmpty()) {
                reportError(mainCardData.getErrorMessage(), false);

            } else {
                retrievingJob.mainCard = mainCardData;
                retrievingJob.mainCardLoaded = true;
                notifyMainCardIfReady();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            reportError(spiceException.getMessage(), false);
        }

        @Override
        public void onRequestSuccess(Object o) {
            MainCardData mainCardData = (MainCardData) o;
            handleMainCard(mainCardData);
        }
    }

    /**
     * Answers loadMainCard and maps the response straight to a MainCard without lines. It casts
     * the parent to IMainCardCallback without an instanceof check, so the parent must implement
     * it. Null and error responses go through reportError, and transport failures go to
     * onMainCardError.
     */
    private final class MainCardOnlineListener implements RequestListener {
        public void handleMainCardOnline(MainCardData mainCardData) {
            if (mainCardData == null) {
                reportError(Translator.getInstance().translate("36314", "Connection error."), false);

            } else if (mainCardData.getErrorMessage() != null && !mainCardData.getErrorMessage().isEmpty()) {
                reportError(mainCardData.getErrorMessage(), false);

            } else {
                MainCard mainCard = new MainCard();
                mainCard.setJobDetailId(mainCardData.getJobDetailID());
                mainCard.setRequestDescription(mainCardData.getRequestDescription());
                mainCard.setConfigurationHeaderDescription(mainCardData.getConfigurationHeaderDescription());
                mainCard.setProblemCode(mainCardData.getProblemCode());
                mainCard.setProblemDescription(mainCardData.getProblemDescription());
                mainCard.setAccountName(mainCardData.getAccountName());
                mainCard.setAddressLine1(mainCardData.getAddressLine1());
                mainCard.setZipCode(mainCardData.getZipCode());
                mainCard.setCity(mainCardData.getCity());
                mainCard.setStartDate(Utilities.parseJsonDateTime(mainCardData.getStartDate()));
                mainCard.setEndDate(Utilities.parseJsonDateTime(mainCardData.getEndDate()));
                mainCard.setActivityTypeDescription(mainCardData.getActivityTypeDescription());
                mainCard.setConfigurationDescription(mainCardData.getConfigurationDescription());
                mainCard.setContactPersonName(mainCardData.getAccountContactName());
                mainCard.setContactPersonTelephone(mainCardData.getContactPhone());
                mainCard.setRealized(mainCardData.isActualRealization());
                mainCard.setConfigurationHeaderId(mainCardData.getConfigurationHeaderID());
                mainCard.setAccountID(mainCardData.getAccountID());
                mainCard.setContactID(mainCardData.getAccountContactID());
                mainCard.setDivision(mainCardData.getBedrnr());
                mainCard.setConfigurationId(mainCardData.getConfigurationID());
                mainCard.setWarehouseCode(mainCardData.getWarehouseCode());
                mainCard.setProblemId(mainCardData.getProblemCode());
                mainCard.setServiceActivityId(mainCardData.getServiceActivityID());
                mainCard.setRequestRemarks(mainCardData.getRequestRemarks());
                mainCard.setJobDetailRemarks(mainCardData.getJobDetailRemarks());
                mainCard.setServiceActivityRemarks(mainCardData.getServiceRemarks());
                // A card built from a server response starts with no offline changes and offline
                // next action 0.
                mainCard.setOfflineProblemSolutionChanged(false);
                mainCard.setOfflineConfigurationChanged(false);
                mainCard.setOffLineNextAction(0);
                mainCard.setJobHeaderId(mainCardData.getJobHeaderID());
                mainCard.setRequestId(mainCardData.getRequestID());
                mainCard.setRequestNumber(mainCardData.getRequestHID());
                mainCard.setConfigurationAddressId(mainCardData.getConfigurationAddress());
                mainCard.setResourceId(mainCardData.getResourceID());
                mainCard.setResourceName(mainCardData.getResourceName());
                mainCard.setRelatedJobsCount(mainCardData.getRelatedJobsCount());

                ((IMainCardCallback) parent).onMainCardLoaded(mainCard);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            ((IMainCardCallback) parent).onMainCardError(spiceException.getMessage());
        }

        @Override
        public void onRequestSuccess(Object o) {
            MainCardData mainCardData = (MainCardData) o;
            handleMainCardOnline(mainCardData);
        }
    }

    /**
     * Second half of the two-request load in loadMainCardDetails. It stores the lines in
     * retrievingJob and then runs the same readiness check as MainCardListener.
     */
    private final class MainCardLinesListener implements RequestListener {
        public void handleMainCardLines(MainCardLinesData mainCardLinesData) {
            if (mainCardLinesData == null) {
                reportError(Translator.getInstance().translate("36314", "Connection error."), false);

            } else if (mainCardLinesData.getErrorMessage() != null && !mainCardLinesData.getErrorMessage().isEmpty()) {
                reportError(mainCardLinesData.getErrorMessage(), false);

            } else {
                retrievingJob.mainCardLines = mainCardLinesData;
                retrievingJob.linesLoaded = true;
                notifyMainCardIfReady();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            reportError(spiceException.getMessage(), false);
        }

        @Override
        public void onRequestSuccess(Object o) {
            MainCardLinesData mainCardLinesData = (MainCardLinesData) o;
            handleMainCardLines(mainCardLinesData);
        }
    }

    /**
     * Answers loadMainCardLines. Each returned line becomes a JobLine, and the parent, which must
     * implement IMainCardCallback, receives the whole list at once.
     */
    private final class MainCardLinesOnlineListener implements RequestListener {
        public void handleMainCardLinesOnline(MainCardLinesData mainCardLinesData) {
            if (mainCardLinesData == null) {
                reportError(Translator.getInstance().translate("36314", "Connection error."), false);

            } else if (mainCardLinesData.getErrorMessage() != null && !mainCardLinesData.getErrorMessage().isEmpty()) {
                reportError(mainCardLinesData.getErrorMessage(), false);

            } else {
                List<JobLine> lines = new ArrayList<>();
                for (MainCardLineData lineData : mainCardLinesData) {
                    JobLine line = new JobLine();
                    line.setId(lineData.getID());
                    line.setLineReference(lineData.getLineReference());
                    // A line with a null id stays non-main. Otherwise the id is compared with
                    // mainLineId ignoring case, so an id "ab" matches a mainLineId "AB".
                    line.setIsMain(false);
                    if (line.getId() != null) {
                        line.setIsMain(line.getId().equalsIgnoreCase(mainLineId));
                    }
                    line.setItemDescription(lineData.getDescription());
                    line.setLongDescription(lineData.getLongDescription());
                    line.setItemCode(lineData.getItemCode());
                    line.setIsTextItem(lineData.isTextItem());
                    line.setEntryType(lineData.getEntryType());
                    line.setUnitPrice(lineData.getUnitPrice());
                    line.setQuantity(lineData.getQuantity());
                    line.setUnit(lineData.getItemUnit());
                    line.setIsFractionAllowed(lineData.isFractionAllowedItem());
                    lines.add(line);
                }
                ((IMainCardCallback) parent).onMainCardJobLinesLoaded(lines);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            reportError(spiceException.getMessage(), false);
        }

        @Override
        public void onRequestSuccess(Object o) {
            handleMainCardLinesOnline((MainCardLinesData) o);
        }
    }

    /**
     * Converts a to-do style response for related jobs. The class is neither private nor final, so
     * HistoryRequestListener can reuse the conversion and switch it with isHistory.
     */
    class RelatedJobsRequestListener implements RequestListener {
        public void handleRelatedJobs(ToDoListData toDoListData) {
            if (toDoListData == null) {
                if (parent instanceof IToDoListCallback) {
                    ((IToDoListCallback) parent).onToDoListError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else if (toDoListData.getErrorMessage() != null && !toDoListData.getErrorMessage().isEmpty()) {
                if (parent instanceof IToDoListCallback) {
                    ((IToDoListCallback) parent).onToDoListError(toDoListData.getErrorMessage());
                }
            } else {
                List<ToDoItem> toDoItems = new ArrayList<>();
                for (ToDoListItemData item : toDoListData) {
                    ToDoItem toDoItem = new ToDoItem();

                    // History items are always marked realized, with offline next action 3 when
                    // signed and 0 otherwise. For related jobs the realized flag comes from the
                    // server and next action is 0.
                    if (isHistory()) {
                        toDoItem.setSigned(item.isSigned());
                        toDoItem.setRealized(true);
                        if (toDoItem.isSigned()) {
                            toDoItem.setOffLineNextAction(3);
                        } else {
                            toDoItem.setOffLineNextAction(0);
                        }
                    } else {
                        toDoItem.setOffLineNextAction(0);
                        toDoItem.setRealized(item.isActualRealization());
                    }
                    toDoItem.setJobDetailId(item.getJobDetailID());
                    toDoItem.setRequestDescription(item.getRequestDescription());
                    toDoItem.setRequestColor(item.getRequestColor());
                    toDoItem.setAccountName(item.getAccountName());
                    toDoItem.setActivityTypeDescription(item.getActivityTypeDescription());
                    toDoItem.setStartDate(Utilities.parseJsonDateTime(item.getStartDate()));
                    toDoItem.setEndDate(Utilities.parseJsonDateTime(item.getEndDate()));
                    toDoItem.setAddressLine1(item.getAddressLine1());
                    toDoItem.setCity(item.getCity());
                    toDoItem.setZipCode(item.getZipCode());
                    toDoItem.setProblemDescription(item.getProblemDescription());
                    toDoItem.setProblemCode(item.getProblemCode());
                    toDoItem.setConfigurationHeaderDescription(item.getConfigurationHeader());
                    toDoItem.setEngineer(item.getEngineer());
                    toDoItem.setJobHeaderId(item.getJobHeaderID());
                    toDoItems.add(toDoItem);
                }
                if (parent instanceof IToDoListCallback) {
                    ((IToDoListCallback) parent).onToDoItemsLoaded(toDoItems);
                }
            }
        }

        public boolean isHistory() {
            return false;
        }

        /**
         * A transport failure is reported as the fixed translated connection error, not the
         * exception message.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof IToDoListCallback) {
                ((IToDoListCallback) parent).onToDoListError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(Object o) {
            handleRelatedJobs((ToDoListData) o);
        }
    }

    /**
     * Answers the remote request from loadJobLine. Its constructor gets the division passed to
     * loadJobLine, keeps it as action and passes it as the third argument of loadMaterialItem.
     */
    private final class JobLineListener implements RequestListener {
        private final String action;

        JobLineListener(String action) {
            this.action = action;
        }

        public void handleJobLine(JobLineData jobLinesData) {
            if (jobLinesData != null && jobLinesData.getErrorMessage() != null && !jobLinesData.getErrorMessage().isEmpty()) {
                if (parent instanceof IJobLineCallback) {
                    ((IJobLineCallback) parent).onLineError(jobLinesData.getErrorMessage());
                }

            } else {
                // The converted line is stored in the field so onMaterialItemLoaded can complete
                // it later.
                jobLine = SyncHelper.toJobLine(jobLinesData);
                // An entry type of "H", compared ignoring case, is handed to the parent at once.
                // Any other type first loads its material item through ItemRepository. That
                // repository calls onMaterialItemLoaded or onMaterialItemError on this object, and
                // those methods end the flow.
                if (jobLine.getEntryType().equalsIgnoreCase("H")) {
                    if (parent instanceof IJobLineCallback) {
                        ((IJobLineCallback) parent).onJobLineLoaded(jobLine);
                    }
                } else {
                    new ItemRepository(JobRepository.this, parent, forceRemote).loadMaterialItem(jobLine.getWarehouseCode(), jobLine.getItemCode(), action);
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof IJobLineCallback) {
                ((IJobLineCallback) parent).onLineError(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(Object o) {
            JobLineData jobLinesData = (JobLineData) o;
            handleJobLine(jobLinesData);
        }
    }

    /**
     * Same conversion as for related jobs with isHistory returning true, which switches the signed
     * and realized rules in handleRelatedJobs.
     */
    private final class HistoryRequestListener extends RelatedJobsRequestListener {

        @Override
        public boolean isHistory() {
            return true;
        }
    }

    /**
     * A successful online to-do list replaces the local job table. clearJobs runs first, then
     * every item is inserted in one transaction. The list given to the parent is read back from
     * the store, so online and offline lists pass through the same SyncHelper conversion. This
     * handler takes WorkDataSource.getInstance directly instead of getWorkDataSource.
     */
    private final class ToDoListRequestListener implements RequestListener {
        public void handleToDoListRequest(ToDoListData toDoListData) {
            if (toDoListData == null) {
                if (parent instanceof IToDoListCallback) {
                    ((IToDoListCallback) parent).onToDoListError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else if (toDoListData.getErrorMessage() != null && !toDoListData.getErrorMessage().isEmpty()) {
                if (parent instanceof IToDoListCallback) {
                    ((IToDoListCallback) parent).onToDoListError(toDoListData.getErrorMessage());
                }
            } else {
                WorkDataSource workDataSource = WorkDataSource.getInstance(parent.getContext());
                workDataSource.clearJobs();
                SQLiteDatabase db = workDataSource.beginTransaction();
                for (ToDoListItemData item : toDoListData) {
                    workDataSource.insertToDoJob(db, item);
                }
                workDataSource.commitTransaction(db);

                if (parent instanceof IToDoListCallback) {
                    List<ToDoItem> toDoItems = SyncHelper.toToDoItems(workDataSource.getAllJobs(), workDataSource, application);
                    ((IToDoListCallback) parent).onToDoItemsLoaded(toDoItems);
                }
            }
        }

        /**
         * As with related jobs, a transport failure shows the fixed translated connection error,
         * not the exception text.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof IToDoListCallback) {
                ((IToDoListCallback) parent).onToDoListError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(Object o) {
            handleToDoListRequest((ToDoListData) o);
        }
    }

    /**
     * Needs a non-null parent whose context is an Activity, because the application is taken from
     * it by a cast. Conflict mode is read only here, so a settings change affects only instances
     * created afterwards.
     */
    public JobRepository(final IBaseParent parent, boolean forceRemote) {
        super();
        if (parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }
        this.parent = parent;
        this.spiceManager = this.parent.getSpiceManager();
        AppSettings appSettings = new AppSettings(parent.getContext());
        this.conflictMode = appSettings.getIsConflictMode();
        this.application = (FSBaseApplication) ((Activity) this.parent.getContext()).getApplication();
        previewJobs = new LinkedHashMap<>();
        this.forceRemote = forceRemote;
    }

    private WorkDataSource getWorkDataSource() {
        // ConflictDataSource is returned as a WorkDataSource, so it must be a subtype. The offline
        // branches below get their store through this method.
        return conflictMode ? ConflictDataSource.getInstance(parent.getContext()) : WorkDataSource.getInstance(parent.getContext());
    }

    private void applyAccount(Account account) {
        // Does nothing before a preview exists. A null main contact name becomes an empty string,
        // while the other fields are copied as they are.
        if (devicePreview != null) {
            devicePreview.setAccountName(account.get_accountName());
            devicePreview.setStreet(account.get_mainAddressStreet());
            devicePreview.setZipCode(account.get_mainAddressZipCode());
            devicePreview.setCity(account.get_mainAddressCity());
            devicePreview.setContactFullName(account.get_mainContactName() == null ? "" : account.get_mainContactName());
            devicePreview.setContactPhoneNumber(account.getContactPhoneNumber());
        }
    }

    /**
     * Adds preview lines for a job line to the device preview.
     *
     * @param signItem selected item for current job.
     * @param jobLines lines for current job.
     * @param address address data matching this job.
     * @param jobLine the job line to add.
     */
    private void addPreviewLine(SignListItem signItem, List<DBJobLine> jobLines, ConfigurationAddressData address, DBJobLine jobLine) {
        // A main line adds a header row followed by its own detail row; any other line adds only a
        // detail row. hasSubLines is true when the job has more than one line, so 3 lines give
        // true and 1 line gives false.
        if (jobLine.isMain()) {
            DevicePreviewMainLine mainLine = new DevicePreviewMainLine();
            mainLine.setHasSubLines(jobLines.size() > 1);
            mainLine.setConfigurationDescription(signItem.getConfiguration());
            mainLine.setConfigurationLocation(signItem.getConfigurationLocation());
            // Without address data the header row keeps its street, zip code and city unset.
            if (address != null) {
                mainLine.setStreet(address.getAddressLine1());
                mainLine.setZipCode(address.getPostCode());
                mainLine.setCity(address.getCity());
            }
            mainLine.setStartDate(jobLine.getStartDate());
            mainLine.setStartTime(jobLine.getStartTime());
            mainLine.setEndTime(jobLine.getEndTime());
            devicePreview.getLines().add(mainLine);
        }

        // Every line, main lines included, gets a detail row, and setIsMainLine marks the one that
        // belongs to a header.
        DevicePreviewSubLine subLine = new DevicePreviewSubLine();
        subLine.setEntryType(jobLine.getEntryType());
        subLine.setItemDescription(jobLine.getItemDescription());
        subLine.setTextItem(jobLine.isTextItem());
        subLine.setLongDescription(jobLine.getLongDescription());
        subLine.setFractionAllowed(jobLine.isFractionAllowed());
        subLine.setQuantity(jobLine.getQuantity());
        subLine.setStartTime(jobLine.getStartTime());
        subLine.setEndTime(jobLine.getEndTime());
        subLine.setIsMainLine(jobLine.isMain());
        devicePreview.getLines().add(subLine);
    }

    private void reportError(String message, boolean forSign) {
        // Cancels every pending request on the shared spice manager, not only the failed one, so a
        // preview run or a two-part card load stops as a whole. A null or empty message is
        // replaced by the translated connection error. forSign chooses between a sign-flow warning
        // and onJobError.
        spiceManager.cancelAllRequests();
        if (forSign) {
            if (parent instanceof ISignFlowCallback) {
                ((ISignFlowCallback) parent).onSignWarning(Utilities.isNullOrEmpty(message) ? Translator.getInstance().translate("36314", "Connection error.") : message);
            }
        } else {
            if (parent instanceof IJobCallback) {
                ((IJobCallback) parent).onJobError(Utilities.isNullOrEmpty(message) ? Translator.getInstance().translate("36314", "Connection error.") : message);
            }
        }
    }

    /**
     * Compares codes ignoring case, so "ABC" and "abc" count as the same. requestEmailAddresses
     * uses it to skip repeated addresses, and every item in the list must have a non-null code.
     */
    private boolean containsBrowserCode(String code, ArrayList<BrowserItem> browserItems) {
        for (BrowserItem item : browserItems) {
            if (item.getCode().equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the seven fields that both the offline insert and the online SignJobRequest take.
     */
    private DBSignData toDbSignData(SignData signData) {
        DBSignData data = new DBSignData();
        data.setAccountName(signData.getAccountName());
        data.setEmail(signData.getEmail());
        data.setRemarks(signData.getRemarks());
        data.setSignature(signData.getSignature());
        data.setSignDate(signData.getSignDate());
        data.setSignName(signData.getSignName());
        data.setJobDetailIds(signData.getJobDetailIds());
        return data;
    }

    private void notifyMainCardIfReady() {
        // Both main card listeners call this, and only the second arrival builds the card. If the
        // lines come first, linesLoaded is true and mainCardLoaded false, so nothing happens. When
        // the card then arrives, both are true and onJobLoaded fires.
        if (retrievingJob.mainCardLoaded && retrievingJob.linesLoaded) {
            MainCard mainCard = SyncHelper.toMainCardFromData(retrievingJob.mainCard, retrievingJob.mainCardLines);
            if (parent instanceof IJobCallback) {
                ((IJobCallback) parent).onJobLoaded(mainCard);
            }
        }
    }

    /**
     * Online only. Process the next request needed to load data for a device preview.
     */
    private void processPreviewQueue() {
        // Each call sends at most one request for the current job. That request's listener calls
        // back here once its data is stored, so the three fetches of a job run one after another.
        // When all three flags are set, the job's lines are written to the preview and the job
        // leaves the queue.
        if (previewJob != null) {
            if (!previewJob.mainLinesLoaded) {
                MainLineRequest request = new MainLineRequest(parent, previewJob.jobDetailId);
                spiceManager.execute(request, new PreviewLinesListener(true));
            } else if (!previewJob.subLinesLoaded) {
                JobLinesRequest request = new JobLinesRequest(parent, previewJob.jobDetailId);
                spiceManager.execute(request, new PreviewLinesListener(false));
            } else if (!previewJob.addressFetched) {
                ConfigurationAddressRequest request = new ConfigurationAddressRequest(parent, previewJob.signItem.getConfigurationAddressId());
                spiceManager.execute(request, new ConfigurationAddressListener());
            } else {
                // Info collected for this job, add to the device preview.
                for (DBJobLine line : previewJob.lines) {
                    // The whole line list goes with every line so addPreviewLine can set
                    // hasSubLines from its size.
                    addPreviewLine(previewJob.signItem, previewJob.lines, previewJob.addressData, line);
                }

                previewJobs.remove(previewJob.jobDetailId);
                previewJob = null;
            }
        }

        // When no job is current, the head of the map becomes the next job and the method recurses
        // to send its first request. If a job is still in flight, nothing else happens here. With
        // jobs A and B selected, A's three responses come back in turn, A is written, B is taken,
        // B's three responses follow, and the empty map then fires the callback.
        if (previewJobs.size() > 0) {
            if (previewJob == null) {
                Map.Entry<String, PreviewJob> entry = previewJobs.entrySet().iterator().next();
                previewJob = entry.getValue();
                processPreviewQueue();
            }
        } else {
            // The account header is applied only after every job has been written, just before the
            // preview is handed to the parent.
            if (account != null) {
                applyAccount(account);
            }

            // All jobs processed. Done with preview.
            if (parent instanceof ISignFlowCallback) {
                ((ISignFlowCallback) parent).onDevicePreviewLoaded(devicePreview);
            }
        }
    }

    /**
     * Loads a device preview for on-line or off-line connection.
     *
     * @param account      The account.
     * @param signListItem The list of sign items to sign.
     */
    public void loadSignPreview(Account account, List<SignListItem> signListItem) {
        // Stored for both branches; the online branch needs it later, when the queue finishes.
        this.account = account;

        // Online or offline?
        if (application.isConnectionModeOnline()) {
            // The queue, the current job and the preview are reset so nothing is left from an
            // earlier run. If no item is selected, the map stays empty and the first
            // processPreviewQueue call at once delivers an empty preview.
            previewJobs.clear();
            previewJob = null;
            devicePreview = new DevicePreview();
            for (SignListItem item : signListItem) {
                if (item.isSelected()) {
                    previewJobs.put(item.getJobDetailId(), new PreviewJob(item));
                }
            }

            // Start retrieving information for selected jobs.
            processPreviewQueue();
        } else {
            // Offline, everything is read from the local stores and the callback fires before this
            // method returns.
            WorkDataSource workDataSource = getWorkDataSource();
            MasterDataSource masterDataSource = MasterDataSource.getInstance(parent.getContext());
            this.devicePreview = new DevicePreview();

            for (SignListItem signItem : signListItem) {
                if (signItem.isSelected()) {
                    // The job record is dereferenced for every line, so each selected job with
                    // lines must exist in the work store.
                    DBJob job = workDataSource.findJob(signItem.getJobDetailId());
                    List<DBJobLine> jobLines = workDataSource.getJobLines(signItem.getJobDetailId(), true);
                    // Runs once for each selected job and writes the same account fields every
                    // time.
                    applyAccount(this.account);

                    for (DBJobLine line : jobLines) {
                        // The fraction flag is refreshed from master data when the item is found
                        // under the job's division and the line's warehouse; otherwise the stored
                        // value stays.
                        MaterialItemData data = masterDataSource.getMaterialItem(line.getItemCode(), job.getDivision(), line.getWarehouseCode());
                        if (data != null) {
                            line.setIsFractionAllowed(data.isIsFractionAllowedItem());
                        }
                        // Offline, the address comes from the job record itself instead of a
                        // separate address lookup.
                        ConfigurationAddressData addressData = new ConfigurationAddressData();
                        addressData.setAddressLine1(job.getAddressLine1());
                        addressData.setPostCode(job.getZipCode());
                        addressData.setCity(job.getCity());
                        addPreviewLine(signItem, jobLines, addressData, line);
                    }
                }
            }

            if (parent instanceof ISignFlowCallback) {
                ((ISignFlowCallback) parent).onDevicePreviewLoaded(devicePreview);
            }
        }
    }

    /**
     * Create a job header.
     *
     * @param signData The job header data to use.
     */
    public void createJobHeader(JobHeaderData signData) {
        // Always remote, with no connection-mode check; CreateJobHeaderListener passes on the
        // outcome.
        CreateJobHeaderRequest request = new CreateJobHeaderRequest(parent, signData);
        spiceManager.execute(request, new CreateJobHeaderListener());
    }

    /**
     * Delete a job line.
     *
     * @param line The job line to delete
     */
    public void saveJobLine(JobLine line) {
        // Removes a line. Online, the local record is deleted and committed before request mode 3
        // is sent, so it is gone locally whatever the server answers. JobLineDeleteListener
        // reports the result.
        if (application.isConnectionModeOnline()) {
            JobLineRequest request = new JobLineRequest(parent, SyncHelper.toJobLineDataFromModel(line), 3);
            WorkDataSource workDataSource = getWorkDataSource();
            SQLiteDatabase db = workDataSource.beginTransaction();
            workDataSource.deleteJobLineOf(db, line);
            workDataSource.commitTransaction(db);
            spiceManager.execute(request, new JobLineDeleteListener());
        } else {
            WorkDataSource workDataSource = getWorkDataSource();
            SQLiteDatabase db = workDataSource.beginTransaction();
            // Offline, a line with next action 2 is deleted outright. Any other line stays stored
            // with next action 3, so a line at 0 or 1 becomes 3 and is kept.
            if (line.getOfflineNextAction() == 2) {
                workDataSource.deleteJobLineOf(db, line);
            } else {
                line.setOfflineNextAction(3);
                workDataSource.updateJobLineRecord(db, line);
            }

            workDataSource.commitTransaction(db);

            if (parent instanceof IJobLineCallback) {
                ((IJobLineCallback) parent).onLinesDone();
            }
        }
    }

    /**
     * Saves a job line.
     *
     * @param line The job line to save
     */
    public void saveJobLineWithJob(JobLine line, String jobDetailId, boolean isNew) {
        // Online, an existing line's local record is removed before request mode 4 is sent, and
        // JobLineSaveListener reports onLinesLoaded or a warning. Offline, the change is stored
        // locally and the parent is told at once. jobDetailId is only used offline, to keep a main
        // line's dates on the job.
        if (application.isConnectionModeOnline()) {
            if (!isNew) {
                WorkDataSource workDataSource = getWorkDataSource();
                SQLiteDatabase db = workDataSource.beginTransaction();
                workDataSource.deleteJobLineOf(db, line);
                workDataSource.commitTransaction(db);
            }
            JobLineRequest request = new JobLineRequest(parent, SyncHelper.toJobLineDataFromModel(line), 4);
            spiceManager.execute(request, new JobLineSaveListener());
        } else {
            WorkDataSource workDataSource = getWorkDataSource();
            SQLiteDatabase db = workDataSource.beginTransaction();
            // A new line is inserted with next action 2.
            if (isNew) {
                line.setOfflineNextAction(2);
                workDataSource.insertJobLine(db, line);
            } else {
                // An existing line keeps 2 if it already has it; 0, 1 or 3 become 1.
                if (line.getOfflineNextAction() == 2) {
                    line.setOfflineNextAction(2);
                } else {
                    line.setOfflineNextAction(1);
                }

                if (line.isMain()) {
                    // If we edit the main line, also update the start/end dates
                    // of the job, because the job and main line have the same
                    // start/end dates.
                    DBJob job = workDataSource.findJob(jobDetailId);
                    // If the job is not in the store, only the line is updated.
                    if (job != null) {
                        job.setStartDate(line.getStartDate());
                        job.setEndDate(line.getEndDate());
                        workDataSource.updateJob(db, job.getJobDetailId(), job);
                    }
                }

                workDataSource.updateJobLineRecord(db, line);
            }
            workDataSource.commitTransaction(db);
            if (parent instanceof IJobLineCallback) {
                ((IJobLineCallback) parent).onLinesLoaded();
            }
        }
    }

    /**
     * Create or update a job line.
     *
     * @param line The job line to save
     */
    public void updateJobLine(JobLine line, String jobDetailId, boolean isNew) {
        // Same flow as saveJobLineWithJob; only the online request mode differs, 2 for a new line
        // and 1 for an existing one.
        if (application.isConnectionModeOnline()) {
            if (!isNew) {
                WorkDataSource workDataSource = getWorkDataSource();
                SQLiteDatabase db = workDataSource.beginTransaction();
                workDataSource.deleteJobLineOf(db, line);
                workDataSource.commitTransaction(db);
            }
            JobLineRequest request = new JobLineRequest(parent, SyncHelper.toJobLineDataFromModel(line), isNew ? 2 : 1);
            spiceManager.execute(request, new JobLineSaveListener());
        } else {
            WorkDataSource workDataSource = getWorkDataSource();
            SQLiteDatabase db = workDataSource.beginTransaction();
            if (isNew) {
                line.setOfflineNextAction(2);
                workDataSource.insertJobLine(db, line);
            } else {
                if (line.getOfflineNextAction() == 2) {
                    line.setOfflineNextAction(2);
                } else {
                    line.setOfflineNextAction(1);
                }

                if (line.isMain()) {
                    // If we edit the main line, also update the start/end dates
                    // of the job, because the job and main line have the same
                    // start/end dates.
                    DBJob job = workDataSource.findJob(jobDetailId);
                    if (job != null) {
                        job.setStartDate(line.getStartDate());
                        job.setEndDate(line.getEndDate());
                        workDataSource.updateJob(db, job.getJobDetailId(), job);
                    }
                }

                workDataSource.updateJobLineRecord(db, line);
            }
            workDataSource.commitTransaction(db);
            if (parent instanceof IJobLineCallback) {
                ((IJobLineCallback) parent).onLinesLoaded();
            }
        }
    }

    public void realizeMainCard(MainCard mainCard) {
        if (application.isConnectionModeOnline()) {
            // Online, the server gets the card's id and its current realized flag, and
            // RealizationListener reports the result.
            RealizeUnrealizeRequest request = new RealizeUnrealizeRequest(parent, mainCard.getJobDetailId(), mainCard.isRealized());
            spiceManager.execute(request, new RealizationListener());
        } else {
            WorkDataSource workDataSource = getWorkDataSource();
            SQLiteDatabase db = workDataSource.beginTransaction();
            // Written through updateJobFromCard with the MainCard itself, so every field the card
            // holds is stored, not just the realized flag.
            workDataSource.updateJobFromCard(db, mainCard.getJobDetailId(), mainCard);
            workDataSource.commitTransaction(db);
            if (parent instanceof IJobCallback) {
                ((IJobCallback) parent).onJobFinished();
            }
        }
    }

    public void saveRemarks(MainCard mainCard, String remarks) {
        // The local store is written first in both modes: the card fields, then the remarks on the
        // first main line in the card's line list. That line gets next action 1 whatever it had
        // before. If the list holds no main line, only the card is stored.
        WorkDataSource workDataSource = getWorkDataSource();
        SQLiteDatabase db = workDataSource.beginTransaction();
        workDataSource.updateJobFromCard(db, mainCard.getJobDetailId(), mainCard);
        for (JobLine jobLine : mainCard.getJobLines()) {
            if (jobLine.isMain()) {
                jobLine.setRemarks(remarks);
                jobLine.setOfflineNextAction(1);
                workDataSource.updateJobLineRecord(db, jobLine);
                break;
            }
        }
        workDataSource.commitTransaction(db);
        // Online, the remarks are also sent with a cache key, and JobLineSaveListener reports
        // back. Offline, the parent is told at once.
        if (application.isConnectionModeOnline()) {
            UpdateRemarksRequest request = new UpdateRemarksRequest(parent, mainCard.getJobDetailId(), remarks);
            spiceManager.execute(request, "Save Remarks", -1L, new JobLineSaveListener());
        } else {
            if (parent instanceof IJobLineCallback) {
                ((IJobLineCallback) parent).onLinesLoaded();
            }
        }
    }

    /**
     * Loads a main card.
     *
     * @param jobDetailId the detail id of the job to load
     */
    public void loadMainCard(String jobDetailId) {
        // Remote only. The card comes back through IMainCardCallback without lines, which
        // loadMainCardLines fetches separately.
        MainCardRequest request = new MainCardRequest(parent, jobDetailId);
        retrievingJob = new RetrievingJob(jobDetailId);
        spiceManager.execute(request, new MainCardOnlineListener());
    }

    /**
     * Loads a main card's lines.
     *
     * @param lineId      the line id to load
     * @param jobDetailId the detail id of the job to load
     */
    public void loadMainCardLines(String lineId, String jobDetailId) {
        // Set before the request because the listener reads it while building lines. A second call
        // before the first response overwrites it for both.
        mainLineId = lineId;
        MainCardLinesRequest request = new MainCardLinesRequest(parent, jobDetailId, lineId);
        spiceManager.execute(request, new MainCardLinesOnlineListener());
    }

    /**
     * Loads main card details.
     *
     * @param jobDetailId  the detail id of the job to load
     * @param jobHeaderId  the job header id
     */
    public void loadMainCardDetails(String jobDetailId, String jobHeaderId) {
        // Online or forced, both requests go out together, and their listeners meet in the new
        // retrievingJob. It replaces any earlier one, so a newer call takes over the state. The
        // lines request gets the header id first and the detail id second.
        if (application.isConnectionModeOnline() || forceRemote) {
            MainCardRequest request = new MainCardRequest(parent, jobDetailId);
            MainCardLinesRequest request2 = new MainCardLinesRequest(parent, jobHeaderId, jobDetailId);
            retrievingJob = new RetrievingJob(jobDetailId);
            spiceManager.execute(request, new MainCardListener());
            spiceManager.execute(request2, new MainCardLinesListener());
        } else {
            // Offline, the job record must exist, because it is dereferenced without a check.
            WorkDataSource workDataSource = getWorkDataSource();
            MasterDataSource masterDataSource = MasterDataSource.getInstance(parent.getContext());
            DBJob dbJob = workDataSource.findJob(jobDetailId);

            // Set some missing data.
            if (!Utilities.isEmpty2(dbJob.getProblemId())) {
                DBProblem problem = masterDataSource.getProblem(dbJob.getProblemId(), dbJob.getDivision());
                if (problem != null) {
                    dbJob.setProblemCode(problem.getProblemCode());
                    dbJob.setProblemDescription(problem.getProblemDescription());
                }
            }

            List<DBJobLine> jobLines = workDataSource.getJobLines(jobDetailId, true);
            HashMap<String, String> itemUnits = new HashMap<>();
            // For each line: one with stored errors gets those errors and no unit. An hour line
            // gets its unit from the hour item. Any other line looks up its material item in the
            // job's division and the line's warehouse. itemUnits maps line id to unit, and lines
            // with no match get no entry.
            for (DBJobLine jobLine : jobLines) {
                List<DBError> errors = workDataSource.getErrors(jobDetailId, jobLine.getId());
                if (errors != null && errors.size() > 0) {
                    jobLine.setErrors(errors);
                } else if (jobLine.getEntryType().equalsIgnoreCase("H")) {
                    HourItemData hourItem = masterDataSource.getHourItem(jobLine.getItemCode());
                    if (hourItem != null) {
                        itemUnits.put(jobLine.getId(), hourItem.getUnit());
                    }
                } else {
                    MaterialItemData materialItem = masterDataSource.getMaterialItem(jobLine.getItemCode(), dbJob.getDivision(), jobLine.getWarehouseCode());
                    if (materialItem != null) {
                        jobLine.setIsBatchItem(materialItem.isBatchItem());
                        jobLine.setIsFractionAllowed(materialItem.isIsFractionAllowedItem());
                        jobLine.setIsSerialNumber(materialItem.isIsSerialNumberItem());
                        // Batch and serial-number items are never text items, so a batch item
                        // whose master record says text item still gets false.
                        if (materialItem.isBatchItem() || materialItem.isIsSerialNumberItem()) {
                            jobLine.setIsTextItem(false);
                        } else {
                            jobLine.setIsTextItem(materialItem.isIsTextItem());
                        }
                    }

                    if (materialItem != null) {
                        itemUnits.put(jobLine.getId(), materialItem.getUnit());
                    }
                }
            }

            // The account is dereferenced for its contact id, so it must exist locally. The job's
            // own contact id wins when it is non-empty; otherwise the account's contact is used.
            DBAccount dbAccount = workDataSource.getAccount(dbJob.getAccountID());
            MainCard mainCard = SyncHelper.toMainCard(dbJob, jobLines, workDataSource.findConfigurationHeader(dbJob.getConfigurationHeaderId()), dbAccount,
                    workDataSource.findContact(Utilities.isNullOrEmpty(dbJob.getContactID()) ? dbAccount.getContactId() : dbJob.getContactID()), itemUnits);
            if (parent instanceof IJobCallback) {
                ((IJobCallback) parent).onJobLoaded(mainCard);
            }
        }
    }

    /**
     * Get the to do list.
     */
    public void getToDoList() {
        if (application.isConnectionModeOnline()) {
            ToDoListRequest request = new ToDoListRequest(parent);
            spiceManager.execute(request, "ToDoList", -1L, new ToDoListRequestListener());
        } else {
            WorkDataSource workDataSource = getWorkDataSource();
            List<ToDoItem> toDoItems = SyncHelper.toToDoItems(workDataSource.getAllJobs(), workDataSource, application);
            // Offline, an item not yet flagged for sync gets the flag when any of its lines has a
            // non-zero next action. The inner loop stops at the first such line.
            for (ToDoItem item : toDoItems) {
                if (!item.isNeedsSync()) {
                    List<DBJobLine> jobLines = workDataSource.getJobLines(item.getJobDetailId(), false);
                    for (DBJobLine line : jobLines) {
                        if (line.getOfflineNextAction() != 0) {
                            item.setNeedsSync(true);
                            break;
                        }
                    }
                }
            }

            if (parent instanceof IToDoListCallback) {
                ((IToDoListCallback) parent).onToDoItemsLoaded(toDoItems);
            }
        }
    }

    /**
     * Get the history list.
     */
    public void loadJobHistory(String accountId, String jobDetailId) {
        // Always remote. HistoryRequestListener applies the history rules for signed and realized.
        JobHistoryRequest request = new JobHistoryRequest(parent, jobDetailId, accountId);
        spiceManager.execute(request, "JobHistory", -1L, new HistoryRequestListener());
    }

    public void loadRelatedJobs(String configurationAddress, String jobDetailId) {
        if (application.isConnectionModeOnline()) {
            RelatedJobsRequest request = new RelatedJobsRequest(parent, jobDetailId, configurationAddress);
            spiceManager.execute(request, "RelatedJobs", -1L, new RelatedJobsRequestListener());
        } else {
            // Offline the parent gets a fixed, untranslated error and no request is made.
            if (parent instanceof IToDoListCallback) {
                ((IToDoListCallback) parent).onToDoListError("Not allowed in offline mode");
            }
        }
    }

    /**
     * Load a job line.
     */
    public void loadJobLine(String jobLineId, String division) {
        // The local path runs only when the call is neither forced nor online. The line must exist
        // in the work store, and unit stays an empty string when master data has no match.
        if (forceRemote == false && (application.isConnectionModeOnline() == false)) {
            WorkDataSource workDataSource = getWorkDataSource();
            MasterDataSource masterDataSource = MasterDataSource.getInstance(parent.getContext());

            String unit = "";
            DBJobLine dbJobLine = workDataSource.findJobLine(jobLineId);
            if (dbJobLine.getEntryType().equalsIgnoreCase("H")) {
                HourItemData hourItem = masterDataSource.getHourItem(dbJobLine.getItemCode());
                if (hourItem != null) {
                    unit = hourItem.getUnit();
                }
            } else {
                MaterialItemData materialItem = masterDataSource.getMaterialItem(dbJobLine.getItemCode(), division, dbJobLine.getWarehouseCode());
                if (materialItem != null) {
                    dbJobLine.setIsBatchItem(materialItem.isBatchItem());
                    dbJobLine.setIsFractionAllowed(materialItem.isIsFractionAllowedItem());
                    dbJobLine.setIsSerialNumber(materialItem.isIsSerialNumberItem());
                    // As in loadMainCardDetails, batch or serial-number items are forced to
                    // non-text.
                    if (materialItem.isBatchItem() || materialItem.isIsSerialNumberItem()) {
                        dbJobLine.setIsTextItem(false);
                    } else {
                        dbJobLine.setIsTextItem(materialItem.isIsTextItem());
                    }
                    unit = materialItem.getUnit();
                }
            }

            JobLine loadedLine = SyncHelper.toJobLineWithUnit(dbJobLine, unit);
            if (parent instanceof IJobLineCallback) {
                ((IJobLineCallback) parent).onJobLineLoaded(loadedLine);
            }
        } else {
            // Cleared so that only the response to this request fills the field.
            jobLine = null;
            JobLineRequest request = new JobLineRequest(parent, jobLineId);
            spiceManager.execute(request, new JobLineListener(division));
        }
    }

    /**
     * Sets the signature for this job and the
     * sign data.
     *
     * @param signData capture signature and name
     */
    public void saveSignature(SignData signData) {
        // The sign date is set to DateUtilities.getRealToday() in both modes. The object is kept
        // in the field because the online flow ends in a later callback.
        this.signData = signData;
        this.signData.setSignDate(DateUtilities.getRealToday());

        if (application.isConnectionModeOnline()) {
            // Use an empty signature when none was captured.
            if (this.signData.getSignature() == null) {
                // Without a captured signature, the empty-signature drawable is compressed to JPEG
                // and used instead.
                Bitmap emptySignature = BitmapFactory.decodeResource(parent.getResources(), R.drawable.empty_signature);
                this.signData.setSignature(AttachmentHelper.compressJpeg(emptySignature));
            }

            // Online, the signature is uploaded under the identifier "signdocument".
            // BinaryDataRepository reports back to this object: onTripleReceived then calls
            // signJob with the blob id, and onPairError reports upload errors.
            BinaryDataRepository binaryDataRepository = new BinaryDataRepository(this, parent);
            binaryDataRepository.setIdentifier("signdocument");
            binaryDataRepository.upload(signData.getSignature());
        } else {
            WorkDataSource workDataSource = getWorkDataSource();
            SQLiteDatabase db = workDataSource.beginTransaction();
            Bitmap emptySignature = BitmapFactory.decodeResource(parent.getResources(), R.drawable.empty_signature);
            if (this.signData.getSignature() == null) {
                this.signData.setSignature(AttachmentHelper.compressJpeg(emptySignature));
            }
            // Offline, the sign data is inserted, and unless the insert returned -1 each listed
            // job is marked signed with the new row id cast to int. All of it runs in one
            // transaction.
            long signDataId = workDataSource.insertSignData(db, toDbSignData(this.signData));
            if (signDataId != -1) {
                for (String id : this.signData.getJobDetailIds()) {
                    workDataSource.markJobSigned(db, id, (int) signDataId);
                }
            }
            workDataSource.commitTransaction(db);
            if (parent instanceof ISignFlowCallback) {
                ((ISignFlowCallback) parent).onSignFlowReset();
            }
        }
    }

    @Override
    public void onValueReceived(double value) {
        // Not used
    }

    @Override
    public void onPairReceived(String identifier, String refId) {
        // Not used
    }

    @Override
    public void onTripleReceived(String blobId, String identifier, String contentId) {
        // Only the blob id and the identifier are passed on; contentId is not used.
        signJob(blobId, identifier);
    }

    @Override
    public void onPairUpdated(String identifier, String refId) {
        // Not used
    }

    @Override
    public void onTextError(String errorMessage) {
        // Not used
    }

    @Override
    public void onPairError(String error, String identifier) {
        // Only the "signdocument" identifier is handled; upload errors for any other identifier
        // are ignored.
        switch (identifier) {
            case "signdocument":
                if (parent instanceof ISignFlowCallback) {
                    ((ISignFlowCallback) parent).onSignSaveError(error);
                }
                break;
        }
    }

    public void loadSigningList(String request) {
        // The same string is sent to the server online and used as the account key for the local
        // job lookup offline.
        if (application.isConnectionModeOnline()) {
            SigningListRequest requests = new SigningListRequest(parent, request);
            spiceManager.execute(requests, new SigningListListener());
        } else {
            WorkDataSource workDataSource = getWorkDataSource();
            List<DBJob> dbJobs = workDataSource.getJobsByAccount(request);
            List<SignListItem> signItems = SyncHelper.toSignListItems(dbJobs);
            if (parent instanceof ISignFlowCallback) {
                ((ISignFlowCallback) parent).onSignItemsLoaded(signItems);
            }
        }
    }

    public void signJob(String blobId, String identifier) {
        // Requires a parent that is a BaseFragment, because its main activity's application
        // supplies the device time zone. signData must already have been set by saveSignature. Any
        // other identifier does nothing.
        switch (identifier) {
            case "signdocument":
                BaseApplication app = (BaseApplication) ((BaseFragment) this.parent).getMainActivity().getApplication();
                SignJobRequest request = new SignJobRequest(parent, toDbSignData(signData), blobId, app.getDeviceTimeZone());
                spiceManager.execute(request, new JobSignedListener());
                break;
        }
    }

    public void requestEmailAddresses(String accountId, String accountContactId, List<String> jobDetailIds) {
        // Online, only the job ids are sent. Offline, the account and contact ids are used instead
        // and the job ids are ignored.
        if (application.isConnectionModeOnline()) {
            EmailAddressesRequest emailAddressRequest = new EmailAddressesRequest(parent, jobDetailIds);
            spiceManager.execute(emailAddressRequest, new EmailAddressListener());
        } else {
            WorkDataSource workDataSource = getWorkDataSource();
            DBAccount dbAccount = workDataSource.getAccount(accountId);
            ArrayList<BrowserItem> emailAddresses = new ArrayList<>();
            // The offline list is built in this order: account address, account contact, given
            // contact. Each address is added only if its code is not already present ignoring
            // case, so "ABC" from the account and "abc" from the given contact give one entry.
            if (dbAccount != null) {
                if (!Utilities.isEmpty2(dbAccount.getEmailAddress())) {
                    if (!containsBrowserCode(dbAccount.getEmailAddress(), emailAddresses)) {
                        BrowserItem browserItem = new BrowserItem();
                        browserItem.setCode(dbAccount.getEmailAddress());
                        browserItem.setDescription(dbAccount.getName());
                        browserItem.setId(dbAccount.getEmailAddress());
                        emailAddresses.add(browserItem);
                    }
                }

                if (!Utilities.isEmpty2(dbAccount.getContactId())) {
                    // Read contact from database
                    DBContact dbContact = workDataSource.findContact(dbAccount.getContactId());

                    if (dbContact != null && !Utilities.isEmpty2(dbContact.getEmailAddress())) {
                        if (!containsBrowserCode(dbContact.getEmailAddress(), emailAddresses)) {
                            BrowserItem browserItem = new BrowserItem();
                            browserItem.setCode(dbContact.getEmailAddress());
                            browserItem.setDescription(dbContact.getFullName());
                            browserItem.setId(dbContact.getEmailAddress());
                            emailAddresses.add(browserItem);
                        }
                    }
                }
            }

            // A given contact id is looked up even when no account was found.
            if (!Utilities.isEmpty2(accountContactId)) {
                // Add the given contact's address
                DBContact dbContact = workDataSource.findContact(accountContactId);
                if (dbContact != null && !Utilities.isEmpty2(dbContact.getEmailAddress())) {
                    if (!containsBrowserCode(dbContact.getEmailAddress(), emailAddresses)) {
                        BrowserItem browserItem = new BrowserItem();
                        browserItem.setCode(dbContact.getEmailAddress());
                        browserItem.setId(dbContact.getEmailAddress());
                        browserItem.setDescription(dbContact.getFullName());
                        emailAddresses.add(browserItem);
                    }
                }
            }

            if (parent instanceof ISignFlowCallback) {
                ((ISignFlowCallback) parent).onSignersLoaded(emailAddresses);
            }
        }
    }

    public void requestSignDocuments(List<SignListItem> signListItems) {
        // Only selected items are sent, each id wrapped in double quotes, so an id 123 becomes
        // "123" with the quotes. With nothing selected the request still goes out with an empty
        // list.
        List<String> jobData = new ArrayList<>();
        for (SignListItem item : signListItems) {
            if (item.isSelected()) {
                jobData.add(String.format("\"%s\"", item.getJobDetailId()));
            }
        }
        SignDocumentRequest signDocumentsRequest = new SignDocumentRequest(parent, jobData);
        spiceManager.execute(signDocumentsRequest, new SignDocumentListener());
    }

    @Override
    public void onMaterialItemLoaded(MaterialItem materialItem) {
        // Finishes a remote loadJobLine for a non-hour line, so the field must hold the line set
        // by JobLineListener. With a null item, the line is passed on with only the values from
        // the line response.
        if (materialItem != null) {
            jobLine.setIsTextItem(materialItem.isIsTextItem());
            jobLine.setIsSerialNumber(materialItem.isIsSerialNumberItem());
            jobLine.setIsBatchItem(materialItem.isBatchItem());
            jobLine.setIsFractionAllowed(materialItem.isFractionAllowed());
            jobLine.setUnit(materialItem.getUnit());
        }

        if (parent instanceof IJobLineCallback) {
            ((IJobLineCallback) parent).onJobLineLoaded(jobLine);
        }
    }

    @Override
    public void onMaterialItemError(String materialItem) {
        // The error text from the material lookup is passed on as a line error, the same callback
        // used when the line request itself fails.
        if (parent instanceof IJobLineCallback) {
            ((IJobLineCallback) parent).onLineError(materialItem);
        }
    }
}
