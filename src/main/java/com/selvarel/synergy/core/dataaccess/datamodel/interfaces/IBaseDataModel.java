/*
 * Gives data models a readable and writable error message to carry.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.interfaces;

public interface IBaseDataModel {
	public String getErrorMessage();
	public void setErrorMessage(String error);
}
