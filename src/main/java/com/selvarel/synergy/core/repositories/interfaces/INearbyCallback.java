package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.nearby.NearbyCustomer;

import java.util.ArrayList;

/**
 * Receives the nearby customers, or an error message when loading fails.
 */
public interface INearbyCallback {
    void onNearbyError(String errorMessage);

    void onNearbyReceived(ArrayList<NearbyCustomer> accounts);
}
