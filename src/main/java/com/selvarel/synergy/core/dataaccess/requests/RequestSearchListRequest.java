/*
 * Loads one page of RequestSearchList for a request type. The constructor fixes the type, sort
 * order and list type, and the parent supplies the page_size resource. fetchRequestSearchList adds
 * an extra duration filter for time-off lists, appends the inherited nextPageToken as a skiptoken
 * when present, and parses the reply as RequestSearchListData.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestSearchListData;
import com.selvarel.synergy.core.repositories.WorkflowRepository;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class RequestSearchListRequest extends BaseRequest {

    private String requestType;
    private String orderBy;
    private IBaseParent parent;
    /**
     * Only TIME_OFF changes the query; any other value gives the plain type filter.
     */
    private WorkflowRepository.RequestSearchListType listType;

    public RequestSearchListRequest(IBaseParent parent, String requestType, String orderBy, WorkflowRepository.RequestSearchListType listType){
        super(RequestSearchListData.class, parent.getContext());
        this.parent = parent;
        this.requestType = requestType;
        this.orderBy = orderBy;
        this.listType = listType;
    }

    @Override
	public Object loadDataFromNetwork() throws IOException {
		return fetchRequestSearchList();
	}

    public RequestSearchListData fetchRequestSearchList() throws IOException {
        GenericUrl url;
        String serviceUrl = getSettings().getSynergyURL();

        RequestSearchListData requestList = null;

        // An empty service URL returns null without a request.
        if (!serviceUrl.isEmpty()) {
            String timeOffFilter = "";
            // Time-off lists keep only rows whose DurationInDay is below zero.
            if(listType == WorkflowRepository.RequestSearchListType.TIME_OFF){
                timeOffFilter = " and DurationInDay lt 0";
            }
                // With page_size 20, type "3", order "StartDate" and TIME_OFF the path ends
                // "?$top=20&$filter=(RequestType eq 3  and DurationInDay lt
                // 0)&$orderby=StartDate"; requestType is unquoted, so it must be a valid literal.
                String methodUrl =
                        "/services/exact.entity.REST.svc/RequestSearchList/" + "?$top=%d" + "&$filter=(RequestType eq %s " + timeOffFilter + ")"
                                + "&$orderby=%s";

            // The skiptoken placeholder is appended before formatting, so the token fills the
            // fourth %s; without a token the three-argument format is used.
            if (nextPageToken != null && nextPageToken.length() > 0) {
                methodUrl += "&$skiptoken=%s";
                methodUrl =
                        String.format(methodUrl, parent.getResources().getInteger(R.integer.page_size), requestType, orderBy, nextPageToken);
            } else {
                methodUrl = String.format(methodUrl, parent.getResources().getInteger(R.integer.page_size), requestType, orderBy);
            }

            // The service base URL is prefixed only after formatting, so any % in it is never read
            // as a format code.
            methodUrl = serviceUrl + methodUrl;

            url = new GenericUrl(methodUrl);
            HttpResponse response = executeGet(url);

            requestList = (RequestSearchListData) parseListResponse(response.getEntity().getContent());
        }

        return requestList;
    }
}
