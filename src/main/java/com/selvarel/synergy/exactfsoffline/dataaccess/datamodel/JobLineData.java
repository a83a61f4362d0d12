/*
 * Holds one job line as a flat, mutable set of values read and written by two JSON libraries.
 * Jackson goes through the annotated getter and setter pairs, whose @JsonProperty strings pin the
 * PascalCase keys whatever the method is named. The Google HTTP client parser reads and writes the
 * private @Key fields directly by reflection. Because each @Key has no explicit name, the field
 * name itself is the JSON key, so field names and @JsonProperty strings must stay identical for
 * both paths to agree. No setter validates, converts or cross-links values, and no call order is
 * required.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.datamodel;

import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.api.client.util.Key;

/**
 * Data Model Class representing the properties of a JobLine.
 *
 * Note that the properties are referenced by the Synergy naming convention, using PascalCase.
 *
 * @Key annotation used for reflection based Google JSON serialization and deserialization.
 * @JsonProperty("PauzeKind") annotation used for Jackson based JSON serialization and deserialization. Jackson will look for getter (when serializing)
 *                            and constructor/setters (when deserializing) containing this annotation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JobLineData extends BaseDataModel {

	@JsonProperty("ActualRealization")
	public boolean getActualRealization() {
		return ActualRealization;
	}

	@JsonProperty("AddPHAgreement")
	public String getAddPHAgreement() {
		return AddPHAgreement;
	}

	@JsonProperty("Amount")
	public double getAmount() {
		return Amount;
	}

	@JsonProperty("CostEntryReference")
	public String getCostEntryReference() {
		return CostEntryReference;
	}

	@JsonProperty("CostPrice")
	public double getCostPrice() {
		return CostPrice;
	}

	@JsonProperty("CostUnitCode")
	public String getCostUnitCode() {
		return CostUnitCode;
	}

	@JsonProperty("CostcenterCode")
	public String getCostcenterCode() {
		return CostcenterCode;
	}

	@JsonProperty("CostsExported")
	public boolean getCostsExported() {
		return CostsExported;
	}

	/**
	 * Created and Modified are kept as raw strings in whatever format the JSON carries; nothing
	 * here parses or orders them.
	 */
	@JsonProperty("Created")
	public String getCreated() {
		return Created;
	}

	/**
	 * Creator and CreatorFullName are set separately, so the numeric id and the name only match if
	 * the caller keeps them in step; the same holds for Modifier and ModifierFullName.
	 */
	@JsonProperty("Creator")
	public int getCreator() {
		return Creator;
	}

	@JsonProperty("CreatorFullName")
	public String getCreatorFullName() {
		return CreatorFullName;
	}

	/**
	 * Held as an int, so only whole percentages can be stored, and nothing here applies it to any
	 * price.
	 */
	@JsonProperty("DiscountPercentage")
	public int getDiscountPercentage() {
		return DiscountPercentage;
	}


	/**
	 * A raw int code with no named constants or range check in this class; EGErrorMessage beside
	 * it is likewise only stored.
	 */
	@JsonProperty("EGCommunicationStatus")
	public int getEGCommunicationStatus() {
		return EGCommunicationStatus;
	}
	

	@JsonProperty("EGErrorMessage")
	public String getEGErrorMessage() {
		return EGErrorMessage;
	}


	/**
	 * Dates and times travel as four separate strings, and no check ties EndDate and EndTime to
	 * StartDate and StartTime or requires the end to follow the start.
	 */
	@JsonProperty("EndDate")
	public String getEndDate() {
		return EndDate;
	}

	@JsonProperty("EndTime")
	public String getEndTime() {
		return EndTime;
	}

	@JsonProperty("EntryType")
	public String getEntryType() {
		return EntryType;
	}

	/**
	 * Uses the is prefix, unlike most getters here, but the annotation keeps the key
	 * GotSerialNumberAttribute either way. The flag is not derived from whether SerialNumber or
	 * SerialNumberCode is filled.
	 */
	@JsonProperty("GotSerialNumberAttribute")
	public boolean isGotSerialNumberAttribute() {
		return GotSerialNumberAttribute;
	}

	@JsonProperty("HoursRequired")
	public double getHoursRequired() {
		return HoursRequired;
	}

	/**
	 * ID is a string, while Creator, Modifier, InvoiceTo and Resource are ints. Jackson takes a
	 * property's type from these accessors and the Google parser takes it from the field, so a
	 * type change must be made in getter, setter and field together.
	 */
	@JsonProperty("ID")
	public String getID() {
		return ID;
	}


	/**
	 * InvoiceAccount is a string while InvoiceTo is an int, and the two are stored independently.
	 */
	@JsonProperty("InvoiceAccount")
	public String getInvoiceAccount() {
		return InvoiceAccount;
	}

	@JsonProperty("InvoiceTo")
	public int getInvoiceTo() {
		return InvoiceTo;
	}
	
	@JsonProperty("InvoiceExported")
	public boolean isInvoiceExported() {
		return InvoiceExported;
	}

	/**
	 * Jackson would derive the name isFractionAllowed from this method, and the annotation
	 * overrides that. The flag is only stored: setQuantity accepts fractional values whatever it
	 * says.
	 */
	@JsonProperty("IsFractionAllowed")
	public boolean getIsFractionAllowed() {
		return IsFractionAllowed;
	}

	@JsonProperty("IsTextItem")
	public boolean getIsTextItem() {
		return IsTextItem;
	}


	@JsonProperty("Item")
	public String getItem() {
		return Item;
	}

	@JsonProperty("ItemCode")
	public String getItemCode() {
		return ItemCode;
	}

	@JsonProperty("ItemDescription")
	public String getItemDescription() {
		return ItemDescription;
	}
	
	
	@JsonProperty("JobHeader")
	public String getJobHeader() {
		return JobHeader;
	}


	@JsonProperty("LineReference")
	public String getLineReference() {
		return LineReference;
	}


	@JsonProperty("LongDescription")
	public String getLongDescription() {
		return LongDescription;
	}


	@JsonProperty("Modified")
	public String getModified() {
		return Modified;
	}

	@JsonProperty("Modifier")
	public int getModifier() {
		return Modifier;
	}

	@JsonProperty("ModifierFullName")
	public String getModifierFullName() {
		return ModifierFullName;
	}

	/**
	 * Amount, CostPrice, NetPrice, UnitPrice and Quantity are independent doubles. No price,
	 * quantity or discount relation among them is computed or enforced here, so each must be set
	 * on its own.
	 */
	@JsonProperty("NetPrice")
	public double getNetPrice() {
		return NetPrice;
	}

	/**
	 * The method name differs in case from the field, so Jackson alone would infer the key
	 * nocharge; the annotation makes it NoCharge, matching setNoCharge and the field.
	 */
	@JsonProperty("NoCharge")
	public boolean getNocharge() {
		return NoCharge;
	}
	
	

	@JsonProperty("Notes")
	public String getNotes() {
		return Notes;
	}

	@JsonProperty("PHAgreement")
	public String getPHAgreement() {
		return PHAgreement;
	}
	
	@JsonProperty("PMStartDateOriginal")
	public String getPMStartDateOriginal() {
		return PMStartDateOriginal;
	}
	
	@JsonProperty("PartType")
	public String getPartType() {
		return PartType;
	}

	@JsonProperty("PlanningID")
	public String getPlanningID() {
		return PlanningID;
	}


	@JsonProperty("Quantity")
	public double getQuantity() {
		return Quantity;
	}

	/**
	 * Realized, ActualRealization, Signed, CostsExported and InvoiceExported are independent
	 * flags, and setting one never changes another.
	 */
	@JsonProperty("Realized")
	public boolean getRealized() {
		return Realized;
	}

	@JsonProperty("Resource")
	public int getResource() {
		return Resource;
	}

	@JsonProperty("SerialNumber")
	public String getSerialNumber() {
		return SerialNumber;
	}
	
	
	@JsonProperty("SerialNumberCode")
	public String getSerialNumberCode() {
		return SerialNumberCode;
	}
	
	@JsonProperty("ServiceOrderLine")
	public String getServiceOrderLine() {
		return ServiceOrderLine;
	}

	@JsonProperty("Signed")
	public boolean getSigned() {
		return Signed;
	}

	@JsonProperty("StartDate")
	public String getStartDate() {
		return StartDate;
	}

	@JsonProperty("StartTime")
	public String getStartTime() {
		return StartTime;
	}

	@JsonProperty("Type")
	public String getType() {
		return Type;
	}

	@JsonProperty("UnitPrice")
	public double getUnitPrice() {
		return UnitPrice;
	}


	@JsonProperty("Warehouse")
	public String getWarehouse() {
		return Warehouse;
	}

	@JsonProperty("WarehouseCode")
	public String getWarehouseCode() {
		return WarehouseCode;
	}

	@JsonProperty("Authorized")
	public boolean isAuthorized() {
		return Authorized;
	}
	
	/**
	 * Setters store the argument as given, with no null, trimming or range check, so a null string
	 * or a negative amount is kept as is. Jackson calls them for each matching key while reading
	 * JSON.
	 */
	@JsonProperty("ActualRealization")
	public void setActualRealization(boolean actualRealization) {
		this.ActualRealization = actualRealization;
	}

	/**
	 * The assignment works without this. only because the parameter name differs from the field in
	 * case. Renaming the parameter to AddPHAgreement would turn it into a self-assignment and
	 * leave the field unset.
	 */
	@JsonProperty("AddPHAgreement")
	public void setAddPHAgreement(String addPHAgreement) {
		AddPHAgreement = addPHAgreement;
	}

	@JsonProperty("Amount")
	public void setAmount(double amount) {
		this.Amount = amount;
	}



	@JsonProperty("Authorized")
	public void setAuthorized(boolean authorized) {
		this.Authorized = authorized;
	}


	@JsonProperty("CostEntryReference")
	public void setCostEntryReference(String costEntryReference) {
		this.CostEntryReference = costEntryReference;
	}

	@JsonProperty("CostPrice")
	public void setCostPrice(double costPrice) {
		CostPrice = costPrice;
	}

	@JsonProperty("CostUnitCode")
	public void setCostUnitCode(String costUnitCode) {
		this.CostUnitCode = costUnitCode;
	}

	@JsonProperty("CostcenterCode")
	public void setCostcenterCode(String costcenterCode) {
		CostcenterCode = costcenterCode;
	}

	@JsonProperty("CostsExported")
	public void setCostsExported(boolean costsExported) {
		CostsExported = costsExported;
	}

	@JsonProperty("Created")
	public void setCreated(String created) {
		Created = created;
	}

	@JsonProperty("Creator")
	public void setCreator(int creator) {
		Creator = creator;
	}

	@JsonProperty("CreatorFullName")
	public void setCreatorFullName(String creatorFullName) {
		CreatorFullName = creatorFullName;
	}

	@JsonProperty("DiscountPercentage")
	public void setDiscountPercentage(int discountPercentage) {
		DiscountPercentage = discountPercentage;
	}
	
	@JsonProperty("EGCommunicationStatus")
	public void setEGCommunicationStatus(int eGCommunicationStatus) {
		this.EGCommunicationStatus = eGCommunicationStatus;
	}
	
	@JsonProperty("EGErrorMessage")
	public void setEGErrorMessage(String eGErrorMessage) {
		this.EGErrorMessage = eGErrorMessage;
	}
	
	
	@JsonProperty("EndDate")
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	@JsonProperty("EndTime")
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	@JsonProperty("EntryType")
	public void setEntryType(String entryType) {
		EntryType = entryType;
	}

	/**
	 * The flag changes only when set from JSON or by a caller; it is never computed from
	 * SerialNumber or SerialNumberCode.
	 */
	@JsonProperty("GotSerialNumberAttribute")
	public void setGotSerialNumberAttribute(boolean gotSerialNumberAttribute) {
		this.GotSerialNumberAttribute = gotSerialNumberAttribute;
	}
	
	@JsonProperty("HoursRequired")
	public void setHoursRequired(double hoursRequired) {
		HoursRequired = hoursRequired;
	}
	
	/**
	 * Nothing here prevents a null ID or two lines sharing the same ID.
	 */
	@JsonProperty("ID")
	public void setID(String id) {
		this.ID = id;
	}

	@JsonProperty("InvoiceAccount")
	public void setInvoiceAccount(String invoiceAccount) {
		this.InvoiceAccount = invoiceAccount;
	}
	
	@JsonProperty("InvoiceExported")
	public void setInvoiceExported(boolean invoiceExported) {
		InvoiceExported = invoiceExported;
	}

	@JsonProperty("InvoiceTo")
	public void setInvoiceTo(int invoiceTo) {
		this.InvoiceTo = invoiceTo;
	}

	@JsonProperty("IsFractionAllowed")
	public void setIsFractionAllowed(boolean isFractionAllowed) {
		IsFractionAllowed = isFractionAllowed;
	}
	
	@JsonProperty("IsTextItem")
	public void setIsTextItem(boolean isTextItem) {
		this.IsTextItem = isTextItem;
	}
	

	

	@JsonProperty("Item")
	public void setItem(String item) {
		Item = item;
	}

	@JsonProperty("ItemCode")
	public void setItemCode(String itemCode) {
		this.ItemCode = itemCode;
	}

	@JsonProperty("ItemDescription")
	public void setItemDescription(String itemDescription) {
		ItemDescription = itemDescription;
	}
	
	
	@JsonProperty("JobHeader")	
	public void setJobHeader(String jobHeader) {
		this.JobHeader = jobHeader;
	}

	@JsonProperty("LineReference")
	public void setLineReference(String lineReference) {
		LineReference = lineReference;
	}

	@JsonProperty("LongDescription")
	public void setLongDescription(String longDescription) {
		this.LongDescription = longDescription;
	}

	@JsonProperty("Modified")
	public void setModified(String modified) {
		this.Modified = modified;
	}

	@JsonProperty("Modifier")
	public void setModifier(int modifier) {
		Modifier = modifier;
	}
	
	@JsonProperty("ModifierFullName")
	public void setModifierFullName(String modifierFullName) {
		this.ModifierFullName = modifierFullName;
	}

	@JsonProperty("NetPrice")
	public void setNetPrice(double netPrice) {
		this.NetPrice = netPrice;
	}
	
	@JsonProperty("NoCharge")
	public void setNoCharge(boolean noCharge) {
		this.NoCharge = noCharge;
	}
	
	@JsonProperty("Notes")	
	public void setNotes(String notes) {
		Notes = notes;
	}

	@JsonProperty("PHAgreement")
	public void setPHAgreement(String pHAgreement) {
		this.PHAgreement = pHAgreement;
	}
	
	@JsonProperty("PMStartDateOriginal")
	public void setPMStartDateOriginal(String pMStartDateOriginal) {
		PMStartDateOriginal = pMStartDateOriginal;
	}
	
	@JsonProperty("PartType")
	public void setPartType(String partType) {
		this.PartType = partType;
	}

	@JsonProperty("PlanningID")
	public void setPlanningID(String planningID) {
		this.PlanningID = planningID;
	}
	
	
	/**
	 * Accepts any double, including negatives, NaN and fractions, regardless of IsFractionAllowed.
	 */
	@JsonProperty("Quantity")
	public void setQuantity(double quantity) {
		this.Quantity = quantity;
	}

	@JsonProperty("Realized")	
	public void setRealized(boolean realized) {
		Realized = realized;
	}

	
	@JsonProperty("Resource")
	public void setResource(int resource) {
		this.Resource = resource;
	}

	@JsonProperty("SerialNumber")
	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}
	
	@JsonProperty("SerialNumberCode")
	public void setSerialNumberCode(String serialNumberCode) {
		this.SerialNumberCode = serialNumberCode;
	}
	
	@JsonProperty("ServiceOrderLine")
	public void setServiceOrderLine(String serviceOrderLine) {
		this.ServiceOrderLine = serviceOrderLine;
	}


	@JsonProperty("Signed")
	public void setSigned(boolean signed) {
		this.Signed = signed;
	}

	@JsonProperty("StartDate")
	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	@JsonProperty("StartTime")
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	@JsonProperty("Type")
	public void setType(String type) {
		Type = type;
	}

	@JsonProperty("UnitPrice")
	public void setUnitPrice(double unitPrice) {
		this.UnitPrice = unitPrice;
	}



	@JsonProperty("Warehouse")
	public void setWarehouse(String warehouse) {
		Warehouse = warehouse;
	}
	
	@JsonProperty("WarehouseCode")
	public void setWarehouseCode(String warehouseCode) {
		this.WarehouseCode = warehouseCode;
	}


	@Key
    private boolean ActualRealization;

	@Key
    private String AddPHAgreement;

	/**
	 * Primitive fields start at 0, 0.0 or false, so a line parsed without Amount holds 0.0 and
	 * cannot be told from one that sent 0.
	 */
	@Key
    private double Amount;
	
	@Key
	private boolean Authorized;
	
    @Key
    private String CostEntryReference;

    @Key
	private double CostPrice;

	@Key
    private String CostUnitCode;

    @Key
    private String CostcenterCode;

    @Key
    private boolean CostsExported;

    @Key
    private String Created;

	@Key
    private int Creator;

    @Key
    private String CreatorFullName;
	
    @Key
    private int DiscountPercentage;
	
    @Key
    private int EGCommunicationStatus;

    @Key
    private String EGErrorMessage;
	
    @Key
    private String EndDate;

    @Key
    private String EndTime;

    @Key
    private String EntryType;

    @Key
    private boolean GotSerialNumberAttribute;

    @Key
    private double HoursRequired;

    @Key
    private String ID;
	
    @Key
    private String InvoiceAccount;
	
	@Key
    private int InvoiceTo;
	
	/**
	 * Only a string reference; nothing here checks it against any header or list this line belongs
	 * to.
	 */
	@Key
    private String JobHeader;
	
    @Key
    private boolean IsFractionAllowed;

    @Key
    private boolean IsTextItem;

    /**
     * Declared out of alphabetical order. Both libraries match JSON keys by name when reading, so
     * field order does not affect parsing.
     */
    @Key
	private boolean InvoiceExported;

    @Key
    private String Item;

    @Key
    private String ItemCode;

    @Key
    private String ItemDescription;

	@Key
    private String LineReference;

	@Key
    private String LongDescription;

    @Key
    private String Modified;

    @Key
    private int Modifier;

    @Key
    private String ModifierFullName;

    @Key
	private double NetPrice;

    @Key
	private boolean NoCharge;

    @Key
    private String Notes;

    @Key
    private String PHAgreement;
	
    @Key
	private String PartType;
	
	@Key
	private String PMStartDateOriginal;
	
	@Key
	private String PlanningID;

	@Key
    private double Quantity;

    @Key
	private boolean Realized;

	@Key
    private int Resource;

    @Key
    private String SerialNumber;
	
	@Key
    private String SerialNumberCode;
	
	@Key
	private String ServiceOrderLine;

    @Key
    private boolean Signed;

    @Key
    private String StartDate;

    @Key
    private String StartTime;

    @Key
    private String Type;

	@Key
    private double UnitPrice;

	@Key
	private String Warehouse;

	/**
	 * Warehouse and WarehouseCode, like Item and ItemCode, are stored separately with no rule
	 * keeping them consistent.
	 */
	@Key
    private String WarehouseCode;
	
}
