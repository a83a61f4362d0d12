/*
 * Runs two sequential sync flows, each begun by logging out and chaining user info, server info
 * and translation callbacks until onTranslationResult picks one. Work sync uploads each job with
 * pending offline changes, then signatures, images and app log entries, then downloads the to-do
 * list and fills the jobs not already in conflict inside one open transaction; jobs with recorded
 * errors move to the conflict store. Master data sync works through a persisted queue of typed
 * items. Only one request is outstanding at a time, and pendingRequest records it so its listener
 * can be reattached.
 */
package com.selvarel.synergy.exactfsoffline.repositories;

import android.database.sqlite.SQLiteDatabase;

import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.dataaccess.datamodel.attachments.AttachmentListItemData;
import com.selvarel.synergy.core.dataaccess.utility.SynergyConnection;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.ServerInfo;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.contact.Contact;
import com.selvarel.synergy.core.model.documents.Document;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.core.model.userinfo.UserInfo;
import com.selvarel.synergy.core.repositories.AccountRepository;
import com.selvarel.synergy.core.repositories.AttachmentRepository;
import com.selvarel.synergy.core.repositories.BacoAppLogRepository;
import com.selvarel.synergy.core.repositories.BinaryDataRepository;
import com.selvarel.synergy.core.repositories.ContactRepository;
import com.selvarel.synergy.core.repositories.DocumentRepository;
import com.selvarel.synergy.core.repositories.ServerInfoRepository;
import com.selvarel.synergy.core.repositories.TranslationRepository;
import com.selvarel.synergy.core.repositories.UserInfoRepository;
import com.selvarel.synergy.core.repositories.interfaces.IAccountCallback;
import com.selvarel.synergy.core.repositories.interfaces.IAttachmentUploadCallback;
import com.selvarel.synergy.core.repositories.interfaces.IBacoAppLogCallback;
import com.selvarel.synergy.core.repositories.interfaces.IBinaryDataCallback;
import com.selvarel.synergy.core.repositories.interfaces.IContactCallback;
import com.selvarel.synergy.core.repositories.interfaces.IDocumentCreateCallback;
import com.selvarel.synergy.core.repositories.interfaces.IServerInfoCallback;
import com.selvarel.synergy.core.repositories.interfaces.ITranslationCallback;
import com.selvarel.synergy.core.repositories.interfaces.IUserInfoCallback;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBJob;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBWarehouse;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DocumentAttachmentData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.FreeFieldData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.FreeFieldDescriptionsData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.HourItemsData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobLineData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobLinesData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MainCardData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MaterialItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MaterialItemsData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemListData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemListItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemSolutionData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ResultData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SerialNumberItemsData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ServiceActivityData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SolutionListData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ToDoListData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ToDoListItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.WarehouseListData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBAccount;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBBacoApplogEntry;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBConfigurationHeader;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBContact;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBError;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBImageDocument;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBJobLine;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBMasterDataDownloaded;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBMasterDataToSync;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBSignData;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.FreeFieldDescriptionsRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.FreeFieldsRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.HourItemsRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.JobLineRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.JobLinesRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.MainCardRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.MainLineRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.MaterialItemsRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.ProblemListRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.ProblemSolutionRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.RealizeUnrealizeRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.SerialNumbersRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.SignJobRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.SolutionsListRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.ToDoListRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.UpdateConfigurationHeaderRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.UpdateDocumentAttachmentRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.UpdateServiceActivityRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.WarehouseListRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.ConflictDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;
import com.selvarel.synergy.exactfsoffline.model.JobLine;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;
import com.selvarel.synergy.exactfsoffline.model.Warehouse;
import com.selvarel.synergy.exactfsoffline.model.masterdata.MasterDataSelectionItem;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.ISyncMasterDataCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.ISyncWorkCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IWarehouseListCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.SyncMasterDataMessageListener;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.SyncWorkMessageListener;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Implements the callback interfaces of the shared repositories it drives, so their results
 * re-enter the flow here, while the inner PendingRequestListener classes handle the RoboSpice
 * requests it executes directly. All progress lives in instance fields, so one instance runs one
 * flow at a time and each handler continues the flow by calling the next step itself.
 */
public class SyncRepository implements IAccountCallback, IAttachmentUploadCallback, IBacoAppLogCallback, IBinaryDataCallback, IContactCallback, IDocumentCreateCallback, IServerInfoCallback, ITranslationCallback, IUserInfoCallback {

	/**
	 * Supplies context, settings and the SpiceManager and receives results; which completion,
	 * error and warning callbacks fire depends on whether it implements ISyncWorkCallback,
	 * ISyncMasterDataCallback or IWarehouseListCallback, tested with instanceof at each call.
	 */
	private final IBaseParent parent;

	private SpiceManager spiceManager;

    /**
     * Transaction handle shared across callbacks: the to-do list handler opens it, every job
     * retrieval step writes through it and finishRetrievalStep commits it; master data handlers
     * for material items, serial numbers and hour items reuse the same field. Failure paths roll
     * back or end it through the matching data source.
     */
    private SQLiteDatabase database;

    private ServerInfoRepository serverInfoRepository;

    private UserInfoRepository userInfoRepository;

    /**
     * Receives work sync progress; several upload, signature, document and app log steps call it
     * without a null check, so it has to be set before work sync starts, while collectUploadJobs
     * and the retrieval steps test it for null first.
     */
    private SyncWorkMessageListener workMessageListener;

    private SyncMasterDataMessageListener masterDataMessageListener;

	private UpdateSignDataListener updateSignDataListener;

    private UpdateDocumentAttachmentListener updateDocumentAttachmentListener;

	private ToDoListListener toDoListListener;

	private MainCardListener mainCardListener;

	private JobLineListener jobLineListener;

	private ProblemSolutionListener problemSolutionListener;

	private FreeFieldsListener freeFieldsListener;

    private UpdateJobLineListener updateJobLineListener;

    private WarehouseListListener warehouseListListener;

    private FreeFieldDescriptionsListener freeFieldDescriptionsListener;

    private MaterialItemsListener materialItemsListener;

    private HourItemsListener hourItemsListener;

    private SolutionListListener solutionListListener;

    private ProblemListListener problemListListener;

    private SerialNumbersListener serialNumbersListener;

    private RealizeListener realizeListener;

    private ServiceActivityListener serviceActivityListener;

    private UpdateConfigurationHeaderListener updateConfigurationHeaderListener;

	/**
	 * Jobs still to be filled after the to-do list download, keyed by job detail id. LinkedHashMap
	 * keeps insertion order, so finishRetrievalStep picks the first-inserted remaining job and
	 * jobs complete in to-do list order.
	 */
	private Map<String, RetrievingJob> retrievingJobs;

	/**
	 * Upload queue whose head is the job being sent: every upload response handler addresses
	 * uploadJobs.get(0), and uploadNextJob removes the head only when all four of its step flags
	 * are true.
	 */
	private List<UploadJob> uploadJobs;

	/**
	 * Images to send, reloaded from the work store by syncNextDocument; the list is never shrunk,
	 * documentIndex advances instead.
	 */
	private List<DBImageDocument> documentsToUpload;

	/**
	 * Signatures to send; the head is the one in flight and afterSignDocument removes it once it
	 * succeeded or failed.
	 */
	private List<DBSignData> signDataToUpload;

	/**
	 * Position in documentsToUpload of the image being uploaded; afterDocumentUpload increments it
	 * and switches to app logs once it reaches the list size.
	 */
	private int documentIndex;

    /**
     * Id of the job whose requests were last sent; uploadNextJob compares it with the new head to
     * detect the start of another job, and response handlers pass it to the listener.
     */
    private String lastUploadJobId;

    /**
     * Class, cache key, listener and arguments of the most recently executed request. Listeners
     * read their arguments from here, which holds only because each flow waits for a response
     * before executing the next request.
     */
    private PendingRequest pendingRequest;

    private AttachmentRepository attachmentRepository;

	private BacoAppLogRepository bacoAppLogRepository;

	private BinaryDataRepository binaryDataRepository;

	private DocumentRepository documentRepository;

	/**
	 * Log entries to send, reloaded by syncNextBacoAppLog; afterBacoAppLog drops the head after
	 * each completion.
	 */
	private List<DBBacoApplogEntry> bacoAppLogEntries;

    /**
     * Holds division codes (filled by prepareWarehouseLoad) whose warehouse lists are still to be
     * fetched; the head is the one requested.
     */
    private List<String> warehouseCodes;

	/**
	 * Queue row being downloaded; its sequence deletes the row when the item finishes, and
	 * handlers read its codes and isDownloaded flag.
	 */
	private DBMasterDataToSync currentMasterDataItem;

    /**
     * Items the user picked that were downloaded before; stored with isDownloaded true so the
     * handlers delete their old rows before saving.
     */
    private List<MasterDataSelectionItem> selectedItems;

    /**
     * Items not downloaded yet; startMasterDataSync inserts the free field descriptions item at
     * its front, so the caller's list is modified.
     */
    private List<MasterDataSelectionItem> pendingItems;

    /**
     * Problem ids of the current division whose solutions are still to be fetched, head first.
     */
    private List<String> problemIds;

    /**
     * Serial number requests for the current material item download; the material item transaction
     * stays open until this list is empty.
     */
    private List<SerialNumberToRetrieve> serialNumbersToRetrieve;

    /**
     * Request in flight; syncNextSerialNumber removes it from the list before sending the next.
     */
    private SerialNumberToRetrieve currentSerialNumber;

	/**
	 * Upload ids of images collected for one service slip; kept in step with attachmentFileNames,
	 * both consumed head first by onDocumentSaved and onUploadSucceeded.
	 */
	private ArrayList<String> attachmentDocumentIds;

	/**
	 * File names matching attachmentDocumentIds by index.
	 */
	private ArrayList<String> attachmentFileNames;

	/**
	 * Account and contact callbacks carry no job id, so continueRetrieval records the job here for
	 * onAccountReceived and onContactReceived.
	 */
	private String currentRetrievalJobId;

    /**
     * Service activity of the slip being created; onUploadSucceeded links the saved document to it
     * after the last attachment.
     */
    private String serviceActivityId;

	/**
	 * Id of the service slip document just saved, the target of each attachment upload and of the
	 * final link.
	 */
	private String documentId;

	/**
	 * Set when a flow starts so the finishing step can send the elapsed milliseconds to GATracker.
	 */
	private DateTime startTime;

    /**
     * Read by onTranslationResult to choose master data sync over work sync after the login chain.
     */
    private boolean masterDataSyncActive;

    /**
     * When true, startMasterDataSync continues the rows left in the queue table instead of
     * rebuilding it; only startFullMasterDataSync sets it.
     */
    private boolean masterDataResumeOnly;

	/**
	 * Last sign data found by getSignDataForJob, reused while the jobs asked about belong to it;
	 * uploadNextJob clears it before the signature phase.
	 */
	private DBSignData currentSignData;

	/**
	 * Rejects a null parent up front because every step dereferences it. The user info and server
	 * info repositories receive this object as callback, which starts the login chain for both
	 * flows.
	 */
	public SyncRepository(IBaseParent parent) {

		if (parent == null)
			throw new NullPointerException("Parent may not be null.");

		this.parent = parent;
		spiceManager = parent.getSpiceManager();

		retrievingJobs = new LinkedHashMap<>();
		uploadJobs = new ArrayList<>();
		documentsToUpload = new ArrayList<>();
		signDataToUpload = new ArrayList<>();
		bacoAppLogEntries = new ArrayList<>();
        warehouseCodes = new ArrayList<>();

		serverInfoRepository = new ServerInfoRepository(parent, this);
        userInfoRepository = new UserInfoRepository(parent, this);
	}

	/**
	 * Ends an open transaction without marking it successful, which rolls it back under
	 * SQLiteDatabase rules, cancels every RoboSpice request and drops pendingRequest so
	 * resumePendingRequest then does nothing.
	 */
	public void abortSync() {

		if (database != null && database.isOpen() && database.inTransaction())
			database.endTransaction();

		spiceManager.cancelAllRequests();
        pendingRequest = null;
	}

    /**
     * Performs the same rollback, cancellation and reset as abortSync.
     */
    public void cancelPendingRequests() {

        if (database != null && database.isOpen() && database.inTransaction())
            database.endTransaction();

        spiceManager.cancelAllRequests();
        pendingRequest = null;
    }

    /**
     * Deletes one job and its dependent rows from the conflict store inside a single transaction,
     * then rebuilds the store's tables when no job is left. The job has to exist there, because
     * its fields are read without a null check.
     */
    public void discardConflictJob(String jobDetailId) {

        ConflictDataSource dataSource = ConflictDataSource.getInstance(parent.getContext());
        SQLiteDatabase db = dataSource.beginTransaction();
        DBJob job = dataSource.findJob(jobDetailId);

        // Errors are deleted first using the job's own id; they share the open transaction with
        // every later delete.
        List<DBError> allErrors = dataSource.getErrorsByJob(job.getJobDetailId());

        for (DBError error : allErrors)
            dataSource.deleteError(db, error);

        if(job.getConfigurationHeaderId() != null) {

            DBConfigurationHeader configurationHeader = dataSource.findConfigurationHeader(job.getConfigurationHeaderId());

            if(configurationHeader != null)
                dataSource.deleteConfigurationHeader(db, configurationHeader.getId());
        }

        List<DBJobLine> allJobLines = dataSource.getJobLines(jobDetailId, false);

        for(DBJobLine jobLine : allJobLines)
            dataSource.deleteJobLine(db, jobLine.getId());

        // Documents come from getDocumentsToBeUploaded, which takes no job id, so every document
        // the conflict store returns is removed here.
        List<DBImageDocument> allDocuments = dataSource.getDocumentsToBeUploaded();

        for(DBImageDocument document : allDocuments)
            dataSource.deleteDocument(db, String.valueOf(document.getId()));

        if (job.getAccountID() != null) {

            DBJob otherJobAtAccount = dataSource.getOtherJobByAccount(jobDetailId, job.getAccountID());

            if (otherJobAtAccount != null) {

                dataSource.deleteAccount(db, job.getAccountID());

                if (otherJobAtAccount.getContactID() != null)
                    deleteOrphanedContact(jobDetailId, dataSource, db, otherJobAtAccount.getContactID());
            }
        }

        // The contact row goes only when deleteOrphanedContact finds neither another job nor an
        // account referring to it.
        if (job.getContactID() != null)
            deleteOrphanedContact(jobDetailId, dataSource, db, job.getContactID());

        // Deleting the job row last lets the lookups above still find it before the single commit.
        dataSource.deleteJob(db, job.getJobDetailId());
        dataSource.commitTransaction(db);

        // Read after the commit, so the count reflects the discard; an empty or null result
        // triggers recreateTables.
        List<DBJob> otherJobs = dataSource.getAllJobs();

        if(otherJobs == null || otherJobs.size() == 0) {
            dataSource.recreateTables();
        }
    }

