/*
 * Holds one nearby customer record as a plain bean that two JSON binders can fill. The Google HTTP
 * client parser fills the @Key fields under the field names, and Jackson fills them through the
 * getters under the capitalised names given in @JsonProperty. Unknown JSON properties are ignored
 * rather than failing the read. Besides the fields below, it inherits whatever BaseDataModel
 * holds.
 */
package com.selvarel.synergy.core.dataaccess.datamodel.nearby;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NearbyCustomerData extends BaseDataModel  {
	@Key private String accountId;
	@Key private String fullName;
	@Key private String customerType;
	/**
	 * Coordinates are kept as text exactly as received; nothing here parses or checks them.
	 */
	@Key private String longitude;
	@Key private String latitude;
	/**
	 * This is a primitive float, so a record without a distance reads as 0 rather than null.
	 */
	@Key private float distance;
	@Key private String city;
	@Key private String address1;
	@Key private String postcode;
	@Key private String country;
	@Key private String addressId;
		
	@JsonProperty("AccountID")
	public String getAccountID() { return this.accountId; }
	
	@JsonProperty("Address1")
	public String getAddress1() { return this.address1; }
	
	@JsonProperty("AddressID")
	public String getAddressID() { return this.addressId; }
	
	@JsonProperty("City")
	public String getCity() { return this.city; }
	
	@JsonProperty("Country")
	public String getCountry() { return this.country; } 
	
	@JsonProperty("CustomerType")
	public String getCustomerType() { return this.customerType; }
	
	@JsonProperty("Distance")
	public float getDistance() { return this.distance; }
	
	@JsonProperty("FullName")
	public String getFullName() { return this.fullName; }     
	
	@JsonProperty("Latitude") 
	public String getLatitude() { return this.latitude; }
	
	@JsonProperty("Longitude")
	public String getLongitude() { return this.longitude; }
	
	@JsonProperty("Postcode")
	public String getPostcode() { return this.postcode; }
	
	public void setAccountID(String accountId) { this.accountId = accountId; }
	public void setAddress1(String address1) { this.address1 = address1; }
	public void setAddressID(String addressId) { this.addressId = addressId; }
	public void setCity(String city) { this.city = city; }
	public void setCountry(String country) { this.country = country; }
	public void setCustomerType(String customerType) { this.customerType = customerType; }
	public void setDistance(float distance) { this.distance = distance; }
	public void setFullName(String fullName) { this.fullName = fullName; }
	public void setLatitude(String latitude)  { this.latitude = latitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public void setPostcode(String postcode) { this.postcode = postcode; }
	
}
