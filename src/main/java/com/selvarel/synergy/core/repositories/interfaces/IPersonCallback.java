package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.people.Person;

/**
 * Receives a loaded person, or an error message when loading fails.
 */
public interface IPersonCallback {
    void onPersonError(String message);

    void onPersonReceived(Person person);
}
