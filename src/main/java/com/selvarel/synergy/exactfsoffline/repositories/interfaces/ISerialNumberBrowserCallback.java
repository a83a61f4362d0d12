package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.core.model.generic.BrowserItem;

import java.util.List;

/**
 * hasMore tells the receiver whether more serial numbers remain beyond this list.
 */
public interface ISerialNumberBrowserCallback {

    void onSerialNumbersLoaded(List<BrowserItem> serialNumbers, boolean hasMore);

    void onSerialNumberError(String message);
}
