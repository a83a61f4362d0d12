package com.selvarel.synergy.core.dataaccess.datamodel.browser;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Use this class for details about a column in the browser.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BrowserColumnResultData {

    @Key
    private String baseName;
    @Key
    private String dataType;
    /**
     * Boolean wrappers keep a missing flag as null rather than false, and NON_NULL leaves it out
     * on output. Unboxing a null flag in a condition throws NullPointerException, so check it
     * first.
     */
    @Key
    private Boolean isQuickSearch;
    @Key
    private Boolean isSearchable;
    @Key
    private Boolean isVisible;
    @Key
    private String name;
    /**
     * The selection values stay as one raw string; this class does no splitting or parsing.
     */
    @Key
    private String selectionValues;

    /**
     * @return the baseName
     */
    @JsonProperty("BaseName")
    public String getBaseName() {
        return this.baseName;
    }

    /**
     * @return the dataType
     */
    @JsonProperty("DataType")
    public String getDataType() {
        return this.dataType;
    }

    /**
     * @return the isQuickSearch
     */
    @JsonProperty("IsQuickSearch")
    public Boolean getIsQuickSearch() {
        return this.isQuickSearch;
    }

    /**
     * @return the isSearchable
     */
    @JsonProperty("IsSearchable")
    public Boolean getIsSearchable() {
        return this.isSearchable;
    }

    /**
     * @return the isVisible
     */
    @JsonProperty("IsVisible")
    public Boolean getIsVisible() {
        return this.isVisible;
    }

    /**
     * @return the name
     */
    @JsonProperty("Name")
    public String getName() {
        return this.name;
    }

    /**
     * @return the selectionValues
     */
    @JsonProperty("SelectionValues")
    public String getSelectionValues() {
        return this.selectionValues;
    }

    /**
     * @param baseName the baseName to set
     */
    @JsonProperty("BaseName")
    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    /**
     * @param dataType the dataType to set
     */
    @JsonProperty("DataType")
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * @param isQuickSearch the isQuickSearch to set
     */
    @JsonProperty("IsQuickSearch")
    public void setIsQuickSearch(Boolean isQuickSearch) {
        this.isQuickSearch = isQuickSearch;
    }

    /**
     * @param isSearchable the isSearchable to set
     */
    @JsonProperty("IsSearchable")
    public void setIsSearchable(Boolean isSearchable) {
        this.isSearchable = isSearchable;
    }

    /**
     * @param isVisible the isVisible to set
     */
    @JsonProperty("IsVisible")
    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }

    /**
     * @param name the name to set
     */
    @JsonProperty("Name")
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param selectionValues the selectionValues to set
     */
    @JsonProperty("SelectionValues")
    public void setSelectionValues(String selectionValues) {
        this.selectionValues = selectionValues;
    }
}
