/*
 * Fetches a single address entity by its GUID from the Synergy REST entity service and parses it
 * into ConfigurationAddressData. The base URL comes from the stored settings each time
 * loadDataFromNetwork runs, so a settings change takes effect on the next call.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ConfigurationAddressData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Represents a request to fetch address from synergy url;
 * <p/>
 */
public class ConfigurationAddressRequest extends BaseRequest {

    private final String addressId;

    public ConfigurationAddressRequest(IBaseParent parent, String id) {
        super(ConfigurationAddressData.class, parent.getContext());

        this.addressId = id;
    }

    public ConfigurationAddressData fetchConfigurationAddress() throws IOException {
        String baseURL = getSettings().getSynergyURL();
        ConfigurationAddressData checkinAddressData = null;
        // With no Synergy URL configured, no request is sent and null is returned, so callers must
        // handle a null result.
        if (baseURL.isEmpty()) {
            // Do nothing
        } else {
            // The ID is placed inside the OData key literal, so ID abc gives the path
            // .../Address(guid'abc').
            String url = String.format("%s/services/exact.entity.REST.svc/Address(guid'%s')", baseURL, addressId);
            GenericUrl mUrl = new GenericUrl(url);
            HttpResponse response = executeGet(mUrl);
            // parseResponse is used rather than parseListResponse because a key lookup yields one
            // entity.
            checkinAddressData = (ConfigurationAddressData) parseResponse(response.getEntity().getContent());
        }
        return checkinAddressData;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchConfigurationAddress();
    }
}
