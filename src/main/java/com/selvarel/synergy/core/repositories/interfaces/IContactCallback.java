package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.contact.Contact;

/**
 * Receives a loaded contact, or an error message when loading fails.
 */
public interface IContactCallback {
    void onContactError(String message);

    void onContactReceived(Contact contact);
}
