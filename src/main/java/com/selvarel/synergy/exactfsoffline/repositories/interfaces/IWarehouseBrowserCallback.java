package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.core.model.generic.BrowserItem;

import java.util.List;

/**
 * Receives the warehouse list, general errors and warnings, and selection errors that name the
 * warehouse code involved.
 */
public interface IWarehouseBrowserCallback {

    void onWarehousesLoaded(List<BrowserItem> warehouses);

    void onWarehouseBrowserError(String message);

    void onWarehouseSelectionError(String warehouseCode, String message);

    void onWarehouseBrowserWarning(String message);
}
