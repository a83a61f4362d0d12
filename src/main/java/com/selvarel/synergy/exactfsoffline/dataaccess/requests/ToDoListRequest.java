/*
 * Fetches the full to-do list from SMSToDoList, ordered by StartDate then EndDate, with no filter
 * parameters. loadDataFromNetwork forwards to fetchToDoList.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ToDoListData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class ToDoListRequest extends BaseRequest {

    public ToDoListRequest(IBaseParent parentActivity) {
        super(ToDoListData.class, parentActivity.getContext());
    }

    public ToDoListData fetchToDoList() throws IOException {
        ToDoListData result = null;

        String baseUrl = getSettings().getSynergyURL();
        if (!baseUrl.isEmpty()) {
            String url = baseUrl + "/services/exact.entity.REST.svc/SMSToDoList/?$orderby=StartDate,EndDate";
            HttpResponse httpResponse = executeGet(new GenericUrl(url));
            result = (ToDoListData) parseListResponse(httpResponse.getEntity().getContent());
        }

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchToDoList();
    }
}
