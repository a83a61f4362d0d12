/*
 * Turns workflow data from network requests into the app's workflow model objects and hands them
 * to the parent component through callback interfaces. Each public method builds a request object,
 * runs it through the parent's SpiceManager and attaches one of the inner listener classes. When a
 * result arrives, the listener checks whether the parent implements the matching callback
 * interface, converts the data with one of the private create or apply helpers, and passes on the
 * model objects or an error text; a failed call reports a translated connection error text
 * instead. The sortDateType field is shared state: the sorted-list and search methods set it
 * before starting a request, and createRequestListItems reads it later, so the value in force when
 * results arrive decides each item's sort date. A single request is filled by applying its header,
 * properties, flow and actions in that order.
 */
package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.BalanceData;
import com.selvarel.synergy.core.dataaccess.datamodel.DurationData;
import com.selvarel.synergy.core.dataaccess.datamodel.request.ActionData;
import com.selvarel.synergy.core.dataaccess.datamodel.request.ActionsData;
import com.selvarel.synergy.core.dataaccess.datamodel.request.ActorData;
import com.selvarel.synergy.core.dataaccess.datamodel.request.FlowData;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestData;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestHeaderData;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestListData;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestListItemData;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestPropertiesData;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestPropertyData;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestSearchListData;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestSearchListItemData;
import com.selvarel.synergy.core.dataaccess.datamodel.request.StageData;
import com.selvarel.synergy.core.dataaccess.datamodel.request.SummaryItemData;
import com.selvarel.synergy.core.dataaccess.datamodel.request.SummaryItemsData;
import com.selvarel.synergy.core.dataaccess.datamodel.requestType.RecentlyUsedRequestTypeListData;
import com.selvarel.synergy.core.dataaccess.datamodel.requestType.RecentlyUsedRequestTypeListItemData;
import com.selvarel.synergy.core.dataaccess.datamodel.requestType.RequestTypeListData;
import com.selvarel.synergy.core.dataaccess.datamodel.requestType.RequestTypeListItemData;
import com.selvarel.synergy.core.dataaccess.requests.ActivitiesForTypeRequest;
import com.selvarel.synergy.core.dataaccess.requests.ActivitiesSearchListRequest;
import com.selvarel.synergy.core.dataaccess.requests.MyWorkflowRequest;
import com.selvarel.synergy.core.dataaccess.requests.OpportunityLogListRequest;
import com.selvarel.synergy.core.dataaccess.requests.RecentRequestListRequest;
import com.selvarel.synergy.core.dataaccess.requests.RecentlyUsedRequestTypeRequest;
import com.selvarel.synergy.core.dataaccess.requests.RequestRequest;
import com.selvarel.synergy.core.dataaccess.requests.RequestTypeListRequest;
import com.selvarel.synergy.core.dataaccess.requests.SaveRequestRequest;
import com.selvarel.synergy.core.dataaccess.requests.SummaryRequest;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.Action;
import com.selvarel.synergy.core.model.workflow.Actor;
import com.selvarel.synergy.core.model.workflow.Balance;
import com.selvarel.synergy.core.model.workflow.Duration;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.model.workflow.RequestListItem;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.selvarel.synergy.core.model.workflow.RequestSearchListItem;
import com.selvarel.synergy.core.model.workflow.RequestType;
import com.selvarel.synergy.core.model.workflow.RequestTypeCategory;
import com.selvarel.synergy.core.model.workflow.SelectionValue;
import com.selvarel.synergy.core.model.workflow.Stage;
import com.selvarel.synergy.core.model.workflow.SummaryCategory;
import com.selvarel.synergy.core.model.workflow.SummaryItem;
import com.selvarel.synergy.core.repositories.interfaces.IBalanceCallback;
import com.selvarel.synergy.core.repositories.interfaces.IDurationCallback;
import com.selvarel.synergy.core.repositories.interfaces.IRequestCallback;
import com.selvarel.synergy.core.repositories.interfaces.IRequestListCallback;
import com.selvarel.synergy.core.repositories.interfaces.IRequestSearchListCallback;
import com.selvarel.synergy.core.repositories.interfaces.IRequestSummaryCallback;
import com.selvarel.synergy.core.repositories.interfaces.IRequestTypeListCallback;
import com.selvarel.synergy.core.repositories.interfaces.ISaveRequestCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * WorkflowRepository.java
 * 
 * implements the data access for workflow items
 * 
 */
public class WorkflowRepository
{
    /**
     * Filter used to narrow workflow lists and summaries to one related entity; NONE means no
     * filter, and filterTypeToName maps each other constant to an entity name.
     */
    public static enum RequestSearchListFilterType
    {
        NONE,
        ACCOUNT_ID,
        CONTACT_ID,
        PERSON_ID,
        OPPORTUNITY_ID
    }

    public static enum RequestSearchListType
    {
        EXPENSE_CLAIM,
        TIME_OFF,
        SICK_LEAVE
    } 
    
    /**
     * returns the entity name for a type of RequestSearchListFilterType
     * @param prop the value for which the entity name needs to be returned
     * @return the entity name, or null if there is none
     */
    public static String filterTypeToName(RequestSearchListFilterType prop)
    {
        // Stays null for NONE, which falls through to the default branch.
        String sReturn = null;

        // prop must not be null, because a switch on a null enum reference throws
        // NullPointerException before any case is tested.
        switch(prop)
        {
        case ACCOUNT_ID:
            sReturn = "Account";
            break;
        case CONTACT_ID:
            sReturn = "ContactPerson";
            break;
        case PERSON_ID:
            sReturn = "Person";
            break;
        case OPPORTUNITY_ID:
            sReturn = "Opportunity";
            break;
        default:
            break;
        }

        return sReturn;
    }
    
    /**
     * Owner of this repository. It supplies the SpiceManager, is passed into each network request,
     * and receives results only if it implements the matching callback interface.
     */
    private IBaseParent parent;
    /**
     * Kept across calls so that the paging state in its nextPageToken survives between
     * loadRecentActivities calls.
     */
    private RecentRequestListRequest recentRequest;
    private SpiceManager spiceManager;
    /**
     * Selects which date becomes each list item's sort date: null or 0 picks the modified date, 1
     * the start date and 2 the end date. It is written by loadWorkflowListSorted and
     * searchActivitiesPerType and read when list results are converted.
     */
    private Integer sortDateType;
    