	/**
	 * Returns the sign data covering a job, or null. A cached currentSignData whose job ids
	 * contain the job (case-insensitive) is returned without a query; otherwise the job is read
	 * from the work store when success is true or the conflict store when false, and a positive
	 * sign id loads the sign data, fills its job ids and caches it. The job must exist in the
	 * chosen store.
	 */
	public DBSignData getSignDataForJob(String jobDetailId, boolean success) {

		if (currentSignData != null) {

			for (String id : currentSignData.getJobDetailIds()) {

				if (id.equalsIgnoreCase(jobDetailId))
					return currentSignData;
			}
		}

		// ConflictDataSource is assignable to WorkDataSource, which lets one variable serve both
		// stores throughout this class.
		WorkDataSource dataSource = success ? WorkDataSource.getInstance(parent.getContext()) : ConflictDataSource.getInstance(parent.getContext());
		DBJob job = dataSource.findJob(jobDetailId);

		if (job.getSignId() > 0) {

			DBSignData signData = dataSource.findSignData(String.valueOf(job.getSignId()));

			if (signData != null) {

				signData.setJobDetailIds(dataSource.getJobIdsBySignId(job.getSignId()));
				currentSignData = signData;

				return currentSignData;
			}

			// A sign id that points at no row clears the cache, as does a sign id of zero or less.
			currentSignData = null;
		}
		else
			currentSignData = null;

		return null;
	}

	public void setMasterDataMessageListener(SyncMasterDataMessageListener value) {
		masterDataMessageListener = value;
	}

	/**
	 * Despite the name, only deletes stored master data for each item so it can be downloaded
	 * again. Type 1 deletes material items of one division (parentCode) and warehouse (code), type
	 * 2 hour items and type 3 problems of the division, type 4 rebuilds the whole free field
	 * table; other types are ignored.
	 */
	public void setSelectedItems(List<MasterDataSelectionItem> value) {

        MasterDataSource dataSource = MasterDataSource.getInstance(parent.getContext());

		for (MasterDataSelectionItem item : value) {

            switch (item.getItemType()) {

                case 1: {
                    dataSource.deleteMaterialItems(item.getParentCode(), item.getCode());
                    break;
                }

                case 2: {
                    dataSource.deleteHourItems(item.getParentCode());
                    break;
                }

                case 3: {
                    dataSource.deleteProblemsByDivision(item.getParentCode());
                    break;
                }

                case 4: {
                    dataSource.recreateFreeFieldTable();
                    break;
                }
            }
        }
	}

	/**
	 * Stores the item lists for startMasterDataSync and starts the login chain;
	 * onTranslationResult sees masterDataSyncActive and continues with master data instead of
	 * work.
	 */
	public void startMasterDataDownload(List<MasterDataSelectionItem> selectedItems, List<MasterDataSelectionItem> pendingItems) {

        this.selectedItems = selectedItems;
		this.pendingItems = pendingItems;
        masterDataSyncActive = true;

        // Clearing the cache keeps a later getFromCache from returning a response of an earlier
        // run.
        spiceManager.removeAllDataFromCache();
        SynergyConnection.getInstance().logout(parent.getContext());

        userInfoRepository.fetchUserInfo();
	}

	/**
	 * Rebuilds the queue table from both lists unless only resuming, then starts the first item.
	 * The free field descriptions item (type 4) is put at the front of pendingItems so it is
	 * queued right after the selected items.
	 */
	private void startMasterDataSync() {

		startTime = DateTime.now();

		MasterDataSource dataSource = MasterDataSource.getInstance(parent.getContext());

        // Resuming keeps the rows left from an earlier run, so items finished before are not
        // fetched again.
        if(masterDataResumeOnly) {
            syncNextMasterDataItem();
        }
        else {

            dataSource.recreateMasterDataToSyncTable();

            pendingRequest = null;
            currentMasterDataItem = null;
            // A one-element array lets both buildMasterDataSyncItems calls share one counter; with
            // 2 selected and 3 pending items the rows get sequences 0, 1 and then 2, 3, 4.
            int[] sequence = {0};

            MasterDataSelectionItem item = new MasterDataSelectionItem();
            item.setCaption("Free field descriptions");
            item.setItemType(4);
            pendingItems.add(0, item);

            List<DBMasterDataToSync> items = new ArrayList<>();

            items.addAll(buildMasterDataSyncItems(selectedItems, sequence, true));
            items.addAll(buildMasterDataSyncItems(pendingItems, sequence, false));

            dataSource.saveMasterDataToSync(items);

            syncNextMasterDataItem();
        }
	}

	/**
	 * Turns selection items into queue rows with consecutive sequence numbers taken from
	 * sequence[0], which is advanced in place for the next call. downloaded marks rows whose old
	 * data the handlers must delete before saving.
	 */
	private List<DBMasterDataToSync> buildMasterDataSyncItems(List<MasterDataSelectionItem> source, int[] sequence, boolean downloaded) {

        List<DBMasterDataToSync> list = new ArrayList<>();

		for (MasterDataSelectionItem item : source) {

            DBMasterDataToSync dbItem = new DBMasterDataToSync();

            dbItem.setSequence(sequence[0]);
			dbItem.setType(item.getItemType());
			dbItem.setParentCode(item.getParentCode());
			dbItem.setCode(item.getCode());
			dbItem.setIsDownloaded(downloaded);

			++sequence[0];

            list.add(dbItem);
		}

		return list;
	}

	/**
	 * Advances the persisted queue: the finished row is deleted by its sequence before the next
	 * row is fetched, so an interrupted run leaves only unfinished rows. When none remains and the
	 * parent takes master data callbacks, the elapsed time is tracked and onSyncMasterDataDone is
	 * called.
	 */
	private void syncNextMasterDataItem() {

        MasterDataSource dataSource = MasterDataSource.getInstance(parent.getContext());

        if(currentMasterDataItem != null) {
            dataSource.deleteMasterDataToSyncRow(currentMasterDataItem.getSequence());
            currentMasterDataItem = null;
        }

        currentMasterDataItem = dataSource.getNextMasterDataToSync();

        if(currentMasterDataItem != null)
            syncMasterDataByType();
		else if(parent instanceof ISyncMasterDataCallback) {

            pendingRequest = null;

            // Elapsed time is the difference of the two epoch millisecond values; a run taking
            // 12.345 seconds is reported as 12345.
            Long milliseconds = DateTime.now().toDate().getTime() - startTime.toDate().getTime();

            GATracker.trackEvent("DataSynchronizer", "MasterData", milliseconds);

			((ISyncMasterDataCallback) parent).onSyncMasterDataDone();
        }
	}

    /**
     * Sends the request for the current row's type after posting a translated progress text: 1
     * material items of a division and warehouse, 2 hour items, 3 problems, 4 free field
     * descriptions. Any other type sends nothing, and the queue then stops there.
     */
    private void syncMasterDataByType() {

        switch(currentMasterDataItem.getType()) {

            case 1: {

                if(masterDataMessageListener != null)
                    masterDataMessageListener.onSyncMasterDataMessage(Translator.getInstance().translate("1391", "Warehouse") + " : " + currentMasterDataItem.getCode());

                requestMaterialItems(currentMasterDataItem.getParentCode(), currentMasterDataItem.getCode());
                break;
            }

            case 2: {

                if(masterDataMessageListener != null)
                    masterDataMessageListener.onSyncMasterDataMessage(Translator.getInstance().translate("42068", "Hour items"));

                requestHourItems(currentMasterDataItem.getParentCode());
                break;
            }

            case 3: {

                if(masterDataMessageListener != null)
                    masterDataMessageListener.onSyncMasterDataMessage(Translator.getInstance().translate("41992", "Problems and Solutions"));

                requestProblemList(currentMasterDataItem.getParentCode());
                break;
            }

            case 4: {

                if(masterDataMessageListener != null)
                    masterDataMessageListener.onSyncMasterDataMessage(Translator.getInstance().translate("42538", "Configuration free fields"));

                requestFreeFieldDescriptions();
                break;
            }
        }
    }

    /**
     * Works through problemIds head first; each solution response removes the head and calls back
     * here, and an empty list moves on to the next queue item.
     */
    private void syncNextProblem() {

        if(problemIds.size() > 0) {
            requestSolutions(problemIds.get(0));
        }
        else {
            syncNextMasterDataItem();
        }
    }

    /**
     * Ends the shared transaction, then reports the message, replaced by the no-internet text when
     * the device has no network.
     */
    private void onMasterDataFailed(String message) {

        // No transaction is open yet when the first request of a run fails.
        if (database != null)
            MasterDataSource.getInstance(parent.getContext()).endTransactionAndClose(database);

        if (parent instanceof ISyncMasterDataCallback) {

            if (!Utilities.isNetworkAvailable(parent.getContext())) {
                message = Translator.getInstance().translate("32587", "Internet connection is missing.");
            }

            ((ISyncMasterDataCallback) parent).onSyncMasterDataError(message);
        }
    }

    /**
     * Sends the next serial number request, or commits the material item transaction and moves on
     * once all were answered. contains and remove compare by identity because
     * SerialNumberToRetrieve does not override equals, so an entry left from a previous warehouse
     * never matches the fresh list.
     */
    private void syncNextSerialNumber() {

        MasterDataSource dataSource = MasterDataSource.getInstance(parent.getContext());

        if (currentSerialNumber != null && serialNumbersToRetrieve.contains(currentSerialNumber)) {
            serialNumbersToRetrieve.remove(currentSerialNumber);
        }

        if (serialNumbersToRetrieve.size() > 0) {

            currentSerialNumber = serialNumbersToRetrieve.get(0);
            requestSerialNumbers(currentSerialNumber.parentCode, currentSerialNumber.code, currentSerialNumber.itemCode);
        }
        else {
            // Commits material items and all serial numbers of this warehouse together, so a
            // failure in any serial request loses the whole warehouse.
            dataSource.commitAndClose(database);
            syncNextMasterDataItem();
        }
    }

    public void setWorkMessageListener(SyncWorkMessageListener value) {
        workMessageListener = value;
    }

	/**
	 * Entry point of work sync after the login chain: builds the upload queue from the work store
	 * and starts the first upload step.
	 */
	private void startWorkSync() {

		startTime = DateTime.now();

		pendingRequest = null;

		collectUploadJobs();
		uploadNextJob();
	}

	/**
	 * Rolls back the shared transaction when one was opened and reports the error, replaced by the
	 * no-internet text when the network is down.
	 */
	private void onWorkSyncFailed(String message) {

		if (database != null) {
			WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
			dataSource.rollbackTransaction(database);
		}

		if (parent instanceof ISyncWorkCallback) {

			if (!Utilities.isNetworkAvailable(parent.getContext())) {
				message = Translator.getInstance().translate("32587", "Internet connection is missing.");
			}

			((ISyncWorkCallback) parent).onSyncWorkError(message);
		}
	}

	/**
	 * Queues every job in the work store that has an offline change. Each step flag starts true
	 * and is cleared for a pending realize or unrealize, a changed problem solution or
	 * configuration, or any line with a nonzero offline action; only jobs with at least one false
	 * flag are queued. The store has to return a non-null list.
	 */
	private void collectUploadJobs() {

		WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
		List<DBJob> jobs = dataSource.getAllJobs();

		if (jobs.size() > 0) {

			for (DBJob job : jobs) {

				UploadJob uploadJob = new UploadJob();
				uploadJob.job = job;
				uploadJob.linesSynced = true;
				uploadJob.realized = true;
				uploadJob.configurationSynced = true;
				uploadJob.serviceActivitySynced = true;

				// The job's offline action is kept so the realize request can choose its mode.
				if (job.getOfflineNextAction() != 0) {
					uploadJob.realized = false;
					uploadJob.nextAction = job.getOfflineNextAction();
				}

				if (job.isOffLineProblemSolutionChanged())
					uploadJob.serviceActivitySynced = false;

				if (job.isOffLineConfigurationChanged())
					uploadJob.configurationSynced = false;

				List<DBJobLine> lines = dataSource.getJobLines(job.getJobDetailId(), false);

				uploadJob.lines = new ArrayList<>();

				// Only lines with a pending action are copied, in the order the store returns
				// them; they are sent head first.
				for (DBJobLine line : lines) {
					if (line.getOfflineNextAction() != 0) {
						uploadJob.linesSynced = false;
						uploadJob.lines.add(line);
					}
				}

				if (!uploadJob.realized || !uploadJob.linesSynced || !uploadJob.serviceActivitySynced || !uploadJob.configurationSynced)
					uploadJobs.add(uploadJob);
			}
		}

		// The listener receives the whole queue before the first request goes out.
		if (workMessageListener != null)
			workMessageListener.onUploadJobsQueued(uploadJobs);
	}

