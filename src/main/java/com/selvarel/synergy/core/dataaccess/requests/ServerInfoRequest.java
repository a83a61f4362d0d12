/*
 * Queries a server for its info by POSTing an empty InputMessage to GetServerInfo_Process. It uses
 * a URL and login passed in through setCredentials rather than the stored settings.
 * fetchServerInfo turns HTTP 404 and 401 into a ServerInfoData that carries only a translated
 * error message, and parses any other reply normally. setCredentials has to be called before
 * fetchServerInfo or loadDataFromNetwork, since all three fields start null.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.ServerInfoData;
import com.selvarel.synergy.core.helpers.Translator;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class ServerInfoRequest extends BaseRequest {

    private String serverUrl;
    private String userName;
    private String password;

    public ServerInfoRequest(IBaseParent parent) {
        super(ServerInfoData.class, parent.getContext());
    }

    public ServerInfoData fetchServerInfo() throws IOException {
        ServerInfoData data = null;

        String url = serverUrl + "/services/exact.action.rest.svc/GetServerInfo_Process";
        String body = "{'InputMessage':{}}";

        // execute the post request to get the data inside a HttpResponse
        HttpResponse response = executePostWithDataVersion(new GenericUrl(url), body, userName, password);

        // The entity is read only in the last branch; the 404 and 401 branches never touch its
        // content.
        HttpEntity entity = response.getEntity();

        // The status code is checked before parsing, so these two cases return a newly created
        // ServerInfoData that holds only an error message.
        if (response.getStatusLine().getStatusCode() == 404) {
            data = new ServerInfoData();
            // identity is given the full message text, while the 401 branch uses translate with a
            // term ID and a fallback text.
            data.setErrorMessage(Translator.getInstance().identity("We are unable to contact the server, are you connecting to a Synergy Enterprise (252 or higher) environment?\n\rMake sure the address is correct. \n\nIf you are using Synergy Enterprise 251 or lower, or Synergy, please start using the Exact Synergy Classic app, available in the store."));
        } else if (response.getStatusLine().getStatusCode() == 401) {
            data = new ServerInfoData();
            data.setErrorMessage(Translator.getInstance().translate("38299", "Username or password incorrect"));
        } else {
            // Every other status code, including server errors, goes to parseResponse.
            data = (ServerInfoData) parseResponse(entity.getContent());
        }

        return data;
    }

    /**
     * Stores the target server and login used by the next fetch; userName and password are passed
     * to executePostWithDataVersion.
     */
    public void setCredentials(String serverUrl, String userName, String password) {
        this.serverUrl = serverUrl;
        this.userName = userName;
        this.password = password;
    }

    @Override
	public Object loadDataFromNetwork() throws IOException {
		return fetchServerInfo();
	}
}
