/*
 * Holds a list of RequestSearchListItemData plus the error message field that IBaseDataModel
 * requires; it has the same shape as RequestListData but a different element type.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.request;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

public class RequestSearchListData extends ArrayList<RequestSearchListItemData>
		implements IBaseDataModel {
	private String errorMessage;

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
