/*
 * Pairs a state code with its name; the no-argument constructor leaves both null until the setters
 * run.
 */
package com.selvarel.synergy.core.model.account;

public class CountryState {

    private String code;
    private String name;

    public CountryState() {
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