	/**
	 * Drives the upload queue one request at a time. A head whose four flags are all true is
	 * finished: the listener is told, any errors recorded for it move it (with its sign document's
	 * other jobs) to the conflict store, and it is removed. The next head then sends its first
	 * open step in the order lines, realize, service activity, configuration. An empty queue
	 * starts the signature phase.
	 */
	private void uploadNextJob() {

		if (uploadJobs != null && uploadJobs.size() != 0) {

			UploadJob uploadJob = uploadJobs.get(0);

			if (uploadJob.realized && uploadJob.configurationSynced && uploadJob.linesSynced && uploadJob.serviceActivitySynced) {

				// lastUploadJobId still names this head here, since it was set when the head's
				// first request was sent.
				workMessageListener.onSyncWorkTimeout(lastUploadJobId);

                List<UploadJob> jobs = uploadJobs;
                String jobId = uploadJob.job.getJobDetailId();

                WorkDataSource workDataSource = WorkDataSource.getInstance(parent.getContext());
                List<DBError> errors = workDataSource.getErrorsByJob(jobId);

                // Errors written by the response handlers decide whether the finished job stays in
                // the work store or moves to the conflict store; the queue is passed so other jobs
                // of the same sign document still waiting to upload are not moved yet.
                if(errors != null && errors.size() > 0)
				    reportSignDocumentErrors(true, jobs, jobId, errors);

				uploadJobs.remove(0);
			}
		}

		// Every queued job starts with a false flag, so after a finished head is removed the new
		// head always has a step to send.
		if (uploadJobs != null && uploadJobs.size() != 0) {

			UploadJob uploadJob = uploadJobs.get(0);

            // Case-insensitive comparison with the last id announces a job to the listener only
            // once, when its first request goes out.
            if(lastUploadJobId == null || !lastUploadJobId.equalsIgnoreCase(uploadJob.job.getJobDetailId())) {

                workMessageListener.onSyncWorkFailed(uploadJob.job.getJobDetailId());

                if(uploadJob.realized)
                    workMessageListener.onSyncWorkNotice(uploadJob.job.getJobDetailId());
            }

            lastUploadJobId = uploadJob.job.getJobDetailId();

			if (!uploadJob.linesSynced) {

				DBJobLine jobLine = uploadJob.lines.get(0);
				// The tag doubles as the RoboSpice cache key; offline action 2 uses NewLine_, 3
				// DeleteLine_, any other value SaveLine_.
				String tag = "SaveLine_" + jobLine.getId();

				if (jobLine.getOfflineNextAction() == 2)
					tag = "NewLine_" + jobLine.getId();
				else if (jobLine.getOfflineNextAction() == 3)
					tag = "DeleteLine_" + jobLine.getId();

				JobLineRequest jobLineRequest = new JobLineRequest(parent, SyncHelper.toJobLineData(jobLine), jobLine.getOfflineNextAction());
				// The line id and its offline action are stored as arguments so the response
				// handler knows which local line to update or delete.
				pendingRequest = new PendingRequest(JobLinesData.class, tag, getUpdateJobLineListener(), new String[]{jobLine.getId(), String.valueOf(jobLine.getOfflineNextAction())});
				spiceManager.execute(jobLineRequest, tag, -1L, getUpdateJobLineListener());
			}
			else if (!uploadJob.realized) {

				String tag = "MainLine_" + uploadJob.job.getJobDetailId();

				// The flag is true for next action 2 or 3 and false for any other nonzero action;
				// for example 3 gives true and 1 gives false.
				RealizeUnrealizeRequest realizeUnrealizeRequest = new RealizeUnrealizeRequest(parent, uploadJob.job.getJobDetailId(), uploadJob.nextAction == 2 || uploadJob.nextAction == 3);
				pendingRequest = new PendingRequest(ResultData.class, tag, getRealizeListener(), null);
				spiceManager.execute(realizeUnrealizeRequest, tag, -1L, getRealizeListener());
			}
			else if (!uploadJob.serviceActivitySynced) {

				String tag = "ProblemSolution_" + uploadJob.job.getJobDetailId();

				UpdateServiceActivityRequest updateServiceActivityRequest = new UpdateServiceActivityRequest(parent, uploadJob.job);
				pendingRequest = new PendingRequest(ServiceActivityData.class, tag, getServiceActivityListener(), null);
				spiceManager.execute(updateServiceActivityRequest, tag, -1L, getServiceActivityListener());
			}
			else if (!uploadJob.configurationSynced) {

				String tag = "ConfigurationHeader_" + uploadJob.job.getJobHeaderId();

				WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
				// The header is read from the work store at send time, so the latest local free
				// field values are uploaded.
				DBConfigurationHeader configurationHeader = dataSource.findConfigurationHeader(uploadJob.job.getConfigurationHeaderId());

				UpdateConfigurationHeaderRequest updateConfigurationHeaderRequest = new UpdateConfigurationHeaderRequest(parent, SyncHelper.toFreeFieldData(configurationHeader));
				pendingRequest = new PendingRequest(ServiceActivityData.class, tag, getUpdateConfigurationHeaderListener(), new String[]{uploadJob.job.getJobDetailId()});
				spiceManager.execute(updateConfigurationHeaderRequest, tag, -1L, getUpdateConfigurationHeaderListener());
			}
		}
		else {
			// Clearing the cache makes getSignDataForJob query the store again during the
			// signature phase.
			currentSignData = null;
			syncNextSignDocument();
		}
	}

    /**
     * Performs the first unfinished retrieval step of a job, in the order main card, main lines,
     * free fields, job lines, account, account main contact, job contact, problem solution. Steps
     * with nothing to fetch are marked done and recursion continues at once; others send a request
     * whose handler sets the flag and calls finishRetrievalStep, which calls back here.
     */
    private void continueRetrieval(String id, RetrievingJob retrievingJob) {

        WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
        currentRetrievalJobId = id;

        if(!retrievingJob.mainCardLoaded) {

            // The listener is told through onSyncWorkFailed when a job's retrieval begins.
            if(workMessageListener != null)
                workMessageListener.onSyncWorkFailed(id);

            requestMainCard(id);
        }
        else if (!retrievingJob.mainLinesLoaded) {
            DBJob job = dataSource.findJob(id);
            requestMainLines(id, job.getDivision());
        }
        else if (!retrievingJob.freeFieldsLoaded) {
            requestFreeFields(retrievingJob.configurationHeaderId, id);
        }
        else if (!retrievingJob.jobLinesLoaded) {
            DBJob job = dataSource.findJob(id);
            requestJobLines(id, job.getDivision());
        }
        else if (!retrievingJob.accountLoaded) {

            DBJob job = dataSource.findJob(id);

            // An account already stored, or no account id, marks both the account and its main
            // contact done, since the main contact id is only known from a freshly received
            // account.
            if (!Utilities.isEmpty2(job.getAccountID())) {

                DBAccount account = dataSource.getAccount(job.getAccountID());

                if (account == null) {
                    AccountRepository accountRepository = new AccountRepository(parent, this);
                    accountRepository.loadAccountCard(job.getAccountID());
                }
                else {

                    retrievingJob.accountLoaded = true;
                    retrievingJob.contactLoaded = true;
                    continueRetrieval(id, retrievingJob);
                }
            }
            else {

                retrievingJob.accountLoaded = true;
                retrievingJob.contactLoaded = true;
                continueRetrieval(id, retrievingJob);
            }
        }
        else if (!retrievingJob.contactLoaded) {

            // mainContactId comes from onAccountReceived; an empty id skips the step.
            if (!Utilities.isEmpty2(retrievingJob.mainContactId)) {

                DBContact contact = dataSource.findContact(retrievingJob.mainContactId);

                if (contact == null) {
                    ContactRepository contactRepository = new ContactRepository(parent, this);
                    contactRepository.loadContactCard(retrievingJob.mainContactId);
                }
                else {

                    retrievingJob.contactLoaded = true;
                    continueRetrieval(id, retrievingJob);
                }
            }
            else {

                retrievingJob.contactLoaded = true;
                continueRetrieval(id, retrievingJob);
            }
        }
        else if (!retrievingJob.jobContactLoaded) {

            // The job's own contact is fetched only when it has one and it is not stored yet;
            // onContactReceived relies on this step running after the main contact step.
            DBJob job = dataSource.findJob(id);

            if (!Utilities.isEmpty2(job.getContactID())) {

                DBContact contact = dataSource.findContact(job.getContactID());

                if (contact == null) {
                    ContactRepository contactRepository = new ContactRepository(parent, this);
                    contactRepository.loadContactCard(job.getContactID());
                }
                else {

                    retrievingJob.jobContactLoaded = true;
                    continueRetrieval(id, retrievingJob);
                }
            }
            else {

                retrievingJob.jobContactLoaded = true;
                continueRetrieval(id, retrievingJob);
            }
        }
        else if (!retrievingJob.problemSolutionLoaded) {

            DBJob job = dataSource.findJob(id);

            // A job without a problem code needs no problem solution request.
            if (Utilities.isEmpty2(job.getProblemCode())) {
                retrievingJob.problemSolutionLoaded = true;
                continueRetrieval(id, retrievingJob);
            }
            else
                requestProblemSolution(job.getJobHeaderId(), job.getJobDetailId());
        }
        else {
            finishRetrievalStep(id, retrievingJob);
        }
    }

    private void requestMainCard(String jobId) {

        MainCardRequest mainCardRequest = new MainCardRequest(parent, jobId);
        String tag = "MainCard_" + jobId;

        pendingRequest = new PendingRequest(MainCardData.class, tag, getMainCardListener(), new String[]{jobId});
        spiceManager.execute(mainCardRequest, tag, -1L, getMainCardListener());
    }

    /**
     * Argument "1" tells JobLineListener these are main lines; job lines use "0".
     */
    private void requestMainLines(String jobId, String division) {

        MainLineRequest mainCardRequest = new MainLineRequest(parent, jobId);
        String tag = "MainLine_" + jobId;

        pendingRequest = new PendingRequest(JobLinesData.class, tag, getJobLineListener(), new String[]{jobId, "1", division});
        spiceManager.execute(mainCardRequest, tag, -1L, getJobLineListener());
    }

    /**
     * The request is keyed by configuration header id, so the job id is set on the shared listener
     * before executing; the response handler uses it to find the RetrievingJob.
     */
    private void requestFreeFields(String configurationHeaderId, String jobId) {

        FreeFieldsRequest freeFieldsRequest = new FreeFieldsRequest(parent, configurationHeaderId);
        String tag = "FreeFields_" + configurationHeaderId;

        pendingRequest = new PendingRequest(FreeFieldData.class, tag, getFreeFieldsListener(), new String[]{configurationHeaderId});

        FreeFieldsListener freeFieldsListener = getFreeFieldsListener();
        freeFieldsListener.setJobDetailId(jobId);

        spiceManager.execute(freeFieldsRequest, tag, -1L, freeFieldsListener);
    }

    private void requestJobLines(String jobId, String division) {

        JobLinesRequest jobLinesRequest = new JobLinesRequest(parent, jobId);
        String tag = "JobLines_" + jobId;

        pendingRequest = new PendingRequest(JobLinesData.class, tag, getJobLineListener(), new String[]{jobId, "0", division});
        spiceManager.execute(jobLinesRequest, tag, -1L, getJobLineListener());
    }

    private void requestProblemSolution(String jobHeaderId, String jobDetailId) {

        ProblemSolutionRequest problemSolutionRequest = new ProblemSolutionRequest(parent, jobHeaderId);
        String tag = "ProblemSolution_" + jobHeaderId;

        pendingRequest = new PendingRequest(ProblemSolutionData.class, tag, getProblemSolutionListener(), new String[]{jobDetailId});
        spiceManager.execute(problemSolutionRequest, tag, -1L, getProblemSolutionListener());
    }

    private void requestMaterialItems(String division, String warehouse) {

        MaterialItemsRequest request = new MaterialItemsRequest(parent, warehouse, division, true);
        String tag = "MaterialItems_" + division + "_" + warehouse;

        pendingRequest = new PendingRequest(MaterialItemsData.class, tag, getMaterialItemsListener(), new String[]{warehouse, division});
        spiceManager.execute(request, tag, -1L, getMaterialItemsListener());
    }

    private void requestSolutions(String problem) {

        SolutionsListRequest request = new SolutionsListRequest(parent, problem);
        String tag = "Solutions_" + problem;

        pendingRequest = new PendingRequest(ProblemListItemData.class, tag, getSolutionListListener(), new String[]{problem});
        spiceManager.execute(request, tag, -1L, getSolutionListListener());
    }

    private void requestToDoList() {

        ToDoListRequest request = new ToDoListRequest(parent);

        pendingRequest = new PendingRequest(ToDoListData.class, "ToDoList", getToDoListListener(), null);
        spiceManager.execute(request, "ToDoList", -1L, getToDoListListener());
    }

    /**
     * Executed without a cache key, unlike the other requests; the resource id comes from app
     * settings and the division is stored as the argument that selects the next division.
     */
    private void requestWarehouseList(String division) {

        String resId = new AppSettings(parent.getContext()).getResId();
        WarehouseListRequest warehouseListRequest = new WarehouseListRequest(parent, resId, division, "");

        pendingRequest = new PendingRequest(WarehouseListData.class, "WarehouseList", getWarehouseListListener(), new String[]{division});
        spiceManager.execute(warehouseListRequest, getWarehouseListListener());
    }

    /**
     * An empty item code comes from the two-argument SerialNumberToRetrieve constructor used with
     * newer servers.
     */
    private void requestSerialNumbers(String division, String warehouse, String itemCode) {

        SerialNumbersRequest serialNumbersRequest = new SerialNumbersRequest(parent, warehouse, division, itemCode, true);
        String tag = "SerialNumbers_" + division + "_" + warehouse + "_" + itemCode;

        pendingRequest = new PendingRequest(SerialNumberItemsData.class, tag, getSerialNumbersListener(), new String[]{warehouse, division, itemCode});
        spiceManager.execute(serialNumbersRequest, tag, -1L, getSerialNumbersListener());
    }

    private void requestHourItems(String division) {

        HourItemsRequest hourItemsRequest = new HourItemsRequest(parent, division);
        String tag = "HourItems_" + division;

        pendingRequest = new PendingRequest(HourItemsData.class, tag, getHourItemsListener(), new String[]{division});
        spiceManager.execute(hourItemsRequest, tag, -1L, getHourItemsListener());
    }

