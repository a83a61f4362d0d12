/*
 * Holds an entry's id and entry type as two plain String fields, both null until set.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database;

public class DBBacoApplogEntry {

    private String id;
    private String entryType;

    public String getEntryType() {
        return this.entryType;
    }

    public String getId() {
        return this.id;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public void setId(String id) {
        this.id = id;
    }
}
