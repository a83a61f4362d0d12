/*
 * Pairs a title code with its description text, both plain strings left null until set and not
 * checked against each other.
 */
package com.selvarel.synergy.core.model.contact;

public class TitleListItem {
    private String titleCode;
    private String description;

    public String getDescription() {
        return description;
    }

    public String getTitleCode() {
        return titleCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitleCode(String titleCode) {
        this.titleCode = titleCode;
    }
}