    private void requestProblemList(String division) {

        ProblemListRequest problemListRequest = new ProblemListRequest(parent, division);
        String tag = "Problems_" + division;

        pendingRequest = new PendingRequest(ProblemListItemData.class, tag, getProblemListListener(), new String[]{division});
        spiceManager.execute(problemListRequest, tag, -1L, getProblemListListener());
    }

    private void requestFreeFieldDescriptions() {

        FreeFieldDescriptionsRequest freeFieldDescriptionsRequest = new FreeFieldDescriptionsRequest(parent);
        String tag = "FreeFieldDescriptions";

        // No arguments are needed; the handler takes everything from the response.
        pendingRequest = new PendingRequest(FreeFieldDescriptionsData.class, tag, getFreeFieldDescriptionsListener(), new String[0]);
        spiceManager.execute(freeFieldDescriptionsRequest, tag, -1L, getFreeFieldDescriptionsListener());
    }

	/**
	 * Called after each retrieval response. An unfinished job continues with its next step; a
	 * finished one is removed from the map and reported, and the first remaining job is resumed.
	 * When the map is empty and the parent takes work callbacks, the transaction is committed,
	 * timing tracked, the sync date and downloaded flag saved and onSyncWorkDone called. The to-do
	 * list handler calls it with null arguments to start the first job.
	 */
	private void finishRetrievalStep(String retrieved, RetrievingJob job) {

        if(workMessageListener != null && !Utilities.isNullOrEmpty(retrieved))
            workMessageListener.onSyncWorkNotice(retrieved);

		// A null job skips this branch, which is how the initial call and a main or job line
		// response without a map entry fall through to picking the next job.
		if (job != null && (!job.mainCardLoaded || !job.mainLinesLoaded || !job.jobLinesLoaded || !job.freeFieldsLoaded || !job.accountLoaded || !job.contactLoaded || !job.jobContactLoaded || !job.problemSolutionLoaded))
            continueRetrieval(retrieved, job);
		else {

            if(!Utilities.isEmpty2(retrieved)) {

                retrievingJobs.remove(retrieved);

                if(workMessageListener != null)
                    workMessageListener.onSyncWorkTimeout(retrieved);
            }

			// iterator().next() on the LinkedHashMap yields the first-inserted job still waiting.
			if (retrievingJobs.size() > 0) {

				Map.Entry<String, RetrievingJob> entry = retrievingJobs.entrySet().iterator().next();
                job = entry.getValue();

				continueRetrieval(entry.getKey(), job);
			}
			else if (retrievingJobs.size() == 0 && parent instanceof ISyncWorkCallback) {

				WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
				// The transaction opened by the to-do list handler is committed only here, so a
				// failure in any job's retrieval rolls back the whole download.
				dataSource.commitTransaction(database);

                Long milliseconds = DateTime.now().toDate().getTime() - startTime.toDate().getTime();
                GATracker.trackEvent("DataSynchronizer", "Work", milliseconds);

                parent.getSettings().setLastSyncDate(DateTime.now());
                parent.getSettings().setIsWorkDownloaded(true);

                ((ISyncWorkCallback) parent).onSyncWorkDone();
            }
		}
	}

	/**
	 * Third link of the login chain: stores server info globally and in settings, then refreshes
	 * translations for the user's language, which requires user info to be stored first, as
	 * onUserInfoLoaded does.
	 */
	@Override
	public void onServerInfoReceived(ServerInfo info) {

        ApplicationInfoProvider.getInstance().setServerInfo(info);
        parent.getSettings().setServerInfo(info);

        new TranslationRepository(parent, this).refreshTranslations(parent.getSettings().getUserInfo().getLanguage());
	}

	/**
	 * A server info failure ends the run with the no-internet warning whatever the message.
	 */
	@Override
	public void onServerInfoError(String message) {
		onNoInternetConnection();
	}

	/**
	 * Second link of the login chain: stores user info, then loads server info with the stored URL
	 * and credentials.
	 */
	@Override
	public void onUserInfoLoaded(UserInfo info) {

        ApplicationInfoProvider.getInstance().setUserInfo(info);
        parent.getSettings().setUserInfo(info);

		serverInfoRepository.loadServerInfo(parent.getSettings().getSynergyURL(), parent.getSettings().getUsername(), parent.getSettings().getPassword());
	}

	@Override
	public void onUserInfoError(String message) {
		onNoInternetConnection();
	}

	/**
	 * Last link of the login chain, reached on success or failure of the translation refresh. A
	 * user who is not a service engineer, or a server without offline use enabled, gets a warning;
	 * otherwise masterDataSyncActive chooses master data sync or work sync.
	 */
	@Override
	public void onTranslationResult(Boolean updated) {

		if (!parent.getSettings().getServerInfo().isServiceEngineer())
			onInsufficientRights();
		else if (!parent.getSettings().getServerInfo().isOfflineEnabled())
			onFieldServiceQNotEnabled();
        else if (masterDataSyncActive)
            startMasterDataSync();
		else
			startWorkSync();
	}

	/**
	 * A failed translation refresh still continues the sync with the existing translations.
	 */
	@Override
	public void onTranslationError(String message) {
		onTranslationResult(false);
	}

	/**
	 * Restarts the login chain with master data inactive, so onTranslationResult proceeds to work
	 * sync.
	 */
	public void resetMasterDataSync() {

        masterDataSyncActive = false;

        spiceManager.removeAllDataFromCache();
        SynergyConnection.getInstance().logout(parent.getContext());

        userInfoRepository.fetchUserInfo();
	}

    /**
     * Restarts the login chain for master data sync that only resumes the persisted queue; the
     * item lists are not used on that path.
     */
    public void startFullMasterDataSync() {

        selectedItems = null;
        pendingItems = null;
        masterDataResumeOnly = true;
        masterDataSyncActive = true;

        spiceManager.removeAllDataFromCache();
        SynergyConnection.getInstance().logout(parent.getContext());

        userInfoRepository.fetchUserInfo();
    }

    /** SIGN UPLOAD **/

    private void syncNextSignDocument() {

        // Starts the signature phase: the signatures still to send are loaded, the listener gets
        // their count and the first signature image is uploaded tagged "signdocument"; with none
        // left it goes straight to image documents.
        WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
        signDataToUpload = dataSource.getToBeSigned();

        if (signDataToUpload != null && signDataToUpload.size() != 0) {

            workMessageListener.onSyncWorkProgress(signDataToUpload.size());
            DBSignData signData = signDataToUpload.get(0);

            binaryDataRepository = new BinaryDataRepository(this, parent);
            binaryDataRepository.setIdentifier("signdocument");
            binaryDataRepository.upload(signData.getSignature());
        }
        else
            syncNextDocument();
    }

    /**
     * Ignored, like the other empty callbacks here; the upload result arrives through
     * onTripleReceived.
     */
    @Override
    public void onPairReceived(String item1, String item2) {
    }

    @Override
    public void onValueReceived(double value) {
    }

    /**
     * The binary upload result carries the upload id first and the identifier set on the
     * repository second, which uploadLocalItem uses to route the result.
     */
    @Override
    public void onTripleReceived(String item1, String item2, String item3) {
        uploadLocalItem(item1, item2);
    }

    /**
     * Any text error from the binary upload ends work sync with a fixed message.
     */
    @Override
    public void onTextError(String message) {
        onWorkSyncFailed("Upload cancelled");
    }

    @Override
    public void onPairUpdated(String item1, String item2) {
    }

    @Override
    public void onPairError(String item1, String item2) {
        onWorkSyncFailed(item1);
    }

    /**
     * Continues after a binary upload. For "signdocument" the head signature is sent with the
     * upload id and device time zone. For "document" the image is either collected as an
     * attachment of a service slip, when it has a document id and multiple attachments are
     * supported, or attached to its own record through UpdateDocumentAttachmentRequest.
     */
    public void uploadLocalItem(String guid, String identifier) {

        if (identifier.equals("signdocument")) {

            DBSignData signData = signDataToUpload.get(0);
            WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
            // Job ids are reread from the store so the sign request covers every job sharing this
            // signature.
            signData.setJobDetailIds(dataSource.getJobIdsBySignId(signData.getId()));

            // The time zone is read through the parent's main activity, so this path requires the
            // parent to be a BaseDialogFragment whose application is a BaseApplication.
            BaseApplication application = ((BaseApplication)((BaseDialogFragment)parent).getMainActivity().getApplication());

            SignJobRequest signJobRequest = new SignJobRequest(parent, signData, guid, application.getDeviceTimeZone());
            String tag = "SignDocument_" + guid;

            pendingRequest = new PendingRequest(ResultData.class, tag, getUpdateSignDataListener(), new String[]{String.valueOf(signData.getId())});
            spiceManager.execute(signJobRequest, tag, -1L, getUpdateSignDataListener());
        }

        if (identifier.equals("document")) {

            DBImageDocument document = documentsToUpload.get(documentIndex);

            if(!Utilities.isEmpty2(document.getDocumentId()) && parent.getSettings().getSupportsMultipleAttachments()) {

                // A drained list starts a new pair of lists for the next service slip.
                if (attachmentDocumentIds == null || attachmentDocumentIds.size() == 0) {
                    attachmentDocumentIds = new ArrayList<>();
                    attachmentFileNames = new ArrayList<>();
                }

                attachmentFileNames.add(document.getFileName());
                attachmentDocumentIds.add(guid);

                // Consecutive images with the same document id share one service slip. For images
                // X(d1), Y(d1), Z(d2): X is only collected, Y ends the run and creates a slip with
                // X and Y, and Z as the last image creates its own slip.
                if (documentIndex >= documentsToUpload.size() - 1)
                    createServiceSlipDocument(document);
                else {

                    DBImageDocument nextDocument = documentsToUpload.get(documentIndex + 1);

                    // Same document id means more images belong to this slip, so the next image is
                    // uploaded before the slip is created.
                    if(nextDocument == null || nextDocument.getDocumentId().equalsIgnoreCase(document.getDocumentId()))
                        afterDocumentUpload();
                    else
                        createServiceSlipDocument(document);
                }
            }
            else {

                // The upload id is stored on the document so the attachment request can refer to
                // the uploaded image.
                document.setMessageId(guid);
                UpdateDocumentAttachmentRequest updateDocumentAttachmentRequest = new UpdateDocumentAttachmentRequest(parent, document);
                String tag = "Document_" + guid;

                pendingRequest = new PendingRequest(DocumentAttachmentData.class, tag, getUpdateDocumentAttachmentListener(), new String[]{String.valueOf(document.getId())});
                spiceManager.execute(updateDocumentAttachmentRequest, tag, -1L, getUpdateDocumentAttachmentListener());
            }
        }
    }

    /**
     * Drops the finished head signature after notifying the listener and uploads the next one with
     * the existing repository, or moves to image documents when none remain.
     */
    private void afterSignDocument() {

        if (signDataToUpload != null && signDataToUpload.size() != 0) {
            workMessageListener.onSyncWorkFinished();
            signDataToUpload.remove(0);
        }

        if (signDataToUpload != null && signDataToUpload.size() != 0) {

            DBSignData signData = signDataToUpload.get(0);

            binaryDataRepository.setIdentifier("signdocument");
            binaryDataRepository.upload(signData.getSignature());
        }
        else
            syncNextDocument();
    }

    /**
     * Records the sign failure and moves the affected jobs to the conflict store, then continues
     * with the next signature, so one failed signature does not stop the sync. For jobs A and B
     * sharing a signature, A is not yet a conflict, gets the error and reportSignDocumentErrors
     * moves B and A and then the signature; B is then already a conflict and skipped.
     */
    private void onSignFailed(String message) {

        GATracker.trackException(message);

        DBSignData signData = signDataToUpload.get(0);
        WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
        ConflictDataSource conflictDataSource = ConflictDataSource.getInstance(parent.getContext());

        signData.setJobDetailIds(dataSource.getJobIdsBySignId(signData.getId()));

        for(String jobId : signData.getJobDetailIds()) {

            DBJob existingJob = conflictDataSource.findJob(jobId);

            // A job already moved to the conflict store, for example as a sibling in an earlier
            // iteration, gets no second error.
            if(existingJob == null || Utilities.isEmpty2(existingJob.getJobDetailId())) {

                DBError firstError = new DBError();
                firstError.setJobIdentifier(signData.getJobDetailIds().get(0));
                firstError.setErrorDescription(String.format("Signing failed : %s", message));
                firstError.setErrorReasonType(4);
                firstError.setErrorClassificationType(0);

                List<DBError> errors = new ArrayList<>();
                errors.add(firstError);

                // The error is written to the work store first, since transferJobData moves the
                // errors it is given from there.
                SQLiteDatabase db = dataSource.beginTransaction();
                dataSource.insertError(db, firstError);
                dataSource.commitTransaction(db);

                reportSignDocumentErrors(true, null, jobId, errors);
            }
        }

        afterSignDocument();
    }

    /**
     * Copies sign data from the source to the target store under the new row id and points every
     * listed job at it, then deletes the original. success true moves from work to conflict store,
     * false the other way.
     */
    private void transferSignData(DBSignData signData, boolean success) {

        WorkDataSource fromDataSource = success ? WorkDataSource.getInstance(parent.getContext()) : ConflictDataSource.getInstance(parent.getContext());
        WorkDataSource targetDataSource = success ? ConflictDataSource.getInstance(parent.getContext()) : WorkDataSource.getInstance(parent.getContext());

        SQLiteDatabase targetDB = targetDataSource.beginTransaction();

        // The target assigns its own id, so jobs are marked with the returned value rather than
        // the source id.
        int newSignId = (int)targetDataSource.insertSignData(targetDB, signData);

        for(String id : signData.getJobDetailIds())
            targetDataSource.markJobSigned(targetDB, id, newSignId);

        targetDataSource.commitTransaction(targetDB);

        // The target is committed before the source row is deleted in a second transaction, so an
        // interruption between the two leaves a copy in both stores rather than in neither.
        SQLiteDatabase db = fromDataSource.beginTransaction();
        fromDataSource.deleteSignData(db, String.valueOf(signData.getId()));
        fromDataSource.commitTransaction(db);
    }