    public WorkflowRepository(IBaseParent theParent)
    {
        // A null parent is rejected at once, because every request, listener and callback below
        // goes through it.
        if (theParent == null)
            throw new NullPointerException("Parent may not be null.");
        else
            this.parent = theParent;

        // The SpiceManager is fetched once here, so later calls use this instance even if the
        // parent would later return another one.
        this.spiceManager = this.parent.getSpiceManager();
    }
    
    private Actor createActor(ActorData actorData)
    {
        // Copies the four actor fields one to one. Callers must pass non-null data; applyFlow
        // checks the rejecting actor before calling this.
        Actor actor = new Actor();
        actor.setName(actorData.getName());
        actor.setCaption(actorData.getCaption());
        actor.setPersonId(actorData.getPersonID());
        actor.setActionDate(actorData.getActionDate());
        
        return actor;
    }
    
    private Request createRequest(RequestData data)
    {
        // A null RequestData still yields an empty Request rather than null, so the listeners
        // always have an object to pass on.
        Request request = new Request();
        
        if (data != null)
        {
            // The header goes first because applyFlow reads the status ID it sets to decide the
            // completed and rejected state. Each apply step throws NullPointerException if its
            // section is missing.
            applyHeader(request, data.getRequestHeader());
            applyProperties(request, data.getRequestProperties());
            applyFlow(request, data.getFlow());
            addActions(request, data.getActions());
        }
        
        return request;
    }
    
    private RequestTypeCategory findCategory(List<RequestTypeCategory> categories, String categoryName)
    {
        // Linear search by exact, case-sensitive description that returns the first match. It
        // returns null when no category has that name, which tells createRequestTypeCategories to
        // create one.
        RequestTypeCategory category = null;
        
        for (RequestTypeCategory c : categories)
        {
            if (c.getCategoryDescription().equals(categoryName))
            {
                category = c;
                break;
            }
        }
        
        return category;
    }
    
    private List<RequestListItem> createRequestListItems(RequestListData data)
    {
        // Returns an empty list, not null, when no data arrived, so the callback always gets a
        // list.
        List<RequestListItem> workflowListItems = new ArrayList<RequestListItem>();

        if (data != null)
        {    
            for (RequestListItemData itemData : data)
            {
                RequestListItem requestItem = new RequestListItem();
                requestItem.setRequestId(itemData.getID());
                requestItem.setIsRead(itemData.getIsRead());
                requestItem.setDescription(itemData.getDescription());
                requestItem.setRequestType(itemData.getRequestTypeDescription());
                requestItem.setStatus(itemData.getActionDescription());
    
                // The status prefers the action description and falls back to the status type
                // description when Utilities.isEmpty2 reports the action description as empty.
                if (Utilities.isEmpty2(requestItem.getStatus()))
                    requestItem.setStatus(itemData.getStatusTypeDescription());
    
                requestItem.setLastActorId(itemData.getLastActorID());
                requestItem.setStatusTypeDescription(itemData.getStatusTypeDescription());
                requestItem.setCurrentActorId(itemData.getCurrentActorId());
                
                // Each date is parsed only when present, and the sort date comes only from the
                // date picked by sortDateType. For example, with sortDateType 1 an item with a
                // start date gets that date as its sort date, while an item without one gets no
                // sort date at all; there is no fallback to the modified date.
                if (itemData.getModifiedDate() != null)
                {
                    requestItem.setModifiedDate(Utilities.parseJsonDate(itemData.getModifiedDate()));
                    // A null sortDateType counts as 0, so a list loaded before any sort choice
                    // sorts by modified date.
                    if (sortDateType == null || sortDateType == 0)
                        requestItem.setSortDate(requestItem.getModifiedDate());
                }
    
                if (itemData.getStartDate() != null)
                {
                    requestItem.setStartDate(Utilities.parseJsonDate(itemData.getStartDate()));
                    if (sortDateType != null && sortDateType == 1)
                        requestItem.setSortDate(requestItem.getStartDate());
                }
    
                if (itemData.getEndDate() != null)
                {
                    requestItem.setEndDate(Utilities.parseJsonDate(itemData.getEndDate().toString()));
                    if (sortDateType != null && sortDateType == 2)
                        requestItem.setSortDate(requestItem.getEndDate());
                }

                // The account name is converted with toString only when present and is otherwise
                // left unset.
                if (itemData.getAccountName() != null)
                    requestItem.setAccountName(itemData.getAccountName().toString());
    
                workflowListItems.add(requestItem);
            }
        }
        
        return workflowListItems;
    }

    private List<RequestSearchListItem> createRequestSearchListItems(RequestSearchListData data)
    {
        // Unlike createRequestListItems, there is no null check here, so data must not be null.
        List<RequestSearchListItem> workflowListItems = new ArrayList<RequestSearchListItem>();

        for (RequestSearchListItemData itemData : data)
        {
            RequestSearchListItem requestItem = new RequestSearchListItem();
            requestItem.setRequestId(itemData.getID());
            requestItem.setDescription(itemData.getDescription());
            requestItem.setRequestType(itemData.getRequestTypeDescription());
            requestItem.setStatus(itemData.getStatusDescription());
            
            // Each of the four dates is parsed from its string form only when present; absent
            // dates stay unset on the item.
            if (itemData.getStartDate() != null)
                requestItem.setStartDate(Utilities.parseJsonDate(itemData.getStartDate().toString()));

            if (itemData.getEndDate() != null)
                requestItem.setEndDate(Utilities.parseJsonDate(itemData.getEndDate().toString()));

            if (itemData.getCreatedDate() != null)
                requestItem.setCreatedDate(Utilities.parseJsonDate(itemData.getCreatedDate().toString()));

            if (itemData.getModifiedDate() != null)
                requestItem.setModifiedDate(Utilities.parseJsonDate(itemData.getModifiedDate().toString()));
            
            requestItem.setAmount(itemData.getAmount());
            requestItem.setCurrencyCode(itemData.getCurrencyCode());
            requestItem.setDurationDays(itemData.getDurationDays());
            requestItem.setDurationHour(itemData.getDurationHour());
            requestItem.setAccountName(itemData.getAccountName());
            requestItem.setProjectName(itemData.getProjectName());
                      
            workflowListItems.add(requestItem);
        }

        return workflowListItems;
    }

