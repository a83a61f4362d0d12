/*
 * One choice in a selection list. RequestProperty.formatValue matches its value against a
 * property's raw value, ignoring case and spaces, and shows value and description joined by " - ".
 * termId is only stored here.
 */
package com.selvarel.synergy.core.model.workflow;

public class SelectionValue {
    private String description;
    private String termId;
    private String value;

    public SelectionValue() {
    }

    public String getDescription() {
        return this.description;
    }

    public String getTermId() {
        return this.termId;
    }

    public String getValue() {
        return this.value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
