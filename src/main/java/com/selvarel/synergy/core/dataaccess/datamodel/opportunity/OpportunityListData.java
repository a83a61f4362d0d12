/*
 * A list of opportunity summaries that also stores an error message set by its caller.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.opportunity;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

public class OpportunityListData extends ArrayList<OpportunityListItemData>  implements IBaseDataModel {
	/**
	 * Jackson writes a list subclass as a bare JSON array, so this message is not in that output.
	 */
	private String errorMessage;

	public String getErrorMessage() {
		return this.errorMessage;
	}
	
	public void setErrorMessage(String error) {
		this.errorMessage = error;
	}
}