    private List<SummaryCategory> createSummaryCategories(SummaryItemsData data)
    {
        // Groups summary items by category description, in the order categories first appear. For
        // example, items in categories A, B, A give two categories: A holds the first and third
        // items and B holds the second.
        List<SummaryCategory> summaryCategories = new ArrayList<SummaryCategory>();
        List<String> categoryNames = new ArrayList<String>();
        
        // The first pass collects each distinct category name once, in first-seen order.
        for (SummaryItemData item : data)
        {
            String categoryName = item.getCategoryDescription();
            if (categoryNames.contains(categoryName) == false)
                categoryNames.add(categoryName);
        }
        
        // The second pass rescans all items for each name, so the cost grows with categories times
        // items; within a category, items keep their original order.
        for (String categoryName : categoryNames)
        {
            SummaryCategory summaryCategory = new SummaryCategory();
            summaryCategory.setCategoryDescription(categoryName);
            List<SummaryItem> summaryItems = new ArrayList<SummaryItem>();
            
            for (SummaryItemData item : data)
            {
                // Equality is exact and case-sensitive, matching how the names were collected
                // above.
                if (item.getCategoryDescription().equals(categoryName))
                {
                    SummaryItem summaryItem = new SummaryItem();
                    summaryItem.setIsSalesCycleProcessRelated(item.getIsSalesCycleProcessRelated());
                    summaryItem.setIsSalesForecast(item.getIsSalesForecast());
                    summaryItem.setCategoryDescription(item.getCategoryDescription());
                    summaryItem.setRequestTypeDescription(item.getRequestTypeDescription());
                    summaryItem.setRequestType(item.getRequestType());
                    summaryItem.setCountPerType(item.getCountPerType());
                    summaryItems.add(summaryItem);
                }
            }
            
            summaryCategory.setSummaryItemsInCategory(summaryItems);
            
            summaryCategories.add(summaryCategory);
        }
        
        return summaryCategories;
    }
    
    private List<RequestTypeCategory> createRecentRequestTypeCategories(RecentlyUsedRequestTypeListData data) 
    {
        List<RequestTypeCategory> categories = new ArrayList<RequestTypeCategory>();

        // Always returns exactly one category, with a translated caption, holding every recently
        // used type in the order received. With no items, that single category is empty.
        RequestTypeCategory recentCategory = new RequestTypeCategory();
        recentCategory.setCategoryDescription(Translator.getInstance().translate("36367", "Recently created"));
        categories.add(recentCategory);
        
        for (RecentlyUsedRequestTypeListItemData item : data)
        {
            RequestType type = new RequestType();
            type.setRequestTypeDescription(item.getRequestTypeDescription());
            type.setRequestType(item.getRequestType());
            type.setSupportsMultipleEntry(item.isSupportsMultipleEntry());
            
            // Types are appended to the list returned by getRequestTypes, so that list must be
            // mutable and belong to the category.
            recentCategory.getRequestTypes().add(type);
        }
        
        return categories;
    }
    
    private List<RequestTypeCategory> createRequestTypeCategories(RequestTypeListData data) 
    {
        // Groups request types under their main type description, creating a category the first
        // time a description appears and keeping first-seen order. For example, items with main
        // types X, Y, X give categories X and Y, with X holding two types.
        List<RequestTypeCategory> categories = new ArrayList<RequestTypeCategory>();

        for (RequestTypeListItemData item : data)
        {
            String categoryName = item.getRequestMainTypeDescription();
            RequestTypeCategory category = findCategory(categories, categoryName);
            
            if (category == null)
            {
                category = new RequestTypeCategory();
                category.setCategoryDescription(categoryName);
                categories.add(category);
            }
            
            RequestType type = new RequestType();
            type.setRequestTypeDescription(item.getRequestTypeDescription());
            type.setRequestType(item.getRequestType());
            type.setSupportsMultipleEntry(item.isSupportsMultipleEntry());
            
            category.getRequestTypes().add(type);
        }
        
        return categories;
    }
    
    private void addActions(Request request, ActionsData data)
    {
        // The actions section is required, but a null result list inside it just leaves the
        // request with no actions.
        if (data == null)
            throw new NullPointerException("Actions data may not be null.");

        if (data.getResults() != null)
        {
            for (ActionData actionData : data.getResults())
            {
                Action action = new Action();
                action.setName(actionData.getName());
                action.setCaption(actionData.getCaption());
                // Actions are appended after any the request already holds.
                request.getActions().add(action);
            }
        }
    }

    private void applyFlow(Request request, FlowData data)
    {
        // The flow is required, and this method relies on applyHeader having already set the
        // status ID.
        if (data == null)
            throw new NullPointerException("Flow data may not be null.");

        // The current stage is reset so that it is taken only from this flow data.
        request.setCurrentStage(null);
        
        // A null current-stage name is treated as empty, which marks the request as finished
        // unless it is rejected.
        String current = (data.getCurrent() != null) ? data.getCurrent() : "";
        
        // Completed means there is no current stage and the status ID is not 2; a status ID of 2
        // on its own marks rejection. For example, status 2 with no current stage gives rejected,
        // not completed.
        request.setIsCompleted(current.isEmpty() && request.getStatusID() != 2);
        request.setIsRejected(request.getStatusID() == 2);
        
        if (data.getStages() != null && data.getStages().getResults() != null)
        {
            // Each stage is copied from its data, and each actor list is filled only when both the
            // wrapper and its result list are present.
            for (StageData stageData : data.getStages().getResults())
            {
                Stage stage = new Stage();
                stage.setCaption(stageData.getCaption());
                stage.setName(stageData.getName());
                // The rejection date string is converted through Utilities.parseDate.
                stage.setRejectedOn(Utilities.parseDate(stageData.getRejectedOn()));
                stage.setRole(stageData.getRole());
                stage.setRoleCaption(stageData.getRoleCaption());
                stage.setRoleLevel(stageData.getRoleLevel());
                stage.setRoleLevelCaption(stageData.getRoleLevelCaption());
                
                // The rejecting actor is optional and is built only when present.
                if (stageData.getRejectedBy() != null)
                    stage.setRejectedBy(createActor(stageData.getRejectedBy()));

                if (stageData.getPersonActors() != null && stageData.getPersonActors().getResults() != null)
                {
                    for (ActorData actorData : stageData.getPersonActors().getResults())
                    {
                        Actor actor = createActor(actorData);
                        // The stage caption takes the first actor caption that is not empty, and
                        // later actors do not overwrite it. For example, captions "", "Team",
                        // "Other" leave "Team" as the caption.
                        if (stage.getPersonActorCaption() == null || stage.getPersonActorCaption().isEmpty())
                            stage.setPersonActorCaption(actor.getCaption());
                        stage.getPersonActors().add(actor);
                    }
                }
                
                if (stageData.getPersonRemarked() != null && stageData.getPersonRemarked().getResults() != null)
                {
                    for (ActorData actorData : stageData.getPersonRemarked().getResults())
                    {
                        Actor actor = createActor(actorData);
                        // Same first-non-empty rule as for person actors, applied to the persons
                        // who remarked.
                        if (stage.getPersonRemarkedCaption() == null || stage.getPersonRemarkedCaption().isEmpty())
                            stage.setPersonRemarkedCaption(actor.getCaption());
                        stage.getPersonRemarked().add(actor);
                    }
                }

                if (stageData.getRoleActors() != null && stageData.getRoleActors().getResults() != null)
                {
                    for (ActorData actorData : stageData.getRoleActors().getResults())
                    {
                        Actor actor = createActor(actorData);
                        stage.getRoleActors().add(actor);
                    }
                }
                
                // The stage whose name equals the flow's current name becomes current. If several
                // stages share that name, the last one wins, and a null current name matches none.
                if (stage.getName().equals(data.getCurrent()))
                    request.setCurrentStage(stage);
                
                request.getStages().add(stage);
            }
        }
        
        // A completed request shows its last stage as current. The stage list must not be empty
        // here, or the index would be -1.
        if (request.isCompleted())
        {
            int lastStageIndex = request.getStages().size() - 1;
            request.setCurrentStage(request.getStages().get(lastStageIndex));
        }
        
        // A rejected request, or one whose current name matched no stage, falls back to the first
        // stage. This also requires at least one stage to exist.
        if (request.isRejected() || request.getCurrentStage() == null)
            request.setCurrentStage(request.getStages().get(0));
    }
    
