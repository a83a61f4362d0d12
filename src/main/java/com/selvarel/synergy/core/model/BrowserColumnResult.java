/*
 * Plain holder for one browser column's metadata: base name, data type, display name, selection
 * values and three flags, each read and written through a matching getter and setter with no
 * checks.
 */
package com.selvarel.synergy.core.model;

public class BrowserColumnResult {
    private String baseName;

    private String dataType;

    /**
     * The three flags are Boolean wrappers, so a flag that was never set reads as null rather than
     * false, and unboxing it in a condition needs it set first.
     */
    private Boolean isQuickSearch;

    private Boolean isSearchable;

    private Boolean isVisible;

    private String name;

    private String selectionValues;


    public String getBaseName() {
        return baseName;
    }

    public String getDataType() {
        return dataType;
    }

    public Boolean getIsQuickSearch() {
        return isQuickSearch;
    }

    public Boolean getIsSearchable() {
        return isSearchable;
    }

    public Boolean getIsVisible() {
        return isVisible;
    }

    public String getName() {
        return name;
    }

    public String getSelectionValues() {
        return selectionValues;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setIsQuickSearch(Boolean isQuickSearch) {
        this.isQuickSearch = isQuickSearch;
    }

    public void setIsSearchable(Boolean isSearchable) {
        this.isSearchable = isSearchable;
    }

    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelectionValues(String selectionValues) {
        this.selectionValues = selectionValues;
    }
}
