/*
 * Sends a request-flow Action that either creates a new workflow request of a given numeric type
 * or updates an existing one by ID. The constructors pick the mode: those taking a String
 * requestId update, and the one taking an int requestTypeValue creates. saveRequest assembles an
 * InputMessage array of Name/DataType/Value entries, adding only properties that are dirty or
 * whose related property is dirty. It then POSTs the array with the request type string as Name
 * and parses the reply as RequestData. loadDataFromNetwork delegates to saveRequest.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.request.RequestData;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.google.api.client.http.GenericUrl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveRequestRequest extends BaseRequest {
	
	private String requestId;
	/**
	 * Read only when requestId is null or empty; the ID-based constructors leave it at 0.
	 */
	private int requestTypeValue;
	/**
	 * Request type string, which is never null because every constructor maps null to an empty
	 * string. It is sent as the top-level Name and also builds the related-ID property name.
	 */
	private final String name;
	private final String relatedValue;
    /**
     * Never null. When the caller supplies a list, this field holds that same list, which
     * saveRequest may modify.
     */
    private final List<RequestProperty> properties;
	
	public SaveRequestRequest(IBaseParent parent, String requestId, String requestType, String relatedValue, List<RequestProperty> properties) {
		super(RequestData.class, parent.getContext());
		final String requestTypeString = requestType == null ? "" : requestType;
		this.requestId = requestId;
		this.name = requestTypeString;
		this.relatedValue = relatedValue;
        this.properties = properties == null ? new ArrayList<>() : properties;
	}
	
	public SaveRequestRequest(IBaseParent parent, String requestId, String requestType, List<RequestProperty> properties) {
        this(parent, requestId, requestType, "", properties);
	}

	/**
	 * Leaves requestId null, so saveRequest takes the create branch.
	 */
	public SaveRequestRequest(IBaseParent parent, int requestTypeValue, String requestType, List<RequestProperty> properties) {
		super(RequestData.class, parent.getContext());
		final String requestTypeString = requestType == null ? "" : requestType;
        this.requestTypeValue = requestTypeValue;
		this.name = requestTypeString;
		this.relatedValue = "";
        this.properties = properties == null ? new ArrayList<>() : properties;
	}
	
	/**
	 * Serialises one property into the Name/DataType/Value shape that the InputMessage array uses.
	 */
	private JSONObject toJson(RequestProperty property) throws JSONException {
		final JSONObject jsonProperty = new JSONObject();
		jsonProperty.put("Name", property.getName());
		jsonProperty.put("DataType", property.getDataTypeString());
		jsonProperty.put("Value", property.getValueText());
		return jsonProperty;
	}
	
	public RequestData saveRequest() throws IOException {
		RequestData data = null;
		
		String synergyUrl = getSettings().getSynergyURL();

		if (synergyUrl.isEmpty()) {
            return data;
        }
		
		String url = "/services/exact.requestflow.rest.svc/" + "Action";

		JSONObject body = new JSONObject();

		try {
			JSONArray inputProperties = new JSONArray();
			
			// An empty requestId counts as absent, so the create branch runs using
			// requestTypeValue, which is 0 for the ID-based constructors.
			if(!Utilities.isNullOrEmpty(requestId)){
				// if we've got a requestId we're modifying an existing request
				JSONObject requestIdProperty = new JSONObject();
				// This ID entry carries no DataType, unlike the entries built by toJson.
				requestIdProperty.put("Name", "ID");
				requestIdProperty.put("Value", requestId);
				inputProperties.put(requestIdProperty);
				
				if(!Utilities.isNullOrEmpty(relatedValue)) {
					final JSONObject relatedProperty = new JSONObject();
					// The name is the request type plus 'ID'. For example, type Account with
					// relatedValue 7 adds {Name: AccountID, Value: 7}.
					relatedProperty.put("Name", String.format("%sID", name));
					relatedProperty.put("Value", this.relatedValue);
					inputProperties.put(relatedProperty);
				}
				
			} else {
				// if we've got a requestTypeValue we're creating a new request
				final RequestProperty requestTypeProperty = new RequestProperty();
				requestTypeProperty.setName("Type");
				requestTypeProperty.setDataTypeString("Int32");
				requestTypeProperty.setValue(requestTypeValue);
				// The Type entry is inserted at index 0 of the properties list itself, so the loop
				// below sees it first. It stays in that list, which may be the caller's list,
				// after the call.
				properties.add(0, requestTypeProperty);
			} 
			
			for (RequestProperty property : properties) {
				// A property is sent when it is dirty, and a related property is sent together
				// with its owner when either of them is dirty. For example, a clean owner with a
				// dirty related property sends both, a dirty owner with a clean related property
				// also sends both, and two clean ones send neither.
				boolean didPropertyDirectlyChange = property.isDirty();
				if (didPropertyDirectlyChange)
					inputProperties.put(toJson(property));
				final RequestProperty relatedProperty = property.getRelatedProperty();
				if (relatedProperty == null)
					continue;
				if (relatedProperty.isDirty() || didPropertyDirectlyChange) {
                    if (!property.isDirty()) {
                        // the related property changed, so send this one along with it
                        inputProperties.put(toJson(property));
                    }
					inputProperties.put(toJson(relatedProperty));
				}
			}
			
			// InputMessage is the array of entries, and Name is the request type string, which may
			// be empty.
			body.put("InputMessage", inputProperties);
			body.put("Name", name);

		} catch (JSONException e) {
			// A JSONException is only printed, and the body built so far is still posted.
			e.printStackTrace();
		}

        // execute the post request to get the data inside a HttpResponse
        HttpResponse response = executePostWithCredentials(new GenericUrl(synergyUrl + url), body.toString());

        // get the content as a stream
        InputStream contentStream = response.getEntity().getContent();

        data = (RequestData)parseResponse(contentStream);
		return data;
	}

    @Override
	public Object loadDataFromNetwork() throws IOException {
		return saveRequest();
	}
}
