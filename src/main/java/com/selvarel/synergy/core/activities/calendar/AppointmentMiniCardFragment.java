/*
 * Shows a compact appointment card: a header with description, type label, type icon and dates,
 * then rows for remarks and account/contact links, then a "show details" button. The caller sets
 * the request id, or it is restored from saved state. The request is loaded asynchronously through
 * WorkflowRepository when the fragment first starts and arrives in onRequestReceived. That method
 * builds the row list, captures the start and end properties and calls refreshView to bind the
 * header. The fragment's view stays hidden until that first bind. Edit and details both open
 * AppointmentCardFragment for the same request, and a RESULT_OK from the remarks screen reloads
 * the request.
 */
package com.selvarel.synergy.core.activities.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.account.AccountCardFragment;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.contact.ContactCardFragment;
import com.selvarel.synergy.core.activities.interfaces.INavigationListener;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.requestcards.AppointmentCardFragment;
import com.selvarel.synergy.core.activities.workflow.RemarksActivity;
import com.selvarel.synergy.core.controls.Remarks;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.Request;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.selvarel.synergy.core.repositories.BacoAppLogRepository;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IRequestCallback;

import java.util.ArrayList;

public class AppointmentMiniCardFragment extends BaseListFragment implements RefreshListener, IRequestCallback {

    // Stores the id of the request to load
    private String requestId;

    // The request that is loaded
    private Request request;

