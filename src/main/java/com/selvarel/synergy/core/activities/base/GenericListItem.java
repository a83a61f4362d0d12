package com.selvarel.synergy.core.activities.base;

/**
 * One row of a sectioned list: either an item or a section header. A header row has a non-empty
 * header string and no item; an item row has no header string.
 */
public class GenericListItem<T> {
    private T item;
    private String headerString;

    public GenericListItem(T item) {
        this.item = item;
    }

    public GenericListItem(String headerString) {
        this.headerString = headerString;
    }

    public T getItem() {
        return item;
    }

    public String getHeaderString() {
        return headerString;
    }
}
