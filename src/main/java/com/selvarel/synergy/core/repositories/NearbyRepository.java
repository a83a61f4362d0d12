/*
 * Fetches nearby customers, geocodes a customer's address and saves a customer's location through
 * the parent's SpiceManager. Results go to whichever callback interfaces the parent implements.
 * Each public method sets up a request and passes it, with a cache key, to the SpiceManager. A
 * private listener class then turns the reply into NearbyCustomer objects or an error message.
 * Both nearby loads reuse one NearbyCustomersRequest built in the constructor, so each resets its
 * paging token and location before executing.
 */
package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.nearby.NearbyCustomerData;
import com.selvarel.synergy.core.dataaccess.datamodel.nearby.NearbyCustomerListData;
import com.selvarel.synergy.core.dataaccess.requests.NearbyCustomersRequest;
import com.selvarel.synergy.core.dataaccess.requests.PinPointCustomerRequest;
import com.selvarel.synergy.core.dataaccess.requests.UpdateAddressLocationRequest;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.nearby.NearbyCustomer;
import com.selvarel.synergy.core.repositories.interfaces.ICustomerPinPointCallback;
import com.selvarel.synergy.core.repositories.interfaces.INearbyCallback;
import com.selvarel.synergy.core.repositories.interfaces.IUpdateAccountLocationCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NearbyRepository {

	protected IBaseParent parent;
	/**
	 * Each of these three callbacks is set only when the parent implements its interface and stays
	 * null otherwise; the listeners test for null first, so results for an unimplemented callback
	 * are dropped.
	 */
	private INearbyCallback nearbyCallback;
	private ICustomerPinPointCallback pinPointCallback;
	private IUpdateAccountLocationCallback updateAccountLocationCallback;
	private SpiceManager spiceManager;
	/**
	 * Shared by loadNearbyCustomers and loadNearbyCustomersByArea, so whatever one call sets on it
	 * remains until the next call overwrites it.
	 */
	private NearbyCustomersRequest nearbyCustomersRequest;

	public NearbyRepository(IBaseParent parent) {
		if (parent instanceof INearbyCallback) {
			nearbyCallback = (INearbyCallback) parent;
		}

		if (parent instanceof ICustomerPinPointCallback) {
			pinPointCallback = (ICustomerPinPointCallback) parent;
		}

		if (parent instanceof IUpdateAccountLocationCallback) {
			updateAccountLocationCallback = (IUpdateAccountLocationCallback) parent;
		}

		this.parent = parent;
		nearbyCustomersRequest = new NearbyCustomersRequest(this.parent);
		// A null parent gets past the instanceof tests and then throws NullPointerException here.
		spiceManager = this.parent.getSpiceManager();
	}

	/**
	 * False once a pin-point attempt has been marked failed, or when getFullAddress gives an empty
	 * string because the street address is null, "-" or empty.
	 */
	public static boolean isPinPointable(NearbyCustomer customer) {
		return !customer.getPinPointFailed() && !Utilities.isEmpty2(getFullAddress(customer));
	}

	// Joins address, post code, city and country with '+', skipping empty or "-" parts
	public static String getFullAddress(NearbyCustomer customer) {
		// The street address is required: without it the method returns "" at once, even if post
		// code, city or country are present. Example: address "a", post code "-", city "c",
		// country null gives "a+c".
		String address = "";

		if (customer.getAddress() != null && !customer.getAddress().equals("-")
				&& !Utilities.isEmpty2(customer.getAddress())) {
			address = customer.getAddress();
		} else {
			return address;
		}

		if (customer.getPostCode() != null && !customer.getPostCode().equals("-")
				&& !Utilities.isEmpty2(customer.getPostCode())) {
			address = String.format("%s+%s", address, customer.getPostCode());
		}

		if (customer.getCity() != null && !customer.getCity().equals("-")
				&& !Utilities.isEmpty2(customer.getCity())) {
			address = String.format("%s+%s", address, customer.getCity());
		}

		if (customer.getCountry() != null && !customer.getCountry().equals("-")
				&& !Utilities.isEmpty2(customer.getCountry())) {
			address = String.format("%s+%s", address, customer.getCountry());
		}

		return address;
	}

	public void loadNearbyCustomers() {
		// Resetting the token and clearing the location keeps the shared request from reusing a
		// token or area left by an earlier call.
		nearbyCustomersRequest.nextPageToken = "";
		nearbyCustomersRequest.clearLocation();
		// Both nearby loads use the cache key "nearbyCustomers", so the plain search and the area
		// search share one key.
		spiceManager.execute(nearbyCustomersRequest, "nearbyCustomers", -1L,
				new NearByCustomersRequestListener());
	}

	public void pinPointCustomer(NearbyCustomer customer) {
		String address = getFullAddress(customer);
		// An empty address is never sent. Instead the customer is marked failed, which makes
		// isPinPointable false for it from then on, and is handed back through onCustomerLocated.
		// Without a pin-point callback, the customer is left unmarked.
		if (!address.equals("")) {
			PinPointCustomerRequest pinPointRequest = new PinPointCustomerRequest(parent);
			pinPointRequest.setAddress(address);
			pinPointRequest.setNearbyCustomer(customer);
			// The cache key carries the address, so customers with the same full address share a
			// key and different addresses do not; 1000L is the cache expiry in milliseconds.
			spiceManager.execute(pinPointRequest, String.format("pinPointCustomer_%s", address), 1000L,
					new PinPointCustomerListener());
		} else {
			if (pinPointCallback != null) {
				customer.setPinPointFailed(true);
				pinPointCallback.onCustomerLocated(customer);
			}
		}
	}

	public void loadNearbyCustomersByArea(String latitude, String longitude, String radius) {
		nearbyCustomersRequest.nextPageToken = "";
		// setLocation takes longitude before latitude, the reverse of this method's parameter
		// order.
		nearbyCustomersRequest.setLocation(longitude, latitude, radius);
		spiceManager.execute(nearbyCustomersRequest, "nearbyCustomers", -1L,
				new NearByCustomersRequestListener());
	}

	public void updateAddressLocation(NearbyCustomer customer) {
		UpdateAddressLocationRequest updateAddressLocationRequest = new UpdateAddressLocationRequest(parent);
		updateAddressLocationRequest.setCustomer(customer);
		// Every update uses the same fixed key, unlike pin-point requests, whose key carries the
		// address.
		spiceManager.execute(updateAddressLocationRequest, "updateAddressLocation", 1000L,
				new UpdateAddressLocationListener());
	}

	/**
	 * On failure, passes the exception message with a null second argument; on success, forwards
	 * the customer the request returned.
	 */
	private final class PinPointCustomerListener implements RequestListener<NearbyCustomer> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (pinPointCallback != null) {
				pinPointCallback.onCustomerPinPointFailed(spiceException.getMessage(), null);
			}
		}

		@Override
		public void onRequestSuccess(NearbyCustomer customer) {
			onPinPointed(customer);
		}

		public void onPinPointed(NearbyCustomer customer) {

			if (pinPointCallback != null) {
				pinPointCallback.onCustomerLocated(customer);
			}
		}
	}

	private final class UpdateAddressLocationListener implements RequestListener<NearbyCustomer> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			if (updateAccountLocationCallback != null) {
				updateAccountLocationCallback.onAccountLocationError(spiceException.getMessage());
			}
		}

		@Override
		public void onRequestSuccess(NearbyCustomer customer) {
			onAddressLocationUpdated(customer);
		}

		public void onAddressLocationUpdated(NearbyCustomer customer) {
			if (updateAccountLocationCallback != null) {
				updateAccountLocationCallback.onAccountLocationUpdated(customer);
			}

		}
	}

	private final class NearByCustomersRequestListener implements RequestListener<NearbyCustomerListData> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// A request failure reports the translated generic connection message rather than the
			// exception's own message.
			if (nearbyCallback != null) {
				nearbyCallback
						.onNearbyError(Translator.getInstance().translate("36314", "Connection error."));
			}
		}

		@Override
		public void onRequestSuccess(NearbyCustomerListData data) {
			onNearbyCustomersLoaded(data);
		}

		public void onNearbyCustomersLoaded(NearbyCustomerListData data) {

			if (nearbyCallback != null) {
				// A null reply is treated like a failed request, while a non-empty error message
				// from the reply is passed on unchanged.
				if (data == null) {
					nearbyCallback.onNearbyError(
							Translator.getInstance().translate("36314", "Connection error."));
				} else if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
					nearbyCallback.onNearbyError(data.getErrorMessage());
				} else {
					// Nearest customers first
					Collections.sort(data, new Comparator<NearbyCustomerData>() {
						// Orders by ascending distance; Collections.sort is stable, so customers
						// at equal distance keep their received order.
						public int compare(NearbyCustomerData first, NearbyCustomerData second) {
							if (first.getDistance() < second.getDistance()) {
								return -1;
							} else if (first.getDistance() > second.getDistance()) {
								return 1;
							} else {
								return 0;
							}
						}
					});

					ArrayList<NearbyCustomer> items = new ArrayList<NearbyCustomer>();

					for (int i = 0; i < data.size(); i++) {
						NearbyCustomerData item = data.get(i);
						NearbyCustomer customer = new NearbyCustomer();
						customer.setAccountID(item.getAccountID());
						customer.setCity(item.getCity());
						customer.setCustomerType(item.getCustomerType());
						customer.setDistance(item.getDistance());
						customer.setFullName(item.getFullName());
						customer.setLatitude(item.getLatitude());
						customer.setLongitude(item.getLongitude());
						// Index is the 1-based position after sorting, so the nearest customer
						// gets 1 and the fifth nearest gets 5.
						customer.setIndex(i + 1);
						customer.setCountry(item.getCountry());
						customer.setPostCode(item.getPostcode());
						customer.setAddress(item.getAddress1());
						customer.setAddressID(item.getAddressID());
						items.add(customer);
					}

					nearbyCallback.onNearbyReceived(items);
				}

			}
		}
	}
}
