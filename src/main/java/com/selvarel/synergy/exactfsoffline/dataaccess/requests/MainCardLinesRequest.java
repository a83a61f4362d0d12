/*
 * Loads the resource job detail rows for a job header and line reference pair from
 * SMSResourceJobDetails and parses them into MainCardLinesData. Both GUIDs come from the
 * constructor. Each fetch reads the Synergy URL from settings and sends one GET, or returns null
 * without a request when that URL is empty.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MainCardLinesData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class MainCardLinesRequest extends BaseRequest {

    private final String jobHeaderId;
    private final String lineReference;

    public MainCardLinesRequest(IBaseParent parent, String jobHeaderId, String lineReference) {
        super(MainCardLinesData.class, parent.getContext());

        this.jobHeaderId = jobHeaderId;
        this.lineReference = lineReference;
    }

    public MainCardLinesData fetchMainCardLines() throws IOException {
        String baseURL = getSettings().getSynergyURL();
        MainCardLinesData data = null;
        if (baseURL.isEmpty()) {
            // Do nothing
        } else {
            // Both conditions must hold; rows are ordered by EntryType and, within each type, by
            // Syscreated.
            String suburl = "SMSResourceJobDetails/?$filter=JobHeaderID eq guid'{%s}' and LineReference eq guid'{%s}'" +
                    "&$orderby=EntryType,Syscreated";
            suburl = String.format(suburl, jobHeaderId, lineReference);
            String url = String.format("%s/services/exact.entity.REST.svc/%s", baseURL, suburl);

            GenericUrl mUrl = new GenericUrl(url);

            HttpResponse response = executeGet(mUrl);

            // Parsed as a list because several resource rows can match.
            data = (MainCardLinesData) parseListResponse(response.getEntity().getContent());
        }
        return data;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchMainCardLines();
    }
}
