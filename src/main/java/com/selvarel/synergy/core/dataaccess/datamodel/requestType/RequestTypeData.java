package com.selvarel.synergy.core.dataaccess.datamodel.requestType;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * The type Request type data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestTypeData extends BaseDataModel {
    @Key
    private int balanceUse;

    /**
     * Gets balance use.
     *
     * @return the balance use
     */
    @JsonProperty("BalanceUse")
    public int getBalanceUse () {
        return balanceUse;
    }

    /**
     * Sets balance use.
     *
     * @param balanceUse the balance use
     */
    @JsonProperty("BalanceUse")
    public void setBalanceUse (int balanceUse) {
        this.balanceUse = balanceUse;
    }

}
