package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.dataaccess.datamodel.requestType.RequestTypeData;

/**
 * Receives a loaded request type, or an error message when loading fails.
 */
public interface IRequestTypeCallback {
    void onRequestTypeError(String errorMessage);

    void onRequestTypeReceived(RequestTypeData requestTypeData);
}
