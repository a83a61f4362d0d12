/*
 * Holds one account's details: name, type code and description, main contact, main address split
 * into country, state, city, street and zip, phone, mobile, e-mail and web address, social link,
 * status, a blocked flag and separate contact name, phone and e-mail fields. Almost every field
 * has a plain getter and setter with no checks or derived values. As a Parcelable it is written by
 * writeToParcel and rebuilt by CREATOR through the private Parcel constructor, which must read the
 * same thirty strings and one byte in the same order.
 */
package com.selvarel.synergy.core.model.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvarel.synergy.core.model.people.ExternalReference;
import com.selvarel.synergy.core.model.people.PersonLink;

import java.util.ArrayList;

public class Account implements Parcelable {
    /**
     * Gets a value indicating whether the account is blocked.
     *
     * @return A value indicating whether the account is blocked.
     */
    public boolean isBlocked() {
        return blocked;
    }

    /**
     * Raw ArrayList; getExternalReferences and setExternalReferences expose it typed as
     * ArrayList<ExternalReference>, returning and storing the same list object.
     */
    public ArrayList externalReferences;

    /**
     * get_personLinks and set_personLinks pass it through unchanged. Neither this list nor
     * externalReferences is written to the parcel.
     */
    public ArrayList<PersonLink> personLinks;

    /**
     * Fields with a leading underscore are reached through accessors named get_ and set_ plus the
     * rest of the name, except _status and _statusDescription, whose accessors drop the
     * underscore.
     */
    private String _accountName;
    private String _accountTypeCode;
    private String _accountTypeDescription;
    private String _emailAddress;
    private String _id;
    private String _mainAddressCity;
    private String _mainAddressCountry;
    private String _mainAddressCountryCode;
    private String _mainAddressState;
    private String _mainAddressStateCode;
    private String _mainAddressStreet;
    private String _mainAddressZipCode;
    private String _mainContactId;
    private String _mainContactJobDescription;
    private String _mainContactName;
    private String _mainContactTitle;

    /**
     * The social link and its type are separate strings, and nothing here checks that they match.
     */
    private String _mainSocialLink;
    private String _mainSocialType;
    private String _mobilePhoneNumber;
    private String _personId;

    private String _status;
    private String _statusDescription;
    private boolean blocked;
    private String contactEmail;
    private String contactFirstName;
    private String contactLastName;
    private String contactMiddleName;
    private String contactPhoneNumber;
    /**
     * miscellaneous has no getter or setter here; its only uses are the parcel write and read,
     * which carry it between contactPhoneNumber and contactEmail.
     */
    private String miscellaneous;

        /**
         * _phoneNumber and _webAddress are parcelled out of declaration order, between _personId
         * and _mobilePhoneNumber and between _emailAddress and _mainSocialLink.
         */
        private String _phoneNumber;

        private String _webAddress;

    public String get_phoneNumber() {
        return _phoneNumber;
    }

    public void set_phoneNumber(String _phoneNumber) {
        this._phoneNumber = _phoneNumber;
    }

    public String get_mainAddressStreet() {
        return _mainAddressStreet;
    }

    /**
     * Empty constructor for building an account field by field; all references start null and
     * blocked starts false.
     */
    public Account() {

    }

    public void set_mainAddressStreet(String _mainAddressStreet) {
        this._mainAddressStreet = _mainAddressStreet;
    }

    public String get_mainAddressCity() {
        return _mainAddressCity;
    }

    public void set_mainAddressCity(String _mainAddressCity) {
        this._mainAddressCity = _mainAddressCity;
    }

    public String get_webAddress() {
        return _webAddress;
    }

    public void set_webAddress(String _webAddress) {
        this._webAddress = _webAddress;
    }

    public String get_mainContactId() {
        return _mainContactId;
    }

    public void set_mainContactId(String _mainContactId) {
        this._mainContactId = _mainContactId;
    }

    public String get_mainContactTitle() {
        return _mainContactTitle;
    }

    public void set_mainContactTitle(String _mainContactTitle) {
        this._mainContactTitle = _mainContactTitle;
    }

