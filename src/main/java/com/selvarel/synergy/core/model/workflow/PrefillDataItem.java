/*
 * Carries one prefill entry (an id, a description and a mode) and can be sent between Android
 * components as a Parcel. writeToParcel flattens the three fields into a string array in a fixed
 * order. CREATOR rebuilds an item by handing the Parcel to the Parcel constructor, which reads the
 * same three slots back.
 */
package com.selvarel.synergy.core.model.workflow;

import android.os.Parcel;
import android.os.Parcelable;

public class PrefillDataItem implements Parcelable {
    private Object prefillId;

    private String prefillDescription;

    private int prefillMode;

    public PrefillDataItem() {
    }

    public PrefillDataItem(Parcel parcel)
    {
        // The array length and slot order must match writeToParcel: id, description, mode. The id
        // comes back as a String whatever type it had before, and the mode is parsed from its
        // decimal text, so "3" becomes 3.
        String[] data = new String[3];

        parcel.readStringArray(data);

        this.setPrefillId(data[0]);
        this.setPrefillDescription(data[1]);
        this.setPrefillMode(Integer.parseInt(data[2]));
    }

    /* Parcelable interface implementation */
    public int describeContents() {
        return 0;
    }

    /* Parcelable interface implementation */
    public void writeToParcel(Parcel dest, int flags) {
        // getPrefillId().toString() is called directly, so the id must be set before writing. The
        // mode is written as text, so 2 is written as "2".
        dest.writeStringArray(new String[] {
                this.getPrefillId().toString(),
                this.getPrefillDescription(),
                String.valueOf(this.getPrefillMode())
        });
    }

    /**
     * Android reads this static field to build single items and arrays of items when unparcelling.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PrefillDataItem createFromParcel(Parcel parcel)
        {
            return new PrefillDataItem(parcel);
        }

        public PrefillDataItem[] newArray(int size) {
            return new PrefillDataItem[size];
        }
    };

    /* End Parcelable interface implementation */

    public String getPrefillDescription() {
        return this.prefillDescription;
    }

    public Object getPrefillId() {
        return this.prefillId;
    }

    public int getPrefillMode() {
        return this.prefillMode;
    }

    public void setPrefillDescription(String prefillDescription) {
        this.prefillDescription = prefillDescription;
    }

    public void setPrefillId(Object prefillId) {
        this.prefillId = prefillId;
    }

    public void setPrefillMode(int prefillMode) {
        this.prefillMode = prefillMode;
    }
}
