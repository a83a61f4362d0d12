/*
 * Works out a free field's data type and value from its column name and the configuration header,
 * and attaches a RequestProperty the form cells can bind to. The field object is changed in place.
 * ConfigurationAdapter later uses its data type to pick a cell and its property to fill that cell.
 */
package com.selvarel.synergy.exactfsoffline.activities.configuration;

import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBConfigurationHeader;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBFreeField;

import org.joda.time.DateTime;

public class ConfigurationHelper
{
    /**
     * The type is chosen by substring, in this order: a name containing Bool is Boolean, then
     * NumberInt is Int32, then any other Number is Double, then Date, and anything else is String.
     * NumberInt must be tested before Number because every NumberInt name also contains Number. A
     * null header value keeps the field's earlier value, and the Date branch calls toDate on that
     * value. A non-null value is cast to Boolean, Integer, Double or DateTime, so the header
     * property must have that exact type.
     */
    public static void populateField(DBFreeField freeField, DBConfigurationHeader header)
    {
        RequestProperty property = new RequestProperty();
        property.setName(freeField.getColumnName());
        property.setCaption(freeField.getTranslation());
        // The header value is looked up by the field's column name.
        Object value = Utilities.getProperty(header, freeField.getColumnName());

        if (freeField.getColumnName().contains("Bool"))
        {
            freeField.setDataType(RequestProperty.DataType.Bool);
            if (value != null)
            {
                freeField.setBooleanValue((Boolean) value);
            }
            property.setValue(freeField.getBooleanValue());
            property.setDataTypeString("Boolean");
        }
        else if (freeField.getColumnName().contains("NumberInt"))
        {
            freeField.setDataType(RequestProperty.DataType.Int);
            if (value != null)
            {
                freeField.setIntValue((Integer) value);
            }
            property.setDataTypeString("Int32");
            property.setValue(freeField.getIntValue());
        }
        else if (freeField.getColumnName().contains("Number"))
        {
            freeField.setDataType(RequestProperty.DataType.Double);
            if (value != null)
            {
                freeField.setDoubleValue((Double) value);
            }
            property.setDataTypeString("Double");
            property.setValue(freeField.getDoubleValue());
        }
        else if (freeField.getColumnName().contains("Date"))
        {
            freeField.setDataType(RequestProperty.DataType.Date);
            if (value != null)
            {
                freeField.setDateValue((DateTime) value);
            }
            property.setValue(freeField.getDateValue().toDate());
            property.setDataTypeString("DateTime");
        }
        else
        {
            freeField.setDataType(RequestProperty.DataType.String);
            if (value != null)
            {
                freeField.setStringValue(value.toString());
            }
            property.setValue(freeField.getStringValue());
            property.setDataTypeString("String");
        }
        freeField.setRequestProperty(property);
    }
}
