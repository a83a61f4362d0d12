/*
 * Groups request types under a category description. The list is created empty in the constructor
 * and has no setter, so callers add types through getRequestTypes, which returns the live list.
 */
package com.selvarel.synergy.core.model.workflow;

import java.util.ArrayList;
import java.util.List;

public class RequestTypeCategory {
    private String categoryDescription;

    private List<RequestType> requestTypes;

    public RequestTypeCategory() {
        this.requestTypes = new ArrayList<RequestType>();
    }

    public String getCategoryDescription() {
        return this.categoryDescription;
    }

    public List<RequestType> getRequestTypes() {
        return this.requestTypes;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }
}
