/*
 * Shows one person's card: a list whose header holds the photo, name, job title and a row of
 * monitor buttons, and whose rows are the person's phone, mobile and e-mail entries. The caller
 * sets the resource id, and optionally simple mode, before the fragment is created. onCreate
 * builds the repositories and onViewCreated builds the hidden header and buttons, then the first
 * onStart asks PersonRepository for the card. On success onPersonReceived runs
 * updateCommunications to fill the rows and populateViews to fill the header, feed the buttons and
 * fade the view in; a pull to refresh repeats the load.
 */
package com.selvarel.synergy.core.activities.people;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.monitor.ActivitiesMonitorButton;
import com.selvarel.synergy.core.activities.monitor.CalendarMonitorButton;
import com.selvarel.synergy.core.activities.monitor.DocumentsMonitorButton;
import com.selvarel.synergy.core.activities.monitor.MonitorButton;
import com.selvarel.synergy.core.activities.monitor.OpportunitiesMonitorButton;
import com.selvarel.synergy.core.activities.monitor.TeamMonitorButton;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.controls.ExactImageView;
import com.selvarel.synergy.core.controls.LargePhotoDialog;
import com.selvarel.synergy.core.controls.MonitorContainer;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.Communication;
import com.selvarel.synergy.core.model.people.Person;
import com.selvarel.synergy.core.model.workflow.PrefillDataItem;
import com.selvarel.synergy.core.repositories.BacoAppLogRepository;
import com.selvarel.synergy.core.repositories.PersonRepository;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IPersonCallback;

import java.util.ArrayList;
import java.util.List;

