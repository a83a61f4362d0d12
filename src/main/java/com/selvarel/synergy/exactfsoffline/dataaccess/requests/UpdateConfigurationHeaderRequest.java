/*
 * Posts the free-field data given at construction as JSON to the SMSConfigurationHeader entity
 * service of the configured server and returns the reply parsed as FreeFieldData.
 * loadDataFromNetwork only delegates to fetchConfigurationHeader, and an empty server URL yields
 * null with no request sent.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.FreeFieldData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class UpdateConfigurationHeaderRequest extends BaseRequest {

    private final FreeFieldData freeFieldData;

    public UpdateConfigurationHeaderRequest(IBaseParent parent, FreeFieldData freeFieldData) {
        // The class handed to the base constructor is the same type the parsed reply is cast to
        // below.
        super(FreeFieldData.class, parent.getContext());
        this.freeFieldData = freeFieldData;
    }

    /**
     * Update a configuration
     *
     * @return configuration
     */

    public FreeFieldData fetchConfigurationHeader() throws IOException {
        // This local shadows the field of the same name and stays null when no server URL is set.
        FreeFieldData freeFieldData = null;
        String synergyUrl = getSettings().getSynergyURL();
        if (!synergyUrl.isEmpty()) {
            String url = String.format("%s/services/exact.entity.REST.svc/SMSConfigurationHeader", synergyUrl);
            // Reads the field explicitly, because the local of the same name is still null at this
            // point.
            String jsonString = toJsonString(this.freeFieldData);
            HttpResponse response = this.executePostWithCredentials(new GenericUrl(url), jsonString);
            InputStream inputStream = response.getEntity().getContent();
            freeFieldData = (FreeFieldData) this.parseResponse(inputStream);
        }
        return freeFieldData;
    }

    /**
     * Loads FreeFields data from network.
     */
    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchConfigurationHeader();
    }

}