    private void applyHeader(Request request, RequestHeaderData data)
    {
        // The header is required; applyFlow depends on the status ID copied here.
        if (data == null)
            throw new NullPointerException("Header data may not be null.");
        
        request.setRequestCommentsFreezed(data.getRequestCommentsFreezed());
        request.setWorkflowCommentsFreezed(data.getWorkflowCommentsFreezed());
        request.setModified(data.getModified());
        request.setModifier(data.getModifier());
        request.setModifierName(data.getModifierName());
        request.setRequestAttachmentCount(data.getRequestAttachmentCount());
        request.setRequestId(data.getRequestID());
        request.setRequestNumber(data.getRequestNumber());
        request.setRequestType(data.getRequestType());
        request.setRequestTypeDescription(data.getRequestTypeDescription());
        request.setStatus(data.getStatus());
        request.setStatusID(data.getStatusID());
        request.setUseInCalendar(data.getUseInCalendar());
        request.setUseInSalesBudget(data.getUseInSalesBudget());
        request.setUseTimestamp(data.getUseTimestamp());
        request.setUseMultiLine(data.getUseLine());
    }

    private void applyProperties(Request request, RequestPropertiesData data)
    {
        // Properties are required, and the result list inside must also be non-null, because the
        // loop below iterates it directly.
        if (data == null)
            throw new NullPointerException("Properties data may not be null.");

        // Collects the ordinary properties in a first pass; the second pass below links
        // dependencies and pairs before adding them to the request.
        ArrayList<RequestProperty> properties = new ArrayList<RequestProperty>();

        for (RequestPropertyData propertyData : data.getResults())
        {
            RequestProperty property = new RequestProperty();
            property.setCaption(propertyData.getCaption());
            property.setName(propertyData.getName());
            // The data type is set from its string form, and the switch below reads it back to
            // choose how the raw value is parsed into the original value.
            property.setDataTypeString(propertyData.getDataType());
            
            // Each data type parses the raw string in its own way; Guid, String and None keep the
            // string as received.
            switch (property.getDataType())
            {
            case Date:
                property.setOriginalValue(Utilities.parseDate(propertyData.getValue()));
                break;
            case Bool:
                // Boolean.parseBoolean gives true only for "true" in any letter case, and false
                // for anything else, including null.
                property.setOriginalValue(Boolean.parseBoolean(propertyData.getValue()));
                break;
            case Double:
                property.setOriginalValue(Utilities.parseNumber(propertyData.getValue()));
                break;
            case Guid:
                property.setOriginalValue(propertyData.getValue());
                break;
            case Int:
                // A missing or empty integer value is stored as null instead of being parsed.
                if (propertyData.getValue() == null || propertyData.getValue().isEmpty())
                    property.setOriginalValue(null);
                else
                    property.setOriginalValue(Utilities.parseInt(propertyData.getValue()));
                break;
            case String:
                property.setOriginalValue(propertyData.getValue());
                break;
            case Time:
                property.setOriginalValue(Utilities.parseTime(propertyData.getValue()));
                break;
            case None:
                property.setOriginalValue(propertyData.getValue());
                break;
            }
            
            if ("AccountContactID".equalsIgnoreCase(property.getName()))
            {
                // For this property the display value and display description are swapped.
                property.setOriginalDisplayDescription(propertyData.getDisplayValue());
                property.setOriginalDisplayValue(propertyData.getDisplayDescription());
            }
            else
            {
                property.setOriginalDisplayDescription(propertyData.getDisplayDescription());
                property.setOriginalDisplayValue(propertyData.getDisplayValue());
            }
            
            property.setEntity(propertyData.getEntity());
            property.setBrowseable(propertyData.getIsBrowseable());
            property.setIsMandatoryForRejection(propertyData.getIsMandatoryForRejection());
            property.setIsMandatory(propertyData.getIsMandatory());
            property.setIsNoRights(propertyData.getIsNoRights());
            property.setIsReadOnly(propertyData.getIsReadOnly());
            
            // Leading fields and result columns are comma lists, split with any whitespace around
            // the commas removed. For example, "StartDate , EndDate,Person" gives StartDate,
            // EndDate and Person.
            String leadingFields = propertyData.getLeadingFields();
            if (leadingFields != null && !leadingFields.isEmpty())
                property.getLeadingFields().addAll(Arrays.asList(leadingFields.split("\\s*,\\s*")));
            
            String resultColumns = propertyData.getResultCol();
            if (resultColumns != null && !resultColumns.isEmpty())
                property.getResultColumns().addAll(Arrays.asList(resultColumns.split("\\s*,\\s*")));
            
            // Selection values are entries separated by semicolons, each itself a comma list. Part
            // 0 is the value, part 2 the term ID, and parts 1 and 3, joined by a space and
            // trimmed, form the description. For example, "1,Open,T7,Now" gives value 1,
            // description "Open Now" and term ID T7, while "2,Closed" gives description "Closed"
            // and an empty term ID.
            String selectionValuesString = propertyData.getSelectionValues();
            if (selectionValuesString != null && !selectionValuesString.isEmpty())
            {
                String[] valuesStrings = selectionValuesString.split(";");

                for (String valueString : Arrays.asList(valuesStrings))
                {
                    SelectionValue selectionValue = new SelectionValue();
                    // String.split drops trailing empty strings, so an entry such as "3,," yields
                    // a single part and therefore an empty description and term ID.
                    List<String> parts = Arrays.asList(valueString.split(","));
                    
                    selectionValue.setValue(parts.get(0));
                    
                    String description = String.format("%s %s",
                        (parts.size() > 1) ? parts.get(1) : "",
                        (parts.size() > 3) ? parts.get(3) : "");
                    selectionValue.setDescription(description.trim());
                    selectionValue.setTermId(parts.size() > 2 ? parts.get(2) : "");
                    
                    property.getSelectionValues().add(selectionValue);
                }
            }

            // A serial number shows as its display value and description joined by a dash, for
            // example "SN1 - Pump"; with no display value, the description is cleared to empty.
            if ("SerialNumberID".equalsIgnoreCase(property.getName()))
            {
                String displayValue = property.getDisplayValue();
                if (displayValue != null && !displayValue.isEmpty())
                    property.setDisplayDescription(String.format("%s - %s", property.getDisplayValue(), 
                        property.getDisplayDescription()));
                else
                    property.setDisplayDescription("");
            }
            
            // These four names, matched ignoring case, are stored in dedicated request fields and
            // kept out of the properties list, so the second pass never sees them.
            if ("Description".equalsIgnoreCase(property.getName()))
            {
                request.setDescription(property);
            }
            else if ("ReqCommentsPreview".equalsIgnoreCase(property.getName()))
            {
                request.setRequestRemarks(property);
            }
            else if ("WflCommentsPreview".equalsIgnoreCase(property.getName()))
            {
                request.setWorkflowRemarks(property);
            }
            else if ("Attachments".equalsIgnoreCase(property.getName()))
            {
                request.setAttachments(property);
            }
            else
            {
                properties.add(property);
            }
        }

        // Walk through all properties to see if dependencies can be found
        for (RequestProperty property : properties)
        {
            // Only browseable properties with leading fields get dependency links. A leading-field
            // name that matches exactly one property links the two both ways; with several
            // matches, only the first Date-typed one is linked; with no match, nothing is linked.
            if (property.isBrowseable() && property.getLeadingFields().size() > 0)
            {
                for (String leadingFieldName : property.getLeadingFields())
                {
                    // findPropertiesByName compares names exactly and case-sensitively, unlike the
                    // ignore-case checks in the first pass.
                    List<RequestProperty> candidateFields = findPropertiesByName(properties, leadingFieldName);
                    
                    if (candidateFields.size() == 1)
                    {
                        RequestProperty dependencyParent = candidateFields.get(0);
                        property.getDependencyParents().add(dependencyParent);
                        dependencyParent.getDependencyChildren().add(property);
                    }
                    else if (candidateFields.size() > 1)
                    {
                        for (RequestProperty field : candidateFields)
                        {
                            if (field.getDataType() == RequestProperty.DataType.Date)
                            {
                                property.getDependencyParents().add(field);
                                field.getDependencyChildren().add(property);
                                break;
                            }
                        }
                    }
                }
            }
                        
            // Start and end date names can arrive twice, once as a Date and once as a Time.
            // sameProperties includes this property itself, so a size of 2 or more means a twin
            // exists; then only the Date one is added, with the Time one as its related property,
            // and the Time one is never added on its own. A name that appears only once is added
            // as it is.
            if ("StartDate".equals(property.getName()) 
                || "EndDate".equals(property.getName())
                || "StartDateRealized".equals(property.getName())
                || "EndDateRealized".equals(property.getName()))
            {
                List<RequestProperty> sameProperties = findPropertiesByName(properties, property.getName());
                
                if (sameProperties.size() >= 2)
                {
                    if (property.getDataType() == RequestProperty.DataType.Date)
                    {
                        for (RequestProperty candidate : sameProperties)
                        {
                            switch (candidate.getDataType())
                            {
                            // The break only leaves the switch, so the loop goes on; if several
                            // Time twins exist, the last one in list order remains the related
                            // property.
                            case Time:
                                property.setRelatedProperty(candidate);
                                break;
                            case Date:
                            default:
                            }
                        }

                        request.getRequestProperties().add(property);
                    }
                }
                else
                {
                    request.getRequestProperties().add(property);
                }
            }
            else if ("MessageIDRequestComments".equals(property.getName())) 
            {
                // The request comments message property is never added to the request properties;
                // it is only attached to the request remarks property, when that exists, and is
                // dropped otherwise.
                if (request.getRequestRemarks() != null)
                    request.getRequestRemarks().setRelatedProperty(property);
            }
            else if ("MessageIDWorkflowComments".equals(property.getName())) 
            {
                // Same rule for the workflow comments message property and the workflow remarks.
                if (request.getWorkflowRemarks() != null)
                    request.getWorkflowRemarks().setRelatedProperty(property);
            }
            else if ("Amount".equals(property.getName()) || "CurrencyCode".equals(property.getName()))
            {
                // Amount and currency code are paired, and the lookup searches for the
                // counterpart's name, not this one. With exactly one counterpart, only Amount is
                // added, carrying the currency code as its related property, and the currency code
                // itself is left out. With no counterpart or several, each property is added on
                // its own.
                List<RequestProperty> sameProperties = findPropertiesByName(properties, 
                    ("Amount".equals(property.getName())) ? "CurrencyCode" : "Amount");
                
                if (sameProperties.size() == 1)
                {
                    if ("Amount".equals(property.getName()))
                    {
                        property.setRelatedProperty(sameProperties.get(0));
                        request.getRequestProperties().add(property);
                    }
                }
                else
                {
                    request.getRequestProperties().add(property);
                }
            }
            else if ("AmountRealized".equals(property.getName()) || "CurrencyCodeActual".equals(property.getName()))
            {
                // Same pairing rule as above, applied to the realized amount and its actual
                // currency code.
                List<RequestProperty> sameProperties = findPropertiesByName(properties, 
                    ("AmountRealized".equals(property.getName())) ? "CurrencyCodeActual" : "AmountRealized");
                
                if (sameProperties.size() == 1)
                {
                    if ("AmountRealized".equals(property.getName()))
                    {
                        property.setRelatedProperty(sameProperties.get(0));
                        request.getRequestProperties().add(property);
                    }
                }
                else
                {
                    request.getRequestProperties().add(property);
                }
            }
            else
            {
                // Every other property is added in the order the server sent it.
                request.getRequestProperties().add(property);
            }
        }
    }
    
