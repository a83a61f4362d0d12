/*
 * Wraps job lines in a list that also carries an error message, usable wherever an IBaseDataModel
 * is expected.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

/**
 * Custom list of job lines that implements IBaseDataModel
 */
public class JobLinesData extends ArrayList<JobLineData> implements IBaseDataModel {

	/**
	 * Separate from the list elements; stays null until setErrorMessage is called.
	 */
	private String ErrorMessage;
	
	@Override
	public String getErrorMessage() {
		return ErrorMessage;
	}
	
	@Override
	public void setErrorMessage(String errorMessage) {
		this.ErrorMessage = errorMessage;
	}

}
