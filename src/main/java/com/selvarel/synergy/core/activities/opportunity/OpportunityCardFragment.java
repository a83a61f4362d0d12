/*
 * Shows one sales opportunity as a read-only card and, in a second instance, as an edit form for
 * its description, follow-up and close dates, amount and remarks. The mode must be fixed before
 * onCreate: setOpportunity prepares a read card and startEdit prepares an edit copy. onCreate,
 * onViewCreated and refreshData then choose between the card adapter with its header and the edit
 * adapter. In read mode onStart binds the header and info rows and starts asynchronous loads of
 * the request, activities, documents and contacts; each repository callback sets a loaded flag and
 * rebinds its own section. onEdit opens an edit instance that holds the same Opportunity object,
 * saves a separate copy, writes the saved values back into the shared object and asks this card to
 * reload.
 */
package com.selvarel.synergy.core.activities.opportunity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.account.AccountCardFragment;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.contact.ContactCardFragment;
import com.selvarel.synergy.core.activities.contact.ContactListFragment;
import com.selvarel.synergy.core.activities.document.DocumentCardFragment;
import com.selvarel.synergy.core.activities.document.DocumentListFragment;
import com.selvarel.synergy.core.activities.interfaces.EditListener;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.people.PersonCardFragment;
import com.selvarel.synergy.core.activities.requestlists.MonitorActivitiesListFragment;
import com.selvarel.synergy.core.activities.workflow.RequestLoaderFragment;
import com.selvarel.synergy.core.activities.workflow.RequestTypeListFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.Communication;
import com.selvarel.synergy.core.model.contact.ContactListItem;
import com.selvarel.synergy.core.model.documents.DocumentListItem;
import com.selvarel.synergy.core.model.opportunity.Opportunity;
import com.selvarel.synergy.core.model.workflow.Actor;
import com.selvarel.synergy.core.model.workflow.PrefillDataItem;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.model.workflow.RequestListItem;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.selvarel.synergy.core.repositories.BacoAppLogRepository;
import com.selvarel.synergy.core.repositories.ContactRepository;
import com.selvarel.synergy.core.repositories.DocumentRepository;
import com.selvarel.synergy.core.repositories.OpportunityRepository;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IContactListCallback;
import com.selvarel.synergy.core.repositories.interfaces.IDocumentListCallback;
import com.selvarel.synergy.core.repositories.interfaces.IOpportunityCallback;
import com.selvarel.synergy.core.repositories.interfaces.IRequestCallback;
import com.selvarel.synergy.core.repositories.interfaces.IRequestListCallback;
import com.selvarel.synergy.core.repositories.interfaces.ISaveOpportunityCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class is used for the opportunity card
 *
 * Fields contained in the Opportunity will be shown on this card. In edit mode the description,
 * dates, amount and remarks of an existing opportunity can be updated.
 *
 */
