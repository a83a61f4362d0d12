/*
 * Collects the hour items for one Bedrnr value, excluding those with Condition 'E', by fetching
 * pages of 50 and appending each page to a shared HourItemsData. fetchHourItems builds the
 * filtered URL once, then calls createErrorModel repeatedly until a page comes back short, and
 * returns the accumulated collection.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.HourItemsData;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Represents a request to fetch hour items from synergy url;
 * <p/>
 */
public class HourItemsRequest extends BaseRequest {

    private final String bedrnr;
    /**
     * Owned by the request and only appended to, so repeated fetches on one instance keep the
     * earlier results as well.
     */
    private final HourItemsData items;

    public HourItemsRequest(IBaseParent parent, String bedrnr) {
        super(HourItemsData.class, parent.getContext());
        this.bedrnr = bedrnr;
        items = new HourItemsData();
    }

    // Fetches one page and returns true while the page is full, i.e. more pages may follow.
    private boolean createErrorModel(String subUrl) throws IOException {
        String url = subUrl;
        if(nextPageToken != null && !nextPageToken.isEmpty()) {
            // When the inherited nextPageToken is non-empty, the request continues after the
            // previous page.
            url += String.format("&$skiptoken=%s", nextPageToken);
        }
        GenericUrl mUrl = new GenericUrl(url);
        HttpResponse response = executeGet(mUrl);
        HourItemsData data = (HourItemsData) parseListResponse(response.getEntity().getContent());
        items.addAll(data);
        return data.size() == 50;
    }

    public HourItemsData fetchHourItems() throws IOException {
        String baseURL = getSettings().getSynergyURL();
        HourItemsData data = null;
        if (baseURL.isEmpty()) {
            // Do nothing
        } else {
            String suburl = "SMSHourItems/?$top=%d&$filter=Condition ne 'E' and Bedrnr eq '%s'";
            // This 50 must equal the 50 tested after each page. With 120 items the pages hold 50,
            // 50 and 20, and the short third page ends the loop; with exactly 100 items a third,
            // empty page is fetched.
            suburl = String.format(suburl, 50, bedrnr);
            String url = String.format("%s/services/exact.entity.REST.svc/%s", baseURL, suburl);

            while (createErrorModel(url)) {
            }

            data = items;
        }
        return data;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return fetchHourItems();
    }

}
