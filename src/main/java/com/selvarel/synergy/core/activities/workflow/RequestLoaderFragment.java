package com.selvarel.synergy.core.activities.workflow;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.helpers.RequestLoader;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.opportunity.Opportunity;
import com.selvarel.synergy.core.model.workflow.PrefillDataItem;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.selvarel.synergy.core.repositories.BacoAppLogRepository;
import com.selvarel.synergy.core.repositories.BinaryDataRepository;
import com.selvarel.synergy.core.repositories.OpportunityRepository;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IBinaryDataCallback;
import com.selvarel.synergy.core.repositories.interfaces.IOpportunityCallback;
import com.selvarel.synergy.core.repositories.interfaces.IRequestCallback;

import java.util.List;

/**
 * Load and handle workflow requests
 */
public class RequestLoaderFragment extends BaseListFragment
        implements RefreshListener, IBinaryDataCallback, IOpportunityCallback,
                   IRequestCallback {

    /**
     * Loading sources, checked in onStart in this order: opportunityId, then requestId, then a new
     * request of requestType.
     */
    private String requestId;
    private String opportunityId;
    private String backScreen;
    private int requestType;
    // False while the remarks of a copied request are being duplicated; the request is opened once both are true.
    private boolean requestRemarksPending;
    private boolean workflowRemarksPending;
    
    private NeedsRefreshListener refreshListener;
    private Request copyRequest;
    private List<PrefillDataItem> prefillData;
    
    // Request to load.
    private Request loadedRequest;
    private Opportunity loadedOpportunity;

    // Repository classes for retrieving and storing data
    private WorkflowRepository workflowRepository;
    private BacoAppLogRepository appLogRepository;
    private BinaryDataRepository workflowRemarksBinary;
    private BinaryDataRepository requestRemarksBinary;

    // Whether the loaded request may be edited
    private boolean allowEdit;

    /**
     * Create new instance
     */
    public RequestLoaderFragment() {
        super();
        // Both start true, so a loaded request opens at once unless mergeRequest starts
        // duplicating remarks.
        this.requestRemarksPending = true;
        this.workflowRemarksPending = true;
        this.allowEdit = true;
    }

    /**
     * Find request property by name
     */
    private RequestProperty findProperty(Request request, String name) {
        // Names match case-insensitively and the first match wins. A null request or an empty name
        // yields null.
        if(request != null && !Utilities.isNullOrEmpty(name)) {
            for (RequestProperty p : request.getRequestProperties()) {
                if (name.equalsIgnoreCase(p.getName())) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Merge copyRequest into loadedRequest
     */
    private void mergeRequest(Request loadedRequest, Request copyRequest) {
        // mergeProperty also merges related properties, so the remark properties already hold the
        // copied request's remark key until a re-uploaded key replaces it.
        mergeProperty(loadedRequest.getDescription(), copyRequest.getDescription());
        if (mergeProperty(loadedRequest.getRequestRemarks(), copyRequest.getRequestRemarks())) {
            // This value is the key passed to download. onPairReceived uploads the content
            // again, and onTripleReceived stores the new key.
            Object value = copyRequest.getRequestRemarks().getRelatedProperty().getValue();
            String data = String.valueOf(value);
            if (value != null && !Utilities.isEmpty2(data)) {
                // The remarks of the copied request are duplicated first; opening waits until that is done.
                requestRemarksPending = false;
                requestRemarksBinary.download(data);
            }
        }
        if (mergeProperty(loadedRequest.getWorkflowRemarks(), copyRequest.getWorkflowRemarks())) {
            Object value = copyRequest.getWorkflowRemarks().getRelatedProperty().getValue();
            String data = String.valueOf(value);
            if (value != null && !Utilities.isEmpty2(data)) {
                // The workflow remarks of the copied request are duplicated first; opening waits until that is done.
                workflowRemarksPending = false;
                workflowRemarksBinary.download(data);
            }
        }
        // Properties are matched by name, so only those present in both requests take over values.
        // The rest keep the values of the loaded request.
        for (RequestProperty loadedProperty : loadedRequest.getRequestProperties()) {
            mergeProperty(loadedProperty, findProperty(copyRequest, loadedProperty.getName()));
            
            // Runs after the merge, so a related request taken from copyRequest is kept and only
            // an empty one is filled. The name match here is case-sensitive, unlike findProperty.
            if ("RelatedRequestID".equals(loadedProperty.getName()) && Utilities.isEmpty2(loadedProperty.getValue())) {
                // Automatically fill in the related request of the original request. This links the requests together.  
                loadedProperty.setValue(copyRequest.getRequestID());
                if (copyRequest.getDescription() != null) {
                    loadedProperty.setDisplayValue(String.valueOf(copyRequest.getDescription().getValue()));
                }
                loadedProperty.setDisplayDescription(copyRequest.getRequestTypeDescription());
            }
        }
    }

    /**
     * Apply given prefill data to loaded request instance
     */
    private void applyPrefillData(List<PrefillDataItem> prefill) {
        // Prefill only touches new requests. An existing request opens unchanged.
        if (prefill != null && loadedRequest.isNew()) {
            for (PrefillDataItem item : prefill) {
                RequestProperty findProperty = null;
                RequestProperty findProperty2 = null;
                
                // Modes 0 to 6 each select a property by name. Mode 5 fills both StartDate and
                // EndDate from the same item, and any other mode is ignored. Items apply in list
                // order, so a later item for the same property wins.
                switch (item.getPrefillMode()) {
                    case 0:
                        findProperty = findProperty(loadedRequest, "AccountID");
                        break;
                    case 1:
                        findProperty = findProperty(loadedRequest, "ResourceID");
                        break;
                    case 2:
                        findProperty = findProperty(loadedRequest, "AccountContactID");
                        break;
                    case 3:
                        findProperty = findProperty(loadedRequest, "OpportunityID");
                        break;
                    case 4:
                        findProperty = findProperty(loadedRequest, "RelatedRequestID");
                        break;
                    case 5:
                        findProperty = findProperty(loadedRequest, "StartDate");
                        findProperty2 = findProperty(loadedRequest, "EndDate");
                        break;
                    case 6:
                        findProperty = findProperty(loadedRequest, "ProjectID");
                        break;
                    default:
                        break;
                }
                
                if (findProperty != null) {
                    // Assign pre-fill data to property
                    applyPrefillItem(prefill, item, findProperty);
                }
                
                if (findProperty2 != null) {
                    // Assign pre-fill data to property
                    applyPrefillItem(prefill, item, findProperty2);
                }
            }
        }
    }

    /**
     * Handle pre-fill data of type item, assigning the prefill data to property.
     */
    private void applyPrefillItem(List<PrefillDataItem> prefill, PrefillDataItem item, RequestProperty findProperty) {
        // Properties with dependency parents are not prefilled, except the account contact case
        // below.
        boolean assignmentOkay = true;
        
        if (findProperty.getDependencyParents() != null && findProperty.getDependencyParents().size() > 0) {
            assignmentOkay = false;
            
            // An account contact that only depends on the account is prefilled only if the account is prefilled too
            if (item.getPrefillMode() == 2 
                    && findProperty.getDependencyParents().size() == 1 
                    && "AccountID".equalsIgnoreCase(((RequestProperty) findProperty.getDependencyParents().get(0)).getName())) {
                
                // Any account item in the list counts, even one that comes later or whose property
                // was not found.
                for (PrefillDataItem accountItem : prefill) {
                    if (accountItem.getPrefillMode() == 0) {
                        assignmentOkay = true;
                        break;
                    }
                }
            }
        }
        
        if (assignmentOkay) {
            findProperty.setValue(item.getPrefillId());
            findProperty.setDisplayValue(item.getPrefillId().toString());
            findProperty.setDisplayDescription(item.getPrefillDescription());
        }
    }
    
    /**
     * Copy the values of updatedProperty into loadedProperty, including their related properties.
     * @return Whether both properties were present
     */
    private boolean mergeProperty(RequestProperty loadedProperty, RequestProperty updatedProperty) {
        // Returns true whenever both properties exist, even when differing browseable flags left
        // the value uncopied.
        boolean success = false;
        if(loadedProperty != null && updatedProperty != null) {
            // Values only pass between properties of the same kind. A browseable property never
            // takes the value of a plain one, nor the reverse.
            if (loadedProperty.isBrowseable() == updatedProperty.isBrowseable()) {
                loadedProperty.setValue(updatedProperty.getValue());
                loadedProperty.setDisplayValue(updatedProperty.getDisplayValue());
                loadedProperty.setDisplayDescription(updatedProperty.getDisplayDescription());
            }
            
            // Related properties are merged whether or not the outer value was copied.
            if(loadedProperty.getRelatedProperty() != null && updatedProperty.getRelatedProperty() != null) {
                mergeProperty(loadedProperty.getRelatedProperty(), updatedProperty.getRelatedProperty());
            }
            
            success = true;
        }
        return success;
    }

    /**
     * Open the loaded request or opportunity
     */
    private void loadRequest() {
        // Make sure we have the request and all remark data so we're ready to load it.
        if (!this.requestRemarksPending || !this.workflowRemarksPending) {
            return;
        }
        
        // Reached only when no remark duplicate is outstanding. onTripleReceived, onPairError and
        // onPairUpdated call this again once a remark finishes.
        RequestLoader.getInstance().setNeedsRefreshListener(this.refreshListener);
        RequestLoader.getInstance().setActivity(getMainActivity());

        // Falls back to this fragment's own name when no back screen was set through
        // setBacktoScreen. backScreen is passed to showRequest separately.
        final String backFragmentID = Utilities.isNullOrEmpty(getBacktoScreen()) ? "RequestLoader" : getBacktoScreen();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // An opportunity takes precedence. Its request is attached only when the opportunity
        // refers to one, fetched in onOpportunityReceived.
        if (this.loadedOpportunity != null) {
            if (!Utilities.isNullOrEmpty(this.loadedOpportunity.getRequestID())) {
                // Set the request
                this.loadedOpportunity.setRequest(loadedRequest);
            }
            // Without a fragment manager nothing is opened.
            if (supportFragmentManager != null) {
                RequestLoader.getInstance().showOpportunity(supportFragmentManager, this.loadedOpportunity, backFragmentID);
            }
        } else if (supportFragmentManager != null) {
            RequestLoader.getInstance().showRequest(supportFragmentManager, this.loadedRequest, backFragmentID, this.backScreen, prefillData, this.allowEdit);
        }
    }

    /**
     * Show error message
     */
    private void showError(String desc) {
        // Stops the indicator started in onStart, then leaves this screen because there is nothing
        // to open.
        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshComplete();
        }
        Utilities.showMessageDialog(getMainActivity(), desc);
        getMainActivity().goBack();
    }

    /**
     * Set request to clone and request type
     */
    public void setRequestTypeWithCopy(final int requestType, final Request copyRequest, final String backScreen) {
        setRequestTypeAndScreen(requestType, backScreen);

        // Read only in onRequestReceived, so it has to be set before the request is loaded.
        this.copyRequest = copyRequest;
    }

    /**
     * Set requestType and backScreen
     */
    public void setRequestTypeAndScreen(final int requestType, final String backScreen) {
        this.requestType = requestType;
        this.backScreen = backScreen;
    }

    @Override
    public void onRequestReceived(Request request) {
        // Copied values are merged before prefill data, so prefill overwrites values taken from
        // copyRequest.
        this.loadedRequest = request;
        if(this.loadedRequest != null) {
            if(copyRequest != null) {
                mergeRequest(this.loadedRequest, this.copyRequest);
            }
            
            if(prefillData != null && prefillData.size() > 0) {
                applyPrefillData(prefillData);
            }

            // Returns without opening while remark duplication runs. The upload callbacks open the
            // request later.
            loadRequest();
        }
        else {
            showError("RequestLoader: Did not retrieve request.");
        }
    }

    @Override
    public void onPairReceived(String data, String remarkType) {
        // Store the downloaded remarks again as new binary data
        switch (remarkType) {
            // These identifiers are the ones set in onCreate. Any other value aborts through
            // showError.
            case "WorkflowRemarks":
                workflowRemarksBinary.uploadFile(data);
                break;
            case "RequestRemarks":
                requestRemarksBinary.uploadFile(data);
                break;
            default:
                showError("RequestLoader: Unknown binary download identifier.");
                break;
        }
    }

    @Override
    public void onTripleReceived(String data, String uploadIdentifier, String status) {
        // Make sure loadRequest is called as soon as all data is available
        switch (uploadIdentifier) {
            // The uploaded key replaces the one merged from copyRequest, so the new request refers
            // to the re-uploaded remarks.
            case "WorkflowRemarks":
                if (this.loadedRequest != null && this.loadedRequest.getWorkflowRemarks() != null) {
                    RequestProperty relatedProperty = this.loadedRequest.getWorkflowRemarks().getRelatedProperty();
                    if (relatedProperty != null) {
                        relatedProperty.setValue(data);
                        this.workflowRemarksPending = true;
                    }
                }
                break;
            case "RequestRemarks":
                if (this.loadedRequest != null && this.loadedRequest.getRequestRemarks() != null) {
                    RequestProperty relatedProperty = this.loadedRequest.getRequestRemarks().getRelatedProperty();
                    if (relatedProperty != null) {
                        relatedProperty.setValue(data);
                        this.requestRemarksPending = true;
                    }
                }
                break;
            default:
                if ("WorkflowRemarks".equals(uploadIdentifier)) {
                    workflowRemarksPending = true;
                } else if ("RequestRemarks".equals(uploadIdentifier)) {
                    requestRemarksPending = true;
                }
                Utilities.showMessageDialog(getMainActivity(), "RequestLoader: Could not upload remarks.");
                break;
        }

        // Called on every upload result. It only opens once both remark flags are true again.
        loadRequest();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onPairError(String data, String uploadIdentifier) {
        // Mark this remark as done and load the current state
        if ("WorkflowRemarks".equals(uploadIdentifier)) {
            workflowRemarksPending = true;
        } else if ("RequestRemarks".equals(uploadIdentifier)) {
            requestRemarksPending = true;
        }
        // The related property keeps the key merged from copyRequest, so the request still opens
        // with the copied request's remark reference.
        Utilities.showMessageDialog(getMainActivity(), data);
        loadRequest();
    }

    @Override
    public void onTextError(String data) {
    }

    @Override
    public void onOpportunityError(String errorDescription) {
        showError(errorDescription);
    }

    @Override
    public void onRequestError(String errorDescription) {
        showError(errorDescription);
    }

    @Override
    public void onValueReceived(double progress) {

    }

    @Override
    public void onOpportunityReceived(Opportunity opportunity) {
        // With a request ID, the request is fetched first and onRequestReceived opens the
        // opportunity. Otherwise the opportunity opens at once without a request.
        this.loadedOpportunity = opportunity;
        if (this.loadedOpportunity != null) {
            if (!Utilities.isNullOrEmpty(this.loadedOpportunity.getRequestID())) {
                workflowRepository.loadRequest(this.loadedOpportunity.getRequestID());
            }
            else {
                loadRequest();
            }
        }
        else {
            showError("RequestLoader: Did not retrieve request.");
        }
    }

    @Override
    public void onPairUpdated(String data, String downloadIdentifier) {
        // Mark this remark as done and load the current state
        if ("WorkflowRemarks".equals(downloadIdentifier)) {
            workflowRemarksPending = true;
        } else if ("RequestRemarks".equals(downloadIdentifier)) {
            requestRemarksPending = true;
        }
        // As in onPairError, the remark keeps the key merged from copyRequest.
        Utilities.showMessageDialog(getMainActivity(), data);
        loadRequest();
    }

    /**
     * Assign requestId (used to load request)
     * @param requestId Request ID as known in backoffice
     */
    public void setRequestId(String requestId) {
        // Also clears any back screen set earlier.
        this.setRequestIdAndScreen(requestId, "");
    }

    /**
     * Assign requestId (used to load request)
     * @param requestId Request ID as known in backoffice
     * @param fragmentNameBack Backstack entry to navigate back to (empty if none)
     */
    public void setRequestIdAndScreen(String requestId, String fragmentNameBack) {
        this.requestId = requestId;
        this.backScreen = fragmentNameBack;
    }
    
    public void setOpportunityId(String opportunityId) {
        this.opportunityId = opportunityId;
    }

    public String getFragmentName() {
        return "RequestLoader";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workflowRepository = new WorkflowRepository(this);
        appLogRepository = new BacoAppLogRepository(this);
        workflowRemarksBinary = new BinaryDataRepository(this);
        // The download and upload callbacks switch on these identifiers. Changing one means
        // changing those strings too.
        workflowRemarksBinary.setIdentifier("WorkflowRemarks");
        requestRemarksBinary = new BinaryDataRepository(this);
        requestRemarksBinary.setIdentifier("RequestRemarks");

        setShowRefreshButton(true);
        setShowAddButton(false);
        setShowEditButton(false);
        setShowSaveButton(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start of the fragment. Only an existing request is logged.
        if(!Utilities.isNullOrEmpty(opportunityId)) {
            OpportunityRepository repository = new OpportunityRepository(this);
            repository.loadOpportunity(opportunityId);
        }
        else if(!Utilities.isNullOrEmpty(requestId)) {
			// Load request based on requestId
            workflowRepository.loadRequest(requestId);
            appLogRepository.logRequest(requestId);
        }
        else
        {
            workflowRepository.openNewRequest(requestType);
        }

        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshing(true);
        }
    }

    /**
     * Whether the request can be edited
     */
    public void setAllowEdit(final boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    public void setNeedsRefreshListener(NeedsRefreshListener listener){
        this.refreshListener = listener;
    }

    /**
     * Set data to prefill a new request with
     */
    public void setPrefillData(final List<PrefillDataItem> prefillData) {
        this.prefillData = prefillData;
    }
}
