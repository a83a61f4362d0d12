/*
 * Predicate that decides whether one item passes, given an extra argument.
 */
package com.selvarel.synergy.exactfsoffline.repositories;

public interface Filter<T, E> {
    boolean accept(T item, E arg);
}