    // The list adapter
    private AppointmentMiniCardListAdapter listAdapter;
    private WorkflowRepository workflowRepository;
    private BacoAppLogRepository appLogRepository;
    /**
     * Set true after the first onStart, so later starts, such as coming back from another screen,
     * redraw the cached request instead of loading it again. onCreate resets it.
     */
    private boolean hasLoaded = false;
    /**
     * StartDate and EndDate properties, matched case-insensitively in onRequestReceived and handed
     * to the header binder. Both are null until a request carrying them has arrived.
     */
    private RequestProperty startDate;
    private RequestProperty endDate;
    private TextView descriptionLabel;
    private TextView typeLabel;
    private ImageView typeImage;
    /**
     * The inflated header is kept so refreshView can rebind its date views on every refresh.
     */
    private View headerView;
    private Button actionButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity activity = getActivity();
        // Only a RESULT_OK for request code 0, the code the remarks screen is started with,
        // triggers a reload. Any other result or code leaves the screen unchanged.
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == 0) {
                this.onRefresh();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setScreenName("AppointmentMiniCard");

        super.onCreate(savedInstanceState);

        // The request id is the only state saved. The request itself is fetched again after
        // re-creation, because hasLoaded is reset below.
        if (savedInstanceState != null) {
            // Restore value of members from saved state
            this.requestId = savedInstanceState.getString("RequestId");
        }

        hasLoaded = false;

        // Create the repositories
        workflowRepository = new WorkflowRepository(this);
        // Both repositories are given this fragment. Since it implements IRequestCallback, the
        // request loaded through workflowRepository comes back via onRequestReceived or
        // onRequestError.
        appLogRepository = new BacoAppLogRepository(this);

        // Create the list adapter that will be used to databind
        listAdapter = new AppointmentMiniCardListAdapter(getActivity());

        this.setShowRefreshButton(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // After the base class's items, an edit item with group 0, id 1 and order 1 is added, and
        // onOptionsItemSelected matches on that group and id.
        super.onCreateOptionsMenu(menu, inflater);

        // Add edit button
        MenuItem editButton = menu.add(0, 1, 1, Translator
                .getInstance().translate("25319", "Edit"));
        editButton.setIcon(R.drawable.ic_action_edit);
        editButton.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Group 0 with id 1 is the edit item added in onCreateOptionsMenu, and any item in group 1
        // is treated as the refresh button. Every item is reported as handled by returning true.
        if (item.getGroupId() == 0) {
            switch (item.getItemId()) {
                case 1:
                    // Edit button clicked
                    AppointmentCardFragment cardFragment = new AppointmentCardFragment();
                    cardFragment.setRequest(this.request);

                    // Pass the refresh listener on to the card, so that changes made
                    // in there can be propagated on to the parent
                    if (needsRefreshListener != null) {
                        cardFragment.setNeedsRefreshListener(needsRefreshListener);
                    }

                    // Edit opens the full card with a flip animation via setRequest. The details
                    // button instead uses viewRequest, sets a back-to-screen name and opens it
                    // with a fade.
                    getMainActivity().showFragmentWithFlip(cardFragment, "");
                    break;
            }
        } else if (item.getGroupId() == 1) {
            // Refresh button clicked
            this.onRefresh();
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save UI state changes
        outState.putString("RequestId", this.requestId);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The first start loads from the repository. Later starts only redraw, and only if a
        // request has arrived by then; otherwise they do nothing until onRequestReceived fires.
        if (!hasLoaded) {
            this.loadRequestData();
        } else if (this.request != null) {
            // Data has already been read, only redraw it
            this.refreshView();
        }

        hasLoaded = true;

        setActionBarTitle(Translator.getInstance().translate("5803", "Appointment"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Prepare for listview.
        // The listview will contain the list items, and a button.
        // They have been hard-coded in layout files that have been inflated.
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        headerView = layoutInflater.inflate(R.layout.card_header_request_appointment, null);
        View buttonView = layoutInflater.inflate(R.layout.button_action, null);

        // Find references to controls
        descriptionLabel = (TextView) headerView.findViewById(R.id.descriptionLabel);
        typeLabel = (TextView) headerView.findViewById(R.id.typeLabel);
        actionButton = (Button) buttonView.findViewById(R.id.actionButton);
        typeImage = (ImageView) headerView.findViewById(R.id.type_image);

        actionButton.setOnClickListener(detailsClickListener);

        // Set the text on the button
        actionButton.setText(Translator.getInstance()
                .translate("34372", "show details"));

        // Add header view, then set adapter, then add button footer.
        this.setListAdapter(null);
        // The header is added before the adapter is set and the footer after it, so adapter row n
        // sits at list position n + 1 and the footer follows the last row.
        this.getListView().addHeaderView(headerView);
        this.getListView().setAdapter(listAdapter);

        this.getListView().addFooterView(buttonView);
        this.getListView()
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adaptarView,
                                            View view, int i, long l) {
                        // Position 0 is the header and positions past the last row are the footer,
                        // so only real rows get through. For example, with three rows, positions 1
                        // to 3 map to adapter items 0 to 2 through i - 1, while positions 0 and 4
                        // return early.
                        if (i == 0 || i >= listAdapter.getCount() + 1)
                            return;

                        Activity activity = getActivity();
                        RequestProperty requestProperty = (RequestProperty) listAdapter
                                .getItem(i - 1);
                        // Contact and account rows carry the linked record's id as their value,
                        // and that id is passed to the matching card. The hosting activity must
                        // implement INavigationListener, or the cast fails. Rows with any other
                        // name do nothing on tap.
                        if ("AccountContactID".equals(requestProperty.getName())) {
                            ContactCardFragment contactCardFragment = new ContactCardFragment();
                            contactCardFragment.setContactId(requestProperty
                                    .getValue().toString());
                            ((INavigationListener) activity).onNavigate(
                                    contactCardFragment, "ContactCard");
                        } else if ("AccountID".equals(requestProperty.getName())) {
                            AccountCardFragment accountCardFragment = new AccountCardFragment();
                            accountCardFragment.setAccountId(requestProperty
                                    .getValue().toString());
                            ((INavigationListener) activity).onNavigate(
                                    accountCardFragment, "AccountCard");
                        }
                    }
                });

        // Function to open Remarks screen
        listAdapter.set_remarksListener(new Remarks.OnRemarksCellListener() {

            // Opens RemarksActivity for the tapped request or workflow remark. It sends that
            // property's preview text and dirty flag, and the matching frozen flag from the
            // request. isEditMode and isNewMode are always sent as false.
            @Override
            public void onRemarksClicked(String binaryID, boolean isWorkflowRemark, boolean isReadOnly,
                                         boolean disallowsRemarks) {
                Intent intent = new Intent(AppointmentMiniCardFragment.this.getContext(),
                        RemarksActivity.class);
                intent.putExtra("RemarksBinaryID", binaryID);
                intent.putExtra("RequestID", request.getRequestID());
                intent.putExtra("PreviewString",
                        isWorkflowRemark ? request.getWorkflowRemarks().getValue().toString() :
                                request.getRequestRemarks().getValue().toString());

                intent.putExtra("isWorkflowRemarks", isWorkflowRemark);
                intent.putExtra("isRemarksFrozen",
                        isWorkflowRemark ? request.getWorkflowCommentsFreezed() :
                                request.getRequestCommentsFreezed());
                intent.putExtra("isUsingTimestamp", request.getUseTimestamp());
                intent.putExtra("isReadOnly", isReadOnly);

                intent.putExtra("isNoRights", disallowsRemarks);
                intent.putExtra("isEditMode", false);
                intent.putExtra("isDirty", isWorkflowRemark ? request.getWorkflowRemarks().isDirty() :
                        request.getRequestRemarks().isDirty());
                intent.putExtra("isNewMode", false);
                AppointmentMiniCardFragment.this.startActivityForResult(intent, 0);

            }
        });

        // Initially, this view will be invisible.
        // It is set visible in refreshView(),
        // and it will be shown only when data actually is received.
        getView().setVisibility(View.GONE);
    }

    @Override
    public void onRequestError(String errorMsg) {
        // The pull-to-refresh layout is checked before its spinner is stopped. The error text is
        // shown as a toast, and any earlier content stays on screen.
        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshComplete();
        }
        // Show the error as a short toast
        Utilities.showToast(getActivity(), errorMsg);
    }

    /**
     * Rebuilds the rows in a fixed order. Request remarks come first, then workflow remarks, each
     * only when not empty. Then come account and contact properties with a non-empty value, in the
     * order the request lists them.
     */
    @Override
    public void onRequestReceived(Request request) {
        getPullToRefreshLayout().setRefreshComplete();
        // Store the request
        this.request = request;

        // Generate list of RequestProperties for the list items
        ArrayList<RequestProperty> properties = new ArrayList<RequestProperty>();

        if (!Utilities.isEmpty2(this.request.getRequestRemarks())) {
            properties.add(this.request.getRequestRemarks());
        }
        if (!Utilities.isEmpty2(this.request.getWorkflowRemarks())) {
            properties.add(this.request.getWorkflowRemarks());
        }

        boolean hasLink = false;

        for (RequestProperty p : this.request.getRequestProperties()) {

            // Show account and contact links
            if (!Utilities.isEmpty2(p.getValue())) {
                // Link properties become rows and skip the date checks below. The start and end
                // properties are never rows; they are only kept for the header.
                if ("AccountID".equals(p.getName()) || "AccountContactID".equals(p.getName())) {
                    properties.add(p);
                    hasLink = true;
                    continue;
                }
            }

            // Handle start date
            if ("StartDate".equalsIgnoreCase(p.getName())) {
                startDate = p;
            }

            // Handle end date
            if ("EndDate".equalsIgnoreCase(p.getName())) {
                endDate = p;
            }
        }

        // Set new item list and notify the listview
        listAdapter.setData(properties);
        // The adapter gets the new list before notifyDataSetChanged so the list redraws with it.
        // The header is bound afterwards by refreshView.
        listAdapter.notifyDataSetChanged();

        // Now that all data has arrived, set the name and description
        this.refreshView();

        // Without any account or contact row, the details button gets an 8 dp margin on the left
        // and right and none on top or bottom. The 8 dp value goes through dpToPx before use.
        if (!hasLink) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) actionButton.getLayoutParams();
            int margDp = Utilities.dpToPx(8, getContext());
            layoutParams.setMargins(margDp, 0, margDp, 0);
            actionButton.setLayoutParams(layoutParams);
        }

    }

    /**
     * Makes the fragment's view visible and binds the header from the stored request, so request
     * must be set before this runs. The description label is only overwritten when the description
     * is not empty; otherwise it keeps its earlier text.
     */
    private void refreshView() {
        this.getView().setVisibility(View.VISIBLE);

        // Explicitly set the description Label
        if (!Utilities.isEmpty2(this.request.getDescription())) {
            descriptionLabel.setText(this.request.getDescription().formatValue());
        }

        typeLabel.setText(this.request.getRequestTypeDescription());

        if (typeImage != null) {
            try {
                // The request type is compared with the time-off and sick-leave type ids from
                // settings, which are parsed as integers. Those two types also set the action bar
                // title to the type description. Any other type gets the single-day icon, and so
                // does any exception, such as a setting that does not parse as an integer.
                if (this.request.getRequestType() == Integer.parseInt(this.getSettings().getTimeOffRequestType())) {
                    typeImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.hourtype_holidays));
                    this.setActionBarTitle(this.request.getRequestTypeDescription());
                } else if (this.request.getRequestType() == Integer.parseInt(this.getSettings().getSickLeaveRequestType())) {
                    typeImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.hourtype_sick));
                    this.setActionBarTitle(this.request.getRequestTypeDescription());
                } else
                    typeImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.hourtype_singleday));
            } catch (Exception e)
            {
                typeImage.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.hourtype_singleday));
            }

        }
        // Dates are bound last, from the properties captured in onRequestReceived; either may be
        // null.
        AppointmentCardHeaderHelpers.bindDateViews(headerView, startDate, endDate);
    }

    public void setRequestID(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Starts the refresh spinner. When a request id is set, it also starts the asynchronous load
     * and passes the same id to appLogRepository.logRequest.
     */
    private void loadRequestData() {
        getPullToRefreshLayout().setRefreshing(true);
        //  Now, start asynchronously loading the details
        if (!(Utilities.isNullOrEmpty(this.requestId))) {
            this.workflowRepository.loadRequest(this.requestId);
            this.appLogRepository.logRequest(this.requestId);
        }
    }

    @Override
    public void onRefresh() {
        this.loadRequestData();
    }

    // The onclick listener for the details button
    private View.OnClickListener detailsClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Open full card
            MainActivity mainActivity = getMainActivity();

            AppointmentCardFragment fragment = new AppointmentCardFragment();
            fragment.viewRequest(request);
            fragment.setBacktoScreen("AppointmentMiniCard");

            if (needsRefreshListener != null) {
                fragment.setNeedsRefreshListener(needsRefreshListener);
            }

            mainActivity.showFragmentWithFade(fragment, "AppointmentCard");

        }
    };

    private NeedsRefreshListener needsRefreshListener;

    /**
     * Set by the parent. Every AppointmentCardFragment opened from here receives it, and when it
     * is null the opened cards get no listener.
     */
    public void setNeedsRefreshListener(NeedsRefreshListener needsRefreshListener) {
        this.needsRefreshListener = needsRefreshListener;
    }

}
