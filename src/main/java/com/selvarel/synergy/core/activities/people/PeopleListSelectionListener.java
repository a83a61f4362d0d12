/*
 * Receives the person picked from PeopleListFragment when it acts as a picker.
 */
package com.selvarel.synergy.core.activities.people;

import com.selvarel.synergy.core.model.people.Person;

public interface PeopleListSelectionListener {
	public abstract void onPersonSelected(Person person);
}
