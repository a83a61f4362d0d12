/*
 * Fetches up to 999 back-office warehouses, ordered by code, from the BackOfficeWarehouses entity
 * service and parses them as a WarehouseListData list. The resource id and division travel as
 * request headers, and a non-empty warehouse code narrows the query to that code. An empty server
 * URL returns null without a request.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.WarehouseListData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;

public class WarehouseListRequest extends BaseRequest {

    private final String resourceId;
    private final String division;
    private final String warehouseCode;

    public WarehouseListRequest(IBaseParent parent, String resourceId, String division, String warehouseCode) {
        super(WarehouseListData.class, parent.getContext());
        this.resourceId = resourceId;
        this.division = division;
        this.warehouseCode = warehouseCode;
    }

    /**
     * Gets warehouse list data
     *
     * @return warehouse list
     */

    public WarehouseListData fetchWarehouseList() throws IOException {
        WarehouseListData warehouseListData = null;
        String synergyUrl = getSettings().getSynergyURL();
        if (!synergyUrl.isEmpty()) {
            // The headers scope the query: the resource id, a flag limiting results to what that
            // resource can access, and the division.
            Header[] headers = new Header[]{
                    new BasicHeader("ip-ResourceID", resourceId),
                    new BasicHeader("ip-ResourceAccessibleOnly", "1"),
                    new BasicHeader("ip-Division", division)
            };
            // $top=999 caps the result, so no more than 999 warehouses come back in one call.
            String url = synergyUrl + "/services/exact.entity.REST.svc/BackOfficeWarehouses/?$top=999&$orderby=Code";
            // With code A1 the query gains &$filter=Code eq 'A1'; a null or empty code leaves the
            // full list.
            if (!Utilities.isNullOrEmpty(warehouseCode)) {
                // Quotes are doubled as required inside an OData string literal
                url += "&$filter=Code eq '" + warehouseCode.replace("'", "''") + "'";
            }
            HttpResponse response = this.executeGetWithHeaders(new GenericUrl(url), headers);
            InputStream inputStream = response.getEntity().getContent();
            // Uses the list parser, matching the list type given to the base constructor.
            warehouseListData = (WarehouseListData) this.parseListResponse(inputStream);
        }
        return warehouseListData;
    }

    /**
     * Loads warehouses from network.
     *
     * @return a {@link com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.WarehouseListData}
     * @throws IOException
     */
    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchWarehouseList();
    }

}
