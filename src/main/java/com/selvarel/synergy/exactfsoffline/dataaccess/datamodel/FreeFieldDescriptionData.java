/*
 * Describes one free field by column name, description text and read-only flag, bound through
 * Jackson annotations to the JSON keys ColumnName, Description and ReadOnly, with unknown keys
 * ignored.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * The type Free field description data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FreeFieldDescriptionData {

    @Key
    private String columnName;

    @Key
    @SuppressWarnings("all")
    private String description;

    /**
     * This is a boxed Boolean, so it is null when the key is absent, and callers of isReadOnly
     * must handle null before unboxing.
     */
    @Key
    private Boolean readOnly;

    @JsonProperty("ColumnName")
    public String getColumnName() {
        return columnName;
    }

    /**
     * Exposes the description field; the Description annotation, not the method name, ties it to
     * the JSON key.
     */
    @JsonProperty("Description")
    public String getTranslation() {
        return description;
    }

    @JsonProperty("ReadOnly")
    public Boolean isReadOnly() {
        return readOnly;
    }

    @JsonProperty("ColumnName")
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    @JsonProperty("ReadOnly")
    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    @JsonProperty("Description")
    public void setTranslation(String description) {
        this.description = description;
    }
}
