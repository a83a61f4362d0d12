/*
 * Shows one account's card: a header with name, type, status banner and monitor buttons above a
 * list of contact rows, a map address, linked persons, social references and tweets. onCreate sets
 * up the adapter, repositories and edit button, onViewCreated builds the hidden header, and
 * onStart triggers the load through refreshAccount. onAccountReceived stores the account, builds
 * the contact and map rows, binds the header once, and then requests external references and
 * person links. Their callbacks fill the remaining adapter sections. Taps on list rows open a
 * dialer, mail chooser, browser, map or another card, and the Twitter search result is saved back
 * as an external reference.
 */
package com.selvarel.synergy.core.activities.account;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.EditListener;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.activities.main.MainActivity;
import com.selvarel.synergy.core.activities.monitor.ActivitiesMonitorButton;
import com.selvarel.synergy.core.activities.monitor.ContactsMonitorButton;
import com.selvarel.synergy.core.activities.monitor.DocumentsMonitorButton;
import com.selvarel.synergy.core.activities.monitor.MonitorButton;
import com.selvarel.synergy.core.activities.monitor.OpportunitiesMonitorButton;
import com.selvarel.synergy.core.activities.monitor.ReportsMonitorButton;
import com.selvarel.synergy.core.activities.twitter.TwitterSearchActivity;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.controls.ExactImageView;
import com.selvarel.synergy.core.controls.MonitorContainer;
import com.selvarel.synergy.core.dataaccess.utility.ImageLoader;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.Communication;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.people.ExternalReference;
import com.selvarel.synergy.core.model.people.PersonLink;
import com.selvarel.synergy.core.model.settings.TwitterSettings;
import com.selvarel.synergy.core.model.workflow.PrefillDataItem;
import com.selvarel.synergy.core.repositories.AccountRepository;
import com.selvarel.synergy.core.repositories.BacoAppLogRepository;
import com.selvarel.synergy.core.repositories.PersonLinksRepository;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.selvarel.synergy.core.repositories.interfaces.IAccountCallback;
import com.selvarel.synergy.core.repositories.interfaces.IPersonLinksCallback;

import java.util.ArrayList;
import java.util.List;

import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * Acts as its own listener for toolbar edit and refresh, for account loading, and for person link
 * and external reference loading. The shared fields below are filled in step by step as those
 * callbacks arrive.
 */
public class AccountCardFragment extends BaseListFragment implements EditListener, RefreshListener, IAccountCallback, IPersonLinksCallback {

    /**
     * Created only when not in simple mode. It stays null otherwise, which keeps
     * loadTwitterTimeline from doing anything.
     */
    private TwitterSettings twitterSettings;
    /**
     * onCreate reads this flag to configure the adapter and Twitter settings, so it must be set
     * through setIsSimpleMode before onCreate runs for those parts to follow it.
     */
    private boolean simpleMode;

    private TextView nameView;
    private TextView titleView;
    private TextView statusBanner;
    private ImageView statusBannerCorner;

    private ExactImageView headerImage;
    /**
     * Faded to 0.3 alpha when the account is inactive or blocked.
     */
    private View headerLayout;

    private AccountRepository accountRepository;
    private PersonLinksRepository personLinksRepository;
    private BacoAppLogRepository appLogRepository;

    private AccountCardListAdapter cardAdapter;
    private MonitorContainer monitorContainer;

    private ActivitiesMonitorButton activitiesButton;
    private DocumentsMonitorButton documentsButton;
    private OpportunitiesMonitorButton opportunitiesButton;
    private ContactsMonitorButton contactsButton;
    private ReportsMonitorButton reportsButton;

    /**
     * Saved under "AccountId" and restored in onCreate, so the card survives recreation. When it
     * is null or empty, refreshAccount loads nothing.
     */
    private String accountId;
    /**
     * Stays false until the first account response has bound the header. After that, responses
     * skip header binding, and onStart rebinds from the cached account instead of reloading.
     */
    private boolean cardLoaded;
    private Animator slideAnimator;

    /**
     * Null until the first onAccountReceived. bindAccountHeader, setupMonitors and the link
     * callbacks all read it without a null check.
     */
    private Account account;

