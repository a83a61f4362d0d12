/*
 * Downloads serial number records for one warehouse and division, optionally for one item code,
 * from SMSItemNumberByDivision in pages of 1000. fetchSerialNumbers builds the URL and calls
 * createErrorModel. Each createErrorModel call fetches one page, appends it to the serialNumbers
 * list held by the instance and reports whether the page was full.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SerialNumberItemsData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class SerialNumbersRequest extends BaseRequest {
    private final String warehouseCode;
    private final String division;
    private final String itemCode;
    /**
     * Controls two things: whether serialNumbers is cleared before fetching, and whether the fetch
     * loop continues past the first full page.
     */
    private boolean keepExisting;
    /**
     * Created once in the constructor and returned by reference from every fetchSerialNumbers
     * call. With keepExisting set, results from repeated calls accumulate.
     */
    private final SerialNumberItemsData serialNumbers;

    public SerialNumbersRequest(IBaseParent parentActivity, String warehouseCode, String division, String itemCode, boolean keepExisting) {
        super(SerialNumberItemsData.class, parentActivity.getContext());
        this.warehouseCode = warehouseCode;
        this.division = division;
        this.itemCode = itemCode;
        this.keepExisting = keepExisting;
        serialNumbers = new SerialNumberItemsData();
    }

    private boolean createErrorModel(String url) throws IOException
    {
        // A non-empty inherited nextPageToken is added as $skiptoken to continue after the last
        // page.
        String urlWithToken = nextPageToken != null && !nextPageToken.isEmpty()
                ? url + String.format("&$skiptoken=%s", nextPageToken)
                : url;
        HttpResponse httpResponse = executeGet(new GenericUrl(urlWithToken));
        SerialNumberItemsData aggregationData = (SerialNumberItemsData) parseListResponse(httpResponse.getEntity().getContent());
        serialNumbers.addAll(aggregationData);

        // A full page means more items may follow
        return aggregationData.size() == 1000;
    }

    public SerialNumberItemsData fetchSerialNumbers() throws IOException {
        String baseUrl = getSettings().getSynergyURL();
        if (baseUrl.isEmpty())
            return null;

        // A null or empty itemCode drops the ItemCode clause, returning serial numbers for every
        // item in the warehouse and division.
        String filter = Utilities.isNullOrEmpty(itemCode)
                ? String.format("Warehouse eq '%s' and Division eq '%s'", warehouseCode, division)
                : String.format("Warehouse eq '%s' and Division eq '%s' and ItemCode eq '%s'", warehouseCode, division, itemCode);

        String url = String.format("%s/services/exact.entity.REST.svc/SMSItemNumberByDivision/?$top=%d&$filter=%s", baseUrl, 1000, filter);

        if (!keepExisting)
            serialNumbers.clear();

        // The loop runs at least once. With keepExisting false, one page is fetched after
        // clearing. With keepExisting true, pages are fetched until one holds fewer than 1000
        // rows.
        do {
            if (!createErrorModel(url))
                break;
        } while (keepExisting);

        return serialNumbers;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException{
        return fetchSerialNumbers();
    }
}
