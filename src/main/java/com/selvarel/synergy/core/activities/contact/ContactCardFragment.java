/*
 * Shows one contact as a card in a ListView and, in edit mode, as a form that edits an existing
 * contact or creates a new one. The setters must run before the fragment is created, because
 * onCreate and onViewCreated choose the toolbar buttons and the header layout from editMode,
 * newMode and simpleMode. In read mode, loadContact asks ContactRepository for the card.
 * onContactReceived then builds the phone and mail rows, reveals the card and asks
 * PersonLinksRepository for external references and person links, whose callbacks add more rows to
 * ContactCardListAdapter. A twitter4j timeline is also fetched once a screen name turns up.
 * Editing opens a second instance on the same Contact object; focus changes and Save copy the
 * inputs into it, ContactRepository saves it, and onContactSaved tells the listeners to refresh
 * before navigating on.
 */
package com.selvarel.synergy.core.activities.contact;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.account.AccountListFragment;
import com.selvarel.synergy.core.activities.account.AccountListSelectionListener;
import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.EditListener;
import com.selvarel.synergy.core.activities.interfaces.INavigationListener;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.monitor.ActivitiesMonitorButton;
import com.selvarel.synergy.core.activities.monitor.DocumentsMonitorButton;
import com.selvarel.synergy.core.activities.monitor.MonitorButton;
import com.selvarel.synergy.core.activities.twitter.TwitterSearchActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.controls.ExactImageView;
import com.selvarel.synergy.core.controls.MonitorContainer;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.Communication;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.contact.Contact;
import com.selvarel.synergy.core.model.contact.TitleListItem;
import com.selvarel.synergy.core.model.people.ExternalReference;
import com.selvarel.synergy.core.model.people.PersonLink;
import com.selvarel.synergy.core.model.settings.TwitterSettings;
import com.selvarel.synergy.core.model.workflow.PrefillDataItem;
import com.selvarel.synergy.core.repositories.BacoAppLogRepository;
import com.selvarel.synergy.core.repositories.ContactRepository;
import com.selvarel.synergy.core.repositories.PersonLinksRepository;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IContactCallback;
import com.selvarel.synergy.core.repositories.interfaces.IPersonLinksCallback;
import com.selvarel.synergy.core.repositories.interfaces.ISaveContactCallback;

import java.util.ArrayList;
import java.util.List;

import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * ContactCardFragment shows the card view for a contact.
 * This view lists the contact details as well as the natural person
 * links and linked account.
 */
public class ContactCardFragment extends BaseListFragment implements EditListener, RefreshListener, IContactCallback, IPersonLinksCallback, ISaveContactCallback {

    /**
     * Receives rows from buildPhoneCommunications, rebuildExternalReferences, bindPersonLinks and
     * the timeline task. In the ListView it sits after one header view, so list positions are
     * adapter indexes plus one.
     */
    private ContactCardListAdapter listAdapter;
    /**
     * When true, the edit button, the monitor buttons, every non-mail external reference and the
     * screen-name lookup are all skipped.
     */
    private boolean simpleMode;
    /**
     * Phone, mobile and mail rows built from the contact's own fields. rebuildExternalReferences
     * works on a copy of this list, so each rebuild starts again from these rows alone.
     */
    private ArrayList<Communication> communications;
    /**
     * The same object is handed to the edit instance by setContact, so edits written by
     * readFieldsIntoContact are visible to the card that opened it. It stays null in new mode
     * until an input loses focus, Save is tapped or a title is picked.
     */
    private Contact contact;
    /**
     * Set by setAccount, by the account picker or from saved state. In new mode its id and type
     * code are copied into the contact when the fields are read.
     */
    private Account account;
    /**
     * Tells onStart whether to fetch the contact or only rebind and reveal the card. It becomes
     * true after the first onContactReceived, or at once when there is no contact id to fetch.
     */
    private boolean dataLoaded;
    /**
     * Saved across recreation. A null or empty id makes loadContact skip the repository entirely.
     */
    private String contactId;
    /**
     * The read-only card that opened this edit instance; it is told to reload on cancel and after
     * a successful save.
     */
    private RefreshListener refreshListener;
    /**
     * Passed on to the edit instance and to the new card opened after creating a contact, and
     * notified after every successful save.
     */
    private NeedsRefreshListener needsRefreshListener;
    /**
     * Created lazily by showProgress and set back to null by hideProgress, so each save shows a
     * fresh dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * True while creating a contact; setNewMode turns editMode on whatever value it is given.
     */
    private boolean newMode;
    /**
     * Decides which header layout onViewCreated inflates. The edit inputs and labels exist only
     * when it is true, and the read-mode labels only when it is false.
     */
    private boolean editMode;
    /**
     * True when the account came from outside (setAccount, or a restored account with an id). It
     * greys out the account button instead of opening the picker, and in read mode it picks the
     * star indicator over the natural-person one.
     */
    private boolean accountPreset;
    /**
     * Taken from the first reference with type code "2" in non-simple mode; once set it is not
     * replaced by later references.
     */
    private String twitterScreenName;
    /**
     * Supplies the login state and the access token and secret used by loadTwitterTimeline.
     */
    private TwitterSettings twitterSettings;
    /**
     * Loaded once in onCreate and replayed on the fragment's root view every time showCard runs.
     */
    private Animator slideAnimator;

    /**
     * Created only in read mode when simpleMode is off, which is also the only case where
     * setupMonitorButtons runs.
     */
    private MonitorContainer monitorContainer;
    private ImageView indicatorImage;