    /**
     * The address for the map query, with line breaks turned into spaces by buildContactItems.
     */
    private String mapAddress;
    /**
     * Link of the first reference of social type "2" seen while the field is null. Later
     * references of that type do not replace it.
     */
    private String twitterHandle;

    /**
     * Base contact rows built from the account's own fields. External reference emails are added
     * only to a copy of this list.
     */
    private ArrayList<Communication> contactItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so the screen name is already in place when the base class
        // runs its own onCreate.
        setScreenName("AccountCard");

        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            accountId = savedInstanceState.getString("AccountId");
        }

        cardLoaded = false;

        cardAdapter = new AccountCardListAdapter(getActivity());
        // Simple mode is forwarded to the adapter here, which is why the flag must be set before
        // this point.
        cardAdapter.setIsSimpleMode(simpleMode);

        accountRepository = new AccountRepository(this);
        personLinksRepository = new PersonLinksRepository(this);
        appLogRepository = new BacoAppLogRepository(this);

        if (!simpleMode){
            twitterSettings = new TwitterSettings(getMainActivity());
        }

        double fullVersion = ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion();
        setShowRefreshButton(true);
        // The version is compared as a double, so 256.4 or 256.5 shows the edit button, while
        // 256.39 hides it.
        setShowEditButton( (fullVersion >= 256.4) ? true : false);  //editing requires server version 256.4 or later
        // Loaded once here and played each time the header is bound.
        slideAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.slidefromright);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("AccountId", accountId);
    }

    @Override
    public void onStart() {

        super.onStart();

        // The first start loads from the server. Later starts only redraw the header from the
        // cached account.
        if (!cardLoaded) {
            refreshAccount();
        } else {
            bindAccountHeader();
        }

        setActionBarTitle(Translator.getInstance().translate("8", "Account"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LayoutInflater layoutInflater = ((Activity) getContext()).getLayoutInflater();

        // The header becomes list position 0, so onListItemTapped subtracts one to reach adapter
        // items.
        View header = layoutInflater.inflate(R.layout.card_header_account, null);
        nameView = (TextView) header.findViewById(R.id.header_name_person_card);
        titleView = (TextView) header.findViewById(R.id.header_title_person_card);
        headerImage = (ExactImageView) header.findViewById(R.id.headerImage);
        headerLayout = header.findViewById(R.id.linearLayout2);
        statusBanner = (TextView) header.findViewById(R.id.statusBanner);
        statusBannerCorner = (ImageView) header.findViewById(R.id.statusBannerCorner);

        monitorContainer = new MonitorContainer(getMainActivity());
        FrameLayout monitorContainerLayout = (FrameLayout) header.findViewById(R.id.monitorContainer);
        monitorContainerLayout.addView(monitorContainer.getView());

        // The adapter is cleared and set again after addHeaderView, so the header is attached
        // before the card adapter.
        setListAdapter(null);
        getListView().addHeaderView(header);
        getListView().setAdapter(cardAdapter);

        View footer = layoutInflater.inflate(R.layout.emptymargin, null);
        getListView().addFooterView(footer);

        // Hidden until bindAccountHeader has data to show, then made visible and slid in.
        getView().setVisibility(View.GONE);
    }

    /**
     * Builds an intent that matches the row's communication type. If no installed app can handle
     * it, a "Not available" dialog is shown instead.
     */
    private void openCommunication(AccountCardListAdapter.ListItem listItem) {

        Intent callIntent = null;

        switch (listItem.communication.getType())
        {
            case EMail:
                GATracker.trackEvent(getScreenName(), "EmailTapped", null, 0);
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {listItem.communication.getText()});
                // A chooser lets the user pick a mail app. The message/rfc822 type keeps the list
                // to apps that handle email.
                callIntent = Intent.createChooser(emailIntent, Translator.getInstance().translate("25607", "Send e-mail"));
                break;

            case Phone:
                GATracker.trackEvent(getScreenName(), "CallTapped", null, 0);
                callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + listItem.communication.getText()));
                break;

            case WebSite:
                GATracker.trackEvent(getScreenName(), "UrlTapped", null, 0);
                String webUrl = listItem.communication.getText();
                if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://"))
                    webUrl = "http://" + webUrl;

                callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                break;
        }

        if (callIntent.resolveActivity(getContext().getPackageManager()) != null) {
            startActivity(callIntent);
        }
        else {
            Utilities.showMessageDialog(getActivity(), Translator.getInstance().translate("11042", "Not available"));
        }
    }

    /**
     * A link with an empty type code and a contact id opens that contact's card (type 1).
     * Otherwise it opens the linked account's card (type 0), unless that id matches this account
     * ignoring case, so the same card is not opened again.
     */
    private void openNaturalPerson(AccountCardListAdapter.ListItem listItem) {

        Communication communication = listItem.communication;

        if (communication.getTypeCode().isEmpty() && !communication.getContactID().isEmpty()) {
            Utilities.openItemCardTracked(getMainActivity(), getScreenName(), 1, communication.getContactID(), "NaturalPersonTapped");
        } else if (!communication.getAccountID().isEmpty() && !communication.getAccountID().equalsIgnoreCase(accountId)) {
            Utilities.openItemCardTracked(getMainActivity(), getScreenName(), 0, communication.getAccountID(), "NaturalPersonTapped");
        }
    }

    /**
     * Shows the refresh spinner and asks for the account card. The result arrives in
     * onAccountReceived or onAccountError, and both stop the spinner. The view is also logged for
     * the account.
     */
    private void refreshAccount() {
        if (accountId != null && !accountId.isEmpty()) {
            getPullToRefreshLayout().setRefreshing(true);
            accountRepository.loadAccountCard(accountId);
            appLogRepository.logAccount(accountId);
        }
    }

    /**
     * Needs the account to be loaded already. In simple mode only the contacts button is created,
     * and the other button fields stay null, which the checks below allow for.
     */
    private void setupMonitors() {

        if(!simpleMode){
            activitiesButton = new ActivitiesMonitorButton(getMainActivity(), getScreenName());
            documentsButton = new DocumentsMonitorButton(getMainActivity(), getScreenName());
            opportunitiesButton = new OpportunitiesMonitorButton(getMainActivity(), getScreenName());
            reportsButton = new ReportsMonitorButton(getMainActivity(), getScreenName());
        }
        contactsButton = new ContactsMonitorButton(getMainActivity(), getScreenName());

        // The account id in braces, together with its name, becomes prefill data for new
        // activities created from the activities monitor.
        PrefillDataItem item = new PrefillDataItem();
        item.setPrefillId(Utilities.wrapInBraces(accountId));
        item.setPrefillDescription(account.get_accountName());
        item.setPrefillMode(0);
        List<PrefillDataItem> prefillData = new ArrayList<>();
        prefillData.add(item);

        if (activitiesButton != null) {
            activitiesButton.setFilter(WorkflowRepository.RequestSearchListFilterType.ACCOUNT_ID, accountId, prefillData);
        }

        if (documentsButton != null) {
            documentsButton.setAccountData(account.get_id());
        }

        int osgTypeId = ApplicationInfoProvider.getInstance().getAppNameId();
        if (opportunitiesButton != null && osgTypeId == 1) {
            opportunitiesButton.setData(account.get_id(), 11);
        }

        if (reportsButton != null) {
            reportsButton.setData(accountId);
        }

        if(contactsButton != null) {
            contactsButton.setData(account);
        }

        // Buttons are added in a fixed order: contacts, activities, documents, opportunities,
        // reports. For example, an account linked to a person in simple mode gets an empty button
        // list.
        ArrayList<MonitorButton> buttons = new ArrayList<>();

        // Contacts only for accounts that are not linked to a person
        if (Utilities.isNullOrEmpty(account.get_personId())) {
            buttons.add(contactsButton);
        }

        if(!simpleMode) {
            buttons.add(activitiesButton);
            buttons.add(documentsButton);
            // Opportunities only for application name id 1
            if(osgTypeId == 1) {
                buttons.add(opportunitiesButton);
            }
            buttons.add(reportsButton);
        }
        monitorContainer.setButtons(buttons);
    }

    private void bindAccountHeader() {
        // The account type icon is shown first. ImageLoader can then show the Twitter image if a
        // handle is already known.
        Bitmap headerImageBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                Utilities.getAccountTypeIcon(account.get_accountTypeCode()));
        headerImage.setNormalImage(headerImageBitmap);

        ImageLoader imageLoader = new ImageLoader(getContext());
        imageLoader.displayTwitterImage(account.get_id(), twitterHandle, headerImage);

        if (account.get_accountName() != null && !account.get_accountName().isEmpty()) {
            nameView.setText(account.get_accountName());
        }

        // The banner is hidden by default and shown only for the status cases below.
        statusBanner.setVisibility(View.GONE);
        statusBannerCorner.setVisibility(View.GONE);
        if (account.get_accountTypeDescription() != null) {
            titleView.setText(account.get_accountTypeDescription());
        }

        if (account.getStatusDescription() != null && account.getStatus() != null) {

            if (!account.getStatusDescription().isEmpty()) {
                // For example, the type "Customer" with the status description "Closed" gives the
                // title "Customer (Closed)".
                titleView.setText(titleView.getText() + " (" + account.getStatusDescription() + ")");
            }

            // Status "E" or a blocked account fades the header and shows the banner. When both
            // apply, the "E" check comes first, so the grey style wins over red.
            if (account.getStatus().equals("E") || account.isBlocked()) {

                headerLayout.setAlpha(0.3f);
                statusBanner.setVisibility(View.VISIBLE);
                statusBannerCorner.setVisibility(View.VISIBLE);
                statusBanner.setText(account.getStatusDescription());

                if (account.getStatus().equals("E")) {
                    statusBanner.setBackgroundColor(getResources().getColor(R.color._greyMedium));
                    statusBannerCorner.setImageDrawable(getResources().getDrawable(R.drawable.header_triangle_expenseclaim_grey));
                } else if (account.isBlocked()) {
                    statusBanner.setBackgroundColor(getResources().getColor(R.color._redMedium));
                    statusBannerCorner.setImageDrawable(getResources().getDrawable(R.drawable.header_triangle_expenseclaim_red));
                }
            }
        }

        // Monitors are set up here because they need the loaded account's ids and name.
        setupMonitors();

        getView().setVisibility(View.VISIBLE);

        if (slideAnimator != null) {
            slideAnimator.setTarget(getView());
            slideAnimator.start();
        }
    }

    /**
     * The contact list is rebuilt from scratch here. buildExternalReferences later appends email
     * references to a copy of this list, so it relies on this having run first.
     */
    private void buildContactItems() {
        contactItems = new ArrayList<>();

        // A mobile number is added only for accounts linked to a person. The landline is added
        // whenever it is present.
        if (account.get_phoneNumber() != null && !account.get_phoneNumber().isEmpty()) {
            Communication phoneComm = new Communication();
            phoneComm.setText(account.get_phoneNumber());
            phoneComm.setIcon(R.drawable.cell_icon_phone);
            phoneComm.setType(Communication.Type.Phone);
            contactItems.add(phoneComm);
        }

        if (!Utilities.isNullOrEmpty(account.get_personId()) &&
                !Utilities.isNullOrEmpty(account.get_mobilePhoneNumber())) {
            Communication mobileComm = new Communication();
            mobileComm.setText(account.get_mobilePhoneNumber());
            mobileComm.setIcon(R.drawable.cell_icon_smartphone);
            mobileComm.setType(Communication.Type.Phone);
            contactItems.add(mobileComm);
        }

        if (account.get_emailAddress() != null && !account.get_emailAddress().isEmpty()) {
            Communication emailComm = new Communication();
            emailComm.setText(account.get_emailAddress());
            emailComm.setIcon(R.drawable.cell_icon_mail);
            emailComm.setType(Communication.Type.EMail);
            contactItems.add(emailComm);
        }

        if (account.get_webAddress() != null && !account.get_webAddress().isEmpty()) {
            Communication webComm = new Communication();
            webComm.setText(account.get_webAddress());
            webComm.setIcon(R.drawable.celll_icon_web_address);
            webComm.setType(Communication.Type.WebSite);
            contactItems.add(webComm);
        }

        cardAdapter.setContactData(contactItems);

        ArrayList<Communication> mapAddresses = new ArrayList<>();
        // Each non-empty part is followed by a space. For example, street "Main 1", zip "1000" and
        // city "Town" give "Main 1 1000 Town ".
        String address = Utilities.isNullOrEmpty(account.get_mainAddressStreet()) ? "" : account.get_mainAddressStreet() + " ";
        address += Utilities.isNullOrEmpty(account.get_mainAddressZipCode()) ? "" : account.get_mainAddressZipCode() + " ";
        address += Utilities.isNullOrEmpty(account.get_mainAddressCity()) ? "" : account.get_mainAddressCity() + " ";

        Communication mapAddressComm = new Communication();

        // With no street, zip or city, the country alone is used, and it may be null. With no
        // country, only the address is used. With both, the country goes on a new line.
        if (Utilities.isNullOrEmpty(address)) {
            mapAddress = account.get_mainAddressCountry();
        } else if (Utilities.isEmpty2(account.get_mainAddressCountry())) {
            mapAddress = address;
        } else {
            mapAddress = address + "\n" + account.get_mainAddressCountry();
        }

        // The subtext keeps the line break, while the row text and mapAddress use a space. Exactly
        // one map row is always passed to the adapter, with empty text when there is no address.
        if (mapAddress != null) {
            mapAddressComm.setSubText(mapAddress);
            mapAddress = mapAddress.replace("\n"," ");
            mapAddressComm.setText(mapAddress);
        } else {
            mapAddressComm.setText("");
        }

        mapAddresses.add(mapAddressComm);
        cardAdapter.setMapData(mapAddresses);
    }

    /**
     * Builds one row per person link, carrying the account and contact ids that openNaturalPerson
     * uses. It replaces any earlier links data in the adapter.
     */
    private void buildLinksData() {
        ArrayList<Communication> naturalPersonData = new ArrayList<>();

        for (PersonLink personLink : account.get_personLinks()) {
            Communication personLinkComm = new Communication();
            personLinkComm.setText(personLink.get_accountName());
            personLinkComm.setTypeCode(personLink.get_accountTypeCode());
            personLinkComm.setSubText(personLink.get_accountTypeDescription());
            personLinkComm.setAccountID(personLink.get_accountId());
            personLinkComm.setContactID(personLink.get_contactId());
            personLinkComm.setIcon(Utilities.getAccountTypeIcon(personLink.get_accountTypeCode()));

            naturalPersonData.add(personLinkComm);
        }
        cardAdapter.setLinksData(naturalPersonData);
    }

    /**
     * Type "0" references become email rows in a copy of contactItems, so repeated calls never
     * pile up duplicates in the base list. Types "1", "2", "3" and "7" become social rows, but not
     * in simple mode. Both adapter sections are replaced at the end.
     */
    private void buildExternalReferences() {
        ArrayList<Communication> socialMediaItems = new ArrayList<>();
        ArrayList<Communication> contactData = new ArrayList<>(contactItems);

        for(ExternalReference reference : account.getExternalReferences()){

            if(reference.get_socialMediaType() != null){
                if(reference.get_socialMediaType().equalsIgnoreCase("0")){

                    Communication emailComm = new Communication();
                    emailComm.setText(reference.get_link());
                    emailComm.setIcon(R.drawable.cell_icon_mail);
                    emailComm.setType(Communication.Type.EMail);
                    contactData.add(emailComm);

                }else if(!simpleMode && (reference.get_socialMediaType().equalsIgnoreCase("1") ||
                        reference.get_socialMediaType().equalsIgnoreCase("2") ||
                        reference.get_socialMediaType().equalsIgnoreCase("3") ||
                        reference.get_socialMediaType().equalsIgnoreCase("7"))){

                    Communication socialComm = new Communication();
                    socialComm.setText(reference.get_link());
                    socialComm.setSubText(reference.get_socialMediaTypeUrl());
                    socialComm.setTypeCode(reference.get_socialMediaType());
                    socialComm.setIcon(Utilities.getSocialIcon(reference.get_socialMediaType()));
                    socialMediaItems.add(socialComm);

                }

                // The first type "2" link becomes the Twitter handle, and the header image is
                // reloaded with it.
                if(!simpleMode && reference.get_socialMediaType().equalsIgnoreCase("2") && twitterHandle == null){

                    twitterHandle = reference.get_link();

                    if (!Utilities.isNullOrEmpty(twitterHandle)) {
                        ImageLoader imageLoader = new ImageLoader(getContext());
                        imageLoader.displayTwitterImage(account.get_id(), twitterHandle, headerImage);
                    }
                }
            }
            if(twitterHandle != null){
                loadTwitterTimeline();
            }
        }

        // The contact section is replaced with the base rows plus any reference emails.
        cardAdapter.setContactData(contactData);
        cardAdapter.setExternalReferencesData(socialMediaItems);
    }

    private void loadTwitterTimeline() {

        // Runs only outside simple mode, with a logged-in Twitter user and a known handle. The
        // client combines the app's consumer key with the user's stored access token.
        if (twitterSettings != null && twitterSettings.isLoggedIn() && !Utilities.isNullOrEmpty(twitterHandle)) {

            final Twitter twitter = new TwitterFactory().getInstance();
            AccessToken accessToken = new AccessToken(
                    twitterSettings.getAccessToken(),
                    twitterSettings.getAccessTokenSecret());

            BaseApplication app = (BaseApplication) getActivity().getApplication();
            twitter.setOAuthConsumer(app.getTwitterConsumerKey(), app.getTwitterConsumerSecret());
            twitter.setOAuthAccessToken(accessToken);

            // The timeline is fetched off the UI thread. A TwitterException leaves the result
            // null, so no tweets are shown. onPostExecute runs on the UI thread, where the adapter
            // can be updated.
            AsyncTask<Void, Void, ResponseList<twitter4j.Status>> task = new AsyncTask<Void, Void, ResponseList<twitter4j.Status>>() {

                @Override
                protected ResponseList<twitter4j.Status> doInBackground(Void... params) {

                    ResponseList<twitter4j.Status> statuses = null;

                    try {
                        statuses = twitter.getUserTimeline(twitterHandle);

                    } catch (TwitterException e) {

                        e.printStackTrace();
                    }

                    return statuses;
                }

                @Override
                protected void onPostExecute(ResponseList<twitter4j.Status> statuses) {

                    if (statuses != null) {
                        cardAdapter.setTweets(statuses, twitterHandle);
                    }
                }
            };
            task.execute();
        }
    }

    @Override
    public void onListItemTapped(ListView l, View v, int position, long id) {
        super.onListItemTapped(l, v, position, id);

        //position 0 is the header view; the footer follows the last item
        if (position >= 1 && position - 1 < cardAdapter.getCount()) {

            AccountCardListAdapter.ListItem listItem = (AccountCardListAdapter.ListItem)
                    cardAdapter.getItem(position - 1);
            Intent intent;

            // The cases are: 1 opens a communication, 2 a linked person, 3 a social link, 6 a
            // Twitter search, and 4 the map.
            switch (listItem.viewType) {

                case 1:
                    openCommunication(listItem);
                    break;

                case 2:
                    openNaturalPerson(listItem);
                    break;

                case 3:
                    GATracker.trackEvent(getScreenName(), "SocialTapped", null, 0);

                    String socialURL = listItem.communication.getSubText();

                    if (socialURL != null && !socialURL.isEmpty()) {
                        //Account has skype
                        if (listItem.communication.getTypeCode().equalsIgnoreCase("3")) {
                            socialURL += "?call";
                        } else if (!socialURL.startsWith("http://") && !socialURL.startsWith("https://")) {
                            socialURL = "http://" + socialURL;
                        }

                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialURL));

                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Utilities.showMessageDialog(getActivity(), "Skype: " + Translator.getInstance().translate("11042", "Not available"));
                        }
                    }

                    break;

                case 6:
                    GATracker.trackEvent(getScreenName(), "AddTwitterTapped", null, 0);
                    intent = new Intent(getContext(), TwitterSearchActivity.class);
                    intent.putExtra("SearchText", account.get_accountName());
                    // Request code 12 is matched in onActivityResult, which saves the chosen
                    // Twitter user.
                    startActivityForResult(intent, 12);
                    break;

                case 4:
                    GATracker.trackEvent(getScreenName(), "MapTapped", null, 0);
                    // The encoded address goes into a geo URI for map apps. If none can handle it,
                    // the same query is opened as a maps web URL.
                    String mapQuery = mapAddress == null ? "" : Uri.encode(mapAddress);
                    String googleMaps = "geo:0,0?q=";
                    googleMaps += mapQuery;
                    Uri gmmIntentUri = Uri.parse(googleMaps);
                    intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        String url = "https://maps.google.com/maps?q=";
                        url += mapQuery;

                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }

                    break;
            }
        }
    }

    public void setIsSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    /**
     * Must be set before onStart, since refreshAccount loads nothing without an id.
     */
    public void setAccountId(String id) {
        accountId = id;
    }

    @Override
    public void onAccountReceived(Account result) {
        // The contact rows are rebuilt on every response, but the header is bound only on the
        // first one. A pull-to-refresh updates the list rows and leaves the header text as it was
        // first bound.
        getPullToRefreshLayout().setRefreshComplete();
        account = result;

        buildContactItems();

        if (!cardLoaded) {
            bindAccountHeader();
            cardLoaded = true;
        }

        // External references are reloaded on every response. Person links are requested only for
        // accounts linked to a person.
        personLinksRepository.loadExternalReferences("Account", accountId);

        if (!Utilities.isNullOrEmpty(account.get_personId())) {
            personLinksRepository.loadPersonLinks(account.get_personId());
        }
    }

    @Override
    public void onAccountError(String message) {
        GATracker.trackError("Error when retrieving account card.");

        // Guarded against a null layout before the spinner is stopped.
        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshComplete();
        }

        Utilities.showToast(getActivity(), message);
    }

    @Override
    public void onRefresh() {
        refreshAccount();
    }

    @Override
    public void onEdit() {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            try {
                EditAccountCardFragment eac = new EditAccountCardFragment();
                eac.setAccount(account);
                activity.showFragment(eac, "EditAccountCard");
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onEditDone() { }

    @Override
    public void onPersonLinksReceived(ArrayList<PersonLink> personLinks) {
        // An empty result leaves any earlier links in place.
        if (personLinks.size() > 0) {
            account.set_personLinks(personLinks);
            buildLinksData();
        }
    }

    @Override
    public void onLinksError(String errorMessage) {

        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshComplete();
        }

        GATracker.trackError("Error when retrieving account natural persons.");
        Log.e("PersonLinksRetrievedWithFailure", errorMessage);
    }

    @Override
    public void onLinkAddError(String errorMessage) {

        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshComplete();
        }

        GATracker.trackError("Error when retrieving account external references.");
        Log.e("ExternalReferencesRetrievedWithFailure", errorMessage);
    }

    @Override
    public void onLinkRemoveError(String errorMessage) {

        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshComplete();
        }

        Utilities.showToast(getActivity(), errorMessage);
    }

    /**
     * Appends a single reference, creating the list if the account has none, then rebuilds every
     * reference row.
     */
    @Override
    public void onExternalReferenceReceived(ExternalReference reference) {
        if (account.getExternalReferences() == null) {
            account.setExternalReferences(new ArrayList<>());
        }

        account.getExternalReferences().add(reference);
        buildExternalReferences();
    }

    @Override
    public void onExternalReferencesReceived(ArrayList<ExternalReference> externalReferences) {

        // Replaces the whole reference list and rebuilds the contact and social sections from it.
        account.setExternalReferences(externalReferences);
        buildExternalReferences();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success from the Twitter search, the selected user's screen name is saved as a type
        // "2" reference for this account.
        if (resultCode == Activity.RESULT_OK && requestCode == 12) {
            User selectedUser = (User)data.getSerializableExtra("SelectedTwitterUser");
            personLinksRepository.saveExternalReference("2", accountId, selectedUser.getScreenName());
        }
    }
}
