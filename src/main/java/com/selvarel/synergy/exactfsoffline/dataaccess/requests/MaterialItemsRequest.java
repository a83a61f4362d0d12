/*
 * Loads the material items of one warehouse from the SMSBrowseMaterial endpoint, optionally
 * narrowed to one item code or to one field/value pair, and can page through the whole result.
 * fetchMaterialItems picks the filter, builds the full URL once, then calls fetchPage repeatedly.
 * Each fetchPage call appends one page to the shared items field and reports whether that page was
 * full. The division travels as an ip-Division header rather than in the filter.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MaterialItemsData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;

public class MaterialItemsRequest extends BaseRequest {
    /**
     * Accumulator for all pages. It is replaced by a fresh instance at the start of every
     * fetchMaterialItems call, so results do not carry over between calls.
     */
    private MaterialItemsData items;
    private final String warehouseCode;
    private final String itemCode;
    private final String division;
    /**
     * Set only by the first constructor. When itemCode is empty, filterField and filterValue
     * supply the field name and value of an extra equality filter.
     */
    private String filterValue;
    private String filterField;

    private boolean loadAllPages;

    /**
     * Serves both as the $top of each request and as the full-page threshold in fetchPage, so the
     * two always agree.
     */
    private final int pageSize;

    /**
     * Filter-by-field form. It chains with an empty itemCode and loadAllPages false, so only one
     * page of pageSize items is fetched, and then stores the field/value pair.
     */
    public MaterialItemsRequest(IBaseParent parentActivity, String warehouseCode, String division, String filterValue, String filterField) {
        this(parentActivity, warehouseCode,"",division, false);

        this.filterValue = filterValue;
        this.filterField = filterField;
    }

    public MaterialItemsRequest(IBaseParent parentActivity, String warehouseCode, String itemCode, String division, boolean loadAllPages) {
        super(MaterialItemsData.class, parentActivity.getContext());

        this.warehouseCode = warehouseCode;
        this.itemCode = itemCode;
        this.division = division;
        this.loadAllPages = loadAllPages;
        // Uses 1000 per page when paging through everything. Otherwise it uses the page_size
        // integer resource, which caps a single-page fetch at that many items.
        pageSize = loadAllPages ? 1000 : parentActivity.getResources().getInteger(R.integer.page_size);
    }

    public MaterialItemsRequest(IBaseParent parentActivity, String warehouseCode, String division, boolean loadAllPages) {
        this(parentActivity, warehouseCode, "", division, loadAllPages);
    }

    /**
     * When the inherited nextPageToken is non-empty, it is appended as $skiptoken so the server
     * continues after the previous page. Returns true only when exactly pageSize items came back:
     * 1000 of 1000 means more may follow, while 340 means the end.
     */
    private boolean fetchPage(String url, Header[] headers) throws IOException {
        String urlWithToken = nextPageToken != null && !nextPageToken.isEmpty()
                ? url + String.format("&$skiptoken=%s", nextPageToken)
                : url;
        HttpResponse httpResponse = executeGetWithHeaders(new GenericUrl(urlWithToken), headers);
        MaterialItemsData hivAggregationData = (MaterialItemsData) parseListResponse(httpResponse.getEntity().getContent());
        items.addAll(hivAggregationData);

        return hivAggregationData.size() == pageSize;
    }

    public MaterialItemsData fetchMaterialItems() throws IOException {
        String baseUrl = getSettings().getSynergyURL();
        if (baseUrl.isEmpty())
            return null;

        items = new MaterialItemsData();
        Header[] headers = {new BasicHeader("ip-Division", division) };

        String urlFormat;
        // The server version decides whether the filter also excludes rows with Condition 'E'.
        // Servers below 252.6 get the filter without that clause.
        double synergyVersion = ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion();

        // itemCode takes precedence over the field/value pair. If neither is set, only the
        // warehouse is filtered.
        if (!Utilities.isNullOrEmpty(itemCode)) {
            if (synergyVersion >= 252.6) {
                urlFormat = "%s/services/exact.entity.REST.svc/SMSBrowseMaterial/?$top=%d&$filter=Condition ne 'E' and WarehouseCodeParam eq '%s' and ItemCode eq '%s'";
            } else {
                urlFormat = "%s/services/exact.entity.REST.svc/SMSBrowseMaterial/?$top=%d&$filter=WarehouseCodeParam eq '%s' and ItemCode eq '%s'";
            }

            // Locale.US keeps the %d page size in plain ASCII digits whatever the device locale.
            // From here on, urlFormat holds the finished URL rather than a format.
            urlFormat = String.format(Locale.US, urlFormat, baseUrl, pageSize, warehouseCode, itemCode);
        } else if (!Utilities.isNullOrEmpty(filterValue) && !Utilities.isNullOrEmpty(filterField)) {

            if (synergyVersion >= 252.6) {
                urlFormat = "%s/services/exact.entity.REST.svc/SMSBrowseMaterial/?$top=%d&$filter=Condition ne 'E' and WarehouseCodeParam eq '%s' and %s eq '%s'";
            } else {
                urlFormat = "%s/services/exact.entity.REST.svc/SMSBrowseMaterial/?$top=%d&$filter=WarehouseCodeParam eq '%s' and %s eq '%s'";
            }

            urlFormat = String.format(Locale.US, urlFormat, baseUrl, pageSize, warehouseCode, filterField, filterValue);
        } else {
            if (synergyVersion >= 252.6) {
                urlFormat = "%s/services/exact.entity.REST.svc/SMSBrowseMaterial/?$top=%d&$filter=Condition ne 'E' and WarehouseCodeParam eq '%s'";
            } else {
                urlFormat = "%s/services/exact.entity.REST.svc/SMSBrowseMaterial/?$top=%d&$filter=WarehouseCodeParam eq '%s'";
            }

            urlFormat = String.format(Locale.US, urlFormat, baseUrl, pageSize, warehouseCode);
        }

        // The loop runs at least once. With loadAllPages and pageSize 1000, pages of 1000, 1000
        // and 340 items give three requests and 2340 items. Without loadAllPages the loop stops
        // after the first page, whether or not it was full.
        do {
            if (!fetchPage(urlFormat, headers))
                break;
        } while (loadAllPages); // When loading all pages, keep fetching as long as the last page was full.

        return items;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException{
        return fetchMaterialItems();
    }
}
