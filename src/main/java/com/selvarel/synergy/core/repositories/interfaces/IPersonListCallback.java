package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.people.Person;

import java.util.ArrayList;

/**
 * Receives a page of people, or an error message when loading fails.
 */
public interface IPersonListCallback {
    void onPersonListError(String error);

    void onPersonListReceived(ArrayList<Person> personList);
}
