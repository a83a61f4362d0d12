/*
 * Keeps an offline copy of jobs, job lines, accounts, contacts, configuration headers, pending
 * documents and signatures, app-log entries and errors in a local SQLite database, and reads them
 * back as model objects. One shared instance, from getInstance, owns a FieldServiceDbHelper that
 * opens the database. Writes run on a database the caller gets from beginTransaction and passes to
 * each insert, replace, update or delete method, and the caller then ends it with
 * commitTransaction or rollbackTransaction. Reads open their own database from the helper. The
 * private toValues methods map objects to columns by name, but the fromCursor methods read columns
 * by position, so they depend on the column order in recreateTables.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.account.Account;
import com.selvarel.synergy.core.model.contact.Contact;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBJob;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.FreeFieldData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobLineData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobLinesData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MainCardData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemSolutionData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ToDoListItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBAccount;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBBacoApplogEntry;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBConfigurationHeader;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBContact;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBError;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBImageDocument;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBJobLine;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBSignData;
import com.selvarel.synergy.exactfsoffline.model.JobLine;
import com.selvarel.synergy.exactfsoffline.model.MainCard;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class WorkDataSource
{

    /**
     * The single shared instance. getInstance creates it on first use and returns the same object
     * afterwards, so every caller shares one dbHelper.
     */
    private static WorkDataSource instance;
    private Context context;
    /**
     * Opens the database file whose tables recreateTables defines. Every read method asks it for a
     * database, and beginTransaction gets from it the writable database that the write methods
     * then receive.
     */
    protected FieldServiceDbHelper dbHelper;
    protected boolean transactionOpen;

    /**
     * Protected, so instances come from getInstance or from a subclass. The Context is kept and
     * passed to FieldServiceDbHelper together with false.
     */
    protected WorkDataSource(Context context1)
    {
        context = context1;
        transactionOpen = false;
        dbHelper = new FieldServiceDbHelper(context1, false);
    }

    /**
     * Maps a core Account to the Account table for replaceAccount. Columns are keyed by name, so
     * the order of the puts does not matter, and every column of the table gets a value here.
     */
    private ContentValues accountToValues(Account account)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("id", account.get_id());
        contentvalues.put("name", account.get_accountName());
        contentvalues.put("typeCode", account.get_accountTypeCode());
        contentvalues.put("typeDescription", account.get_accountTypeDescription());
        // typeImage holds the integer that Utilities.getAccountTypeIcon returns for the type code.
        // The column is declared TEXT, so SQLite stores the number as text, and accountFromCursor
        // reads it back with getString.
        contentvalues.put("typeImage", Integer.valueOf(Utilities.getAccountTypeIcon(account.get_accountTypeCode())));
        contentvalues.put("emailAddress", account.get_emailAddress());
        contentvalues.put("webAddress", account.get_webAddress());
        // A core Account supplies no address id here, so the column is always written as an empty
        // string. dbAccountToValues writes the stored value instead.
        contentvalues.put("addressId", "");
        contentvalues.put("addressCity", account.get_mainAddressCity());
        contentvalues.put("addressCountry", account.get_mainAddressCountry());
        contentvalues.put("addressStreet", account.get_mainAddressStreet());
        contentvalues.put("addressZipCode", account.get_mainAddressZipCode());
        contentvalues.put("contactId", account.get_mainContactId());
        contentvalues.put("contactName", account.get_mainContactName());
        contentvalues.put("contactJobTitle", account.get_mainContactJobDescription());
        contentvalues.put("contactTitle", account.get_mainContactTitle());
        contentvalues.put("contactPhone", account.getContactPhoneNumber());
        contentvalues.put("personId", account.get_personId());
        return contentvalues;
    }

    /**
     * Maps a core Contact to every Contact column for replaceContact. socialLink and socialType
     * are written as empty strings.
     */
    private ContentValues contactToValues(Contact contact)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("id", contact.getContactId());
        contentvalues.put("fullName", contact.getFullName());
        contentvalues.put("firstName", contact.getFirstName());
        contentvalues.put("lastName", contact.getLastName());
        contentvalues.put("middleName", contact.getMiddleName());
        contentvalues.put("initials", contact.getInitials());
        contentvalues.put("personId", contact.getPersonID());
        contentvalues.put("jobDescription", contact.getJobDescription());
        contentvalues.put("titleDescription", contact.getTitleDescription());
        contentvalues.put("emailAddress", contact.getEmailAddress());
        contentvalues.put("mobileNumber", contact.getMobileNumber());
        contentvalues.put("phoneNumber", contact.getPhoneNumber());
        contentvalues.put("socialLink", "");
        contentvalues.put("socialType", "");
        // getMainContact returns a Boolean, which is unboxed and stored as 1 or 0.
        // contactFromCursor treats only 1 as true.
        contentvalues.put("isMain", Integer.valueOf(contact.getMainContact().booleanValue() ? 1 : 0));
        contentvalues.put("accountId", contact.getAccountId());
        contentvalues.put("accountName", contact.getAccountName());
        contentvalues.put("accountType", contact.getAccountType());
        contentvalues.put("accountTypeDescription", contact.getAccountTypeDescription());
        return contentvalues;
    }

    /**
     * Maps a DBJob to Job columns for replaceJob and updateJob. ConfigurationId, RelatedJobsCount,
     * ConfigurationLocation and RequestNumber are not set. With updateJob those columns keep their
     * stored values. With replaceJob the REPLACE deletes the old row, so they are null in the new
     * row.
     */
    private ContentValues jobToValues(DBJob dbjob)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("_id", dbjob.getJobDetailId());
        contentvalues.put("RequestDescription", dbjob.getRequestDescription());
        contentvalues.put("ConfigurationHeaderDescription", dbjob.getConfigurationHeaderDescription());
        contentvalues.put("ProblemCode", dbjob.getProblemCode());
        contentvalues.put("ProblemDescription", dbjob.getProblemDescription());
        contentvalues.put("AccountName", dbjob.getAccountName());
        contentvalues.put("AddressLine1", dbjob.getAddressLine1());
        contentvalues.put("ZipCode", dbjob.getZipCode());
        contentvalues.put("City", dbjob.getCity());
        contentvalues.put("RequestColor", dbjob.getRequestColor());
        // Dates are stored as epoch milliseconds, so the StartDate,EndDate ordering in
        // getAllJobsCursor sorts jobs in time order. jobFromCursor turns the numbers back into
        // DateTime values.
        contentvalues.put("StartDate", Long.valueOf(dbjob.getStartDate().getMillis()));
        contentvalues.put("EndDate", Long.valueOf(dbjob.getEndDate().getMillis()));
        contentvalues.put("Division", dbjob.getDivision());
        contentvalues.put("ActivityTypeDescription", dbjob.getActivityTypeDescription());
        contentvalues.put("ConfigurationDescription", dbjob.getConfigurationDescription());
        contentvalues.put("ContactPersonName", dbjob.getContactPersonName());
        contentvalues.put("ContactPersonTelephone", dbjob.getContactPersonTelephone());
        // The Boolean is bound as 1 or 0, which is what jobFromCursor and the Realized=1 filter in
        // getJobsCursorByAccount test.
        contentvalues.put("Realized", Boolean.valueOf(dbjob.isRealized()));
        contentvalues.put("OfflineNextAction", Integer.valueOf(dbjob.getOfflineNextAction()));
        contentvalues.put("ConfigurationHeaderId", dbjob.getConfigurationHeaderId());
        contentvalues.put("AccountID", dbjob.getAccountID());
        contentvalues.put("WarehouseCode", dbjob.getWarehouseCode());
        contentvalues.put("ContactID", dbjob.getContactID());
        contentvalues.put("ProblemID", dbjob.getProblemId());
        contentvalues.put("SolutionID", dbjob.getSolutionId());
        contentvalues.put("OfflineProblemSolutionChanged", Boolean.valueOf(dbjob.isOffLineProblemSolutionChanged()));
        contentvalues.put("JobHeaderId", dbjob.getJobHeaderId());
        contentvalues.put("ServiceActivityId", dbjob.getServiceActivityId());
        contentvalues.put("ServiceActivityRemarks", dbjob.getServiceActivityRemarks());
        contentvalues.put("JobDetailRemarks", dbjob.getJobDetailRemarks());
        contentvalues.put("RequestRemarks", dbjob.getRequestRemarks());
        contentvalues.put("OfflineConfigurationChanged", Boolean.valueOf(dbjob.isOffLineConfigurationChanged()));
        contentvalues.put("RequestId", dbjob.getRequestId());
        // SignId holds a ToBeSignedData row id. getJobIdsBySignId and markJobSigned use the same
        // column to link jobs to a signature.
        contentvalues.put("SignId", Integer.valueOf(dbjob.getSignId()));
        contentvalues.put("ConfigurationAddressId", dbjob.getConfigurationAddressId());
        contentvalues.put("ResourceId", Integer.valueOf(dbjob.getResourceId()));
        contentvalues.put("ResourceName", dbjob.getResourceName());
        return contentvalues;
    }

    /**
     * Synchronized, so two threads cannot both see null and create two instances. Only the context
     * of the first call is used. Once the instance exists, later arguments are ignored.
     */
    public static synchronized WorkDataSource getInstance(Context context1)
    {
        if(instance == null)
            instance = new WorkDataSource(context1);
        return instance;
    }

    /**
     * Turns every row into a DBJob in cursor order, then closes the cursor. A null cursor gives
     * null rather than an empty list. An empty cursor gives an empty list, because isAfterLast is
     * already true after moveToFirst.
     */
    private List<DBJob> jobsFromCursor(Cursor cursor)
    {
        if(cursor == null)
            return null;
        ArrayList<DBJob> arraylist = new ArrayList<DBJob>();
        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            arraylist.add(jobFromCursor(cursor));

        cursor.close();
        return arraylist;
    }

    /**
     * signDataToValues puts no id, so the AUTOINCREMENT column assigns one. The returned value is
     * that new row id, or -1 if the insert failed, and callers can store it as a job's SignId.
     */
    public long insertSignData(SQLiteDatabase sqlitedatabase, DBSignData dbsigndata)
    {
        return sqlitedatabase.insert("ToBeSignedData", null, signDataToValues(dbsigndata));
    }

    /**
     * Starts a transaction on the writable database and returns that database. The caller passes
     * it to the write methods and must end it with commitTransaction or rollbackTransaction, and
     * both of those also close it.
     */
    public SQLiteDatabase beginTransaction()
    {
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        sqlitedatabase.beginTransaction();
        return sqlitedatabase;
    }

    /**
     * Looks up one account by primary key and returns null when no row matches. For a null id,
     * String.valueOf binds the text "null", not SQL NULL. getAccount runs the same query.
     */
    public DBAccount findAccount(String accountId)
    {
        Cursor cursor = dbHelper.getReadableDatabase().query("Account", null, "id=?", new String[] {
            String.valueOf(accountId)
        }, null, null, null);
        cursor.moveToFirst();
        DBAccount dbaccount = null;
        if(!cursor.isAfterLast())
            dbaccount = accountFromCursor(cursor);
        cursor.close();
        return dbaccount;
    }

    /**
     * Collects the _id of every job whose SignId equals signId. The result is null only when the
     * query returns no cursor, and is an empty list when no job matches.
     */
    public List<String> getJobIdsBySignId(int signId)
    {
        List<String> result = null;
        ArrayList<String> arraylist = new ArrayList<String>();
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        Cursor cursor = sqlitedatabase.query("Job", new String[] {
            "_id"
        }, "SignId=?", new String[] {
            String.valueOf(signId)
        }, null, null, null);
        if(cursor != null)
        {
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                arraylist.add(cursor.getString(0));

            cursor.close();
            // The database is closed only in this branch. With a null cursor it is not closed
            // here, and null is returned.
            sqlitedatabase.close();
            result = arraylist;
        }
        return result;
    }

    /**
     * Returns the line with _id jobId together with every line whose LineReference is jobId,
     * ordered by EntryType. The line whose id is jobId is then moved to the front. For example,
     * with rows A (EntryType "2") and B (reference A, EntryType "1"), jobId = "A" gives [A, B].
     */
    public List<DBJobLine> getJobLines(String jobId, boolean excludeDeleted)
    {
        // jobId is bound twice, once for each placeholder. When excludeDeleted is true, rows with
        // OfflineAction 3 are left out.
        Cursor cursor = dbHelper.getReadableDatabase().query("JobLine", null, (new StringBuilder()).append("(LineReference=? OR _id=?)").append((excludeDeleted ? " AND OfflineAction!=3" : "")).toString(), new String[] {
            jobId, jobId
        }, null, null, "EntryType");
        // The rows arrive ordered by EntryType compared as text, so "10" sorts before "2". Only
        // the main line is then moved out of that order.
        cursor.moveToFirst();
        ArrayList<DBJobLine> arraylist = new ArrayList<DBJobLine>();
        while(!cursor.isAfterLast()) 
        {
            DBJobLine dbjobline = jobLineFromCursor(cursor);
            // The comparison ignores case, so an id that differs from jobId only in case is also
            // marked as main.
            dbjobline.setIsMain(jobId.equalsIgnoreCase(dbjobline.getId()));
            // the main line goes first
            if(dbjobline.isMain())
                arraylist.add(0, dbjobline);
            else
                arraylist.add(dbjobline);
            cursor.moveToNext();
        }
        cursor.close();
        return arraylist;
    }

    /**
     * The transaction is marked successful before it is ended, so endTransaction commits; without
     * that mark the changes would be rolled back. If the database is closed or has no transaction,
     * nothing happens, so a second call, which finds the database closed, does nothing.
     */
    public void commitTransaction(SQLiteDatabase sqlitedatabase)
    {
        if(sqlitedatabase.isOpen() && sqlitedatabase.inTransaction())
        {
            sqlitedatabase.setTransactionSuccessful();
            sqlitedatabase.endTransaction();
            sqlitedatabase.close();
        }
    }

    /**
     * REPLACE deletes the existing row and inserts a new one.
     */
    public void replaceAccount(SQLiteDatabase sqlitedatabase, Account account)
    {
        // 5 = SQLiteDatabase.CONFLICT_REPLACE
        sqlitedatabase.insertWithOnConflict("Account", null, accountToValues(account), 5);
    }

    /**
     * When a contact with the same id is already stored, the insert is skipped and the stored row
     * stays unchanged. Only new ids are added.
     */
    public void replaceContact(SQLiteDatabase sqlitedatabase, Contact contact)
    {
        // 4 = SQLiteDatabase.CONFLICT_IGNORE
        sqlitedatabase.insertWithOnConflict("Contact", null, contactToValues(contact), 4);
    }

    /**
     * Inserts the job, or replaces the whole row when its _id already exists. jobToValues lists
     * the columns that a replace leaves null.
     */
    public void replaceJob(SQLiteDatabase sqlitedatabase, DBJob dbjob)
    {
        sqlitedatabase.insertWithOnConflict("Job", null, jobToValues(dbjob), 5);
    }

    /**
     * Updates the configuration header whose id is freefielddata.getId(). Date fields that are
     * null or empty in the data are left out, so their stored values stay. If no row has that id,
     * nothing is written.
     */
    public void updateFreeField(SQLiteDatabase sqlitedatabase, FreeFieldData freefielddata)
    {
        sqlitedatabase.updateWithOnConflict("ConfigurationHeader", freeFieldToValues(freefielddata), "configurationHeaderId=?", new String[] {
            freefielddata.getId()
        }, 5);
    }

    /**
     * Inserts the header row or replaces it entirely, keyed by configurationHeaderId. Unlike
     * updateFreeField, a date missing from the data ends up null here, because the new row gets no
     * value for it.
     */
    public void replaceFreeField(SQLiteDatabase sqlitedatabase, FreeFieldData freefielddata)
    {
        sqlitedatabase.insertWithOnConflict("ConfigurationHeader", null, freeFieldToValues(freefielddata), 5);
    }

    /**
     * The row is chosen by jobLineId, not by the id inside joblinedata. Its OfflineAction is reset
     * to 0 because jobLineDataToValues always writes 0.
     */
    public void updateJobLine(SQLiteDatabase sqlitedatabase, JobLineData joblinedata, String jobLineId)
    {
        sqlitedatabase.update("JobLine", jobLineDataToValues(joblinedata), "_id=?", new String[] {
            jobLineId
        });
    }

    /**
     * Each line is written with REPLACE on its _id, so calling this again overwrites the same rows
     * instead of adding copies. Example: lines X (reference X) and Y (reference X) with
     * includeMainLine false store only Y; with it true both are stored.
     */
    public void insertJobLines(SQLiteDatabase sqlitedatabase, JobLinesData joblinesdata, boolean includeMainLine)
    {
        for(JobLineData joblinedata : joblinesdata)
        {
            // the main line (id equal to its line reference) is only stored when
            // includeMainLine is set
            if(includeMainLine || !joblinedata.getID().equals(joblinedata.getLineReference()))
                sqlitedatabase.insertWithOnConflict("JobLine", null, jobLineDataToValues(joblinedata), 5);
        }

    }

    public void insertToDoJob(SQLiteDatabase sqlitedatabase, ToDoListItemData todolistitemdata)
    {
        sqlitedatabase.insert("Job", null, toDoItemToValues(todolistitemdata));
    }

    /**
     * Finds any job other than jobId that has contact contactId. It returns the first match in no
     * particular order, or null if there is none. The cursor is closed before returning.
     */
    public DBJob getOtherJobByContact(String jobId, String contactId)
    {
        Cursor cursor = dbHelper.getReadableDatabase().query("Job", null, "_id!=? AND ContactID=?", new String[] {
            jobId, contactId
        }, null, null, null);
        cursor.moveToFirst();
        DBJob dbjob = null;
        if(!cursor.isAfterLast())
            dbjob = jobFromCursor(cursor);
        cursor.close();
        return dbjob;
    }

    /**
     * Same query and result as findAccount: the account with that id, or null.
     */
    public DBAccount getAccount(String accountId)
    {
        Cursor cursor = dbHelper.getReadableDatabase().query("Account", null, "id=?", new String[] {
            String.valueOf(accountId)
        }, null, null, null);
        cursor.moveToFirst();
        DBAccount dbaccount = null;
        if(!cursor.isAfterLast())
            dbaccount = accountFromCursor(cursor);
        cursor.close();
        return dbaccount;
    }

    /**
     * Returns all jobs, earliest StartDate first, with ties broken by EndDate. The caller owns the
     * returned cursor and must close it; getAllJobs does so through jobsFromCursor.
     */
    public Cursor getAllJobsCursor()
    {
        return dbHelper.getReadableDatabase().query("Job", null, null, null, null, null, "StartDate,EndDate");
    }

    /**
     * Writes a DBAccount with REPLACE, so a stored account with the same id is deleted and this
     * one inserted in its place. Unlike replaceAccount, the address id comes from the record.
     */
    public void replaceAccountRecord(SQLiteDatabase sqlitedatabase, DBAccount dbaccount)
    {
        sqlitedatabase.insertWithOnConflict("Account", null, dbAccountToValues(dbaccount), 5);
    }

    /**
     * Plain insert into a table keyed by id alone. A second entry for the same id fails even when
     * its entrytype differs, and the first entry stays.
     */
    public void insertApplogEntry(SQLiteDatabase sqlitedatabase, DBBacoApplogEntry dbbacoapplogentry)
    {
        sqlitedatabase.insert("BacoApplogEntry", null, applogEntryToValues(dbbacoapplogentry));
    }

    /**
     * Inserts the header row or replaces it entirely. A null date field in the object leaves that
     * column null in the new row.
     */
    public void replaceConfigurationHeader(SQLiteDatabase sqlitedatabase, DBConfigurationHeader dbconfigurationheader)
    {
        sqlitedatabase.insertWithOnConflict("ConfigurationHeader", null, configurationHeaderToValues(dbconfigurationheader), 5);
    }

    /**
     * Uses CONFLICT_IGNORE, like replaceContact, so a contact id that is already stored keeps its
     * existing row.
     */
    public void replaceContactRecord(SQLiteDatabase sqlitedatabase, DBContact dbcontact)
    {
        sqlitedatabase.insertWithOnConflict("Contact", null, contactToValues(dbcontact), 4);
    }

    /**
     * Drops and recreates every table on the writable database, so all offline data is lost, then
     * closes that database.
     */
    public void recreateTables()
    {
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        recreateTables(sqlitedatabase);
        sqlitedatabase.close();
    }

    /**
     * The statements of recreateTables on a database the caller holds open. FieldServiceDbHelper
     * runs them when it creates or upgrades a database file.
     */
    static void recreateTables(SQLiteDatabase sqlitedatabase)
    {
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS Job");
        // The column order here fixes the positions jobFromCursor reads, 0 for _id through 40 for
        // RequestNumber. A new column must go at the end, or every later index shifts. The TEXT
        // primary key _id is what REPLACE and the _id=? lookups rely on.
        sqlitedatabase.execSQL((new StringBuilder()).append("CREATE TABLE ").append("Job").append(" (").append("_id").append(" TEXT PRIMARY KEY").append(",").append("RequestDescription").append(" TEXT").append(",").append("ConfigurationHeaderDescription").append(" TEXT").append(",").append("ProblemCode").append(" TEXT").append(",").append("ProblemDescription").append(" TEXT").append(",").append("AccountName").append(" TEXT").append(",").append("AddressLine1").append(" TEXT").append(",").append("ZipCode").append(" TEXT").append(",").append("City").append(" TEXT").append(",").append("RequestColor").append(" TEXT").append(",").append("StartDate").append(" INTEGER").append(",").append("EndDate").append(" INTEGER").append(",").append("Division").append(" TEXT").append(",").append("ActivityTypeDescription").append(" TEXT").append(",").append("ConfigurationDescription").append(" TEXT").append(",").append("ContactPersonName").append(" TEXT").append(",").append("ContactPersonTelephone").append(" TEXT").append(",").append("Realized").append(" INTEGER").append(",").append("OfflineNextAction").append(" INTEGER").append(",").append("ConfigurationHeaderId").append(" TEXT").append(",").append("AccountID").append(" TEXT").append(",").append("WarehouseCode").append(" TEXT").append(",").append("ContactID").append(" TEXT").append(",").append("ProblemID").append(" TEXT").append(",").append("SolutionID").append(" TEXT").append(",").append("OfflineProblemSolutionChanged").append(" INTEGER").append(",").append("JobHeaderId").append(" TEXT").append(",").append("ServiceActivityId").append(" TEXT").append(",").append("ServiceActivityRemarks").append(" TEXT").append(",").append("JobDetailRemarks").append(" TEXT").append(",").append("RequestRemarks").append(" TEXT").append(",").append("OfflineConfigurationChanged").append(" INTEGER").append(",").append("SignId").append(" INTEGER").append(",").append("RequestId").append(" TEXT").append(",").append("ConfigurationId").append(" TEXT").append(",").append("ConfigurationAddressId").append(" TEXT").append(", ").append("ResourceId").append(" INTEGER").append(",").append("ResourceName").append(" TEXT").append(",").append("RelatedJobsCount").append(" INTEGER").append(", ").append("ConfigurationLocation").append(" TEXT").append(", ").append("RequestNumber").append(" INT").append(" )").toString());
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS ConfigurationHeader");
        // Positions 1 to 5 hold the text fields, 6 to 10 the booleans, 11 to 15 the dates as epoch
        // milliseconds, 16 to 20 the int fields, 21 to 25 the number fields and 26 the location.
        // configurationHeaderFromCursor reads them in that order.
        sqlitedatabase.execSQL((new StringBuilder()).append("CREATE TABLE ").append("ConfigurationHeader").append(" (").append("configurationHeaderId").append(" TEXT PRIMARY KEY").append(",").append("textField1").append(" TEXT").append(",").append("textField2").append(" TEXT").append(",").append("textField3").append(" TEXT").append(",").append("textField4").append(" TEXT").append(",").append("textField5").append(" TEXT").append(",").append("boolField1").append(" INTEGER").append(",").append("boolField2").append(" INTEGER").append(",").append("boolField3").append(" INTEGER").append(",").append("boolField4").append(" INTEGER").append(",").append("boolField5").append(" INTEGER").append(",").append("dateField1").append(" INTEGER").append(",").append("dateField2").append(" INTEGER").append(",").append("dateField3").append(" INTEGER").append(",").append("dateField4").append(" INTEGER").append(",").append("dateField5").append(" INTEGER").append(",").append("numberIntField1").append(" INTEGER").append(",").append("numberIntField2").append(" INTEGER").append(",").append("numberIntField3").append(" INTEGER").append(",").append("numberIntField4").append(" INTEGER").append(",").append("numberIntField5").append(" INTEGER").append(",").append("numberField1").append(" INTEGER").append(",").append("numberField2").append(" INTEGER").append(",").append("numberField3").append(" INTEGER").append(",").append("numberField4").append(" INTEGER").append(",").append("numberField5").append(" INTEGER").append(",").append("location").append(" TEXT").append(" )").toString());
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS JobLine");
        // jobLineFromCursor reads these 27 columns by position, 0 for _id through 26 for Remarks.
        // LineReference ties a line to its main line, and OfflineAction is the column getJobLines
        // filters on.
        sqlitedatabase.execSQL((new StringBuilder()).append("CREATE TABLE ").append("JobLine").append(" (").append("_id").append(" TEXT PRIMARY KEY").append(",").append("LineReference").append(" TEXT").append(",").append("JobHeaderId").append(" TEXT").append(",").append("ItemId").append(" TEXT").append(",").append("ItemCode").append(" TEXT").append(",").append("ItemDescription").append(" TEXT").append(",").append("Type").append(" TEXT").append(",").append("EntryType").append(" TEXT").append(",").append("PartType").append(" TEXT").append(",").append("PlanningId").append(" TEXT").append(",").append("WarehouseCode").append(" TEXT").append(",").append("LongDescription").append(" TEXT").append(",").append("IsTextItem").append(" INTEGER").append(",").append("Quantity").append(" DOUBLE").append(",").append("StartDate").append(" INTEGER").append(",").append("EndDate").append(" INTEGER").append(",").append("StartTime").append(" TEXT").append(",").append("EndTime").append(" TEXT").append(",").append("Warranty").append(" INTEGER").append(",").append("Resource").append(" INTEGER").append(",").append("OfflineAction").append(" INTEGER").append(",").append("WarehouseDescription").append(" TEXT").append(",").append("SerialNumber").append(" TEXT").append(",").append("IsBatchItem").append(" INTEGER").append(",").append("IsSerialNumberitem").append(" INTEGER").append(",").append("UnitPrice").append(" DOUBLE").append(",").append("Remarks").append(" TEXT").append(" )").toString());
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS Account");
        // accountFromCursor reads positions 0 through 16. Here contactTitle comes before
        // contactJobTitle, the reverse of the order in accountToValues, which matters only to the
        // positional reads.
        sqlitedatabase.execSQL((new StringBuilder()).append("CREATE TABLE ").append("Account").append(" (").append("id").append(" TEXT PRIMARY KEY").append(",").append("name").append(" TEXT").append(",").append("typeCode").append(" TEXT").append(",").append("typeDescription").append(" TEXT").append(",").append("typeImage").append(" TEXT").append(",").append("emailAddress").append(" TEXT").append(",").append("webAddress").append(" TEXT").append(",").append("addressId").append(" TEXT").append(",").append("addressCity").append(" TEXT").append(",").append("addressCountry").append(" TEXT").append(",").append("addressStreet").append(" TEXT").append(",").append("addressZipCode").append(" TEXT").append(",").append("contactId").append(" TEXT").append(",").append("contactName").append(" TEXT").append(",").append("contactTitle").append(" TEXT").append(",").append("contactJobTitle").append(" TEXT").append(",").append("contactPhone").append(" TEXT").append(",").append("personId").append(" TEXT").append(" )").toString());
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS Contact");
        // contactFromCursor reads positions 0 through 18 in this order, with personId at 5, ahead
        // of initials.
        sqlitedatabase.execSQL((new StringBuilder()).append("CREATE TABLE ").append("Contact").append(" (").append("id").append(" TEXT PRIMARY KEY").append(",").append("fullName").append(" TEXT").append(",").append("firstName").append(" TEXT").append(",").append("lastName").append(" TEXT").append(",").append("middleName").append(" TEXT").append(",").append("personId").append(" TEXT").append(",").append("initials").append(" TEXT").append(",").append("jobDescription").append(" TEXT").append(",").append("titleDescription").append(" TEXT").append(",").append("emailAddress").append(" TEXT").append(",").append("mobileNumber").append(" TEXT").append(",").append("phoneNumber").append(" TEXT").append(",").append("socialLink").append(" TEXT").append(",").append("socialType").append(" TEXT").append(",").append("isMain").append(" INTEGER").append(",").append("accountId").append(" TEXT").append(",").append("accountName").append(" TEXT").append(",").append("accountType").append(" TEXT").append(",").append("accountTypeDescription").append(" TEXT").append(" )").toString());
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS DocumentToBeUploaded");
        // The AUTOINCREMENT id is the row handle that deleteDocument takes. fileName and image are
        // NOT NULL, so a document lacking either is not stored. documentFromCursor reads
        // accountId, documentId and configurationId at positions 6 to 8.
        sqlitedatabase.execSQL((new StringBuilder()).append("CREATE TABLE ").append("DocumentToBeUploaded").append(" (").append("id").append("  INTEGER PRIMARY KEY AUTOINCREMENT ").append(",").append("serviceActivityId").append(" TEXT").append(",").append("fileName").append(" TEXT NOT NULL").append(",").append("subject").append(" TEXT").append(",").append("body").append(" TEXT").append(",").append("image").append(" BLOB NOT NULL").append(",").append("accountId").append(" TEXT").append(",").append("documentId").append(" TEXT").append(",").append("configurationId").append(" TEXT").append(" )").toString());
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS ToBeSignedData");
        // The id is assigned on insert and returned by insertSignData. signature is NOT NULL, so a
        // row needs a signature blob. signDataFromCursor reads the seven columns in this order.
        sqlitedatabase.execSQL((new StringBuilder()).append("CREATE TABLE ").append("ToBeSignedData").append(" (").append("id").append("  INTEGER PRIMARY KEY AUTOINCREMENT ").append(",").append("remarks").append(" TEXT").append(",").append("signDate").append(" INTEGER").append(",").append("signName").append(" TEXT").append(",").append("accountName").append(" TEXT").append(",").append("email").append(" TEXT").append(",").append("signature").append(" BLOB NOT NULL").append(" )").toString());
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS BacoApplogEntry");
        // Keyed by id only, so each id can hold just one entry type. hasApplogEntry checks both
        // columns.
        sqlitedatabase.execSQL((new StringBuilder()).append("CREATE TABLE ").append("BacoApplogEntry").append(" (").append("id").append("  TEXT PRIMARY KEY ").append(",").append("entrytype").append(" TEXT").append(" )").toString());
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS Error");
        // The AUTOINCREMENT id is what insertError copies back into the DBError and what
        // deleteError matches on. hasErrorTable looks this table up by name.
        sqlitedatabase.execSQL((new StringBuilder()).append("CREATE TABLE ").append("Error").append(" (").append("id").append("  INTEGER PRIMARY KEY AUTOINCREMENT ").append(",").append("jobIdentifier").append(" TEXT").append(",").append("jobLineIdentifier").append(" TEXT").append(",").append("jobLineNumber").append(" INTEGER").append(",").append("errorDescription").append(" TEXT").append(",").append("errorReasonType").append(" INTEGER").append(",").append("errorClassificationType").append(" INTEGER").append(" )").toString());
    }

    /**
     * Ends the transaction without marking it successful, so SQLite discards every change made
     * since beginTransaction, then closes the database. Like commitTransaction, it does nothing on
     * a closed database or on one with no open transaction.
     */
    public void rollbackTransaction(SQLiteDatabase sqlitedatabase)
    {
        if(sqlitedatabase.isOpen() && sqlitedatabase.inTransaction())
        {
            sqlitedatabase.endTransaction();
            sqlitedatabase.close();
        }
    }

    /**
     * Returns some other job for the same account, or null. As with getOtherJobByContact, the
     * order is not fixed and the cursor is closed.
     */
    public DBJob getOtherJobByAccount(String jobId, String accountId)
    {
        Cursor cursor = dbHelper.getReadableDatabase().query("Job", null, "_id!=? AND AccountID=?", new String[] {
            jobId, accountId
        }, null, null, null);
        cursor.moveToFirst();
        DBJob dbjob = null;
        if(!cursor.isAfterLast())
            dbjob = jobFromCursor(cursor);
        cursor.close();
        return dbjob;
    }

    /**
     * Reads every app-log entry, then closes the database. An exception while querying or reading
     * is swallowed, and the entries read up to that point are returned.
     */
    public List<DBBacoApplogEntry> getBacoApplogEntries()
    {
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        ArrayList<DBBacoApplogEntry> arraylist = new ArrayList<DBBacoApplogEntry>();
        try
        {
            Cursor cursor = sqlitedatabase.query("BacoApplogEntry", null, null, null, null, null, null);
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
                arraylist.add(applogEntryFromCursor(cursor));

            cursor.close();
        }
        catch(Exception exception) { }
        sqlitedatabase.close();
        return arraylist;
    }

    /**
     * True only when an entry with exactly this id and entry type exists. Example: with ("J1",
     * "A") stored, hasApplogEntry("J1", "B") is false, yet insertApplogEntry for ("J1", "B") still
     * fails on the id key.
     */
    public boolean hasApplogEntry(String jobId, String entryType)
    {
        boolean entryExists = false;
        Cursor cursor = dbHelper.getReadableDatabase().query("BacoApplogEntry", null, "id=? AND entrytype=?", new String[] {
            jobId, entryType
        }, null, null, null);
        if(cursor.getCount() > 0)
            entryExists = true;
        cursor.close();
        return entryExists;
    }

    /**
     * Returns the header with that id, or null when none is stored. configurationHeaderFromCursor
     * is reached only while the cursor is on a row.
     */
    public DBConfigurationHeader findConfigurationHeader(String configurationHeaderId)
    {
        Cursor cursor = dbHelper.getReadableDatabase().query("ConfigurationHeader", null, "configurationHeaderId=?", new String[] {
            configurationHeaderId
        }, null, null, null);
        cursor.moveToFirst();
        DBConfigurationHeader dbconfigurationheader = null;
        if(!cursor.isAfterLast())
            dbconfigurationheader = configurationHeaderFromCursor(cursor);
        cursor.close();
        return dbconfigurationheader;
    }

    /**
     * Returns another job that shares the configuration header, or null. Any match may be
     * returned.
     */
    public DBJob getOtherJobByConfiguration(String jobId, String configurationHeaderId)
    {
        Cursor cursor = dbHelper.getReadableDatabase().query("Job", null, "_id!=? AND ConfigurationHeaderId=?", new String[] {
            jobId, configurationHeaderId
        }, null, null, null);
        cursor.moveToFirst();
        DBJob dbjob = null;
        if(!cursor.isAfterLast())
            dbjob = jobFromCursor(cursor);
        cursor.close();
        return dbjob;
    }

    /**
     * The error gets the new row's id, so that deleteError can remove this row later.
     */
    public void insertError(SQLiteDatabase sqlitedatabase, DBError dberror)
    {
        dberror.setId((int) sqlitedatabase.insert("Error", null, errorToValues(dberror)));
    }

    /**
     * Reads every pending document, ordered by documentId compared as text. An exception during
     * the query or the loop is swallowed, and the documents read so far are returned, possibly
     * none.
     */
    public List<DBImageDocument> getDocumentsToBeUploaded()
    {
        SQLiteDatabase sqlitedatabase = dbHelper.getReadableDatabase();
        ArrayList<DBImageDocument> arraylist = new ArrayList<DBImageDocument>();
        try
        {
            Cursor cursor = sqlitedatabase.query("DocumentToBeUploaded", null, null, null, null, null, "documentId");
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) 
            {
                arraylist.add(documentFromCursor(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        catch(Exception exception) { }
        return arraylist;
    }

    /**
     * Plain insert. documentToValues sets no id, so the AUTOINCREMENT column fills it.
     */
    public void insertDocument(SQLiteDatabase sqlitedatabase, DBImageDocument dbimagedocument)
    {
        sqlitedatabase.insert("DocumentToBeUploaded", null, documentToValues(dbimagedocument));
    }

    /**
     * Plain insert of a full DBJobLine. Unlike insertJobLines, an existing _id makes the insert
     * fail instead of replacing the row.
     */
    public void insertJobLine(SQLiteDatabase sqlitedatabase, DBJobLine dbjobline)
    {
        sqlitedatabase.insert("JobLine", null, jobLineToValues(dbjobline));
    }

    /**
     * jobLineId must name an existing line. On an empty cursor, jobLineFromCursor throws instead
     * of returning null.
     */
    public DBJobLine findJobLine(String jobLineId)
    {
        Cursor cursor = dbHelper.getReadableDatabase().query("JobLine", null, "_id=?", new String[] {
            jobLineId
        }, null, null, "EntryType");
        cursor.moveToFirst();
        DBJobLine dbjobline = jobLineFromCursor(cursor);
        boolean isMain;
        // A line counts as main here when it has no line reference, or when its id matches its own
        // JobHeaderId ignoring case. This rule differs from getJobLines, which compares the id
        // with the requested jobId.
        if(dbjobline.getLineReference() == null || dbjobline.getId().equalsIgnoreCase(dbjobline.getJobHeader()))
            isMain = true;
        else
            isMain = false;
        dbjobline.setIsMain(isMain);
        cursor.close();
        return dbjobline;
    }

    /**
     * Deletes by the id of the model JobLine through deleteJobLine.
     */
    public void deleteJobLineOf(SQLiteDatabase sqlitedatabase, JobLine joblines)
    {
        deleteJobLine(sqlitedatabase, joblines.getId());
    }

    /**
     * Deletes only the header row. Jobs that reference it keep their ConfigurationHeaderId.
     */
    public void deleteConfigurationHeader(SQLiteDatabase sqlitedatabase, String configurationHeaderId)
    {
        sqlitedatabase.delete("ConfigurationHeader", "configurationHeaderId=?", new String[] {
            String.valueOf(configurationHeaderId)
        });
    }

    /**
     * Links the job to signature row signId and sets OfflineNextAction to 3; other columns stay as
     * they are. getJobsCursorByAccount lists only jobs with OfflineNextAction 2 or Realized 1, so
     * a signed job that is not realized drops out of that list.
     */
    public void markJobSigned(SQLiteDatabase sqlitedatabase, String jobId, int signId)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("SignId", Integer.valueOf(signId));
        contentvalues.put("OfflineNextAction", Integer.valueOf(3));
        sqlitedatabase.update("Job", contentvalues, "_id=?", new String[] {
            jobId
        });
    }

    /**
     * Only the columns set by jobToValues change. _id comes from dbjob, so if it differs from
     * jobId the row gets a new key. If that key belongs to another job, the update fails.
     */
    public void updateJob(SQLiteDatabase sqlitedatabase, String jobId, DBJob dbjob)
    {
        sqlitedatabase.update("Job", jobToValues(dbjob), "_id=?", new String[] {
            jobId
        });
    }

    /**
     * Updates the header that has the object's own id. Null date fields are left out and keep
     * their stored values. When no row matches, nothing is inserted.
     */
    public void updateConfigurationHeader(SQLiteDatabase sqlitedatabase, DBConfigurationHeader dbconfigurationheader)
    {
        sqlitedatabase.updateWithOnConflict("ConfigurationHeader", configurationHeaderToValues(dbconfigurationheader), "configurationHeaderId=?", new String[] {
            dbconfigurationheader.getId()
        }, 5);
    }

    /**
     * Matches on the id that errorFromCursor read from column 0 or that insertError set.
     */
    public void deleteError(SQLiteDatabase sqlitedatabase, DBError dberror)
    {
        sqlitedatabase.delete("Error", "id=?", new String[] {
            String.valueOf(dberror.getId())
        });
    }

    /**
     * Rewrites the line that has the record's id. Only StartDate and EndDate can be skipped, when
     * null, and then they keep their stored values.
     */
    public void updateJobLineRecord(SQLiteDatabase sqlitedatabase, DBJobLine dbjobline)
    {
        sqlitedatabase.update("JobLine", jobLineToValues(dbjobline), "_id=?", new String[] {
            dbjobline.getId()
        });
    }

    /**
     * Changes only the columns that mainCardDataToValues sets, on the job whose id is jobId.
     */
    public void updateJobFromMainCardData(SQLiteDatabase sqlitedatabase, String jobId, MainCardData maincarddata)
    {
        sqlitedatabase.update("Job", mainCardDataToValues(maincarddata), "_id=?", new String[] {
            jobId
        });
    }

    /**
     * Sets the three problem and solution columns with bound arguments.
     * OfflineProblemSolutionChanged is not touched, so a flag set earlier stays as it was.
     */
    public void updateProblemSolution(SQLiteDatabase sqlitedatabase, String jobId, ProblemSolutionData problemsolutiondata)
    {
        sqlitedatabase.execSQL("UPDATE Job SET ProblemID = ? ,SolutionID = ? ,ProblemDescription = ? WHERE _id = ?", new Object[] {
            problemsolutiondata.getProblemId(), problemsolutiondata.getSolutionId(), problemsolutiondata.getProblemDescription(), jobId
        });
    }

    /**
     * Removes only the Job row. Its lines, errors and documents remain in their tables.
     */
    public void deleteJob(SQLiteDatabase sqlitedatabase, String jobId)
    {
        sqlitedatabase.delete("Job", "_id=?", new String[] {
            String.valueOf(jobId)
        });
    }

    /**
     * Returns the contact with that id, or null.
     */
    public DBContact findContact(String contactId)
    {
        Cursor cursor = dbHelper.getReadableDatabase().query("Contact", null, "id=?", new String[] {
            String.valueOf(contactId)
        }, null, null, null);
        cursor.moveToFirst();
        DBContact dbcontact = null;
        if(!cursor.isAfterLast())
            dbcontact = contactFromCursor(cursor);
        cursor.close();
        return dbcontact;
    }

    /**
     * Deletes one line by _id. Lines that refer to it through LineReference stay.
     */
    public void deleteJobLine(SQLiteDatabase sqlitedatabase, String jobLineId)
    {
        sqlitedatabase.delete("JobLine", "_id=?", new String[] {
            String.valueOf(jobLineId)
        });
    }

    /**
     * Counts the sqlite_master rows of type table named Error and returns true when the count is
     * above 0. If the cursor has no row, false is returned.
     */
    public boolean hasErrorTable()
    {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {
            "table", "Error"
        });
        boolean tableExists = false;
        if(cursor.moveToFirst())
        {
            int tableCount = cursor.getInt(0);
            cursor.close();
            tableExists = false;
            if(tableCount > 0)
                tableExists = true;
        }
        return tableExists;
    }

    /**
     * Returns the job whose primary key is jobId, or null when none is stored.
     */
    public DBJob findJob(String jobId)
    {
        Cursor cursor = dbHelper.getReadableDatabase().query("Job", null, "_id=?", new String[] {
            String.valueOf(jobId)
        }, null, null, null);
        cursor.moveToFirst();
        DBJob dbjob = null;
        if(!cursor.isAfterLast())
            dbjob = jobFromCursor(cursor);
        cursor.close();
        return dbjob;
    }

    /**
     * documentRowId is the AUTOINCREMENT id as text. Because the id column has INTEGER affinity,
     * SQLite compares the bound text with it as a number.
     */
    public void deleteDocument(SQLiteDatabase sqlitedatabase, String documentRowId)
    {
        sqlitedatabase.delete("DocumentToBeUploaded", "id=?", new String[] {
            documentRowId
        });
    }

    /**
     * signId is the ToBeSignedData row id as text. Jobs whose SignId points to it keep that value.
     */
    public void deleteSignData(SQLiteDatabase sqlitedatabase, String signId)
    {
        sqlitedatabase.delete("ToBeSignedData", "id=?", new String[] {
            signId
        });
    }

    /**
     * Returns every job in StartDate, then EndDate order. The cursor is closed before returning.
     */
    public List<DBJob> getAllJobs()
    {
        return jobsFromCursor(getAllJobsCursor());
    }

    /**
     * Deletes every job row in its own write; lines, errors and the other tables stay.
     */
    public void clearJobs()
    {
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        sqlitedatabase.delete("Job", null, null);
        sqlitedatabase.close();
    }

    /**
     * Updates the job whose id is jobId from a MainCard. mainCardToValues puts no _id, so the key
     * stays jobId.
     */
    public void updateJobFromCard(SQLiteDatabase sqlitedatabase, String jobId, MainCard maincard)
    {
        sqlitedatabase.updateWithOnConflict("Job", mainCardToValues(maincard), "_id=?", new String[] {
            jobId
        }, 5);
    }

    /**
     * Returns every pending document for one service activity. The query is DISTINCT over all
     * columns, but each row has its own id, so no rows are merged.
     */
    public List<DBImageDocument> getDocumentsByServiceActivity(String serviceActivityId)
    {
        SQLiteDatabase sqlitedatabase = dbHelper.getReadableDatabase();
        ArrayList<DBImageDocument> arraylist = new ArrayList<DBImageDocument>();
        Cursor cursor = sqlitedatabase.query(true, "DocumentToBeUploaded", null, "serviceActivityId=?", new String[] {
            serviceActivityId
        }, null, null, null, null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) 
        {
            arraylist.add(documentFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return arraylist;
    }

    /**
     * Returns the errors recorded for one line of one job. Both identifiers must match, so an
     * error stored with a null line identifier is not found here.
     */
    public List<DBError> getErrors(String jobId, String jobLineId)
    {
        Cursor cursor = dbHelper.getReadableDatabase().query("Error", null, "jobIdentifier=? AND jobLineIdentifier=?", new String[] {
            jobId, jobLineId
        }, null, null, null);
        cursor.moveToFirst();
        ArrayList<DBError> arraylist = new ArrayList<DBError>();
        while(!cursor.isAfterLast()) 
        {
            arraylist.add(errorFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return arraylist;
    }

    /**
     * Deletes the account row only. Jobs keep their AccountID.
     */
    public void deleteAccount(SQLiteDatabase sqlitedatabase, String accountId)
    {
        sqlitedatabase.delete("Account", "id=?", new String[] {
            accountId
        });
    }

    /**
     * Returns all errors for a job, whatever line they belong to, in no fixed order.
     */
    public List<DBError> getErrorsByJob(String jobId)
    {
        Cursor cursor = dbHelper.getReadableDatabase().query("Error", null, "jobIdentifier=?", new String[] {
            jobId
        }, null, null, null);
        cursor.moveToFirst();
        ArrayList<DBError> arraylist = new ArrayList<DBError>();
        while(!cursor.isAfterLast()) 
        {
            arraylist.add(errorFromCursor(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return arraylist;
    }

    /**
     * Reads every stored signature, then closes the database. An exception during the query or the
     * loop is swallowed, and the rows read so far are returned.
     */
    public List<DBSignData> getToBeSigned()
    {
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        ArrayList<DBSignData> arraylist = new ArrayList<DBSignData>();
        try
        {
            Cursor cursor = sqlitedatabase.query("ToBeSignedData", null, null, null, null, null, null);
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) 
            {
                arraylist.add(signDataFromCursor(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        catch(Exception exception) { }
        sqlitedatabase.close();
        return arraylist;
    }

    /**
     * Deletes one contact by id. Jobs keep their ContactID.
     */
    public void deleteContact(SQLiteDatabase sqlitedatabase, String contactId)
    {
        sqlitedatabase.delete("Contact", "id=?", new String[] {
            contactId
        });
    }

    /**
     * Returns the signature row with that id, or null when there is none or reading throws. The
     * database is closed on each path before returning.
     */
    public DBSignData findSignData(String signId)
    {
        SQLiteDatabase sqlitedatabase = dbHelper.getWritableDatabase();
        try
        {
            Cursor cursor = sqlitedatabase.query("ToBeSignedData", null, "id=?", new String[] {
                signId
            }, null, null, null);
            cursor.moveToFirst();
            if(!cursor.isAfterLast())
            {
                DBSignData dbsigndata = signDataFromCursor(cursor);
                cursor.close();
                sqlitedatabase.close();
                return dbsigndata;
            }
            cursor.close();
        }
        catch(Exception exception) { }
        sqlitedatabase.close();
        return null;
    }

    /**
     * Returns each distinct Division once, from a DISTINCT query grouped by Division, in no fixed
     * order. Jobs with no division add one null entry, because GROUP BY puts all NULL values in a
     * single group.
     */
    public List<String> getUsedDivisions()
    {
        SQLiteDatabase sqlitedatabase = dbHelper.getReadableDatabase();
        ArrayList<String> arraylist = new ArrayList<String>();
        Cursor cursor = sqlitedatabase.query(true, "Job", new String[] {
            "Division"
        }, null, null, "Division", null, null, null);
        for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            arraylist.add(cursor.getString(0));

        cursor.close();
        return arraylist;
    }

    /**
     * Returns, as a list, the jobs of one account that pass the filter in getJobsCursorByAccount.
     * The cursor is closed before returning.
     */
    public List<DBJob> getJobsByAccount(String accountId)
    {
        return jobsFromCursor(getJobsCursorByAccount(accountId));
    }

    /**
     * A job is listed when OfflineNextAction is 2 or Realized is 1. Example: a job with
     * OfflineNextAction 3 and Realized 0 is left out, while one with OfflineNextAction 3 and
     * Realized 1 is kept. The caller must close the cursor.
     */
    public Cursor getJobsCursorByAccount(String accountId)
    {
        return dbHelper.getReadableDatabase().query("Job", null, "AccountID=? AND (OfflineNextAction=2 OR Realized=1)", new String[] {
            accountId
        }, null, null, null);
    }

    /**
     * Builds the update for updateJobFromMainCardData. It sets no _id, StartDate, EndDate, SignId,
     * OfflineNextAction, ProblemID or SolutionID, so those keep their stored values. Division
     * comes from getBedrnr and RequestNumber from getRequestHID.
     */
    private ContentValues mainCardDataToValues(MainCardData maincarddata)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("Division", maincarddata.getBedrnr());
        contentvalues.put("ConfigurationDescription", maincarddata.getConfigurationDescription());
        contentvalues.put("ContactPersonName", maincarddata.getAccountContactName());
        contentvalues.put("ContactPersonTelephone", maincarddata.getContactPhone());
        contentvalues.put("Realized", Boolean.valueOf(maincarddata.isActualRealization()));
        contentvalues.put("ConfigurationHeaderId", maincarddata.getConfigurationHeaderID());
        contentvalues.put("AccountID", maincarddata.getAccountID());
        contentvalues.put("WarehouseCode", maincarddata.getWarehouseCode());
        contentvalues.put("ContactID", maincarddata.getAccountContactID());
        // Each update from this data resets OfflineProblemSolutionChanged to 0.
        contentvalues.put("OfflineProblemSolutionChanged", Integer.valueOf(0));
        contentvalues.put("JobHeaderId", maincarddata.getJobHeaderID());
        contentvalues.put("ServiceActivityId", maincarddata.getServiceActivityID());
        contentvalues.put("ServiceActivityRemarks", maincarddata.getServiceRemarks());
        contentvalues.put("JobDetailRemarks", maincarddata.getJobDetailRemarks());
        contentvalues.put("RequestRemarks", maincarddata.getRequestRemarks());
        contentvalues.put("RequestId", maincarddata.getRequestID());
        contentvalues.put("ConfigurationId", maincarddata.getConfigurationID());
        contentvalues.put("ConfigurationAddressId", maincarddata.getConfigurationAddress());
        contentvalues.put("ResourceId", Integer.valueOf(maincarddata.getResourceID()));
        contentvalues.put("ResourceName", maincarddata.getResourceName());
        contentvalues.put("RelatedJobsCount", Integer.valueOf(maincarddata.getRelatedJobsCount()));
        contentvalues.put("ProblemCode", maincarddata.getProblemCode());
        contentvalues.put("ProblemDescription", maincarddata.getProblemDescription());
        contentvalues.put("ConfigurationLocation", maincarddata.getConfigurationLocation());
        contentvalues.put("RequestNumber", Integer.valueOf(maincarddata.getRequestHID()));
        return contentvalues;
    }

    /**
     * Maps server line data to JobLine columns. IsTextItem, WarehouseDescription, IsBatchItem and
     * IsSerialNumberitem are not set. They become null when insertJobLines replaces a row, and
     * they keep their stored values under updateJobLine.
     */
    private ContentValues jobLineDataToValues(JobLineData joblinedata)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("_id", joblinedata.getID());
        contentvalues.put("LineReference", joblinedata.getLineReference());
        contentvalues.put("JobHeaderId", joblinedata.getJobHeader());
        contentvalues.put("ItemId", joblinedata.getItem());
        contentvalues.put("ItemCode", joblinedata.getItemCode());
        contentvalues.put("ItemDescription", joblinedata.getItemDescription());
        contentvalues.put("Type", joblinedata.getType());
        contentvalues.put("EntryType", joblinedata.getEntryType());
        contentvalues.put("PartType", joblinedata.getPartType());
        contentvalues.put("PlanningId", joblinedata.getPlanningID());
        contentvalues.put("WarehouseCode", joblinedata.getWarehouseCode());
        contentvalues.put("LongDescription", joblinedata.getLongDescription());
        contentvalues.put("Quantity", Double.valueOf(joblinedata.getQuantity()));
        // Dates arrive as JSON date strings. Utilities.parseJsonDateTime parses them, and they are
        // stored as epoch milliseconds, the form jobLineFromCursor reads back.
        contentvalues.put("StartDate", Long.valueOf(Utilities.parseJsonDateTime(joblinedata.getStartDate()).getMillis()));
        contentvalues.put("EndDate", Long.valueOf(Utilities.parseJsonDateTime(joblinedata.getEndDate()).getMillis()));
        contentvalues.put("StartTime", joblinedata.getStartTime());
        contentvalues.put("EndTime", joblinedata.getEndTime());
        // Warranty holds the no-charge flag as 1 or 0, and jobLineFromCursor passes it back to
        // setNoCharge.
        contentvalues.put("Warranty", Integer.valueOf(joblinedata.getNocharge() ? 1 : 0));
        contentvalues.put("PlanningId", joblinedata.getPlanningID());
        contentvalues.put("Resource", Integer.valueOf(joblinedata.getResource()));
        contentvalues.put("OfflineAction", Integer.valueOf(0));
        contentvalues.put("SerialNumber", joblinedata.getSerialNumberCode());
        contentvalues.put("UnitPrice", Double.valueOf(joblinedata.getUnitPrice()));
        contentvalues.put("Remarks", joblinedata.getNotes());
        return contentvalues;
    }

    /**
     * Fills only the job columns that a to-do item carries. Every other column, including SignId
     * and OfflineNextAction, starts as null until a later update. Start and end dates are parsed
     * from JSON date strings into milliseconds.
     */
    private ContentValues toDoItemToValues(ToDoListItemData todolistitemdata)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("_id", todolistitemdata.getJobDetailID());
        contentvalues.put("ActivityTypeDescription", todolistitemdata.getActivityTypeDescription());
        contentvalues.put("RequestDescription", todolistitemdata.getRequestDescription());
        contentvalues.put("ConfigurationHeaderDescription", todolistitemdata.getConfigurationHeader());
        contentvalues.put("ProblemCode", todolistitemdata.getProblemCode());
        contentvalues.put("ProblemDescription", todolistitemdata.getProblemDescription());
        contentvalues.put("AccountName", todolistitemdata.getAccountName());
        contentvalues.put("AddressLine1", todolistitemdata.getAddressLine1());
        contentvalues.put("ZipCode", todolistitemdata.getZipCode());
        contentvalues.put("City", todolistitemdata.getCity());
        contentvalues.put("RequestColor", todolistitemdata.getRequestColor());
        contentvalues.put("StartDate", Long.valueOf(Utilities.parseJsonDateTime(todolistitemdata.getStartDate()).getMillis()));
        contentvalues.put("EndDate", Long.valueOf(Utilities.parseJsonDateTime(todolistitemdata.getEndDate()).getMillis()));
        contentvalues.put("Realized", Boolean.valueOf(todolistitemdata.isActualRealization()));
        contentvalues.put("JobHeaderId", todolistitemdata.getJobHeaderID());
        return contentvalues;
    }

    /**
     * Maps a stored DBAccount back to its columns. typeImage is computed again from the type code
     * and not taken from the record.
     */
    private ContentValues dbAccountToValues(DBAccount dbaccount)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("id", dbaccount.getId());
        contentvalues.put("name", dbaccount.getName());
        contentvalues.put("typeCode", dbaccount.getTypeCode());
        contentvalues.put("typeDescription", dbaccount.getTypeDescription());
        contentvalues.put("typeImage", Integer.valueOf(Utilities.getAccountTypeIcon(dbaccount.getTypeCode())));
        contentvalues.put("emailAddress", dbaccount.getEmailAddress());
        contentvalues.put("webAddress", dbaccount.getWebAddress());
        contentvalues.put("addressId", dbaccount.getAddressId());
        contentvalues.put("addressCity", dbaccount.getAddressCity());
        contentvalues.put("addressCountry", dbaccount.getAddressCountry());
        contentvalues.put("addressStreet", dbaccount.getAddressStreet());
        contentvalues.put("addressZipCode", dbaccount.getAddressZipCode());
        contentvalues.put("contactId", dbaccount.getContactId());
        contentvalues.put("contactName", dbaccount.getContactName());
        contentvalues.put("contactJobTitle", dbaccount.getContactJobTitle());
        contentvalues.put("contactTitle", dbaccount.getContactTitle());
        contentvalues.put("contactPhone", dbaccount.getContactPhone());
        contentvalues.put("personId", dbaccount.getPersonId());
        return contentvalues;
    }

    /**
     * Maps FreeFieldData to ConfigurationHeader columns. Text, bool and number fields are always
     * written. Each date is written only when its string is neither null nor empty, so an empty
     * date string leaves that column out of the values.
     */
    private ContentValues freeFieldToValues(FreeFieldData freefielddata)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("configurationHeaderId", freefielddata.getId());
        contentvalues.put("textField1", freefielddata.getTextField1());
        contentvalues.put("textField1", freefielddata.getTextField1());
        contentvalues.put("textField2", freefielddata.getTextField2());
        contentvalues.put("textField3", freefielddata.getTextField3());
        contentvalues.put("textField4", freefielddata.getTextField4());
        contentvalues.put("textField5", freefielddata.getTextField5());
        contentvalues.put("boolField1", Boolean.valueOf(freefielddata.getBoolField1()));
        contentvalues.put("boolField2", Boolean.valueOf(freefielddata.getBoolField2()));
        contentvalues.put("boolField3", Boolean.valueOf(freefielddata.getBoolField3()));
        contentvalues.put("boolField4", Boolean.valueOf(freefielddata.getBoolField4()));
        contentvalues.put("boolField5", Boolean.valueOf(freefielddata.getBoolField5()));
        if(!Utilities.isNullOrEmpty(freefielddata.getDateField1()))
            contentvalues.put("dateField1", Long.valueOf(Utilities.parseJsonDateTime(freefielddata.getDateField1()).getMillis()));
        if(!Utilities.isNullOrEmpty(freefielddata.getDateField2()))
            contentvalues.put("dateField2", Long.valueOf(Utilities.parseJsonDateTime(freefielddata.getDateField2()).getMillis()));
        if(!Utilities.isNullOrEmpty(freefielddata.getDateField3()))
            contentvalues.put("dateField3", Long.valueOf(Utilities.parseJsonDateTime(freefielddata.getDateField3()).getMillis()));
        if(!Utilities.isNullOrEmpty(freefielddata.getDateField4()))
            contentvalues.put("dateField4", Long.valueOf(Utilities.parseJsonDateTime(freefielddata.getDateField4()).getMillis()));
        if(!Utilities.isNullOrEmpty(freefielddata.getDateField5()))
            contentvalues.put("dateField5", Long.valueOf(Utilities.parseJsonDateTime(freefielddata.getDateField5()).getMillis()));
        // The numberField columns are declared INTEGER. SQLite keeps 2.5 as a real and stores 3.0
        // as the integer 3, and getDouble reads both back with the same value.
        contentvalues.put("numberField1", Double.valueOf(freefielddata.getNumberField1()));
        contentvalues.put("numberField2", Double.valueOf(freefielddata.getNumberField2()));
        contentvalues.put("numberField3", Double.valueOf(freefielddata.getNumberField3()));
        contentvalues.put("numberField4", Double.valueOf(freefielddata.getNumberField4()));
        contentvalues.put("numberField5", Double.valueOf(freefielddata.getNumberField5()));
        contentvalues.put("numberIntField1", Integer.valueOf(freefielddata.getNumberIntField1()));
        contentvalues.put("numberIntField2", Integer.valueOf(freefielddata.getNumberIntField2()));
        contentvalues.put("numberIntField3", Integer.valueOf(freefielddata.getNumberIntField3()));
        contentvalues.put("numberIntField4", Integer.valueOf(freefielddata.getNumberIntField4()));
        contentvalues.put("numberIntField5", Integer.valueOf(freefielddata.getNumberIntField5()));
        contentvalues.put("location", freefielddata.getLocation());
        return contentvalues;
    }

    /**
     * Uses the same column mapping as freeFieldToValues, but from a DBConfigurationHeader whose
     * dates are already DateTime values. A null date is left out of the values.
     */
    private ContentValues configurationHeaderToValues(DBConfigurationHeader dbconfigurationheader)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("configurationHeaderId", dbconfigurationheader.getId());
        contentvalues.put("textField1", dbconfigurationheader.getTextField1());
        contentvalues.put("textField1", dbconfigurationheader.getTextField1());
        contentvalues.put("textField2", dbconfigurationheader.getTextField2());
        contentvalues.put("textField3", dbconfigurationheader.getTextField3());
        contentvalues.put("textField4", dbconfigurationheader.getTextField4());
        contentvalues.put("textField5", dbconfigurationheader.getTextField5());
        contentvalues.put("boolField1", Boolean.valueOf(dbconfigurationheader.getBoolField1()));
        contentvalues.put("boolField2", Boolean.valueOf(dbconfigurationheader.getBoolField2()));
        contentvalues.put("boolField3", Boolean.valueOf(dbconfigurationheader.getBoolField3()));
        contentvalues.put("boolField4", Boolean.valueOf(dbconfigurationheader.getBoolField4()));
        contentvalues.put("boolField5", Boolean.valueOf(dbconfigurationheader.getBoolField5()));
        if(dbconfigurationheader.getDateField1() != null)
            contentvalues.put("dateField1", Long.valueOf(dbconfigurationheader.getDateField1().getMillis()));
        if(dbconfigurationheader.getDateField2() != null)
            contentvalues.put("dateField2", Long.valueOf(dbconfigurationheader.getDateField2().getMillis()));
        if(dbconfigurationheader.getDateField3() != null)
            contentvalues.put("dateField3", Long.valueOf(dbconfigurationheader.getDateField3().getMillis()));
        if(dbconfigurationheader.getDateField4() != null)
            contentvalues.put("dateField4", Long.valueOf(dbconfigurationheader.getDateField4().getMillis()));
        if(dbconfigurationheader.getDateField5() != null)
            contentvalues.put("dateField5", Long.valueOf(dbconfigurationheader.getDateField5().getMillis()));
        contentvalues.put("numberField1", Double.valueOf(dbconfigurationheader.getNumberField1()));
        contentvalues.put("numberField2", Double.valueOf(dbconfigurationheader.getNumberField2()));
        contentvalues.put("numberField3", Double.valueOf(dbconfigurationheader.getNumberField3()));
        contentvalues.put("numberField4", Double.valueOf(dbconfigurationheader.getNumberField4()));
        contentvalues.put("numberField5", Double.valueOf(dbconfigurationheader.getNumberField5()));
        contentvalues.put("numberIntField1", Integer.valueOf(dbconfigurationheader.getNumberIntField1()));
        contentvalues.put("numberIntField2", Integer.valueOf(dbconfigurationheader.getNumberIntField2()));
        contentvalues.put("numberIntField3", Integer.valueOf(dbconfigurationheader.getNumberIntField3()));
        contentvalues.put("numberIntField4", Integer.valueOf(dbconfigurationheader.getNumberIntField4()));
        contentvalues.put("numberIntField5", Integer.valueOf(dbconfigurationheader.getNumberIntField5()));
        contentvalues.put("location", dbconfigurationheader.getLocation());
        return contentvalues;
    }

    /**
     * No id is put, so the table assigns one. signDate is stored as epoch milliseconds and the
     * signature as a blob, which the NOT NULL column requires to be present.
     */
    private ContentValues signDataToValues(DBSignData dbsigndata)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("accountName", dbsigndata.getAccountName());
        contentvalues.put("signDate", Long.valueOf(dbsigndata.getSignDate().getMillis()));
        contentvalues.put("signName", dbsigndata.getSignName());
        contentvalues.put("signature", dbsigndata.getSignature());
        contentvalues.put("email", dbsigndata.getEmail());
        contentvalues.put("remarks", dbsigndata.getRemarks());
        return contentvalues;
    }

    /**
     * Maps a DBJobLine to every JobLine column and writes the boolean flags as 1 or 0.
     * OfflineAction takes getOfflineNextAction, the value getJobLines tests when excludeDeleted is
     * set.
     */
    private ContentValues jobLineToValues(DBJobLine dbjobline)
    {
        short one;
        boolean isSerialNumber;
        one = 1;
        isSerialNumber = true;
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("_id", dbjobline.getId());
        contentvalues.put("LineReference", dbjobline.getLineReference());
        contentvalues.put("JobHeaderId", dbjobline.getJobHeader());
        contentvalues.put("ItemId", dbjobline.getItem());
        contentvalues.put("ItemCode", dbjobline.getItemCode());
        contentvalues.put("ItemDescription", dbjobline.getItemDescription());
        contentvalues.put("Type", dbjobline.getType());
        contentvalues.put("EntryType", dbjobline.getEntryType());
        contentvalues.put("PartType", dbjobline.getPartType());
        contentvalues.put("WarehouseCode", dbjobline.getWarehouseCode());
        contentvalues.put("LongDescription", dbjobline.getLongDescription());
        int columnValue;
        if(dbjobline.isTextItem())
            columnValue = one;
        else
            columnValue = 0;
        contentvalues.put("IsTextItem", Integer.valueOf(columnValue));
        contentvalues.put("Quantity", Double.valueOf(dbjobline.getQuantity()));
        // A null date is left out. On insert the column stays null; under updateJobLineRecord the
        // stored date is kept.
        if(dbjobline.getStartDate() != null)
            contentvalues.put("StartDate", Long.valueOf(dbjobline.getStartDate().getMillis()));
        if(dbjobline.getEndDate() != null)
            contentvalues.put("EndDate", Long.valueOf(dbjobline.getEndDate().getMillis()));
        contentvalues.put("StartTime", dbjobline.getStartTime());
        contentvalues.put("EndTime", dbjobline.getEndTime());
        if(dbjobline.isNoCharge())
            columnValue = one;
        else
            columnValue = 0;
        contentvalues.put("Warranty", Integer.valueOf(columnValue));
        contentvalues.put("PlanningId", dbjobline.getPlanningId());
        contentvalues.put("Resource", Integer.valueOf(dbjobline.getResource()));
        contentvalues.put("OfflineAction", Integer.valueOf(dbjobline.getOfflineNextAction()));
        contentvalues.put("WarehouseDescription", dbjobline.getWarehouseDescription());
        contentvalues.put("SerialNumber", dbjobline.getSerialNumberCode());
        contentvalues.put("UnitPrice", Double.valueOf(dbjobline.getUnitPrice()));
        if(dbjobline.isBatchItem())
            columnValue = one;
        else
            columnValue = 0;
        contentvalues.put("IsBatchItem", Integer.valueOf(columnValue));
        // IsSerialNumberitem ends up 1 exactly when isSerialNumber() is true, and 0 otherwise.
        if(!dbjobline.isSerialNumber())
            isSerialNumber = false;
        columnValue = ((isSerialNumber) ? 1 : 0);
        contentvalues.put("IsSerialNumberitem", Integer.valueOf(columnValue));
        contentvalues.put("Remarks", dbjobline.getRemarks());
        return contentvalues;
    }

    /**
     * Builds the update for updateJobFromCard. It sets no _id, dates, RelatedJobsCount,
     * ConfigurationLocation or RequestNumber, so those keep their stored values. Unlike
     * mainCardDataToValues, it writes OfflineNextAction, ProblemID, SolutionID and both
     * offline-change flags from the card.
     */
    private ContentValues mainCardToValues(MainCard maincard)
    {
        short one = 1;
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("Division", maincard.getDivision());
        contentvalues.put("ActivityTypeDescription", maincard.getActivityTypeDescription());
        contentvalues.put("ConfigurationDescription", maincard.getConfigurationDescription());
        contentvalues.put("ContactPersonName", maincard.getContactPersonName());
        contentvalues.put("ContactPersonTelephone", maincard.getContactPersonTelephone());
        contentvalues.put("Realized", Boolean.valueOf(maincard.isRealized()));
        contentvalues.put("OfflineNextAction", Integer.valueOf(maincard.getOffLineNextAction()));
        contentvalues.put("ConfigurationHeaderId", maincard.getConfigurationHeaderId());
        contentvalues.put("AccountID", maincard.getAccountID());
        contentvalues.put("WarehouseCode", maincard.getWarehouseCode());
        contentvalues.put("ContactID", maincard.getContactID());
        contentvalues.put("ProblemID", maincard.getProblemId());
        contentvalues.put("SolutionID", maincard.getSolutionId());
        int columnValue;
        if(maincard.isOfflineProblemSolutionChanged())
            columnValue = 1;
        else
            columnValue = 0;
        contentvalues.put("OfflineProblemSolutionChanged", Integer.valueOf(columnValue));
        if(maincard.isOfflineConfigurationChanged())
            columnValue = one;
        else
            columnValue = 0;
        contentvalues.put("OfflineConfigurationChanged", Integer.valueOf(columnValue));
        contentvalues.put("JobHeaderId", maincard.getJobHeaderId());
        contentvalues.put("ServiceActivityId", maincard.getServiceActivityId());
        contentvalues.put("ServiceActivityRemarks", maincard.getServiceActivityRemarks());
        contentvalues.put("JobDetailRemarks", maincard.getJobDetailRemarks());
        contentvalues.put("RequestRemarks", maincard.getRequestRemarks());
        contentvalues.put("SignId", Integer.valueOf(maincard.getSignId()));
        contentvalues.put("RequestId", maincard.getRequestId());
        contentvalues.put("ConfigurationId", maincard.getConfigurationId());
        contentvalues.put("ConfigurationAddressId", maincard.getConfigurationAddressId());
        contentvalues.put("ResourceId", Integer.valueOf(maincard.getResourceId()));
        contentvalues.put("ResourceName", maincard.getResourceName());
        return contentvalues;
    }

    /**
     * No id is put; the AUTOINCREMENT id is assigned on insert and copied back by insertError.
     */
    private ContentValues errorToValues(DBError dberror)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("jobIdentifier", dberror.getJobIdentifier());
        contentvalues.put("jobLineIdentifier", dberror.getJobLineIdentifier());
        contentvalues.put("errorDescription", dberror.getErrorDescription());
        contentvalues.put("jobLineNumber", Integer.valueOf(dberror.getJobLineNumber()));
        contentvalues.put("errorClassificationType", Integer.valueOf(dberror.getErrorClassificationType()));
        contentvalues.put("errorReasonType", Integer.valueOf(dberror.getErrorReasonType()));
        return contentvalues;
    }

    /**
     * No id is put, so each insertDocument gets a new row id, even for a document with the same
     * documentId.
     */
    private ContentValues documentToValues(DBImageDocument dbimagedocument)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("serviceActivityId", dbimagedocument.getServiceActivityId());
        contentvalues.put("subject", dbimagedocument.getSubject());
        contentvalues.put("body", dbimagedocument.getBody());
        contentvalues.put("fileName", dbimagedocument.getFileName());
        contentvalues.put("image", dbimagedocument.getImage());
        contentvalues.put("documentId", dbimagedocument.getDocumentId());
        contentvalues.put("accountId", dbimagedocument.getAccountId());
        contentvalues.put("configurationId", dbimagedocument.getConfigurationId());
        return contentvalues;
    }

    /**
     * Fills both BacoApplogEntry columns. id is the table's only key.
     */
    private ContentValues applogEntryToValues(DBBacoApplogEntry dbbacoapplogentry)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("id", dbbacoapplogentry.getId());
        contentvalues.put("entrytype", dbbacoapplogentry.getEntryType());
        return contentvalues;
    }

    /**
     * Unlike the Contact overload, the social fields and isMain come from the stored record.
     * isMain is written as 1 or 0.
     */
    private ContentValues contactToValues(DBContact dbcontact)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("id", dbcontact.getId());
        contentvalues.put("fullName", dbcontact.getFullName());
        contentvalues.put("firstName", dbcontact.getFirstName());
        contentvalues.put("lastName", dbcontact.getLastName());
        contentvalues.put("middleName", dbcontact.getMiddleName());
        contentvalues.put("initials", dbcontact.getInitials());
        contentvalues.put("personId", dbcontact.getPersonId());
        contentvalues.put("jobDescription", dbcontact.getJobDescription());
        contentvalues.put("titleDescription", dbcontact.getTitleDescription());
        contentvalues.put("emailAddress", dbcontact.getEmailAddress());
        contentvalues.put("mobileNumber", dbcontact.getMobileNumber());
        contentvalues.put("phoneNumber", dbcontact.getPhoneNumber());
        contentvalues.put("socialLink", dbcontact.getSocialLink());
        contentvalues.put("socialType", dbcontact.getSocialType());
        contentvalues.put("isMain", Integer.valueOf(dbcontact.isMain() ? 1 : 0));
        contentvalues.put("accountId", dbcontact.getAccountId());
        contentvalues.put("accountName", dbcontact.getAccountName());
        contentvalues.put("accountType", dbcontact.getAccountType());
        contentvalues.put("accountTypeDescription", dbcontact.getAccountTypeDescription());
        return contentvalues;
    }

    /**
     * Reads the seven Error columns by position in table order. The id at 0 is what deleteError
     * later matches on.
     */
    private DBError errorFromCursor(Cursor cursor)
    {
        DBError dberror = new DBError();
        dberror.setId(cursor.getInt(0));
        dberror.setJobIdentifier(cursor.getString(1));
        dberror.setJobLineIdentifier(cursor.getString(2));
        dberror.setJobLineNumber(cursor.getInt(3));
        dberror.setErrorDescription(cursor.getString(4));
        dberror.setErrorReasonType(cursor.getInt(5));
        dberror.setErrorClassificationType(cursor.getInt(6));
        return dberror;
    }

    /**
     * Reads ToBeSignedData by position. The signDate milliseconds become a DateTime in the default
     * time zone.
     */
    private DBSignData signDataFromCursor(Cursor cursor)
    {
        DBSignData dbsigndata = new DBSignData();
        dbsigndata.setId(cursor.getInt(0));
        dbsigndata.setRemarks(cursor.getString(1));
        dbsigndata.setSignDate(new DateTime(cursor.getLong(2)));
        dbsigndata.setSignName(cursor.getString(3));
        dbsigndata.setAccountName(cursor.getString(4));
        dbsigndata.setEmail(cursor.getString(5));
        dbsigndata.setSignature(cursor.getBlob(6));
        return dbsigndata;
    }

    /**
     * Reads a DocumentToBeUploaded row by position, with id, serviceActivityId, fileName, subject,
     * body and image at 0 to 5.
     */
    private DBImageDocument documentFromCursor(Cursor cursor)
    {
        DBImageDocument dbimagedocument = new DBImageDocument();
        dbimagedocument.setId(cursor.getInt(0));
        dbimagedocument.setServiceActivityId(cursor.getString(1));
        dbimagedocument.setFileName(cursor.getString(2));
        dbimagedocument.setSubject(cursor.getString(3));
        dbimagedocument.setBody(cursor.getString(4));
        // The image is set only when the blob is not null; otherwise the object keeps its own
        // default.
        if(cursor.getBlob(5) != null)
            dbimagedocument.setImage(cursor.getBlob(5));
        // the account, document and configuration columns may be absent
        if(cursor.getColumnCount() > 6)
        {
            dbimagedocument.setAccountId(cursor.getString(6));
            dbimagedocument.setDocumentId(cursor.getString(7));
            dbimagedocument.setConfigurationId(cursor.getString(8));
        }
        return dbimagedocument;
    }

    /**
     * Column 0 is the id and column 1 the entry type.
     */
    private DBBacoApplogEntry applogEntryFromCursor(Cursor cursor)
    {
        DBBacoApplogEntry dbbacoapplogentry = new DBBacoApplogEntry();
        dbbacoapplogentry.setId(cursor.getString(0));
        dbbacoapplogentry.setEntryType(cursor.getString(1));
        return dbbacoapplogentry;
    }

    /**
     * Reads the 19 Contact columns by position. isMain is true only for the value 1, so 0 or any
     * other number reads as false.
     */
    private DBContact contactFromCursor(Cursor cursor)
    {
        DBContact dbcontact = new DBContact();
        dbcontact.setId(cursor.getString(0));
        dbcontact.setFullName(cursor.getString(1));
        dbcontact.setFirstName(cursor.getString(2));
        dbcontact.setLastName(cursor.getString(3));
        dbcontact.setMiddleName(cursor.getString(4));
        dbcontact.setPersonId(cursor.getString(5));
        dbcontact.setInitials(cursor.getString(6));
        dbcontact.setJobDescription(cursor.getString(7));
        dbcontact.setTitleDescription(cursor.getString(8));
        dbcontact.setEmailAddress(cursor.getString(9));
        dbcontact.setMobileNumber(cursor.getString(10));
        dbcontact.setPhoneNumber(cursor.getString(11));
        dbcontact.setSocialLink(cursor.getString(12));
        dbcontact.setSocialType(cursor.getString(13));
        boolean isMain;
        if(cursor.getInt(14) == 1)
            isMain = true;
        else
            isMain = false;
        dbcontact.setIsMain(isMain);
        dbcontact.setAccountId(cursor.getString(15));
        dbcontact.setAccountName(cursor.getString(16));
        dbcontact.setAccountType(cursor.getString(17));
        dbcontact.setAccountTypeDescription(cursor.getString(18));
        return dbcontact;
    }

    /**
     * Reads the 27 JobLine columns by position, in the order recreateTables creates them. Each
     * flag is true only when its column holds 1.
     */
    private DBJobLine jobLineFromCursor(Cursor cursor)
    {
        DBJobLine dbjobline = new DBJobLine();
        dbjobline.setId(cursor.getString(0));
        dbjobline.setLineReference(cursor.getString(1));
        dbjobline.setJobHeader(cursor.getString(2));
        dbjobline.setItem(cursor.getString(3));
        dbjobline.setItemCode(cursor.getString(4));
        dbjobline.setItemDescription(cursor.getString(5));
        dbjobline.setType(cursor.getString(6));
        dbjobline.setEntryType(cursor.getString(7));
        dbjobline.setPartType(cursor.getString(8));
        dbjobline.setPlanningId(cursor.getString(9));
        dbjobline.setWarehouseCode(cursor.getString(10));
        dbjobline.setLongDescription(cursor.getString(11));
        boolean columnValue;
        if(cursor.getInt(12) == 1)
            columnValue = true;
        else
            columnValue = false;
        dbjobline.setIsTextItem(columnValue);
        dbjobline.setQuantity(cursor.getDouble(13));
        // Stored milliseconds become DateTime values. The time fallbacks below need these dates
        // set first.
        dbjobline.setStartDate(new DateTime(cursor.getLong(14)));
        dbjobline.setEndDate(new DateTime(cursor.getLong(15)));
        dbjobline.setStartTime(cursor.getString(16));
        // fall back to the time part of the date when no time is stored
        if(Utilities.isNullOrEmpty(dbjobline.getStartTime()))
            dbjobline.setStartTime(Utilities.formatTime(dbjobline.getStartDate()));
        dbjobline.setEndTime(cursor.getString(17));
        if(Utilities.isNullOrEmpty(dbjobline.getEndTime()))
            dbjobline.setEndTime(Utilities.formatTime(dbjobline.getEndDate()));
        if(cursor.getInt(18) == 1)
            columnValue = true;
        else
            columnValue = false;
        dbjobline.setNoCharge(columnValue);
        dbjobline.setResource(cursor.getInt(19));
        dbjobline.setOfflineNextAction(cursor.getInt(20));
        dbjobline.setWarehouseDescription(cursor.getString(21));
        // Column 22 fills both the serial number and the serial number code, so the two start out
        // equal.
        dbjobline.setSerialNumber(cursor.getString(22));
        dbjobline.setSerialNumberCode(cursor.getString(22));
        if(cursor.getInt(23) == 1)
            columnValue = true;
        else
            columnValue = false;
        dbjobline.setIsBatchItem(columnValue);
        if(cursor.getInt(24) == 1)
            columnValue = true;
        else
            columnValue = false;
        dbjobline.setIsSerialNumber(columnValue);
        dbjobline.setUnitPrice(cursor.getDouble(25));
        dbjobline.setRemarks(cursor.getString(26));
        return dbjobline;
    }

    /**
     * Reads ConfigurationHeader by position. Because of the isAfterLast check, a cursor past its
     * last row gives a header with no fields set rather than an error.
     */
    private DBConfigurationHeader configurationHeaderFromCursor(Cursor cursor)
    {
        DBConfigurationHeader dbconfigurationheader = new DBConfigurationHeader();
        if(!cursor.isAfterLast())
        {
            dbconfigurationheader.setId(cursor.getString(0));
            dbconfigurationheader.setTextField1(cursor.getString(1));
            dbconfigurationheader.setTextField2(cursor.getString(2));
            dbconfigurationheader.setTextField3(cursor.getString(3));
            dbconfigurationheader.setTextField4(cursor.getString(4));
            dbconfigurationheader.setTextField5(cursor.getString(5));
            boolean columnValue;
            if(cursor.getInt(6) == 1)
                columnValue = true;
            else
                columnValue = false;
            dbconfigurationheader.setBoolField1(columnValue);
            if(cursor.getInt(7) == 1)
                columnValue = true;
            else
                columnValue = false;
            dbconfigurationheader.setBoolField2(columnValue);
            if(cursor.getInt(8) == 1)
                columnValue = true;
            else
                columnValue = false;
            dbconfigurationheader.setBoolField3(columnValue);
            if(cursor.getInt(9) == 1)
                columnValue = true;
            else
                columnValue = false;
            dbconfigurationheader.setBoolField4(columnValue);
            if(cursor.getInt(10) == 1)
                columnValue = true;
            else
                columnValue = false;
            dbconfigurationheader.setBoolField5(columnValue);
            // Each date is rebuilt from the epoch milliseconds stored in its column.
            dbconfigurationheader.setDateField1(new DateTime(cursor.getLong(11)));
            dbconfigurationheader.setDateField2(new DateTime(cursor.getLong(12)));
            dbconfigurationheader.setDateField3(new DateTime(cursor.getLong(13)));
            dbconfigurationheader.setDateField4(new DateTime(cursor.getLong(14)));
            dbconfigurationheader.setDateField5(new DateTime(cursor.getLong(15)));
            dbconfigurationheader.setNumberIntField1(cursor.getInt(16));
            dbconfigurationheader.setNumberIntField2(cursor.getInt(17));
            dbconfigurationheader.setNumberIntField3(cursor.getInt(18));
            dbconfigurationheader.setNumberIntField4(cursor.getInt(19));
            dbconfigurationheader.setNumberIntField5(cursor.getInt(20));
            dbconfigurationheader.setNumberField1(cursor.getDouble(21));
            dbconfigurationheader.setNumberField2(cursor.getDouble(22));
            dbconfigurationheader.setNumberField3(cursor.getDouble(23));
            dbconfigurationheader.setNumberField4(cursor.getDouble(24));
            dbconfigurationheader.setNumberField5(cursor.getDouble(25));
            dbconfigurationheader.setLocation(cursor.getString(26));
        }
        return dbconfigurationheader;
    }

    /**
     * Reads the Account row by position from 0 to 16, contactTitle at 14 before contactJobTitle at
     * 15, as the table orders them.
     */
    private DBAccount accountFromCursor(Cursor cursor)
    {
        DBAccount dbaccount = new DBAccount();
        dbaccount.setId(cursor.getString(0));
        dbaccount.setName(cursor.getString(1));
        dbaccount.setTypeCode(cursor.getString(2));
        dbaccount.setTypeDescription(cursor.getString(3));
        dbaccount.setTypeImage(cursor.getString(4));
        dbaccount.setEmailAddress(cursor.getString(5));
        dbaccount.setWebAddress(cursor.getString(6));
        dbaccount.setAddressId(cursor.getString(7));
        dbaccount.setAddressCity(cursor.getString(8));
        dbaccount.setAddressCountry(cursor.getString(9));
        dbaccount.setAddressStreet(cursor.getString(10));
        dbaccount.setAddressZipCode(cursor.getString(11));
        dbaccount.setContactId(cursor.getString(12));
        dbaccount.setContactName(cursor.getString(13));
        dbaccount.setContactTitle(cursor.getString(14));
        dbaccount.setContactJobTitle(cursor.getString(15));
        dbaccount.setContactPhone(cursor.getString(16));
        return dbaccount;
    }

    /**
     * Reads the 41 Job columns by position, from 0 for _id to 40 for RequestNumber. Each boolean
     * is true only when its column holds 1.
     */
    private DBJob jobFromCursor(Cursor cursor)
    {
        DBJob dbjob = new DBJob();
        dbjob.setJobDetailId(cursor.getString(0));
        dbjob.setRequestDescription(cursor.getString(1));
        dbjob.setConfigurationHeaderDescription(cursor.getString(2));
        dbjob.setProblemCode(cursor.getString(3));
        dbjob.setProblemDescription(cursor.getString(4));
        dbjob.setAccountName(cursor.getString(5));
        dbjob.setAddressLine1(cursor.getString(6));
        dbjob.setZipCode(cursor.getString(7));
        dbjob.setCity(cursor.getString(8));
        dbjob.setRequestColor(cursor.getString(9));
        // Start and end milliseconds become DateTime values in the default time zone.
        dbjob.setStartDate(new DateTime(cursor.getLong(10)));
        dbjob.setEndDate(new DateTime(cursor.getLong(11)));
        dbjob.setDivision(cursor.getString(12));
        dbjob.setActivityTypeDescription(cursor.getString(13));
        dbjob.setConfigurationDescription(cursor.getString(14));
        dbjob.setContactPersonName(cursor.getString(15));
        dbjob.setContactPersonTelephone(cursor.getString(16));
        boolean columnValue;
        if(cursor.getInt(17) == 1)
            columnValue = true;
        else
            columnValue = false;
        dbjob.setIsRealized(columnValue);
        dbjob.setOfflineNextAction(cursor.getInt(18));
        dbjob.setConfigurationHeaderId(cursor.getString(19));
        dbjob.setAccountID(cursor.getString(20));
        dbjob.setWarehouseCode(cursor.getString(21));
        dbjob.setContactID(cursor.getString(22));
        dbjob.setProblemId(cursor.getString(23));
        dbjob.setSolutionId(cursor.getString(24));
        if(cursor.getInt(25) == 1)
            columnValue = true;
        else
            columnValue = false;
        dbjob.setOffLineProblemSolutionChanged(columnValue);
        dbjob.setJobHeaderId(cursor.getString(26));
        dbjob.setServiceActivityId(cursor.getString(27));
        dbjob.setServiceActivityRemarks(cursor.getString(28));
        dbjob.setJobDetailRemarks(cursor.getString(29));
        dbjob.setRequestRemarks(cursor.getString(30));
        if(cursor.getInt(31) == 1)
            columnValue = true;
        else
            columnValue = false;
        dbjob.setOffLineConfigurationChanged(columnValue);
        dbjob.setSignId(cursor.getInt(32));
        dbjob.setRequestId(cursor.getString(33));
        dbjob.setConfigurationId(cursor.getString(34));
        dbjob.setConfigurationAddressId(cursor.getString(35));
        dbjob.setResourceId(cursor.getInt(36));
        dbjob.setResourceName(cursor.getString(37));
        dbjob.setRelatedJobsCount(cursor.getInt(38));
        dbjob.setConfigurationLocation(cursor.getString(39));
        dbjob.setRequestNumber(cursor.getInt(40));
        return dbjob;
    }

}
