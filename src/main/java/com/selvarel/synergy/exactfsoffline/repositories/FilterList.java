/*
 * Builds a new list holding the items that a Filter accepts, passing the same argument of type E
 * to every test.
 */
package com.selvarel.synergy.exactfsoffline.repositories;

import java.util.ArrayList;
import java.util.List;

public class FilterList<E> {
    /**
     * Keeps the input order and leaves the input list unchanged; an empty input gives an empty
     * list, and the raw Filter type makes the call unchecked.
     */
    public <T> List filter(List<T> objects, Filter filter, E arg) {
        List<T> filteredList = new ArrayList<>();
        for (T object : objects) {
            if (filter.accept(object, arg)) {
                filteredList.add(object);
            }
        }
        return filteredList;
    }
}
