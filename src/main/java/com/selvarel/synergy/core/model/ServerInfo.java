/*
 * Carries server details, a major and minor version pair, company and division GUIDs and four
 * feature flags, and lets them cross Android component boundaries as a Parcelable. writeToParcel
 * and the Parcel constructor must list fields in the same order, four strings then four bytes,
 * because a Parcel is read back by position. CREATOR rebuilds instances through that constructor,
 * and getFullVersion joins the two version strings into one number.
 */
package com.selvarel.synergy.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvarel.synergy.core.helpers.Utilities;

public class ServerInfo implements Parcelable {
    /**
     * Static Parcelable creator; createFromParcel and newArray delegate to fromParcel and
     * newArray2, which call the Parcel constructor and allocate an array of the requested size.
     */
    public static final Creator<ServerInfo> CREATOR = new Creator<ServerInfo>() {
        public ServerInfo fromParcel(Parcel parcel) {
            return new ServerInfo(parcel);
        }

        public ServerInfo[] newArray2(int i) {
            return new ServerInfo[i];
        }

        @Override // android.os.Parcelable.Creator
        public ServerInfo createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ServerInfo[] newArray(int i) {
            return newArray2(i);
        }
    };
    private String companyGuid;
    private String divisionGuid;
    private boolean enforcePin;
    private boolean pushEnabled;
    private boolean serviceEngineer;
    private String minorVersion;
    private String serverVersion;
    private boolean offlineEnabled;

    public ServerInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: server version, minor version, company
     * GUID, division GUID, then enforcePin, pushEnabled, serviceEngineer and offlineEnabled; any
     * nonzero byte reads as true.
     */
    public ServerInfo(Parcel parcel) {
        this.serverVersion = parcel.readString();
        this.minorVersion = parcel.readString();

        this.companyGuid = parcel.readString();
        this.divisionGuid = parcel.readString();

        // Flags are stored as one byte each
        this.enforcePin = parcel.readByte() != 0;
        this.pushEnabled = parcel.readByte() != 0;
        this.serviceEngineer = parcel.readByte() != 0;
        this.offlineEnabled = parcel.readByte() != 0;
    }

    /**
     * Zero signals that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCompanyGuid() {
        return companyGuid;
    }

    public String getDivisionGuid() {
        return divisionGuid;
    }

    /**
     * Joins the two strings with a dot and parses the result, so server version "10" and minor
     * version "3" give the text "10.3" passed to Utilities.parseNumber.
     */
    public Double getFullVersion() {
        return Utilities.parseNumber(this.serverVersion + "." + this.minorVersion);
    }

    public String getMinorVersion() {
        return minorVersion;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public boolean isEnforcePin() {
        return this.enforcePin;
    }

    public boolean isOfflineEnabled() {
        return this.offlineEnabled;
    }

    public boolean isPushEnabled() {
        return this.pushEnabled;
    }

    public boolean isServiceEngineer() {
        return this.serviceEngineer;
    }

    public void setCompanyGuid(String companyGuid) {
        this.companyGuid = companyGuid;
    }

    public void setDivisionGuid(String divisionGuid) {
        this.divisionGuid = divisionGuid;
    }

    public void setEnforcePin(boolean enforcePin) {
        this.enforcePin = enforcePin;
    }

    public void setMinorVersion(String minorVersion) {
        this.minorVersion = minorVersion;
    }

    public void setOfflineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public void setServiceEngineer(boolean serviceEngineer) {
        this.serviceEngineer = serviceEngineer;
    }

    /**
     * Booleans go out as bytes 1 or 0; keep this order in step with the Parcel constructor when
     * adding a field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.serverVersion);
        parcel.writeString(this.minorVersion);

        parcel.writeString(this.companyGuid);
        parcel.writeString(this.divisionGuid);

        parcel.writeByte((byte) (this.enforcePin ? 1 : 0));
        parcel.writeByte((byte) (this.pushEnabled ? 1 : 0));
        parcel.writeByte((byte) (this.serviceEngineer ? 1 : 0));
        parcel.writeByte((byte) (this.offlineEnabled ? 1 : 0));
    }
}
