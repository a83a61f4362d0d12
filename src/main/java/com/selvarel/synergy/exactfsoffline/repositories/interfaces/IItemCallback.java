package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.core.model.generic.BrowserItem;

import java.util.List;

/**
 * reachedEnd tells the receiver that no more items remain beyond this list.
 */
public interface IItemCallback {

    void onItemsLoaded(List<BrowserItem> items, boolean reachedEnd);

    void onItemError(String message);
}
