/*
 * Downloads the SMSConfigurationFreeFields entity set in one GET and returns it as
 * FreeFieldDescriptionsData. The parsed list is copied into a collection owned by the request, and
 * that collection is what the caller receives.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.FreeFieldDescriptionsData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class FreeFieldDescriptionsRequest extends BaseRequest {

    /**
     * Created once in the constructor and only appended to, so a second fetch on the same instance
     * returns the earlier entries followed by the new ones.
     */
    private final FreeFieldDescriptionsData descriptions;

    public FreeFieldDescriptionsRequest(IBaseParent parent) {
        super(FreeFieldDescriptionsData.class, parent.getContext());
        descriptions = new FreeFieldDescriptionsData();
    }

    public FreeFieldDescriptionsData fetchFreeFieldDescriptions() throws IOException {
        String baseURL = getSettings().getSynergyURL();
        FreeFieldDescriptionsData data = null;
        if (baseURL.isEmpty()) {
            // Do nothing
        } else {
            String suburl = "SMSConfigurationFreeFields";
            String url = String.format("%s/services/exact.entity.REST.svc/%s", baseURL, suburl);
            GenericUrl mUrl = new GenericUrl(url);

            HttpResponse response = executeGet(mUrl);

            data = (FreeFieldDescriptionsData) parseListResponse(response.getEntity().getContent());
            // Returning the owned collection rather than the parsed one means the caller holds a
            // reference that later fetches on this request add to.
            descriptions.addAll(data);
            data = descriptions;
        }
        return data;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchFreeFieldDescriptions();
    }
}
