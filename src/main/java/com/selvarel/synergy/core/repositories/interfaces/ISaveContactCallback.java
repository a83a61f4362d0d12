package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.contact.Contact;

/**
 * Receives the saved contact, or an error message when saving fails.
 */
public interface ISaveContactCallback {
    void onContactSaved(Contact contact);

    void onSaveContactError(String errorMessage);
}
