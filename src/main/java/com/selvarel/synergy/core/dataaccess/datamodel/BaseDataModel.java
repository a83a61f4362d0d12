package com.selvarel.synergy.core.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

/**
 * Base class for data model classes.<br/>
 * <b>Note:</b> Class is not thread safe.
 * 
 */
public class BaseDataModel implements IBaseDataModel {

	/**
	 * Stays null until setErrorMessage is called, and holds the failure text for callers of every
	 * subclass.
	 */
	private String errorMessage;
	
	/**
	 * Constructor
	 */
	public BaseDataModel() {}

	@Override
	public String getErrorMessage() {
		return this.errorMessage;
	}
	
	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
