package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.core.model.generic.BrowserItem;

import java.util.List;

/**
 * hasMore tells the receiver whether more items remain beyond this list.
 */
public interface IItemCallback {

    void onItemsLoaded(List<BrowserItem> items, boolean hasMore);

    void onItemError(String message);
}
