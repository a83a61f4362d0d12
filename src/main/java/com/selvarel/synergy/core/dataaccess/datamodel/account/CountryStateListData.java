package com.selvarel.synergy.core.dataaccess.datamodel.account;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

/**
 * Country state list data model class.<br/>
 * <b>Note:</b> Class is not thread safe.
 * 
 */
public class CountryStateListData extends ArrayList<CountryStateListItemData> implements IBaseDataModel {

	/**
	 * Not part of the JSON array; it stays null unless code sets it.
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