    /**
     * Edit-mode view that first gets the account-type icon, then an image from ImageLoader keyed
     * by the account id.
     */
    private ImageView accountImage;

    /**
     * The eight edit inputs are found only in edit mode. onSaveInstanceState, applyLabels,
     * bindViews and readFieldsIntoContact reach them only on edit-mode paths.
     */
    private EditText firstNameInput;
    private EditText lastNameInput;
    private EditText middleNameInput;
    private EditText jobDescriptionInput;
    private EditText phoneInput;
    private EditText emailInput;
    private EditText mobileInput;
    private EditText titleInput;
    /**
     * In new mode without a preset account it opens the account picker; in every other edit case
     * it is painted with the read-only cell colour.
     */
    private LinearLayout accountButton;
    private TextView accountLabel;
    /**
     * The input that currently holds focus, recorded by focusChangeListener. onEditDone clears its
     * focus before saving so its text is read back.
     */
    private EditText focusedField;

    /**
     * Each repository gets this fragment as its callback, so results come back through the
     * IContactCallback, IPersonLinksCallback and ISaveContactCallback methods below.
     */
    private ContactRepository contactRepository;
    private PersonLinksRepository personLinksRepository;
    /**
     * Gets one log call per contact load in loadContact.
     */
    private BacoAppLogRepository appLogRepository;

    // non-edit mode widgets
    private TextView fullNameLabel;
    /**
     * Despite its name, it is filled with the contact's job description in bindViews.
     */
    private TextView titleLabel;
    /**
     * Starts with the default contact bitmap, which ImageLoader may replace using the contact id
     * and screen name.
     */
    private ExactImageView headerImage;

    // labels
    private TextView headerTitleLabel;
    private TextView headerFirstNameLabel;
    private TextView headerMiddleNameLabel;
    private TextView headerLastNameLabel;
    private TextView headerJobTitleLabel;
    private TextView contactHeaderLabel;
    private TextView accountHeaderLabel;


    /**
     * Marking the account as preset makes bindViews lock the account button and pick the
     * main-contact star as the indicator.
     */
    public void setAccount(Account account) {
        this.accountPreset = true;
        this.account = account;
    }

