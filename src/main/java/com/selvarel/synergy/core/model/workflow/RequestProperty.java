/*
 * Models one editable field of a request: its raw value, display text, data type, selection list,
 * and links to a related property and to dependent properties. The setOriginal methods store a
 * value twice, so setValue can change the working copy while isDirty compares it against the
 * original and revertToOriginal restores it. formatValue turns the value into display text,
 * choosing a branch by the browseable flag, the selection list, the data type or the name.
 * getValueText gives a plainer text form. clearValues empties this property, its related property
 * and its non-empty dependency children, and informs an OnClearListener.
 */
package com.selvarel.synergy.core.model.workflow;

import com.selvarel.synergy.core.helpers.Utilities;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RequestProperty implements Serializable {
    public boolean isDuration() {
        return this.duration;
    }

    public boolean isBrowseable() {
        return browseable;
    }

    public void setBrowseable(boolean value) {
        browseable = value;
    }

    /**
     * When true and the type is Double, formatValue shows the value as hours and minutes instead
     * of money.
     */
    private boolean duration;

    /**
     * Written only by the setOriginal methods. revertToOriginal copies these back, and isDirty
     * compares value with originalValue.
     */
    private Object originalValue;
    private String originalDisplayValue;
    private String originalDisplayDescription;

    private boolean browseable;
    private String caption;

    /**
     * Derived from dataTypeString in setDataTypeString and null until then. While it is null, none
     * of the type branches in formatValue match.
     */
    private DataType dataType;

    private String dataTypeString;

    /**
     * Properties cleared along with this one by clearValues when they hold a value.
     */
    private List<RequestProperty> dependencyChildren;

    private List<RequestProperty> dependencyParents;

    private String displayDescription;

    private String displayValue;

    private String entity;

    private boolean isNoRights;

    /**
     * Final lists with no setters; callers fill them through the getters.
     */
    private final List<String> leadingFields;

    private String name;

    private boolean mandatory;

    private boolean mandatoryForRejection;

    private boolean readOnly;

    /**
     * A second property read together with this one. For a Date it supplies the time, for a Double
     * a prefix built by its own formatValue, and otherwise its raw value as a prefix. clearValues
     * and revertToOriginal pass on to it.
     */
    private RequestProperty relatedProperty;

    private final List<String> resultColumns;

    private final List<SelectionValue> selectionValues;

    private Object value;

    /**
     * transient, so a serialized copy comes back with no listener, and one must be set again with
     * setOnClearListener.
     */
    private transient OnClearListener clearListener;

    public RequestProperty() {
        this.dependencyChildren = new ArrayList();
        this.dependencyParents = new ArrayList();
        this.leadingFields = new ArrayList();
        this.selectionValues = new ArrayList();
        this.resultColumns = new ArrayList();
    }

    /**
     * Matches ignoring case, so "int32" gives Int. A null name or any name not listed, such as
     * "Decimal", gives None.
     */
    private DataType parseDataType(String dataTypeString) {
        if("Int32".equalsIgnoreCase(dataTypeString)) {
            return DataType.Int;
        } else if("String".equalsIgnoreCase(dataTypeString)) {
            return DataType.String;
        } else if("Boolean".equalsIgnoreCase(dataTypeString)) {
            return DataType.Bool;
        } else if("Double".equalsIgnoreCase(dataTypeString)) {
            return DataType.Double;
        } else if("DateTime".equalsIgnoreCase(dataTypeString)) {
            return DataType.Date;
        } else if("Time".equalsIgnoreCase(dataTypeString)) {
            return DataType.Time;
        } else if("Guid".equalsIgnoreCase(dataTypeString)) {
            return DataType.Guid;
        }
        return DataType.None;
    }

    /**
     * Branches are tried in this order: browseable, a non-empty selection list, Date, Time,
     * Double, the two preview names, then a fallback. Only the first that applies runs. The result
     * is never null.
     */
    public String formatValue()
    {
        String value = "";

        if (browseable) {
            // Use the display value, else the raw value; the first part of the
            // description wins when it is filled
            value = this.displayValue == null ? "" : this.displayValue.trim();
            // Falls back to the raw value only when the display text is null or blank after
            // trimming.
            if (value.isEmpty() && this.value != null) {
                value = this.value.toString();
            }

            // A raw Guid is not shown as text
            if ((this.dataType == DataType.Guid) && Utilities.isGuid(value)) {
                value = "";
            }

            if ((this.displayDescription != null)
                    && !this.displayDescription.isEmpty()) {
                // For example, the description "ACME — Main office" gives "ACME". A description
                // without the dash is used whole after trimming.
                value = this.displayDescription.split("—")[0].trim();
            }

        } else if (this.selectionValues.size() > 0){

            // Looks for the entry whose value matches the raw value, ignoring case and surrounding
            // spaces; the first match wins.
            SelectionValue selectionValue = null;
            if(this.value == null || this.value.toString().isEmpty()) {
                value = "";
            } else {
                value = this.value.toString();

                for(SelectionValue item : this.selectionValues) {
                    if(value.trim().equalsIgnoreCase(item.getValue().trim())) {
                        selectionValue = item;
                        break;
                    }
                }

                if(selectionValue != null) {
                    if(selectionValue.getDescription() != null && !selectionValue.getDescription().isEmpty()){
                        // For example, a value "2" matching an entry with description "High" gives
                        // "2 - High", using the entry's own value text. When the description is
                        // empty, the raw value is shown unchanged.
                        value = String.format("%s - %s", selectionValue.getValue(), selectionValue.getDescription());
                    }

                }
                else {
                    // A value not found in the list shows as empty. The one exception is a
                    // property named SecurityLevel, where "7" becomes "7 - Internal".
                    if ("SecurityLevel".equals(this.name)) {
                        value = String.format("%s - %s", value, "Internal");
                    } else {
                        value = "";
                    }
                }
            }
        } else if (this.dataType == DataType.Date) {
            // A value that is neither null nor an empty string must be a Date, or the cast throws
            // ClassCastException. The same holds for the related property's value.
            if (this.value == null || "".equals(this.value)) {
                value = "";
            } else if(!this.value.toString().isEmpty() && this.relatedProperty != null
                   && this.relatedProperty.getValue() != null && !this.relatedProperty.getValue().toString().isEmpty()) {
                // When the related property has a non-empty value, its time text follows the local
                // date text after one space; otherwise only the date is shown.
                value = String.format("%s %s",
                        Utilities.formatLocalDate((Date) this.value),
                        Utilities.formatTimeOnly((Date) this.relatedProperty.getValue()));
            } else {
                value = Utilities.formatLocalDate((Date) this.value);
            }
        } else if(this.dataType == DataType.Time){
            // Same cast rule as the Date branch; only the time part is formatted.
            if (this.value == null || "".equals(this.value)) {
                value = "";
            } else {
                value = Utilities.formatTimeOnly((Date) this.value);
            }
        } else if (this.dataType == DataType.Double) {
            // Money formatting runs only when Utilities.isEmpty2 reports a value. A non-empty
            // formatValue result of the related property is then put in front with a space.
            value = "";
            if (!Utilities.isEmpty2(this.value)) {
                value = Utilities.formatMoney(Utilities.parseDecimal(this.value.toString()));
            }
            if(this.relatedProperty != null){
                String c = relatedProperty.formatValue();
                if(c != null && !c.isEmpty()) {
                    value = String.format("%s %s", c, value);
                }
            }

            // For a duration, the hours-and-minutes text replaces the whole result, dropping any
            // prefix taken from the related property.
            if (this.duration) {
                if (this.value != null) {
                    String tValue = Utilities.toHoursMinutes(Utilities.parseDecimal(this.value.toString()));
                    value = tValue;
                }
            }
        } else if("ReqCommentsPreview".equals(this.name)) {
            // The two preview names are checked only after the type branches. A preview property
            // typed Date or Double is therefore formatted by those branches instead of being shown
            // as plain text.
            if (this.value != null) {
                value = this.value.toString();
            } else {
                value = "";
            }
        } else if("WflCommentsPreview".equals(this.name)) {
            if (this.value != null) {
                value = this.value.toString();
            } else {
                value = "";
            }
        } else {
            // When there is no related property, or its value is null or empty, only this
            // property's own value text is shown.
            if (this.relatedProperty != null) {
                String tempVal = this.relatedProperty.getValue() != null
                        ? this.relatedProperty.getValue().toString() : null;
                if(tempVal != null && !tempVal.isEmpty() && this.value != null)
                {
                    // Example: related "X" and value "5" give "X 5". With no value of its own
                    // the property shows empty.
                    value = String.format( "%s %s", tempVal, this.value.toString());
                } else if (this.value != null) {
                    value = this.value.toString();
                } else {
                    value = "";
                }
            } else if (this.value != null) {
                value = this.value.toString();
            } else {
                value = "";
            }
        }

        return value;
    }

    /**
     * Sets value, display value and description to empty strings rather than null. isDirty is
     * therefore true afterwards unless the original was an empty string, and revertToOriginal can
     * bring the values back. The list collects every property cleared in this call; a null list
     * starts a new one.
     */
    public void clearValues(List<RequestProperty> recursiveProperties) {
        if (recursiveProperties == null) {
            recursiveProperties = new ArrayList<RequestProperty>();
        }

        // Added before recursing, so a dependency child that leads back here counts as processed
        // and is not cleared again.
        recursiveProperties.add(this);
        this.value = "";
        this.displayValue = "";
        this.displayDescription = "";
        // The listener runs after this property's own fields are emptied but before the related
        // property and the children are cleared.
        if (this.clearListener != null) {
            this.clearListener.onClear(this);
        }
        // The related property is cleared without the visited check, so it is cleared even when it
        // is already in the list.
        if (this.getRelatedProperty() != null) {
            this.getRelatedProperty().clearValues(recursiveProperties);
        }

        for (RequestProperty dependencyChild : this.getDependencyChildren()) {
            boolean processed = false;
            // Compares by identity, so a child counts as processed only if this same object was
            // cleared earlier in the call.
            for (RequestProperty iterateProperty : recursiveProperties) {
                if (iterateProperty == dependencyChild) {
                    processed = true;
                }
            }

            // Children whose value Utilities.isEmpty2 reports as empty are skipped, and so are
            // their own children.
            if (!Utilities.isEmpty2(dependencyChild.getValue()) && !processed) {
                dependencyChild.clearValues(recursiveProperties);
            }
        }

    }

    /**
     * Ignores the selection list and the related property. A Date value gives year-month-day
     * digits in the US locale; three year letters in SimpleDateFormat still print the full year.
     * The value must be a Date for the Date and Time types.
     */
    public String getValueText() {

        return (this.value == null || "".equals(this.value)
        ? ""
        :   this.dataType == DataType.Date
        ? new SimpleDateFormat("yyy-MM-dd", Locale.US).format(this.value)
        : this.dataType == DataType.Time
        ? Utilities.formatTimeOnly((Date) this.value)
        : this.value.toString());
    }

    /**
     * Restores the three values kept by the setOriginal methods, or null if they were never
     * called. Unlike clearValues, it reaches the related property but not the dependency children.
     */
    public void revertToOriginal() {
        this.value = this.originalValue;
        this.displayValue = this.originalDisplayValue;
        this.displayDescription = this.originalDisplayDescription;
        if (this.getRelatedProperty() != null) {
            this.getRelatedProperty().revertToOriginal();
        }

    }

    /**
     * Starts clearValues with a new, empty visited list.
     */
    public void clear()
    {
        this.clearValues(null);
    }
    public String getCaption() {
        return this.caption;
    }

    public DataType getDataType() {
        return this.dataType;
    }

    public String getDataTypeString() {
        return this.dataTypeString;
    }

    /**
     * Returns the live list; adding a property here links it so that clearValues reaches it.
     */
    public List<RequestProperty> getDependencyChildren() {
        return this.dependencyChildren;
    }

    public List<RequestProperty> getDependencyParents() {
        return this.dependencyParents;
    }

    public String getDisplayDescription() {
        return this.displayDescription;
    }

    public String getDisplayValue() {
        return this.displayValue;
    }

    public String getEntity() {
        return this.entity;
    }

    public boolean getIsNoRights() {
        return this.isNoRights;
    }

    public List<String> getLeadingFields() {
        return this.leadingFields;
    }

    public String getName() {
        return this.name;
    }

    public RequestProperty getRelatedProperty() {
        return this.relatedProperty;
    }

    public List<String> getResultColumns() {
        return this.resultColumns;
    }

    public List<SelectionValue> getSelectionValues() {
        return this.selectionValues;
    }

    public Object getValue() {
        return this.value;
    }

    /**
     * @return true if original and current value are not equal
     */
    public boolean isDirty() {
        // Null equals only null. Null and null give false, "a" against null gives true, and null
        // against "a" gives true. Otherwise equals decides, so an Integer 1 against a Long 1
        // counts as changed.
        return (this.value != null || this.originalValue != null)
                && (this.value == null || !this.value.equals(this.originalValue));
    }

    public boolean isMandatory() {
        return this.mandatory;
    }

    public boolean isMandatoryForRejection() {
        return this.mandatoryForRejection;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * The only place dataType is set; a name that parseDataType does not know yields None.
     */
    public void setDataTypeString(String dataTypeString) {
        this.dataTypeString = dataTypeString;
        this.dataType = parseDataType(this.dataTypeString);
    }

    public void setDisplayDescription(String value) {
        this.displayDescription = value;
    }

    public void setDisplayValue(String value) {
        this.displayValue = value;
    }

    public void setEntity(String value) {
        this.entity = value;
    }

    public void setIsDuration(boolean duration) {
        this.duration = duration;
    }

    public void setIsMandatory(boolean value) {
        this.mandatory = value;
    }

    public void setIsMandatoryForRejection(boolean value) {
        this.mandatoryForRejection = value;
    }

    public void setIsNoRights(boolean value) {
        this.isNoRights = value;
    }

    public void setIsReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnClearListener(OnClearListener listener) {
        this.clearListener = listener;
    }

    /**
     * These setters fill both the working copy and the original, so a property loaded this way
     * starts out not dirty.
     */
    public void setOriginalDisplayDescription(String displayDescription) {
        this.displayDescription = displayDescription;
        this.originalDisplayDescription = displayDescription;
    }

    public void setOriginalDisplayValue(String displayValue) {
        this.displayValue = displayValue;
        this.originalDisplayValue = displayValue;
    }

    public void setOriginalValue(Object value) {
        this.value = value;
        this.originalValue = value;
    }

    public void setRelatedProperty(RequestProperty relatedProperty) {
        this.relatedProperty = relatedProperty;
    }

    /**
     * Changes only the working value. The original stays for isDirty and revertToOriginal, and the
     * display text is left as it was.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * None stands for any data type name that parseDataType does not recognize, including null.
     */
    public enum DataType {
        None,
        Int,
        String,
        Double,
        Bool,
        Date,
        Time,
        Guid
    }
}