    /**
     * Returns the stored list object itself, so changes made through it show up in this account.
     */
    public ArrayList<ExternalReference> getExternalReferences() {
        return externalReferences;
    }

    /**
     * Stores the given list reference as is; passing null clears the references.
     */
    public void setExternalReferences(ArrayList<ExternalReference> _externalReferences) {
        externalReferences = _externalReferences;
    }

    public String get_accountName() {
        return _accountName;
    }

    public void set_accountName(String _accountName) {
        this._accountName = _accountName;
    }

    public String get_accountTypeDescription() {
        return _accountTypeDescription;
    }

    public void set_accountTypeDescription(String _accountTypeDescription) {
        this._accountTypeDescription = _accountTypeDescription;
    }

    public String get_mobilePhoneNumber() {
        return _mobilePhoneNumber;
    }

    public void set_mobilePhoneNumber(String _mobilePhoneNumber) {
        this._mobilePhoneNumber = _mobilePhoneNumber;
    }

    public String get_emailAddress() {
        return _emailAddress;
    }

    public void set_emailAddress(String _emailAddress) {
        this._emailAddress = _emailAddress;
    }

    public String get_mainAddressZipCode() {
        return _mainAddressZipCode;
    }

    public void set_mainAddressZipCode(String _mainAddressZipCode) {
        this._mainAddressZipCode = _mainAddressZipCode;
    }

    /**
     * Status text and its description are held separately and set independently; nothing here
     * keeps them in step.
     */
    public String getStatusDescription() {
        return _statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        _statusDescription = statusDescription;
    }

    public String get_mainContactJobDescription() {
        return _mainContactJobDescription;
    }

    public void set_mainContactJobDescription(String _mainContactJobDescription) {
        this._mainContactJobDescription = _mainContactJobDescription;
    }

    public String get_accountTypeCode() {
        return _accountTypeCode;
    }

