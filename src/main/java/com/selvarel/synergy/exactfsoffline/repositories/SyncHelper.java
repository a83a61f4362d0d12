/*
 * Converts stored database rows and server data objects into the app's model objects, and model or
 * database job lines into the line objects sent to the server. Every method is static and keeps no
 * shared state, so the methods can be called in any order. Each one builds a new target and copies
 * fields across one by one. toMainCard is the composite path: it copies the job row, then reuses
 * toAccount, toContact and toJobLineWithUnit for the optional account, the optional contact and
 * every line. toToDoItems is the only method that reads further data: it asks the given data
 * source for each job's queued documents to decide whether the job needs a sync.
 */
package com.selvarel.synergy.exactfsoffline.repositories;

import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.contact.Contact;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBJob;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.FreeFieldData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobLineData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MainCardData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MainCardLineData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MainCardLinesData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBAccount;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBConfigurationHeader;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBContact;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBJobLine;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;
import com.selvarel.synergy.exactfsoffline.model.ConfigurationHeader;
import com.selvarel.synergy.exactfsoffline.model.JobLine;
import com.selvarel.synergy.exactfsoffline.model.MainCard;
import com.selvarel.synergy.exactfsoffline.model.SignListItem;
import com.selvarel.synergy.exactfsoffline.model.ToDoItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/**
 * Copying is done by hand, field by field, so a field added to a source or target type is carried
 * only after a matching setter call is added here.
 */
public class SyncHelper {
    /**
     * Builds a new Account from a stored account row, putting the row's contact details into the
     * main-contact fields. The row is dereferenced straight away, so a null argument throws
     * NullPointerException; toMainCard only calls this after its own null check.
     */
    public static Account toAccount(DBAccount dbAccount) {
        Account account = new Account();
        account.set_id(dbAccount.getId());
        account.set_accountName(dbAccount.getName());
        account.set_accountTypeCode(dbAccount.getTypeCode());
        account.set_accountTypeDescription(dbAccount.getTypeDescription());
        account.set_mainContactId(dbAccount.getContactId());
        account.set_mainContactName(dbAccount.getContactName());
        // The row's contact job title goes into the job-description field, and its contact title
        // goes into the title field on the next line.
        account.set_mainContactJobDescription(dbAccount.getContactJobTitle());
        account.set_mainContactTitle(dbAccount.getContactTitle());
        account.set_mainAddressStreet(dbAccount.getAddressStreet());
        account.set_mainAddressZipCode(dbAccount.getAddressZipCode());
        account.set_mainAddressCity(dbAccount.getAddressCity());
        account.set_mainAddressCountry(dbAccount.getAddressCountry());
        account.set_personId(dbAccount.getPersonId());
        account.set_emailAddress(dbAccount.getEmailAddress());
        account.set_webAddress(dbAccount.getWebAddress());
        account.setContactPhoneNumber(dbAccount.getContactPhone());
        return account;
    }

    /**
     * Flat copy of a stored contact row into a new Contact, with the row's main flag becoming the
     * main-contact marker; a null row throws NullPointerException, so callers check first as
     * toMainCard does.
     */
    public static Contact toContact(DBContact dbContact) {
        Contact contact = new Contact();
        contact.setContactId(dbContact.getId());
        contact.setFullName(dbContact.getFullName());
        contact.setTitleDescription(dbContact.getTitleDescription());
        contact.setJobDescription(dbContact.getJobDescription());
        contact.setPhoneNumber(dbContact.getPhoneNumber());
        contact.setMobileNumber(dbContact.getMobileNumber());
        contact.setEmailAddress(dbContact.getEmailAddress());
        contact.setAccountId(dbContact.getAccountId());
        contact.setAccountName(dbContact.getAccountName());
        contact.setAccountType(dbContact.getAccountType());
        contact.setAccountTypeDescription(dbContact.getAccountTypeDescription());
        contact.setPersonID(dbContact.getPersonId());
        contact.setFirstName(dbContact.getFirstName());
        contact.setMiddleName(dbContact.getMiddleName());
        contact.setLastName(dbContact.getLastName());
        contact.setInitials(dbContact.getInitials());
        contact.setMainContact(dbContact.isMain());
        return contact;
    }

