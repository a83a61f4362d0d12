/*
 * Fetches one page of document overview rows for a job header, newest modification first, with the
 * page size read from the app's integer resources. A first call loads the top page. After
 * setIsNext(true), a later call adds the inherited nextPageToken as $skiptoken, so the same
 * request object can load the following page.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.document.DocumentListData;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.R;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

public class FSDocumentListRequest extends BaseRequest {

    private String jobHeaderId;
    private IBaseParent parent;
    private boolean isNext;

    public FSDocumentListRequest(IBaseParent parent, String jobHeaderId, boolean isNext) {
        super(DocumentListData.class, parent.getContext());
        this.parent = parent;
        this.jobHeaderId = jobHeaderId;
        this.isNext = isNext;
    }

    public DocumentListData fetchDocumentList() throws IOException {
        String baseURL = getSettings().getSynergyURL();
        DocumentListData documentListData = null;
        if (baseURL.isEmpty()) {
            // Do nothing
        } else {
            String subUrl = "/services/exact.entity.REST.svc/SMSDocumentOverview/?$filter=JobHeaderID eq guid'{%s}'" +
                    "&$top=%d&$orderby=ModifiedDate desc";
            int pageSize = parent.getResources().getInteger(R.integer.page_size);
            subUrl = String.format(subUrl, jobHeaderId, pageSize);

            // The skip token is added only when a next page is asked for and the token is
            // non-empty; otherwise the first page is fetched again. For example, page size 20 and
            // token T give ...$top=20&$orderby=ModifiedDate desc&$skiptoken=T.
            if (isNext && nextPageToken != null && !nextPageToken.isEmpty()) {
                subUrl += "&$skiptoken=" + nextPageToken;
            }

            String url = baseURL + subUrl;

            GenericUrl mUrl = new GenericUrl(url);

            HttpResponse response = executeGet(mUrl);

            documentListData = (DocumentListData) parseListResponse(response.getEntity().getContent());
        }
        return documentListData;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchDocumentList();
    }

    /**
     * Chooses, for the next fetch, between reloading the first page (false) and continuing from
     * the skip token (true).
     */
    public void setIsNext(boolean next) {
        isNext = next;
    }
}
