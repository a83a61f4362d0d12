package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.people.ExternalReference;
import com.selvarel.synergy.core.model.people.PersonLink;

import java.util.ArrayList;

/**
 * Receives person links and external references, or an error message when loading, adding or
 * removing a link fails.
 */
public interface IPersonLinksCallback {
    void onExternalReferenceReceived(ExternalReference reference);

    void onExternalReferencesReceived(ArrayList<ExternalReference> externalReferences);

    void onLinkAddError(String errorMessage);

    void onLinkRemoveError(String errorMessage);

    void onLinksError(String errorMessage);

    void onPersonLinksReceived(ArrayList<PersonLink> personLinks);
}
