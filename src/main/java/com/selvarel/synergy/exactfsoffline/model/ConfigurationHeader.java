/*
 * Model form of a stored configuration header. It adds two constructors to DBConfigurationHeader:
 * an empty one, and one that fills a new instance from an existing DBConfigurationHeader through
 * the inherited getters and setters.
 */
package com.selvarel.synergy.exactfsoffline.model;

import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBConfigurationHeader;

public class ConfigurationHeader extends DBConfigurationHeader
{
	public ConfigurationHeader()
	{

	}

    /**
     * Copies twenty-five numbered fields, five each of text, bool, date, number and integer
     * number, plus id and location. Each getter result goes to the matching setter. A null
     * pDBHeader throws NullPointerException on the first call. Inherited state not set here keeps
     * whatever the implicit no-argument superclass constructor gives it.
     */
    public ConfigurationHeader(DBConfigurationHeader pDBHeader)
    {
        this.setTextField1(pDBHeader.getTextField1());
        this.setTextField2(pDBHeader.getTextField2());
        this.setTextField3(pDBHeader.getTextField3());
        this.setTextField4(pDBHeader.getTextField4());
        this.setTextField5(pDBHeader.getTextField5());

        this.setBoolField1(pDBHeader.getBoolField1());
        this.setBoolField2(pDBHeader.getBoolField2());
        this.setBoolField3(pDBHeader.getBoolField3());
        this.setBoolField4(pDBHeader.getBoolField4());
        this.setBoolField5(pDBHeader.getBoolField5());

        this.setDateField1(pDBHeader.getDateField1());
        this.setDateField2(pDBHeader.getDateField2());
        this.setDateField3(pDBHeader.getDateField3());
        this.setDateField4(pDBHeader.getDateField4());
        this.setDateField5(pDBHeader.getDateField5());

        this.setNumberField1(pDBHeader.getNumberField1());
        this.setNumberField2(pDBHeader.getNumberField2());
        this.setNumberField3(pDBHeader.getNumberField3());
        this.setNumberField4(pDBHeader.getNumberField4());
        this.setNumberField5(pDBHeader.getNumberField5());

        this.setNumberIntField1(pDBHeader.getNumberIntField1());
        this.setNumberIntField2(pDBHeader.getNumberIntField2());
        this.setNumberIntField3(pDBHeader.getNumberIntField3());
        this.setNumberIntField4(pDBHeader.getNumberIntField4());
        this.setNumberIntField5(pDBHeader.getNumberIntField5());

        this.setId(pDBHeader.getId());
        this.setLocation(pDBHeader.getLocation());
    }
}
