/*
 * Loads, searches, pages and saves contacts, and loads the title list, by handing request objects
 * to the parent's SpiceManager and turning the returned data models into model objects for screen
 * callbacks. The recent, search and account/opportunity list requests are built once in the
 * constructor and reused, so their page token, next-page flag and filters carry over from one call
 * to the next. Each first-page method clears the token, and each next-page method keeps it.
 * Single-contact results go to the callback field, while list, save and title results go only to
 * the parent, and only when it implements the matching callback interface.
 */
package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.contact.ContactData;
import com.selvarel.synergy.core.dataaccess.datamodel.contact.ContactListData;
import com.selvarel.synergy.core.dataaccess.datamodel.contact.ContactListItemData;
import com.selvarel.synergy.core.dataaccess.datamodel.contact.TitleListData;
import com.selvarel.synergy.core.dataaccess.datamodel.contact.TitleListItemData;
import com.selvarel.synergy.core.dataaccess.requests.ContactListRequest;
import com.selvarel.synergy.core.dataaccess.requests.ContactListSearchRequest;
import com.selvarel.synergy.core.dataaccess.requests.ContactRequest;
import com.selvarel.synergy.core.dataaccess.requests.RecentContactListRequest;
import com.selvarel.synergy.core.dataaccess.requests.SaveContactRequest;
import com.selvarel.synergy.core.dataaccess.requests.TitleListRequest;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.contact.Contact;
import com.selvarel.synergy.core.model.contact.ContactListItem;
import com.selvarel.synergy.core.model.contact.TitleListItem;
import com.selvarel.synergy.core.repositories.interfaces.IContactCallback;
import com.selvarel.synergy.core.repositories.interfaces.IContactListCallback;
import com.selvarel.synergy.core.repositories.interfaces.ISaveContactCallback;
import com.selvarel.synergy.core.repositories.interfaces.ITitleListCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class ContactRepository {
    /**
     * Supplies the SpiceManager and the context for every request. It also receives list, save and
     * title results when it implements their callback interfaces.
     */
    private IBaseParent parent;
    /**
     * Receives only the results of loadContactCard; when null, those results and their errors are
     * dropped.
     */
    private IContactCallback callback;
    private SpiceManager spiceManager;

    /**
     * These three list requests live as long as the repository, so the paging state kept on them
     * survives between a first-page call and its next-page calls.
     */
    private RecentContactListRequest recentContactListRequest;
    private ContactListSearchRequest contactListSearchRequest;
    private ContactListRequest contactListRequest;

    public ContactRepository(IBaseParent parent) {
        // Checked up front because the parent is dereferenced at once for the SpiceManager and is
        // passed to every request.
        if (parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }

        this.parent = parent;

        // A parent that implements IContactCallback becomes the default callback. Otherwise the
        // callback stays null unless the two-argument constructor sets it.
        if (this.parent instanceof IContactCallback) {
            this.callback = (IContactCallback) parent;
        }

        this.spiceManager = this.parent.getSpiceManager();

        this.recentContactListRequest = new RecentContactListRequest(parent);
        this.contactListSearchRequest = new ContactListSearchRequest(parent);
        this.contactListRequest = new ContactListRequest(parent);
    }

    public ContactRepository(IBaseParent parent, IContactCallback callback) {
        this(parent);
        // Replaces the default taken from the parent even when null, so passing null here turns
        // off contact-card results for a parent that implements IContactCallback.
        this.callback = callback;
    }

    /**
     * Copies each field one to one, and toContactData below is its mirror. A field added to only
     * one of the two is lost when a loaded contact is saved back.
     */
    private Contact toContact(final ContactData contact) {
        Contact item = new Contact();

        item.setContactId(contact.getContactId());
        item.setAccountId(contact.getAccountId());
        item.setAccountName(contact.getAccountName());
        item.setAccountType(contact.getAccountType());
        item.setAccountTypeDescription(contact.getAccountTypeDescription());
        item.setEmailAddress(contact.getEmailAddress());
        item.setFirstName(contact.getFirstName());
        item.setFullName(contact.getFullName());
        item.setInitials(contact.getInitials());
        item.setJobDescription(contact.getJobDescription());
        item.setLastName(contact.getLastName());
        item.setMainContact(contact.getMainContact());
        item.setMiddleName(contact.getMiddleName());
        item.setMobileNumber(contact.getMobileNumber());
        item.setPhoneNumber(contact.getPhoneNumber());
        item.setPersonID(contact.getPersonID());
        item.setTitleDescription(contact.getTitleDescription());
        item.setTitle(contact.getTitle());

        return item;
    }

    /**
     * Builds the outgoing body for saveContact from the same fields that toContact fills.
     */
    private ContactData toContactData(final Contact contact) {
        ContactData item = new ContactData();

        item.setContactId(contact.getContactId());
        item.setAccountId(contact.getAccountId());
        item.setAccountName(contact.getAccountName());
        item.setAccountType(contact.getAccountType());
        item.setAccountTypeDescription(contact.getAccountTypeDescription());
        item.setEmailAddress(contact.getEmailAddress());
        item.setFirstName(contact.getFirstName());
        item.setFullName(contact.getFullName());
        item.setInitials(contact.getInitials());
        item.setJobDescription(contact.getJobDescription());
        item.setLastName(contact.getLastName());
        item.setMainContact(contact.getMainContact());
        item.setMiddleName(contact.getMiddleName());
        item.setMobileNumber(contact.getMobileNumber());
        item.setPhoneNumber(contact.getPhoneNumber());
        item.setPersonID(contact.getPersonID());
        item.setTitleDescription(contact.getTitleDescription());
        item.setTitle(contact.getTitle());

        return item;
    }

    /**
     * Shares contactListRequest with the account and opportunity loads, so it continues whichever
     * of those ran last. nextPageToken is left as it is.
     */
    public void loadNextContacts() {
        // Only the flag changes, so the request goes out with whatever account or opportunity ID
        // its last first-page call set. It uses a cache key distinct from the first-page keys.
        this.contactListRequest.setIsNext(true);
        this.spiceManager.execute(
                this.contactListRequest,
                "contact_list_next",
                -1L,
                new ContactListRequestListener());
    }

    /**
     * A fresh request is built on each call from a ContactData copy, so setter calls on the
     * Contact afterwards do not change what is sent.
     */
    public void saveContact(final Contact contact) {
        ContactData contactData = this.toContactData(contact);
        SaveContactRequest saveContactRequest = new SaveContactRequest(this.parent, contactData);

        this.spiceManager.execute(
                saveContactRequest,
                "savecontact",
                -1L,
                new SaveContactRequestListener());
    }

    public void loadContactCard(final String contactId) {
        ContactRequest cardRequest = new ContactRequest(this.parent, contactId);
        // The cache key embeds the ID, so contactId 42 gives contactcard_42 and each contact gets
        // its own key.
        this.spiceManager.execute(
                cardRequest,
                String.format("contactcard_%s", contactId),
                -1L,
                new ContactRequestListener());
    }

    // LOAD CONTACT LISTS
    public void searchContacts(final String searchTerm, final String contactRole) {
        // Clearing the token and the next-page flag makes this a first-page search.
        // loadNextContactSearch then continues from the token this search leaves on the shared
        // request.
        this.contactListSearchRequest.nextPageToken = "";
        this.contactListSearchRequest.setSearchString(searchTerm);
        this.contactListSearchRequest.setIsNext(false);

        // The role is passed to createErrorModel on the shared request. An allSearch flag and
        // resource ID set earlier by the boolean overload stay on it.
        this.contactListSearchRequest.createErrorModel(contactRole);

        this.spiceManager.execute(
                this.contactListSearchRequest,
                "contact_list_search",
                -1L,
                new ContactListRequestListener());
    }

    public void searchContacts(final String searchTerm, final boolean searchSan) {
        // The resource ID comes from the user info held by ApplicationInfoProvider and goes on the
        // request together with the searchSan flag.
        final String resourceId = ApplicationInfoProvider
                .getInstance()
                .getUserInfo()
                .getResID();

        this.contactListSearchRequest.nextPageToken = "";
        this.contactListSearchRequest.setSearchString(searchTerm);
        this.contactListSearchRequest.setIsNext(false);

        // This overload does not call createErrorModel, so a role passed by an earlier role search
        // stays on the shared request.
        this.contactListSearchRequest.setAllSearch(searchSan);
        this.contactListSearchRequest.setResourceID(resourceId);

        this.spiceManager.execute(
                this.contactListSearchRequest,
                "contact_list_search",
                -1L,
                new ContactListRequestListener());
    }

    public void loadRecentContacts() {
        // Resets paging for the recent list only; the search and account/opportunity requests keep
        // their tokens.
        this.recentContactListRequest.nextPageToken = "";
        this.recentContactListRequest.setIsNext(false);

        this.spiceManager.execute(
                this.recentContactListRequest,
                "recent_contact_list",
                -1L,
                new ContactListRequestListener());
    }

    public void loadContactsForAccount(final String companyId) {
        this.contactListRequest.nextPageToken = "";
        this.contactListRequest.setIsNext(false);
        // Only the account ID is written, so an opportunity ID set on the same request by
        // loadContactsForOpportunity is kept. The same holds the other way round there.
        this.contactListRequest.setAccountID(companyId);

        this.spiceManager.execute(
                contactListRequest,
                "contact_list",
                -1L,
                new ContactListRequestListener());
    }

    public void loadNextContactSearch(final String searchTerm, final String contactRole) {
        // The token is not cleared, so this page follows the last search on the shared request;
        // the term is set again from the argument.
        this.contactListSearchRequest.setSearchString(searchTerm);
        this.contactListSearchRequest.setIsNext(true);

        this.contactListSearchRequest.createErrorModel(contactRole);

        this.spiceManager.execute(
                this.contactListSearchRequest,
                "contact_list_search_next",
                -1L,
                new ContactListRequestListener());
    }

    public void loadNextContactSearch(final String searchTerm, final boolean searchSan) {
        final String resourceId = ApplicationInfoProvider
                .getInstance()
                .getUserInfo()
                .getResID();

        this.contactListSearchRequest.setSearchString(searchTerm);
        // Same continuation as the role overload. The searchSan flag and the current resource ID
        // are written again before sending.
        this.contactListSearchRequest.setIsNext(true);

        this.contactListSearchRequest.setAllSearch(searchSan);
        this.contactListSearchRequest.setResourceID(resourceId);

        this.spiceManager.execute(
                this.contactListSearchRequest,
                "contact_list_search_next",
                -1L,
                new ContactListRequestListener());
    }

    public void loadNextRecentContacts() {
        // Continues the recent list from the token left by loadRecentContacts or by an earlier
        // next-page call.
        this.recentContactListRequest.setIsNext(true);

        this.spiceManager.execute(
                this.recentContactListRequest,
                "recent_contact_list_next",
                -1L,
                new ContactListRequestListener());
    }

    public void loadContactsForOpportunity(final String opportunityId) {
        this.contactListRequest.nextPageToken = "";
        this.contactListRequest.setIsNext(false);
        // Mirrors loadContactsForAccount on the same request object but sends under its own cache
        // key.
        this.contactListRequest.setOpportunityID(opportunityId);

        this.spiceManager.execute(
                this.contactListRequest,
                "opportunity_list",
                -1L,
                new ContactListRequestListener());
    }

    public void loadTitles() {
        // A new request is built on each call. The 60000 ms cache expiry lets a title list cached
        // under the titles key within the last minute be returned.
        TitleListRequest titleRequest = new TitleListRequest(this.parent);

        this.spiceManager.execute(
                titleRequest,
                "titles",
                60000L,
                new TitleListRequestListener());
    }

    private final class ContactRequestListener implements RequestListener {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Transport failures reach only the callback field; with no callback the error is
            // dropped.
            if (ContactRepository.this.callback != null) {
                String connectionError = Translator.getInstance().translate("36314", "Connection error.");
                ContactRepository.this.callback.onContactError(connectionError);
            }
        }

        @Override
        public void onRequestSuccess(Object contact) {
            // The cast assumes ContactRequest yields ContactData.
            handleContact((ContactData) contact);

        }

        public void handleContact(final ContactData contact) {
            if (ContactRepository.this.callback != null) {
                // A null result is reported with the same translated connection error as a
                // transport failure.
                if (contact == null) {
                    final String errorMessage =
                            Translator.getInstance().translate("36314", "Connection error.");
                    ContactRepository.this.callback.onContactError(errorMessage);

                    return;
                }

                // A non-empty server error message is reported in place of the contact; an empty
                // string counts as no error.
                if (contact.getErrorMessage() != null && !contact.getErrorMessage().isEmpty()) {
                    ContactRepository.this.callback.onContactError(contact.getErrorMessage());
                    return;
                }

                Contact item = toContact(contact);
                ContactRepository.this.callback.onContactReceived(item);
            }
        }
    }

    // LOAD CONTACT-LISTS
    public final class ContactListRequestListener implements RequestListener {
        @Override
        public void onRequestFailure(final SpiceException error) {
            // Transport failures become the translated connection error. A parent without
            // IContactListCallback hears nothing.
            if (ContactRepository.this.parent instanceof IContactListCallback) {
                final String connectionError =
                        Translator.getInstance().translate("36314", "Connection error.");
                ((IContactListCallback) ContactRepository.this.parent).onContactListError(connectionError);
            }
        }

        @Override
        public void onRequestSuccess(final Object activityList) {
            handleContactList((ContactListData) activityList);
        }

        public void handleContactList(final ContactListData data) {
            // Every list method in this class reports here, so the parent gets
            // onContactListReceived or onContactListError whichever list it asked for and cannot
            // tell them apart by callback.
            if (ContactRepository.this.parent instanceof IContactListCallback) {
                final ArrayList<ContactListItem> retList = new ArrayList<ContactListItem>();

                // Each element becomes one ContactListItem, kept in the data's iteration order.
                for (ContactListItemData element : data) {
                    ContactListItem item = new ContactListItem();
                    item.setID(element.getID());

                    // Falls back to the contact ID when ID is missing. An element whose ID is null
                    // or passes isEmpty2 and whose contact ID is C7 gets ID C7.
                    if (item.getID() == null || Utilities.isEmpty2(item.getID())) {
                        item.setID(element.getContactID());
                    }

                    item.setAccountName(element.getAccountName());
                    item.setName(element.getName());
                    item.setJobTitle(element.getJobTitle());
                    item.setIsMain(element.getIsMain());
                    item.setPersonID(element.getPersonID());
                    item.setOpportunityContactName(element.getOpportunityContactName());
                    item.setRoleDescription(element.getRoleDescription());
                    // The opportunity contact ID always comes from the contact ID, even when ID
                    // above was filled from it too.
                    item.setOpportunityContactID(element.getContactID());
                    item.setMainSocialType(element.getMainSocialType());
                    item.setMainSocialLink(element.getMainSocialLink());

                    retList.add(item);
                }

                ((IContactListCallback) ContactRepository.this.parent).onContactListReceived(retList);
            }
        }
    }

    public final class SaveContactRequestListener implements RequestListener {
        @Override
        public void onRequestFailure(final SpiceException error) {
            // Save failures reach only a parent implementing ISaveContactCallback; the callback
            // field is not used for saves.
            if (ContactRepository.this.parent instanceof ISaveContactCallback) {
                final String connectionError =
                        Translator
                                .getInstance()
                                .translate("36314", "Connection error.");
                ((ISaveContactCallback) ContactRepository.this.parent).onSaveContactError(connectionError);
            }
        }

        @Override
        public void onRequestSuccess(final Object data) {
            handleSavedContact((ContactData) data);
        }

        public void handleSavedContact(final ContactData data) {
            if (ContactRepository.this.parent instanceof ISaveContactCallback) {
                // A non-empty error message is reported instead of a saved contact. Otherwise the
                // parent receives the returned data, not the Contact that was sent.
                if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
                    ((ISaveContactCallback) ContactRepository.this.parent).onSaveContactError(data.getErrorMessage());
                    return;
                }

                final Contact savedContact = toContact(data);
                ((ISaveContactCallback) ContactRepository.this.parent).onContactSaved(savedContact);
            }
        }
    }

    public final class TitleListRequestListener implements RequestListener {
        @Override
        public void onRequestFailure(final SpiceException spiceException) {
            // Title failures reach only a parent implementing ITitleListCallback.
            if (ContactRepository.this.parent instanceof ITitleListCallback) {
                final String connectionError =
                        Translator
                                .getInstance()
                                .translate("36314", "Connection error.");
                ((ITitleListCallback) ContactRepository.this.parent).onTitleListError(connectionError);
            }
        }

        @Override
        public void onRequestSuccess(final Object titles) {
            handleTitleList((TitleListData) titles);
        }

        public void handleTitleList(final TitleListData data) {
            if (ContactRepository.this.parent instanceof ITitleListCallback) {
                // An error message replaces the whole list, so no partial list is delivered.
                if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
                    ((ITitleListCallback) ContactRepository.this.parent).onTitleListError(data.getErrorMessage());
                } else {
                    final ArrayList<TitleListItem> retList = new ArrayList<TitleListItem>();

                    // Only the description and title code are carried over for each title.
                    for (TitleListItemData element : data) {
                        TitleListItem item = new TitleListItem();
                        item.setDescription(element.getDescription());
                        item.setTitleCode(element.getTitleCode());

                        retList.add(item);
                    }

                    ((ITitleListCallback) ContactRepository.this.parent).onTitleListLoaded(retList);
                }
            }
        }
    }
}
