/*
 * Pages through browser rows for a request property through the parent's spice manager, and turns
 * each response into a RequestBrowserResult for a parent implementing IBrowserCallBack.
 * startBrowse must come first, because it stores the property, page number and filter that
 * loadNextPage, search and searchNextPage reuse. The server's session id from each converted
 * response is kept in sessionId. search parks the browse session in browseSessionId, so
 * loadNextPage can resume browsing after a search. Conversion finds the value, display value and
 * description columns by matching column base names, then splits each row's value string and picks
 * fields by those column positions.
 */
package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.browser.BrowserColumnData;
import com.selvarel.synergy.core.dataaccess.datamodel.browser.BrowserColumnResultData;
import com.selvarel.synergy.core.dataaccess.datamodel.browser.BrowserData;
import com.selvarel.synergy.core.dataaccess.datamodel.browser.BrowserRowData;
import com.selvarel.synergy.core.dataaccess.datamodel.browser.BrowserRowResultData;
import com.selvarel.synergy.core.dataaccess.requests.BrowserRequest;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.BrowserColumnResult;
import com.selvarel.synergy.core.model.BrowserRowResult;
import com.selvarel.synergy.core.model.RequestBrowserResult;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.selvarel.synergy.core.repositories.interfaces.IBrowserCallBack;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

/**
 * This class communicates with the data hose which is used with the browser data.
 */
public class BrowserRepository {
    private IBaseParent parent;
    private BrowserRequest request;
    /**
     * Session id from the latest converted response; startBrowse and search send 0 instead, while
     * loadNextPage and searchNextPage send this value.
     */
    private Integer sessionId;
    /** Session of the plain browse, kept while a search runs in its own session. */
    private Integer browseSessionId;
    /**
     * Search string as "column,query", for example "Name,smi"; it is non-null while a search is
     * active, and loadNextPage clears it.
     */
    private String searchQuery;
    /**
     * Page number, property and filter are set only by startBrowse and reused unchanged by every
     * later request.
     */
    private Integer pageNumber;
    private RequestProperty property;
    private String filter;

    private SpiceManager spiceManager;

    /**
     * Constructor
     */
    public BrowserRepository(IBaseParent parent) {
        if (parent == null)
            throw new NullPointerException("Parent may not be null.");

        this.parent = parent;

        spiceManager = this.parent.getSpiceManager();
    }

    /**
     * Convert the given BrowserData object data to a RequestBrowserResult object
     * @param data BrowserData to convert
     * @return a RequestBrowserResult instance
     */
    private RequestBrowserResult toBrowserResult(BrowserData data) {
        if(data == null) {
            throw new NullPointerException("Browser data may not be null.");
        }

        RequestBrowserResult result = new RequestBrowserResult();

        BrowserColumnData columnData = data.getBrowserColumnData();
        BrowserRowData rowData = data.getBrowserRowData();

        // Stored before conversion, so the next loadNextPage or searchNextPage continues this
        // response's session.
        sessionId = data.getSessionID();

        //Default field names
        List<String> properties = property.getResultColumns();
        // With one result column, value and display value come from it and there is no
        // description. With exactly two, value and display value both come from the first and the
        // description from the second. With three or more, AccountContactID swaps the order:
        // display from the third, description from the second.
        String p1 = properties.get(0);
        String p2 = properties.get(0);
        String p3 = properties.size() > 1 ? properties.get(1) : null;
        if (properties.size() > 2) {
            if ("AccountContactID".equalsIgnoreCase(property.getName())) {
                p2 = properties.get(2);
                p3 = properties.get(1);
            } else {
                p2 = properties.get(1);
                p3 = properties.get(2);
            }
        }

        // Column positions of the value, display value, description and two extra columns; a found
        // flag stays false when no base name matches, and the row field is then left unset.
        Integer mainP1 = 0;
        Boolean foundMainP1 = false;
        Integer mainP2 = 0;
        Boolean foundMainP2 = false;
        Integer mainP3 = 0;
        Boolean foundMainP3 = false;
        Integer p4Prop = 0;
        Boolean foundP4 = false;
        Integer p5Prop = 0;
        Boolean foundP5 = false;

        if (columnData != null && columnData.getResults() != null) {
            for (BrowserColumnResultData columnResult : columnData.getResults()) {
                BrowserColumnResult customResult = new BrowserColumnResult();

                String _name = columnResult.getBaseName();
                // Base names are compared ignoring case, and a later matching column overwrites
                // the index. With a single result column, p3 is null and equalsIgnoreCase(null) is
                // false, so no description is set.
                if (_name.equalsIgnoreCase(p1)) {
                    mainP1 = columnData.getResults().indexOf(columnResult);
                    foundMainP1 = true;
                }
                if (_name.equalsIgnoreCase(p2)) {
                    mainP2 = columnData.getResults().indexOf(columnResult);
                    foundMainP2 = true;
                }
                if (_name.equalsIgnoreCase(p3)) {
                    mainP3 = columnData.getResults().indexOf(columnResult);
                    foundMainP3 = true;
                }
                // These two fixed columns are picked up whatever the property, and they feed
                // setPsaUseDeliverablesWBS and setPsaProjectMainAccount.
                if (_name.equalsIgnoreCase("p.UseDeliverablesWBS")) {
                    p4Prop = columnData.getResults().indexOf(columnResult);
                    foundP4 = true;
                }
                if (_name.equalsIgnoreCase("c.cmp_name")) {
                    p5Prop = columnData.getResults().indexOf(columnResult);
                    foundP5 = true;
                }


                customResult.setBaseName(columnResult.getBaseName());
                customResult.setDataType(columnResult.getDataType());
                customResult.setName(columnResult.getName());
                customResult.setSelectionValues(columnResult.getSelectionValues());
                customResult.setIsQuickSearch(columnResult.getIsQuickSearch());
                customResult.setIsSearchable(columnResult.getIsSearchable());
                customResult.setIsVisible(columnResult.getIsVisible());

                result.getColumnInfo().add(customResult);
            }

            //Now the rows
            for (BrowserRowResultData rResData : rowData.getResults()) {
                BrowserRowResult rResult = new BrowserRowResult();

                String parts = rResData.getValues();
                // Drops two characters at each end and splits on the literal \",\" sequence, so
                // \"1001\",\"Smith\" becomes the fields 1001 and Smith; field positions are taken
                // to match column positions.
                parts = parts.substring(2, parts.length()-2);
                String[] resultString = parts.split("\\\\\",\\\\\"");

                if (foundMainP1) {
                    rResult.setValue(resultString[mainP1]);
                }
                if (foundMainP2) {
                    rResult.setDisplayValue(resultString[mainP2]);
                }
                if (foundMainP3) {
                    rResult.setDisplayDescription(resultString[mainP3]);
                }
                if (foundP4) {
                    // Boolean.valueOf yields true only for the text true in any case; anything
                    // else gives false.
                    rResult.setPsaUseDeliverablesWBS(Boolean.valueOf(resultString[p4Prop]));
                }
                // Only this field is checked against the row length, so a row shorter than its
                // column list leaves the account unset.
                if (foundP5 && resultString.length > p5Prop) {
                    rResult.setPsaProjectMainAccount(String.valueOf(resultString[p5Prop]));
                }

                result.getRecords().add(rResult);
            }
        }

        return result;
    }

