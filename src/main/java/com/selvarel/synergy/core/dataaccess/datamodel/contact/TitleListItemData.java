package com.selvarel.synergy.core.dataaccess.datamodel.contact;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Use this class to get details about a contact title.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TitleListItemData extends BaseDataModel {

    @Key
    private String description;
    @Key
    private String titleCode;

    /**
     * @return the description
     */
    @JsonProperty("Description")
    public String getDescription() {
        return this.description;
    }

    /**
     * @return the ID of the TitleListItemData.
     */
    @JsonProperty("TitleCode")
    public String getTitleCode() {
        return this.titleCode;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param titleCode the ID to set
     */
    public void setTitleCode(String titleCode) {
        this.titleCode = titleCode;
    }
}
