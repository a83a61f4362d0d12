/*
 * Keeps the offline field-service master data in one SQLite database reached through a single
 * shared instance: warehouses, divisions, free-field descriptions, hour and material items, serial
 * numbers, problems and their solutions, documents with attachments, and a queue of master data
 * still to sync. Some write methods take a database the caller already holds open, so several
 * saves can share one transaction started by openTransaction and finished by commitAndClose or
 * endTransactionAndClose. The other write methods open the writable database, run their own
 * transaction and close it. Read methods turn cursor rows into model objects through private
 * helpers that read columns by position, so those helpers depend on the column order of the CREATE
 * TABLE statements. getDownloadedMasterData joins per-division row counts of hour items, problems
 * and material items into one ordered map.
 */
package com.selvarel.synergy.exactfsoffline.dataaccess.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.selvarel.synergy.core.helpers.DateUtilities;
import com.selvarel.synergy.core.model.documents.Document;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBWarehouse;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.FreeFieldDescriptionData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.FreeFieldDescriptionsData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.HourItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.HourItemsData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MaterialItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MaterialItemsData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemListData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemListItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SerialNumberItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SerialNumberItemsData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SolutionListData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SolutionListItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.WarehouseListData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.WarehouseListItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBAttachment;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBFreeField;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBMasterDataDownloaded;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBMasterDataToSync;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBProblem;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBSolution;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.joda.time.DateTime;

/**
 * Holds one FieldServiceDbHelper for the whole process. Each method either gets its own handle
 * from it or works on a handle the caller passes in, and a passed-in handle is never closed here.
 */
public class MasterDataSource {

    /*
    The dbHelper object represents the database.
     */
    private FieldServiceDbHelper dbHelper;
    /**
     * Set on the first getInstance call and never cleared, so every caller after that shares the
     * same helper and the same database file.
     */
    private static MasterDataSource instance;

    //region Construction
    /**
     * Creates a new MasterDataSource instance.
     * @param context Is the context, used to create the dbHelper.
     */
    private MasterDataSource(Context context) {
        // The helper is built from the context of the first getInstance call only; contexts passed
        // to later calls are not used.
        dbHelper = new FieldServiceDbHelper(context);
    }

    /**
     * Synchronized so that two threads making the first call together still create only one
     * instance and one helper.
     */
    public static synchronized MasterDataSource getInstance(Context context) {
        if (instance == null){
            instance = new MasterDataSource(context);
        }
        return instance;
    }

    //endregion

    //region Maintenance
    public void recreateAllTables()
    {
        // Opens the writable database only to run the shared statements, then closes it. All rows
        // in the nine tables below are lost; SerialNumber and Attachment are not touched here,
        // because they are created only on their first save.
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        recreateAllTables(database);
        database.close();
    }

    /**
     * The statements of recreateAllTables on a database the caller holds open. FieldServiceDbHelper
     * runs them when it creates or upgrades a database file.
     */
    static void recreateAllTables(SQLiteDatabase database)
    {
        // Each table is dropped before it is created, so running this on a database that already
        // has the tables still succeeds and leaves them empty.
        database.execSQL("DROP TABLE IF EXISTS Warehouse");
        // The composite key (_id, Division) lets one warehouse code exist once in each division. A
        // second insert with the same pair is rejected rather than overwriting the row.
        database.execSQL("CREATE TABLE Warehouse (_id TEXT,WarehouseDescription TEXT,Division TEXT,IsContactPerson INTEGER,IsDownloaded INTEGER,ItemCount INTEGER,PRIMARY KEY (_id, Division) )");

        database.execSQL("DROP TABLE IF EXISTS Division");
        database.execSQL("CREATE TABLE Division (_id TEXT PRIMARY KEY )");

        database.execSQL("DROP TABLE IF EXISTS FreeFieldDescription");
        // ColumnName alone is the key, so free-field descriptions are shared by all divisions.
        database.execSQL("CREATE TABLE FreeFieldDescription (ColumnName TEXT,Translation TEXT,ReadOnly INTEGER,PRIMARY KEY (ColumnName) )");

        database.execSQL("DROP TABLE IF EXISTS HourItem");
        database.execSQL("CREATE TABLE HourItem (_id TEXT,Division TEXT,ItemId TEXT,ItemDescription TEXT,Condition TEXT,DownloadedDate INTEGER,Unit TEXT,PRIMARY KEY (_id, Division) )");

        database.execSQL("DROP TABLE IF EXISTS MaterialItem");
        // The key (_id, WarehouseCode, Division) lets one item code be stored once for each
        // warehouse in each division. readMaterialItem reads these columns by index, so their
        // order here must not change.
        database.execSQL("CREATE TABLE MaterialItem (_id TEXT,WarehouseCode TEXT,Division TEXT,ItemId TEXT,ItemDescription TEXT,IsSerialNumber INTEGER,WarehouseId TEXT,IsFractionAllowed INTEGER,Condition TEXT,IsTextItem INTEGER,DownloadedDate INTEGER,WarehouseDescription TEXT,IsBatchItem INTEGER,Unit TEXT,PRIMARY KEY (_id,WarehouseCode, Division) )");

        database.execSQL("DROP TABLE IF EXISTS Problem");
        database.execSQL("CREATE TABLE Problem (ProblemID TEXT,ProblemCode TEXT,ProblemDescription TEXT,ProblemNote TEXT,Division TEXT,DownloadedDate INTEGER,PRIMARY KEY (ProblemID, Division) )");

        database.execSQL("DROP TABLE IF EXISTS MasterDataToSync");
        // An INTEGER PRIMARY KEY column becomes the SQLite rowid. saveMasterDataToSync fills it
        // from each entry's sequence, and getNextMasterDataToSync orders by it.
        database.execSQL("CREATE TABLE MasterDataToSync (_id INTEGER PRIMARY KEY,Type INTEGER,ParentCode TEXT,Code TEXT,IsDownloaded INTEGER )");

        database.execSQL("DROP TABLE IF EXISTS Solution");
        // Solutions are keyed by ProblemID and SolutionID only, without a division, so one
        // solution row serves a problem id in every division.
        database.execSQL("CREATE TABLE Solution (ProblemID TEXT,SolutionID TEXT,SolutionCode TEXT,SolutionDescription TEXT,SolutionNote TEXT,PRIMARY KEY (ProblemID, SolutionID) )");

        database.execSQL("DROP TABLE IF EXISTS Document");
        // readDocument reads these columns by position 0 to 22 and documentToValues writes them by
        // name, so a new column must go at the end or both methods must change with it.
        database.execSQL("CREATE TABLE Document (_id TEXT PRIMARY KEY,HId TEXT ,AccountContactId TEXT,AccountContactName TEXT,AccountId TEXT,AccountName TEXT,AttachmentCount INTEGER,Body TEXT,Subject TEXT,CreatedDate INTEGER,Creator TEXT,CreatorName TEXT,ModifiedDate INTEGER,Modifier TEXT,ModifierName TEXT,DateDownloaded INTEGER,Division TEXT,IsContract INTEGER,IsEmail INTEGER,JobHeader TEXT,RequestId TEXT,ServiceActivityId TEXT,TypeName TEXT )");
    }

    /**
     * Runs the same DDL as recreateAllTables. The two copies must stay identical, or a table
     * rebuilt here will not match what readWarehouse expects.
     */
    public void recreateWarehouseTable()
    {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();

        database.execSQL("DROP TABLE IF EXISTS Warehouse");
        database.execSQL("CREATE TABLE Warehouse (_id TEXT,WarehouseDescription TEXT,Division TEXT,IsContactPerson INTEGER,IsDownloaded INTEGER,ItemCount INTEGER,PRIMARY KEY (_id, Division) )");

        database.close();
    }

    /**
     * Clears every stored division. saveDivisions can add rows again afterwards without hitting
     * primary-key rejections.
     */
    public void recreateDivisionTable()
    {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();

        database.execSQL("DROP TABLE IF EXISTS Division");
        database.execSQL("CREATE TABLE Division (_id TEXT PRIMARY KEY )");

        database.close();
    }

