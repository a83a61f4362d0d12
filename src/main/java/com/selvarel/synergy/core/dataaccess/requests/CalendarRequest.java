/*
 * Loads the calendar entries in a date range, optionally for one person, as a single list page
 * parsed by parseListResponse. The query sets an optional $top, filters on StartDateRange and
 * EndDateRange as DateTime literals and on PersonID, and selects a fixed field list. load()
 * returns null when no server URL is configured.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.calendar.CalendarListData;
import com.selvarel.synergy.core.helpers.Utilities;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.util.Date;

import org.apache.http.HttpResponse;

public class CalendarRequest extends BaseRequest {

    private int top;
    private Date startDate;
    private Date endDate;
    private String personId;

    public CalendarRequest(IBaseParent parent, Date startDate, Date endDate, String personId, int top) {
        super(CalendarListData.class, parent.getContext());
        this.startDate = startDate;
        this.endDate = endDate;
        this.personId = personId;
        this.top = top;
    }

    public CalendarListData load() throws IOException {
        GenericUrl url;
        HttpResponse response;
        CalendarListData result = null;

        String synergyURL = getSettings().getSynergyURL();
        if (synergyURL.isEmpty()) {
            return null;
        }

        // The start and end are formatted with different flag values passed to
        // Utilities.toIsoDateTime.
        String startDateRange = Utilities.toIsoDateTime(startDate, true);
        String endDateRange = Utilities.toIsoDateTime(endDate, false);

        String query = "";
        // A top of 0 or less leaves out $top, so the number of rows is left to the server.
        if (top > 0) {
            query += String.format("$top=%d&", top);
        }

        // E.g. a top of 20 gives "$top=20&$filter=StartDateRange eq DateTime'<start>' and
        // EndDateRange eq DateTime'<end>'".
        query += String.format("$filter=StartDateRange eq DateTime'%s' and EndDateRange eq DateTime'%s'", startDateRange, endDateRange);

        if (!Utilities.isNullOrEmpty(personId)) {
            // personId is inserted without quotes, so it must already be in the form the filter
            // expects.
            query += String.format(" and PersonID eq %s", personId);
        }

        query += " &" + "$select=ID,RequestTypeColor,StartDate,EndDate,Description,AccountName,HasRightsToSeeTheLink";

        query = String.format("/services/exact.entity.REST.svc/CalendarList/?%s", query);

        url = new GenericUrl(synergyURL + query);
        response = executeGet(url);
        result = (CalendarListData) parseListResponse(response.getEntity().getContent());

        return result;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException {
        return load();
    }
}
