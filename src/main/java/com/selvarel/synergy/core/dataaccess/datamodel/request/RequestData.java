/*
 * Top-level model of one request as read from JSON. It gathers the request's properties, header,
 * actions and flow, each parsed into its own nested class. Fields stay null when their key is
 * absent, and NON_NULL leaves them out on write.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.request;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RequestData extends BaseDataModel {

	@Key
	private RequestPropertiesData requestProperties;

	@Key
	private ActionsData actions;

	@Key
	private FlowData flow;

	@Key
	private RequestHeaderData requestHeader;

	@JsonProperty("Actions")
	public ActionsData getActions() {
		return actions;
	}

	@JsonProperty("Flow")
	public FlowData getFlow() {
		return flow;
	}

	@JsonProperty("RequestHeader")
	public RequestHeaderData getRequestHeader() {
		return requestHeader;
	}

	/**
	 * The properties list is bound to the JSON key Request, not RequestProperties, so changing
	 * this annotation would stop it from loading.
	 */
	@JsonProperty("Request")
	public RequestPropertiesData getRequestProperties() {
		return requestProperties;
	}

	@JsonProperty("Actions")
	public void setActions(ActionsData actions) {
		this.actions = actions;
	}

	@JsonProperty("Flow")
	public void setFlow(FlowData flow) {
		this.flow = flow;
	}

	@JsonProperty("RequestHeader")
	public void setRequestHeader(RequestHeaderData requestHeader) {
		this.requestHeader = requestHeader;
	}

	@JsonProperty("Request")
	public void setRequestProperties(RequestPropertiesData requestProperties) {
		this.requestProperties = requestProperties;
	}
}
