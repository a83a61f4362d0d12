/*
 * Lists TranslationData items and, as an ArrayList, is filled by Jackson from a JSON array; the
 * error text is kept beside the items and set through setErrorMessage.
 */
package com.selvarel.synergy.core.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

/**
 * Translation list data model class.
 * 
 */
public class TranslationListData extends ArrayList<TranslationData> implements IBaseDataModel {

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
