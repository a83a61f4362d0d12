/*
 * Builds paged queries on OpportunityList. The filter and sort are set beforehand by
 * filterByOwner, filterByFollowUpDate or filterByAccount, and fetchOpportunityList inserts those
 * strings as they stand. One of those methods must run before fetching, or filter and sortOrder
 * are formatted as "null". setUserSortOrder only affects filterByFollowUpDate, and only when it is
 * called before it.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.R;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.opportunity.OpportunityListData;
import com.selvarel.synergy.core.helpers.Utilities;
import com.google.api.client.http.GenericUrl;

import org.apache.http.HttpResponse;

import java.io.IOException;

public class OpportunityListRequest extends BaseRequest
{
    // Members
    private IBaseParent parent;
    private String filter;
    private String sortOrder;
    private int     sortMode;
    
    // Construction
    public OpportunityListRequest(IBaseParent parent)
    {
        super(OpportunityListData.class, parent.getContext());

        this.parent = parent;
    }
    
    // Functions
	private String createErrorModel(String condition)
	{
		// "LOST" excludes both the U and W statuses, and any other code becomes an exact match.
		// For example, "W" gives "DealStatus eq 'W'".
		String errorModel = "LOST".equals(condition) ? "DealStatus ne 'U' and DealStatus ne 'W'" : String.format("DealStatus eq '%s'", condition);
		return errorModel;
	}


    /**
     * sortMode 0, the field default, uses FollowUpDate, and any other value uses PlannedEndDate.
     * The same field serves both the date condition and the sort.
     */
    private String sortField() { return this.sortMode == 0 ? "FollowUpDate" : "PlannedEndDate"; }
    
    public OpportunityListData fetchOpportunityList() throws IOException
    {
        String synergyURL = this.getSettings().getSynergyURL();
        if (synergyURL.isEmpty())
        {
            return null;
        }

        // The integer resource page_size sets $top. The inherited nextPageToken is appended as
        // $skiptoken only when it is non-empty.
        int top = parent.getResources().getInteger(R.integer.page_size);
        String url;

        if (this.nextPageToken != null && !this.nextPageToken.isEmpty())
        {
            url = String.format("/services/exact.entity.REST.svc/OpportunityList/?$top=%d &$filter=%s &$orderby=%s&$skiptoken=%s", 
                                top, this.filter, this.sortOrder, this.nextPageToken);
        }
        else
        {
            url = String.format("/services/exact.entity.REST.svc/OpportunityList/?$top=%d &$filter=%s &$orderby=%s", top, this.filter, this.sortOrder);
        }

        GenericUrl genericUrl = new GenericUrl(synergyURL + url);
        HttpResponse response = executeGet(genericUrl);
        OpportunityListData data = (OpportunityListData)this.parseListResponse(response.getEntity().getContent());
        return data;
    }
    
    public void filterByOwner(String resourceId, String errorModel)
    {
    	// For example, errorModel "U" and resourceId "12" give "DealStatus eq 'U' and OwnerID eq
    	// 12". The sort then lists lost deals, then won deals, then the earliest planned end.
    	filter =  String.format("%s and OwnerID eq %s", createErrorModel(errorModel),resourceId);
    	sortOrder = "DealLostDate desc, DealWonDate desc, PlannedEndDate asc";
    }
    
    public void filterByFollowUpDate(boolean past)
    {
    	// The owner comes from the stored resource ID in the settings, not from an argument.
    	String resourceId =  this.getSettings().getResId();
        // The cut-off is Utilities.startOfMonth applied to Utilities.getPreviousMonth, formatted
        // by toIsoDateTime for the DateTime literal.
        String today = Utilities.toIsoDateTime(Utilities.startOfMonth(Utilities.getPreviousMonth()), true);
        // past selects dates before the cut-off, newest first. Otherwise it selects dates after
        // the cut-off, oldest first. Both cases keep only DealStatus 'U'.
        if (past)
        {
            filter =  String.format("OwnerID eq %s and %s lt DateTime'%s' and DealStatus eq 'U'", resourceId, sortField(), today);
            sortOrder =  String.format("%s desc", sortField());
        }
        else
        {
            filter =  String.format("OwnerID eq %s and %s gt DateTime'%s' and DealStatus eq 'U'", resourceId, sortField(), today);
            sortOrder =  String.format("%s asc", sortField());
        }
    }

	public void filterByAccount(String accountId, String errorModel) 
	{
		// The account ID is wrapped in a guid'...' literal and joined to the status condition from
		// createErrorModel. It uses the same three-part sort as filterByOwner.
		filter = String.format("%s and AccountID eq guid'%s'", createErrorModel(errorModel), accountId);
        sortOrder = "DealLostDate desc, DealWonDate desc, PlannedEndDate asc";
	}

    public void setUserSortOrder(int sortMode)
    {
        this.sortMode = sortMode;
    }

    @Override
    public Object loadDataFromNetwork() throws IOException
    {
        return fetchOpportunityList();
    }
}