    /**
     * Copies the five boolean, text, integer and number fields straight across, then turns each of
     * the five dates into text with Utilities.formatDate.
     */
    public static FreeFieldData toFreeFieldData(DBConfigurationHeader header) {
        FreeFieldData freeFieldData = new FreeFieldData();
        freeFieldData.setConfigurationHeaderId(header.getId());
        freeFieldData.setLocation(header.getLocation());
        freeFieldData.setBoolField1(header.getBoolField1());
        freeFieldData.setBoolField2(header.getBoolField2());
        freeFieldData.setBoolField3(header.getBoolField3());
        freeFieldData.setBoolField4(header.getBoolField4());
        freeFieldData.setBoolField5(header.getBoolField5());
        freeFieldData.setTextField1(header.getTextField1());
        freeFieldData.setTextField2(header.getTextField2());
        freeFieldData.setTextField3(header.getTextField3());
        freeFieldData.setTextField4(header.getTextField4());
        freeFieldData.setTextField5(header.getTextField5());
        freeFieldData.setNumberIntField1(header.getNumberIntField1());
        freeFieldData.setNumberIntField2(header.getNumberIntField2());
        freeFieldData.setNumberIntField3(header.getNumberIntField3());
        freeFieldData.setNumberIntField4(header.getNumberIntField4());
        freeFieldData.setNumberIntField5(header.getNumberIntField5());
        freeFieldData.setNumberField1(header.getNumberField1());
        freeFieldData.setNumberField2(header.getNumberField2());
        freeFieldData.setNumberField3(header.getNumberField3());
        freeFieldData.setNumberField4(header.getNumberField4());
        freeFieldData.setNumberField5(header.getNumberField5());
        // Each date is formatted only when present, so formatDate never sees null and a missing
        // date leaves that FreeFieldData setter uncalled.
        if (header.getDateField1() != null) {
            freeFieldData.setDateField1(Utilities.formatDate(header.getDateField1()));
        }
        if (header.getDateField2() != null) {
            freeFieldData.setDateField2(Utilities.formatDate(header.getDateField2()));
        }
        if (header.getDateField3() != null) {
            freeFieldData.setDateField3(Utilities.formatDate(header.getDateField3()));
        }
        if (header.getDateField4() != null) {
            freeFieldData.setDateField4(Utilities.formatDate(header.getDateField4()));
        }
        if (header.getDateField5() != null) {
            freeFieldData.setDateField5(Utilities.formatDate(header.getDateField5()));
        }
        return freeFieldData;
    }

    /**
     * Builds the line object sent to the server from a stored line row. The formatter is created
     * on every call rather than shared, because SimpleDateFormat is not thread-safe.
     */
    public static JobLineData toJobLineData(DBJobLine dbLine) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JobLineData jobLineData = new JobLineData();
        jobLineData.setID(dbLine.getId());
        jobLineData.setLineReference(dbLine.getLineReference());
        jobLineData.setItemDescription(dbLine.getItemDescription());
        jobLineData.setLongDescription(dbLine.getLongDescription());
        jobLineData.setItemCode(dbLine.getItemCode());
        jobLineData.setItem(dbLine.getItem());
        jobLineData.setEntryType(dbLine.getEntryType());
        jobLineData.setType(dbLine.getType());
        jobLineData.setUnitPrice(dbLine.getUnitPrice());
        jobLineData.setQuantity(dbLine.getQuantity());
        // Hours required is filled from the quantity, so both fields carry the same number; for an
        // hour line with quantity 1.5, both get 1.5.
        jobLineData.setHoursRequired(dbLine.getQuantity());
        jobLineData.setPartType(dbLine.getPartType());
        jobLineData.setNoCharge(dbLine.isNoCharge());
        jobLineData.setPlanningID(dbLine.getPlanningId());
        jobLineData.setJobHeader(dbLine.getJobHeader());
        jobLineData.setResource(dbLine.getResource());
        jobLineData.setWarehouseCode(dbLine.getWarehouseCode());
        // Only the warehouse code is carried over; the warehouse object itself is explicitly set
        // to null.
        jobLineData.setWarehouse(null);
        jobLineData.setIsFractionAllowed(dbLine.isFractionAllowed());
        jobLineData.setSerialNumberCode(dbLine.getSerialNumberCode());
        jobLineData.setNotes(dbLine.getRemarks());
        jobLineData.setIsTextItem(dbLine.isTextItem());
        // For text items, discount and cost price are forced to zero. For other lines both setters
        // are skipped, so JobLineData's own values stand.
        if (dbLine.isTextItem()) {
            jobLineData.setDiscountPercentage(0);
            jobLineData.setCostPrice(0.0);
        }
        // Only entry type "H", in either case, gets start and end dates, formatted as "yyyy-MM-dd
        // HH:mm:ss", plus the start and end times. The dates are not null-checked here, so an hour
        // row needs both dates set. A null entry type also throws before this comparison.
        if (dbLine.getEntryType().equalsIgnoreCase("H")) {
            jobLineData.setStartDate(sdf.format(dbLine.getStartDate().toDate()));
            jobLineData.setEndDate(sdf.format(dbLine.getEndDate().toDate()));
            jobLineData.setStartTime(dbLine.getStartTime());
            jobLineData.setEndTime(dbLine.getEndTime());
        }

