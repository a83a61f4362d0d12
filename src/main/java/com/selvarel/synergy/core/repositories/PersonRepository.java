/*
 * Loads a single person card, a paged list of recent persons and person search results through the
 * parent's SpiceManager, and maps the replies to Person models. The repository keeps one request
 * object per kind and mutates it before each execute. The first-page and next-page calls therefore
 * differ only in the fields they set and the cache key they pass. Replies come back through two
 * inner listeners, which reach the parent only when it implements IPersonCallback or
 * IPersonListCallback respectively.
 */
package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.employee.PersonData;
import com.selvarel.synergy.core.dataaccess.datamodel.employee.PersonListData;
import com.selvarel.synergy.core.dataaccess.datamodel.employee.PersonListItemData;
import com.selvarel.synergy.core.dataaccess.requests.PersonListRequest;
import com.selvarel.synergy.core.dataaccess.requests.PersonListSearchRequest;
import com.selvarel.synergy.core.dataaccess.requests.PersonRequest;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.people.Person;
import com.selvarel.synergy.core.repositories.interfaces.IPersonCallback;
import com.selvarel.synergy.core.repositories.interfaces.IPersonListCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class PersonRepository {

    private IBaseParent parent;
    private SpiceManager spiceManager;
    /**
     * A single PersonRequest is reused by every loadPersonCard, and its personId is overwritten on
     * each call.
     */
    private PersonRequest personRequest;
    /**
     * Shared by loadRecentPersons and loadMoreRecentPersons, so the paging state in nextPageToken
     * lives on this one object between calls.
     */
    private PersonListRequest personListRequest;
    private PersonListSearchRequest personListSearchRequest;

    public PersonRepository(IBaseParent parent) {
        if (parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }
        this.parent = parent;
        this.spiceManager = this.parent.getSpiceManager();
        this.personRequest = new PersonRequest(this.parent);
        this.personListRequest = new PersonListRequest(this.parent);
        this.personListSearchRequest = new PersonListSearchRequest(this.parent);
    }
    
    public void loadRecentPersons() {
        // Resets the page token on the shared request before the first load of recent persons.
        this.personListRequest.nextPageToken = "";
        spiceManager.execute(this.personListRequest, "recent_person_list", -1L, new PersonListRequestListener());
    }

    public void loadPersonCard(String personId) {
        // The id is written into the shared request right before execute. The key personcard_<id>
        // keeps each person's card apart in the cache.
        this.personRequest.personId = personId;
        spiceManager.execute(this.personRequest, String.format("personcard_%s", personId), -1L, new PersonRequestListener());
    }

    public void loadMoreRecentPersons() {
        // Sends the shared request as it stands, without touching nextPageToken, under a separate cache
        // key.
        spiceManager.execute(this.personListRequest, "recent_person_list_next", -1L, new PersonListRequestListener());
    }

    public void searchPersons(String person) {
        // Search text and the next flag are both set on the shared request, with false marking a
        // first page; the text is set again on each call because the object is shared.
        this.personListSearchRequest.setSearchString(person);
        this.personListSearchRequest.setIsNext(false);
        spiceManager.execute(this.personListSearchRequest, "person_list_search", -1L, new PersonListRequestListener());
    }

    public void loadMoreSearchResults(String person) {
        this.personListSearchRequest.setSearchString(person);
        // The flag stays set on the shared request after this call, and searchPersons clears it
        // again.
        this.personListSearchRequest.setIsNext(true);
        spiceManager.execute(this.personListSearchRequest, "person_list_search_next", -1L, new PersonListRequestListener());
    }

    public final class PersonRequestListener implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException ex) {
            if (parent instanceof IPersonCallback) {
                ((IPersonCallback)parent).onPersonError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(Object result) {
            handlePerson((PersonData) result);
        }

        public void handlePerson(PersonData result) {
            if (parent instanceof IPersonCallback) {
                // A null reply is reported with the translated connection error, the same text
                // used for transport failures.
                if (result == null) {
                    ((IPersonCallback) parent).onPersonError(Translator.getInstance().translate("36314", "Connection error."));
                } else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) { // Check for an error message, if returned.
                    ((IPersonCallback) parent).onPersonError(result.getErrorMessage());
                } else {
                    Person p = new Person();
                    p.setId(result.getID());
                    p.setFullName(result.getFullName());
                    p.setJobTitleDescription(result.getJobTitleDescription());
                    p.setEmailAddress(result.get_emailAddress());
                    p.setPhoneNumber(result.get_phoneNumber());
                    p.setMobilePhoneNumber(result.get_mobilePhoneNumber());
                    p.setManagerId(result.get_managerId());
                    p.setManagerFullName(result.get_managerFullName());
                    p.setLanguage(result.get_language());

                    // The count arrives as a string, e.g. "5" becomes 5, and a null count becomes
                    // 0. Text that is not an integer makes Integer.parseInt throw
                    // NumberFormatException.
                    if (result.get_subordinateCount() != null) {
                        p.setSubordinateCount(Integer.parseInt(result.get_subordinateCount()));
                    } else {
                        p.setSubordinateCount(0);
                    }

                    ((IPersonCallback)parent).onPersonReceived(p);
                }
            }
        }
    }

    /**
     * One listener type serves all four list loads, so recent lists, next pages and search results
     * all arrive through onPersonListReceived and look alike there.
     */
    public final class PersonListRequestListener implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException ex) {
            if (parent instanceof IPersonListCallback) {
                ((IPersonListCallback)parent).onPersonListError("Oops, something went wrong.");
            }
        }

        @Override
        public void onRequestSuccess(Object result) {
            handlePersonList((PersonListData) result);
        }

        public void handlePersonList(PersonListData result) {
            if (parent instanceof IPersonListCallback) {
                // A null result ends with onPersonListError and returns early. Any other result is
                // mapped, so an empty page yields an empty list.
                if (result == null) {
                    ((IPersonListCallback)parent).onPersonListError("Oops, something went wrong.");
                    return;
                }
                ArrayList<Person> alRecentPersons = new ArrayList<>();

                // Only id, full name and job title are copied into each Person; the order of the
                // reply is kept.
                for (PersonListItemData pData : result) {
                    Person p = new Person();
                    p.setId(pData.getID());
                    p.setFullName(pData.getFullName());
                    p.setJobTitleDescription(pData.getJobTitleDescription());

                    alRecentPersons.add(p);
                }

                ((IPersonListCallback)parent).onPersonListReceived(alRecentPersons);
            }
        }
    }
}
