/*
 * Finds a single non-blocked warehouse for a resource and division, choosing the query by server
 * version. From version 252.6 it queries BackOfficeWarehouses with resource and division headers.
 * It first asks for a warehouse marked as contact person and, if none comes back, for any
 * non-blocked one. Older servers are queried through SMSMyWarehouses without those headers. An
 * empty server URL returns null without a request.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.WarehouseListData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;

public class WarehouseRequest extends BaseRequest {

    private final String resourceId;
    private final String division;

    /**
     * Set to true in the constructor and never changed in this class, so the contact-person query
     * is always tried first.
     */
    private Boolean contactPersonFirst;

    public WarehouseRequest(IBaseParent parent, String resourceId, String division) {
        super(WarehouseListData.class, parent.getContext());
        this.resourceId = resourceId;
        this.division = division;
        contactPersonFirst = true;
    }

    private WarehouseListData queryWarehouses(String synergyUrl, Boolean contactPersonFirst) throws IOException {
        WarehouseListData warehouseListData;

        String url = synergyUrl + "/services/exact.entity.REST.svc/BackOfficeWarehouses/?$top=1&$filter=Blocked eq false";
        // With the flag set the query ends in $filter=Blocked eq false and IsContactPerson eq
        // true; the space-separated clause extends the existing filter.
        if (contactPersonFirst)
            url += " and IsContactPerson eq true";

        Header[] headers = new Header[]{
                new BasicHeader("ip-ResourceID", resourceId),
                new BasicHeader("ip-ResourceAccessibleOnly", "1"),
                new BasicHeader("ip-Division", this.division)
        };

        HttpResponse response = this.executeGetWithHeaders(new GenericUrl(url), headers);
        InputStream inputStream = response.getEntity().getContent();
        warehouseListData = (WarehouseListData) this.parseListResponse(inputStream);

        return warehouseListData;
    }

    /**
     * Gets warehouse.
     * For versions prior 252.6 the SMSMyWarehouses entity is used.
     * For versions 252.6 or higher the GE has the filter "IsContactPerson" parameter.
     *
     * @return warehouse
     * @throws IOException
     */
    public WarehouseListData fetchWarehouse() throws IOException {
        WarehouseListData warehouseListData = null;
        String synergyUrl = getSettings().getSynergyURL();
        if (!synergyUrl.isEmpty()) {

            // The version is compared as a number: 252.5 takes the SMSMyWarehouses path below,
            // while 252.6 and above take the BackOfficeWarehouses path.
            if (ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion() >= 252.6) {
                warehouseListData = queryWarehouses(synergyUrl, contactPersonFirst);

                // An empty contact-person result triggers a second query without the
                // contact-person condition, so a resource with no contact-person warehouse still
                // gets a non-blocked one.
                if (contactPersonFirst && warehouseListData.size() == 0) {
                    warehouseListData = queryWarehouses(synergyUrl, false);
                }

            } else {
                String url = synergyUrl + "/services/exact.entity.REST.svc/SMSMyWarehouses/?$top=1";
                // A plain executeGet, so no resource or division headers are sent for the older
                // entity.
                HttpResponse response = this.executeGet(new GenericUrl(url));
                InputStream inputStream = response.getEntity().getContent();
                warehouseListData = (WarehouseListData) this.parseListResponse(inputStream);
            }
        }
        return warehouseListData;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchWarehouse();
    }

}