    /** SYNC NOTIFICATION **/

    public void reportSignDocumentErrors(boolean success, List<UploadJob> uploadJobs, String id, List<DBError> errors) {

        // Moves a job with errors to the other store together with the other jobs of its sign
        // document. success true moves from work to conflict store, false back. Each other job
        // gets a translated error and is moved too, unless found in the upload queue, where it is
        // moved later when its own upload finishes. The sign data follows once all its jobs are in
        // the target store.
        DBSignData signData = getSignDataForJob(id, success);

        if(signData != null) {

            // Stays set once a job of this sign document is found in the upload queue
            boolean otherFailures = false;

            for (String jobId : signData.getJobDetailIds()) {

                if (!jobId.equalsIgnoreCase(id)) {

                    DBError error = new DBError();
                    error.setJobIdentifier(jobId);
                    error.setErrorDescription(Translator.getInstance().translate("42539", "Error in other service order within the same sign document."));
                    error.setErrorReasonType(3);
                    error.setErrorClassificationType(0);

                    // The sibling error is written to the source store so transferJobData can move
                    // it along with the job, or so it is found when that job's upload finishes.
                    WorkDataSource dataSource = success ? WorkDataSource.getInstance(parent.getContext()) : ConflictDataSource.getInstance(parent.getContext());

                    SQLiteDatabase db = dataSource.beginTransaction();
                    dataSource.insertError(db, error);
                    dataSource.commitTransaction(db);

                    // A null queue, as from onSignFailed, means no job is still waiting, so every
                    // sibling is moved now.
                    if(uploadJobs != null) {

                        for (UploadJob job : uploadJobs) {

                            if (job.job.getJobDetailId().equalsIgnoreCase(jobId)) {
                                otherFailures = true;
                                break;
                            }
                        }
                    }

                    if(!otherFailures) {
                        List<DBError> otherErrors = new ArrayList<>();
                        otherErrors.add(error);

                        transferJobData(jobId, otherErrors, success);
                    }
                }
            }

            transferJobData(id, errors, success);

            // The target store is the one checked: conflict store for success, work store
            // otherwise.
            WorkDataSource dataSource = success ? ConflictDataSource.getInstance(parent.getContext()) : WorkDataSource.getInstance(parent.getContext());

            boolean allExistingErrors = true;

            for (String jobId : signData.getJobDetailIds()) {

                DBJob job = dataSource.findJob(jobId);

                if(job == null)
                    allExistingErrors = false;
            }

            // The sign data moves only when every job it covers is already in the target, keeping
            // it next to all of its jobs.
            if(allExistingErrors)
                transferSignData(signData, success);
        }
        else
            transferJobData(id, errors, success);
    }

    /**
     * Moves a job with its errors, configuration header, lines, documents, account and contacts
     * from the source to the target store, using one transaction per store. Nothing happens when
     * the target already has the job. Shared rows are copied only when missing in the target and
     * deleted from the source only when no other job there uses them; an emptied source store has
     * its tables rebuilt.
     */
    private void transferJobData(String jobId, List<DBError> errors, boolean success) {

        WorkDataSource fromDataSource = success ? WorkDataSource.getInstance(parent.getContext()) : ConflictDataSource.getInstance(parent.getContext());
        WorkDataSource targetDataSource = success ? ConflictDataSource.getInstance(parent.getContext()) : WorkDataSource.getInstance(parent.getContext());

        DBJob existingJob = targetDataSource.findJob(jobId);

        if(existingJob == null) {

            // Both transactions stay open until every row is copied and deleted, so neither store
            // commits a half-moved job.
            SQLiteDatabase targetDB = targetDataSource.beginTransaction();

            SQLiteDatabase db = fromDataSource.beginTransaction();
            DBJob job = fromDataSource.findJob(jobId);
            targetDataSource.replaceJob(targetDB, job);

            // Moving back to the work store takes the errors from the conflict store and deletes
            // them without inserting them; moving to conflicts inserts the errors passed in and
            // records a conflict timing event.
            if(!success)
                errors = fromDataSource.getErrorsByJob(jobId);
            else
                GATracker.trackTiming("ToDoList", "ConflictOccurred", null, 0L);

            if(errors != null) {

                for (DBError error : errors) {

                    // Deleted first: the insert gives the error the target's row id.
                    fromDataSource.deleteError(db, error);

                    if (success)
                        targetDataSource.insertError(targetDB, error);
                }
            }

            if(job.getConfigurationHeaderId() != null) {

                DBConfigurationHeader configurationHeader = fromDataSource.findConfigurationHeader(job.getConfigurationHeaderId());

                if(configurationHeader != null) {

                    targetDataSource.replaceConfigurationHeader(targetDB, configurationHeader);

                    // Another job in the source still using the header keeps it there.
                    DBJob otherJobAtConfigurationHeader = fromDataSource.getOtherJobByConfiguration(jobId, job.getConfigurationHeaderId());

                    if (otherJobAtConfigurationHeader == null)
                        fromDataSource.deleteConfigurationHeader(db, configurationHeader.getId());
                }
            }

            List<DBJobLine> jobLines = fromDataSource.getJobLines(jobId, false);

            for(DBJobLine jobLine : jobLines) {

                targetDataSource.insertJobLine(targetDB, jobLine);
                fromDataSource.deleteJobLine(db, jobLine.getId());
            }

            // Documents come from getDocumentsToBeUploaded, which takes no job id, so every
            // document pending in the source store is moved.
            List<DBImageDocument> imageDocuments = fromDataSource.getDocumentsToBeUploaded();

            for(DBImageDocument document : imageDocuments) {

                targetDataSource.insertDocument(targetDB, document);
                fromDataSource.deleteDocument(db, String.valueOf(document.getId()));
            }

            // The account and its main contact are copied only when the target lacks the account;
            // the source account is deleted once no other source job refers to it.
            if (job.getAccountID() != null) {

                DBAccount targetAccount = targetDataSource.getAccount(job.getAccountID());

                if(targetAccount == null) {

                    DBAccount fromAccount = fromDataSource.getAccount(job.getAccountID());

                    if(fromAccount != null)
                        targetDataSource.replaceAccountRecord(targetDB, fromAccount);

                    if(fromAccount != null && fromAccount.getContactId() != null) {

                        DBContact existingAccountContact = targetDataSource.findContact(fromAccount.getContactId());

                        if(existingAccountContact == null) {

                            DBContact fromAccountContact = fromDataSource.findContact(fromAccount.getContactId());

                            if(fromAccountContact != null)
                                targetDataSource.replaceContactRecord(targetDB, fromAccountContact);
                        }

                        deleteOrphanedContact(jobId, fromDataSource, db, fromAccount.getContactId());
                    }
                }

                DBJob otherJobAtAccount = fromDataSource.getOtherJobByAccount(jobId, job.getAccountID());

                if (otherJobAtAccount == null)
                    fromDataSource.deleteAccount(db, job.getAccountID());
            }

            if (job.getContactID() != null) {

                DBContact existingContact = targetDataSource.findContact(job.getContactID());

                if(existingContact == null) {

                    DBContact fromContact = fromDataSource.findContact(job.getContactID());

                    if(fromContact != null)
                        targetDataSource.replaceContactRecord(targetDB, fromContact);
                }

                deleteOrphanedContact(jobId, fromDataSource, db, job.getContactID());
            }

            // The job row is deleted last, after the lookups that skip it by id.
            fromDataSource.deleteJob(db, jobId);

            // The source commits before the target; both transactions were opened above.
            fromDataSource.commitTransaction(db);
            targetDataSource.commitTransaction(targetDB);

            // An empty or null job list after the move triggers recreateTables on the source
            // store.
            List<DBJob> otherJobs = fromDataSource.getAllJobs();

            if(otherJobs == null || otherJobs.size() == 0) {
                fromDataSource.recreateTables();
            }
        }
    }

    /**
     * Deletes a contact from the given store only when getOtherJobByContact finds no other job
     * using it and findAccount finds no account for the contact id; runs inside the caller's
     * transaction.
     */
    private void deleteOrphanedContact(String jobId, WorkDataSource dataSource, SQLiteDatabase db, String contactId) {

        DBJob otherJobAtContact = dataSource.getOtherJobByContact(jobId, contactId);
        DBAccount accountAtContact = dataSource.findAccount(contactId);

        if (otherJobAtContact == null && accountAtContact == null) {

            dataSource.deleteContact(db, contactId);
        }
    }

    /**
     * Saves a service slip document built from the last image of a group; onDocumentSaved then
     * uploads the collected attachments to it and onUploadSucceeded links it to the service
     * activity. The repository is created once and reused.
     */
    private void createServiceSlipDocument(DBImageDocument document) {

        if(documentRepository == null)
            documentRepository = new DocumentRepository(parent, this);

        // Remembered here because the link is made only after the last attachment, when the image
        // is no longer at hand.
        serviceActivityId = document.getServiceActivityId();

        Document parentDocument = new Document();
        parentDocument.setType(parent.getSettings().getDocumentTypeServiceSlip());
        parentDocument.setBody(document.getBody());
        parentDocument.setSubject(document.getSubject());
        parentDocument.setAssociateID(document.getAccountId());
        parentDocument.setSecurityLevel(10);
        parentDocument.setSMSConfigurationID(document.getConfigurationId());

        documentRepository.saveDocument(parentDocument);
    }

    /**
     * Rolls back any open work transaction and sends a translated rights warning to whichever
     * callback interfaces the parent implements, both when it implements both.
     */
    private void onInsufficientRights() {

        if (database != null) {
            WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
            dataSource.rollbackTransaction(database);
        }

        String message = String.format("%s %s", Translator.getInstance().translate("41030", "You have insufficient rights in Exact Synergy Enterprise to use the Exact Field Service app."), Translator.getInstance().translate("37863", "Please contact your system administrator for further help."));

        if (parent instanceof ISyncWorkCallback)
            ((ISyncWorkCallback) parent).onSyncWorkWarning(message);

        if (parent instanceof ISyncMasterDataCallback)
            ((ISyncMasterDataCallback) parent).onSyncMasterDataWarning(message);
    }

    /**
     * Same rollback and delivery as onInsufficientRights, with the message asking for offline use
     * to be enabled on the server.
     */
    private void onFieldServiceQNotEnabled() {

        if (database != null) {
            WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
            dataSource.rollbackTransaction(database);
        }

        String message = String.format("%s %s", Translator.getInstance().translate("42498", "Your administrator has to enable the use of the Field Service Q app in the mobile settings in Exact Synergy Enterprise."), Translator.getInstance().translate("37863", "Please contact your system administrator for further help."));

        if (parent instanceof ISyncWorkCallback)
            ((ISyncWorkCallback) parent).onSyncWorkWarning(message);

        if (parent instanceof ISyncMasterDataCallback)
            ((ISyncMasterDataCallback) parent).onSyncMasterDataWarning(message);
    }

    /**
     * Reached from user info or server info errors; rolls back any open work transaction and warns
     * the parent through each callback interface it implements.
     */
    private void onNoInternetConnection() {

        if (database != null) {
            WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
            dataSource.rollbackTransaction(database);
        }

        if (parent instanceof ISyncWorkCallback)
            ((ISyncWorkCallback) parent).onSyncWorkWarning(Translator.getInstance().translate("42072", "You don't have an internet connection."));

        if (parent instanceof ISyncMasterDataCallback)
            ((ISyncMasterDataCallback) parent).onSyncMasterDataWarning(Translator.getInstance().translate("42072", "You don't have an internet connection."));

    }

    /**
     * Lets a recreated parent reattach to the last request: addListenerIfPending adds the listener
     * if a request with that class and cache key is still running, and otherwise the listener's
     * onRequestNotFound reads the result from the cache.
     */
    public void resumePendingRequest() {

        if (pendingRequest != null)
            spiceManager.addListenerIfPending(pendingRequest.requestClass, pendingRequest.tag, pendingRequest.listener);
    }

	/** DOCUMENT UPLOAD **/

	private void syncNextDocument() {

        // Starts the image phase: documents still to be uploaded are reloaded, the index reset,
        // the listener given the total, and the first image uploaded tagged "document"; with none
        // left it goes to app logs.
        WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());

		documentsToUpload = dataSource.getDocumentsToBeUploaded();
		documentIndex = 0;

