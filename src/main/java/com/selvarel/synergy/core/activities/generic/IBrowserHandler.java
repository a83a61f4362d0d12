package com.selvarel.synergy.core.activities.generic;

import com.selvarel.synergy.core.model.generic.BrowserItem;

/**
 * Implemented by the owner of a GenericBrowserDialog. Each call passes the dialog's identifier so
 * one handler can serve several browsers; results go back through loadItems.
 */
public interface IBrowserHandler
{
    /**
     * Requests a data load to handler of the browser
     * @param identifier
     *            , identifier (id) of the browser
     */
    void loadData(String identifier);

    /**
     * Sends the selected item so the user can do something with it
     * @param item
     * @param identifier
     */
    void onItemSelected(BrowserItem item, String identifier);

    /**
     * Notifies the handler that next page should be fetched
     * @param identifier
     */
    void loadNextPage(String identifier);
}