    public void loadNextPage() {
        // Reuses the page number, property and filter from startBrowse; the page number is not
        // changed here. After a search, the browse goes on in its own session.
        if (searchQuery != null) {
            // For example, with browse session 7 and search session 9, the next page is requested
            // for session 7.
            sessionId = browseSessionId;
            searchQuery = null;
        }
        request = new BrowserRequest(parent, pageNumber, property, sessionId, filter);
        spiceManager.execute(request, "browser_next", -1L, new BrowserRequestListener());
    }

    public void startBrowse(RequestProperty property, Integer pageNumber, String filter) {
        this.property = property;
        this.pageNumber = pageNumber;
        this.filter = filter;

        // Sends session 0 rather than the stored id; the id in the response then becomes
        // sessionId.
        request = new BrowserRequest(parent, this.pageNumber, this.property, 0, this.filter);
        spiceManager.execute(request, "browser", -1L, new BrowserRequestListener());
    }

    public void search(String query, String searchColumn) {
        // Only the first search of a run saves the browse session, because sessionId holds the
        // search session during later searches.
        if (searchQuery == null) {
            browseSessionId = sessionId;
        }
        searchQuery = searchColumn + "," + query;

        // Each new search also sends session 0, together with the page number from startBrowse.
        request = new BrowserRequest(parent, pageNumber, property, 0, filter, searchQuery);
        spiceManager.execute(request, "browser_search", -1L, new BrowserRequestListener());
    }

    public void searchNextPage() {
        // Needs a prior search, because it sends the stored query with the session from the last
        // search response.
        request = new BrowserRequest(parent, pageNumber, property, sessionId, filter, searchQuery);
        spiceManager.execute(request, "browser_search_next", -1L, new BrowserRequestListener());
    }

    /**
     * Listens for the results of the asynchronously executed BrowserRequest.
     */
    public final class BrowserRequestListener implements RequestListener<BrowserData> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Failures and results are delivered only when the parent implements IBrowserCallBack;
            // otherwise they are dropped.
            if (parent instanceof IBrowserCallBack) {
                ((IBrowserCallBack) parent).onBrowserError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(BrowserData result) {
            onBrowserData(result);
        }

        public void onBrowserData(BrowserData browserData) {
            if (parent instanceof IBrowserCallBack) {
                // An error message takes precedence over the data. Conversion runs only here, so
                // sessionId is updated only by error-free responses to an IBrowserCallBack parent.
                if (!Utilities.isNullOrEmpty(browserData.getErrorMessage())) {
                    ((IBrowserCallBack) parent).onBrowserError(browserData.getErrorMessage());
                } else {
                    ((IBrowserCallBack) parent).onBrowserResultReceived(toBrowserResult(browserData));
                }
            }
        }
    }
}
