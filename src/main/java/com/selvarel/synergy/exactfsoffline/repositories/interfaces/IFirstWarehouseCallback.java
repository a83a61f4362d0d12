package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.core.model.generic.BrowserItem;

/**
 * Receives the warehouse chosen as first, as a BrowserItem, or an error message.
 */
public interface IFirstWarehouseCallback {

    void onFirstWarehouseSelected(BrowserItem warehouse);

    void onFirstWarehouseError(String message);
}
