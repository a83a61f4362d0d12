package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.people.Person;

import java.util.ArrayList;

/**
 * Receives the members of a team, or an error message when loading fails.
 */
public interface ITeamCallback {
    void onTeamError(String message);

    void onTeamReceived(ArrayList<Person> team);
}