    /**
     * Stores the caller's object itself rather than a copy, and switches to edit mode; onEdit uses
     * this to share one Contact between the card and its editor.
     */
    public void setContact(Contact contact) {
        this.contact = contact;
        editMode = true;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setIsSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    public void setNeedsRefreshListener(NeedsRefreshListener listener) {
        this.needsRefreshListener = listener;
    }

    /**
     * Edit mode is turned on even for false, which is how onEdit opens an existing contact for
     * editing.
     */
    public void setNewMode(boolean newMode) {
        this.newMode = newMode;
        editMode = true;
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Gaining focus records the field. Losing focus copies all eight inputs into the contact, so
     * the shared object follows the form field by field.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                focusedField = (EditText) v;
            } else {
                readFieldsIntoContact();
                focusedField = null;
            }
        }
    };

    ///////////////
    // Events
    //////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Defaults to the plain card name; the edit branches below replace it before
        // super.onCreate runs.
        setScreenName("ContactCard");

        // Only the id, the two mode flags and the account are restored here; the input texts are
        // restored later in onViewCreated. simpleMode and the contact object are not kept in the
        // bundle.
        if (savedInstanceState != null) {
            this.contactId = savedInstanceState.getString("ContactId");
            this.editMode = savedInstanceState.getBoolean("EditMode");
            this.newMode = savedInstanceState.getBoolean("NewMode");
            this.account = savedInstanceState.getParcelable("Account");
            this.accountPreset = this.account != null && account.get_id() != null;
        }

        // New contacts and edits of existing ones get separate screen names, and only the edit of
        // an existing contact plays the flip transition.
        if (this.editMode) {
            if (this.newMode) {
                setScreenName("NewContactCard");
            } else {
                setScreenName("EditContactCard");
                getActivity().overridePendingTransition(R.anim.fakeflipin, R.anim.fakeflipout);
            }
        }

        super.onCreate(savedInstanceState);

        this.dataLoaded = false;
        // Created before any repository callback can arrive, since every callback writes rows into
        // this adapter.
        this.listAdapter = new ContactCardListAdapter(this.getActivity());

        this.contactRepository = new ContactRepository(this);
        this.personLinksRepository = new PersonLinksRepository(this);
        this.appLogRepository = new BacoAppLogRepository(this);
        this.twitterSettings = new TwitterSettings(getMainActivity());

        // Refresh and Edit appear only on the read-only card, with Edit also hidden in simple
        // mode; Save appears only in edit mode.
        this.setShowRefreshButton(!this.editMode);
        this.setShowEditButton(!this.editMode && !this.simpleMode);
        this.setShowSaveButton(this.editMode);

        this.slideAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.slidefromright);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The input texts are written only in edit mode, because the inputs are null otherwise.
        super.onSaveInstanceState(outState);

        outState.putString("ContactId", this.contactId);
        outState.putBoolean("EditMode", this.editMode);
        outState.putBoolean("NewMode", this.newMode);

        if (this.editMode) {
            // A null Editable is stored as "", so restoring always writes a string back into the
            // input.
            outState.putString("Title", this.titleInput.getText() == null ? "" : this.titleInput.getText().toString());
            outState.putString("FirstName", this.firstNameInput.getText() == null ? "" : this.firstNameInput.getText().toString());
            outState.putString("MiddleName", this.middleNameInput.getText() == null ? "" : this.middleNameInput.getText().toString());
            outState.putString("LastName", this.lastNameInput.getText() == null ? "" : this.lastNameInput.getText().toString());
            outState.putString("Function", this.jobDescriptionInput.getText() == null ? "" : this.jobDescriptionInput.getText().toString());
            outState.putString("MobilePhone", this.mobileInput.getText() == null ? "" : this.mobileInput.getText().toString());
            outState.putString("Phone", this.phoneInput.getText() == null ? "" : this.phoneInput.getText().toString());
            outState.putString("Email", this.emailInput.getText() == null ? "" : this.emailInput.getText().toString());
            outState.putParcelable("Account", this.account);
        }
    }

    @Override
    public void onStart() {
        // The first start fetches the contact. Later starts, such as a return from the title or
        // account picker, only rebind and reveal the card with the data already held.
        super.onStart();

        // load main data if it hasnt been loaded yet
        if (!this.dataLoaded) {
            this.loadContact();
        } else {
            showCard();
        }

        // Runs after the load or rebind; it does nothing outside edit mode.
        this.applyLabels();

        // New mode overrides the edit title, so a new contact never shows the edit caption.
        String title = this.editMode ? Translator.getInstance().translate("40535", "Edit contact") : Translator.getInstance().translate("19654", "Contact");
        if (this.newMode) {
            title =  Translator.getInstance().translate("25204", "New contact");
        }

        setActionBarTitle(title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header, footer and their child views are inflated here by hand and attached to the
        // list below.
        LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();

        View header;

        // generate the header of the List view
        if (this.editMode) {
            header = inflater.inflate(R.layout.card_contact_edit, null);

            this.firstNameInput = (EditText) header.findViewById(R.id.txt_first_name);
            this.lastNameInput = (EditText) header.findViewById(R.id.txt_last_name);
            this.middleNameInput = (EditText) header.findViewById(R.id.txt_middle_name);
            this.jobDescriptionInput = (EditText) header.findViewById(R.id.txt_function);
            this.titleInput = (EditText) header.findViewById(R.id.txt_title);
            this.emailInput = (EditText) header.findViewById(R.id.txt_mail);
            // Both flags are combined so the keyboard stays a text keyboard with the e-mail
            // variant.
            this.emailInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS|InputType.TYPE_CLASS_TEXT);
            this.phoneInput = (EditText) header.findViewById(R.id.txt_phone);
            this.phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
            this.mobileInput = (EditText) header.findViewById(R.id.txt_mobile_phone);
            this.mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
            this.accountButton = (LinearLayout) header.findViewById(R.id.btn_account);
            this.accountLabel = (TextView) header.findViewById(R.id.accountlabel);
            this.accountImage = (ImageView) header.findViewById(R.id.accountImg);

            this.headerTitleLabel = (TextView) header.findViewById(R.id.header_title);
            this.headerFirstNameLabel = (TextView) header.findViewById(R.id.header_firstname);
            this.headerMiddleNameLabel = (TextView) header.findViewById(R.id.header_middlename);
            this.headerLastNameLabel = (TextView) header.findViewById(R.id.header_lastname);
            this.headerJobTitleLabel = (TextView) header.findViewById(R.id.header_jobtitle);
            this.contactHeaderLabel = (TextView) header.findViewById(R.id.label_contact_header);
            this.accountHeaderLabel = (TextView) header.findViewById(R.id.label_account_header);

            // Each input shares one listener, so leaving any field copies the whole form into the
            // contact.
            firstNameInput.setOnFocusChangeListener(focusChangeListener);
            lastNameInput.setOnFocusChangeListener(focusChangeListener);
            middleNameInput.setOnFocusChangeListener(focusChangeListener);
            jobDescriptionInput.setOnFocusChangeListener(focusChangeListener);
            emailInput.setOnFocusChangeListener(focusChangeListener);
            phoneInput.setOnFocusChangeListener(focusChangeListener);
            mobileInput.setOnFocusChangeListener(focusChangeListener);
            titleInput.setOnFocusChangeListener(focusChangeListener);

            // The restored text stays unless bindViews later writes contact values over it, which
            // it does only when the contact is non-null.
            if (savedInstanceState != null) {
                firstNameInput.setText(savedInstanceState.getString("FirstName"));
                middleNameInput.setText(savedInstanceState.getString("MiddleName"));
                lastNameInput.setText(savedInstanceState.getString("LastName"));
                titleInput.setText(savedInstanceState.getString("Title"));
                jobDescriptionInput.setText(savedInstanceState.getString("Function"));
                mobileInput.setText(savedInstanceState.getString("MobilePhone"));
                phoneInput.setText(savedInstanceState.getString("Phone"));
                emailInput.setText(savedInstanceState.getString("Email"));
            }
        } else {
            // The read-only header carries the name, job, indicator and header image, plus a slot
            // for the monitor buttons.
            header = inflater.inflate(R.layout.card_header_general, null);
            fullNameLabel = (TextView) header.findViewById(R.id.header_name_person_card);
            titleLabel = (TextView) header.findViewById(R.id.header_title_person_card);
            indicatorImage = (ImageView) header.findViewById(R.id.img_indicator);
            headerImage = (ExactImageView) header.findViewById(R.id.headerImage);

            // Monitor buttons are built only for the full card; setupMonitorButtons fills this
            // container later from bindViews.
            if (!this.simpleMode) {
                monitorContainer = new MonitorContainer(getMainActivity());
                FrameLayout monitorContainerParent = (FrameLayout) header.findViewById(R.id.monitorContainer);
                monitorContainerParent.addView(monitorContainer.getView());
            }
        }

        // Any adapter is removed so the header can be added before listAdapter is set on the
        // ListView.
        setListAdapter(null);

        getListView().addHeaderView(header);
        getListView().setAdapter(listAdapter);

        // Add a margin at the end of the list so the last item will not be too close
        // to the bottom of the screen
        View footerView = inflater.inflate(R.layout.emptymargin, null);
        getListView().addFooterView(footerView);

        // The read-only card stays hidden until showCard reveals it after the contact has arrived.
        if (!editMode) {
            if (getView() != null) {
                getView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onBackTapped(boolean fromMenu) {
        // Hidden first so the soft keyboard does not stay open over the screen being returned to.
        hideKeyboard();

        // In edit mode both paths return true; fromMenu marks a cancel, which is tracked and has
        // the opening card reload the contact, whose shared object holds the unsaved edits.
        if (this.editMode) {
            if (fromMenu) {
                GATracker.trackEvent(getScreenName(), "CancelTapped", null, 0L);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                return true;
            }
            return true;
        } else {
            // Outside edit mode, back handling is left entirely to the base fragment.
            return super.onBackTapped(fromMenu);
        }
    }

    @Override
    public void onListItemTapped(ListView l, View v, int position, long id) {
        // The base handler runs first, then the tapped row is routed by its adapter type.
        super.onListItemTapped(l, v, position, id);

        // Position 0 is the header view, so adapter indexes are shifted by one; the footer follows
        // the last item.
        if (position >= 1 && position - 1 < listAdapter.getCount()) {
            ContactCardListAdapter.ListItem item = (ContactCardListAdapter.ListItem) listAdapter.getItem(position - 1);
            // item types as defined by ContactCardListAdapter
            switch (item.type) {
                case 1:
                    this.launchCommunication(item);
                    break;
                case 2:
                    openAccount(item);
                    break;
                case 3:
                    GATracker.trackEvent(getScreenName(), "SocialTapped", null, 0L);
                    String url = item.communication.getSubText();
                    if (url != null && !url.isEmpty()) {
                        if (item.communication.getTypeCode().equalsIgnoreCase("3")) {
                            url = url + "?call";
                        } else if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                            url = "http://" + url;
                        }

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // If no installed app can handle the link, a translated not-available
                        // message is shown instead of starting the intent.
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            String skype = "Skype";
                            skype += ": " + Translator.getInstance().translate("11042", "Not available");

                            Utilities.showMessageDialog(getActivity(), skype);
                        }
                    }
                    break;
                case 4:
                    openNaturalPerson(item);
                    break;
                case 5:
                    // Opens the search screen prefilled with the contact's full name. The chosen
                    // user comes back through onActivityResult with request code 12.
                    GATracker.trackEvent(getScreenName(), "AddTwitterTapped", null, 0L);
                    Intent intent = new Intent(getContext(), TwitterSearchActivity.class);
                    intent.putExtra("SearchText", this.contact.getFullName());
                    startActivityForResult(intent, 12);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onContactReceived(Contact contact) {
        // phone communications must be built before external references are added, because
        // rebuildExternalReferences adds e-mail references to a copy of this.communications.
        getPullToRefreshLayout().setRefreshComplete();

        // The received object replaces any earlier one, so rows are always rebuilt from the latest
        // server copy.
        this.contact = contact;

        buildPhoneCommunications();

        showCard();

        // From now on onStart only rebinds instead of fetching again.
        if (!this.dataLoaded) {
            this.dataLoaded = true;
        }

        // Uses the fragment's contactId, not the id inside the received contact, together with the
        // "ContactPerson" kind.
        this.personLinksRepository.loadExternalReferences("ContactPerson", this.contactId);

        // also get the links of the natural person
        if (this.contact.getPersonID() != null && !this.contact.getPersonID().isEmpty()) {
            this.personLinksRepository.loadPersonLinks(this.contact.getPersonID());
        }
    }

    @Override
    public void onExternalReferencesReceived(ArrayList<ExternalReference> references) {
        this.contact.setExternalReferences(references);
        rebuildExternalReferences();
    }

    @Override
    public void onExternalReferenceReceived(ExternalReference reference) {
        if (this.contact.getExternalReferences() == null) {
            this.contact.setExternalReferences(new ArrayList<ExternalReference>());
        }

        this.contact.getExternalReferences().add(reference);

        this.rebuildExternalReferences();
    }

    @Override
    public void onLinksError(String errorMessage) {
        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshComplete();
        }

        GATracker.trackError( "Failed to retrieve natural persons.");
        Log.e("PersonLinksRetrievedWithFailure", errorMessage);
    }

    @Override
    public void onLinkAddError(String errorMessage) {
        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshComplete();
        }

        GATracker.trackError( "Failed to retrieve contact external references.");
        Log.e("ExternalReferencesRetrievedWithFailure", errorMessage);
    }

    @Override
    public void onSaveContactError(String errorMessage) {
        hideProgress();

        GATracker.trackError( "Failed to save contact.");
        Utilities.showMessageDialog(getContext(), errorMessage);
    }

    @Override
    public void onContactError(String errorMessage) {
        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshComplete();
        }

        Utilities.showToast(getMainActivity(), errorMessage);
    }

    @Override
    public void onLinkRemoveError(String errorMessage) {
        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshComplete();
        }

        Utilities.showToast(getActivity(), errorMessage);
    }

    @Override
    public void onPersonLinksReceived(ArrayList<PersonLink> links) {
        if (links.size() > 0) {
            contact.setPersonLinks(links);

            bindPersonLinks();
        }
    }

    @Override
    public void onRefresh() {
        this.loadContact();
    }

    @Override
    public void onEdit() {
        MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            GATracker.trackEvent(getScreenName(), "EditTapped", null, 0L);
            ContactCardFragment f = new ContactCardFragment();
            f.setNewMode(false);
            f.setRefreshListener(this);
            if (this.needsRefreshListener != null) {
                f.setNeedsRefreshListener(this.needsRefreshListener);
            }
            f.setContact(this.contact);
            mainActivity.showFragmentWithFlip(f, "ContactCardFragment");
        }
    }

    @Override
    public void onEditDone() {
        // Clearing focus fires focusChangeListener, which copies the inputs into the contact
        // before the keyboard is hidden.
        if (this.focusedField != null) {
            this.focusedField.clearFocus();
            this.hideKeyboard();
        }

        // The fields are read once more so a save without any focus change still sends the current
        // text. The result arrives in onContactSaved or onSaveContactError.
        if (this.editMode) {
            GATracker.trackEvent(getScreenName(), "SaveTapped", null, 0L);
            showProgress();

            readFieldsIntoContact();
            contactRepository.saveContact(this.contact);
        }
    }

    @Override
    public void onContactSaved(Contact contact) {
        // The dialog is dismissed before the listeners reload, which starts their own spinners.
        hideProgress();

        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        if (needsRefreshListener != null) {
            needsRefreshListener.onRefreshNeeded();
        }

        MainActivity mainActivity = getMainActivity();

        // A newly created contact opens as a read-only card for the id returned by the save. An
        // edit of an existing contact goes back to the card that opened it, which has already been
        // told to refresh.
        if (this.newMode) {
            ContactCardFragment f = new ContactCardFragment();
            f.setBacktoScreen(getBacktoScreen());
            f.setContactId( contact.getContactId());
            f.setNeedsRefreshListener(this.needsRefreshListener);
            mainActivity.onNavigate(f, "ContactCard");
        } else {
            mainActivity.goBack();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && reqCode == 12) {
            User u = (User) data.getSerializableExtra("SelectedTwitterUser");
            this.personLinksRepository.saveExternalReference("1", this.contactId, u.getScreenName());
        }
    }

    ///////////////
    // Methods
    //////////////

    private void showCard() {
        this.bindViews();

        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }

        if (this.slideAnimator != null) {
            this.slideAnimator.setTarget(getView());
            this.slideAnimator.start();
        }
    }

    /**
     * Merges references into the rows. For example, with rows [phone] and references [type "0"
     * with a mail link, type "2" with a handle] in full mode, the contact rows become [phone,
     * mail] and the reference rows become [handle]. In simple mode only the type "0" rows are
     * kept.
     */
    private void rebuildExternalReferences() {
        ArrayList<Communication> externalReferences = new ArrayList<>();
        // A copy keeps mail references out of communications, so a later rebuild does not add them
        // twice.
        ArrayList<Communication> contactData = new ArrayList<>(this.communications);

        for (ExternalReference ref : this.contact.getExternalReferences()) {
            if (ref.get_socialMediaType().equalsIgnoreCase("0")) {
                Communication email = new Communication();
                email.setText(ref.get_link());
                email.setIcon(R.drawable.cell_icon_mail);
                email.setType(Communication.Type.EMail);

                contactData.add(email);
            } else if (!this.simpleMode) {
                Communication r = new Communication();
                r.setText(ref.get_link());
                r.setSubText(ref.get_socialMediaTypeUrl());
                r.setTypeCode(ref.get_socialMediaType());
                r.setIcon(Utilities.getSocialIcon(ref.get_socialMediaType()));

                externalReferences.add(r);
            }

            // The screen name is taken from the first type "2" reference, and the header image is
            // reloaded using it.
            if (!this.simpleMode && ref.get_socialMediaType().equalsIgnoreCase("2") && twitterScreenName == null) {
                twitterScreenName = ref.get_link();

                if (!Utilities.isNullOrEmpty(twitterScreenName)) {
                    new ImageLoader(getContext()).displayTwitterImageAlt(this.contact.getContactId(), twitterScreenName, headerImage);
                }
            }

            // Once a screen name is known, the timeline load runs for this reference and every
            // later one in the loop.
            if (twitterScreenName != null) {
                this.loadTwitterTimeline();
            }
        }

        // The main data is set between the two row lists, matching the order used by
        // buildPhoneCommunications.
        this.listAdapter.setContactData(contactData);
        this.listAdapter.setMainData(this.contact);
        this.listAdapter.setExternalReferencesData(externalReferences);
    }

    private void loadTwitterTimeline() {
        // Nothing is fetched unless the user is logged in and a screen name is known.
        if (!twitterSettings.isLoggedIn() || Utilities.isNullOrEmpty(twitterScreenName)) {
            return;
        }

        // The client combines the app's consumer key and secret with the user's stored access
        // token and secret.
        Twitter twitter = new TwitterFactory().getInstance();

        AccessToken accessToken = new AccessToken(twitterSettings.getAccessToken(),
                twitterSettings.getAccessTokenSecret());

        BaseApplication app = ((BaseApplication) this.getActivity().getApplication());
        twitter.setOAuthConsumer(app.getTwitterConsumerKey(), app.getTwitterConsumerSecret());

        twitter.setOAuthAccessToken(accessToken);

        // The raw AsyncTask forwards doInBackground to fetchTimeline on a worker thread, and
        // onPostExecute to onTimelineLoaded on the UI thread.
        new AsyncTask() {
            protected ResponseList<twitter4j.Status> fetchTimeline(Void... params) {
                // A TwitterException is printed and leaves the list null, which onTimelineLoaded
                // then ignores.
                ResponseList<twitter4j.Status> list = null;

                try {
                    list = twitter.getUserTimeline(twitterScreenName);
                } catch (TwitterException e) {
                    e.printStackTrace();
                }

                return list;
            }

            protected void onTimelineLoaded(ResponseList<twitter4j.Status> list) {
                if (list != null) {
                    // Tweets are handed to the adapter together with the screen name they belong
                    // to.
                    ContactCardFragment.this.listAdapter.setTweetsData(list, twitterScreenName);
                }
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                return this.fetchTimeline((Void[]) objects);
            }

            @Override
            protected void onPostExecute(Object o) {
                this.onTimelineLoaded((ResponseList<twitter4j.Status>) o);
            }
        }.execute(new Void[0]);
    }

    /**
     * Each link becomes a row carrying the account name, type code, type description and both ids;
     * openNaturalPerson later reads the ids back from these rows.
     */
    private void bindPersonLinks() {
        ArrayList<Communication> links = new ArrayList<>();

        for (PersonLink link : contact.getPersonLinks()) {
            Communication r = new Communication();
            r.setText(link.get_accountName());
            r.setTypeCode(link.get_accountTypeCode());
            r.setSubText(link.get_accountTypeDescription());
            r.setAccountID(link.get_accountId());
            r.setContactID(link.get_contactId());
            r.setIcon(Utilities.getAccountTypeIcon(link.get_accountTypeCode()));

            links.add(r);
        }

        this.listAdapter.setLinksData(links);
    }

    /**
     * With no id there is nothing to fetch, so the views are bound at once and the load counts as
     * done. This is the path taken by a new contact.
     */
    private void loadContact() {
        if (this.contactId == null || this.contactId.isEmpty()) {
            this.dataLoaded = true;
            this.bindViews();
            return;
        }

        // The spinner stays on until onContactReceived or one of the error callbacks stops it.
        getPullToRefreshLayout().setRefreshing(true);
        this.contactRepository.loadContactCard( this.contactId);
        this.appLogRepository.logContactPerson(this.contactId);
    }

    /**
     * Rows are built in phone, mobile, mail order, and null or empty values are skipped. For
     * example, phone "123" with an empty mobile and a set mail address yields two rows.
     */
    private void buildPhoneCommunications() {
        this.communications = new ArrayList<>();

        if (this.contact.getPhoneNumber() != null && !this.contact.getPhoneNumber().isEmpty()) {
            Communication phone = new Communication();
            phone.setText(this.contact.getPhoneNumber());
            phone.setIcon(R.drawable.cell_icon_phone);
            phone.setType(Communication.Type.Phone);

            this.communications.add(phone);
        }

        if (!Utilities.isNullOrEmpty(this.contact.getMobileNumber())) {
            if (!Utilities.isNullOrEmpty(this.contact.getMobileNumber())) {
                Communication mobileNumber = new Communication();
                mobileNumber.setText(this.contact.getMobileNumber());
                mobileNumber.setIcon(R.drawable.cell_icon_smartphone);
                mobileNumber.setType(Communication.Type.Phone);

                this.communications.add(mobileNumber);
            }
        }

        if (this.contact.getEmailAddress() != null && !this.contact.getEmailAddress().isEmpty()) {
            Communication email = new Communication();
            email.setText(this.contact.getEmailAddress());
            email.setIcon(R.drawable.cell_icon_mail);
            email.setType(Communication.Type.EMail);

            this.communications.add(email);
        }

        this.listAdapter.setContactData(this.communications);
        this.listAdapter.setMainData(this.contact);
    }

    /**
     * Only rows with an empty type code and a contact id act. If the link's contact differs from
     * this card's, that contact opens with kind 1; otherwise the linked account opens with kind 0,
     * provided it has an id.
     */
    private void openNaturalPerson(ContactCardListAdapter.ListItem item) {
        Communication c = item.communication;
        if (c.getTypeCode().isEmpty() && !c.getContactID().isEmpty()) {
            if (!c.getContactID().equalsIgnoreCase(contactId)) {
                Utilities.openItemCardTracked(getMainActivity(), this.getScreenName(), 1, c.getContactID(), "NaturalPersonTapped");
            } else if (!c.getAccountID().isEmpty()) {
                Utilities.openItemCardTracked(getMainActivity(), this.getScreenName(), 0, c.getAccountID(), "NaturalPersonTapped");
            }
        }
    }

    private void openAccount(ContactCardListAdapter.ListItem item) {
        // Opens the account of the contact carried by the row, with kind 0.
        Utilities.openItemCardTracked(getMainActivity(), this.getScreenName(), 0, item.contact.getAccountId(), "AccountTapped");
    }

    /**
     * Each communication type is turned into an intent and tracked before the intent is started.
     */
    private void launchCommunication(ContactCardListAdapter.ListItem item) {
        Intent intent = null;

        switch (item.communication.getType()) {
            case EMail:
                GATracker.trackEvent(getScreenName(), "EmailTapped", null, 0L);
                // The "message/rfc822" type and a chooser limit the choice to apps that accept
                // mail, and the address goes in EXTRA_EMAIL.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{item.communication.getText()});
                intent = Intent.createChooser(emailIntent, Translator.getInstance().translate("25607", "Send e-mail"));
                break;
            case Phone:
                GATracker.trackEvent(getScreenName(), "CallTapped", null, 0L);
                // ACTION_DIAL fills in the dialer without placing the call, so no call permission
                // is needed.
                intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + item.communication.getText()));
                break;
            case WebSite:
                GATracker.trackEvent(getScreenName(), "UrlTapped", null, 0L);

                String url = item.communication.getText();
                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    url = "http://" + url;
                }

                Uri uri = Uri.parse(url);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                break;
            default:
                break;
        }

        // A missing handler is logged rather than allowed to crash the fragment.
        try {
            startActivity( intent);
        } catch (ActivityNotFoundException error) {
            Log.e("EXACTCORE", "exception", error);
        }
    }

    /**
     * The keyboard is hidden first so it does not cover the dialog, and an existing dialog is
     * reused if one is already held.
     */
    private void showProgress() {
        hideKeyboard();

        if (this.progressDialog == null) {
            this.progressDialog = Utilities.showProgressDialog((getContext()));
        }

        this.progressDialog.show();
    }

    private void hideProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    private void hideKeyboard() {
        // The list view's window token is used, so this needs the view to exist.
        InputMethodManager inputManager = (InputMethodManager) getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getListView().getWindowToken(), 0);
    }

    /**
     * Binds in three passes: the inputs for editing an existing contact, the account and inputs
     * for a new one, and then either the edit-only title picker or the whole read-only header.
     */
    private void bindViews() {
        if (this.editMode && this.contact != null && !this.newMode) {
            this.firstNameInput.setText(this.contact.getFirstName());
            this.lastNameInput.setText(this.contact.getLastName());
            this.middleNameInput.setText(this.contact.getMiddleName());
            this.jobDescriptionInput.setText(this.contact.getJobDescription());
            this.titleInput.setText(this.contact.getTitleDescription());
            // For an existing contact the account is only displayed, from the contact's own
            // account fields; the button is greyed further down.
            this.accountLabel.setText(this.contact.getAccountName());
            this.accountImage.setImageDrawable(getContext().getResources().getDrawable(Utilities.getAccountTypeIcon(this.contact.getAccountType())));
            new ImageLoader(getMainActivity()).displayTwitterImage(this.contact.getAccountId(), null, this.accountImage);
            this.phoneInput.setText(this.contact.getPhoneNumber());
            this.emailInput.setText(this.contact.getEmailAddress());
            this.mobileInput.setText(this.contact.getMobileNumber());
        }

        if (this.newMode) {
            // An account with an id, whether preset or picked, fills the label and image;
            // otherwise a translated prompt asks for one.
            if (this.account != null && this.account.get_id() != null) {
                this.accountLabel.setText(account.get_accountName());
                this.accountImage.setImageDrawable(getContext().getResources().getDrawable(Utilities.getAccountTypeIcon(this.account.get_accountTypeCode())));
                new ImageLoader(getMainActivity()).displayTwitterImage(this.account.get_id(), null, this.accountImage);
            } else {
                this.accountLabel.setText(Translator.getInstance().translate("41542", "Select account"));
            }

            // In new mode the contact exists only after fields were read or a title was picked,
            // and rebinding writes it back into the inputs.
            if (this.contact != null) {
                this.firstNameInput.setText(this.contact.getFirstName());
                this.lastNameInput.setText(this.contact.getLastName());
                this.middleNameInput.setText(this.contact.getMiddleName());
                this.jobDescriptionInput.setText(this.contact.getJobDescription());
                this.titleInput.setText(this.contact.getTitleDescription());
                this.phoneInput.setText(this.contact.getPhoneNumber());
                this.emailInput.setText(this.contact.getEmailAddress());
                this.mobileInput.setText(this.contact.getMobileNumber());
            }

            // Without a preset account, the button opens the account list as a picker. The picked
            // account is stored and bindViews runs again to show it.
            if (!this.accountPreset) {
                accountButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AccountListFragment f = new AccountListFragment();
                        f.setIsBrowser(true);
                        f.setAccountListSelectionListener(new AccountListSelectionListener() {
                            @Override
                            public void onAccountSelected(Account account) {
                                ContactCardFragment.this.account = account;
                                ContactCardFragment.this.bindViews();
                            }
                        });

                        ContactCardFragment.this.getMainActivity().onNavigate(f, "AccountSelector");
                    }
                });
            } else {
                accountButton.setBackgroundColor(getContext().getResources().getColor(R.color.CellBackgroundReadOnly));
            }
        }

        if (this.editMode) {
            if (!this.newMode) {
                accountButton.setBackgroundColor(getContext().getResources().getColor(R.color.CellBackgroundReadOnly));
            }

            // Tapping the title input hides the keyboard and opens the title list instead of
            // typing. A pick sets both the title description and the title code on the contact,
            // creating the contact first if needed, then rebinds.
            titleInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactCardFragment.this.hideKeyboard();

                    TitleListFragment f = new TitleListFragment();
                    f.setSelectionListener(new TitleListSelectionListener() {
                        @Override
                        public void onItemSelected(TitleListItem item) {
                            if (ContactCardFragment.this.contact == null) {
                                ContactCardFragment.this.contact = new Contact();
                            }
                            ContactCardFragment.this.contact.setTitleDescription(item.getDescription());
                            ContactCardFragment.this.contact.setTitle(item.getTitleCode());

                            ContactCardFragment.this.bindViews();
                        }
                    });

                    ((INavigationListener) getActivity()).onNavigate(f, "TitleSelector");
                }
            });
        } else {
            // The default bitmap is set before ImageLoader runs, so the header is never empty
            // while an image loads.
            Bitmap b = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.contact_default_card);
            this.headerImage.setNormalImage(b);

            ImageLoader imageLoader = new ImageLoader(getContext());
            imageLoader.displayTwitterImageAlt(this.contact.getContactId(), twitterScreenName, headerImage);

            // Name and job are set only when non-empty, so empty values leave the labels' current
            // text in place.
            if (!(this.contact.getFullName() == null) && !this.contact.getFullName().isEmpty()) {
                this.fullNameLabel.setText(this.contact.getFullName());
            }

            if (!(this.contact.getJobDescription() == null) && !this.contact.getJobDescription().isEmpty()) {
                this.titleLabel.setText(this.contact.getJobDescription());
            }

            if (!this.simpleMode) {
                setupMonitorButtons();
            }

            // With a preset account the indicator marks the main contact with a star. Otherwise it
            // marks a contact tied to a natural person; in either case it is hidden when the
            // condition fails.
            if (this.accountPreset) {
                if (this.contact.getMainContact()) {
                    indicatorImage.setVisibility(View.VISIBLE);
                    indicatorImage.setImageResource(R.drawable.cellicons_star);
                } else {
                    indicatorImage.setVisibility(View.GONE);
                }
            } else {
                if (!Utilities.isEmpty2(this.contact.getPersonID())) {
                    indicatorImage.setVisibility(View.VISIBLE);
                    indicatorImage.setImageResource(R.drawable.celliconsnaturalperson);
                } else {
                    indicatorImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only the edit header has these views, so nothing is labelled in read mode. Each entry pairs
     * a translation key with the text used as its fallback.
     */
    private void applyLabels() {
        if (editMode) {
            this.headerTitleLabel.setText(Translator.getInstance().translate("1672", "Title"));
            this.headerFirstNameLabel.setText(Translator.getInstance().translate("1673", "first name"));
            this.headerLastNameLabel.setText(Translator.getInstance().translate("207", "last name"));
            this.headerMiddleNameLabel.setText(Translator.getInstance().translate("30003", "middle name"));
            this.headerJobTitleLabel.setText(Translator.getInstance().translate("2541", "job description"));
            this.phoneInput.setHint(Translator.getInstance().translate("22179", "Phone number"));
            this.mobileInput.setHint(Translator.getInstance().translate("24549", "Mobile"));
            this.emailInput.setHint(Translator.getInstance().translate("39343", "e-email"));
            this.contactHeaderLabel.setText(Translator.getInstance().translate("8403", "contact"));
            this.accountHeaderLabel.setText(Translator.getInstance().translate("8", "account"));
        }
    }

    /**
     * Creates the contact when none exists, as in new mode, then copies every input whose text is
     * non-null. Only the title description comes from its input; the title code is set by the
     * title picker.
     */
    private void readFieldsIntoContact() {
        if (this.contact == null) {
            this.contact = new Contact();
        }

        if (firstNameInput.getText() != null) {
            this.contact.setFirstName(firstNameInput.getText().toString());
        }

        if (lastNameInput.getText() != null) {
            this.contact.setLastName(lastNameInput.getText().toString());
        }

        if (middleNameInput.getText() != null) {
            this.contact.setMiddleName(middleNameInput.getText().toString());
        }

        if (titleInput.getText() != null) {
            this.contact.setTitleDescription(titleInput.getText().toString());
        }

        if (jobDescriptionInput.getText() != null) {
            this.contact.setJobDescription(jobDescriptionInput.getText().toString());
        }

        if (mobileInput.getText() != null) {
            this.contact.setMobileNumber(mobileInput.getText().toString());
        }

        if (phoneInput.getText() != null) {
            this.contact.setPhoneNumber(phoneInput.getText().toString());
        }

        if (emailInput.getText() != null) {
            this.contact.setEmailAddress(emailInput.getText().toString());
        }

        // The account is copied only for new contacts, since an existing contact's account is
        // shown read-only.
        if (this.newMode && this.account != null && this.account.get_id() != null) {
            this.contact.setAccountId(account.get_id());
            this.contact.setAccountType(account.get_accountTypeCode());
        }
    }

    /**
     * The activities button is filtered by this contact id and carries the prefill items, while
     * the documents button gets only the contact id; both go into the container in that order.
     */
    private void setupMonitorButtons() {
        ActivitiesMonitorButton monitorButton = new ActivitiesMonitorButton(getMainActivity(), getScreenName());
        DocumentsMonitorButton monitorButton2 = new DocumentsMonitorButton(getMainActivity(), getScreenName());

        // The contact item comes first, then the account item; both ids go through wrapInBraces.
        List<PrefillDataItem> prefillItems = new ArrayList<>();
        PrefillDataItem contactItem = new PrefillDataItem();
        // Modes 2 and 0 are passed as given, one for the contact item and one for the account
        // item.
        contactItem.setPrefillMode(2);
        contactItem.setPrefillId(Utilities.wrapInBraces(this.contactId));
        contactItem.setPrefillDescription(this.contact.getFullName());
        prefillItems.add(contactItem);

        PrefillDataItem accountItem = new PrefillDataItem();
        accountItem.setPrefillMode(0);
        accountItem.setPrefillId(Utilities.wrapInBraces(this.contact.getAccountId()));
        accountItem.setPrefillDescription(this.contact.getAccountName());
        prefillItems.add(accountItem);

        monitorButton.setFilter(WorkflowRepository.RequestSearchListFilterType.CONTACT_ID, this.contactId, prefillItems);
        monitorButton2.setContactData(this.contactId);
        ArrayList<MonitorButton> list = new ArrayList<>();
        list.add(monitorButton);
        list.add(monitorButton2);
        monitorContainer.setButtons(list);
    }
}
