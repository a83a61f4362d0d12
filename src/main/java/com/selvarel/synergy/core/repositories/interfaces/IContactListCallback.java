package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.contact.ContactListItem;

import java.util.ArrayList;

/**
 * Receives a page of contacts, or an error message when loading fails.
 */
public interface IContactListCallback {
    void onContactListError(String message);

    void onContactListReceived(ArrayList<ContactListItem> contacts);
}
