package com.selvarel.synergy.core.activities.generic;

/**
 * Handlers implementing this receive typed queries instead of the dialog filtering locally. option
 * is 0 for description and 1 for code.
 */
public interface ISearchableBrowserHandler extends IBrowserHandler
{
    /**
     * Search operation which uses option
     * @param filter
     * @param identifier
     */
    void search(String identifier, String filter, int option);

    /**
     * Search operation which doesn't uses option
     * @param filter
     * @param identifier
     */
    void search(String identifier, String filter);

    /**
     * Notifies handler that next page should be fetched
     * @param identifier identifier of the page
     */
    void searchNextPage(String identifier);
}
