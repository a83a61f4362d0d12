/*
 * Queries AccountLocation for accounts near a point and returns the paged reply as
 * NearbyCustomerListData. setLocation or clearLocation must run before fetchNearbyCustomers, which
 * calls isEmpty on all three location fields. The location filter is sent only when longitude,
 * latitude and radius are all non-empty, so clearLocation turns it off. The inherited
 * nextPageToken continues an earlier page.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.nearby.NearbyCustomerListData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class NearbyCustomersRequest extends BaseRequest
{
    private String latitude;
    private String longitude;
    private String radius;

    public NearbyCustomersRequest(IBaseParent parent)
    {
        super(NearbyCustomerListData.class, parent.getContext());
    }

    public void clearLocation()
    {
        latitude = "";
        longitude = "";
        radius = "";
    }

    /**
     * The parameter order is longitude before latitude, the reverse of the field order.
     */
    public void setLocation(String longitude, String latitude, String radius)
    {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public NearbyCustomerListData fetchNearbyCustomers() throws IOException
    {
        String synergyURL = this.getSettings().getSynergyURL();
        if(synergyURL.isEmpty())
        {
            return null;
        }

        // Unlike the other requests, the full URL including the server is built here, so
        // GenericUrl takes url alone.
        String url = String.format("%s/services/exact.entity.REST.svc/AccountLocation", synergyURL);

        // For example, longitude "4.9", latitude "52.3" and radius "5" give "/?$filter=Lng eq 4.9
        // and Lat eq 52.3 and Radius eq 5".
        if(!longitude.isEmpty() && !latitude.isEmpty() && !radius.isEmpty())
        {
            url = String.format("%s/?$filter=Lng eq %s and Lat eq %s and Radius eq %s", url, longitude, latitude, radius);
        }

        if (this.nextPageToken != null && !this.nextPageToken.isEmpty())
        {
            // The separator depends on whether a query string already exists: "?" after the bare
            // entity path, "&" after the location filter.
            url = String.format("%s%s$skiptoken=%s", url, url.contains("?") ? "&" : "?", this.nextPageToken);
        }

        GenericUrl genericUrl = new GenericUrl(url);
        HttpResponse response = executeGet(genericUrl);
        NearbyCustomerListData data = (NearbyCustomerListData)this.parseListResponse(response.getEntity().getContent());
        return data;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException
    {
        return fetchNearbyCustomers();
    }
}
