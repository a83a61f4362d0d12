package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.core.model.generic.BrowserItem;

import java.util.List;

/**
 * reachedEnd tells the receiver that no more serial numbers remain beyond this list.
 */
public interface ISerialNumberBrowserCallback {

    void onSerialNumbersLoaded(List<BrowserItem> serialNumbers, boolean reachedEnd);

    void onSerialNumberError(String message);
}