    /**
     * Called by saveFreeFields before each save, so the stored descriptions are always fully
     * replaced, never merged.
     */
    public void recreateFreeFieldTable()
    {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();

        database.execSQL("DROP TABLE IF EXISTS FreeFieldDescription");
        database.execSQL("CREATE TABLE FreeFieldDescription (ColumnName TEXT,Translation TEXT,ReadOnly INTEGER,PRIMARY KEY (ColumnName) )");

        database.close();
    }

    /**
     * Dropping the table also discards any queue entries not yet processed by
     * getNextMasterDataToSync.
     */
    public void recreateMasterDataToSyncTable()
    {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();

        database.execSQL("DROP TABLE IF EXISTS MasterDataToSync");
        database.execSQL("CREATE TABLE MasterDataToSync (_id INTEGER PRIMARY KEY,Type INTEGER,ParentCode TEXT,Code TEXT,IsDownloaded INTEGER )");

        database.close();
    }
    //endregion

    //region Private helper methods
    private MaterialItemData readMaterialItem(Cursor cursor) {
        // Maps a MaterialItem row by column index: 0 _id, 1 WarehouseCode, 2 Division, 3 ItemId, 4
        // ItemDescription, 5 IsSerialNumber, 6 WarehouseId, 7 IsFractionAllowed, 8 Condition, 9
        // IsTextItem, 12 IsBatchItem, 13 Unit. Columns 10 (DownloadedDate) and 11
        // (WarehouseDescription) are skipped.
        MaterialItemData materialItem = new MaterialItemData();
        materialItem.setItemCode(cursor.getString(0));
        materialItem.setWarehouseCode(cursor.getString(1));
        materialItem.setDivision(cursor.getString(2));
        materialItem.setItemID(cursor.getString(3));
        materialItem.setItemDescription(cursor.getString(4));
        // Booleans are written through ContentValues as 1 or 0, so comparing with 1 turns them
        // back into true or false; any other stored number reads as false.
        materialItem.setIsSerialNumberItem(cursor.getInt(5) == 1);
        materialItem.setWarehouseID(cursor.getString(6));
        materialItem.setIsFractionAllowedItem(cursor.getInt(7) == 1);
        materialItem.setCondition(cursor.getString(8));
        materialItem.setIsTextItem(cursor.getInt(9) == 1);
        materialItem.setIsBatchItem(cursor.getInt(12) == 1);
        materialItem.setUnit(cursor.getString(13));

        return materialItem;
    }

    private HourItemData readHourItem(Cursor cursor) {
        // Maps a HourItem row: column 1 is Division and goes into setBedrnr, column 2 is ItemId
        // and goes into setItemGuid, and column 5, DownloadedDate, is skipped, so Unit is at index
        // 6.
        HourItemData hourItem = new HourItemData();
        hourItem.setItemCode(cursor.getString(0));
        hourItem.setBedrnr(cursor.getString(1));
        hourItem.setItemGuid(cursor.getString(2));
        hourItem.setItemDescription(cursor.getString(3));
        hourItem.setCondition(cursor.getString(4));
        hourItem.setUnit(cursor.getString(6));

        return hourItem;
    }

    private SerialNumberItemData readSerialNumberItem(Cursor cursor) {
        SerialNumberItemData serialNumber = new SerialNumberItemData();
        serialNumber.setHID(cursor.getInt(0));
        serialNumber.setItemCode(cursor.getString(2));
        serialNumber.setNumber(cursor.getString(0));

        return serialNumber;
    }

    private DBProblem readProblem(Cursor cursor) {
        // Reads the first five Problem columns in DDL order; column 5, DownloadedDate, is used
        // only by getProblemDownloadCounts.
        DBProblem problem = new DBProblem();
        problem.setProblemId(cursor.getString(0));
        problem.setProblemCode(cursor.getString(1));
        problem.setProblemDescription(cursor.getString(2));
        problem.setProblemNote(cursor.getString(3));
        problem.setDivision(cursor.getString(4));

        return problem;
    }

    private DBSolution readSolution(Cursor cursor) {
        // Reads all five Solution columns in DDL order: ProblemID, SolutionID, SolutionCode,
        // SolutionDescription, SolutionNote.
        DBSolution solution = new DBSolution();
        solution.setProblemId(cursor.getString(0));
        solution.setSolutionId(cursor.getString(1));
        solution.setSolutionCode(cursor.getString(2));
        solution.setSolutionDescription(cursor.getString(3));
        solution.setSolutionNote(cursor.getString(4));

        return solution;
    }

    private DBWarehouse readWarehouse(Cursor cursor) {
        // Reads a Warehouse row in DDL order. BooleanUtils.toBoolean(int) treats any non-zero
        // value as true, which is looser than the equals-one test in the other readers.
        DBWarehouse warehouse = new DBWarehouse();
        warehouse.setCode(cursor.getString(0));
        warehouse.setDescription(cursor.getString(1));
        warehouse.setDivision(cursor.getString(2));
        warehouse.setIsContactPerson(BooleanUtils.toBoolean(cursor.getInt(3)));
        warehouse.setDownloaded(BooleanUtils.toBoolean(cursor.getInt(4)));
        // ItemCount is stored as 0 by warehouseItemToValues, and no method here changes it.
        warehouse.setItemCount(cursor.getInt(5));
        return warehouse;
    }

    private DBMasterDataToSync readMasterDataToSync(Cursor cursor) {
        // Column 0 is the _id rowid. It becomes the sequence that deleteMasterDataToSyncRow later
        // uses to remove this entry.
        DBMasterDataToSync entry = new DBMasterDataToSync();
        entry.setSequence(cursor.getInt(0));
        entry.setType(cursor.getInt(1));
        entry.setParentCode(cursor.getString(2));
        entry.setCode(cursor.getString(3));
        entry.setIsDownloaded(BooleanUtils.toBoolean(cursor.getInt(4)));
        return entry;
    }

    /**
     * sqlite_master holds one row per schema object, so a count of 1 means the table exists and 0
     * means it does not. The name is passed as a bound argument and compared exactly as given.
     */
    private boolean tableExists(SQLiteDatabase database, String tableName) {
        String table_query = "SELECT name FROM sqlite_master WHERE type='table' AND name = ?";
        Cursor cursor = database.rawQuery(table_query, new String[] { tableName });
        int count = cursor.getCount();
        cursor.close();
        if (count == 1) {
            return true;
        }
        return false;
    }

    /**
     * The division and download stamp come from the caller, so every problem in one saveProblems
     * batch gets the same DownloadedDate. getProblemDownloadCounts later reports that stamp.
     */
    private ContentValues problemItemToValues(ProblemListItemData problem, String division, long downloadedDate)
    {
        ContentValues problemValues = new ContentValues();
        problemValues.put("Division", division);
        problemValues.put("ProblemID", problem.getProblemId());
        problemValues.put("ProblemCode", problem.getProblemCode());
        problemValues.put("ProblemDescription", problem.getProblemDescription());
        problemValues.put("ProblemNote", problem.getProblemNote());
        problemValues.put("DownloadedDate", downloadedDate);

        return problemValues;
    }

    /**
     * ProblemID is taken from the parameter rather than from the solution item, which ties every
     * solution in the batch to the one parent problem.
     */
    private ContentValues solutionItemToValues(SolutionListItemData solution, String problemId)
    {
        ContentValues solutionValues = new ContentValues();
        solutionValues.put("ProblemID", problemId);
        solutionValues.put("SolutionID", solution.getSolutionId());
        solutionValues.put("SolutionCode", solution.getSolutionCode());
        solutionValues.put("SolutionDescription", solution.getSolutionDescription());
        solutionValues.put("SolutionNote", solution.getSolutionNote());

        return solutionValues;
    }

