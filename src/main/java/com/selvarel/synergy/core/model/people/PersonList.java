/*
 * Holds a list of Person objects, exposed only through a getter.
 */
package com.selvarel.synergy.core.model.people;

import java.util.List;

public class PersonList
{
    private List<Person> personList;

    public List<Person> getPersonList()
    {
        return personList;
    }
}