        return jobLineData;
    }

    /**
     * Same mapping as toJobLineData, but the source is the model JobLine. On an hour line, a
     * missing start or end date is skipped instead of being formatted, so that server date field
     * stays unset while the times are still copied.
     */
    public static JobLineData toJobLineDataFromModel(JobLine dbLine) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JobLineData jobLineData = new JobLineData();
        jobLineData.setID(dbLine.getId());
        jobLineData.setLineReference(dbLine.getLineReference());
        jobLineData.setItemDescription(dbLine.getItemDescription());
        jobLineData.setLongDescription(dbLine.getLongDescription());
        jobLineData.setItemCode(dbLine.getItemCode());
        jobLineData.setItem(dbLine.getItem());
        jobLineData.setEntryType(dbLine.getEntryType());
        jobLineData.setType(dbLine.getType());
        jobLineData.setUnitPrice(dbLine.getUnitPrice());
        jobLineData.setQuantity(dbLine.getQuantity());
        jobLineData.setHoursRequired(dbLine.getQuantity());
        jobLineData.setPartType(dbLine.getPartType());
        jobLineData.setNoCharge(dbLine.isNoCharge());
        jobLineData.setPlanningID(dbLine.getPlanningId());
        jobLineData.setJobHeader(dbLine.getJobHeader());
        jobLineData.setResource(dbLine.getResource());
        jobLineData.setWarehouseCode(dbLine.getWarehouseCode());
        jobLineData.setWarehouse(null);
        jobLineData.setIsFractionAllowed(dbLine.isFractionAllowed());
        jobLineData.setSerialNumberCode(dbLine.getSerialNumberCode());
        jobLineData.setNotes(dbLine.getRemarks());
        jobLineData.setIsTextItem(dbLine.isTextItem());
        if (dbLine.isTextItem()) {
            jobLineData.setDiscountPercentage(0);
            jobLineData.setCostPrice(0.0);
        }
        if (dbLine.getEntryType().equalsIgnoreCase("H")) {
            if (dbLine.getStartDate() != null) {
                jobLineData.setStartDate(sdf.format(dbLine.getStartDate().toDate()));
            }
            if (dbLine.getEndDate() != null) {
                jobLineData.setEndDate(sdf.format(dbLine.getEndDate().toDate()));

            }

            jobLineData.setStartTime(dbLine.getStartTime());
            jobLineData.setEndTime(dbLine.getEndTime());
        }
        return jobLineData;
    }

    /**
     * Builds a model JobLine from a server line object, the reverse of toJobLineDataFromModel;
     * unlike toJobLineWithUnit it copies no text-item flag, warehouse description, errors or unit.
     */
    static JobLine toJobLine(JobLineData lineData) {
        JobLine line = new JobLine();
        line.setId(lineData.getID());
        line.setLineReference(lineData.getLineReference());
        // The false default stands for a line without an id, because the main-line test below only
        // runs when an id exists.
        line.setIsMain(false);
        // A line is the main line when it has no reference or references itself
        if (line.getId() != null) {
            // For example, id "A1" with reference "a1" is main because the match ignores case,
            // reference "B2" is not, and a null reference makes any line with an id main.
            line.setIsMain(line.getLineReference() == null ? true : line.getId().equalsIgnoreCase(line.getLineReference()));
        }
        line.setItemDescription(lineData.getItemDescription());
        line.setLongDescription(lineData.getLongDescription());
        line.setItemCode(lineData.getItemCode());
        line.setItem(lineData.getItem());
        line.setEntryType(lineData.getEntryType());
        line.setType(lineData.getType());
        line.setUnitPrice(lineData.getUnitPrice());
        line.setQuantity(lineData.getQuantity());
        line.setPartType(lineData.getPartType());
        // The server sends its dates as JSON dates.
        line.setStartDate(Utilities.parseJsonDateTime(lineData.getStartDate()));
        line.setEndDate(Utilities.parseJsonDateTime(lineData.getEndDate()));
        // Times are copied as they come, with no parsing, unlike the two dates just above.
        line.setStartTime(lineData.getStartTime());
        line.setEndTime(lineData.getEndTime());
        line.setNoCharge(lineData.getNocharge());
        line.setPlanningId(lineData.getPlanningID());
        line.setJobHeader(lineData.getJobHeader());
        line.setResource(lineData.getResource());
        line.setWarehouseCode(lineData.getWarehouseCode());
        line.setIsFractionAllowed(lineData.getIsFractionAllowed());
        line.setSerialNumberCode(lineData.getSerialNumberCode());
        line.setSerialNumber(lineData.getSerialNumber());
        line.setSerialNumberCode(lineData.getSerialNumberCode());
        line.setRemarks(lineData.getNotes());
        return line;
    }

    /**
     * Builds a model JobLine from a stored row and attaches the given unit. This is the fullest
     * line copy here: it also carries the offline next action, warehouse description, batch and
     * serial-number flags and stored errors. Dates pass straight through without the JSON parsing
     * that toJobLine uses.
     */
    static JobLine toJobLineWithUnit(DBJobLine dbLine, String unit) {
        JobLine line = new JobLine();
        line.setId(dbLine.getId());
        line.setLineReference(dbLine.getLineReference());
        if (line.getId() != null) {
            // Same main-line rule as toJobLine: null id means not main, a null reference means
            // main, and otherwise the id must equal the reference ignoring case.
            line.setIsMain(line.getLineReference() == null ? true : line.getId().equalsIgnoreCase(line.getLineReference()));
        } else {
            line.setIsMain(false);
        }
        line.setItemDescription(dbLine.getItemDescription());
        line.setLongDescription(dbLine.getLongDescription());
        line.setItemCode(dbLine.getItemCode());
        line.setItem(dbLine.getItem());
        line.setIsTextItem(dbLine.isTextItem());
        line.setEntryType(dbLine.getEntryType());
        line.setType(dbLine.getType());
        line.setUnitPrice(dbLine.getUnitPrice());
        line.setQuantity(dbLine.getQuantity());
        line.setPartType(dbLine.getPartType());
        line.setStartDate(dbLine.getStartDate());
        line.setEndDate(dbLine.getEndDate());
        line.setStartTime(dbLine.getStartTime());
        line.setEndTime(dbLine.getEndTime());
        line.setNoCharge(dbLine.isNoCharge());
        line.setPlanningId(dbLine.getPlanningId());
        line.setJobHeader(dbLine.getJobHeader());
        line.setResource(dbLine.getResource());
        // The offline next action is carried so the model line keeps the step still pending for it
        // while offline.
        line.setOfflineNextAction(dbLine.getOfflineNextAction());
        line.setWarehouseCode(dbLine.getWarehouseCode());
        line.setWarehouseDescription(dbLine.getWarehouseDescription());
        line.setSerialNumberCode(dbLine.getSerialNumberCode());
        line.setSerialNumber(dbLine.getSerialNumber());
        line.setIsBatchItem(dbLine.isBatchItem());
        line.setIsFractionAllowed(dbLine.isFractionAllowed());
        line.setIsSerialNumber(dbLine.isSerialNumber());
        line.setSerialNumberCode(dbLine.getSerialNumberCode());
        line.setRemarks(dbLine.getRemarks());
        line.setErrors(dbLine.getErrors());
        // The unit is stored as given, and toMainCard may pass either an empty string or null.
        line.setUnit(unit);
        return line;
    }

    /**
     * Assembles a full card from a stored job and its related rows. The configuration header,
     * account, contact and units may be null, and each is attached only when supplied. The job and
     * the line list are dereferenced without checks, so both must be non-null, and an empty line
     * list gives a card with an empty line list. The units map is keyed by line id.
     */
    public static MainCard toMainCard(DBJob dbJob, List<DBJobLine> dbJobLines, DBConfigurationHeader dbConfigurationHeader, DBAccount dbAccount, DBContact dbContact, HashMap<String, String> units) {
        MainCard card = new MainCard();
        card.setJobDetailId(dbJob.getJobDetailId());
        card.setRequestDescription(dbJob.getRequestDescription());
        card.setConfigurationHeaderDescription(dbJob.getConfigurationHeaderDescription());
        card.setProblemCode(dbJob.getProblemCode());
        card.setProblemDescription(dbJob.getProblemDescription());
        card.setAccountName(dbJob.getAccountName());
        card.setAddressLine1(dbJob.getAddressLine1());
        card.setZipCode(dbJob.getZipCode());
        card.setCity(dbJob.getCity());
        card.setRequestColor(dbJob.getRequestColor());
        card.setStartDate(dbJob.getStartDate());
        card.setEndDate(dbJob.getEndDate());
        card.setActivityTypeDescription(dbJob.getActivityTypeDescription());
        card.setConfigurationDescription(dbJob.getConfigurationDescription());
        card.setContactPersonName(dbJob.getContactPersonName());
        card.setContactPersonTelephone(dbJob.getContactPersonTelephone());
        card.setRealized(dbJob.isRealized());
        card.setConfigurationHeaderId(dbJob.getConfigurationHeaderId());
        card.setAccountID(dbJob.getAccountID());
        card.setContactID(dbJob.getContactID());
        card.setDivision(dbJob.getDivision());
        card.setConfigurationId(dbJob.getConfigurationId());
        card.setWarehouseCode(dbJob.getWarehouseCode());
        card.setProblemId(dbJob.getProblemId());
        card.setSolutionId(dbJob.getSolutionId());
        card.setServiceActivityId(dbJob.getServiceActivityId());
        card.setRequestRemarks(dbJob.getRequestRemarks());
        card.setJobDetailRemarks(dbJob.getJobDetailRemarks());
        card.setServiceActivityRemarks(dbJob.getServiceActivityRemarks());
        card.setOfflineProblemSolutionChanged(dbJob.isOffLineProblemSolutionChanged());
        card.setOfflineConfigurationChanged(dbJob.isOffLineConfigurationChanged());
        card.setOffLineNextAction(dbJob.getOfflineNextAction());
        card.setJobHeaderId(dbJob.getJobHeaderId());
        card.setRequestId(dbJob.getRequestId());
        card.setRequestNumber(dbJob.getRequestNumber());
        card.setConfigurationAddressId(dbJob.getConfigurationAddressId());
        card.setResourceId(dbJob.getResourceId());
        card.setResourceName(dbJob.getResourceName());
        card.setRelatedJobsCount(dbJob.getRelatedJobsCount());
        // Unlike toMainCardFromData, this path keeps the stored solution id, sign id, request
        // color and offline change flags.
        card.setSignId(dbJob.getSignId());

        // The header is built only when the job points to a header id and a header row was passed;
        // if either is missing, the card has no header object.
        if (card.getConfigurationHeaderId() != null && dbConfigurationHeader != null) {

            card.setConfigurationHeader(new ConfigurationHeader(dbConfigurationHeader));
        }
        if (dbAccount != null) {
            card.setAccount(toAccount(dbAccount));
        }
        if (dbContact != null) {
            card.setContact(toContact(dbContact));
        }
        List<JobLine> jobLines = new ArrayList<>();
        for (DBJobLine dbLine : dbJobLines) {
            // With no map or an empty map the unit stays "". A non-empty map that lacks the line's
            // id gives null: for units {"L1" to "pcs"}, line "L1" gets "pcs" and line "L2" gets
            // null.
            String unit = "";
            if (units != null && units.size() > 0) {

                unit = units.get(dbLine.getId());
            }
            jobLines.add(toJobLineWithUnit(dbLine, unit));
        }
        card.setJobLines(jobLines);
        return card;
    }

    /**
     * Builds a card from server data. Start and end dates are parsed from JSON date strings, and
     * the lines come from the separate lines collection. The offline change flags start as false
     * and the next action as 0, so a card built this way has no pending offline work. No header,
     * account, contact, solution id or sign id is set.
     */
    public static MainCard toMainCardFromData(MainCardData mainCardData, MainCardLinesData linesData) {
        MainCard card = new MainCard();
        card.setJobDetailId(mainCardData.getJobDetailID());
        card.setRequestDescription(mainCardData.getRequestDescription());
        card.setConfigurationHeaderDescription(mainCardData.getConfigurationHeaderDescription());
        card.setProblemCode(mainCardData.getProblemCode());
        card.setProblemDescription(mainCardData.getProblemDescription());
        card.setAccountName(mainCardData.getAccountName());
        card.setAddressLine1(mainCardData.getAddressLine1());
        card.setZipCode(mainCardData.getZipCode());
        card.setCity(mainCardData.getCity());
        card.setStartDate(Utilities.parseJsonDateTime(mainCardData.getStartDate()));
        card.setEndDate(Utilities.parseJsonDateTime(mainCardData.getEndDate()));
        card.setActivityTypeDescription(mainCardData.getActivityTypeDescription());
        card.setConfigurationDescription(mainCardData.getConfigurationDescription());
        // The contact person's name and id come from the account-contact fields of the server
        // data.
        card.setContactPersonName(mainCardData.getAccountContactName());
        card.setContactPersonTelephone(mainCardData.getContactPhone());
        card.setRealized(mainCardData.isActualRealization());
        card.setConfigurationHeaderId(mainCardData.getConfigurationHeaderID());
        card.setAccountID(mainCardData.getAccountID());
        card.setContactID(mainCardData.getAccountContactID());
        card.setDivision(mainCardData.getBedrnr());
        card.setConfigurationId(mainCardData.getConfigurationID());
        card.setWarehouseCode(mainCardData.getWarehouseCode());
        // The problem id is filled with the same problem code value that was set as the problem
        // code above.
        card.setProblemId(mainCardData.getProblemCode());
        card.setServiceActivityId(mainCardData.getServiceActivityID());
        card.setRequestRemarks(mainCardData.getRequestRemarks());
        card.setJobDetailRemarks(mainCardData.getJobDetailRemarks());
        card.setServiceActivityRemarks(mainCardData.getServiceRemarks());
        card.setOfflineProblemSolutionChanged(false);
        card.setOfflineConfigurationChanged(false);
        card.setOffLineNextAction(0);
        card.setJobHeaderId(mainCardData.getJobHeaderID());
        card.setRequestId(mainCardData.getRequestID());
        card.setRequestNumber(mainCardData.getRequestHID());
        card.setConfigurationAddressId(mainCardData.getConfigurationAddress());
        card.setResourceId(mainCardData.getResourceID());
        card.setResourceName(mainCardData.getResourceName());
        card.setRelatedJobsCount(mainCardData.getRelatedJobsCount());
        List<JobLine> jobLines = new ArrayList<>();

        // Each line gets a short copy: id, reference, descriptions, item code, text flag, entry
        // type, price, quantity and its own item unit. Type, dates, resource and warehouse are
        // left unset.
        for (MainCardLineData line : linesData) {
            JobLine jobLine = new JobLine();
            jobLine.setId(line.getID());
            jobLine.setLineReference(line.getLineReference());
            // Here a line is main when its id equals the card's job detail id ignoring case, not
            // when it matches its own line reference. For job detail "J7", line "j7" is main and
            // line "J8" is not.
            if (jobLine.getId() != null) {
                jobLine.setIsMain(jobLine.getId().equalsIgnoreCase(card.getJobDetailId()));
            } else {
                jobLine.setIsMain(false);
            }
            jobLine.setItemDescription(line.getDescription());
            jobLine.setLongDescription(line.getLongDescription());
            jobLine.setItemCode(line.getItemCode());
            jobLine.setIsTextItem(line.isTextItem());
            jobLine.setEntryType(line.getEntryType());
            jobLine.setUnitPrice(line.getUnitPrice());
            jobLine.setQuantity(line.getQuantity());
            jobLine.setUnit(line.getItemUnit());
            jobLines.add(jobLine);
        }
        card.setJobLines(jobLines);
        return card;
    }

    /**
     * Returns one list item per job, in input order, copying display fields only; an empty job
     * list gives an empty result. The engineer shown is the job's resource name.
     */
    public static List<SignListItem> toSignListItems(List<DBJob> dbJobs) {
        List<SignListItem> signListItems = new ArrayList<>();
        for (DBJob dbJob : dbJobs) {
            SignListItem item = new SignListItem();
            item.setJobDetailId(dbJob.getJobDetailId());
            item.setRequestColor(dbJob.getRequestColor());
            item.setStartDate(dbJob.getStartDate());
            item.setEndDate(dbJob.getEndDate());
            item.setActivityDescription(dbJob.getActivityTypeDescription());
            item.setRequestDescription(dbJob.getRequestDescription());
            item.setConfigurationHeader(dbJob.getConfigurationHeaderDescription());
            item.setConfiguration(dbJob.getConfigurationDescription());
            item.setConfigurationLocation(dbJob.getConfigurationLocation());
            item.setEngineer(dbJob.getResourceName());
            item.setConfigurationAddressId(dbJob.getConfigurationAddressId());
            signListItems.add(item);

        }
        return signListItems;
    }

    /**
     * Builds one to-do item per job, in input order, copying its summary fields and deciding
     * whether it needs a sync. The data source is queried once for each job that has a service
     * activity id, and the application is read on every iteration for the current connection mode.
     */
    public static List<ToDoItem> toToDoItems(List<DBJob> dbJobs, WorkDataSource dataSource, FSBaseApplication application) {
        List<ToDoItem> toDoItems = new ArrayList<>();
        for (DBJob dbJob : dbJobs) {
            ToDoItem item = new ToDoItem();
            item.setJobDetailId(dbJob.getJobDetailId());
            item.setRequestDescription(dbJob.getRequestDescription());
            item.setConfigurationHeaderDescription(dbJob.getConfigurationHeaderDescription());
            item.setConfigurationDescription(dbJob.getConfigurationDescription());
            item.setProblemCode(dbJob.getProblemCode());
            item.setProblemDescription(dbJob.getProblemDescription());
            item.setAccountName(dbJob.getAccountName());
            item.setAddressLine1(dbJob.getAddressLine1());
            item.setZipCode(dbJob.getZipCode());
            item.setCity(dbJob.getCity());
            item.setRequestColor(dbJob.getRequestColor());
            item.setStartDate(dbJob.getStartDate());
            item.setEndDate(dbJob.getEndDate());
            // This has to be set before the sync decision below, because that decision reads the
            // next action back from the item rather than from the row.
            item.setOffLineNextAction(dbJob.getOfflineNextAction());
            item.setRealized(dbJob.isRealized());
            item.setJobHeaderId(dbJob.getJobHeaderId());

            // Outstanding activities are the documents still queued for upload. Jobs without an
            // activity id count as having zero outstanding activities and skip the query.
            int outstandingActivities = Utilities.isNullOrEmpty(dbJob.getServiceActivityId()) ? 0 : dataSource.getDocumentsByServiceActivity(dbJob.getServiceActivityId()).size();
            // Only in offline mode can a job be flagged: a non-zero next action, any queued
            // document, or either offline change flag is enough. For example, next action 0, no
            // changes and 2 queued documents gives true, while the same job in online mode is
            // always false.
            if (!application.isConnectionModeOnline()) {
                item.setNeedsSync(item.getOffLineNextAction() != 0 || outstandingActivities > 0 || dbJob.isOffLineProblemSolutionChanged() || dbJob.isOffLineConfigurationChanged());
            } else {
                item.setNeedsSync(false);
            }

            // Each item is added whatever the sync result, so the output size always equals the
            // input size.
            toDoItems.add(item);
        }
        return toDoItems;
    }


}
