/*
 * Data model for one named setting that holds two values, each a SettingValue wrapping a list of
 * strings. Jackson reads and writes it through the annotated getters, which use capitalised JSON
 * names, and the Google HTTP client's JSON parser fills it through the @Key fields.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.setting;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Unknown JSON properties are skipped on read, and null fields are left out on write, so a setting
 * with only a first value is written without SettingValue2.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SettingData extends BaseDataModel {
    @Key
    private String settingName;

    @Key
    private SettingValue settingValue1;

    @Key
    private SettingValue settingValue2;

    @JsonProperty("SettingName")
    public String getSettingName() {
        return settingName;
    }

    @JsonProperty("SettingValue1")
    public SettingValue getSettingValue1() {
        return settingValue1;
    }

    @JsonProperty("SettingValue2")
    public SettingValue getSettingValue2() {
        return settingValue2;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public void setSettingValue1(SettingValue settingValue1) {

        this.settingValue1 = settingValue1;
    }

    public void setSettingValue2(SettingValue settingValue2) {
        this.settingValue2 = settingValue2;
    }
}
