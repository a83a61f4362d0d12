/*
 * Holds one browser row: a stored value, the text shown for it and a description, plus a main
 * account string and a deliverables flag. It implements Serializable so a row can go through Java
 * object serialization, and all its fields are Strings or a boolean, which serialize directly.
 */
package com.selvarel.synergy.core.model;

import java.io.Serializable;

public class BrowserRowResult implements Serializable {

    private String displayDescription;
    private String displayValue;
    private String psaProjectMainAccount;
    /**
     * Primitive boolean, so a row whose flag was never set reads false.
     */
    private boolean psaUseDeliverablesWBS;
    private String value;

    public String getDisplayDescription() {
        return displayDescription;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public String getPsaProjectMainAccount() {
        return psaProjectMainAccount;
    }

    public boolean getPsaUseDeliverablesWBS() {
        return psaUseDeliverablesWBS;
    }

    public String getValue() {
        return value;
    }

    public void setDisplayDescription(String displayDescription) {
        this.displayDescription = displayDescription;
    }

    public void setDisplayValue(String displayValue) {
        this.displayValue = displayValue;
    }

    public void setPsaProjectMainAccount(String psaProjectMainAccount) {
        this.psaProjectMainAccount = psaProjectMainAccount;
    }

    public void setPsaUseDeliverablesWBS(boolean psaUseDeliverablesWBS) {
        this.psaUseDeliverablesWBS = psaUseDeliverablesWBS;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