    /**
     * The _id from the attachment is the primary key, and saveAttachment replaces any existing row
     * with the same _id.
     */
    private ContentValues attachmentToValues(DBAttachment att)
    {
        ContentValues attachmentItemValues = new ContentValues();
        attachmentItemValues.put("DocumentId", att.getDocumentId());
        attachmentItemValues.put("File", att.getFile());
        attachmentItemValues.put("FileName", att.getFileName());
        attachmentItemValues.put("_id", att.getId());

        return attachmentItemValues;
    }

    /**
     * A new warehouse always starts with IsDownloaded false and ItemCount 0, whatever the incoming
     * item holds.
     */
    private ContentValues warehouseItemToValues(WarehouseListItemData warehouse, String division)
    {
        ContentValues warehouseValues = new ContentValues();
        warehouseValues.put("_id", warehouse.getCode());
        warehouseValues.put("WarehouseDescription", warehouse.getDescription());
        warehouseValues.put("Division", division);
        warehouseValues.put("IsContactPerson", warehouse.isIsContactPerson());
        warehouseValues.put("IsDownloaded", false);
        warehouseValues.put("ItemCount", 0);

        return warehouseValues;
    }

    /**
     * WarehouseCode and WarehouseDescription come from the stored DBWarehouse, not from the item.
     * The warehouse argument must therefore be non-null, meaning a Warehouse row must exist for
     * that division and code before material items are saved.
     */
    private ContentValues materialItemToValues(MaterialItemData materialItem, String division, long downloadedDate, DBWarehouse warehouse)
    {
        ContentValues itemValues = new ContentValues();
        itemValues.put("_id", materialItem.getItemCode());
        itemValues.put("WarehouseCode", warehouse.getCode());
        itemValues.put("Division", division);
        itemValues.put("ItemId", materialItem.getItemID());
        itemValues.put("ItemDescription", materialItem.getItemDescription());
        itemValues.put("IsSerialNumber", materialItem.isIsSerialNumberItem());
        itemValues.put("IsBatchItem", materialItem.isBatchItem());
        itemValues.put("WarehouseId", materialItem.getWarehouseID());
        itemValues.put("IsFractionAllowed", materialItem.isIsFractionAllowedItem());
        itemValues.put("Condition", materialItem.getCondition());
        itemValues.put("IsTextItem", materialItem.isIsTextItem());
        itemValues.put("DownloadedDate", downloadedDate);
        itemValues.put("WarehouseDescription", warehouse.getDescription());
        itemValues.put("Unit", materialItem.getUnit());

        return itemValues;
    }

    /**
     * The item guid is written to the ItemId column. readHourItem reads it back from index 2 into
     * setItemGuid.
     */
    private ContentValues hourItemToValues(HourItemData hourItem, String division, long downloadedDate)
    {
        ContentValues itemValues = new ContentValues();
        itemValues.put("_id", hourItem.getItemCode());
        itemValues.put("Division", division);
        itemValues.put("ItemId", hourItem.getItemGuid());
        itemValues.put("ItemDescription", hourItem.getItemDescription());
        itemValues.put("Condition", hourItem.getCondition());
        itemValues.put("DownloadedDate", downloadedDate);
        itemValues.put("Unit", hourItem.getUnit());

        return itemValues;
    }

    /**
     * All four key columns (_id, Division, Warehouse, ItemCode) are filled here. Two serial
     * numbers collide only when the number, division, warehouse and item code all match.
     */
    private ContentValues serialNumberItemToValues(SerialNumberItemData serialNumber, String division, String warehouse, long downloadedDate)
    {
        ContentValues itemValues = new ContentValues();
        itemValues.put("_id", serialNumber.getNumber());
        itemValues.put("Division", division);
        itemValues.put("Warehouse", warehouse);
        itemValues.put("ItemCode", serialNumber.getItemCode());
        itemValues.put("DownloadedDate", downloadedDate);

        return itemValues;
    }

    /**
     * ReadOnly is stored as 1 or 0; readFreeField maps it back by comparing with 1.
     */
    private ContentValues freeFieldToValues(FreeFieldDescriptionData fieldDescription)
    {
        ContentValues values = new ContentValues();
        values.put("ColumnName", fieldDescription.getColumnName());
        values.put("Translation", fieldDescription.getTranslation());
        values.put("ReadOnly", fieldDescription.isReadOnly());

        return values;
    }

    private Document readDocument(Cursor cursor) {
        // Each Document field is filled from the column at the index given by the CREATE TABLE
        // statement.
        Document doc = new Document();
        //!!! The order of the columns is tied to the CREATE TABLE Document statement
        doc.setID(cursor.getString(0));
        doc.setHID(cursor.getString(1));
        doc.setAccountContactID(cursor.getString(2));
        doc.setAccountContactName(cursor.getString(3));
        doc.setAssociateID(cursor.getString(4));
        doc.setAssociateName(cursor.getString(5));
        doc.setAttachmentCount(cursor.getInt(6));
        doc.setBody(cursor.getString(7));
        doc.setSubject(cursor.getString(8));
        // Dates are kept as epoch milliseconds by documentToValues and rebuilt here with the
        // Date(long) constructor.
        doc.setCreatedDate(new Date(cursor.getLong(9))); //long to Date
        doc.setCreator(cursor.getString(10));
        doc.setCreatorName(cursor.getString(11));
        doc.setModifiedDate(new Date(cursor.getLong(12))); //long to Date
        doc.setModifier(cursor.getString(13));
        doc.setModifierName(cursor.getString(14));
        doc.setDateDownloaded(new Date(cursor.getLong(15))); //long to Date
        doc.setDivision(cursor.getString(16));
        // IsContract and IsEmail are stored as 1 or 0. The same encoding is what
        // getDocumentsByServiceActivity and getContractDocuments filter on with IsContract=0 and
        // IsContract=1.
        doc.setIsContract(cursor.getInt(17) == 1);
        doc.setIsEmail(cursor.getInt(18) == 1);
        doc.setJobHeader(cursor.getString(19));
        doc.setRequestID(cursor.getString(20));
        doc.setServiceActivityID(cursor.getString(21));
        doc.setTypeName(cursor.getString(22));

        return doc;
    }

    private DBAttachment readAttachment(Cursor cursor) {
        // Reads an Attachment row in DDL order: _id, DocumentId, FileName, then the File blob.
        DBAttachment att = new DBAttachment();
        att.setId(cursor.getString(0));
        att.setDocumentId(cursor.getString(1));
        att.setFileName(cursor.getString(2));
        att.setFile(cursor.getBlob(3));
        return att;
    }

    private DBFreeField readFreeField(Cursor cursor) {
        // Reads the three FreeFieldDescription columns in DDL order.
        DBFreeField freeField = new DBFreeField();
        freeField.setColumnName(cursor.getString(0));
        freeField.setTranslation(cursor.getString(1));
        freeField.setReadOnly(cursor.getInt(2) == 1);
        return freeField;
    }

