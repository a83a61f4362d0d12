package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

/**
 * Signals that the warehouse list loaded, or reports an error string.
 */
public interface IWarehouseListCallback {

    void onWarehouseListLoaded();

    void onWarehouseListError(String error);
}