    private List<RequestProperty> findPropertiesByName(List<RequestProperty> properties, String name)
    {
        // Returns a new, possibly empty list of every property whose name exactly equals name; the
        // result may include the caller's own property.
        List<RequestProperty> candidates = new ArrayList<RequestProperty>();
        
        for (RequestProperty property : properties)
        {
            if (name.equals(property.getName()))
                candidates.add(property);
        }
        
        return candidates;
    }
    
    // Public method for client that indicates that a new request is opened.
    public void openNewRequest(int requestType)
    {
        // Opening a new request uses a listener flagged as new, so the loaded request is marked
        // new and its ID is cleared before it reaches the parent.
        RequestRequest request = new RequestRequest(parent, requestType);
        spiceManager.execute(request, "OpenNew", -1L, new RequestRequestListener(true));
    }
    
    // Public method for client that indicates the list of workflow items is requested.
    public void loadFilteredWorkflowList(int requestType, RequestSearchListFilterType filterType, String filterValue)
    {
        // A NONE or null filter loads the user's own workflow list with no sort type; any other
        // filter asks for items of this request type tied to the filtered entity. Both replies go
        // through MyWorkflowListListener, which converts the items using the current sortDateType;
        // this method leaves sortDateType unchanged.
        if (filterType == RequestSearchListFilterType.NONE || filterType == null)
        {
            MyWorkflowRequest workflowRequest = new MyWorkflowRequest(parent, null, requestType);
            spiceManager.execute(workflowRequest, new MyWorkflowListListener());
        }
        else
        {
            ActivitiesForTypeRequest workflowRequest = new ActivitiesForTypeRequest(
                parent, requestType, filterType, filterValue);
            spiceManager.execute(workflowRequest, new MyWorkflowListListener());
        }
    }
    
