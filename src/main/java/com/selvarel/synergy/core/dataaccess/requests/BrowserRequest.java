/*
 * Fetches one page of browse values for a RequestProperty by posting a Browse query to the
 * request-flow service. The body carries the page size from resources, the values of the
 * property's dependency parents as LeadingFieldsValues, an optional single search term, the
 * property name, the request type and the session ID. The request ID is added only when the
 * server's full version is 253 or higher. parseResponse maps the reply to BrowserData, and load()
 * returns null when no server URL is configured.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.browser.BrowserData;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowserRequest extends BaseRequest {

    private RequestProperty property;
    private Integer requestType;
    private Integer sessionId;
    private String searchText;
    private IBaseParent parent;
    private String requestId;

    public BrowserRequest(IBaseParent parent, Integer requestType, RequestProperty property, Integer sessionID, String requestID) {
        super(BrowserData.class, parent.getContext());
        this.parent = parent;
        this.requestType = requestType;
        this.property = property;
        this.sessionId = sessionID;
        this.requestId = requestID;
    }

    public BrowserRequest(IBaseParent parent, Integer requestType, RequestProperty property, Integer sessionID, String requestID, String searchValue) {
        this(parent, requestType, property, sessionID, requestID);
        searchText = searchValue;
    }

    /**
     * Builds one string per dependency parent, in list order. A Date value becomes year-month-day
     * without zero padding (month 3, day 5 gives "...-3-5"), a null value becomes "" and any other
     * value uses toString. When the app name id is 4 and the browsed property is ItemCode, the
     * fifth entry is sent as "" whatever its value. A null property or one without parents gives
     * an empty array.
     */
    private JSONArray leadingFieldValues(RequestProperty prop) {
        JSONArray jsonArray = new JSONArray();
        if (prop != null && prop.getDependencyParents().size() > 0) {
            for (RequestProperty property : prop.getDependencyParents()) {
                if (property.getDataType() == RequestProperty.DataType.Date) {
                    DateTime dateTime = new DateTime(property.getValue());
                    jsonArray.put(dateTime.getYear() + "-" + dateTime.getMonthOfYear() + "-" + dateTime.getDayOfMonth());
                } else if (ApplicationInfoProvider.getInstance().getAppNameId() == 4) {
                    if (prop.getName().equalsIgnoreCase("ItemCode") && jsonArray.length() == 4) {
                        jsonArray.put("");
                    } else {
                        if (property.getValue() != null) {
                            jsonArray.put(property.getValue().toString());
                        } else {
                            jsonArray.put("");
                        }
                    }
                } else {
                    if (property.getValue() != null) {
                        jsonArray.put(property.getValue().toString());
                    } else {
                        jsonArray.put("");
                    }
                }
            }
        }
        return jsonArray;
    }

    /**
     * A null search text gives an empty array rather than [null].
     */
    private JSONArray searchColumns(String value) {
        JSONArray array = new JSONArray();
        if (value != null) {
            array.put(value);
        }
        return array;
    }

    public BrowserData load() throws IOException {
        GenericUrl url;
        HttpResponse response;
        BrowserData result = null;
        String synergyURL = getSettings().getSynergyURL();
        if (!synergyURL.isEmpty()) {
            JSONObject resultObject = new JSONObject();
            try {
                resultObject.put("BatchSize", parent.getResources().getInteger(R.integer.page_size));
                resultObject.put("LeadingFieldsValues", leadingFieldValues(property));
                resultObject.put("SearchColumns", searchColumns(searchText));
                // property must not be null at this point, because getName is called on it, even
                // though leadingFieldValues accepts null.
                resultObject.put("PropertyName", property.getName());
                resultObject.put("RequestType", requestType);
                resultObject.put("SessionID", sessionId);
                // getServerInfo() must already hold the server info when load() runs, because its
                // version decides whether RequestID is included.
                double full_version = ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion();
                if (full_version >= 253) {
                    resultObject.put("RequestID", requestId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonString = resultObject.toString();

            url = new GenericUrl(synergyURL + "/services/exact.requestflow.rest.svc/Browse");
            response = sendPostBody(url, jsonString);
            result = (BrowserData) parseResponse(response.getEntity().getContent());
        }
        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return load();
    }
}
