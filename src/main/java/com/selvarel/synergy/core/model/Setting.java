/*
 * A single name and value pair, both Strings, with a no-argument constructor and plain accessors.
 */
package com.selvarel.synergy.core.model;

public class Setting {

    private String name;
    private String value;

    public Setting() {
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
