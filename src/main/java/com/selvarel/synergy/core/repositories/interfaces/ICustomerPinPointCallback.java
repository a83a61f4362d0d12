package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.nearby.NearbyCustomer;

/**
 * Receives a customer whose location was found, or an error message with the customer that could
 * not be located.
 */
public interface ICustomerPinPointCallback {
    void onCustomerLocated(NearbyCustomer nearbyCustomer);

    void onCustomerPinPointFailed(String errorMessage, NearbyCustomer nearbyCustomer);
}
