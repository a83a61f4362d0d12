package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.workflow.RequestTypeCategory;

import java.util.List;

/**
 * Receives request type categories, for the full list or the recently used ones, or an error
 * message for either load.
 */
public interface IRequestTypeListCallback {
    void onRequestTypeCategoriesError(String errorMessage);

    void onRequestTypeCategoriesReceived(List<RequestTypeCategory> categories);

    void onRequestTypeListError(String errorMessage);

    void onRequestTypeListReceived(List<RequestTypeCategory> categories);
}
