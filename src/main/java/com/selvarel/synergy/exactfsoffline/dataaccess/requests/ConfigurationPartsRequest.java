/*
 * Loads the child configuration nodes under one parent node for a given service activity and
 * current configuration, ordered by configuration code. The three IDs are fixed at construction.
 * Each call to fetchConfigurationParts reads the Synergy URL from settings, sends one GET to the
 * SMSMobileConfigurations entity set and parses the list reply into ConfigurationNodesData.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ConfigurationNodesData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Represents a request to fetch nested nodes from synergy url;
 * <p/>
 */
public class ConfigurationPartsRequest extends BaseRequest {
    private final String serviceActivityId;
    private final String currentConfigId;
    private final String parentId;

    public ConfigurationPartsRequest(IBaseParent parent, String serviceActivityId, String currentConfigId, String parentId) {
        super(ConfigurationNodesData.class, parent.getContext());

        this.serviceActivityId = serviceActivityId;
        this.currentConfigId = currentConfigId;
        this.parentId = parentId;
    }

    public ConfigurationNodesData fetchConfigurationParts() throws IOException {
        String baseURL = getSettings().getSynergyURL();
        ConfigurationNodesData nodesData = null;
        // An empty Synergy URL skips the request and yields null.
        if (baseURL.isEmpty()) {
            // Do nothing
        } else {
            // All three GUIDs must match in a single $filter joined by 'and', each written as
            // guid'{id}'; results are sorted by ConfigurationCode.
            String suburl = String.format("SMSMobileConfigurations/?$filter=Parent eq guid'{%s}' and ServiceActivityID eq guid'{%s}' and CurrentConfig eq guid'{%s}' "
                    +
                            "&$orderby=ConfigurationCode", parentId, serviceActivityId, currentConfigId);
            String url = String.format("%s/services/exact.entity.REST.svc/%s", baseURL, suburl);
            GenericUrl mUrl = new GenericUrl(url);
            HttpResponse response = executeGet(mUrl);
            // parseListResponse is used because the filter can match many nodes.
            nodesData = (ConfigurationNodesData) parseListResponse(response.getEntity().getContent());
        }
        return nodesData;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchConfigurationParts();
    }

}