    public void set_accountTypeCode(String _accountTypeCode) {
        this._accountTypeCode = _accountTypeCode;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * The state name and state code, like the country name and country code, are separate fields,
     * so setting one leaves the other unchanged.
     */
    public void set_mainAddressState(String _mainAddressState) {
        this._mainAddressState = _mainAddressState;
    }

    public void set_mainAddressCountry(String _mainAddressCountry) {
        this._mainAddressCountry = _mainAddressCountry;
    }

    public String get_personId() {
        return _personId;
    }

    public void set_personId(String _personId) {
        this._personId = _personId;
    }

    public ArrayList<PersonLink> get_personLinks() {
        return personLinks;
    }

    public void set_personLinks(ArrayList<PersonLink> personLinks) {
        this.personLinks = personLinks;
    }

    public String getStatus() {
        return _status;
    }

    public void setStatus(String status) {
        _status = status;
    }

    public String get_mainContactName() {
        return _mainContactName;
    }

    public void set_mainContactName(String _mainContactName) {
        this._mainContactName = _mainContactName;
    }

    public String get_mainSocialType() {
        return _mainSocialType;
    }

    public void set_mainSocialType(String _mainSocialType) {
        this._mainSocialType = _mainSocialType;
    }

    public String get_mainSocialLink() {
        return _mainSocialLink;
    }

    public void set_mainSocialLink(String _mainSocialLink) {
        this._mainSocialLink = _mainSocialLink;
    }

    public String get_mainAddressCountry() {
        return _mainAddressCountry;
    }

    public String get_mainAddressCountryCode() {
        return _mainAddressCountryCode;
    }

    public void set_mainAddressCountryCode(String mainAddressCountryCode) {
        _mainAddressCountryCode = mainAddressCountryCode;
    }

    public String get_mainAddressState() {
        return _mainAddressState;
    }

    public String get_mainAddressStateCode() {
        return _mainAddressStateCode;
    }

    public void set_mainAddressStateCode(String mainAddressStateCode) {
        _mainAddressStateCode = mainAddressStateCode;
    }

    /**
     * Sets the flag read by isBlocked; it is parcelled as a single byte, 1 for true and 0 for
     * false.
     */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * The contact name, phone and e-mail fields are distinct from the _mainContact fields, and no
     * method here copies one set into the other.
     */
    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactFirstName() {
        return contactFirstName;
    }

    public void setContactFirstName(String contactFirstName) {
        this.contactFirstName = contactFirstName;
    }

    public String getContactLastName() {
        return contactLastName;
    }

    public void setContactLastName(String contactLastName) {
        this.contactLastName = contactLastName;
    }

    public String getContactMiddleName() {
        return contactMiddleName;
    }

    public void setContactMiddleName(String contactMiddleName) {
        this.contactMiddleName = contactMiddleName;
    }

    public String getContactPhoneNumber() {
        return contactPhoneNumber;
    }

    public void setContactPhoneNumber(String contactPhoneNumber) {
        this.contactPhoneNumber = contactPhoneNumber;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 24 strings from _id to _statusDescription, then blocked as one byte, then six strings
     * from contactFirstName to contactEmail. A null String is written as a null marker and reads
     * back as null. Adding, removing or moving a line here needs the same change in the Parcel
     * constructor, or every later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(_accountName);
        dest.writeString(_accountTypeCode);
        dest.writeString(_accountTypeDescription);
        dest.writeString(_mainContactId);
        dest.writeString(_mainContactName);
        dest.writeString(_mainContactJobDescription);
        dest.writeString(_mainContactTitle);
        dest.writeString(_mainAddressCountry);
        dest.writeString(_mainAddressCountryCode);
        dest.writeString(_mainAddressCity);
        dest.writeString(_mainAddressStreet);
        dest.writeString(_mainAddressZipCode);
        dest.writeString(_mainAddressState);
        dest.writeString(_mainAddressStateCode);
        dest.writeString(_personId);
        dest.writeString(_phoneNumber);
        dest.writeString(_mobilePhoneNumber);
        dest.writeString(_emailAddress);
        dest.writeString(_webAddress);
        dest.writeString(_mainSocialLink);
        dest.writeString(_mainSocialType);
        dest.writeString(_status);
        dest.writeString(_statusDescription);
        dest.writeByte((byte)(blocked ? 1 : 0));
        dest.writeString(contactFirstName);
        dest.writeString(contactMiddleName);
        dest.writeString(contactLastName);
        dest.writeString(contactPhoneNumber);
        dest.writeString(miscellaneous);
        dest.writeString(contactEmail);
    }

    /**
     * Private, so CREATOR is the only way to rebuild an account from a parcel; it reads by
     * position in writeToParcel's order.
     */
    private Account(Parcel in) {
        _id = in.readString();
        _accountName = in.readString();
        _accountTypeCode = in.readString();
        _accountTypeDescription = in.readString();
        _mainContactId = in.readString();
        _mainContactName = in.readString();
        _mainContactJobDescription = in.readString();
        _mainContactTitle = in.readString();
        _mainAddressCountry = in.readString();
        _mainAddressCountryCode = in.readString();
        _mainAddressCity = in.readString();
        _mainAddressStreet = in.readString();
        _mainAddressZipCode = in.readString();
        _mainAddressState = in.readString();
        _mainAddressStateCode = in.readString();
        _personId = in.readString();
        _phoneNumber = in.readString();
        _mobilePhoneNumber = in.readString();
        _emailAddress = in.readString();
        _webAddress = in.readString();
        _mainSocialLink = in.readString();
        _mainSocialType = in.readString();
        _status = in.readString();
        _statusDescription = in.readString();
        // A parcel written with blocked true holds byte 1 here, so blocked comes back true, and
        // any other nonzero byte would also read as true; the six contact strings follow.
        blocked = in.readByte() != 0;
        contactFirstName = in.readString();
        contactMiddleName = in.readString();
        contactLastName = in.readString();
        contactPhoneNumber = in.readString();
        miscellaneous = in.readString();
        contactEmail = in.readString();
    }

    /**
     * Static creator that Android looks up by the name CREATOR; createFromParcel calls the private
     * constructor and newArray returns an array of nulls of the given size.
     */
    public static final Parcelable.Creator<Account> CREATOR = new Parcelable.Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

}