    // Public method for client that indicates activities are searched without a filter.
    public void searchActivities(int type, String searchValue)
    {
        // The type argument is passed on as the sort filter type, so it also sets sortDateType and
        // the sort column.
        this.searchActivitiesPerType(null, RequestSearchListFilterType.NONE, type, searchValue);
    }

    // Public method for client that indicates a new request is to be saved as draft.
    public void saveDraft(int type, List<RequestProperty> properties)
    {
        // Draft saves share the createrequest cache key with submitRequest, and the result comes
        // back through the ISaveRequestCallback path.
        SaveRequestRequest saveRequest = new SaveRequestRequest(parent, type, "Draft", properties);
        spiceManager.execute(saveRequest, "createrequest", -1L, 
            new SaveRequestRequestListener());
    }

    // Public method for client that indicates the request summary is requested.
    public void loadSummary(RequestSearchListFilterType filterType, String filterValue)
    {
        // Goes through the summary cache key with an expiry duration of 1000 ms.
        SummaryRequest request = new SummaryRequest(parent, filterType, filterValue);
        spiceManager.getFromCacheAndLoadFromNetworkIfExpired(request, "summary", 1000, new SummaryListener());
    }

    public void loadWorkflowListSorted(Integer sortFilterType)
    {        
        // sortDateType must be set before the request runs, because the listener reads it when
        // results arrive to pick the matching sort date.
        sortDateType = sortFilterType;
        MyWorkflowRequest workflowRequest = new MyWorkflowRequest(parent, sortFilterType, null);
        spiceManager.getFromCacheAndLoadFromNetworkIfExpired(workflowRequest, "workflowList", 1000, new MyWorkflowListListener());
    }
    
    // Public method for client that indicates an existing request is requested.
    public void loadRequest(String requestId)
    {
        // The cache key includes the request ID, for example requestcard_42 for ID 42, which is
        // the same key saveRequest uses for that request.
        RequestRequest request = new RequestRequest(parent, requestId);
        spiceManager.execute(request, String.format("requestcard_%s", requestId), 
            -1L, new RequestRequestListener(false));        
    }
    
    public void searchActivitiesPerType(String filterValue, RequestSearchListFilterType filterType, int sortFilterType, String searchValue)
    {        
        // Stores the sort type for later conversion and maps it to a sort column: 0 to
        // ModifiedDate, 1 to StartDate and 2 to EndDate. Any other value sends an empty sort
        // column.
        sortDateType = sortFilterType;
        String sortBy = "";
        if (sortFilterType == 0)
            sortBy += "ModifiedDate";
        else if (sortFilterType == 1)
            sortBy += "StartDate";
        else if (sortFilterType == 2)
            sortBy += "EndDate";

        // searchActivities passes a null filter value together with NONE. Results come back
        // through MyWorkflowListListener, the same way as the plain workflow list.
        ActivitiesSearchListRequest activitiesRequest = new ActivitiesSearchListRequest(parent, filterValue, filterType, sortBy);
        activitiesRequest.setSearchValue(searchValue);
        spiceManager.execute(activitiesRequest, "activitiesPerType", -1L, new MyWorkflowListListener());
    }
    
    // Public method for client that indicates the request is to be saved
    public void saveRequest(String requestId, String requestType, String requestAction, List<RequestProperty> properties)
    {
        // Uses RequestRequestListener rather than SaveRequestRequestListener, so the saved request
        // comes back through IRequestCallback as a loaded, non-new request, under the same
        // requestcard key that loadRequest uses.
        SaveRequestRequest saveRequest = 
            new SaveRequestRequest(parent, requestId, requestType, requestAction, properties);
        spiceManager.execute(saveRequest, String.format("requestcard_%s", requestId), 
            -1L, new RequestRequestListener(false));        
    }
    
