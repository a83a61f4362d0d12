/*
 * Plain holder pairing a term id with its translated text; both fields stay null until their
 * setters are called.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.translation;

public class DBTerm {
    private String id;
    private String translation;

    public String getId() {
        return id;
    }
    public String getTranslation() {
        return translation;
    }

    public void setId(String id) {
        this.id = id;
    }
    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
