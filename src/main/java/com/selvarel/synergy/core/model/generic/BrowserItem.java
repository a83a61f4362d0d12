/*
 * Holds one item's text fields, five boolean flags, a Joda DateTime and a Drawable, and lets
 * Android move it between components as a Parcelable. writeToParcel flattens the object and the
 * Parcel constructor, reached through CREATOR, rebuilds it. A Parcel has no field names, only a
 * sequence of values, so both sides must walk the fields in the same order. Only code,
 * description, id, the two string fields, the date, boolField1 to boolField4, groupBy and
 * condition are written. boolField5 and image come back as false and null after a round trip.
 */
package com.selvarel.synergy.core.model.generic;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

public class BrowserItem implements Parcelable {
	/**
	 * Android's Parcelable machinery looks up CREATOR by name to rebuild items. createFromParcel
	 * and newArray only forward to readItem and newItemArray.
	 */
	public static final Parcelable.Creator<BrowserItem> CREATOR = new Parcelable.Creator<BrowserItem>() {
		public BrowserItem readItem(Parcel source) {
			return new BrowserItem(source);
		}

		public BrowserItem[] newItemArray(int size) {
			return new BrowserItem[size];
		}

		@Override
		public BrowserItem createFromParcel(Parcel source) {
			return readItem(source);
		}

		@Override
		public BrowserItem[] newArray(int size) {
			return newItemArray(size);
		}
	};

	private String code;
	private String description;
	private boolean boolField1;
	private boolean boolField2;
	private boolean boolField3;
	private boolean boolField4;
	private boolean boolField5;
	private String id;
	private DateTime dateField1;
	private String condition;
	private String groupBy;
	private Drawable image;
	private String stringField1;
	private String stringField2j;

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	public boolean getBoolField1() {
		return boolField1;
	}

	public boolean getBoolField2() {
		return boolField2;
	}

	public boolean getBoolField3() {
		return boolField3;
	}

	public boolean getBoolField4() {
		return boolField4;
	}

	public boolean getBoolField5() {
		return boolField5;
	}

	public String getCode() {
		return code;
	}

	public String getCondition() {
		return condition;
	}

	public DateTime getDateField1() {
		return dateField1;
	}

	public String getDescription() {
		return description;
	}

	public String getGroupBy() {
		return groupBy;
	}

	public String getId() {
		return id;
	}

	public Drawable getImage() {
		return image;
	}

	public String getStringField1() {
		return stringField1;
	}

	public String getStringField2j() {
		return stringField2j;
	}

	public void setBoolField1(boolean boolField1) {
		this.boolField1 = boolField1;
	}

	public void setBoolField2(boolean boolField2) {
		this.boolField2 = boolField2;
	}

	public void setBoolField3(boolean boolField3) {
		this.boolField3 = boolField3;
	}

	public void setBoolField4(boolean boolField4) {
		this.boolField4 = boolField4;
	}

	public void setBoolField5(boolean boolField5) {
		this.boolField5 = boolField5;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setDateField1(DateTime dateField1) {
		this.dateField1 = dateField1;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}

	public void setStringField1(String stringField1) {
		this.stringField1 = stringField1;
	}

	public void setStringField2j(String stringField2j) {
		this.stringField2j = stringField2j;
	}

	public BrowserItem() {
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes. Adding, removing or reordering a field on
	 * one side only shifts every later value; for example, groupBy would then be read from
	 * condition's slot.
	 */
	protected BrowserItem(Parcel in) {
		code = in.readString();
		description = in.readString();
		id = in.readString();
		stringField1 = in.readString();
		stringField2j = in.readString();
		// readValue gives null back when null was written, so an unset date survives the trip. The
		// class loader lets it find DateTime's class while reading.
		dateField1 = (DateTime)in.readValue(DateTime.class.getClassLoader());
		// Each flag takes one byte, and any nonzero byte reads as true, which matches the 1 or 0
		// written below.
		boolField1 = (in.readByte()!=0);
		boolField2 = (in.readByte()!=0);
		boolField3 = (in.readByte()!=0);
		boolField4 = (in.readByte()!=0);
		groupBy = in.readString();
		condition = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(description);
		dest.writeString(id);
		dest.writeString(stringField1);
		dest.writeString(stringField2j);
		// writeValue records a type tag before the value, so null is allowed and a DateTime goes
		// through Java serialization.
		dest.writeValue(dateField1);
		dest.writeByte((byte) (boolField1 ? 1 : 0));
		dest.writeByte((byte) (boolField2 ? 1 : 0));
		dest.writeByte((byte) (boolField3 ? 1 : 0));
		dest.writeByte((byte) (boolField4 ? 1 : 0));
		dest.writeString(groupBy);
		dest.writeString(condition);
	}
}
