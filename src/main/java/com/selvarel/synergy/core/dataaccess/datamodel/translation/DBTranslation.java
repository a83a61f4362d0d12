/*
 * Holds the terms of one language together with the time they last changed, stored as a Joda
 * DateTime.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.translation;

import java.util.Map;

import org.joda.time.DateTime;

public class DBTranslation {
    private String language;
    private DateTime lastChangeDate;
    private Map<String, String> terms;

    public String getLanguage() {
        return language;
    }

    public DateTime getLastChangeDate() {
        return lastChangeDate;
    }
    public Map<String, String> getTerms() {
        return terms;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
    public void setLastChangeDate(DateTime lastChangeDate) {
        this.lastChangeDate = lastChangeDate;
    }
    /**
     * The map is kept by reference and returned as is by getTerms, so changes made through either
     * side show in this object.
     */
    public void setTerms(Map<String, String> terms) {
        this.terms = terms;
    }
}
