package com.selvarel.synergy.core.dataaccess.datamodel.employee;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalReferenceData extends BaseDataModel {

    @Key
    private String socialMediaType;
    @Key
    private String socialMediaTypeDescription;
    @Key
    private String socialMediaTypeFormat;
    @Key
    private String link;

    /**
     * Gets external reference link.
     *
     * @return external reference link
     */
    @JsonProperty("Link")
    public String get_link() {
        return link;
    }

    /**
     * Gets external reference type.
     *
     * @return external reference type
     */
    @JsonProperty("SocialMediaType")
    public String get_socialMediaType() {
        return socialMediaType;
    }

    /**
     * Gets external reference type description.
     *
     * @return external reference type description
     */
    @JsonProperty("SocialMediaTypeDescription")
    public String get_socialMediaTypeDescription() {
        return socialMediaTypeDescription;
    }

    /**
     * Gets external reference type format.
     *
     * @return external reference type format
     */
    @JsonProperty("SocialMediaTypeFormat")
    public String get_socialMediaTypeFormat() {
        return socialMediaTypeFormat;
    }

    /**
     * Sets external link.
     *
     * @param link
     *         external link
     */
    public void set_link(String link) {
        this.link = link;
    }

    /**
     * Sets external reference type.
     *
     * @param socialMediaType
     *         external reference type
     */
    public void set_socialMediaType(String socialMediaType) {
        this.socialMediaType = socialMediaType;
    }

    /**
     * Sets external reference type description.
     *
     * @param socialMediaTypeDescription
     *         external reference type description
     */
    public void set_socialMediaTypeDescription(String socialMediaTypeDescription) {
        this.socialMediaTypeDescription = socialMediaTypeDescription;
    }

    /**
     * Sets external reference type format.
     *
     * @param socialMediaTypeFormat
     *         external reference type format
     */
    public void set_socialMediaTypeFormat(String socialMediaTypeFormat) {
        this.socialMediaTypeFormat = socialMediaTypeFormat;
    }
}
