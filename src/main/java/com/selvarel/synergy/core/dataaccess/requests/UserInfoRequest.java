/*
 * Fetches the current user's UserInfo entity with a GET against the configured Synergy base URL
 * and returns the parsed body as UserInfoData; loadDataFromNetwork delegates to getUserInfo.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.UserInfoData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class UserInfoRequest extends BaseRequest {

    public UserInfoRequest(IBaseParent parent) {
        super(UserInfoData.class, parent.getContext());
    }

    public UserInfoData getUserInfo() throws IOException {
        String url = getSettings().getSynergyURL();

        // With no base URL configured, returns null without sending any request.
        if(url.isEmpty())
            return null;

        url += "/services/exact.entity.REST.svc/UserInfo";
        HttpResponse httpResponse = executeGet(new GenericUrl(url));

        HttpEntity ent = httpResponse.getEntity();

        Object response = parseResponse(ent.getContent());

        // The cast throws ClassCastException if parseResponse yields any other type.
        return (UserInfoData) response;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return getUserInfo();
    }
}