public class OpportunityCardFragment extends BaseListFragment
    implements EditListener, RefreshListener,
               IContactListCallback, IDocumentListCallback, IOpportunityCallback, IRequestCallback, IRequestListCallback,
               ISaveOpportunityCallback
{
    /**
     * Header views are looked up in onViewCreated in read mode only, and bindHeader runs from
     * refreshData only in read mode, so it finds them set.
     */
    private TextView descriptionView;
    private TextView stageView;
    private TextView statusView;
    private ImageView arrowImage;
    private ImageView ownerImage;

    /**
     * Created on the first onEditDone and reused after that; either save callback dismisses it.
     */
    private ProgressDialog progressDialog;

    /**
     * Told after every successful save so an outer list can reload; it is handed on to the edit
     * copy and to the Lost screen.
     */
    private NeedsRefreshListener needsRefreshListener;
    /**
     * In an edit instance this is the card that opened it, so a successful save makes that card
     * reload from the server.
     */
    private RefreshListener refreshListener;
    /**
     * Created in onCreate together with the log repository, so reloads and saves depend on
     * onCreate having run.
     */
    private OpportunityRepository opportunityRepository;
    private BacoAppLogRepository appLogRepository;
    private DocumentRepository documentRepository;
    private WorkflowRepository workflowRepository;
    private ContactRepository contactRepository;
    /**
     * Only one of the two adapters is created, chosen by editMode in onCreate; the other stays
     * null.
     */
    private OpportunityCardListAdapter cardListAdapter;
    private OpportunityEditListAdapter editListAdapter;

    /**
     * Each flag turns true when its list load returns, on success or on error, and is passed to
     * the adapter together with the first item of that list.
     */
    private boolean requestsLoaded;
    private boolean contactsLoaded;
    private boolean documentsLoaded;

    /**
     * In read mode this is the displayed opportunity; in edit mode it is the same object the
     * opening card holds, and it is written to only after a successful save.
     */
    private Opportunity opportunity;
    /**
     * Exists only after startEdit; the edit rows and the date and remarks results change this
     * copy, and onEditDone sends this copy to the server.
     */
    private Opportunity editedOpportunity;
    /**
     * Id read back from a restored bundle; onSaveInstanceState saves it again while opportunity is
     * still null.
     */
    private int savedOpportunityId;

    private List<RequestListItem> requestList;
    private ArrayList<ContactListItem> contactList;
    private List<DocumentListItem> documentList;

    /**
     * Set only by startEdit, which must run before onCreate because the adapter choice and the
     * header setup read this flag. A fragment rebuilt by the system starts with the default false.
     */
    private boolean editMode = false;

    /**
     * Copy the relevant opportunity properties
     *
     * @param originalOpportunity       The object received from the server
     * @param editedOpportunity         The object used for editing properties
     */
    private void copyOpportunity(Opportunity originalOpportunity, Opportunity editedOpportunity)
    {
        // Only these seven fields are copied; status, owner, account, stage and request stay unset
        // on the copy that onEditDone sends.
        editedOpportunity.setId(originalOpportunity.getId());
        editedOpportunity.setDescription(originalOpportunity.getDescription());
        editedOpportunity.setAmount(originalOpportunity.getAmount());
        editedOpportunity.setCurrency(originalOpportunity.getCurrency());
        editedOpportunity.setRemarks(originalOpportunity.getRemarks());
        editedOpportunity.setFollowUpDate(originalOpportunity.getFollowUpDate());
        editedOpportunity.setEndDate(originalOpportunity.getEndDate());
    }

    /**
     * Bind the opportunity info
     */
    private void refreshData()
    {
        // In edit mode only the edit rows are rebuilt and nothing is loaded. In read mode every
        // call, such as each onStart or each received reload, starts a new round of related loads.
        if (!editMode)
        {
            // The loads run asynchronously. The bind calls below use whatever lists are held now,
            // and the callbacks rebind the same sections when the results arrive.
            loadRelatedData();
            bindHeader();
            bindInfoList();
            bindContactData();
            bindDocumentData();
            bindRequestListData();
        }
        else
        {
            bindEditList();
        }
    }

    //<editor-fold desc="Binding">
    private void bindHeader()
    {
        // The owner id is parsed as an int, so a missing or non-numeric owner id throws
        // NumberFormatException here before anything is bound.
        ImageLoader imageLoader = new ImageLoader(getContext());
        int ownerId = Integer.parseInt(opportunity.getOwnerID());
        imageLoader.displayEmployeeImage(ownerId, ownerImage);

        // The match ignores case, so "w" also shows Won in green and "l" shows Lost in red. Any
        // other status, an empty one included, shows Open in blue; a null status throws.
        if (opportunity.getStatus().equalsIgnoreCase("W"))
        {
            statusView.setText(Translator.getInstance().translate("34947", "Won"));
            statusView.setBackgroundColor(getResources().getColor(R.color._greenMedium));
            arrowImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.header_triangle_expenseclaim_green));
        }
        else if (opportunity.getStatus().equalsIgnoreCase("L"))
        {
            statusView.setText(Translator.getInstance().translate("34948", "Lost"));
            statusView.setBackgroundColor(getResources().getColor(R.color._redMedium));
            arrowImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.header_triangle_expenseclaim_red));
        }
        else
        {
            statusView.setText(Translator.getInstance().translate("21257", "Open"));
            statusView.setBackgroundColor(getResources().getColor(R.color._blueMedium));
            arrowImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.header_triangle_expenseclaim_blue));
        }

        // A null or empty description or stage leaves the view's previous text in place rather
        // than clearing it.
        if (opportunity.getDescription() != null && !opportunity.getDescription().isEmpty())
        {
            descriptionView.setText(opportunity.getDescription());
        }

        if(opportunity.getStageDescription() != null && !opportunity.getStageDescription().isEmpty())
            stageView.setText(opportunity.getStageDescription());

        // Fresh date buttons are built on every bind, before the view check below.
        OpportunityDateButton leftEdit = new OpportunityDateButton(getMainActivity());
        OpportunityDateButton rightEdit = new OpportunityDateButton(getMainActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Without a root view the date containers cannot be found, so the method ends here with
        // the status and texts bound and the dates untouched.
        if (getView() == null)
            return;

        FrameLayout container = (FrameLayout)getView().findViewById(R.id.dateButtonLeft);
        if (opportunity.getFollowUpDate() != null)
        {
            String caption =  Translator.getInstance().translate("13098", "Follow up date");
            leftEdit.setDateDisplay(Utilities.formatLocalDate(opportunity.getFollowUpDate()), caption, R.drawable.calendar_followup_date);
            // The old child is removed first, so repeated binds, for example after each
            // pull-to-refresh, replace the button instead of stacking another one.
            container.removeAllViews();
            container.addView(leftEdit.getView(), layoutParams);
            container.setVisibility(View.VISIBLE);
        }
        else
        {
            // GONE rather than INVISIBLE, so a missing date takes no space in the header.
            container.setVisibility(View.GONE);
        }

        container = (FrameLayout)getView().findViewById(R.id.dateButtonRight);
        if (opportunity.getEndDate() != null)
        {
            String caption =  Translator.getInstance().translate("50914", "Close date");
            rightEdit.setDateDisplay(Utilities.formatLocalDate(opportunity.getEndDate()), caption, R.drawable.calendar_end_date);
            container.removeAllViews();
            container.addView(rightEdit.getView(), layoutParams);
            container.setVisibility(View.VISIBLE);
        }
        else
        {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Load data related to the Opportunity: Contact, request and document
     */
    private void loadRelatedData()
    {
        //Load contacts, activities, documents and request (if needed)
        if(editMode)
            return;

        // Each call makes new repositories with this fragment as callback. The opportunity id is
        // passed as a decimal string, so id 42 becomes "42". The activity search passes 0 and null
        // for its last two arguments.
        if(opportunity !=null)
        {
            workflowRepository = new WorkflowRepository(this);
            workflowRepository.searchActivitiesPerType(Integer.toString(opportunity.getId()), WorkflowRepository.RequestSearchListFilterType.OPPORTUNITY_ID, 0, null);

            // This is the same condition bindRequestData uses to show the request row, so the
            // single request is fetched only when it can be displayed.
            if(!Utilities.isNullOrEmpty(opportunity.getRequestID()) && !opportunity.getStatus().equalsIgnoreCase("L") )
            {
                workflowRepository.loadRequest(opportunity.getRequestID());
            }

            documentRepository = new DocumentRepository(this);
            // The opportunity id is set on the document repository before loadDocuments is called.
            documentRepository.setOpportunityId(Integer.toString(opportunity.getId()));
            documentRepository.loadDocuments();

            contactRepository = new ContactRepository(this);
            contactRepository.loadContactsForOpportunity(Integer.toString(opportunity.getId()));
        }
    }

    /**
     * Bind the basic parts of the Opportunity (request, owner, amount, account, remarks)
     */
    private void bindInfoList()
    {
        //Opportunity Request
        bindRequestData();

        //Opportunity Info
        ArrayList<Communication> opportunityInfoList = new ArrayList<>();

        //owner
        Communication ocbOwner = new Communication();
        // The owner row carries the owner id and the account row carries the account id;
        // onListItemTapped uses these ids to open the person or account card.
        ocbOwner.setText(opportunity.getOwnerFullName());
        ocbOwner.setSubText(Translator.getInstance().translate("398", "Owner"));
        ocbOwner.setOwnerID(opportunity.getOwnerID());
        opportunityInfoList.add(ocbOwner);

        //amount
        Communication ocbAmount = new Communication();
        // The text is the currency symbol, a space, then the amount as Java prints it, so a symbol
        // S and an amount of 1500 give "S 1500".
        ocbAmount.setText(Utilities.getCurrencySymbol(opportunity.getCurrency()) + " " + opportunity.getAmount());
        ocbAmount.setSubText(Translator.getInstance().translate("34821", "Planned amount"));
        ocbAmount.setIcon(R.drawable.ic_amount);
        opportunityInfoList.add(ocbAmount);

        //Account
        Communication oppAcc = new Communication();
        oppAcc.setText(opportunity.getAccountName());
        oppAcc.setSubText(Translator.getInstance().translate("8", "Account"));
        oppAcc.setIcon(Utilities.getAccountTypeIcon(opportunity.getAccountType()));
        oppAcc.setAccountID(opportunity.getAccountId());
        opportunityInfoList.add(oppAcc);

        // The adapter receives the three rows in the order owner, amount, account.
        cardListAdapter.setOpportunityInfoData(opportunityInfoList);

        //Remarks Data
        bindRemarksData();

    }

    /**
     * Bind the edit opportunity list
     */
    private void bindEditList()
    {
        // The rows are rebuilt from editedOpportunity on every call, so after a date or remarks
        // result the list shows the new value. Type numbers run from 0 for the spacer up to 5 for
        // remarks, in the order the rows are built.
        ArrayList<OpportunityEditListAdapter.ListItem> editList = new ArrayList<>();

        OpportunityEditListAdapter.ListItem space = new OpportunityEditListAdapter.ListItem();
        space.type = 0;
        editList.add(space);

        //Description
        OpportunityEditListAdapter.ListItem description = new OpportunityEditListAdapter.ListItem();

        RequestProperty descriptionRequestProperty = new RequestProperty();
        descriptionRequestProperty.setCaption(Translator.getInstance().translate("4243", "Description"));
        // Values come from editedOpportunity, never from opportunity, so unsaved edits survive
        // every rebuild of the rows.
        descriptionRequestProperty.setValue(editedOpportunity.getDescription());
        descriptionRequestProperty.setDataTypeString("String");

        description.property = descriptionRequestProperty;
        // Each value row holds a reference to the same editedOpportunity object, not a copy of its
        // values.
        description.opportunity = editedOpportunity;
        description.type = 1;

        editList.add(description);

        //Follow up date
        OpportunityEditListAdapter.ListItem followUpDate = new OpportunityEditListAdapter.ListItem();

        RequestProperty followUpRequestProperty = new RequestProperty();
        followUpRequestProperty.setCaption(Translator.getInstance().translate("13098", "Follow up date"));
        followUpRequestProperty.setValue(editedOpportunity.getFollowUpDate());
        followUpRequestProperty.setDataTypeString("DateTime");

        followUpDate.property = followUpRequestProperty;
        followUpDate.opportunity = editedOpportunity;
        followUpDate.type = 2;

        editList.add(followUpDate);

        //Close date
        OpportunityEditListAdapter.ListItem closeDate = new OpportunityEditListAdapter.ListItem();

        RequestProperty closeDateRequestProperty = new RequestProperty();
        closeDateRequestProperty.setCaption(Translator.getInstance().translate("50914", "Close date"));
        closeDateRequestProperty.setValue(editedOpportunity.getEndDate());
        closeDateRequestProperty.setDataTypeString("DateTime");

        closeDate.property = closeDateRequestProperty;
        closeDate.opportunity = editedOpportunity;
        closeDate.type = 3;

        editList.add(closeDate);

        //Amount
        OpportunityEditListAdapter.ListItem money = new OpportunityEditListAdapter.ListItem();

        // The amount row gets no data type string; the currency travels as a related property that
        // holds only a value.
        RequestProperty moneyOpportunityRequest = new RequestProperty();
        moneyOpportunityRequest.setCaption(Translator.getInstance().translate("4182", "Amount"));
        moneyOpportunityRequest.setValue(editedOpportunity.getAmount());

        RequestProperty currency = new RequestProperty();
        currency.setValue(editedOpportunity.getCurrency());
        moneyOpportunityRequest.setRelatedProperty(currency);

        money.property = moneyOpportunityRequest;
        money.opportunity = editedOpportunity;
        money.type = 4;

        editList.add(money);

        //Remarks
        OpportunityEditListAdapter.ListItem remarks = new OpportunityEditListAdapter.ListItem();

        RequestProperty remarksRequestProperty = new RequestProperty();
        remarksRequestProperty.setCaption(Translator.getInstance().translate("228", "Remarks"));
        remarksRequestProperty.setValue(editedOpportunity.getRemarks());
        remarksRequestProperty.setDataTypeString("String");

        remarks.property = remarksRequestProperty;
        // Unlike the other value rows, the remarks row gets no opportunity reference; a new
        // remarks value comes back in onActivityResult under request code 0.
        remarks.type = 5;

        // The same spacer instance is added a second time, placing a spacer between the amount row
        // and the remarks row.
        editList.add(space);
        editList.add(remarks);


        editListAdapter.setData(editList);
    }

    /**
     * Bind the request data
     */
    private void bindRequestData()
    {
        // There are three outcomes. With no request id, or when the opportunity is lost, the row
        // is cleared with null. With a loaded request the row is built. With an id but no request
        // received yet, the adapter is left unchanged until onRequestReceived calls this method
        // again.
        if(Utilities.isNullOrEmpty(opportunity.getRequestID()) || opportunity.getStatus().equalsIgnoreCase("L"))
        {
            cardListAdapter.setOpportunityRequestData(null);
        }
        else if(opportunity.getRequest() != null)
        {
            Communication requestData = new Communication();

            Actor current = null;
            // The first person actor is preferred, and the first role actor is used only when
            // there are no person actors. With neither, the row has a status but no subtext or
            // person id. The current stage must not be null here.
            if(opportunity.getRequest().getCurrentStage().getPersonActors().size() > 0)
            {
                current = opportunity.getRequest().getCurrentStage().getPersonActors().get(0); //Take first person actor
            }

            else if(opportunity.getRequest().getCurrentStage().getRoleActors().size() > 0)
            {
                 current = opportunity.getRequest().getCurrentStage().getRoleActors().get(0); //Take first role actor
            }

            if(current != null)
            {
                requestData.setSubText(current.getName());
                requestData.setPersonID(current.getPersonId());
            }

            // The row's main text is the request's status, and its request id makes the row
            // tappable in onListItemTapped.
            requestData.setText(opportunity.getRequest().getStatus());
            requestData.setRequestID(opportunity.getRequest().getRequestID());

            cardListAdapter.setOpportunityRequestData(requestData);
        }
    }

    /**
     * Bind the remarks data
     */
    private void bindRemarksData()
    {
        // This always makes exactly one row, even when the remarks are null, and hands the adapter
        // a single-item list.
        ArrayList<Communication> remarksList = new ArrayList<>();

        Communication remarks = new Communication();
        remarks.setText(opportunity.getRemarks());
        remarksList.add(remarks);

        cardListAdapter.setOpportunityRemarksData(remarksList);
    }

    /**
     * Bind the contact data to the adapter
     */
    private void bindContactData()
    {
        // Only the first contact appears on the card. A missing or empty list still sends an empty
        // Communication with the loaded flag; before the load returns, that is an empty row with
        // false.
        Communication contact = new Communication();

        if(contactList !=null && contactList.size() > 0 )
        {
            ContactListItem firstItem = contactList.get(0);
            contact.setText(firstItem.getOpportunityContactName());
            contact.setSubText(firstItem.getRoleDescription());
            contact.setContactID(firstItem.getOpportunityContactID());
        }

        cardListAdapter.setOpportunityContactData(contact, contactsLoaded);
    }

    /**
     * Bind the document data to the adapter
     */
    private void bindDocumentData()
    {
        Communication document = new Communication();

        if(documentList !=null && documentList.size() > 0 )
        {
            // The first document shows its subject with its modified date formatted as a local
            // date, and its id for navigation.
            DocumentListItem firstItem = documentList.get(0);
            document.setText(firstItem.getSubject());
            document.setSubText(Utilities.formatLocalDate(firstItem.getModifiedDate()));
            document.setDocID(firstItem.getId());
        }

        cardListAdapter.setOpportunityDocumentData(document, documentsLoaded);
    }

    /**
     * Bind the request data to the adapter
     */
    private void bindRequestListData()
    {
        Communication request = new Communication();

        if(requestList !=null && requestList.size() > 0 )
        {
            // The first activity shows its description and its locally formatted modified date;
            // its request id opens it through RequestLoaderFragment.
            RequestListItem firstItem = requestList.get(0);
            request.setText(firstItem.getDescription());
            request.setSubText(Utilities.formatLocalDate(firstItem.getModifiedDate()));
            request.setRequestID(firstItem.getRequestId());
        }

        cardListAdapter.setOpportunityRequestsData(request, requestsLoaded);
    }
    //</editor-fold>

    private void reloadData()
    {
        if(!Utilities.isNullOrEmpty(Integer.toString(opportunity.getId())))
        {
            // The refresh indicator is started here and stopped in onOpportunityReceived or
            // onOpportunityError; every reload also logs the opportunity through the app log
            // repository.
            getPullToRefreshLayout().setRefreshing(true);
            opportunityRepository.loadOpportunity(Integer.toString(opportunity.getId()));
            appLogRepository.logOpportunity(Integer.toString(opportunity.getId()));
        }
    }

    private void hideKeyboard()
    {
        // The list view's window token is used, so the keyboard of the window holding this
        // fragment's list is hidden; this runs before back handling and before saving.
        InputMethodManager imm = (InputMethodManager)getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getListView().getWindowToken(), 0);
    }

    //<editor-fold desc="Interface implementations">
    //<editor-fold desc="EditListener">
    @Override
    public void onEdit()
    {
        MainActivity activity = getMainActivity();
        if (activity != null)
        {
            try
            {
                // A new instance of the runtime class is created, so a subclass opens an edit copy
                // of its own type; this needs a public no-argument constructor. startEdit must run
                // before the fragment is shown, because onCreate reads editMode. Passing this card
                // as refresh listener makes it reload after a save. If creating the instance
                // fails, the exception is caught and nothing is shown.
                OpportunityCardFragment newOpportunityCardFragment = (OpportunityCardFragment) this.getClass().newInstance();
                newOpportunityCardFragment.startEdit(opportunity);
                newOpportunityCardFragment.setNeedsRefreshListener(needsRefreshListener);
                newOpportunityCardFragment.setRefreshListener(this);
                activity.showFragmentWithFlip(newOpportunityCardFragment, "EditOpportunity");
            }
            catch (Exception ex)
            {
                /* failure */
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="BaseListFragment">
    @Override
    public void onListItemTapped(ListView list, View view, int position, long id)
    {
        super.onListItemTapped(list, view, position, id);

        // List position 0 is the header view added in onViewCreated, so list position p reads
        // adapter item p-1; tapping position 2, for example, reads item 1. Positions 0, 1 and 3
        // are ignored, as are positions past the adapter's items, such as the footer.
        if (position <= 1 || position == 3 || position - 1 >= cardListAdapter.getCount())
            return;

        OpportunityCardListAdapter.ListItem listItem = (OpportunityCardListAdapter.ListItem)cardListAdapter.getItem(position - 1);
        // Items of view type 0 never navigate.
        if (listItem.viewType == 0)
            return;

        MainActivity activity = getMainActivity();
        if (activity == null)
            return;

        // Ids are checked before view types, in the order account, owner, contact. Each row built
        // in this file sets at most one id, so the owner row from bindInfoList has only an owner
        // id, reaches the second branch and opens PersonCard.
        if(!Utilities.isNullOrEmpty(listItem.communication.getAccountID()))
        {
            GATracker.trackTiming(getScreenName(),"AccountTapped",null,0);
            AccountCardFragment accountCard = new AccountCardFragment();
            accountCard.setAccountId(listItem.communication.getAccountID());
            activity.onNavigate(accountCard, "AccountCard");
        }
        else if(!Utilities.isNullOrEmpty(listItem.communication.getOwnerID()))
        {
            GATracker.trackTiming(getScreenName(),"OwnerTapped",null,0);
            PersonCardFragment personCard = new PersonCardFragment();
            personCard.setResourceId(listItem.communication.getOwnerID());
            activity.onNavigate(personCard, "PersonCard");
        }
        else if(!Utilities.isNullOrEmpty(listItem.communication.getContactID()))
        {
            GATracker.trackTiming(getScreenName(),"ContactTapped",null,0);
            ContactCardFragment contactCard = new ContactCardFragment();
            contactCard.setContactId(listItem.communication.getContactID());
            activity.onNavigate(contactCard, "ContactCard");
        }
        else if(listItem.viewType == 6)
        {
            // Reached only when the row has no account, owner or contact id. The full list
            // receives the contacts already loaded, the opportunity id and the account id.
            GATracker.trackTiming(getScreenName(), "AllContactsTapped", null, 0);
            ContactListFragment contacts = new ContactListFragment();
            contacts.setOpportunityData(contactList, Integer.toString(opportunity.getId()), opportunity.getAccountId());
            activity.onNavigate(contacts, "contacts");
        }
        else if(!Utilities.isNullOrEmpty(listItem.communication.getDocID()))
        {
            GATracker.trackTiming(getScreenName(),"DocumentTapped",null,0);
            DocumentCardFragment document = new DocumentCardFragment();
            document.setDocumentId(listItem.communication.getDocID());
            activity.onNavigate(document, "DocumentCard");
        }
        else if(listItem.viewType == 8)
        {
            GATracker.trackTiming(getScreenName(), "AllDocumentsTapped", null, 0);
            DocumentListFragment documents = new DocumentListFragment();
            documents.setOpportunityId(Integer.toString(opportunity.getId()));
            documents.setShowSorting(false);
            documents.setShowSearch(true);
            activity.onNavigate(documents, "documents");
        }
        else if(!Utilities.isNullOrEmpty(listItem.communication.getRequestID()))
        {
            // Both the request row from bindRequestData and the first-activity row carry a request
            // id, and both open through RequestLoaderFragment.
            GATracker.trackTiming(getScreenName(), "RequestTapped", null, 0);
            RequestLoaderFragment requestLoader = new RequestLoaderFragment();
            requestLoader.setRequestId(listItem.communication.getRequestID());
            activity.onNavigate(requestLoader, requestLoader.getFragmentName());
        }
        else if(listItem.viewType == 7)
        {
            GATracker.trackTiming(getScreenName(), "AllActivitiesTapped", null, 0);
            MonitorActivitiesListFragment requests = new MonitorActivitiesListFragment();

            //Prefill the Activity type screen with the opportunity
            ArrayList<PrefillDataItem> prefillList = new ArrayList<>();

            // Two prefill items are built: the opportunity with mode 3, its numeric id and its
            // description, and then the account with mode 0 and its id wrapped by
            // Utilities.wrapInBraces.
            PrefillDataItem opportunityPrefill = new PrefillDataItem();
            opportunityPrefill.setPrefillMode(3);
            opportunityPrefill.setPrefillId(opportunity.getId());
            opportunityPrefill.setPrefillDescription(opportunity.getDescription());
            prefillList.add(opportunityPrefill);

            PrefillDataItem accountPrefill = new PrefillDataItem();
            accountPrefill.setPrefillMode(0);
            accountPrefill.setPrefillId(Utilities.wrapInBraces(opportunity.getAccountId()));
            accountPrefill.setPrefillDescription(opportunity.getAccountName());
            prefillList.add(accountPrefill);

            requests.setPrefillData(prefillList);
            requests.setFilter(WorkflowRepository.RequestSearchListFilterType.OPPORTUNITY_ID,  Integer.toString(opportunity.getId()));
            activity.onNavigate(requests, "activities");
        }
        else if(listItem.viewType == 4)
        {
            // The same two prefill items as in the all-activities branch, but they go to the
            // request type list, with this fragment set as its refresh listener.
            GATracker.trackTiming(getScreenName(), "EmptyActivityTapped", null, 0);

            //Prefill the Activity type screen with the opportunity
            ArrayList<PrefillDataItem> prefillList = new ArrayList<>();

            PrefillDataItem opportunityPrefill = new PrefillDataItem();
            opportunityPrefill.setPrefillMode(3);
            opportunityPrefill.setPrefillId(opportunity.getId());
            opportunityPrefill.setPrefillDescription(opportunity.getDescription());
            prefillList.add(opportunityPrefill);

            PrefillDataItem accountPrefill = new PrefillDataItem();
            accountPrefill.setPrefillMode(0);
            accountPrefill.setPrefillId(Utilities.wrapInBraces(opportunity.getAccountId()));
            accountPrefill.setPrefillDescription(opportunity.getAccountName());
            prefillList.add(accountPrefill);

            RequestTypeListFragment requestTypeListFragment = new RequestTypeListFragment();
            requestTypeListFragment.setNeedsRefreshListener(this);
            requestTypeListFragment.setPrefillData(prefillList);
            activity.onNavigate(requestTypeListFragment, "RequestTypeListFragment");
        }
    }
    //</editor-fold>

    public void setOpportunity(Opportunity opportunity)
    {
        // Requires a non-null opportunity with a non-null status. A lost opportunity, status L in
        // any case, never gets the edit button, matching the Lost menu check.
        this.opportunity = opportunity;

        //Enable editing only if opportunity is not lost
        if(!opportunity.getStatus().equalsIgnoreCase("L"))
            setShowEditButton(true);

    }

    //<editor-fold desc="IRequestCallback">
    @Override
    public void onRequestReceived(Request request) {
        if(request != null)
        {
            // The request is stored on the opportunity itself, so later info-list binds show it. A
            // reload that replaces opportunity drops it until the next onRequestReceived.
            opportunity.setRequest(request);
            bindRequestData();
        }
    }
    //</editor-fold>

    //<editor-fold desc="IContactListCallback">
    @Override
    public void onContactListError(String message)
    {
        // On error the flag is set and the section is rebound with the list already held.
        contactsLoaded = true;
        bindContactData();

        GATracker.trackException("Error while retrieving contact list.");
    }

    @Override
    public void onContactListReceived(ArrayList<ContactListItem> contacts)
    {
        // A null list still marks the contacts as loaded, but the section is not rebound, so it
        // keeps its last bound state.
        contactsLoaded = true;

        //Bind the data to the adapter
        if (contacts != null)
        {
            contactList = contacts;
            bindContactData();
        }
    }
    //</editor-fold>

    //<editor-fold desc="IDocumentListCallback">
    @Override
    public void onDocumentsReceived(ArrayList<DocumentListItem> documents)
    {
        // A null list still marks the documents as loaded without rebinding the section.
        documentsLoaded = true;

        //Bind the data to the adapter
        if (documents != null)
        {
            documentList = documents;
            bindDocumentData();
        }
    }

    @Override
    public void onDocumentsError(String message)
    {
        // As with the contact error, the flag is set and the section is rebound with the list
        // already held, so a failed first load shows an empty row marked as loaded.
        documentsLoaded = true;
        bindDocumentData();

        GATracker.trackException("Error while retrieving document list.");
    }
    //</editor-fold>

    //<editor-fold desc="IRequestListCallback">
    @Override
    public void onRequestsReceived(List<RequestListItem> requests)
    {
        // A null list still marks the activities as loaded without rebinding the section.
        requestsLoaded = true;

        if (requests != null)
        {
            requestList = requests;
            bindRequestListData();
        }
    }

    @Override
    public void onRequestsError(String message)
    {
        // The section is rebound with any previously held list, so an earlier successful result
        // stays visible after a later error.
        requestsLoaded = true;
        bindRequestListData();

        GATracker.trackException("Error while retrieving activity list from opportunity.");
    }
    //</editor-fold>

    @Override
    public boolean onBackTapped(boolean compareWithParent)
    {
        // The keyboard is hidden before the base back handling, which may leave this fragment.
        hideKeyboard();
        return super.onBackTapped(compareWithParent);
    }

    //<editor-fold desc="IRequestCallback">
    @Override
    public void onRequestError(String message) {
        // bindRequestData is not called, so the request row keeps whatever was bound before the
        // error.
        GATracker.trackException("Error while retrieving request from opportunity."); //Do not show a toast
    }
    //</editor-fold>

    //<editor-fold desc="Editing">
    @Override
    public void onEditDone()
    {
        hideKeyboard();

        // The dialog is created lazily once and shown again on later saves.
        if(progressDialog == null)
        {
            progressDialog = Utilities.showProgressDialog(getContext());
        }

        progressDialog.show();
        // The copy is saved, not the shared opportunity; the result arrives in onOpportunitySaved
        // or onSaveOpportunityError, and both of them dismiss the dialog.
        opportunityRepository.saveOpportunity(editedOpportunity);
    }

    public void startEdit(Opportunity originalOpportunity)
    {
        // Must be called before onCreate. opportunity keeps the caller's own object, so
        // onOpportunitySaved writes into that shared object, while the seven copied fields go to
        // the new editedOpportunity. The save button is shown for this instance.
        editMode = true;
        opportunity = originalOpportunity;
        editedOpportunity = new Opportunity();
        copyOpportunity(originalOpportunity, editedOpportunity);
        setShowSaveButton(true);
    }
    //</editor-fold>

    @Override
    public void onOpportunityError(String message) {

        // The layout is checked for null because loads also start from onCreate on restore, before
        // a view has been built.
        if(getPullToRefreshLayout() != null)
            getPullToRefreshLayout().setRefreshComplete();

        GATracker.trackException("Error while retrieving opportunity.");
    }

    @Override
    public void onRefresh() {
        // In read mode both pull-to-refresh and an edit instance's successful save end here.
        reloadData();
    }

    @Override
    public void onOpportunityReceived(Opportunity opportunity) {

        if(getPullToRefreshLayout() != null)
            getPullToRefreshLayout().setRefreshComplete();

        // A non-null result replaces the object and rebinds the whole card, which starts another
        // round of related loads; a null result leaves the card as it was.
        if(opportunity != null)
        {
            this.opportunity = opportunity;
            refreshData();
        }
    }

    @Override
    public void onOpportunitySaved() {

        //Refresh opportunity list
        if (needsRefreshListener != null)
            needsRefreshListener.onRefreshNeeded();

        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

        if (editMode)
        {
            // The saved values are copied back into the shared object, so the card that opened
            // this edit instance holds them at once, before its reload returns.
            opportunity.setDescription(editedOpportunity.getDescription());
            opportunity.setFollowUpDate(editedOpportunity.getFollowUpDate());
            opportunity.setEndDate(editedOpportunity.getEndDate());
            opportunity.setAmount(editedOpportunity.getAmount());
        }
        // In read mode this keeps the remarks already set by onActivityResult; in edit mode it
        // takes the edited remarks.
        opportunity.setRemarks(!editMode ? opportunity.getRemarks() : editedOpportunity.getRemarks());

        // refresh when set
        if (refreshListener != null)
        {
            // For an edit instance this is the opening card, whose onRefresh reloads from the
            // server; a read card reloads only if a caller has set a listener.
            refreshListener.onRefresh();
        }

        if (editMode)
        {
            // An edit instance closes itself after saving and returns to the card; a read card
            // stays where it is.
            getMainActivity().goBack();
        }
    }

    @Override
    public void onSaveOpportunityError(String message) {

        // The message from the repository is shown as a toast. In edit mode the form stays open
        // with its edits kept, so the save can be tried again.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

        GATracker.trackException("Error while saving opportunity.");
        Utilities.showToast(getActivity(), message);
    }
    //</editor-fold>

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are handled, and the data intent is read without a null check. Request
        // code 0 carries remarks, and codes 1 and 2 carry a Date under "NewDate".
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == 0)
        {
            String remarks = data.getStringExtra("NewRemarksValue");
            if (remarks != null)
            {
                // In edit mode only the copy changes and the rows are rebuilt, and the remarks are
                // saved later with the rest. In read mode the remarks are saved to the server at
                // once and the row is rebound before the save returns.
                if (editMode)
                {
                    editedOpportunity.setRemarks(remarks);
                    bindEditList();
                }
                else
                {
                    opportunity.setRemarks(remarks);
                    opportunityRepository.saveOpportunity(opportunity);
                    bindRemarksData();
                }
            }
        }

        // Codes 1 and 2 write into editedOpportunity, which exists only after startEdit; code 1
        // sets the follow-up date and code 2 the close date.
        if (requestCode == 1)
        {
            Date result = (Date) data.getSerializableExtra("NewDate");
            if (result != null)
            {
                editedOpportunity.setFollowUpDate(result);
                bindEditList();
            }
        }

        if (requestCode == 2)
        {
            Date result = (Date)data.getSerializableExtra("NewDate");
            if (result != null)
            {
                editedOpportunity.setEndDate(result);
                bindEditList();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setScreenName("OpportunityCard");

        // The repositories are created before the restore block because that block reloads through
        // opportunityRepository.
        opportunityRepository = new OpportunityRepository(this);
        appLogRepository = new BacoAppLogRepository(this);

        if (savedInstanceState != null)
        {
            // On restore the opportunity is discarded and loaded again by its saved id; onStart
            // then skips binding, and onOpportunityReceived binds the card when the load returns.
            opportunity = null;
            savedOpportunityId = savedInstanceState.getInt("OpportunityId");
            opportunityRepository.loadOpportunity(String.valueOf(savedOpportunityId));
        }

        if (editMode)
        {
            setScreenName("EditOpportunityCard");
        }

        super.onCreate(savedInstanceState);

        // The adapter is chosen by editMode as it stands now, so startEdit called after this point
        // would leave the edit adapter null.
        if (editMode)
        {
            editListAdapter = new OpportunityEditListAdapter(getActivity(), this);
        }
        else
        {
            cardListAdapter = new OpportunityCardListAdapter(getActivity(), this);
        }

        if (!editMode)
        {
            // The refresh button is shown only for the read card; pull-to-refresh then calls
            // onRefresh.
            setShowRefreshButton(true);
        }
    }

    //<editor-fold desc="Menu">
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        //do not build the context menu in edit mode
        if (!editMode && opportunity != null)
        {
            // Menu group 9 holds Log as item 1, always present on a read card with an opportunity.
            // Lost is item 2, added only when the server's full version is above 253.1 and the
            // opportunity is not already lost.
            menu.add(9, 1, 1, Translator.getInstance().translate("218", "Log")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

            if(!(ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion() <= 253.1 ) && !opportunity.getStatus().equalsIgnoreCase("L"))
                menu.add(9, 2, 2, Translator.getInstance().translate("34948", "Lost")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Items outside group 9, and ids other than 1 and 2, fall through to the base handling.
        if (item.getGroupId() == 9)
        {
            MainActivity activity = getMainActivity();

            switch (item.getItemId())
            {
                case 1:

                    GATracker.trackTiming(getScreenName(), "LogTapped", null, 0);
                    if (activity != null)
                    {
                        OpportunityLogListFragment fragment = new OpportunityLogListFragment();
                        // The log list is opened with the opportunity id as a decimal string.
                        fragment.setOpportunityId(Integer.toString(opportunity.getId()));
                        activity.onNavigate(fragment, "OpportunityLogList");
                    }

                    return true;

                case 2:

                    GATracker.trackTiming(getScreenName(), "LostTapped", null, 0);
                    if (activity != null)
                    {
                        OpportunityLostListFragment opportunityLostListFragment = new OpportunityLostListFragment();
                        // The Lost screen receives the same opportunity object and the outer
                        // refresh listener, not this card.
                        opportunityLostListFragment.setNeedsRefreshListener(needsRefreshListener);
                        opportunityLostListFragment.setOpportunity(opportunity);
                        activity.onNavigate(opportunityLostListFragment, "OpportunityLostList");
                    }

                    return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }
    //</editor-fold>

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // onCreate reads back only OpportunityId. Until a reload returns, the ID read back last is saved again.
        if (opportunity == null)
        {
            outState.putInt("OpportunityId", savedOpportunityId);
            return;
        }
        // The account type is saved alongside the id.
        outState.putInt("OpportunityId", opportunity.getId());
        outState.putString("AccountType", opportunity.getAccountType());
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // init code
        if (opportunity != null)
        {
            // With opportunity still null, as after a restore, nothing is bound until
            // onOpportunityReceived. Otherwise each start rebinds the card, and in read mode that
            // also reloads the related lists.
            refreshData();
        }

        setActionBarTitle(Translator.getInstance().translate("34831", "Opportunity"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The header exists only in read mode; the edit form uses the plain list with the edit
        // adapter.
        if (!editMode)
        {
            // set header card for card list
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            View headerView = inflater.inflate(R.layout.card_header_opportunity, null);
            this.descriptionView = (TextView) headerView.findViewById(R.id.header_description_opp_card);
            this.stageView = (TextView) headerView.findViewById(R.id.header_stage_opp_card);
            this.statusView = (TextView) headerView.findViewById(R.id.txtArrow);
            this.arrowImage = (ImageView) headerView.findViewById(R.id.imgArrow);
            this.ownerImage = (ImageView) headerView.findViewById(R.id.img1_opp_card_header);
            ImageView accountType = (ImageView) headerView.findViewById(R.id.img2_opp_card_header);
            // The account-type icon and image are bound only here. After a restore opportunity is
            // still null at this point, so they stay unset.
            if (opportunity != null)
            {
               accountType.setImageDrawable(headerView.getResources().getDrawable(Utilities.getAccountTypeIcon(opportunity.getAccountType())));
               new ImageLoader(getContext()).displayTwitterImage(opportunity.getAccountId(), null, accountType);
            }
            // attach header to listview and attach card list adapter
            setListAdapter(null);
            // setListAdapter(null) runs first because ListView on older platform levels rejects
            // addHeaderView once an adapter is attached; the header then becomes list position 0.
            getListView().addHeaderView(headerView);
            getListView().setAdapter(cardListAdapter);

            //add the empty layout for the footer
            View footer = inflater.inflate(R.layout.emptymargin, null);
            // The empty footer comes after the adapter's items, so taps on it fail the adapter
            // count check in onListItemTapped.
            getListView().addFooterView(footer);

        }
        else
        {
            // In edit mode no header is added, so the edit rows start at list position 0.
            getListView().setAdapter(editListAdapter);
        }
    }

    public void setNeedsRefreshListener(NeedsRefreshListener needsRefreshListener)
    {
        // Set by the caller that opens this card and passed on to the edit copy and to the Lost
        // screen.
        this.needsRefreshListener = needsRefreshListener;
    }

    public void setRefreshListener(RefreshListener refreshListener)
    {
        // onEdit sets this on the edit copy; onOpportunitySaved calls it after a save.
        this.refreshListener = refreshListener;
    }
}
