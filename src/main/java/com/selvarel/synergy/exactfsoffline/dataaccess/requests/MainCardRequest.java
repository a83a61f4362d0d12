/*
 * Fetches the SMSMainCard record for one job detail ID and parses it into MainCardData. The base
 * URL is read from settings on each call; when it is empty, nothing is sent and null is returned.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MainCardData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class MainCardRequest extends BaseRequest {

    private final String jobDetailId;

    public MainCardRequest(IBaseParent parent, String jobDetailId) {
        super(MainCardData.class, parent.getContext());
        this.jobDetailId = jobDetailId;
    }

    public MainCardData fetchMainCard() throws IOException {
        String baseURL = getSettings().getSynergyURL();
        MainCardData mainCardData = null;
        if (baseURL.isEmpty()) {
            // Do nothing
        } else {
            // The card is found through a $filter on JobDetailID, written as guid'{id}', rather
            // than by entity key.
            String suburl = "SMSMainCard/?$filter=JobDetailID eq guid'{%s}'";
            suburl = String.format(suburl, jobDetailId);
            String url = String.format("%s/services/exact.entity.REST.svc/%s", baseURL, suburl);

            GenericUrl mUrl = new GenericUrl(url);

            HttpResponse response = executeGet(mUrl);

            // The reply is read with parseResponse into a single MainCardData, not with the list
            // parser.
            mainCardData = (MainCardData) parseResponse(response.getEntity().getContent());
        }
        return mainCardData;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchMainCard();
    }
}
