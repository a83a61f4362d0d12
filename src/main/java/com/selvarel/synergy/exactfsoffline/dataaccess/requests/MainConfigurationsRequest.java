/*
 * Fetches the configuration records for one service activity and one current configuration from
 * the Synergy entity REST service. The constructor stores both ids. loadDataFromNetwork delegates
 * to fetchMainConfigurations, which builds an OData filter-and-sort query, sends one GET and
 * parses the body as a list.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MainConfigurationNodesData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class MainConfigurationsRequest extends BaseRequest {

    private final String serviceActivityId;
    private final String currentConfigId;

    public MainConfigurationsRequest(IBaseParent parentActivity, String serviceActivityId, String currentConfigId) {
        super(MainConfigurationNodesData.class, parentActivity.getContext());
        this.serviceActivityId = serviceActivityId;
        this.currentConfigId = currentConfigId;
    }

    /**
     * Returns null, and sends nothing, when no Synergy URL is configured. Both ids go inside
     * guid'{...}', so callers pass them bare, without braces. Results come back sorted by
     * ConfigurationCode.
     */
    public MainConfigurationNodesData fetchMainConfigurations() throws IOException {
        MainConfigurationNodesData result = null;

        String baseUrl = getSettings().getSynergyURL();
        if (!baseUrl.isEmpty()) {
            String url = baseUrl + String.format("/services/exact.entity.REST.svc/SMSMobileConfigurations/?$filter=ServiceActivityID eq guid'{%s}' and CurrentConfig eq guid'{%s}' &$orderby=ConfigurationCode", serviceActivityId, currentConfigId);
            HttpResponse httpResponse = executeGet(new GenericUrl(url));
            result = (MainConfigurationNodesData) parseListResponse(httpResponse.getEntity().getContent());
        }

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchMainConfigurations();
    }
}
