/*
 * Updates an existing opportunity through a MERGE on Opportunity(id), sending only fields that
 * have usable values. saveOpportunity builds the JSON body field by field from the Opportunity,
 * sends it with sendMerge and parses any reply body into a BaseDataModel. Unlike the other
 * requests in this package, the response and its entity are null-checked, so a reply without an
 * entity yields null rather than an exception. loadDataFromNetwork delegates to saveOpportunity.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.opportunity.Opportunity;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.text.SimpleDateFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveOpportunityRequest extends BaseRequest {
	
	private Opportunity opportunity;
	
	public SaveOpportunityRequest(IBaseParent parent, Opportunity opportunity) {
		super(BaseDataModel.class, parent.getContext());
		this.opportunity = opportunity;
	}
	
    public BaseDataModel saveOpportunity() throws IOException {
		BaseDataModel data = null;

		String synergyUrl = getSettings().getSynergyURL();

		if (synergyUrl.isEmpty()) {
            return data;
        }

		// The ID goes into the path as a bare number; for example, id 42 gives Opportunity(42).
		String url = "/services/exact.entity.REST.svc/Opportunity(" + opportunity.getId() + ")";

		JSONObject body = new JSONObject();

		// Dates are sent as year-month-day strings without a time, formatted in the device's
		// default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		try {
			// An ID of zero or less is left out of the body, though it still appears in the path.
			if (opportunity.getId() > 0) {
				body.put("ID", opportunity.getId());
			}
			body.put("Description", opportunity.getDescription());

			if (opportunity.getRemarks() != null) {
				body.put("Remarks", opportunity.getRemarks());
			}

			// Zero is sent as an amount; only negative amounts are omitted.
			if (opportunity.getAmount() >= 0) {
				body.put("PlannedAmountFC", opportunity.getAmount());
			}

			// send an explicit null when there is no end date
			if (opportunity.getEndDate() != null) {
				body.put("PlannedEndDate", df.format(opportunity.getEndDate()));
			} else {
				// JSONObject.NULL keeps the key present with a JSON null value, so the body
				// carries PlannedEndDate: null instead of dropping the field.
				body.put("PlannedEndDate", JSONObject.NULL);
			}
			
			// send an explicit null when there is no follow-up date
			if (opportunity.getFollowUpDate() != null) {
				body.put("FollowUpDate", df.format(opportunity.getFollowUpDate()));
			} else {
				body.put("FollowUpDate", JSONObject.NULL);
			}

			// This and the following optional fields are added only when Utilities.isNullOrEmpty returns false
			// for them.
			if (!Utilities.isNullOrEmpty(opportunity.getStatus())) {
				body.put("DealStatus", opportunity.getStatus());
			}

			if (!Utilities.isNullOrEmpty(opportunity.getLostReason())) {
				body.put("LostReason", opportunity.getLostReason());
			}

			if (!Utilities.isNullOrEmpty(opportunity.getLostReasonDescription())) {
				body.put("LostReasonDescription",
                        opportunity.getLostReasonDescription());
			}

			if (!Utilities.isNullOrEmpty(opportunity.getLostTo())) {
				body.put("LostTo", opportunity.getLostTo());
			}
			if (!Utilities.isNullOrEmpty(opportunity.getLostToName())) {
				body.put("LostToName", opportunity.getLostToName());
			}
		} catch (JSONException e) {
			// On a JSONException the stack trace is printed and the partly built body is still
			// sent.
			e.printStackTrace();
		}

        // execute the merge request to get the data inside a HttpResponse
        HttpResponse response = sendMerge(new GenericUrl(synergyUrl + url), body.toString());

        // A null response, or a response without an entity, leaves data null.
        if (response != null) {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                data = (BaseDataModel) parseResponse(entity.getContent());
            }
        }
		return data;
	}

	@Override
	public Object loadDataFromNetwork() throws IOException {
		return saveOpportunity();
	}
}
