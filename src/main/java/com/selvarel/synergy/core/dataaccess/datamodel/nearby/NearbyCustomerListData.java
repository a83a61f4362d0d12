/*
 * A list of nearby customers that satisfies IBaseDataModel without storing anything: the getter
 * always returns null and the setter drops its argument.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.nearby;

import com.selvarel.synergy.core.dataaccess.datamodel.interfaces.IBaseDataModel;

import java.util.ArrayList;

public class NearbyCustomerListData extends ArrayList<NearbyCustomerData>  implements IBaseDataModel {
	
	/** Error message - not utilized at the moment */
	public String getErrorMessage() {
		return null;
	}
	public void setErrorMessage(String error) {
	}
}
