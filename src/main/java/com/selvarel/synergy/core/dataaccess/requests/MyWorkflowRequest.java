/*
 * Fetches the WorkflowList entity, either filtered by request type or sorted in one of three
 * orders. The parsed list reply is returned as RequestListData. Both options are fixed in the
 * constructor, and null is returned when no server URL is configured.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestListData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class MyWorkflowRequest extends BaseRequest
{
    // Member variables
    Integer sortOption;
    Integer requestType;
    
    public MyWorkflowRequest(IBaseParent parent, Integer sortOption, Integer requestType)
    {
        super(RequestListData.class, parent.getContext());

        this.sortOption = sortOption;
        this.requestType = requestType;
    }
    
    public RequestListData fetchWorkflowList() throws IOException
    {
        String synergyURL = this.getSettings().getSynergyURL();
        if(synergyURL.isEmpty())
        {
            return null;
        }

        String url = "/services/exact.entity.REST.svc/WorkflowList";
        // requestType takes precedence. When it is set, sortOption is ignored and no $orderby is
        // sent.
        if (requestType != null)
        {
            url = "/services/exact.entity.REST.svc/WorkflowList" + "/?$filter=RequestType eq " + requestType.toString();
        }
        else if(sortOption != null)
        {
            // 0 sorts by latest modified first, 1 by earliest start and 2 by earliest end. Any
            // other value, or a null option, leaves the plain URL with no filter or sort.
            if(sortOption == 0)
            {
                url = "/services/exact.entity.REST.svc/WorkflowList" + "/?$orderby=ModifiedDate desc";
            }
            else if(sortOption == 1)
            {
                url = "/services/exact.entity.REST.svc/WorkflowList" + "/?$orderby=StartDate asc";
            }
            else if(sortOption == 2)
            {
                url = "/services/exact.entity.REST.svc/WorkflowList" + "/?$orderby=EndDate asc";
            }
        }

        GenericUrl genericUrl = new GenericUrl(synergyURL + url);
        HttpResponse response = executeGet(genericUrl);
        RequestListData data = (RequestListData)this.parseListResponse(response.getEntity().getContent());
        return data;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException
    {
        return fetchWorkflowList();
    }
}