    private ContentValues documentToValues(Document doc)
    {
        ContentValues values = new ContentValues();

        values.put("_id", doc.getID());                                           // _id = 0 in cursor
        values.put("HId", doc.getHID());                                         // HId = 1 in cursor
        values.put("AccountContactId", doc.getAccountContactID());               // AccountContactId = 2 in cursor
        values.put("AccountContactName", doc.getAccountContactName());           // AccountContactName = 3 in cursor
        values.put("AccountId", doc.getAssociateID());                           // AccountId = 4 in cursor
        values.put("AccountName", doc.getAssociateName());                       // AccountName = 5 in cursor
        values.put("AttachmentCount", doc.getAttachmentCount());                 // AttachmentCount = 6 in cursor
        values.put("Body", doc.getBody());                                       // Body = 7 in cursor
        values.put("Subject", doc.getSubject());                                 // Subject = 8 in cursor
        // Joda's DateTime treats a null instant as the current moment, so a document with no
        // created date is stored with the time of saving.
        values.put("CreatedDate", new DateTime(doc.getCreatedDate()).getMillis()); // add long to db
        values.put("Creator", doc.getCreator());                                 // Creator = 10 in cursor
        values.put("CreatorName", doc.getCreatorName());                         // CreatorName = 11 in cursor
        values.put("ModifiedDate", new DateTime(doc.getModifiedDate()).getMillis()); // add date to db
        values.put("Modifier", doc.getModifier());                               // Modifier = 13 in cursor
        values.put("ModifierName", doc.getModifierName());                       // ModifierName = 14 in cursor
        values.put("DateDownloaded", new DateTime(doc.getDateDownloaded()).getMillis());  //add date to db
        values.put("Division", doc.getDivision());                               // Division = 16 in cursor
        // Booleans go in as 1 or 0; the document queries compare IsContract against exactly those
        // values.
        values.put("IsContract", doc.isContract());
        values.put("IsEmail", doc.isEmail());
        values.put("JobHeader", doc.getJobHeader());
        values.put("RequestId", doc.getRequestID());                             // RequestId = 20 in cursor
        values.put("ServiceActivityId", doc.getServiceActivityID());                     // ServiceActivityId = 21 in cursor
        values.put("TypeName", doc.getTypeName());                               // TypeName = 22 in cursor

        return values;
    }
    //endregion

    //region Transactions
    public SQLiteDatabase openTransaction() {
        // Returns a writable database with a transaction already begun. The caller passes it to
        // the save and delete methods that take an open database, then calls commitAndClose to
        // keep the work or endTransactionAndClose to drop it.
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        database.beginTransaction();
        return database;
    }

    /**
     * Ends the transaction without marking it successful, so SQLite rolls back everything done
     * since openTransaction. The database is closed only when it is still open and still inside a
     * transaction.
     */
    public void endTransactionAndClose(SQLiteDatabase openDatabase) {
        if (openDatabase.isOpen()) {
            if (openDatabase.inTransaction()) {
                openDatabase.endTransaction();
                openDatabase.close();
            }
        }
    }

    /**
     * Marks the transaction successful before ending it, which commits all work done on this
     * handle since openTransaction. Like endTransactionAndClose, it closes the handle only when a
     * transaction is still active.
     */
    public void commitAndClose(SQLiteDatabase openDatabase) {
        if (openDatabase.isOpen()) {
            if (openDatabase.inTransaction()) {
                openDatabase.setTransactionSuccessful();
                openDatabase.endTransaction();
                openDatabase.close();
            }
        }
    }
    //endregion

    //region Create and Delete data
    public void deleteHourItemRows(SQLiteDatabase database, String division) {
        // The existence check makes the delete a no-op on a database where HourItem was never
        // created, instead of raising an SQL error inside the caller's transaction.
        if (tableExists(database, "HourItem")) {
            String sql = "Division = ?";
            String[] args = new String[]{division};
            database.delete("HourItem", sql, args);
        }
    }
    /**
     * Removes the items of one warehouse in one division only. Other warehouses in the same
     * division keep their rows, matching the MaterialItem primary key.
     */
    public void deleteMaterialItemRows(SQLiteDatabase database, String division, String warehouse) {
        if (tableExists(database, "MaterialItem")) {
            String sql = "Division = ? AND WarehouseCode = ?";
            String[] args = new String[]{division, warehouse};
            database.delete("MaterialItem", sql, args);
        }
    }
    /**
     * SerialNumber is created only by saveSerialNumberItems, so the existence check covers a first
     * sync in which no serial numbers have been stored yet.
     */
    public void deleteSerialNumberRows(SQLiteDatabase database, String division, String warehouse) {
        if (tableExists(database, "SerialNumber")) {
            String sql = "Division = ? AND Warehouse = ?";
            String[] args = new String[]{division, warehouse};
            database.delete("SerialNumber", sql, args);
        }
    }

    /**
     * Wraps deleteHourItemRows in its own transaction. If an SQLException occurs,
     * setTransactionSuccessful is skipped, so endTransaction rolls back and no rows are removed.
     */
    public void deleteHourItems(String division) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();

            deleteHourItemRows(database, division);

