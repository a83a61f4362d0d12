/*
 * Requests sign documents for a set of job details by posting to the GetSignDocument_Process
 * action and parsing the reply as a SignDocumentsData list. loadDataFromNetwork forwards to
 * fetchSignDocument, which returns null without a call when no Synergy URL is configured.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import android.text.TextUtils;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SignDocumentsData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;

public class SignDocumentRequest extends BaseRequest {

    private final List<String> jobDetailIds;

    public SignDocumentRequest(IBaseParent parentActivity, List<String> jobDetailIds) {
        super(SignDocumentsData.class, parentActivity.getContext());
        this.jobDetailIds = jobDetailIds;
    }

    public SignDocumentsData fetchSignDocument() throws IOException {
        SignDocumentsData result = null;

        String baseUrl = getSettings().getSynergyURL();
        if (!baseUrl.isEmpty()) {
            String url = baseUrl + "/services/exact.action.REST.svc/GetSignDocument_Process";

            // The %s sits inside a results array declared with a __metadata type of
            // Collection(Edm.Guid), in the OData verbose JSON form the data service reads.
            String param = "{\"InputMessage\":{\"JobDetailIDs\" : {\"__metadata\" : {\"type\" : \"Collection(Edm.Guid)\"}, \"results\" : [%s]}}}";
            // Ids are joined with commas and inserted exactly as given, with no quotes added. Two
            // ids a and b give [a,b], and an empty list gives [].
            String jobDetailIdsJoin = TextUtils.join(",", jobDetailIds);
            param = String.format(param, jobDetailIdsJoin);

            HttpResponse httpResponse = executePostWithDataService(new GenericUrl(url), param);
            result = (SignDocumentsData) parseListResponse(httpResponse.getEntity().getContent());
        }

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchSignDocument();
    }
}
