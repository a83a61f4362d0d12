/*
 * Requests the sign email addresses for a set of job details by posting their IDs to the
 * GetSignEmailAddresses_Process action and parsing the reply into EmailAddressResultData. The ID
 * list is captured at construction and turned into an OData-style JSON body each time
 * postEmailAddresses runs.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.EmailAddressResultData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;

public class EmailAddressesRequest extends BaseRequest {
    private final List<String> jobDetailIds;

    public EmailAddressesRequest(IBaseParent parent, List<String> jobDetailIds) {
        super(EmailAddressResultData.class, parent.getContext());
        this.jobDetailIds = jobDetailIds;
    }

    public EmailAddressResultData postEmailAddresses() throws IOException {
        String baseURL = getSettings().getSynergyURL();
        EmailAddressResultData emailAddressesResultData = null;
        if (baseURL.isEmpty()) {
            // Do nothing
        } else {
            StringBuilder  jobDetailIdList = new StringBuilder();
            // Builds a comma-separated list of single-quoted IDs with no trailing separator: IDs a
            // and b give 'a', 'b'. An empty list gives an empty string, and the body then carries
            // results :[].
            for (int i = 0; i < jobDetailIds.size(); i++) {
                jobDetailIdList.append(String.format("'%s'", jobDetailIds.get(i)));

                if (i != jobDetailIds.size()-1)
                    jobDetailIdList.append(", ");
            }

            // The body types the IDs as Collection(Edm.Guid) through __metadata and uses
            // single-quoted keys; it is passed as a string to executePostWithDataService.
            String jsonModel = String.format("{'InputMessage':{ 'JobDetailIDs' : { '__metadata' : { 'type' : 'Collection(Edm.Guid)' }, results :[%s]}}" +
                    "}", jobDetailIdList.toString());


            String suburl = "/services/exact.action.REST.svc/GetSignEmailAddresses_Process";
            String url = baseURL + suburl;
            GenericUrl mUrl = new GenericUrl(url);

            HttpResponse response = executePostWithDataService(mUrl, jsonModel);
            emailAddressesResultData = (EmailAddressResultData) parseResponse(response.getEntity().getContent());
        }
        return emailAddressesResultData;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return postEmailAddresses();
    }
}