            database.setTransactionSuccessful();
        } catch (SQLException e) {

        } finally {
            database.endTransaction();
        }
        database.close();
    }

    /**
     * Same pattern as deleteHourItems: a failure rolls back, and the database is closed after the
     * transaction ends.
     */
    public void deleteMaterialItems(String division, String warehouse) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();

            deleteMaterialItemRows(database, division, warehouse);

            database.setTransactionSuccessful();
        } catch (SQLException e) {

        } finally {
            database.endTransaction();
        }
        database.close();
    }

    public void saveSerialNumberItems(SQLiteDatabase openDatabase, SerialNumberItemsData serialNumberItems, String division, String warehouse) {
        // The table is created lazily inside the caller's transaction, so rolling back that
        // transaction also discards the new table.
        if (!tableExists(openDatabase, "SerialNumber")) {
            openDatabase.execSQL("CREATE TABLE SerialNumber (_id TEXT,Division TEXT,Warehouse TEXT,ItemCode TEXT,DownloadedDate INTEGER,PRIMARY KEY (_id, Division, Warehouse, ItemCode) )");
        }

        // One timestamp is taken before the loop so every serial number in the batch shares the
        // same DownloadedDate.
        long downloadedDate = DateUtilities.getRealToday().getMillis();
        for (SerialNumberItemData item : serialNumberItems) {
            ContentValues values = serialNumberItemToValues(item, division, warehouse, downloadedDate);
            // SQLiteDatabase.insert reports a primary-key clash by returning -1, not by throwing.
            // A serial number whose key already exists keeps its old row unless
            // deleteSerialNumberRows cleared the division and warehouse first.
            openDatabase.insert("SerialNumber", null, values);
        }
    }

    public void saveAttachment(SQLiteDatabase openDatabase, DBAttachment attachment) {
        if (!tableExists(openDatabase, "Attachment")) {
            // The File column is NOT NULL, so an attachment without file data is not stored.
            openDatabase.execSQL("CREATE TABLE Attachment (_id TEXT PRIMARY KEY,DocumentId TEXT,FileName TEXT,File BLOB NOT NULL )");
        }

        ContentValues values = attachmentToValues(attachment);
        // CONFLICT_REPLACE overwrites an attachment with the same _id, so saving the same
        // attachment twice leaves one row.
        openDatabase.insertWithOnConflict("Attachment", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveHourItems(SQLiteDatabase openDatabase, HourItemsData hourItems, String division) {
        if (!tableExists(openDatabase, "HourItem")) {
            openDatabase.execSQL("CREATE TABLE HourItem (_id TEXT,Division TEXT,ItemId TEXT,ItemDescription TEXT,Condition TEXT,DownloadedDate INTEGER,Unit TEXT,PRIMARY KEY (_id, Division) )");
        }

        // All hour items in one call share this DownloadedDate. getHourItemDownloadCounts reports
        // it for the division.
        long downloadedDate = DateUtilities.getRealToday().getMillis();
        for (HourItemData item : hourItems) {
            ContentValues values = hourItemToValues(item, division, downloadedDate);
            // Items whose (_id, Division) already exist are skipped by insert. Calling
            // deleteHourItemRows for the division first makes the new batch replace the old one.
            openDatabase.insert("HourItem", null, values);
        }
    }

    public void saveMaterialItems(SQLiteDatabase openDatabase, MaterialItemsData materialItems, String division, String warehouseCode) {
        if (!tableExists(openDatabase, "MaterialItem")) {
            openDatabase.execSQL("CREATE TABLE MaterialItem (_id TEXT,WarehouseCode TEXT,Division TEXT,ItemId TEXT,ItemDescription TEXT,IsSerialNumber INTEGER,WarehouseId TEXT,IsFractionAllowed INTEGER,Condition TEXT,IsTextItem INTEGER,DownloadedDate INTEGER,WarehouseDescription TEXT,IsBatchItem INTEGER,Unit TEXT,PRIMARY KEY (_id,WarehouseCode, Division) )");
        }

        // The stamp is taken once so every item saved for this warehouse reports the same download
        // moment.
        long downloadedDate = DateUtilities.getRealToday().getMillis();

        // The lookup runs on the caller's open handle, so it sees warehouse rows written earlier
        // in the same transaction and leaves the handle open. A null result here makes
        // materialItemToValues fail on the first item.
        DBWarehouse warehouse = getWarehouse(openDatabase, division, warehouseCode);

        for (MaterialItemData item : materialItems) {
            ContentValues values = materialItemToValues(item, division, downloadedDate, warehouse);
            openDatabase.insert("MaterialItem", null, values);
        }
    }

    /**
     * Division _id is the primary key, so a division already stored is skipped, and a repeated
     * name in the list is stored once.
     */
    public void saveDivisions(List<String> divisions) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();

            for (String division : divisions) {
                ContentValues values = new ContentValues();
                values.put("_id", division);
                database.insert("Division", null, values);
            }

            database.setTransactionSuccessful();
        } catch (SQLException e) {

        } finally {
            database.endTransaction();
        }
        database.close();
    }

    public void saveFreeFields(FreeFieldDescriptionsData fieldDescriptions) {
        // The table is dropped and recreated on a separate connection before this transaction
        // begins. The new descriptions replace all old ones, and if the inserts fail the table
        // stays empty instead of keeping the earlier rows.
        recreateFreeFieldTable();

        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        try
        {
            database.beginTransaction();

            for (FreeFieldDescriptionData item : fieldDescriptions) {
                ContentValues values = freeFieldToValues(item);
                database.insert("FreeFieldDescription", null, values);
            }

            database.setTransactionSuccessful();
        }
        catch (SQLException e)
        {

        }
        finally
        {
            database.endTransaction();
        }
        database.close();
    }

    /**
     * Each warehouse is stored for the given division with IsDownloaded false and ItemCount 0. A
     * warehouse already present for that division keeps its existing row, because insert skips the
     * key clash.
     */
    public void saveWarehouses(WarehouseListData warehouses, String division) {

        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();

            for (WarehouseListItemData warehouseData : warehouses) {
                ContentValues values = warehouseItemToValues(warehouseData, division);
                database.insert("Warehouse", null, values);
            }

            database.setTransactionSuccessful();
        } catch (SQLException e) {

        } finally {
            database.endTransaction();
        }
        database.close();
    }

    public void saveProblems(ProblemListData problems, String division) {
        SQLiteDatabase openDatabase = this.dbHelper.getWritableDatabase();

        // The table is created outside the transaction that follows, so it exists even if the
        // inserts are rolled back.
        if (!tableExists(openDatabase, "Problem")) {
            openDatabase.execSQL("CREATE TABLE Problem (ProblemID TEXT,ProblemCode TEXT,ProblemDescription TEXT,ProblemNote TEXT,Division TEXT,DownloadedDate INTEGER,PRIMARY KEY (ProblemID, Division) )");
        }

        try {
            openDatabase.beginTransaction();

            // One stamp for the whole batch. In the example of saving ten problems for division
            // 100, all ten rows carry the same DownloadedDate, and getProblemDownloadCounts
            // reports it with a count of 10.
            long downloadedDate = DateUtilities.getRealToday().getMillis();

            for (ProblemListItemData item : problems) {
                ContentValues values = problemItemToValues(item, division, downloadedDate);
                openDatabase.insert("Problem", null, values);
            }

            openDatabase.setTransactionSuccessful();
        } catch (SQLException e) {

        } finally {
            openDatabase.endTransaction();
        }

        openDatabase.close();
    }

    public void saveSolutions(SolutionListData solutions, String problemId) {
        SQLiteDatabase openDatabase = this.dbHelper.getWritableDatabase();

        // Created on demand because recreateAllTables and this method share the same Solution
        // definition, and the table may be absent on an older database.
        if (!tableExists(openDatabase, "Solution")) {
            openDatabase.execSQL("CREATE TABLE Solution (ProblemID TEXT,SolutionID TEXT,SolutionCode TEXT,SolutionDescription TEXT,SolutionNote TEXT,PRIMARY KEY (ProblemID, SolutionID) )");
        }

        try {
            openDatabase.beginTransaction();

            // Every solution in the batch is linked to the one problemId passed in. A pair already
            // stored for that problem is skipped by insert.
            for (SolutionListItemData item : solutions) {
                ContentValues values = solutionItemToValues(item, problemId);
                openDatabase.insert("Solution", null, values);
            }

            openDatabase.setTransactionSuccessful();
        } catch (SQLException e) {

        } finally {
            openDatabase.endTransaction();
        }

        openDatabase.close();
    }

    public void deleteProblemsByDivision(String division) {
        // The problem ids are read first, on a separate connection that getProblemsByDivision
        // opens and closes, because the Problem rows are deleted later in this transaction.
        List<DBProblem> problems = getProblemsByDivision(division);

        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        try {
            database.beginTransaction();

            if (tableExists(database, "Problem")) {

                if (tableExists(database, "Solution")) {
                    for (DBProblem problem : problems) {
                        // Solutions are keyed only by ProblemID. If the same problem id also
                        // exists in another division, the solutions shared with that division are
                        // removed too.
                        database.delete("Solution", "ProblemID = ?", new String[]{problem.getProblemId()});
                    }
                }

                // Problems are deleted after their solutions, inside the same transaction, so a
                // failure rolls back both deletions together.
                database.delete("Problem", "Division = ?", new String[]{division});
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {

        } finally {
            database.endTransaction();
        }
        database.close();
    }

    public void saveMasterDataToSync(List<DBMasterDataToSync> itemsToSync) {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();

        try {
            database.beginTransaction();
            for (DBMasterDataToSync item : itemsToSync) {
                ContentValues values = new ContentValues();
                // The entry's sequence becomes the rowid. getNextMasterDataToSync hands entries
                // out in this order, and an entry whose sequence is already queued is skipped by
                // insert.
                values.put("_id", item.getSequence());
                values.put("Type", item.getType());
                values.put("ParentCode", item.getParentCode());
                values.put("Code", item.getCode());
                values.put("IsDownloaded", item.isDownloaded());

                database.insert("MasterDataToSync", null, values);
            }
            database.setTransactionSuccessful();
        } catch (SQLException e) {

        } finally {
            database.endTransaction();
        }

        database.close();
    }

    /**
     * Runs without a transaction. After the lowest sequence returned by getNextMasterDataToSync is
     * deleted, the next call returns the following entry.
     */
    public void deleteMasterDataToSyncRow(int sequence)
    {
        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        database.delete("MasterDataToSync", "_id = ?", new String[]{Integer.toString(sequence)});
        database.close();
    }

    public void saveDocument(SQLiteDatabase openDatabase, Document document) {
        if (!tableExists(openDatabase, "Document")) {
            openDatabase.execSQL("CREATE TABLE Document (_id TEXT PRIMARY KEY,HId TEXT ,AccountContactId TEXT,AccountContactName TEXT,AccountId TEXT,AccountName TEXT,AttachmentCount INTEGER,Body TEXT,Subject TEXT,CreatedDate INTEGER,Creator TEXT,CreatorName TEXT,ModifiedDate INTEGER,Modifier TEXT,ModifierName TEXT,DateDownloaded INTEGER,Division TEXT,IsContract INTEGER,IsEmail INTEGER,JobHeader TEXT,RequestId TEXT,ServiceActivityId TEXT,TypeName TEXT )");
        }
        ContentValues values = documentToValues(document);
        // CONFLICT_REPLACE overwrites a document with the same _id, so downloading a document
        // again refreshes every column, including DateDownloaded.
        openDatabase.insertWithOnConflict("Document", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
    //endregion

    //region Retrieve existing data
    public DBWarehouse getWarehouse(SQLiteDatabase openDatabase, String division, String warehouseId) {
        // Works on the caller's handle when one is given. Otherwise it opens the readable database
        // and leaves it open, and the caller's handle is never closed here.
        DBWarehouse warehouse = null;

        SQLiteDatabase database = null;
        if (openDatabase == null) {
            database = this.dbHelper.getReadableDatabase();
        } else {
            database = openDatabase;
        }

        try {
            // A limit of "1" returns at most one row. The (_id, Division) primary key already
            // allows only one match.
            Cursor cursor = database.query(
                    "Warehouse",
                    null,
                    "Division = ? AND _id = ?",
                    new String[]{division, warehouseId},
                    null, null,
                    null,
                    "1");

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                warehouse = readWarehouse(cursor);
            }

            cursor.close();
        } catch (SQLException e) {

        }

        // Returns null when no warehouse matches or when the query throws an SQLException.
        return warehouse;
    }

    /**
     * Convenience overload for callers that hold no open database; getWarehouse then opens its own
     * readable one.
     */
    public DBWarehouse getWarehouseFromReadable(String division, String warehouseId) {
        return getWarehouse(null, division, warehouseId);
    }

    public DBMasterDataToSync getNextMasterDataToSync() {
        DBMasterDataToSync result = null;

        // Uses the writable database even though it only reads, and closes it only when the table
        // exists.
        SQLiteDatabase openDatabase = this.dbHelper.getWritableDatabase();
        if (tableExists(openDatabase, "MasterDataToSync")) {
            // Ordered by _id ascending with a limit of one, so the entry with the lowest sequence
            // comes first. For queued sequences 3, 5 and 9 this returns 3 until row 3 is deleted.
            Cursor cursor = openDatabase.query(
                    "MasterDataToSync",
                    null,
                    null, null,
                    null,
                    null,
                    "_id ASC",
                    "1");

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = readMasterDataToSync(cursor);
            }
            cursor.close();
            openDatabase.close();
        }

        // Null when the table is missing or empty.
        return result;
    }

    public List<MaterialItemData> getMaterialItems(String warehouseCode, String division) {
        List<MaterialItemData> list = new ArrayList<>();
        try {
            SQLiteDatabase openDatabase = this.dbHelper.getReadableDatabase();
            // Passing null as the column list selects every column, in DDL order, which
            // readMaterialItem relies on.
            Cursor cursor = openDatabase.query("MaterialItem", null, "WarehouseCode=? AND Division=?", new String[]{warehouseCode, division}, null, null, null);

            // On an empty result moveToFirst returns false and isAfterLast is true, so the loop
            // below does not run and an empty list comes back.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                MaterialItemData materialItem = readMaterialItem(cursor);
                list.add(materialItem);
                cursor.moveToNext();
            }

            cursor.close();
            openDatabase.close();
        } catch (Exception e) {
        }

        // Any exception, for example a missing MaterialItem table, is swallowed, and whatever was
        // collected so far is returned.
        return list;
    }

    public long getAllMaterialsCount() {
        long rows = 0;

        try {
            SQLiteDatabase openDatabase = this.dbHelper.getReadableDatabase();
            // Counts every material item in all divisions and warehouses by loading the full
            // result and asking for its size.
            Cursor cursor = openDatabase.query("MaterialItem", null, null, null, null, null, null);
            cursor.moveToFirst();

            rows = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
        }

        // Returns 0 if the query fails, for example when MaterialItem does not exist.
        return rows;
    }

    public MaterialItemData getMaterialItem(String id, String division, String warehouseCode) {
        MaterialItemData result = null;
        try {
            SQLiteDatabase database = this.dbHelper.getReadableDatabase();

            // All three primary-key columns are matched, so at most one row can be found.
            Cursor cursor = database.query("MaterialItem", null,
                    "_id=? AND WarehouseCode=? AND Division=?", new String[]{id, warehouseCode, division}, null, null, null);
            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                result = readMaterialItem(cursor);
            }

            cursor.close();
            database.close();
        } catch (Exception e) {
            // Any failure, including a missing table, gives null just like a missing item.
            result = null;
        }
        return result;
    }

    public List<HourItemData> getAllHourItems() {
        List<HourItemData> list = new ArrayList<>();

        try {
            SQLiteDatabase openDatabase = this.dbHelper.getReadableDatabase();
            // SELECT * keeps the DDL column order that readHourItem indexes into.
            Cursor cursor = openDatabase.rawQuery(String.format("SELECT * FROM %s", "HourItem"), null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                HourItemData hourItem = readHourItem(cursor);
                list.add(hourItem);
                cursor.moveToNext();
            }

            cursor.close();
            openDatabase.close();
        } catch (Exception e) {
        }

        return list;
    }

    public HourItemData getHourItem(String workType) {
        try {
            SQLiteDatabase openDatabase = this.dbHelper.getReadableDatabase();
            // Only _id is matched, not Division, so when a work type is stored for several
            // divisions the first row SQLite returns is used.
            Cursor cursor = openDatabase.query("HourItem", null, "_id= ?", new String[]{workType}, null, null, null, "1");

            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                return readHourItem(cursor);
            }

            cursor.close();
            openDatabase.close();
        } catch (Exception e) {
        }

        // Null when no row matches or the query throws.
        return null;
    }

    public DBProblem getProblem(String problemId, String division) {
        SQLiteDatabase openDatabase = this.dbHelper.getReadableDatabase();
        try {
            // Division and ProblemID together form the primary key, so at most one row matches.
            Cursor cursor = openDatabase.query("Problem", null, "Division=? AND ProblemID=?", new String[]{division, problemId}, null, null, null);
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                DBProblem problem = readProblem(cursor);
                cursor.close();
                openDatabase.close();
                return problem;
            }
            cursor.close();
        } catch (Exception e) {
        }
        openDatabase.close();
        // Null when the problem is missing or the query fails; the database is closed in both
        // cases.
        return null;
    }

    public List<DBProblem> getProblemsByDivision(String division) {

        SQLiteDatabase openDatabase = this.dbHelper.getReadableDatabase();
        List<DBProblem> list = new ArrayList<>();
        try {
            // Returns every problem of one division. deleteProblemsByDivision uses the ids to find
            // the solutions to remove.
            Cursor problemCursor = openDatabase.query("Problem", null, "Division=? ", new String[]{division}, null, null, null);
            problemCursor.moveToFirst();

            while (!problemCursor.isAfterLast()) {
                DBProblem problem = readProblem(problemCursor);
                list.add(problem);
                problemCursor.moveToNext();
            }
            problemCursor.close();
        } catch (Exception e) {
        }

        openDatabase.close();
        return list;
    }

    public long getAllProblemsCount() {
        long rows = 0;

        SQLiteDatabase openDatabase = this.dbHelper.getReadableDatabase();
        try {
            // Counts all problems over every division by loading them and reading the cursor size.
            Cursor cursor = openDatabase.query("Problem", null, null, null, null, null, null);
            cursor.moveToFirst();

            rows = cursor.getCount();
        } catch (Exception e) {
            openDatabase.close();
        }

        // Returns 0 when the query throws, for example before Problem has been created.
        return rows;
    }

    public long getAllSolutionsCount() {
        SQLiteDatabase openDatabase = this.dbHelper.getReadableDatabase();

        long rows = 0;
        try {
            // Counts all stored solutions regardless of problem or division.
            Cursor cursor = openDatabase.query("Solution", null, null, null, null, null, null);
            cursor.moveToFirst();

            rows = cursor.getCount();

        } catch (Exception e) {
            openDatabase.close();
        }

        return rows;
    }

    public DBSolution getSolution(String solutionId, String problemId) {
        // A null solution id returns null before any database work, since there is nothing to
        // match.
        if (solutionId == null) {
            return null;
        }
        SQLiteDatabase openDatabase = this.dbHelper.getReadableDatabase();
        try {
            // SolutionID and ProblemID together are the primary key, so at most one solution is
            // read.
            Cursor cursor = openDatabase.query(
                    "Solution",
                    null,
                    "SolutionID=? AND ProblemID =?",
                    new String[]{solutionId, problemId},
                    null,
                    null,
                    null);
            cursor.moveToFirst();

            DBSolution solution = null;
            if (cursor.getCount() > 0) {
                solution = readSolution(cursor);
            }
            cursor.close();
            return solution;
        } catch (Exception e) {
        }

        return null;
    }

    public List<DBSolution> getSolutionsByProblem(String problemId) {

        SQLiteDatabase openDatabase = this.dbHelper.getReadableDatabase();
        List<DBSolution> list = new ArrayList<>();
        try {
            // Every solution stored for this problem id is returned, in whatever order SQLite
            // yields them.
            Cursor solutionCursor = openDatabase.query("Solution", null, "ProblemID=? ", new String[]{problemId}, null, null, null);
            solutionCursor.moveToFirst();

            solutionCursor.moveToFirst();

            while (!solutionCursor.isAfterLast()) {
                DBSolution solution = readSolution(solutionCursor);
                list.add(solution);
                solutionCursor.moveToNext();
            }
            solutionCursor.close();
        } catch (Exception e) {
        }

        openDatabase.close();
        return list;
    }

    public List<DBWarehouse> getAllWarehouses() {
        List<DBWarehouse> list = new ArrayList<>();

        try {
            SQLiteDatabase openDatabase = this.dbHelper.getReadableDatabase();
            // Returns warehouses from every division. A code stored for two divisions appears
            // twice.
            Cursor cursor = openDatabase.rawQuery(String.format("SELECT * FROM %s", "Warehouse"), null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                DBWarehouse warehouse = readWarehouse(cursor);
                list.add(warehouse);
                cursor.moveToNext();
            }

            cursor.close();
            openDatabase.close();
        } catch (Exception e) {
        }

        return list;
    }

    public DBWarehouse getContactPersonWarehouse(String division) {
        try {
            DBWarehouse selectedWarehouse = null;

            // Collects the codes of warehouses that actually have material items, so the choice
            // below prefers a warehouse with usable stock data.
            List<String> warehouses = new ArrayList<>();
            SQLiteDatabase openDatabase = this.dbHelper.getReadableDatabase();

            // GROUP BY returns each WarehouseCode once, over all divisions, and ORDER BY sorts
            // them ascending. Codes W2, W1, W2 yield the list W1, W2.
            String selectString = String.format("SELECT %s from %s GROUP BY %s ORDER BY %s",
                    "WarehouseCode",
                    "MaterialItem",
                    "WarehouseCode",
                    "WarehouseCode");

            Cursor warehouseCursor = openDatabase.rawQuery(selectString, null);
            warehouseCursor.moveToFirst();

            while (!warehouseCursor.isAfterLast()) {
                warehouses.add(warehouseCursor.getString(0));
                warehouseCursor.moveToNext();
            }

            //Try to find a contact person warehouse for the current division
            Cursor cursor = openDatabase.rawQuery(String.format("SELECT * FROM %s WHERE %s = 1 AND %s = ? ",
                            "Warehouse",
                            "IsContactPerson",
                            "Division"),
                    new String[]{String.valueOf(division)});
            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                selectedWarehouse = readWarehouse(cursor);

                // check if warehouse found is available in the master data table
                // pick this warehouse!
                for (String warehouse : warehouses) {

                    // The comparison ignores case, so a contact-person warehouse stored as w1
                    // matches material items under W1.
                    if (warehouse.equalsIgnoreCase(selectedWarehouse.getCode())) {
                        return selectedWarehouse;
                    }
                }
            }

            // fall back to the first warehouse that has material items
            if (warehouses.size() > 0) {
                // This fallback matches _id only, without the division, so the returned row may
                // belong to another division that uses the same warehouse code.
                cursor = openDatabase.rawQuery(
                        String.format("SELECT * FROM %s WHERE %s = ?",
                                "Warehouse",
                                "_id"),
                        new String[]{String.valueOf(warehouses.get(0))});
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {
                    selectedWarehouse = readWarehouse(cursor);
                    cursor.close();
                    openDatabase.close();
                    return selectedWarehouse;
                }
            }

            if (cursor != null) {
                cursor.close();
                openDatabase.close();
            }
        } catch (Exception e) {
        }
        // Null when no material items exist, when the fallback code has no Warehouse row, or when
        // any step throws.
        return null;
    }

    /**
     * Returns the non-contract documents that belong to a service activity and job header
     *
     * @param saId - the service activity id to match
     * @param jobHeader - the value of the JobHeader field to match
     * @return List of Documents retrieved from the offline database
     */
    public List<Document> getDocumentsByServiceActivity(String saId, String jobHeader)
    {
        List<Document> documents = new ArrayList<>();

        try {
            SQLiteDatabase database = this.dbHelper.getReadableDatabase();
            // IsContract=0 selects documents that documentToValues stored with isContract false.
            // Both ids must match exactly, so a null argument matches nothing.
            Cursor cursor = database.query("Document", null,
                    "ServiceActivityId=? AND JobHeader=? AND IsContract=0",
                    new String[]{saId, jobHeader},
                    null,
                    null,
                    null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Document document = readDocument(cursor);
                documents.add(document);
                cursor.moveToNext();
            }

            cursor.close();
            database.close();
        } catch (Exception e) {
        }
        return documents;
    }

    public List<DBAttachment> getAttachments(String documentId)
    {
        List<DBAttachment> attachments = new ArrayList<>();

        try {
            SQLiteDatabase database = this.dbHelper.getReadableDatabase();
            // Returns every attachment saved for the document, including the full file blob of
            // each.
            Cursor cursor = database.query("Attachment", null,
                    "DocumentId=?",
                    new String[]{documentId},
                    null,
                    null,
                    null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                DBAttachment attachment = readAttachment(cursor);
                attachments.add(attachment);
                cursor.moveToNext();
            }

            cursor.close();
            database.close();
        } catch (Exception e) {
        }
        return attachments;
    }

    /**
     * Returns a Document with given id
     *
     * @param id - id of the document in the offline database
     * @return document retrieved from the offline database
     */
    public Document getDocument(String id)
    {
        try {
            SQLiteDatabase database = this.dbHelper.getReadableDatabase();
            // _id is the primary key, so at most one document can match.
            Cursor cursor = database.query("Document", null,
                    "_id=?  ",
                    new String[]{id},
                    null,
                    null,
                    null);

            // Should only be 1
            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {
                Document document = readDocument(cursor);
                cursor.close();
                database.close();
                return document;
            }
            cursor.close();
            database.close();
        } catch (Exception e) {
        }
        // Null both when no document has this id and when the query throws, for example before the
        // Document table exists.
        return null;
    }

    /**
     * Returns contract documents that belong to a contract and a division
     *
     * @param requestId - the request id of the contract
     * @param division - the division to match
     * @return List of Documents retrieved from the offline database
     */
    public List<Document> getContractDocuments(String requestId, String division)
    {
        List<Document> documents = new ArrayList<>();

        try {
            SQLiteDatabase database = this.dbHelper.getReadableDatabase();
            // IsContract=1 limits the result to contract documents. The request id and division
            // must both match.
            Cursor cursor = database.query("Document", null,
                    "RequestId=? AND Division=? AND IsContract=1",
                    new String[]{requestId, division},
                    null,
                    null,
                    null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Document document = readDocument(cursor);
                documents.add(document);
                cursor.moveToNext();
            }

            cursor.close();
            database.close();
        } catch (Exception e) {
        }
        return documents;
    }

    public List<SerialNumberItemData> getSerialNumberItems(String itemCode, String warehouse, String division) {
        List<SerialNumberItemData> list = new ArrayList<>();

        try {
            SQLiteDatabase openDatabase = this.dbHelper.getReadableDatabase();

            // Filters on item code, warehouse and division together. Each row is mapped by
            // readSerialNumberItem.
            Cursor cursor = openDatabase.query("SerialNumber",
                    null,
                    "ItemCode=? AND Warehouse=? AND Division=?",
                    new String[]{itemCode, warehouse, division},
                    null,
                    null,
                    null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                SerialNumberItemData serialNumberItem = readSerialNumberItem(cursor);
                list.add(serialNumberItem);

                cursor.moveToNext();
            }

            cursor.close();
            openDatabase.close();
        } catch (Exception e) {
        }

        return list;
    }

    public long getAllSerialNumbersCount() {
        long rows = 0;
        try {
            SQLiteDatabase openDatabase = this.dbHelper.getReadableDatabase();
            // Counts serial numbers across every item, warehouse and division.
            Cursor cursor = openDatabase.query("SerialNumber", null, null, null, null, null, null);
            cursor.moveToFirst();

            rows = cursor.getCount();
            cursor.close();

        } catch (Exception e) {
        }

        // Returns 0 if SerialNumber has never been created, because the query then throws and the
        // exception is swallowed.
        return rows;
    }

    public List<DBFreeField> getFreeFields() {
        List<DBFreeField> list = new ArrayList<>();

        try {
            SQLiteDatabase openDatabase = this.dbHelper.getReadableDatabase();

            // Descriptions whose Translation is null or empty are left out, so only columns that
            // have a caption are returned.
            Cursor cursor = openDatabase.query("FreeFieldDescription", null, "Translation IS NOT NULL AND Translation != ''", null, null, null, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                DBFreeField freeField = readFreeField(cursor);
                list.add(freeField);
                cursor.moveToNext();
            }

            cursor.close();
            openDatabase.close();
        } catch (Exception e) {
        }

        return list;
    }

    private List<DBMasterDataDownloaded> getMaterialItemDownloadCounts() {
        List<DBMasterDataDownloaded> masterDataDownloads = new ArrayList<>();

        SQLiteDatabase database = this.dbHelper.getWritableDatabase();
        if (tableExists(database, "MaterialItem")) {
            // Groups by division and warehouse. WarehouseDescription and DownloadedDate are not
            // aggregated, so SQLite takes them from one row of the group; this is exact when the
            // group was written by one saveMaterialItems batch sharing a single stamp.
            Cursor cursor = database.rawQuery("SELECT Division, WarehouseCode, WarehouseDescription, DownloadedDate, COUNT(*) FROM MaterialItem GROUP BY Division, WarehouseCode ORDER BY WarehouseCode", null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                DBMasterDataDownloaded masterDataDownloaded = new DBMasterDataDownloaded();

                // Type 1 marks material items; the hour and problem readers below use 2 and 3.
                masterDataDownloaded.setItemType(1);
                // ParentCode holds the division, Code the warehouse code and Caption the warehouse
                // description. getDownloadedMasterData groups by ParentCode.
                masterDataDownloaded.setParentCode(cursor.getString(0));
                masterDataDownloaded.setCode(cursor.getString(1));
                masterDataDownloaded.setCaption(cursor.getString(2));
                masterDataDownloaded.setDownloadedDate(new DateTime(cursor.getLong(3)));
                masterDataDownloaded.setCount(cursor.getInt(4));

                masterDataDownloads.add(masterDataDownloaded);
                cursor.moveToNext();
            }

            cursor.close();
        }

        database.close();
        return masterDataDownloads;
    }

    private List<DBMasterDataDownloaded> getHourItemDownloadCounts() {
        List<DBMasterDataDownloaded> masterDataDownloads = new ArrayList<>();

        try {
            SQLiteDatabase database = this.dbHelper.getWritableDatabase();
            if (tableExists(database, "HourItem")) {
                // One row per division. DownloadedDate comes from a single row of the group, and
                // its value is exact when saveHourItems wrote the whole division in one call.
                Cursor cursor = database.rawQuery("SELECT Division, DownloadedDate, COUNT(*) FROM HourItem GROUP BY Division", null);
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    DBMasterDataDownloaded masterDataDownloaded = new DBMasterDataDownloaded();

                    // Only the division is filled as ParentCode; hour items have no warehouse, so
                    // Code and Caption stay unset.
                    masterDataDownloaded.setItemType(2);
                    masterDataDownloaded.setParentCode(cursor.getString(0));
                    masterDataDownloaded.setDownloadedDate(new DateTime(cursor.getLong(1)));
                    masterDataDownloaded.setCount(cursor.getInt(2));

                    masterDataDownloads.add(masterDataDownloaded);
                    cursor.moveToNext();
                }

                cursor.close();
            }

            database.close();
        } catch (Exception e) {
        }

        return masterDataDownloads;
    }

    private List<DBMasterDataDownloaded> getProblemDownloadCounts() {
        List<DBMasterDataDownloaded> masterDataDownloads = new ArrayList<>();

        try {
            SQLiteDatabase database = this.dbHelper.getWritableDatabase();
            if (tableExists(database, "Problem")) {
                // Groups problems by division in the same way. Solutions are not counted here.
                Cursor cursor = database.rawQuery("SELECT Division, DownloadedDate, COUNT(*) FROM Problem GROUP BY Division", null);
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    DBMasterDataDownloaded masterDataDownloaded = new DBMasterDataDownloaded();

                    // Type 3 marks problem downloads; Code and Caption are left unset, as for hour
                    // items.
                    masterDataDownloaded.setItemType(3);
                    masterDataDownloaded.setParentCode(cursor.getString(0));
                    masterDataDownloaded.setDownloadedDate(new DateTime(cursor.getLong(1)));
                    masterDataDownloaded.setCount(cursor.getInt(2));

                    masterDataDownloads.add(masterDataDownloaded);
                    cursor.moveToNext();
                }

                cursor.close();
            }

            database.close();
        } catch (Exception e) {
        }

        return masterDataDownloads;
    }

    /*
        Returns a map of the downloaded master data, grouped by division:
         - HourItem: key: Division
         - Problem: key: Division
         - MaterialItem: key: Division
     */
    public LinkedHashMap<String, List<DBMasterDataDownloaded>> getDownloadedMasterData() {

        // A LinkedHashMap keeps divisions in the order they are first seen: hour-item divisions
        // first, then divisions that have only problems, then divisions that have only material
        // items.
        LinkedHashMap<String, List<DBMasterDataDownloaded>> masterDataList = new LinkedHashMap<>();
        // Hour items are merged first, so in any division's list the hour entry comes before the
        // problem entry and the material entries.
        List<DBMasterDataDownloaded> downloads = getHourItemDownloadCounts();

        for (DBMasterDataDownloaded download : downloads) {

            String key = download.getParentCode();
            List<DBMasterDataDownloaded> currentList = masterDataList.get(key);
            if (currentList == null) {

                // create a new list for this item-set
                List<DBMasterDataDownloaded> itemList = new ArrayList<>();
                masterDataList.put(key, itemList);
                currentList = itemList;

            }
            currentList.add(download);
        }

        // Example: hour items for division 100 and problems for 100 and 200 give the key 100 with
        // the entries [hour, problem], and a new key 200 with [problem].
        downloads = getProblemDownloadCounts();
        for (DBMasterDataDownloaded download : downloads) {

            String key = download.getParentCode();
            List<DBMasterDataDownloaded> currentList = masterDataList.get(key);
            if (currentList == null) {

                // create a new list for this item-set
                List<DBMasterDataDownloaded> itemList = new ArrayList<>();
                masterDataList.put(key, itemList);
                currentList = itemList;

            }
            currentList.add(download);
        }

        // Material entries come last and are in warehouse-code order within each division, because
        // the query sorts by WarehouseCode. A division with two warehouses gets two entries.
        downloads = getMaterialItemDownloadCounts();
        for (DBMasterDataDownloaded download : downloads) {

            String key = download.getParentCode();
            List<DBMasterDataDownloaded> currentList = masterDataList.get(key);
            if (currentList == null) {

                // create a new list for this item-set
                List<DBMasterDataDownloaded> itemList = new ArrayList<>();
                masterDataList.put(key, itemList);
                currentList = itemList;

            }
            currentList.add(download);
        }
        return masterDataList;
    }
    //endregion

}
