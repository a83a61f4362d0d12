/*
 * Holds one person's contact and reporting details and carries them between Android components as
 * a Parcelable. writeToParcel flattens all ten fields into a single string array, with the
 * subordinate count as text. The Parcel constructor, reached through CREATOR, reads that array
 * back by position. Both methods share one fixed field order, so adding or moving a field means
 * changing them together. Getters and setters only read and assign, so any field may be null.
 */
package com.selvarel.synergy.core.model.people;

import android.os.Parcel;
import android.os.Parcelable;

public class Person implements Parcelable
{
    private String emailAddress;
    private String fullName;
    private String id;
    private String jobTitleDescription;
    private String language;
    private String managerFullName;
    private String managerId;
    private String mobilePhoneNumber;
    private String phoneNumber;
    /**
     * Boxed so that an unknown count stays null rather than becoming 0; it crosses the parcel as
     * text.
     */
    private Integer subordinateCount;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public Person() { }

    /**
     * Rebuilds a Person from the array that writeToParcel wrote, and each index must match that
     * method's order. The count is parsed back from text, so 3 travels as "3" and returns as 3.
     */
    public Person(Parcel in)
    {
        // The length must equal the ten strings that writeToParcel writes, because readStringArray
        // fills this array in place.
        String[] values = new String[10];
        in.readStringArray(values);

        setId(values[0]);
        setFullName(values[1]);
        setJobTitleDescription(values[2]);
        setEmailAddress(values[3]);
        setPhoneNumber(values[4]);
        setMobilePhoneNumber(values[5]);
        setManagerId(values[6]);
        setManagerFullName(values[7]);
        setLanguage(values[8]);
        // A missing count is written as "null" by writeToParcel
        setSubordinateCount(values[9] == null || values[9].equals("null") ? null : Integer.parseInt(values[9]));
    }

    @Override
    public int describeContents()
    {
        // None of the flattened values is a file descriptor.
        return 0;
    }

    public String getEmailAddress()
    {
        return emailAddress;
    }

    public String getFullName()
    {
        return fullName;
    }

    public String getId()
    {
        return id;
    }

    public String getJobTitleDescription()
    {
        return jobTitleDescription;
    }

    public String getLanguage()
    {
        return language;
    }

    public String getManagerFullName()
    {
        return managerFullName;
    }

    public String getManagerId()
    {
        return managerId;
    }

    public String getMobilePhoneNumber()
    {
        return mobilePhoneNumber;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public Integer getSubordinateCount()
    {
        return subordinateCount;
    }

    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }

    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setJobTitleDescription(String jobTitleDescription)
    {
        this.jobTitleDescription = jobTitleDescription;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setManagerFullName(String managerFullName)
    {
        this.managerFullName = managerFullName;
    }

    public void setManagerId(String managerId)
    {
        this.managerId = managerId;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber)
    {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public void setSubordinateCount(Integer subordinateCount)
    {
        this.subordinateCount = subordinateCount;
    }

    /**
     * String.valueOf turns a null count into "null" and 7 into "7", which the Parcel constructor
     * reverses. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel _Dest, int _flags)
    {
        // Pass all values to the parcel as one string array
        _Dest.writeStringArray(new String[] {this.getId(),
                this.getFullName(),
                this.getJobTitleDescription(),
                this.getEmailAddress(),
                this.getPhoneNumber(),
                this.getMobilePhoneNumber(),
                this.getManagerId(),
                this.getManagerFullName(),
                this.getLanguage(),
                String.valueOf(this.getSubordinateCount())});
    }

    /**
     * Android rebuilds Person objects through this static field named CREATOR. Because it is a raw
     * Creator, its overrides return Object and delegate to the typed fromParcel and typedArray.
     */
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator()
            {
                public Person fromParcel(Parcel values)
                {
                    return new Person(values);
                }

                // Returns an array of the given size with every slot null.
                public Person[] typedArray (int size)
                {
                    return new Person[size];
                }

                @Override
                public Object createFromParcel(Parcel source)
                {
                    return fromParcel(source);
                }

                @Override
                public Object[] newArray(int size)
                {
                    return typedArray(size);
                }
            };
}
