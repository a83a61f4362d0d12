package com.selvarel.synergy.exactfsoffline.activities.maincard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.people.PersonCardFragment;
import com.selvarel.synergy.core.activities.workflow.RequestTypeListFragment;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.workflow.PrefillDataItem;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.activities.account.AccountContactDialog;
import com.selvarel.synergy.exactfsoffline.activities.account.AccountMiniDialog;
import com.selvarel.synergy.exactfsoffline.activities.account.ContactMiniDialog;
import com.selvarel.synergy.exactfsoffline.activities.configuration.ConfigurationFragment;
import com.selvarel.synergy.exactfsoffline.activities.document.OfflineDocumentListFragment;
import com.selvarel.synergy.exactfsoffline.activities.document.SaveDocumentDialog;
import com.selvarel.synergy.exactfsoffline.activities.hourline.HourLineDialog;
import com.selvarel.synergy.exactfsoffline.activities.materialLine.MaterialLineDialog;
import com.selvarel.synergy.exactfsoffline.activities.problemsolution.ProblemSolutionDialog;
import com.selvarel.synergy.exactfsoffline.activities.remarks.RemarksDialog;
import com.selvarel.synergy.exactfsoffline.activities.signflow.SignFlowFragment;
import com.selvarel.synergy.exactfsoffline.activities.todolist.ToDoListFragment;
import com.selvarel.synergy.exactfsoffline.controls.MainCardActionButton;
import com.selvarel.synergy.exactfsoffline.model.JobLine;
import com.selvarel.synergy.exactfsoffline.model.MainCard;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;
import com.selvarel.synergy.exactfsoffline.repositories.JobRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IJobCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IMainCardCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MainCardFragment extends BaseListFragment implements RefreshListener, MainCardActionButton.ActionListener, IJobCallback, IMainCardCallback {

    /**
     * Menu item ids: onCreateOptionsMenu adds items under these values and onOptionsItemSelected
     * switches on them, so each must stay unique and constant to serve as a case label.
     */
    private final int requestItemId = 1;
    private final int photoItemId = 2;
    private final int relatedItemId = 3;
    private final int historyItemId = 4;
    private final int contractsItemId = 5;
    private final int documentsItemId = 6;
    private final int refreshItemId = 7;
    private ListView listView;
    private MainCardAdapter adapter;
    private MainCardActionButton actionButton;

    private View headerView;
    private TextView dateLabel;
    private TextView mainTitleLabel;
    private TextView subTitleLabel;
    private View requestColorView;
    private TextView problemCodeLabel;
    private TextView problemLabel;
    private TextView configLabel;
    private TextView mainConfigLabel;
    private TextView statusLabel;
    private TextView requestIdLabel;
    private TextView timeRangeLabel;


    /**
     * Adds a conflict suffix to the title in onStart; onCreate overwrites any value stored earlier
     * by setConflictMode with the settings flag, so only a call between onCreate and onStart
     * changes the title.
     */
    private boolean conflictMode = false;
    /**
     * True from showLoading until hideLoading; while it is set, onOptionsItemSelected consumes
     * every menu tap without acting.
     */
    private boolean loading;
    /**
     * Read in onCreate to build the repository, so it must be set before then; it also makes
     * isReadOnly return true for a loaded card and is passed on to the problem, remarks and
     * configuration screens.
     */
    private boolean forceOnline;
    /**
     * Marks a job opened as related: it makes the card read-only, is passed to the action button
     * mode and the line dialogs, and lets bindCard show the engineer when the card belongs to
     * another resource.
     */
    private boolean related;
    private TextView accountLabel;
    private TextView contactLabel;
    private TextView contactPhoneLabel;
    private ProgressBar progressBar;

    /**
     * Supplies the job detail and header ids that reload sends to the repository, the request
     * color for bindCard and the address for the account dialogs; it must be set before the first
     * onStart.
     */
    private ToDoItem toDoItem;

    private RelativeLayout engineerLayout;
    private ImageView engineerImage;
    private TextView engineerLabel;

    private RelativeLayout contactContainer;


    /**
     * The last card delivered by a repository callback, null until the first successful load;
     * every handler that opens a dialog or list reads from it.
     */
    private MainCard mainCard;
    private JobRepository jobRepository;
    private NeedsRefreshListener needsRefreshListener;
    private FSBaseApplication application;
    /**
     * Set at the end of each onStart, so the first start always reloads and later starts may
     * rebind the cached card instead.
     */
    private boolean loaded;

    /**
     * Caches the application on first use; the fragment must be attached, since getActivity() is
     * dereferenced.
     */
    private FSBaseApplication getFsApplication() {
        if (application == null) {
            application = (FSBaseApplication) getActivity().getApplication();
        }
        return application;
    }

    /**
     * The screen name is set before super.onCreate runs, and the repository is created here with
     * the current forceOnline value, so a later setForceOnline reaches isReadOnly and the dialogs
     * but not this repository.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName("SMSCard");
        super.onCreate(savedInstanceState);
        conflictMode = (getSettings().getIsConflictMode());
        jobRepository = new JobRepository(this, forceOnline);
    }


    /**
     * Because isReadOnly returns false while mainCard is null, Request and Photo are offered
     * before the first load; updateActionState calls invalidateOptionsMenu after each bind, so the
     * items and the related-jobs count are rebuilt from the loaded card.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        if (!isReadOnly()) {
            // New requests are only offered in online connection mode and for cards that are not
            // read-only.
            if (getFsApplication().isConnectionModeOnline()){

                menu.add(0, requestItemId, 0, Translator.getInstance().translate("16", "Request")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }

            //With multiple attachments, only when a service slip document type is set
            if (!getSettings().getSupportsMultipleAttachments() || (getSettings().getSupportsMultipleAttachments() && getSettings().getDocumentTypeServiceSlip() != 0))
                menu.add(0, photoItemId, 1, Translator.getInstance().translate("29555", "Photo")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        }
        if (getFsApplication().isConnectionModeOnline()) {
            // Once a card is loaded the title carries its related-job count, for example "Related
            // Jobs (3)"; before that the title has no count.
            if (mainCard != null)
                menu.add(0, relatedItemId, 2, Translator.getInstance().translate("40850", "Related Jobs") + " (" + mainCard.getRelatedJobsCount() + ")").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            else
                menu.add(0, relatedItemId, 2, Translator.getInstance().translate("40850", "Related Jobs")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

            menu.add(0, historyItemId, 3, Translator.getInstance().translate("10703", "History")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        // Contracts and Documents are added in every connection mode and read-only state.
        menu.add(0, contractsItemId, 4, Translator.getInstance().translate("24148", "Contracts")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(0, documentsItemId, 5, Translator.getInstance().translate("8550", "Documents")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        if (getFsApplication().isConnectionModeOnline()) {
            menu.add(0, refreshItemId, 6, Translator.getInstance().translate("8746", "Refresh")).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view and header are hidden at the end of this method and only bindCard makes
        // them visible, so nothing but the loading state shows until a card has loaded.
        View rootView = inflater.inflate(R.layout.maincard_fragment, container, false);

        listView = (ListView) rootView.findViewById(android.R.id.list);

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Inflated without a parent and added to the list as its header, which makes it list
        // position 0 and shifts every job line by one in onListItemClick.
        headerView = inflater.inflate(R.layout.maincard_header_fragment, null);

        dateLabel = (TextView) headerView.findViewById(R.id.txt_date);
        timeRangeLabel = (TextView) headerView.findViewById(R.id.txt_timerange);
        mainTitleLabel = (TextView) headerView.findViewById(R.id.main_title);
        subTitleLabel = (TextView) headerView.findViewById(R.id.sub_title);
        requestColorView = headerView.findViewById(R.id.requestColor);

        requestColorView = headerView.findViewById(R.id.requestColor);

        problemCodeLabel = (TextView) headerView.findViewById(R.id.label_problemcode);

        problemLabel = (TextView) headerView.findViewById(R.id.label_problem);

        configLabel = (TextView) headerView.findViewById(R.id.label_config);
        mainConfigLabel = (TextView) headerView.findViewById(R.id.label_mainconfig);
        statusLabel = (TextView) headerView.findViewById(R.id.label_status);

        ((TextView)headerView.findViewById(R.id.hours_and_materials)).setText(Translator.getInstance().translate("40851", "Hours & materials"));
        ((TextView)headerView.findViewById(R.id.label_remarks)).setText(Translator.getInstance().translate("228", "Remarks"));

        // Listeners Header
        headerView.findViewById(R.id.layout_problem).setOnClickListener(new HeaderButtonListener("problem"));
        headerView.findViewById(R.id.layout_remarks).setOnClickListener(new HeaderButtonListener("remarks"));
        headerView.findViewById(R.id.layout_configuration).setOnClickListener(new HeaderButtonListener("configuration"));

        // Engineer Layout Header
        engineerLayout = (RelativeLayout) headerView.findViewById(R.id.layout_engineer);
        engineerImage = (ImageView) headerView.findViewById(R.id.img_engineer);
        engineerLabel = (TextView) headerView.findViewById(R.id.label_engineer);
        requestIdLabel = (TextView) headerView.findViewById(R.id.requestId);


            // On narrow screens only the account image is clickable. The account, contact and
            // phone labels and the contact container are looked up only on phablet-size screens,
            // and bindCard touches them only under the same resource flag.
            if (!getResources().getBoolean(R.bool.above_treshold_phablet)) {
                headerView.findViewById(R.id.img_account).setOnClickListener(new HeaderButtonListener("account"));
            }
            else {
                accountLabel = (TextView) headerView.findViewById(R.id.layout_account);
                contactLabel = (TextView) headerView.findViewById(R.id.layout_contact);
                contactPhoneLabel = (TextView) headerView.findViewById(R.id.layout_contact_subtitle);
                contactContainer = (RelativeLayout) headerView.findViewById(R.id.container_contact);

                headerView.findViewById(R.id.container_contact).setOnClickListener(new HeaderButtonListener("contact"));
                headerView.findViewById(R.id.container_account).setOnClickListener(new HeaderButtonListener("account"));

            }


        mainConfigLabel = (TextView) headerView.findViewById(R.id.label_mainconfig);

        // The header is added before setAdapter, so the list shows it above the job lines from the
        // first layout on.
        listView.addHeaderView(headerView);

        // Created here but attached to the pull-to-refresh layout only in onStart; it stays GONE
        // until bindCard shows it.
        actionButton = new MainCardActionButton(getContext());
        actionButton.setActionListener(this);
        actionButton.getView().setVisibility(View.GONE);

        adapter = new MainCardAdapter(getActivity());
        listView.setAdapter(adapter);

        rootView.setVisibility(View.GONE);
        headerView.setVisibility(View.GONE);
        rootView.invalidate();
        return rootView;
    }



    /**
     * Each handled id returns true; ids not in the switch fall through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While a load is running, every menu tap is consumed, Refresh included, so no handler
        // runs against a card that is null or about to be replaced. After a failed first load
        // there is no card, and only Refresh runs.
        if (loading || (mainCard == null && item.getItemId() != refreshItemId))
            return true;

        switch(item.getItemId()) {
            case refreshItemId:

                reload();
                break;
            case requestItemId:

                MainActivity activity = getMainActivity();
                if (activity != null) {

                    RequestTypeListFragment items = new RequestTypeListFragment();
                    List<PrefillDataItem> list = new ArrayList<>();
                    PrefillDataItem prefillAccount = new PrefillDataItem();
                    // Prefill mode 0 carries the account, mode 4 the request and mode 2 below the
                    // contact; the contact entry is only added when the card has a contact id.
                    prefillAccount.setPrefillMode(0);
                    prefillAccount.setPrefillId(mainCard.getAccountID());
                    prefillAccount.setPrefillDescription(mainCard.getAccountName());
                    list.add(prefillAccount);

                    PrefillDataItem prefillRequestType = new PrefillDataItem();
                    prefillRequestType.setPrefillMode(4);
                    prefillRequestType.setPrefillId(mainCard.getRequestId());
                    prefillRequestType.setPrefillDescription(mainCard.getRequestDescription());
                    list.add(prefillRequestType);

                    if (!Utilities.isEmpty2(mainCard.getContactID())) {
                        PrefillDataItem prefillContact = new PrefillDataItem();
                        prefillContact.setPrefillMode(2);
                        prefillContact.setPrefillId(mainCard.getContactID());
                        prefillContact.setPrefillDescription(mainCard.getContactPersonName());
                        list.add(prefillContact);
                    }

                    items.setPrefillData(list);

                    activity.onNavigate(items, "RequestTypeListFragment");
                }
                break;
            case photoItemId:
                GATracker.trackTiming(getScreenName(), "NewDocumentTapped", null, 0);

                // The new-document dialog is tied to the card's service activity, configuration
                // and account, and gets this fragment as its RefreshListener, whose onRefresh
                // reloads the card.
                SaveDocumentDialog dialog = new SaveDocumentDialog();
                dialog.setServiceActivityId(mainCard.getServiceActivityId());
                dialog.setConfigurationId(mainCard.getConfigurationHeaderId());
                dialog.setAccountId(mainCard.getAccountID());
                dialog.setRefreshListener(this);
                getMainActivity().onNavigate(dialog, "");
                break;
            case relatedItemId:

                GATracker.trackTiming(getScreenName(), "RelatedJobsTapped", null, 0);

                // The related list gets the card's configuration address and excludes this job
                // detail; the history list below gets the configuration header id instead.
                ToDoListFragment relatedItems = new ToDoListFragment();
                relatedItems.setListMode(ToDoListFragment.ListMode.LIST_MODE_RELATED);
                relatedItems.setExcludingJobDetail(mainCard.getJobDetailId());
                relatedItems.setConfigurationAddressId(mainCard.getConfigurationAddressId());

                getMainActivity().onNavigate(relatedItems, "");
                break;
            case historyItemId:

                GATracker.trackTiming(getScreenName(), "HistoryTapped", null, 0);

                ToDoListFragment historyItems = new ToDoListFragment();
                historyItems.setListMode(ToDoListFragment.ListMode.LIST_MODE_HISTORY);
                historyItems.setExcludingJobDetail(mainCard.getJobDetailId());
                historyItems.setConfigurationId(mainCard.getConfigurationHeaderId());

                getMainActivity().onNavigate(historyItems, "");
                break;
            case contractsItemId:

                GATracker.trackTiming(getScreenName(), "ContractsTapped", null, 0);

                // Contracts and Documents open the same list fragment with the whole card; only
                // the contract flag differs.
                OfflineDocumentListFragment contractDocItems = new OfflineDocumentListFragment();
                contractDocItems.setIsContract(true);
                contractDocItems.setMainCard(mainCard);

                getMainActivity().onNavigate(contractDocItems, "");
                break;
            case documentsItemId:

                GATracker.trackTiming(getScreenName(), "DocumentsTapped", null, 0);

                OfflineDocumentListFragment docItems = new OfflineDocumentListFragment();
                docItems.setIsContract(false);
                docItems.setMainCard(mainCard);

                getMainActivity().onNavigate(docItems, "");
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (conflictMode)
            setActionBarTitle(Translator.getInstance().translate("40911", "Service order") + " (" + Translator.getInstance().translate("13319", "Conflict") + ")" );
        else
            setActionBarTitle(Translator.getInstance().translate("40911", "Service order"));

        // The isAttached flag keeps the view from being added to the layout a second time when
        // onStart runs again, since adding a view that already has a parent throws.
        if (actionButton != null && !actionButton.isAttached()) {
            getPullToRefreshLayout().addView(actionButton.getView());
            actionButton.setIsAttached(true);
        }

        // The cached card is rebound without a new request only when a previous start has run and
        // initialLoadDone, a base class field, is false. The first start, and any start with
        // initialLoadDone true, notifies the needs-refresh listener and reloads. A cached card
        // that is still null binds nothing.
        if (!initialLoadDone && loaded){

            bindCard(mainCard);

        } else {
            if (needsRefreshListener != null) {
                needsRefreshListener.onRefreshNeeded();
            }
            reload();
        }


        loaded = true;
    }


    /**
     * Handles the action button: 1 toggles realize, 2 adds a material line, 3 adds an hour line, 4
     * opens the sign list and 5 realizes and starts the delivery-note sign flow. Every id except 1
     * first calls setExpanded(true) on the button.
     */
    @Override
    public void onActionSelected(int actionId) {

        if (actionId != 1)
            actionButton.setExpanded(true);

        if (actionId == 1) {

            // A realized card is un-realized with next action 1; an unrealized card whose next
            // action is not 3 is realized with 2; an unrealized card with next action 3 is left
            // unchanged and only setExpanded(true) is called.
            if (mainCard.isRealized()) {
                GATracker.trackTiming(getScreenName(), "CancelRealize", null, 0);
                applyNextAction(1);
            } else if (mainCard.getOffLineNextAction() != 3){
                GATracker.trackTiming(getScreenName(), "Realize", null, 0);
                applyNextAction(2);
            } else
                actionButton.setExpanded(true);

        } else if (actionId == 4) {

            GATracker.trackTiming(getScreenName(), "SignListTapped", null, 0);

            // buildAccount may return the card's own Account object, with its contact phone
            // overwritten from the card.
            SignFlowFragment flowFragment = new SignFlowFragment();
            flowFragment.startWithAccount(buildAccount(), mainCard.getJobDetailId());

            getMainActivity().onNavigate(flowFragment, "");
        } else if (actionId == 2) {

            GATracker.trackTiming(getScreenName(), "AddMaterialLineTapped", null, 0);

            // On phablet-size screens the line dialogs are shown floating, elsewhere they are
            // pushed through the activity navigation; either way this fragment is their refresh
            // listener, so a saved line can trigger onRefresh.
            MaterialLineDialog materialDialog = new MaterialLineDialog();
            materialDialog.startNewLine(mainCard.getJobDetailId(), mainCard.getJobHeaderId(), mainCard.getDivision());
            materialDialog.setRefreshListener(this);
            if (getResources().getBoolean(R.bool.above_treshold_phablet)){
                materialDialog.show(getFragmentManager(),"");
            }
            else {
                getMainActivity().onNavigate(materialDialog, "");
            }

        } else if (actionId == 3) {

            GATracker.trackTiming(getScreenName(), "AddHourLineTapped", null, 0);

            HourLineDialog hourDialog = new HourLineDialog();
            // The new hour line is set up with the card's end date and both job ids; the division
            // is passed separately.
            hourDialog.setupNewLine(true, mainCard.getEndDate(), mainCard.getJobDetailId(), mainCard.getJobHeaderId());
            hourDialog.setDivision(mainCard.getDivision());
            hourDialog.setIsRelatedOrHistory(related);
            hourDialog.setRefreshListener(this);
            if (getResources().getBoolean(R.bool.above_treshold_phablet)){
                hourDialog.show(getFragmentManager(),"");
            }
            else {
                getMainActivity().onNavigate(hourDialog, "");
            }

        } else if (actionId == 5) {

            GATracker.trackTiming(getScreenName(), "RealizeAndSignTapped", null, 0);

            // The card is marked realized and persisted before the delivery-note sign flow is
            // opened; nothing here reverts it afterwards.
            applyNextAction(2);

            SignFlowFragment flowFragmentDelivery = new SignFlowFragment();
            flowFragmentDelivery.startDeliveryNote(buildAccount(), mainCard.getJobDetailId(), mainCard.getContactPersonName());
            getMainActivity().onNavigate(flowFragmentDelivery, "SignFlow");

        }
    }

        /**
         * Orders job lines by their entry type string with String.compareTo, which is
         * case-sensitive and compares character codes, so "H" sorts before "h". It is a raw
         * Comparator that casts both arguments to JobLine, and a null entry type throws
         * NullPointerException.
         */
        public class LineComparerEntryType implements Comparator {
        @Override
        public int compare(Object item1, Object item2)
        {
            return compareLines((JobLine) item1, (JobLine) item2);
        }
        public int compareLines(JobLine l1, JobLine l2)
        {
            return l1.getEntryType().compareTo(l2.getEntryType());
        }
    }


    /**
     * Fills the header and list from the given card and ends the loading state; a null card is
     * ignored and leaves views and loading as they are. The parameter shadows the field while the
     * engineer block reads this.mainCard, so every caller passes the field itself.
     */
    private void bindCard(MainCard mainCard) {

        if (mainCard != null) {

            if (adapter != null) {
                List<JobLine> jobs = mainCard.getJobLines();

                if (jobs != null) {
                    // Sorts the card's own list in place, so mainCard keeps the sorted order after
                    // binding.
                    Collections.sort(jobs, new LineComparerEntryType());
                    adapter.setData(jobs);
                }

                dateLabel.setText(Utilities.formatDate(mainCard.getStartDate()));
                timeRangeLabel.setText(String.format("%s %s", Utilities.formatTime(mainCard.getStartDate()), Utilities.formatTime(mainCard.getEndDate())));

                // requestColor must be a non-negative decimal integer string: the hex round trip
                // then returns the same value, while a negative value yields eight hex digits that
                // parseInt rejects with NumberFormatException.
                String hexStr = Integer.toHexString(Integer.parseInt(toDoItem.getRequestColor()));
                int colorInt = Integer.parseInt(hexStr, 16);


                // Subtracting 1 << 24 equals adding 0xFF000000 modulo 2^32, which makes a 24-bit
                // RGB value fully opaque: 16711680 (0xFF0000) becomes -65536, that is 0xFFFF0000.
                requestColorView.setBackgroundColor(colorInt - (1 << 24));

                mainTitleLabel.setText(mainCard.getActivityTypeDescription());
                subTitleLabel.setText(mainCard.getRequestDescription());

                // A null or empty problem code shows a prompt instead; the problem row keeps its
                // header listener, so a tap opens the problem and solution screen.
                if (mainCard.getProblemCode() != null && mainCard.getProblemCode().length() > 0) {
                    problemCodeLabel.setText(mainCard.getProblemCode());
                    problemLabel.setText(mainCard.getProblemDescription());
                }
                else {
                    problemCodeLabel.setText(Translator.getInstance().translate("40935","No problem and solution"));
                    problemLabel.setText(Translator.getInstance().translate("40936","Tap here to add one"));
                }

                configLabel.setText(mainCard.getConfigurationDescription());
                mainConfigLabel.setText(mainCard.getConfigurationHeaderDescription());

                // These labels are only looked up on phablet-size layouts in onCreateView, so they
                // are only set under the same flag.
                if (getMainActivity().getResources().getBoolean(R.bool.above_treshold_phablet)) {

                    accountLabel.setText(mainCard.getAccountName());
                    if (Utilities.isEmpty2(mainCard.getContactPersonName())) {
                        // Hidden here; a later card with a contact person makes it visible again.
                        contactContainer.setVisibility(View.GONE);
                    } else {

                        contactContainer.setVisibility(View.VISIBLE);
                        contactLabel.setText(mainCard.getContactPersonName());
                        // An empty phone number clears the label, so a previous card's number does
                        // not linger.
                        if (Utilities.isEmpty2(mainCard.getContactPersonTelephone())) {
                            contactPhoneLabel.setText("");
                        } else {
                            contactPhoneLabel.setText(mainCard.getContactPersonTelephone());
                        }
                    }
                }
            }

            // The current user's resource id is a string parsed to int for the comparison below; a
            // non-numeric value throws NumberFormatException.
            String resId = ApplicationInfoProvider.getInstance().getUserInfo().getResID();

            // The engineer row is shown only for related jobs assigned to another resource: with
            // user resource "42", card resource 42 hides it and card resource 17 shows it, with a
            // tap that opens that person's card.
            if (related && this.mainCard.getResourceId() != Integer.parseInt(resId)) {

                engineerLabel.setText(this.mainCard.getResourceName());
                ImageLoader imageLoader = new ImageLoader(getContext());
                imageLoader.displayEmployeeImage(this.mainCard.getResourceId(), engineerImage);
                engineerLayout.setVisibility(View.VISIBLE);

                engineerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GATracker.trackTiming(getScreenName(), "EngineerTapped", null, 0);

                        PersonCardFragment fragment = new PersonCardFragment();
                        // Locale.US keeps the digits of the resource id in plain ASCII whatever
                        // the device locale.
                        fragment.setResourceId(String.format(Locale.US, "%d", MainCardFragment.this.mainCard.getResourceId()));

                        getMainActivity().onNavigate(fragment, "PersonCard");
                    }
                });
            } else {
                engineerLayout.setVisibility(View.GONE);
            }

            requestIdLabel.setText(String.format("%s: %s", Translator.getInstance().translate("35748", "Request Id"), Utilities.formatNumberWithDots(mainCard.getRequestNumber())));

            // The stored offline next action drives the action button mode, the status label and
            // the menu rebuild.
            updateActionState(mainCard.getOffLineNextAction());

            // getView() is null when no view exists yet or any more; then the visibility changes
            // are skipped and only the loading state is cleared below.
            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
                actionButton.getView().setVisibility(View.VISIBLE);
                getView().invalidate();
            }

            hideLoading();

        }
    }


    /**
     * Returns false while no card is loaded. Otherwise the card is read-only when forced online,
     * related, realized, or when its next action is anything other than 0 or 1; next action 3
     * makes it read-only, 0 does not.
     */
    private boolean isReadOnly() {
        return mainCard != null && (forceOnline ||related || mainCard.isRealized() || (mainCard.getOffLineNextAction() != 1 && mainCard.getOffLineNextAction() != 0));
    }

    /**
     * Maps a next action of 0 to 2 for a realized card and 1 otherwise. The realized flag wins for
     * the status text: a realized card with next action 3 shows "On Sign List", not "Signed".
     */
    private void updateActionState(int nextAction){
        // 0 means no action stored yet: derive it from the realized state
        if (nextAction == 0)
        {
            if (mainCard.isRealized()){
                nextAction = 2;
            }
            else {
                nextAction = 1;
            }
        }

        actionButton.setMode(nextAction, related);
        if (mainCard.isRealized() || nextAction == 2)
            statusLabel.setText(Translator.getInstance().translate("40938", "On Sign List"));
        else if (nextAction == 3)
            statusLabel.setText(Translator.getInstance().translate("40903","Signed"));
        else
            statusLabel.setText(Translator.getInstance().translate("21257","Open"));

        // Rebuilds the options menu so Request, Photo and the related-jobs count follow the new
        // state; needs an attached activity.
        getActivity().invalidateOptionsMenu();

    }

    /**
     * Changes the card in memory first, then persists it through realizeMainCard for 2 (realize)
     * and 1 (cancel); any other value is only stored on the card.
     */
    private void applyNextAction(int nextAction){
        mainCard.setOffLineNextAction(nextAction);

        if (nextAction == 2) {
            mainCard.setRealized(true); //realize
            jobRepository.realizeMainCard(mainCard);
        }
        else if (nextAction == 1) {
            mainCard.setRealized(false); //cancel realize
            jobRepository.realizeMainCard(mainCard);
        }

        // Runs with the value just set, so the button, status and menu change without waiting for
        // the repository.
        updateActionState(nextAction);
    }

    /**
     * Read-only state and forceOnline are taken when the screen opens and are not updated later;
     * phablet-size screens get a floating dialog, others a navigated page.
     */
    private void showProblemSolution(){
        ProblemSolutionDialog dialog = new ProblemSolutionDialog();
        dialog.setRefreshListener(this);
        dialog.setData(mainCard);
        dialog.setForceOnline(forceOnline);
        dialog.setIsReadOnly(isReadOnly());
        if (getResources().getBoolean(R.bool.above_treshold_phablet)){

            dialog.setIsDialog(true);
            dialog.show(getFragmentManager(), "");
        }
        else {
            dialog.setIsDialog(false);
            getMainActivity().onNavigate(dialog, "");
        }
    }

    /**
     * Remarks are always opened as a navigated page, on every screen size, and unlike problem and
     * solution get no refresh listener.
     */
    private void showRemarks(){
        RemarksDialog dialog = new RemarksDialog();
        dialog.setData(mainCard);
        dialog.setIsReadOnly(isReadOnly());
        dialog.setForceOnline(forceOnline);
        getMainActivity().onNavigate(dialog, "");
    }

    /**
     * Returns null when no card is loaded. When the card carries an Account, that same object is
     * returned with its contact phone overwritten from the card; otherwise a new Account is
     * assembled from the card's account, address and contact fields.
     */
    private Account buildAccount(){
        Account account = null;
        if (mainCard != null) {
            if (mainCard.getAccount() != null) {
                account = mainCard.getAccount();
                account.setContactPhoneNumber(mainCard.getContactPersonTelephone());
            } else {

                account = new Account();
                account.set_id(mainCard.getAccountID());
                account.set_mainAddressStreet(mainCard.getAddressLine1());
                account.set_mainAddressZipCode(mainCard.getZipCode());
                account.set_mainAddressCity(mainCard.getCity());
                account.set_accountName(mainCard.getAccountName());
                account.set_mainContactName(mainCard.getContactPersonName());
                account.set_mainContactId(mainCard.getContactID());

                account.setContactPhoneNumber(mainCard.getContactPersonTelephone());
            }
        }
        return account;
    }


    /**
     * For a related job in offline connection mode with no network only a message is shown.
     * Position 0 is the header, so adapter line n sits at list position n + 1.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id){

        FSBaseApplication application = (FSBaseApplication)getActivity().getApplication();
        if (related && !application.isConnectionModeOnline() && !Utilities.isNetworkAvailable(getContext())) {
            Utilities.showMessageDialog(getContext(), Translator.getInstance().translate("42072", " You don't have an internet connection."));
        }
        else if (position != 0) {

            JobLine line = adapter.getLine(position - 1);

            // Entry type "H" in any letter case opens the hour dialog with the whole line; every
            // other type opens the material dialog, which gets only the line id and division.
            if (line.getEntryType().equalsIgnoreCase("H")) {

                GATracker.trackTiming(getScreenName(), "HourLineTapped", null, 0);

                HourLineDialog dialog = new HourLineDialog();
                dialog.setJobLine(line);
                dialog.setDivision(mainCard.getDivision());
                dialog.setIsReadOnly(isReadOnly());
                dialog.setIsRelatedOrHistory(related);
                dialog.setRefreshListener(this);

                if (getResources().getBoolean(R.bool.above_treshold_phablet)){
                    dialog.show(getFragmentManager(),"");
                }
                else {
                    getMainActivity().onNavigate(dialog, "");
                }

            } else {

                GATracker.trackTiming(getScreenName(), "MaterialLineTapped", null, 0);

                MaterialLineDialog dialog = new MaterialLineDialog();
                dialog.setJobContext(line.getId(), mainCard.getDivision());
                dialog.setIsReadOnly(isReadOnly());
                dialog.setRefreshListener(this);
                dialog.setIsRelatedOrHistory(related);
                if (getResources().getBoolean(R.bool.above_treshold_phablet)){
                    dialog.show(getFragmentManager(),"");
                }
                else {
                    getMainActivity().onNavigate(dialog, "");
                }
            }
        }
    }

    /**
     * Must be called before onCreate for the repository to see it.
     */
    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    /**
     * Should be set before onStart, since bindCard, isReadOnly and the action button mode read it.
     */
    public void setRelated(boolean related) {
        this.related = related;
    }

    /**
     * Sets the flag that gates the menu, hides the list and shows the progress bar; the
     * pull-to-refresh layout is checked for null before use.
     */
    private void showLoading() {

        loading = true;
        if (getPullToRefreshLayout() != null)
            getPullToRefreshLayout().setRefreshing(true);

        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Runs twice per online load, once from bindCard and once from onMainCardJobLinesLoaded, and
     * also from the error callbacks.
     */
    private void hideLoading() {
        loading = false;
        if (getPullToRefreshLayout() != null)
            getPullToRefreshLayout().setRefreshComplete();

        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Required before the first onStart, since reload and bindCard dereference it.
     */
    public void setToDoItem(ToDoItem toDoItem) {
        this.toDoItem = toDoItem;
    }

    public void setConflictMode(boolean conflictMode) {
        this.conflictMode = conflictMode;
    }

    /**
     * Notified before each reload from onStart and onRefresh and whenever a job operation
     * finishes.
     */
    public void setNeedsRefreshListener(NeedsRefreshListener needsRefreshListener) {
        this.needsRefreshListener = needsRefreshListener;
    }

    public void reload(){
        showLoading();

        FSBaseApplication application = (FSBaseApplication)getActivity().getApplication();

        if (application.isConnectionModeOnline()) {
            jobRepository.loadMainCard(toDoItem.getJobDetailId()); //online
        } else {
            jobRepository.loadMainCardDetails(toDoItem.getJobDetailId(), toDoItem.getJobHeaderId()); //offline
        }
    }

    /**
     * Called by the dialogs given this fragment as RefreshListener; the needs-refresh listener is
     * told first, then the card is reloaded.
     */
    @Override
    public void onRefresh() {
        if (needsRefreshListener != null){
            needsRefreshListener.onRefreshNeeded();
        }
        reload();
    }


    /**
     * Ends the loading state while mainCard keeps any older card or stays null; with no card only
     * Refresh works in the menu.
     */
    @Override
    public void onMainCardError(String errorMessage) {
        Utilities.showToast(getActivity(), errorMessage);
        hideLoading();
    }


    /**
     * Same handling as onMainCardError, but the toast uses the main activity.
     */
    @Override
    public void onJobError(String errorMessage) {
        Utilities.showToast(getMainActivity(), errorMessage);
        hideLoading();
    }

    @Override
    public void onMainCardLoaded(MainCard mainCard) {

        this.mainCard = mainCard;
        jobRepository.loadMainCardLines(toDoItem.getJobDetailId(), this.mainCard.getJobHeaderId());
    }

    /**
     * The offline path delivers the whole card; bindCard clears the loading state, but a null card
     * leaves it on.
     */
    @Override
    public void onJobLoaded(MainCard mainCard) {
        this.mainCard = mainCard;
        bindCard(this.mainCard);
    }

    /**
     * Attaches the lines to the card stored by onMainCardLoaded; bindCard then sorts them by entry
     * type.
     */
    @Override
    public void onMainCardJobLinesLoaded(List<JobLine> jobLines) {
        mainCard.setJobLines(jobLines);
        bindCard(mainCard);

        hideLoading();
    }

    /**
     * Only shows a toast; unlike the error callbacks it leaves the loading state unchanged.
     */
    @Override
    public void onJobFailed(String errorMessage) {
        Utilities.showToast(getMainActivity(), errorMessage);
    }


    /**
     * Only informs the needs-refresh listener; the card itself is not reloaded here.
     */
    @Override
    public void onJobFinished() {
        if (needsRefreshListener != null){
            needsRefreshListener.onRefreshNeeded();
        }
    }


    /**
     * One instance per clickable header area, keyed by the strings given in onCreateView and
     * matched ignoring case; a key matching no branch does nothing.
     */
    private class HeaderButtonListener implements View.OnClickListener
    {
        String buttonKey;
        HeaderButtonListener(String buttonKey){
            this.buttonKey = buttonKey;
        }

        @Override
        public void onClick(View v) {


            if (buttonKey.equalsIgnoreCase("configuration")){

                GATracker.trackTiming(getScreenName(), "Configuration", null, 0);

                ConfigurationFragment fragment = new ConfigurationFragment();
                // The configuration screen gets the card, the read-only state at open time and
                // this fragment as its needs-refresh listener.
                fragment.setMainCard(mainCard);
                fragment.setIsReadOnly(isReadOnly());
                fragment.setForceOnline(forceOnline);
                fragment.setNeedsRefreshListener(MainCardFragment.this);

                getMainActivity().onNavigate(fragment, "");
            } else if (buttonKey.equalsIgnoreCase("remarks")){

                GATracker.trackTiming(getScreenName(), "Remarks", null, 0);

                showRemarks();
            } else if (buttonKey.equalsIgnoreCase("problem")){

                GATracker.trackTiming(getScreenName(), "ProblemSolution", null, 0);

                showProblemSolution();
            } else if (buttonKey.equalsIgnoreCase("account")){

                GATracker.trackTiming(getScreenName(), "Account", null, 0);

                String address = String.format("%s\n%s\n%s", toDoItem.getAddressLine1(), toDoItem.getZipCode(), toDoItem.getCity());

                if (!getResources().getBoolean(R.bool.above_treshold_phablet)) {
                    AccountContactDialog dialog = new AccountContactDialog();

                    // Online mode passes only the account and contact ids; offline mode passes the
                    // Account and contact objects loaded with the card.
                    if (getFsApplication().isConnectionModeOnline())
                        dialog.setAccountContactIdsAndAddress(mainCard.getAccountID(), mainCard.getContactID(), address);
                     else
                        dialog.setAccountContactAndAddress(mainCard.getAccount(), mainCard.getContact(), address);

                    dialog.show(getFragmentManager(), "");
                }
                else {

                    // Phablet-size screens use the smaller account dialog, flagged to show as a
                    // dialog.
                    AccountMiniDialog dialog = new AccountMiniDialog();
                    if (getFsApplication().isConnectionModeOnline())
                        dialog.setIdsAndAddress(mainCard.getAccountID(), mainCard.getContactID(), address);
                    else
                        dialog.setAccountContactAddress(mainCard.getAccount(), mainCard.getContact(), address);

                    dialog.setIsDialog(true);
                    dialog.show(getFragmentManager(), "");
                }
            }
            else if (buttonKey.equalsIgnoreCase("contact")){

                GATracker.trackTiming(getScreenName(), "Contact", null, 0);

                // Same split as for the account: full dialog on narrow screens, small contact
                // dialog on phablet-size screens, ids online and loaded objects offline.
                if (!getResources().getBoolean(R.bool.above_treshold_phablet)) {
                    AccountContactDialog dialog = new AccountContactDialog();
                    if (getFsApplication().isConnectionModeOnline())
                        dialog.setAccountAndContactIds(mainCard.getAccountID(), mainCard.getContactID());
                    else
                        dialog.setAccountAndContact(mainCard.getAccount(), mainCard.getContact());

                    dialog.show(getFragmentManager(), "");
                }
                else {

                    ContactMiniDialog dialog = new ContactMiniDialog();
                    if (getFsApplication().isConnectionModeOnline())
                        dialog.setIds(mainCard.getContactID(), mainCard.getAccountID());
                    else
                        dialog.setContactAccount(mainCard.getContact(), mainCard.getAccount());

                    dialog.setIsDialog(true);
                    dialog.show(getFragmentManager(), "");
                }

            }
        }
    }


}