    public void saveRequestAction(String requestId, String requestType, List<RequestProperty> properties)
    {
        // The empty action string is passed on unchanged to saveRequest.
        saveRequest(requestId, requestType, "", properties);
    }
    
    // Public method for client that indicates a comment needs to be send to the existing request
    public void sendComment(String requestId, String comment, boolean isWorkflowComment)
    {
        // The comment is sent as a single property whose value is the comment text, typed Guid and
        // named after the workflow or request comments message field. These are the same names
        // that applyProperties attaches to the remarks properties.
        List<RequestProperty> properties = new ArrayList<RequestProperty>();
        RequestProperty property = new RequestProperty();
        property.setValue(comment);
        property.setDataTypeString("Guid");
        property.setName(isWorkflowComment ? "MessageIDWorkflowComments" : "MessageIDRequestComments");
        properties.add(property);
        SaveRequestRequest saveRequest =
            new SaveRequestRequest(parent, requestId, "Save", properties);
        // The reply reaches the parent through ISaveRequestCallback.
        spiceManager.execute(saveRequest, "binary", -1L, 
            new SaveRequestRequestListener());        
    }
    
    // Public method for client that indicates the request is to be saved
    public void saveRequestProperties(String requestId, List<RequestProperty> properties)
    {
        // Saves with the Save action; unlike saveRequest, the reply goes through
        // ISaveRequestCallback.
        SaveRequestRequest saveRequest = 
            new SaveRequestRequest(parent, requestId, "Save", properties);
        spiceManager.execute(saveRequest, "saverequest", -1L, 
            new SaveRequestRequestListener());        
    }    
    
    // Public method for client that indicates the recent activities are to be shown.
    public void loadRecentActivities(boolean merge)
    {
        // The same request object is reused so that its paging token survives between calls.
        if (recentRequest == null)
            recentRequest = new RecentRequestListRequest(parent);
        
        // Without merge, the token is reset to empty to start from the first page; with merge, the
        // token already held is kept.
        if (merge == false)
            recentRequest.nextPageToken = "";
        
        // Uses the recentActivities cache key with an expiry duration of 1000 ms, and the results
        // are converted as a workflow list.
        spiceManager.getFromCacheAndLoadFromNetworkIfExpired(recentRequest, "recentActivities", 1000, new MyWorkflowListListener());
    }
    
    public void loadRequestTypes(int requestTypeGroup)
    {
        // RequestTypeListListener groups the results into categories by main type description.
        RequestTypeListRequest request = new RequestTypeListRequest(parent, requestTypeGroup);
        spiceManager.execute(request, "RequestTypeList", -1L, new RequestTypeListListener());
    }
    
    // Public method for client that indicates the request is to be submitted
    public void submitRequest(int requestTypeId, List<RequestProperty> properties)
    {
        // Submits a new request of this type with the Submit action, sharing the createrequest
        // cache key with saveDraft.
        SaveRequestRequest saveRequest = 
            new SaveRequestRequest(parent, requestTypeId, "Submit", properties);
        spiceManager.execute(saveRequest, "createrequest", -1L, 
            new SaveRequestRequestListener());        
    }
    
    // Public method for client that indicates the opportunity log is to be shown.
    public void loadOpportunityLog(String opportunityId)
    {
        OpportunityLogListRequest logRequest = new OpportunityLogListRequest(parent, opportunityId);
        // Each opportunity gets its own cache key, for example opportunityLogList_7, and the
        // results are converted as a workflow list.
        spiceManager.execute(logRequest, String.format("opportunityLogList_%s", opportunityId), 1000, new MyWorkflowListListener());
    }

    public void loadRecentlyUsedRequestTypes(boolean simpleRequestTypesOnly)
    {
        // Results arrive as a single recently-created category through
        // RecentlyUsedRequestTypeListListener.
        RecentlyUsedRequestTypeRequest request = new RecentlyUsedRequestTypeRequest(parent, simpleRequestTypesOnly);
        spiceManager.execute(request, "RecentlyUsedRequestTypeList", -1L, new RecentlyUsedRequestTypeListListener());
    }
    
    // Receives a loaded request
    public final class RequestRequestListener implements RequestListener<RequestData> 
    {
        /**
         * Fixed when the listener is created: true for openNewRequest, and false when loading or
         * saving existing requests.
         */
        private final boolean isNew;
        
        public RequestRequestListener(boolean newRequest)
        {
            isNew = newRequest;
        }
        
