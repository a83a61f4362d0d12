/*
 * Receives the nearby customer returned by an account location update, or an error message.
 */
package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.nearby.NearbyCustomer;

public interface IUpdateAccountLocationCallback {
    void onAccountLocationUpdated(NearbyCustomer customer);

    void onAccountLocationError(String errorMessage);
}
