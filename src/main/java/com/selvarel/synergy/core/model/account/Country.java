/*
 * Pairs a country code with its description; both Strings start null and are set only through the
 * setters.
 */
package com.selvarel.synergy.core.model.account;

public class Country {

    private String code;
    private String description;

    public Country() {
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
