/*
 * A mutable record for one customer: account and address text, a float distance, coordinates kept
 * as strings, a list index and three state flags. All access goes through plain getters and
 * setters, with no checks or derived values.
 */
package com.selvarel.synergy.core.model.nearby;

public class NearbyCustomer {
	
	/**
	 * busyPinPointing and pinPointFailed are independent. Setting one never clears the other, so
	 * callers must keep them consistent.
	 */
	private boolean busyPinPointing;
	private String accountID;
	private String fullName;
	private String customerType;
	private float distance;
	private String address;
	private String addressID;
	private String postCode;
	private String city;
	private String country;
	/**
	 * Coordinates are stored as text and nothing here parses or range-checks them. Callers that
	 * need numbers must parse them and deal with bad input.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Defaults to 0 until set, which looks the same as a real first position.
	 */
	private int index;
	private boolean selected;
	private boolean pinPointFailed;
	
	public String getAccountID() {
		return accountID;
	}
	
	public String getAddress() {
		return address;
	}
	
	public String getAddressID() {
		return addressID;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getCountry() {
		return country;
	}
	
	public String getCustomerType() {
		return customerType;
	}
	
	public float getDistance() {
		return distance;
	}

	public String getFullName() {
		return fullName;
	}
	
	public int getIndex() {
		return index;
	}
	
	public String getLatitude() {
		return latitude;
	}
	
	public String getLongitude() {
		return longitude;
	}
	
	public boolean getPinPointFailed() {
		return pinPointFailed;
	}
	
	public String getPostCode() {
		return postCode;
	}
	
	public boolean getSelected() {
		return selected;
	}
	
	/**
	 * Uses the is prefix while the other boolean getters use get, so bean-style tools name this
	 * property differently.
	 */
	public boolean isBusyPinPointing() {
		return busyPinPointing;
	}
	
	public void setAccountID(String accountID) {
		this.accountID = accountID;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public void setAddressID(String addressID) {
		this.addressID = addressID;
	}

	public void setBusyPinPointing(boolean busyPinPointing) {
		this.busyPinPointing = busyPinPointing;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}
	
	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public void setPinPointFailed(boolean pinPointFailed) {
		this.pinPointFailed = pinPointFailed;
	}
	
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