        public void handleRequest(RequestData data)
        {
            // Results are dropped when the parent does not implement IRequestCallback, and a
            // non-empty error message in the data takes precedence over its content.
            if (parent instanceof IRequestCallback)
            {
                if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty())
                {
                    ((IRequestCallback)parent).onRequestError(data.getErrorMessage());
                }
                else
                {
                    Request request = createRequest(data);
                    request.setIsNew(isNew);
                    
                    // A new request is cleared of whatever ID the server returned, so the parent
                    // treats it as unsaved.
                    if (isNew)
                        request.setRequestId("");
                        
                    ((IRequestCallback)parent).onRequestReceived(request);
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException arg0) 
        {
            // Network failures report a fixed translated connection error text rather than the
            // exception's details.
            if (parent instanceof IRequestCallback)
            {
                ((IRequestCallback)parent).onRequestError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(RequestData data) 
        {
            handleRequest(data);
        }
    }
    
    // Receives the result of saving a request
    public final class SaveRequestRequestListener implements RequestListener<RequestData> 
    {
        public void handleSaveRequest(RequestData data)
        {
            // Same error-first rule as RequestRequestListener, but reported through
            // ISaveRequestCallback and without touching the new flag or the ID.
            if (parent instanceof ISaveRequestCallback)
            {
                if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty())
                {
                    ((ISaveRequestCallback)parent).onSaveRequestError(data.getErrorMessage());
                }
                else
                {
                    Request request = createRequest(data);
                    ((ISaveRequestCallback)parent).onRequestSaved(request);
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException arg0) 
        {
            if (parent instanceof ISaveRequestCallback)
            {
                ((ISaveRequestCallback)parent).onSaveRequestError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(RequestData data) 
        {
            handleSaveRequest(data);
        }
    }
    
    // Receives a calculated duration
    public final class DurationListener implements RequestListener<DurationData> 
    {
        /**
         * Repository whose parent receives the duration; handleDuration and onRequestFailure reach
         * the parent through it.
         */
        WorkflowRepository repository;
        
        public void handleDuration(DurationData data)
        {
            // Copies the duration and days-hours values into a Duration, and only when the parent
            // implements IDurationCallback.
            if (repository.parent instanceof IDurationCallback)
            {
                Duration duration = new Duration();
                duration.setDuration(data.getDuration());
                duration.setDaysHours(data.getDaysHours());
                ((IDurationCallback)repository.parent).onDurationReceived(duration);
            }
        }

        @Override
        public void onRequestFailure(SpiceException arg0) 
        {
            if (repository.parent instanceof IDurationCallback)
            {
                ((IDurationCallback)repository.parent).onDurationError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(DurationData data) 
        {
            handleDuration(data);
        }
    }
    
    // Receives a calculated balance
    public final class BalanceListener implements RequestListener<BalanceData> 
    {
        /**
         * Repository whose parent receives the balance; both handlers reach the parent through it.
         */
        WorkflowRepository repository;
        
        public void handleBalance(BalanceData data)
        {
            // Copies balance, year and unit into a Balance, and only when the parent implements
            // IBalanceCallback.
            if (repository.parent instanceof IBalanceCallback)
            {
                Balance balance = new Balance();
                balance.setBalance(data.getBalance());
                balance.setYear(data.getYear());
                balance.setUnit(data.getUnit());
                ((IBalanceCallback)repository.parent).onBalanceReceived(balance);
            }
        }

        @Override
        public void onRequestFailure(SpiceException arg0) 
        {
            if (repository.parent instanceof IBalanceCallback)
            {
                ((IBalanceCallback)repository.parent).onBalanceError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(BalanceData data) 
        {
            handleBalance(data);
        }
    }
    
    // Receives activity search results
    public final class ActivityListListener implements RequestListener<RequestSearchListData> 
    {
        /**
         * Repository whose parent receives the search results and whose conversion helper is used.
         */
        WorkflowRepository repository;
        
        public void handleActivityList(RequestSearchListData data)
        {
            if (repository.parent instanceof IRequestSearchListCallback)
            {
                // createRequestSearchListItems requires non-null data, since it iterates it
                // without a check.
                List<RequestSearchListItem> activityListItems = repository.createRequestSearchListItems(data);
                ((IRequestSearchListCallback)repository.parent).onSearchResultsReceived(activityListItems);
            }
        }

        @Override
        public void onRequestFailure(SpiceException arg0) 
        {
            if (repository.parent instanceof IRequestSearchListCallback)
            {
                ((IRequestSearchListCallback)repository.parent).onSearchError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(RequestSearchListData data) 
        {
            handleActivityList(data);
        }
    }
    
    // Receives a list of workflow items
    public final class MyWorkflowListListener implements RequestListener<RequestListData> 
    {
        public void handleWorkflowList(RequestListData data)
        {
            // No error message check happens here. Items are converted using the sortDateType in
            // force when the result arrives, and null data becomes an empty list.
            if (parent instanceof IRequestListCallback)
            {
                List<RequestListItem> workflowListItems = createRequestListItems(data);
                ((IRequestListCallback)parent).onRequestsReceived(workflowListItems);
            }
        }

        @Override
        public void onRequestFailure(SpiceException arg0) 
        {
            if (parent instanceof IRequestListCallback)
            {
                ((IRequestListCallback)parent).onRequestsError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(RequestListData data) 
        {
            handleWorkflowList(data);
        }
    }
    
    // Receives the list of request types
    public final class RequestTypeListListener implements RequestListener<RequestTypeListData> 
    {
        public void handleRequestTypes(RequestTypeListData data)
        {
            if (parent instanceof IRequestTypeListCallback)
            {
                // A non-empty error message is reported instead of building categories.
                if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty())
                {
                    ((IRequestTypeListCallback)parent).onRequestTypeListError(data.getErrorMessage());
                }
                else
                {
                    List<RequestTypeCategory> requestTypeCategoryies = createRequestTypeCategories(data);
                    ((IRequestTypeListCallback)parent).onRequestTypeListReceived(requestTypeCategoryies);
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException arg0) 
        {
            if (parent instanceof IRequestTypeListCallback)
            {
                ((IRequestTypeListCallback)parent).onRequestTypeListError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(RequestTypeListData data) 
        {
            handleRequestTypes(data);
        }
    }

    // Receives the request summary
    public final class SummaryListener implements RequestListener<SummaryItemsData> 
    {
        public void handleSummary(SummaryItemsData data)
        {
            if (parent instanceof IRequestSummaryCallback)
            {
                // A non-empty error message is reported instead of grouping the summary items.
                if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty())
                {
                    ((IRequestSummaryCallback)parent).onSummaryError(data.getErrorMessage());
                }
                else
                {
                    List<SummaryCategory> summaryCategories = createSummaryCategories(data);
                    ((IRequestSummaryCallback)parent).onSummaryReceived(summaryCategories);
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException arg0) 
        {
            if (parent instanceof IRequestSummaryCallback)
            {
                ((IRequestSummaryCallback)parent).onSummaryError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(SummaryItemsData data) 
        {
            handleSummary(data);
        }
    }
    
    // Receives the recently used request types
    public final class RecentlyUsedRequestTypeListListener implements RequestListener<RecentlyUsedRequestTypeListData> 
    {
        public void handleRecentRequestTypes(RecentlyUsedRequestTypeListData data)
        {
            // Reports through the category methods of IRequestTypeListCallback rather than the
            // list methods used by RequestTypeListListener, which keeps the two results apart.
            if (parent instanceof IRequestTypeListCallback)
            {
                if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty())
                {
                    ((IRequestTypeListCallback)parent).onRequestTypeCategoriesError(data.getErrorMessage());
                }
                else
                {
                    List<RequestTypeCategory> recentRequestTypeCategories = createRecentRequestTypeCategories(data);
                    ((IRequestTypeListCallback)parent).onRequestTypeCategoriesReceived(recentRequestTypeCategories);
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException arg0) 
        {
            if (parent instanceof IRequestTypeListCallback)
            {
                ((IRequestTypeListCallback)parent).onRequestTypeCategoriesError(
                    Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(RecentlyUsedRequestTypeListData data) 
        {
            handleRecentRequestTypes(data);
        }
    }
}