// PersonCardFragment shows details of a person.
public class PersonCardFragment extends BaseListFragment implements RefreshListener,
		IPersonCallback {
	// =============================================================================
	// Private members.
	// =============================================================================

	private PersonRepository personRepository;
    private BacoAppLogRepository appLogRepository;

	/**
	 * Null until the first onPersonReceived; populateViews reads it, and onStart only calls
	 * populateViews once it is set.
	 */
	private Person person;
	private PersonCardListAdapter listAdapter;
	/**
	 * Rows built by updateCommunications; this same list object is handed to the adapter, which
	 * builds its items from it.
	 */
	private ArrayList<Communication> communications;

    private TextView nameView;
    private TextView titleView;
    private ExactImageView photoView;

	/**
	 * False until the first onStart finishes; it makes only the first start load from the
	 * repository, while later starts redraw from the person already held.
	 */
	private boolean started;

    /**
     * Read by setupMonitorButtons during onViewCreated, so setIsSimpleMode only changes the
     * buttons when called before the view is created; it is saved and restored with the instance
     * state.
     */
    private boolean simpleMode = false;

    /**
     * Sent to the repository and the app log, and also used as the prefill id and as the
     * activities and calendar filter; reloadData does nothing while it is null or empty.
     */
    private String resourceId;

    private MonitorContainer monitorContainer;

    /**
     * All five buttons are always created, even those not put in the container, because
     * populateViews hands data to every one of them.
     */
    private TeamMonitorButton teamButton;
    private ActivitiesMonitorButton activitiesButton;
    private DocumentsMonitorButton documentsButton;
    private CalendarMonitorButton calendarButton;
    private OpportunitiesMonitorButton opportunitiesButton;

    /**
     * Loaded in onCreate and started in populateViews on the fragment's root view, which
     * onViewCreated left hidden.
     */
    private Animator fadeInAnimator;

	// =============================================================================
	// Constructor.
	// =============================================================================

	public PersonCardFragment() {
		started = false;
	}

	// =============================================================================
	// Helper functions.
	// =============================================================================

	private void reloadData() {
		// Without an id no request is made and no spinner starts, so the card stays hidden.
		if (this.resourceId != null && !this.resourceId.isEmpty()) {
			this.getPullToRefreshLayout().setRefreshing(true);
            // The person repository was given this fragment as its callback; onPersonReceived and
            // onPersonError both stop the spinner started above.
            personRepository.loadPersonCard(this.resourceId);
            // Every reload also logs the resource, so each pull to refresh logs it again.
            appLogRepository.logResource(this.resourceId);
		}
	}

    private void setupMonitorButtons() {
        teamButton = new TeamMonitorButton(this.getMainActivity(), getScreenName());
        activitiesButton = new ActivitiesMonitorButton(this.getMainActivity(), getScreenName());
        documentsButton = new DocumentsMonitorButton(this.getMainActivity(), getScreenName());
        calendarButton = new CalendarMonitorButton(this.getMainActivity(), getScreenName());
        opportunitiesButton = new OpportunitiesMonitorButton(this.getMainActivity(), getScreenName());

        ArrayList<MonitorButton> monitorButtons = new ArrayList<MonitorButton>();

        int appNameID = ApplicationInfoProvider.getInstance().getAppNameId();

        // In full mode the order is activities, documents, optional calendar, team, optional
        // opportunities; for example app id 6 gives activities, documents, calendar, team, and app
        // id 1 gives all five, while simple mode shows only the team button.
        if (!this.simpleMode) {
            monitorButtons.add(activitiesButton);
            monitorButtons.add(documentsButton);

            if (appNameID == 1 || appNameID == 6 || appNameID == 2) {
                monitorButtons.add(calendarButton);
            }

            monitorButtons.add(teamButton);

            if (appNameID == 1) {
                monitorButtons.add(opportunitiesButton);
            }
        } else {
            monitorButtons.add(teamButton);
        }

        // Needs monitorContainer, which onViewCreated creates just before calling this method.
        monitorContainer.setButtons(monitorButtons);
    }

    private void showLargePhoto() {
        LargePhotoDialog largePhotoDialog = new LargePhotoDialog();
        // The dialog takes the id and name from person, so it needs a loaded person.
        largePhotoDialog.setResId(this.person.getId());
        largePhotoDialog.setName(this.person.getFullName());
        largePhotoDialog.show(getFragmentManager(), "");
    }

	// =============================================================================
	// ListFragment implementation.
	// =============================================================================

	@Override
	public void onListItemTapped(ListView l, View v, int position, long id) {
		super.onListItemTapped(l, v, position, id);

		// Position 0 is the header view added in onViewCreated, so adapter positions are shifted
		// by one: position 1 maps to adapter item 0, the Contact section row.
		if (position >= 1) {
			Intent intent = null;

			PersonCardListAdapter.CommunicationItem communicationItem = (PersonCardListAdapter.CommunicationItem)this.listAdapter.getItem(position - 1);

			// The section row carries text and no communication, while communication rows carry no
			// text, so only communication rows start an action and tapping the section row does
			// nothing.
			if (Utilities.isNullOrEmpty(communicationItem.text)) {
				// Create an intent for the appropriate action.
				switch (communicationItem.communication.getType()) {
					case Phone: {
						GATracker.trackEvent(getScreenName(), "CallTapped", null, 0L);
						// ACTION_DIAL opens the dialer with the number filled in; it does not
						// place the call.
						intent = new Intent(Intent.ACTION_DIAL);
						intent.setData(Uri.parse("tel:" + communicationItem.communication.getText()));
						break;
					}

					case EMail: {
						GATracker.trackEvent(getScreenName(), "MailTapped", null, 0L);
						Intent actualIntent = new Intent(Intent.ACTION_SEND);
						actualIntent.setType("message/rfc822");
						actualIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {communicationItem.communication.getText() });
						// The message/rfc822 type asks for apps that handle e-mail messages, and
						// the chooser lets the user pick one each time.
						intent = Intent.createChooser(actualIntent, Translator.getInstance().translate("25607", "Send e-mail"));
						break;
					}
				}

				// Check whether the intent is supported.
				if (intent != null && intent.resolveActivity(this.getContext().getPackageManager()) != null) {
					// Start the intent.
					this.startActivity(intent);
				} else {
					// Shown both when no app can handle the intent and when the type matched
					// neither case, leaving intent null.
					Utilities.showMessageDialog(this.getActivity(), Translator.getInstance().translate("11042", "Not available"));
				}
			}
		}
	}

	// =============================================================================
	// IPersonCallback implementation.
	// =============================================================================

	@Override
	public void onPersonReceived(Person person) {
		this.getPullToRefreshLayout().setRefreshComplete();

		// Kept so a later onStart can redraw the card without a new request.
		this.person = person;

		// Update the communication labels.
		this.updateCommunications();

		// Update the labels on the activity.
		this.populateViews();
	}

	@Override
	public void onPersonError(String message) {
		GATracker.trackError("Error while retrieving employee.");

		// Unlike onPersonReceived, this checks for a missing refresh layout; the view stays hidden
		// because populateViews is not called.
		if (this.getPullToRefreshLayout() != null) {
			this.getPullToRefreshLayout().setRefreshComplete();
		}

		Utilities.showToast(this.getActivity(), message);
	}

	// =============================================================================
	// Public methods.
	// =============================================================================

	// populateViews populates the labels of this employee card view with the
	// correct information.
	public void populateViews() {
        // The default picture is shown first and ImageLoader replaces it with the person's photo;
        // the person id must be a decimal integer string, since parseInt throws otherwise.
        Bitmap placeholderBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.person_default_card);
        this.photoView.setNormalImage(placeholderBitmap);
        ImageLoader imageLoader = new ImageLoader(getContext());
        imageLoader.displayEmployeeImage(Integer.valueOf(Integer.parseInt(person.getId())), photoView);

        // A null or empty name or title leaves that label with whatever it showed before.
        if (this.person.getFullName() != null && !this.person.getFullName().isEmpty()) {
			this.nameView.setText(this.person.getFullName());
		}
        if (this.person.getJobTitleDescription() != null && !this.person.getJobTitleDescription().isEmpty()) {
			this.titleView.setText(this.person.getJobTitleDescription());
		}

        // A single prefill entry with mode 1, the person's id and full name is shared by the
        // activities and calendar buttons.
        List<PrefillDataItem> prefillDataItems = new ArrayList<PrefillDataItem>();
        PrefillDataItem prefillDataItem = new PrefillDataItem();
        prefillDataItem.setPrefillMode(1);
        prefillDataItem.setPrefillId(resourceId);
        prefillDataItem.setPrefillDescription(this.person.getFullName());
        prefillDataItems.add(prefillDataItem);

        this.teamButton.setData(this.person);
        this.activitiesButton.setFilter(WorkflowRepository.RequestSearchListFilterType.PERSON_ID, resourceId, prefillDataItems);
        this.documentsButton.setData(this.person.getId());
        this.opportunitiesButton.setData(this.person.getId(), 10);
        this.calendarButton.setData(resourceId, prefillDataItems);

        // onViewCreated set the root view to GONE; here it is shown and faded in, so the card
        // appears only once data has arrived, and every populateViews call (each refresh or later
        // start) fades it in again.
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);

            if (fadeInAnimator != null) {
                fadeInAnimator.setTarget(getView());
                fadeInAnimator.start();
            }
        }
    }

    @Override
    public void onRefresh() {
		this.reloadData();
	}

	// updateCommunications obtains all correct communications for this employee
	// card and adds them to the listview.
	public void updateCommunications() {
		// Rebuilt from scratch on every call so a refresh never duplicates rows; entries are added
		// in the fixed order phone, mobile, e-mail, skipping null or empty values, so a person
		// with only a mobile number and an address yields two rows, which the adapter shows under
		// its Contact row as three items.
		this.communications.clear();

		// Add the phone number if possible.
		if (this.person.getPhoneNumber() != null && !this.person.getPhoneNumber().isEmpty()) {
			Communication communication = new Communication();
			communication.setText(this.person.getPhoneNumber());
			communication.setIcon(R.drawable.cell_icon_phone);
			communication.setType(Communication.Type.Phone);
			this.communications.add(communication);
		}

		// Add the mobile phone number if possible.
		if (this.person.getMobilePhoneNumber() != null && !this.person.getMobilePhoneNumber().isEmpty()) {
			Communication communication = new Communication();
			communication.setText(this.person.getMobilePhoneNumber());
			communication.setIcon(R.drawable.cell_icon_smartphone);
			communication.setType(Communication.Type.Phone);
			this.communications.add(communication);
		}

		// Add the email address if possible.
		if (this.person.getEmailAddress() != null && !this.person.getEmailAddress().isEmpty()) {
			Communication communication = new Communication();
			communication.setText(this.person.getEmailAddress());
			communication.setIcon(R.drawable.cell_icon_mail);
			communication.setType(Communication.Type.EMail);
			this.communications.add(communication);
		}

		this.listAdapter.setData(this.communications);
		this.listAdapter.notifyDataSetChanged();
	}

	// =============================================================================
	// Life cycle.
	// =============================================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
        setScreenName("EmployeeCard");

		super.onCreate(savedInstanceState);

		if (null != savedInstanceState) {
			// Restores the id and mode when the framework recreates the fragment, because the
			// setters are not called again then. The keys must match those written in onSaveInstanceState.
			this.resourceId = savedInstanceState.getString("ResId");
			this.simpleMode = savedInstanceState.getBoolean("SimpleMode", this.simpleMode);
		}

		// Reset so that a recreated fragment loads again on its first onStart.
		this.started = false;
        // The adapter casts its context to Activity, so it is given getActivity().
        this.listAdapter = new PersonCardListAdapter(this.getActivity());
        this.communications = new ArrayList<Communication>();
        // The person repository is given this fragment as its IPersonCallback, so results arrive
        // in onPersonReceived and onPersonError.
        this.personRepository = new PersonRepository(this);
        this.appLogRepository = new BacoAppLogRepository(this);

		this.setShowRefreshButton(true);

        fadeInAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.fadein);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

        outState.putString("ResId", this.resourceId);
        outState.putBoolean("SimpleMode", this.simpleMode);
	}

	@Override
	public void onStart() {
		super.onStart();

		// The first start loads from the repository; later starts redraw from the held person, and
		// if the first load has not answered yet person is still null and nothing is redrawn.
		if (!this.started) {
			this.reloadData();
		} else if (this.person != null) {
			this.populateViews();
		}

		this.started = true;

		// Set on every start, not only the first.
		this.setActionBarTitle(Translator.getInstance().translate("9551", "Employee"));
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);

		// Inflate the header view.
		LayoutInflater inflater = ((Activity)this.getContext()).getLayoutInflater();
        // Inflated without a parent because the ListView attaches it itself as a header.
        View view = inflater.inflate(R.layout.card_header_general, null);

        this.nameView = (TextView)view.findViewById(R.id.header_name_person_card);
        this.titleView = (TextView)view.findViewById(R.id.header_title_person_card);
        this.photoView = (ExactImageView) view.findViewById(R.id.headerImage);
        Button imageButton = (Button) view.findViewById(R.id.actionButton);
        imageButton.setEnabled(true);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLargePhoto();
            }
        });

        // Must exist before setupMonitorButtons below, which puts the buttons into it.
        monitorContainer = new MonitorContainer(this.getMainActivity());
        ((FrameLayout)view.findViewById(R.id.monitorContainer)).addView(monitorContainer.getView());

		// Set the header on the list.
		this.setListAdapter(null);
        // The adapter is cleared before adding the header because older Android versions accept
        // header views only before an adapter is set; the header becomes list position 0, which
        // onListItemTapped accounts for.
        this.getListView().addHeaderView(view);

		// Set the list adapter.
		this.getListView().setAdapter(this.listAdapter);

		// Add an empty footer view.
		view = inflater.inflate(R.layout.emptymargin, null);
		// Adds an empty margin after the communication rows.
		this.getListView().addFooterView(view);

        this.setupMonitorButtons();

        // Hidden until populateViews makes it visible, so no empty header shows while loading.
        v.setVisibility(View.GONE);

	}

	// =============================================================================
	// Getters and setters.
	// =============================================================================

	public void setIsSimpleMode(boolean isSimpleMode) {
        // Only affects the buttons when called before onViewCreated.
        this.simpleMode = isSimpleMode;
    }

    /**
     * Must be set before the first onStart, which sends it to the repository; it then survives
     * recreation through the saved state.
     */
    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

}
