/*
 * A list of lost-opportunity rows with an error message stored alongside; it behaves like the
 * open-opportunity list, with @Override marking the interface methods.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.opportunity;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

public class OpportunityLostListData extends ArrayList<OpportunityLostListItemData>  implements IBaseDataModel {
	private String errorMessage;

	@Override
	public String getErrorMessage() {
		return this.errorMessage;
	}

	@Override
	public void setErrorMessage(String error) {
		this.errorMessage = error;
	}
}