		if (documentIndex >= documentsToUpload.size()) {
			syncNextBacoAppLog();
		}
		else {

            workMessageListener.onSyncWorkTotal(documentsToUpload.size());

            DBImageDocument document = documentsToUpload.get(documentIndex);
            binaryDataRepository = new BinaryDataRepository(this, parent);
            binaryDataRepository.setIdentifier("document");
            binaryDataRepository.upload(document.getImage());
		}
	}

	/**
	 * Advances to the next image after one finished, either its own attachment record or its
	 * service slip link, and uploads it with the existing repository; past the end it moves to app
	 * logs.
	 */
	private void afterDocumentUpload() {

		// The index advances only when there were documents, so an empty list goes straight to app
		// logs.
		if (documentsToUpload != null && documentsToUpload.size() != 0) {
            workMessageListener.onSyncWorkFinished();
			documentIndex++;
		}

		if (documentIndex >= documentsToUpload.size()) {
			syncNextBacoAppLog();
		}
		else {

			DBImageDocument document = documentsToUpload.get(documentIndex);

            binaryDataRepository.setIdentifier("document");
            binaryDataRepository.upload(document.getImage());
		}
	}

	/**
	 * The service slip link was created, which completes the current image group.
	 */
	@Override
	public void onDocumentCreated() {
		afterDocumentUpload();
	}

	@Override
	public void onCreateError(String message) {
		onWorkSyncFailed(message);
	}

	/**
	 * Keeps the saved slip's id and uploads its first attachment; the rest follow in
	 * onUploadSucceeded. The attachment lists must hold at least one entry, as uploadLocalItem
	 * ensures before creating the slip.
	 */
	@Override
	public void onDocumentSaved(Document document) {

		documentId = document.getID();

		if (attachmentDocumentIds.size() > 0) {

			String attachmentDocumentId = attachmentDocumentIds.get(0);
			String filename = attachmentFileNames.get(0);

			if (attachmentDocumentId != null) {
				attachmentRepository = new AttachmentRepository(parent, this);
				attachmentRepository.uploadAttachment(attachmentDocumentId, documentId, filename, false);
			}
		}
	}

	@Override
	public void onSaveError(String message) {
		onWorkSyncFailed(message);
	}

	/**
	 * Drops the uploaded attachment from both lists and uploads the next; once both are empty the
	 * slip is linked to its service activity, whose callback onDocumentCreated continues with the
	 * next image.
	 */
	@Override
	public void onUploadSucceeded(AttachmentListItemData data) {

		attachmentDocumentIds.remove(0);
		attachmentFileNames.remove(0);

		if (attachmentDocumentIds.size() > 0) {

			String attachmentDocumentId = attachmentDocumentIds.get(0);
			String filename = attachmentFileNames.get(0);

			if (attachmentDocumentId != null) {
				attachmentRepository = new AttachmentRepository(parent, this);
				attachmentRepository.uploadAttachment(attachmentDocumentId, documentId, filename, false);
			}
		}
		else
			documentRepository.createServiceActivityDocumentLink(serviceActivityId, documentId);
	}

	@Override
	public void onUploadError(String message) {
		onWorkSyncFailed(message);
	}

	/** BACO APPLOGS **/

	private void syncNextBacoAppLog() {

        // Starts the app log phase: entries are reloaded from the work store and the first is
        // sent; with none left the listener is set idle and the to-do list download begins.
        WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());

		bacoAppLogEntries = dataSource.getBacoApplogEntries();

		if (bacoAppLogEntries != null && bacoAppLogEntries.size() != 0) {

            workMessageListener.onSyncWorkTotal(bacoAppLogEntries.size());

            DBBacoApplogEntry entry = bacoAppLogEntries.get(0);
			bacoAppLogRepository = new BacoAppLogRepository(parent, this);
			bacoAppLogRepository.sendLogEntity(entry.getEntryType(), entry.getId(), true);
		}
		else {
            workMessageListener.onSyncWorkIdle();
            requestToDoList();
        }
	}

	/**
	 * Removes the sent entry after notifying the listener through onSyncWorkCancelled, then sends
	 * the next, or requests the to-do list when none remain.
	 */
	private void afterBacoAppLog() {

		if (bacoAppLogEntries != null && bacoAppLogEntries.size() != 0) {
            workMessageListener.onSyncWorkCancelled();
			bacoAppLogEntries.remove(0);
		}

		if (bacoAppLogEntries != null && bacoAppLogEntries.size() != 0) {

			DBBacoApplogEntry entry = bacoAppLogEntries.get(0);
			bacoAppLogRepository = new BacoAppLogRepository(parent, this);
			bacoAppLogRepository.sendLogEntity(entry.getEntryType(), entry.getId(), true);
		}
		else {
            workMessageListener.onSyncWorkIdle();
            requestToDoList();
        }
	}

	@Override
	public void onLogCompleted() {
		afterBacoAppLog();
	}

	@Override
	public void onLogError(String message) {
		onWorkSyncFailed(message);
	}

	/** ACCOUNT **/

	@Override
	public void onAccountReceived(Account account) {

        // Stores the account in the shared retrieval transaction, marks the account step done and
        // keeps its main contact id for the following contact step. The job comes from
        // currentRetrievalJobId because the callback does not carry it.
        WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());

        dataSource.replaceAccount(database, account);

        RetrievingJob retrievingJob = retrievingJobs.get(currentRetrievalJobId);
        retrievingJob.accountLoaded = true;
        retrievingJob.mainContactId = account.get_mainContactId();

        finishRetrievalStep(currentRetrievalJobId, retrievingJob);
	}

	@Override
	public void onAccountError(String message) {
		onWorkSyncFailed(message);
	}

	/** CONTACT **/

	@Override
	public void onContactReceived(Contact contact) {

        // One handler serves both contact steps: the first unfinished flag wins, so the account
        // main contact must be requested before the job contact, as continueRetrieval does.
        WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());

        dataSource.replaceContact(database, contact);

        RetrievingJob retrievingJob = retrievingJobs.get(currentRetrievalJobId);

        if (!retrievingJob.contactLoaded)
            retrievingJob.contactLoaded = true;
        else if (!retrievingJob.jobContactLoaded)
            retrievingJob.jobContactLoaded = true;

        finishRetrievalStep(currentRetrievalJobId, retrievingJob);
	}

	@Override
	public void onContactError(String message) {
		onWorkSyncFailed(message);
	}

    /**
     * Removes the division just saved and requests the next one, or tells the parent the warehouse
     * lists are loaded. List.remove removes only the first occurrence of the code.
     */
    private void syncNextWarehouseList(String division) {

        if(!Utilities.isNullOrEmpty(division) && warehouseCodes.contains(division))
            warehouseCodes.remove(division);

        if (warehouseCodes.size() > 0)
            requestWarehouseList(warehouseCodes.get(0));
        else if(parent instanceof IWarehouseListCallback)
            ((IWarehouseListCallback)parent).onWarehouseListLoaded();
    }

    /**
     * Rebuilds the warehouse table, queues every division used by stored jobs and starts with the
     * first; null means no division has finished yet.
     */
    public void prepareWarehouseLoad() {

        MasterDataSource dataSource = MasterDataSource.getInstance(parent.getContext());
        dataSource.recreateWarehouseTable();

        List<String> divisions = loadUsedDivisions();

        for (String d : divisions)
			warehouseCodes.add(d);

        syncNextWarehouseList(null);
    }

    /**
     * Rebuilds the master data division table from the divisions the work store reports as used
     * and returns the same list.
     */
    private List<String> loadUsedDivisions() {

		WorkDataSource workDataSource = WorkDataSource.getInstance(parent.getContext());
		MasterDataSource masterDataSource = MasterDataSource.getInstance(parent.getContext());

        masterDataSource.recreateDivisionTable();
        List<String> divisions = workDataSource.getUsedDivisions();
        masterDataSource.saveDivisions(divisions);

        return divisions;
	}

	/**
	 * Copies every stored warehouse into a Warehouse model with code, description, division,
	 * download flag and item count; an empty table gives an empty list.
	 */
	public List<Warehouse> getAllWarehouses() {

		List<Warehouse> list = new ArrayList<>();
		List<DBWarehouse> items = MasterDataSource.getInstance(parent.getContext()).getAllWarehouses();

		for (DBWarehouse wh : items) {

			Warehouse item = new Warehouse();
			item.setCode(wh.getCode());
			item.setDescription(wh.getDescription());
			item.setDivision(wh.getDivision());
			item.setDownloaded(wh.isDownloaded());
			item.setItemCount(wh.getItemCount());

			list.add(item);
		}

		return list;
	}

    /**
     * Converts downloaded master data, grouped by key, into selection items while keeping group
     * order. Types 2 and 3 get translated captions, type 1 keeps its stored caption and other
     * types get none; codes, counts and download dates are copied.
     */
    public LinkedHashMap<String, List<MasterDataSelectionItem>> getDownloadedItems() {

        LinkedHashMap<String, List<DBMasterDataDownloaded>> items = MasterDataSource.getInstance(parent.getContext()).getDownloadedMasterData();
        LinkedHashMap<String, List<MasterDataSelectionItem>> returnValue = new LinkedHashMap<>();

        for(Map.Entry<String, List<DBMasterDataDownloaded>> entry : items.entrySet()) {

            List<MasterDataSelectionItem> list = new ArrayList<>();

            for(DBMasterDataDownloaded dbItem : entry.getValue()) {

                MasterDataSelectionItem item = new MasterDataSelectionItem();
                int type = dbItem.getItemType();

                if(type == 2)
                    item.setCaption(Translator.getInstance().translate("42068", "Hour items"));
                else if(type == 3)
                    item.setCaption(Translator.getInstance().translate("41992", "Problems and Solutions"));
                else if(type == 1)
                    item.setCaption(dbItem.getCaption());

                item.setItemType(type);
                item.setParentCode(dbItem.getParentCode());
                item.setCode(dbItem.getCode());
                item.setCount(dbItem.getCount());
                item.setDateDownloaded(dbItem.getDownloadedDate());

                list.add(item);
            }

            returnValue.put(entry.getKey(), list);
        }

        return returnValue;
    }

    /** PENDING REQUEST LISTENERS **/

    private UpdateSignDataListener getUpdateSignDataListener() {

        // Each listener getter creates its listener once, so the same instance is passed to
        // execute and stored in pendingRequest, and a reattached request reaches the same object.
        if (updateSignDataListener == null)
            updateSignDataListener = new UpdateSignDataListener();

        return updateSignDataListener;
    }

	private UpdateDocumentAttachmentListener getUpdateDocumentAttachmentListener() {

		if (updateDocumentAttachmentListener == null)
			updateDocumentAttachmentListener = new UpdateDocumentAttachmentListener();

		return updateDocumentAttachmentListener;
	}

    private ToDoListListener getToDoListListener() {

        if (toDoListListener == null)
            toDoListListener = new ToDoListListener();

        return toDoListListener;
    }

    private MainCardListener getMainCardListener() {

        if (mainCardListener == null)
            mainCardListener = new MainCardListener();

        return mainCardListener;
    }

    private FreeFieldsListener getFreeFieldsListener() {

        if (freeFieldsListener == null)
            freeFieldsListener = new FreeFieldsListener();

        return freeFieldsListener;
    }

    private JobLineListener getJobLineListener() {

        if (jobLineListener == null)
            jobLineListener = new JobLineListener();

        return jobLineListener;
    }

    private ProblemSolutionListener getProblemSolutionListener() {

        if (problemSolutionListener == null)
            problemSolutionListener = new ProblemSolutionListener();

        return problemSolutionListener;
    }

    private UpdateJobLineListener getUpdateJobLineListener() {

        if (updateJobLineListener == null)
            updateJobLineListener = new UpdateJobLineListener();

        return updateJobLineListener;
    }

    private WarehouseListListener getWarehouseListListener() {

        if (warehouseListListener == null)
            warehouseListListener = new WarehouseListListener();

        return warehouseListListener;
    }

    private FreeFieldDescriptionsListener getFreeFieldDescriptionsListener() {

        if (freeFieldDescriptionsListener == null)
            freeFieldDescriptionsListener = new FreeFieldDescriptionsListener();

        return freeFieldDescriptionsListener;
    }

    private MaterialItemsListener getMaterialItemsListener() {

        if (materialItemsListener == null)
            materialItemsListener = new MaterialItemsListener();

        return materialItemsListener;
    }

    private HourItemsListener getHourItemsListener() {

        if (hourItemsListener == null)
            hourItemsListener = new HourItemsListener();

        return hourItemsListener;
    }

    private ProblemListListener getProblemListListener() {

        if (problemListListener == null)
            problemListListener = new ProblemListListener();

        return problemListListener;
    }

    private SolutionListListener getSolutionListListener() {

        if (solutionListListener == null)
            solutionListListener = new SolutionListListener();

        return solutionListListener;
    }

    private SerialNumbersListener getSerialNumbersListener() {

        if (serialNumbersListener == null)
            serialNumbersListener = new SerialNumbersListener();

        return serialNumbersListener;
    }

    private RealizeListener getRealizeListener() {

        if (realizeListener == null)
            realizeListener = new RealizeListener();

        return realizeListener;
    }

    private ServiceActivityListener getServiceActivityListener() {

        if (serviceActivityListener == null)
            serviceActivityListener = new ServiceActivityListener();

        return serviceActivityListener;
    }

    private UpdateConfigurationHeaderListener getUpdateConfigurationHeaderListener() {

        if (updateConfigurationHeaderListener == null)
            updateConfigurationHeaderListener = new UpdateConfigurationHeaderListener();

        return updateConfigurationHeaderListener;
    }

    /**
     * Handles the single-attachment upload of one image; on success the local document is deleted
     * and the next image started.
     */
    private final class UpdateDocumentAttachmentListener implements PendingRequestListener<DocumentAttachmentData> {

        /**
         * An error message in the response fails the whole work sync; a null response or one
         * without a message counts as success.
         */
        public void handleAttachmentResult(DocumentAttachmentData response) {

            if(response != null && response.getErrorMessage() != null && !response.getErrorMessage().isEmpty())
                onWorkSyncFailed(response.getErrorMessage());
            else {

                workMessageListener.onSyncWorkFinished();

                // The local row id comes from the pending request arguments because the response
                // does not carry it.
                String documentId = pendingRequest.arguments[0];
                WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());

                SQLiteDatabase db = dataSource.beginTransaction();
                dataSource.deleteDocument(db, documentId);
                dataSource.commitTransaction(db);

                afterDocumentUpload();
            }
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onWorkSyncFailed(spiceException.getMessage());
		}

		@Override
		public void onRequestNotFound() {
			// Called when addListenerIfPending finds no running request; the result is read from
			// the cache under the same key, as in every listener here.
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(DocumentAttachmentData documentAttachmentData) {
			handleAttachmentResult(documentAttachmentData);
		}
	}

    /**
     * Handles the sign request response: errors go to onSignFailed, success deletes the local sign
     * data and continues with the next signature.
     */
    private final class UpdateSignDataListener implements PendingRequestListener<ResultData> {

        public void handleSignResult(ResultData result) {

            if(result != null && result.getErrorMessage() != null && !result.getErrorMessage().isEmpty())
                onSignFailed(result.getErrorMessage());
            else {

                workMessageListener.onSyncWorkStarted();

                // The sign id stored as argument identifies the local row to delete.
                String signId = pendingRequest.arguments[0];
                WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());

                SQLiteDatabase db = dataSource.beginTransaction();
                dataSource.deleteSignData(db, signId);
                dataSource.commitTransaction(db);

                afterSignDocument();
            }
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onSignFailed(spiceException.getMessage());
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(ResultData resultData) {
			handleSignResult(resultData);
		}
	}

    /**
     * Handles the downloaded to-do list, which replaces the local work store and starts job
     * retrieval.
     */
    private final class ToDoListListener implements PendingRequestListener<ToDoListData> {

        /**
         * A null response reports a connection error and an error message reports that message.
         * Otherwise the work tables are rebuilt, a transaction is opened into the shared database
         * field, each job not already a conflict is inserted and queued for retrieval, the
         * listener gets the resulting to-do items, and retrieval starts.
         */
        public void handleToDoList(ToDoListData result) {

            if (result == null)
                onWorkSyncFailed(Translator.getInstance().translate("36314", "Connection error."));
            else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty())
                onWorkSyncFailed(result.getErrorMessage());
            else {

				WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
                // The upload phases ran before, so rebuilding the work tables here drops only data
                // that was already sent or moved to the conflict store.
                dataSource.recreateTables();

                ConflictDataSource conflictDataSource = ConflictDataSource.getInstance(parent.getContext());

                // The conflict tables are rebuilt only when missing, so existing conflicts
                // survive.
                if(!conflictDataSource.hasErrorTable())
                    conflictDataSource.recreateTables();

                // This transaction stays open through every retrieval callback until
                // finishRetrievalStep commits it or a failure rolls it back.
                database = dataSource.beginTransaction();

                List<DBJob> conflictJobs = ConflictDataSource.getInstance(parent.getContext()).getAllJobs();

                for (ToDoListItemData order : result) {

                    boolean plannedAsConflict = false;

                    // Job ids are compared case-insensitively; a job still in the conflict store
                    // is neither inserted nor retrieved.
                    for (DBJob job : conflictJobs) {

                        if (job.getJobDetailId().equalsIgnoreCase(order.getJobDetailID())) {
                            plannedAsConflict = true;
                            break;
                        }
                    }

                    if(!plannedAsConflict) {
                        dataSource.insertToDoJob(database, order);
                        retrievingJobs.put(order.getJobDetailID(), new RetrievingJob());
                    }
                }

                if(workMessageListener != null) {
                    // Building to-do items requires the parent to be a BaseDialogFragment whose
                    // application is an FSBaseApplication.
                    FSBaseApplication application = ((FSBaseApplication)((BaseDialogFragment)parent).getMainActivity().getApplication());
                    List<ToDoItem> items = SyncHelper.toToDoItems(dataSource.getAllJobs(), dataSource, application);

                    workMessageListener.onToDoItemsSynced(items);
                }

                // Null arguments make finishRetrievalStep skip the per-job branch and start the
                // first queued job, or commit at once when none were queued.
                finishRetrievalStep(null, null);
            }
        }

		@Override
		public void onRequestFailure(SpiceException exception) {
			onWorkSyncFailed(exception.getMessage());
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(ToDoListData result) {
			handleToDoList(result);
		}
	}

    /**
     * Stores the main card in the shared transaction, marks the step done and keeps the
     * configuration header id for the free field step; the job id comes from the response.
     */
    private final class MainCardListener implements PendingRequestListener<MainCardData> {

        public void handleMainCard(MainCardData result) {

            if (result == null)
                onWorkSyncFailed(Translator.getInstance().translate("36314", "Connection error."));
            else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty())
                onWorkSyncFailed(result.getErrorMessage());
            else {

				WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
                dataSource.updateJobFromMainCardData(database, result.getJobDetailID(), result);

                // The map entry must exist, since the main card is only requested for queued jobs.
                RetrievingJob retrievingJob = retrievingJobs.get(result.getJobDetailID());

                retrievingJob.mainCardLoaded = true;
                retrievingJob.configurationHeaderId = result.getConfigurationHeaderID();

                finishRetrievalStep(result.getJobDetailID(), retrievingJob);
            }
        }

		@Override
		public void onRequestFailure(SpiceException exception) {
			onWorkSyncFailed(exception.getMessage());
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(MainCardData mainCardData) {
			handleMainCard(mainCardData);
		}
	}

    /**
     * Stores free fields in the shared transaction and marks the step done for the job set through
     * setJobDetailId; a null response fails the sync.
     */
    private final class FreeFieldsListener implements PendingRequestListener<FreeFieldData> {

        /**
         * Set by requestFreeFields just before execute, since the request itself is keyed by
         * configuration header id.
         */
        private String jobDetailId;

        public void handleFreeFields(FreeFieldData result) {

            if (result == null)
                onWorkSyncFailed(Translator.getInstance().translate("36314", "Connection error."));
            else {

				WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
                dataSource.replaceFreeField(database, result);

                RetrievingJob retrievingJob = retrievingJobs.get(jobDetailId);
                retrievingJob.freeFieldsLoaded = true;

                finishRetrievalStep(jobDetailId, retrievingJob);
            }
        }

        void setJobDetailId(String jobDetailId) {
            this.jobDetailId = jobDetailId;
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onWorkSyncFailed(spiceException.getMessage());
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(FreeFieldData freeFieldData) {
			handleFreeFields(freeFieldData);
		}
	}

    /**
     * Serves both main lines and job lines: the second argument, "1" or "0", chooses the flag to
     * set after inserting the lines in the shared transaction.
     */
    private final class JobLineListener implements PendingRequestListener<JobLinesData> {

        public void handleJobLines(JobLinesData result) {

            if (result == null)
                onWorkSyncFailed(Translator.getInstance().translate("36314", "Connection error."));
            else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty())
                onWorkSyncFailed(result.getErrorMessage());
            else {

                String jobDetailId = pendingRequest.arguments[0];
                boolean isMainLine = "1".equals(pendingRequest.arguments[1]);

				WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
                dataSource.insertJobLines(database, result, isMainLine);

                RetrievingJob retrievingJob = retrievingJobs.get(jobDetailId);

                // With no map entry the lines are still saved and finishRetrievalStep treats the
                // job as finished.
                if (retrievingJob != null) {

                    if (isMainLine)
                        retrievingJob.mainLinesLoaded = true;
                    else
                        retrievingJob.jobLinesLoaded = true;
                }

                finishRetrievalStep(jobDetailId, retrievingJob);
            }
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onWorkSyncFailed(spiceException.getMessage());
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(JobLinesData jobLines) {
			handleJobLines(jobLines);
		}
	}

    /**
     * Orders job lines by entry type using the entry type's compareTo; used to derive the line
     * number shown in an upload error.
     */
    private class LineComparerEntryType implements Comparator<DBJobLine> {

        public int compareEntryType(DBJobLine line1, DBJobLine line2) {
            return line1.getEntryType().compareTo(line2.getEntryType());
        }

		@Override
		public int compare(DBJobLine line1, DBJobLine line2) {
			return compareEntryType(line1, line2);
		}
	}

    /**
     * Handles the response to one uploaded job line: an error message is stored as a line error,
     * otherwise the local line is updated or deleted; either way the line leaves the queue and
     * uploading continues.
     */
    private final class UpdateJobLineListener implements PendingRequestListener<JobLineData> {

        public void handleJobLineUpdate(JobLineData result) {

            WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());

            // A line-level error does not stop the sync; the job is moved to the conflict store
            // when its upload finishes.
            if (result != null && result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {

                SQLiteDatabase db = dataSource.beginTransaction();

                UploadJob uploadJob = uploadJobs.get(0);

                DBError error = new DBError();
                error.setJobIdentifier(uploadJob.job.getJobDetailId());
                error.setJobLineIdentifier(uploadJob.lines.get(0).getId());

                //Calculate the line number based on the list of lines sorted by entryType
                int lineNumber = 0;

                // The line number is the 1-based position after a stable sort by entry type; for
                // sorted lines A, B, C a failure on B gives 2, and a line not found gives the list
                // size.
                List<DBJobLine> jobLineList = dataSource.getJobLines(uploadJob.job.getJobDetailId(), true);
                Collections.sort(jobLineList, new LineComparerEntryType());

                for(DBJobLine l : jobLineList) {

                    lineNumber++;

                    if (l.getId().equalsIgnoreCase(uploadJob.lines.get(0).getId())) {
                        break;
                    }
                }

                error.setJobLineNumber(lineNumber);

                error.setErrorDescription(result.getErrorMessage());
                error.setErrorReasonType(1);
                error.setErrorClassificationType(2);

                dataSource.insertError(db, error);
                dataSource.commitTransaction(db);

                // The line leaves the queue after the error too; when no lines remain, linesSynced
                // lets uploadNextJob go on to the next step.
                uploadJob.lines.remove(0);

                if (uploadJob.lines.size() == 0) {

                    workMessageListener.onSyncWorkNotice(lastUploadJobId);
                    uploadJob.linesSynced = true;
                }

                uploadNextJob();
            }
            else {

                workMessageListener.onSyncWorkMessage(lastUploadJobId);

                String jobLineId = pendingRequest.arguments[0];
                // Offline action "3" (the DeleteLine_ request) removes the local line; other
                // actions overwrite it with the returned data when present.
                boolean deleted = pendingRequest.arguments[1].equalsIgnoreCase("3");

                SQLiteDatabase db = dataSource.beginTransaction();

                if (deleted) {
                    JobLine jobLine = new JobLine();
                    jobLine.setId(jobLineId);

                    dataSource.deleteJobLineOf(db, jobLine);
                }
                else if (result != null) {
                    dataSource.updateJobLine(db, result, jobLineId);
                }

                dataSource.commitTransaction(db);

                UploadJob uploadJob = uploadJobs.get(0);
                uploadJob.lines.remove(0);

                if (uploadJob.lines.size() == 0) {

                    workMessageListener.onSyncWorkNotice(lastUploadJobId);
                    uploadJob.linesSynced = true;
                }

                uploadNextJob();
            }
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onWorkSyncFailed(spiceException.getMessage());
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(JobLineData jobLine) {
			handleJobLineUpdate(jobLine);
		}
	}

    /**
     * Stores the problem solution in the shared transaction for the job named in the request
     * arguments and marks the last retrieval step done.
     */
    private final class ProblemSolutionListener implements PendingRequestListener<ProblemSolutionData> {

        public void handleProblemSolution(ProblemSolutionData result) {

            if (result == null)
                onWorkSyncFailed(Translator.getInstance().translate("36314", "Connection error."));
            else {

                String jobDetailId = pendingRequest.arguments[0];

				WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
                dataSource.updateProblemSolution(database, jobDetailId, result);

                RetrievingJob retrievingJob = retrievingJobs.get(jobDetailId);
                retrievingJob.problemSolutionLoaded = true;

                finishRetrievalStep(jobDetailId, retrievingJob);
            }
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onWorkSyncFailed(spiceException.getMessage());
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(ProblemSolutionData problemSolutionData) {
			handleProblemSolution(problemSolutionData);
		}
	}

    /**
     * Handles the configuration header upload. A null response or a request failure stores an
     * error for the job, while any non-null response counts as success; in all cases the step is
     * marked done and uploading continues.
     */
    private final class UpdateConfigurationHeaderListener implements PendingRequestListener<FreeFieldData> {

        public void handleConfigurationHeader(FreeFieldData result) {

            if (result == null) {

                WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
                SQLiteDatabase db = dataSource.beginTransaction();

                UploadJob uploadJob = uploadJobs.get(0);

                DBError error = new DBError();
                error.setJobIdentifier(uploadJob.job.getJobDetailId());

                error.setErrorDescription(Translator.getInstance().translate("36314", "Connection error."));
                error.setErrorReasonType(2);
                error.setErrorClassificationType(3);

                dataSource.insertError(db, error);
                dataSource.commitTransaction(db);

                // The step is done with its error; the job then moves to the conflict store.
                uploadJob.configurationSynced = true;
                uploadNextJob();
            }
            else {

                UploadJob uploadJob = uploadJobs.get(0);
                uploadJob.configurationSynced = true;

                workMessageListener.onSyncWorkNotice(lastUploadJobId);
                uploadNextJob();
            }
        }

		/**
		 * A transport failure is stored as a job error instead of failing the whole sync, so the
		 * other jobs still upload.
		 */
		@Override
		public void onRequestFailure(SpiceException spiceException) {

			WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
			SQLiteDatabase db = dataSource.beginTransaction();

			UploadJob uploadJob = uploadJobs.get(0);

			DBError error = new DBError();
			error.setJobIdentifier(uploadJob.job.getJobDetailId());

			error.setErrorDescription(spiceException.getMessage());
			error.setErrorReasonType(1);
			error.setErrorClassificationType(3);

			dataSource.insertError(db, error);
			dataSource.commitTransaction(db);

			uploadJob.configurationSynced = true;
			uploadNextJob();
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(FreeFieldData freeFieldData) {
			handleConfigurationHeader(freeFieldData);
		}
	}

    /**
     * Handles the service activity upload: a null response, an error message or a request failure
     * is stored as an error for the job, and the step is marked done in every case before
     * uploading continues.
     */
    private final class ServiceActivityListener implements PendingRequestListener<ServiceActivityData> {

        public void handleServiceActivity(ServiceActivityData result) {

            if (result == null) {

                WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
                SQLiteDatabase db = dataSource.beginTransaction();

                UploadJob uploadJob = uploadJobs.get(0);

                DBError error = new DBError();
                error.setJobIdentifier(uploadJob.job.getJobDetailId());

                error.setErrorDescription(Translator.getInstance().translate("36314", "Connection error."));
                error.setErrorReasonType(1);
                error.setErrorClassificationType(4);

                dataSource.insertError(db, error);
                dataSource.commitTransaction(db);

                // The step is done with its error; the job then moves to the conflict store.
                uploadJob.serviceActivitySynced = true;
                uploadNextJob();
            }
            else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {

                WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
                SQLiteDatabase db = dataSource.beginTransaction();

                UploadJob uploadJob = uploadJobs.get(0);

                DBError error = new DBError();
                error.setJobIdentifier(uploadJob.job.getJobDetailId());

                error.setErrorDescription(result.getErrorMessage());
                error.setErrorReasonType(1);
                error.setErrorClassificationType(4);

                dataSource.insertError(db, error);
                dataSource.commitTransaction(db);

                uploadJob.serviceActivitySynced = true;
                uploadNextJob();
            }
            else {

                UploadJob uploadJob = uploadJobs.get(0);
                uploadJob.serviceActivitySynced = true;

                // The listener gets a notice only when the job has no lines left in its queue.
                if (uploadJob.lines.size() == 0 && uploadJob.serviceActivitySynced) {
                    workMessageListener.onSyncWorkNotice(lastUploadJobId);
                }

                uploadNextJob();
            }
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {

			WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
			SQLiteDatabase db = dataSource.beginTransaction();

			UploadJob uploadJob = uploadJobs.get(0);

			DBError error = new DBError();
			error.setJobIdentifier(uploadJob.job.getJobDetailId());

			error.setErrorDescription(spiceException.getMessage());
			error.setErrorReasonType(1);
			error.setErrorClassificationType(4);

			dataSource.insertError(db, error);
			dataSource.commitTransaction(db);

			uploadJob.serviceActivitySynced = true;
			uploadNextJob();
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(ServiceActivityData serviceActivityData) {
			handleServiceActivity(serviceActivityData);
		}
	}

    /**
     * Handles the realize or unrealize response: a null response, an error message or a request
     * failure is stored as an error for the job, and every outcome marks the step done and
     * continues with uploadNextJob.
     */
    private final class RealizeListener implements PendingRequestListener<ResultData> {

        public void handleRealize(ResultData result) {

            if (result == null) {

                WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
                SQLiteDatabase db = dataSource.beginTransaction();

                UploadJob uploadJob = uploadJobs.get(0);

                DBError error = new DBError();
                error.setJobIdentifier(uploadJob.job.getJobDetailId());

                error.setErrorDescription(Translator.getInstance().translate("36314", "Connection error."));
                error.setErrorReasonType(2);
                error.setErrorClassificationType(1);

                dataSource.insertError(db, error);
                dataSource.commitTransaction(db);

                // The step is done with its error; the job then moves to the conflict store.
                uploadJob.realized = true;
                uploadNextJob();
            }
            else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {

                WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
                SQLiteDatabase db = dataSource.beginTransaction();

                UploadJob uploadJob = uploadJobs.get(0);

                DBError error = new DBError();
                error.setJobIdentifier(uploadJob.job.getJobDetailId());

                error.setErrorDescription(result.getErrorMessage());
                error.setErrorReasonType(1);
                error.setErrorClassificationType(1);

                dataSource.insertError(db, error);
                dataSource.commitTransaction(db);

                uploadJob.realized = true;
                uploadNextJob();
            }
            else {

                UploadJob uploadJob = uploadJobs.get(0);
                uploadJob.realized = true;

                workMessageListener.onSyncWorkNotice(lastUploadJobId);
                uploadNextJob();
            }
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {

			WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
			SQLiteDatabase db = dataSource.beginTransaction();

			UploadJob uploadJob = uploadJobs.get(0);

			DBError error = new DBError();
			error.setJobIdentifier(uploadJob.job.getJobDetailId());

			error.setErrorDescription(spiceException.getMessage());
			error.setErrorReasonType(2);
			error.setErrorClassificationType(1);

			dataSource.insertError(db, error);
			dataSource.commitTransaction(db);

			uploadJob.realized = true;
			uploadNextJob();
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(ResultData resultData) {
			handleRealize(resultData);
		}
	}

    /**
     * Saves each division's warehouse list and continues with the next division; any error stops
     * the load and is reported only when the parent implements IWarehouseListCallback.
     */
    private final class WarehouseListListener implements PendingRequestListener<WarehouseListData> {

        public void handleWarehouseList(WarehouseListData result) {

            if (result == null) {
                if(parent instanceof IWarehouseListCallback)
                    ((IWarehouseListCallback)parent).onWarehouseListError(Translator.getInstance().translate("36314", "Connection error."));
            }
            else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()){
                if(parent instanceof IWarehouseListCallback)
                    ((IWarehouseListCallback)parent).onWarehouseListError(result.getErrorMessage());
            }
            else {

                // The division comes from the request arguments because the response is saved per
                // division.
                String division = pendingRequest.arguments[0];
                MasterDataSource.getInstance(parent.getContext()).saveWarehouses(result, division);

                syncNextWarehouseList(division);
            }
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {

			if (parent instanceof IWarehouseListCallback)
				((IWarehouseListCallback) parent).onWarehouseListError(spiceException.getMessage());
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(WarehouseListData warehouseListData) {
			handleWarehouseList(warehouseListData);
		}
	}

    /**
     * Handles the free field descriptions item: any error ends master data sync, success replaces
     * the whole free field table and advances the queue.
     */
    private final class FreeFieldDescriptionsListener implements PendingRequestListener<FreeFieldDescriptionsData> {

        public void handleFreeFieldDescriptions(FreeFieldDescriptionsData result) {

            if (result == null)
                onMasterDataFailed(Translator.getInstance().translate("36314", "Connection error."));
            else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {
                onMasterDataFailed(result.getErrorMessage());
            }
            else {

                MasterDataSource dataSource = MasterDataSource.getInstance(parent.getContext());
                dataSource.recreateFreeFieldTable();
                dataSource.saveFreeFields(result);

                syncNextMasterDataItem();
            }
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onMasterDataFailed(spiceException.getMessage());
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(FreeFieldDescriptionsData freeFieldDescriptionsData) {
			handleFreeFieldDescriptions(freeFieldDescriptionsData);
		}
	}

    /**
     * Saves material items of one division and warehouse in a transaction held in the shared
     * field, then fetches serial numbers before committing. Errors end master data sync.
     */
    private final class MaterialItemsListener implements PendingRequestListener<MaterialItemsData> {

        public void handleMaterialItems(MaterialItemsData result) {

            if (result == null)
                onMasterDataFailed(Translator.getInstance().translate("36314", "Connection error."));
            else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {
                onMasterDataFailed(result.getErrorMessage());
            }
            else {

                String parentCode = currentMasterDataItem.getParentCode();
                String code = currentMasterDataItem.getCode();

                MasterDataSource dataSource = MasterDataSource.getInstance(parent.getContext());
                // Left open for the serial number responses; syncNextSerialNumber commits it after
                // the last one.
                database = dataSource.openTransaction();

                // Rows of an earlier download are removed only for items queued as already
                // downloaded.
                if(currentMasterDataItem.isDownloaded())
                    dataSource.deleteMaterialItemRows(database, parentCode, code);

                dataSource.saveMaterialItems(database, result, parentCode, code);

                serialNumbersToRetrieve = new ArrayList<>();

                // Servers reporting version 254.2 or higher get one request per warehouse with an
                // empty item code; older ones get one per received item, so 30 items mean 30
                // requests.
                if(ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion() >= 254.2)
                    serialNumbersToRetrieve.add(new SerialNumberToRetrieve(parentCode, code));
                else {
                    for (MaterialItemData materialItemData : result)
                        serialNumbersToRetrieve.add(new SerialNumberToRetrieve(parentCode, code, materialItemData.getItemCode()));
                }

                syncNextSerialNumber();
            }
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onMasterDataFailed(spiceException.getMessage());
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(MaterialItemsData materialItemsData) {
			handleMaterialItems(materialItemsData);
		}
	}

    /**
     * Saves hour items of one division in its own transaction, replacing earlier rows for items
     * queued as downloaded, and commits before advancing the queue.
     */
    private final class HourItemsListener implements PendingRequestListener<HourItemsData> {

        public void handleHourItems(HourItemsData result) {

            if (result == null)
                onMasterDataFailed(Translator.getInstance().translate("36314", "Connection error."));
            else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {
                onMasterDataFailed(result.getErrorMessage());
            }
            else {

                MasterDataSource dataSource = MasterDataSource.getInstance(parent.getContext());
                database = dataSource.openTransaction();

                if(currentMasterDataItem.isDownloaded())
                    dataSource.deleteHourItemRows(database, currentMasterDataItem.getParentCode());

                dataSource.saveHourItems(database, result, currentMasterDataItem.getParentCode());
                dataSource.commitAndClose(database);

                syncNextMasterDataItem();
            }
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onMasterDataFailed(spiceException.getMessage());
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(HourItemsData hourItemsData) {
			handleHourItems(hourItemsData);
		}
	}

    /**
     * Replaces the division's problems and queues every received problem id for a solution
     * request; an empty list advances the queue at once.
     */
    private final class ProblemListListener implements PendingRequestListener<ProblemListData> {

        public void handleProblemList(ProblemListData result) {

            if (result == null)
                onMasterDataFailed(Translator.getInstance().translate("36314", "Connection error."));
            else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {
                onMasterDataFailed(result.getErrorMessage());
            }
            else {

                String divisionCode = pendingRequest.arguments[0];

                MasterDataSource dataSource = MasterDataSource.getInstance(parent.getContext());
                dataSource.deleteProblemsByDivision(divisionCode);
                dataSource.saveProblems(result, divisionCode);

                problemIds = new ArrayList<>();

                for(ProblemListItemData item : result)
                    problemIds.add(item.getProblemId());

                syncNextProblem();
            }
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onMasterDataFailed(spiceException.getMessage());
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(ProblemListData problemListData) {
			handleProblemList(problemListData);
		}
	}

    /**
     * Saves the solutions of the head problem, removes it and requests the next; the problem id
     * comes from the request arguments.
     */
    private final class SolutionListListener implements PendingRequestListener<SolutionListData> {

        public void handleSolutionList(SolutionListData result) {

            if (result == null)
                onMasterDataFailed(Translator.getInstance().translate("36314", "Connection error."));
            else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {
                onMasterDataFailed(result.getErrorMessage());
            }
            else {

                String problemId = pendingRequest.arguments[0];

                MasterDataSource dataSource = MasterDataSource.getInstance(parent.getContext());
                dataSource.saveSolutions(result, problemId);

                problemIds.remove(0);
                syncNextProblem();
            }
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onMasterDataFailed(spiceException.getMessage());
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(SolutionListData solutionListData) {
			handleSolutionList(solutionListData);
		}
	}

    /**
     * Writes serial numbers into the open material item transaction, deleting the warehouse's
     * earlier serial rows first, then requests the next.
     */
    private final class SerialNumbersListener implements PendingRequestListener<SerialNumberItemsData> {

        public void handleSerialNumbers(SerialNumberItemsData result) {

            if (result == null)
                onMasterDataFailed(Translator.getInstance().translate("36314", "Connection error."));
            else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {
                onMasterDataFailed(result.getErrorMessage());
            }
            else {

                MasterDataSource dataSource = MasterDataSource.getInstance(parent.getContext());
                dataSource.deleteSerialNumberRows(database, currentMasterDataItem.getParentCode(), currentMasterDataItem.getCode());
                dataSource.saveSerialNumberItems(database, result, currentMasterDataItem.getParentCode(), currentMasterDataItem.getCode());

                syncNextSerialNumber();
            }
        }

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			onMasterDataFailed(spiceException.getMessage());
		}

		@Override
		public void onRequestNotFound() {
			spiceManager.getFromCache(pendingRequest.requestClass, pendingRequest.tag, 0L, pendingRequest.listener);
		}

		@Override
		public void onRequestSuccess(SerialNumberItemsData serialNumberItemsData) {
			handleSerialNumbers(serialNumberItemsData);
		}
	}

    /**
     * Everything needed to reattach to or replay the latest request: result class and tag form the
     * RoboSpice cache key, the listener receives the result, and arguments carry ids the handler
     * needs; arguments is null for some requests.
     */
    private static class PendingRequest {
        String tag;
        PendingRequestListener listener;
        Class requestClass;
        String[] arguments;

        PendingRequest(Class requestClass, String tag, PendingRequestListener listener, String[] arguments) {

            this.requestClass = requestClass;
            this.tag = tag;
            this.listener = listener;
            this.arguments = arguments;
        }
    }

    /**
     * Progress of one job's retrieval; continueRetrieval runs the steps in a fixed order and
     * finishRetrievalStep tests all eight flags to decide whether the job is done.
     */
    private static class RetrievingJob {

		boolean mainCardLoaded;
		boolean mainLinesLoaded;
		boolean jobLinesLoaded;
		boolean freeFieldsLoaded;
		boolean accountLoaded;
		boolean contactLoaded;
		boolean jobContactLoaded;
		boolean problemSolutionLoaded;

		/**
		 * Taken from the main card, needed by the free field step.
		 */
		String configurationHeaderId;
        /**
         * Taken from the received account, needed by the account main contact step.
         */
        String mainContactId;
	}

	/**
	 * One queued upload; the four flags are the steps still to send, each set back to true when
	 * its response arrives or its error is stored.
	 */
	public static class UploadJob {

		public DBJob job;
		/**
		 * Lines with a pending offline action, sent and removed head first.
		 */
		public List<DBJobLine> lines;

		boolean linesSynced;
		boolean realized;
		boolean serviceActivitySynced;
		boolean configurationSynced;

		/**
		 * The job's offline action, used only to choose the realize request mode.
		 */
		int nextAction;
	}

    /**
     * Division (parentCode), warehouse (code) and item code of one serial number request.
     */
    private static class SerialNumberToRetrieve {

        String parentCode;
        String code;
        String itemCode;

        /**
         * Used for servers at or above the version threshold, where one request with an empty item
         * code covers the whole warehouse.
         */
        SerialNumberToRetrieve(String parentCode, String code) {
            this(parentCode, code, "");
        }

        SerialNumberToRetrieve(String parentCode, String code, String itemCode) {
            this.parentCode = parentCode;
            this.code = code;
            this.itemCode = itemCode;
        }
    }
}
