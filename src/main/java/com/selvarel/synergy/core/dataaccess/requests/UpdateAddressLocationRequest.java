/*
 * Posts one customer's address coordinates to the UpdateAddressLocation_Process REST action and
 * reports the outcome through that customer object. setCustomer must run first, because it stores
 * the customer and prebuilds the escaped body; updateAddressLocation wraps and posts that body,
 * and loadDataFromNetwork delegates to it.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.model.nearby.NearbyCustomer;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

public class UpdateAddressLocationRequest extends BaseRequest {

    private String requestBody;
    private NearbyCustomer customer;

    public UpdateAddressLocationRequest(IBaseParent parent) {
        super(NearbyCustomer.class, parent.getContext());
    }

    public NearbyCustomer updateAddressLocation() throws java.io.IOException {

        String url = getSettings().getSynergyURL();

        url += "/services/exact.action.rest.svc/UpdateAddressLocation_Process";

        // The coordinates object travels as a quoted string element of results, which is why
        // setCustomer escapes its quotes.
        HttpResponse httpResponse = executePostWithCredentials(new GenericUrl(url), String.format("{\"InputMessage\":{\"AddressLocation\": {\"results\": [ \" %s \" ] } } }", requestBody));

        httpResponse.getEntity();
        NearbyCustomer response = null;

        // Only status 200 returns the customer; any other status returns null and marks the
        // customer with setPinPointFailed(true).
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            response = this.customer;
        }
        else if (this.customer != null){
            this.customer.setPinPointFailed(true);
        }
        return response;
    }

    @Override
    public Object loadDataFromNetwork() throws java.io.IOException {
        return updateAddressLocation();
    }

    public void setCustomer(NearbyCustomer customer) {
        this.customer = customer;

        // Latitude and longitude are inserted unquoted, so they are sent as numbers.
        requestBody = String.format("{\\\"AddressID\\\":\\\"%s\\\", \\\"Latitude\\\":%s,\\\"Longitude\\\":%s}", this.customer.getAddressID(), this.customer.getLatitude(), this.customer.getLongitude());
    }
}
