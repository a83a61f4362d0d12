package com.selvarel.synergy.core.dataaccess.datamodel.account;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

/**
 * List of country entries data model class.<br/>
 * <b>Note:</b> Class is not thread safe.
 * 
 */
public class CountryListData extends ArrayList<CountryListItemData> implements IBaseDataModel {

	/**
	 * Jackson reads only the array elements into this list, so this stays null unless set in code.
	 */
	private String errorMessage;
	
	@Override
	public String getErrorMessage() {
		return this.errorMessage;
	}
	
	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
