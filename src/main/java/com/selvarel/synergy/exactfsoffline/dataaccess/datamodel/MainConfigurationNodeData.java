/*
 * Describes one configuration node by its ID and code, whether it has a configuration and how many
 * children it has, as a BaseDataModel record read from or written to JSON.
 * MainConfigurationNodesData lists these, and the accessors only read or store their fields.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MainConfigurationNodeData extends BaseDataModel {

    @Key
    private String configurationCode;

    @Key
    private String id;

    @Key
    private boolean hasConfiguration;

    @Key
    private int numberChildren;

    public MainConfigurationNodeData() {
    }

    @JsonProperty("ConfigurationCode")
    public String getConfigurationCode() {
        return configurationCode;
    }

    @JsonProperty("ID")
    public String getId() {
        return id;
    }

    @JsonProperty("HasConfiguration")
    public boolean hasConfiguration() {
        return hasConfiguration;
    }

    @JsonProperty("NumberChildren")
    public int getNumberChildren() {
        return numberChildren;
    }

    @JsonProperty("ConfigurationCode")
    public void setConfigurationCode(String value) {
        this.configurationCode = value;
    }

    @JsonProperty("ID")
    public void setId(String value) {
        this.id = value;
    }

    @JsonProperty("HasConfiguration")
    public void setHasConfiguration(boolean value) {
        this.hasConfiguration = value;
    }

    @JsonProperty("NumberChildren")
    public void setNumberChildren(int value) {
        this.numberChildren = value;
    }
}
