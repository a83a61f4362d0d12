/*
 * Declares a request with NearbyCustomer as its result type; its network load returns null without
 * any server call, and two setters store an address and a NearbyCustomer.
 */
package com.selvarel.synergy.core.dataaccess.requests;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.model.nearby.NearbyCustomer;

public class PinPointCustomerRequest extends BaseRequest {

	private IBaseParent parent;
	private String address;
	private NearbyCustomer nearbyCustomer;

	public PinPointCustomerRequest(IBaseParent parent) {

		super(NearbyCustomer.class, parent.getContext());
		this.parent = parent;
	}

	@Override
	public Object loadDataFromNetwork() {

		return fetchNearbyCustomer();
	}

	/**
	 * Returns null in every case, so callers of loadDataFromNetwork receive no customer.
	 */
	public NearbyCustomer fetchNearbyCustomer() {

		return null;
	}

	public void setAddress(String address) {

		this.address = address;
	}

	public void setNearbyCustomer(NearbyCustomer nearbyCustomer) {

		this.nearbyCustomer = nearbyCustomer;
	}
}
