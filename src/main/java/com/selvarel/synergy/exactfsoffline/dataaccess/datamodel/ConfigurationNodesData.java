/*
 * A list of configuration nodes that also carries an error message, so a whole JSON array fits
 * IBaseDataModel; the message stays null until set.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

public class ConfigurationNodesData extends ArrayList<ConfigurationNodeData> implements IBaseDataModel {

	private String errorMessage = null;

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void setErrorMessage(String value) {
		this.errorMessage = value;
	}
}
