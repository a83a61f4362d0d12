package com.selvarel.synergy.core.dataaccess.datamodel.account;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

/**
 * Account list data model class.<br/>
 * <b>Note:</b> Class is not thread safe.
 * 
 */
public class AccountListData extends ArrayList<AccountListItemData> implements IBaseDataModel {

	/**
	 * Jackson deserializes only the array elements into this list, so this stays null until code
	 * sets it.
	 */
	private String errorMessage;

	/**
	 * Constructor
	 */
	public AccountListData() {
		super();
	}

	@Override
	public String getErrorMessage() {
		return this.errorMessage;
	}
	
	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
