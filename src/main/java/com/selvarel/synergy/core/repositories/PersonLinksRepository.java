/*
 * Loads a person's links and external references and saves a new external reference through the
 * parent's SpiceManager, then turns the raw data objects into PersonLink and ExternalReference
 * models. Each public method builds a request and hands it to the SpiceManager with its own
 * listener. That listener runs later and reports back only if the parent implements
 * IPersonLinksCallback; otherwise results and errors are dropped. The three listeners are inner
 * classes, so they share the repository's parent field. Each success handler checks for a null
 * result first, then for a non-empty error message, and only then maps the data.
 */
package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.ExternalReferenceCreateData;
import com.selvarel.synergy.core.dataaccess.datamodel.employee.ExternalReferenceData;
import com.selvarel.synergy.core.dataaccess.datamodel.employee.ExternalReferencesData;
import com.selvarel.synergy.core.dataaccess.datamodel.employee.PersonLinkData;
import com.selvarel.synergy.core.dataaccess.datamodel.employee.PersonLinksData;
import com.selvarel.synergy.core.dataaccess.requests.ExternalReferencesRequest;
import com.selvarel.synergy.core.dataaccess.requests.PersonLinksRequest;
import com.selvarel.synergy.core.dataaccess.requests.SaveExternalReferenceRequest;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.people.ExternalReference;
import com.selvarel.synergy.core.model.people.PersonLink;
import com.selvarel.synergy.core.repositories.interfaces.IPersonLinksCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class PersonLinksRepository {

    private IBaseParent parent;
    private SpiceManager spiceManager;

    /**
     * Fails fast on a null parent because both the SpiceManager and every callback target come
     * from it. The SpiceManager is fetched once here, so later calls keep using that instance.
     */
    public PersonLinksRepository(IBaseParent parent) {
        if (parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }
        this.parent = parent;
        this.spiceManager = this.parent.getSpiceManager();
    }

    public void loadPersonLinks(String personId) {
        PersonLinksRequest request = new PersonLinksRequest(parent, personId);
        // The cache key holds the person id, e.g. personlinks_42 for id 42, so each person's links
        // are cached apart.
        this.spiceManager.execute(request, String.format("personlinks_%s", personId), -1L, new PersonLinksRequestListener());
    }
    
    public void loadExternalReferences(String parentEntity, String parentId) {
        ExternalReferencesRequest request = new ExternalReferencesRequest(parent, parentEntity, parentId);
        // Both parent values go into the key, e.g. entity Account and id 7 give
        // ExternalReferences_Account_7. Links of different owners therefore do not share a cache
        // entry.
        this.spiceManager.execute(request, String.format("ExternalReferences_%s_%s", parentEntity, parentId), -1L, new ExternalReferencesRequestListener());
    }

    public void saveExternalReference(String parentId, String parentEntity, String link) {
        // The fixed type id passed here is the same string that handleSaveResult compares the
        // reply's type against to decide whether to build an ExternalReference.
        SaveExternalReferenceRequest request = new SaveExternalReferenceRequest(parent, parentId, parentEntity, "ac850e1d-7d23-4911-b8d1-f838bb94d1e4", link);
        // Unlike the two loads, no cache key is given, so this save runs without a cache entry.
        this.spiceManager.execute(request, new SaveExternalReferenceRequestListener());
    }

    /**
     * Turns the reply of loadPersonLinks into PersonLink models, or into an error text for
     * onLinksError.
     */
    private final class PersonLinksRequestListener implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException ex) {
            // Transport failures pass no detail of the exception to the parent, only the
            // translated connection error text with its fallback.
            if (parent instanceof IPersonLinksCallback) {
                ((IPersonLinksCallback)parent).onLinksError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(Object result) {
            // The cast assumes the request yields PersonLinksData; any other type throws
            // ClassCastException here.
            handlePersonLinks((PersonLinksData) result);
        }

        public void handlePersonLinks(PersonLinksData result) {
            if (parent instanceof IPersonLinksCallback) {
                if (result == null) {
                    ((IPersonLinksCallback) parent).onLinksError(Translator.getInstance().translate("36314", "Connection error."));
                }
                else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {
                    ((IPersonLinksCallback) parent).onLinksError(result.getErrorMessage());
                }
                else {
                    // Copies six fields one to one. An empty result gives an empty list, which
                    // still goes to onPersonLinksReceived rather than to the error path.
                    ArrayList<PersonLink> links = new ArrayList<>();

                    for (PersonLinkData plData : result) {
                        PersonLink pl = new PersonLink();

                        pl.set_accountName(plData.get_accountName());
                        pl.set_accountId(plData.get_accountId());
                        pl.set_contactId(plData.get_contactId());
                        pl.set_accountTypeCode(plData.get_accountTypeCode());
                        pl.set_accountTypeDescription(plData.get_accountTypeDescription());
                        pl.set_contactJobDescription(plData.get_contactJobDescription());

                        links.add(pl);
                    }

                    ((IPersonLinksCallback)parent).onPersonLinksReceived(links);
                }
            }
        }
    }
    /**
     * Turns the reply of loadExternalReferences into ExternalReference models; both transport and
     * server errors go to onLinkAddError.
     */
    private final class ExternalReferencesRequestListener implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException ex) {
            if (parent instanceof IPersonLinksCallback) {
                ((IPersonLinksCallback)parent).onLinkAddError("Oops, something went wrong.");
            }
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleExternalReferences((ExternalReferencesData) result);
        }

        public void handleExternalReferences(ExternalReferencesData result) {
            if (parent instanceof IPersonLinksCallback) {
                if (result == null) {
                    ((IPersonLinksCallback) parent).onLinkAddError("External references: result empty.");
                }
                else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {
                    ((IPersonLinksCallback) parent).onLinkAddError(result.getErrorMessage());
                }
                else {
                    ArrayList<ExternalReference> externalReferences = new ArrayList<>();

                    for (ExternalReferenceData prData : result) {
                        ExternalReference externalReference = new ExternalReference();

                        externalReference.set_link(prData.get_link());
                        externalReference.set_socialMediaType(prData.get_socialMediaType());
                        externalReference.set_socialMediaTypeDescription(prData.get_socialMediaTypeDescription());
                        externalReference.set_socialMediaTypeFormat(prData.get_socialMediaTypeFormat());

                        // The format holds "#" as placeholder for the link
                        if (externalReference.get_socialMediaTypeFormat() != null && externalReference.get_link() != null) {
                            // String.replace swaps every "#", so format "pre#post" with link "abc"
                            // gives "preabcpost". When the format or the link is null, the URL is
                            // left unset.
                            externalReference.set_socialMediaTypeUrl(externalReference.get_socialMediaTypeFormat().replace("#", externalReference.get_link()));
                        }

                        externalReferences.add(externalReference);
                    }

                    ((IPersonLinksCallback)parent).onExternalReferencesReceived(externalReferences);
                }
            }
        }
    }

    /**
     * Handles the reply of saveExternalReference. Both transport and server errors go to
     * onLinkRemoveError, and a transport failure passes the exception's own message.
     */
    private final class SaveExternalReferenceRequestListener implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException ex) {
            if (parent instanceof IPersonLinksCallback) {
                ((IPersonLinksCallback)parent).onLinkRemoveError(ex.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleSaveResult((ExternalReferenceCreateData) result);
        }

        public void handleSaveResult(ExternalReferenceCreateData result) {
            if (parent instanceof IPersonLinksCallback) {
                if (result == null) {
                    ((IPersonLinksCallback) parent).onLinkRemoveError("Create external reference: result empty.");
                }
                else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {
                    ((IPersonLinksCallback) parent).onLinkRemoveError(result.getErrorMessage());
                }
                else {
                    // Starts as null, so a reply whose type differs from the sent type id still
                    // reaches onExternalReferenceReceived, but with null instead of a model.
                    ExternalReference externalReference = null;

                    // Calling equalsIgnoreCase on the constant ignores letter case and does not
                    // throw when getType returns null; a null type simply counts as no match.
                    if ("ac850e1d-7d23-4911-b8d1-f838bb94d1e4".equalsIgnoreCase(result.getType())) {
                        externalReference = new ExternalReference();
                        externalReference.set_link(result.getLink());
                        // Only the link and the type code "2" are set. Description, format and URL
                        // stay unset, so no URL is built here as it is in
                        // handleExternalReferences.
                        externalReference.set_socialMediaType("2");
                    }

                    ((IPersonLinksCallback) parent).onExternalReferenceReceived(externalReference);
                }
            }
        }
    }
}
