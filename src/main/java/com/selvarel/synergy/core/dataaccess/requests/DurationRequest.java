/*
 * Posts the request type, resource ID and start and end moments to GetRequestDuration_Process,
 * then parses the reply as DurationData. Each Date is split into a date string and a time string,
 * formatted in the device's default time zone, so the server receives four strings instead of two
 * timestamps. All inputs are fixed in the constructor, and fetchDuration returns null when no
 * server URL is configured.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.DurationData;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Asks the server for the duration of a request between two moments.
 */
public class DurationRequest extends BaseRequest
{
    // Members
    private String requestType;
    private String resourceId;
    private Date startDate;
    private Date endDate;
    
    // Construction
    public DurationRequest(IBaseParent parent, String requestType, String resourceId, Date startDate, Date endDate)
    {
        super(DurationData.class, parent.getContext());
        this.requestType = requestType;
        this.resourceId = resourceId;
        this.startDate = startDate;
        this.endDate = endDate;
    }
    
    // Functions
    public DurationData fetchDuration() throws IOException
    {
        String synergyURL = this.getSettings().getSynergyURL();
        if (synergyURL.isEmpty())
        {
            return null;
        }

        // SimpleDateFormat is not thread-safe, so new local instances are made on each call
        // instead of shared ones.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");

        String startDateString = dateFormatter.format(this.startDate);
        String endDateString = dateFormatter.format(this.endDate);
        // HH is the 24-hour clock and minutes are the finest unit. Nine in the evening becomes
        // "21:00", and any seconds are dropped.
        String startTimeString = timeFormatter.format(this.startDate);
        String endTimeString = timeFormatter.format(this.endDate);

        // ResourceID is inserted without quotes, so it is sent as a bare value, while every other
        // field is a quoted string.
        String requestBody = String.format("{ 'InputMessage':{ 'RequestType':'%s', 'ResourceID': %s, "        + 
                                           "'StartDate': '%s', 'EndDate': '%s', 'StartTime':'%s','EndTime': '%s' } }",
                                           requestType, resourceId, startDateString, endDateString, startTimeString, endTimeString);

        GenericUrl genericUrl = new GenericUrl(synergyURL + "/services/exact.action.rest.svc/GetRequestDuration_Process");
        HttpResponse response = executePostWithCredentials(genericUrl, requestBody);
        DurationData data = (DurationData)this.parseResponse(response.getEntity().getContent());
        return data;
    }
    
    @Override
    public Object loadDataFromNetwork() throws IOException
    {
        return fetchDuration();
    }
}
