/*
 * Holds one action's caption and name for JSON. Jackson reads and writes them under Caption and
 * Name, skips unknown keys and omits nulls, while the @Key fields map under their lower-case field
 * names instead.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActionData {

	@Key
	private String caption;

	@Key
	private String name;

	@JsonProperty("Caption")
	public String getCaption() {
		return caption;
	}

	@JsonProperty("Name")
	public String getName() {
		return name;
	}

	@JsonProperty("Caption")
	public void setCaption(String caption) {
		this.caption = caption;
	}

	@JsonProperty("Name")
	public void setName(String name) {
		this.name = name;
	}
}
