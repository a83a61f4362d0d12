/*
 * Loads hour items, material items, serial numbers and warehouses for one screen and passes them
 * to that screen through callback interfaces. For each call it chooses between a remote request
 * and the local database. Each public load method checks the offline flag and the application's
 * connection mode. When either is true, it runs a request through the parent's SpiceManager, and a
 * private listener class later converts the reply and passes it on. Otherwise it reads
 * MasterDataSource synchronously and calls back at once. The convert methods turn data rows into
 * BrowserItem objects, every listener checks a reply in the same order, and the last remote
 * material-item and serial-number requests are kept in fields so they can be run again.
 */
package com.selvarel.synergy.exactfsoffline.repositories;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.generic.BrowserItem;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBWarehouse;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.HourItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.HourItemsData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MaterialItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MaterialItemsData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SerialNumberItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SerialNumberItemsData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.WarehouseListData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.WarehouseListItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.HourItemsRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.MaterialItemsRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.SerialNumbersRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.WarehouseListRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.WarehouseRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.model.MaterialItem;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IFirstWarehouseCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IItemCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IMaterialItemCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.ISerialNumberBrowserCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IWarehouseBrowserCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Results reach the parent only when it implements the matching callback interface. A parent that
 * implements none of them gets nothing back and sees no exception. Single material-item results
 * are the one exception: they go to materialItemCallback instead.
 */
public class ItemRepository {
    /**
     * Holds the last remote material request built by searchMaterialItems, loadMaterialItem or
     * loadMaterialItemsForWarehouse. executeMaterialItemsRequest and
     * getNextMaterialItemsForWarehouse run it again. Calls that take the local path leave it
     * unchanged.
     */
    private MaterialItemsRequest materialItemsRequest;
    /**
     * Holds the last remote serial-number request built by loadSerialNumbers;
     * getNextSerialNumbersPerItem runs it again, and the local path leaves it unchanged.
     */
    private SerialNumbersRequest serialNumbersRequest;
    /**
     * Receives single material-item results from loadMaterialItem and materialItemListener. It may
     * be null, and then those results and their errors are dropped.
     */
    private IMaterialItemCallback materialItemCallback;
    /**
     * Taken from the parent once, at construction; every remote request in this class runs through
     * it.
     */
    private SpiceManager spiceManager;

    /**
     * Used only for isConnectionModeOnline, which each load method reads on every call, so a
     * change of mode takes effect on the next load.
     */
    private final FSBaseApplication application;
    private final IBaseParent parent;

    /**
     * Decides the data source together with the connection mode: when true, each load takes the
     * remote request path whatever the connection mode is.
     */
    private boolean offline;

    /**
     * The parent's context must be an Activity whose Application is an FSBaseApplication, or the
     * casts below throw ClassCastException. The material-item callback is set only when the parent
     * itself implements IMaterialItemCallback, and stays null otherwise.
     */
    public ItemRepository(IBaseParent parent, boolean offline) {
        if (parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }

        this.parent = parent;
        if (this.parent instanceof IMaterialItemCallback) {
            materialItemCallback = (IMaterialItemCallback) this.parent;
        }

        this.spiceManager = parent.getSpiceManager();
        this.application = (FSBaseApplication) ((Activity) parent.getContext()).getApplication();

        this.offline = offline;
    }

    /**
     * Lets single material-item results go to a callback object other than the parent. The
     * callback is not null-checked; a null callback means onMaterialItemLoaded and
     * onMaterialItemError are never called. The same Activity and FSBaseApplication casts apply as
     * in the other constructor.
     */
    public ItemRepository(IMaterialItemCallback callback, IBaseParent parent, boolean offline) {
        if (parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }

        this.parent = parent;
        this.spiceManager = parent.getSpiceManager();
        this.application = (FSBaseApplication) ((Activity) parent.getContext()).getApplication();
        this.materialItemCallback = callback;

        this.offline = offline;

    }

    /**
     * Warehouse rows carry no id, so the id is set to null and the code identifies the entry.
     * Order follows the input, and an empty list gives an empty result.
     */
    private ArrayList<BrowserItem> convertWarehouseList(WarehouseListData list) {
        ArrayList<BrowserItem> browserItems = new ArrayList<>();
        for (WarehouseListItemData warehouseListItemData : list) {
            BrowserItem newItem = new BrowserItem();
            newItem.setId(null);
            newItem.setCode(warehouseListItemData.getCode());
            newItem.setDescription(warehouseListItemData.getDescription());
            browserItems.add(newItem);
        }
        return browserItems;
    }

    /**
     * Maps the GUID, code and description of each row one to one, in input order; both the local
     * rows and a remote HourItemsData reply come in as a List.
     */
    private ArrayList<BrowserItem> convertHourItems(List<HourItemData> list) {
        ArrayList<BrowserItem> browserItems = new ArrayList<>();
        for (HourItemData hourItem : list) {
            BrowserItem item = new BrowserItem();
            item.setId(hourItem.getItemGuid());
            item.setCode(hourItem.getItemCode());
            item.setDescription(hourItem.getItemDescription());
            browserItems.add(item);
        }
        return browserItems;
    }

    /**
     * Flag mapping: boolField1 is serial, 2 is text, 3 is batch, 4 is whether the condition equals
     * "A" ignoring case, and 5 is fraction allowed. getCondition must be non-null, since
     * equalsIgnoreCase is called on it.
     */
    private ArrayList<BrowserItem> convertMaterialItems(List<MaterialItemData> list) {
        ArrayList<BrowserItem> browserItems = new ArrayList<>();
        for (MaterialItemData materialItemData : list) {
            BrowserItem item = new BrowserItem();
            item.setId(materialItemData.getItemID());
            item.setCode(materialItemData.getItemCode());
            item.setDescription(materialItemData.getItemDescription());
            item.setBoolField1(materialItemData.isIsSerialNumberItem());
            item.setBoolField2(materialItemData.isIsTextItem());
            item.setBoolField3(materialItemData.isBatchItem());
            item.setBoolField4(materialItemData.getCondition().equalsIgnoreCase("A"));
            item.setBoolField5(materialItemData.isIsFractionAllowedItem());
            // The icon is chosen by first match: batch, then serial, then text, each with an
            // inactive variant when the condition is not "A". For example, a batch item that is
            // also a serial item, with condition "x", gets ic_inactivebatch. A plain item gets
            // ic_inactiveitem only when inactive; an active plain item has no image set.
            if (materialItemData.isBatchItem()) {
                if (!materialItemData.getCondition().equalsIgnoreCase("A")) {
                    item.setImage(ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_inactivebatch));
                } else {
                    item.setImage(ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_batch));
                }
            } else if (materialItemData.isIsSerialNumberItem()) {
                if (!materialItemData.getCondition().equalsIgnoreCase("A")) {
                    item.setImage(ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_inactiveserial));
                } else {
                    item.setImage(ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_serialnumber));
                }
            } else if (materialItemData.isIsTextItem()) {
                if (!materialItemData.getCondition().equalsIgnoreCase("A")) {
                    item.setImage(ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_inactivetext));
                } else {
                    item.setImage(ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_textitem));
                }
            } else if (!materialItemData.getCondition().equalsIgnoreCase("A")) {
                item.setImage(ContextCompat.getDrawable(parent.getContext(), R.drawable.ic_inactiveitem));
            }
            browserItems.add(item);
        }
        return browserItems;
    }

    /**
     * The serial number is the only field used, so it fills the id, the code and the description
     * alike.
     */
    private ArrayList<BrowserItem> convertSerialNumbers(List<SerialNumberItemData> list) {
        ArrayList<BrowserItem> browserItems = new ArrayList<>();
        for (SerialNumberItemData serialNumberItemData : list) {
            BrowserItem item = new BrowserItem();
            item.setId(serialNumberItemData.getNumber());
            item.setCode(serialNumberItemData.getNumber());
            item.setDescription(serialNumberItemData.getNumber());
            browserItems.add(item);
        }
        return browserItems;
    }

    /**
     * Builds the full MaterialItem for single-item loads and adds the unit, division and warehouse
     * code that browser rows lack; the condition is not copied. Both the local and the remote path
     * of loadMaterialItem use it.
     */
    MaterialItem toMaterialItem(MaterialItemData materialItemData) {
        MaterialItem item = new MaterialItem();
        item.setId(materialItemData.getItemID());
        item.setCode(materialItemData.getItemCode());
        item.setDescription(materialItemData.getItemDescription());
        item.setIsSerialNumberItem(materialItemData.isIsSerialNumberItem());
        item.setIsBatchItem(materialItemData.isBatchItem());
        item.setFractionAllowed(materialItemData.isIsFractionAllowedItem());
        item.setIsTextItem(materialItemData.isIsTextItem());
        item.setUnit(materialItemData.getUnit());
        item.setDivision(materialItemData.getDivision());
        item.setWarehouseCode(materialItemData.getWarehouseCode());
        return item;
    }

    /**
     * Only the local path returns the description, and it gives "" when the warehouse is not in
     * the database. On the remote path the method returns "" at once. The reply then goes to
     * warehouseDescriptionListener, which reports to the parent rather than to this caller.
     */
    public String getWarehouseDescription(String warehouseCode, String division, String empPeName) {
        String result = "";
        // Because of the negation, the local lookup comes first here; it runs only when offline is
        // false and the connection mode is not online.
        if (!(offline || application.isConnectionModeOnline())) {
            DBWarehouse warehouse = MasterDataSource.getInstance(parent.getContext()).getWarehouseFromReadable(division, warehouseCode);
            if (warehouse != null) {
                result = warehouse.getDescription();
            }
        } else {
            // Passes the specific warehouse code as the last argument, where loadWarehouses passes
            // an empty string.
            WarehouseListRequest warehouseRequest = new WarehouseListRequest(parent, empPeName, division, warehouseCode);
            spiceManager.execute(warehouseRequest, new warehouseDescriptionListener());
        }
        return result;
    }

    /**
     * Does nothing until a remote material request has been built. When one exists, it runs that
     * same request object again, always with the list listener.
     */
    public void executeMaterialItemsRequest() {
        if (materialItemsRequest != null) {
            spiceManager.execute(materialItemsRequest, new materialItemsListener());
        }
    }

    /**
     * The local path loads every hour item at once and reports the list as complete (true). On the
     * remote path, hourItemsListener decides completeness from the number of rows returned.
     */
    public void loadHourItems(String userGuid) {
        if (offline || application.isConnectionModeOnline()) {
            HourItemsRequest request = new HourItemsRequest(parent, userGuid);
            spiceManager.execute(request, new hourItemsListener());
        } else {
            ArrayList<BrowserItem> hourItemsList = convertHourItems(MasterDataSource.getInstance(parent.getContext()).getAllHourItems());
            if (parent instanceof IItemCallback) {
                ((IItemCallback) parent).onItemsLoaded(hourItemsList, true);
            }
        }
    }

    /**
     * Reports the starting warehouse. Locally it is the employee's contact-person warehouse,
     * looked up by empID alone. Null is passed on when none is found, so the callback must accept
     * null. Remotely, firstWarehouseListener takes the first row of the reply.
     */
    public void loadFirstWarehouse(String division, String empID) {
        if (offline || application.isConnectionModeOnline()) {
            WarehouseRequest request = new WarehouseRequest(parent, division, empID);
            spiceManager.execute(request, new firstWarehouseListener());
        } else {
            BrowserItem firstWarehouse = null;
            DBWarehouse dbWarehouse = MasterDataSource.getInstance(parent.getContext()).getContactPersonWarehouse(empID);
            if (dbWarehouse != null) {
                firstWarehouse = new BrowserItem();
                firstWarehouse.setId(null);
                firstWarehouse.setCode(dbWarehouse.getCode());
                firstWarehouse.setDescription(dbWarehouse.getDescription());
            }
            if (parent instanceof IFirstWarehouseCallback) {
                ((IFirstWarehouseCallback) parent).onFirstWarehouseSelected(firstWarehouse);
            }
        }

    }

    /**
     * Remotely, the search value and field go into the request, and the request is stored for
     * reruns. Locally, all material items for the warehouse and division are loaded and then
     * filtered in memory.
     */
    public void searchMaterialItems(String warehouseCode, String division, String searchValue, String searchField) {
        if (offline || application.isConnectionModeOnline()) {
            materialItemsRequest = new MaterialItemsRequest(parent, warehouseCode, division, searchValue, searchField);
            spiceManager.execute(materialItemsRequest, new materialItemsListener());
        } else {
            ArrayList<BrowserItem> materialItems = convertMaterialItems(MasterDataSource.getInstance(parent.getContext()).getMaterialItems(warehouseCode, division));
            if (parent instanceof IItemCallback) {
                // The filtered list is built only inside the IItemCallback check, so with any
                // other parent no filtering is done.
                List<BrowserItem> filteredMaterialItems = new FilterList<String>().filter(materialItems, new Filter<BrowserItem, String>() {
                    @Override
                    public boolean accept(BrowserItem item, String value) {
                        // Case-insensitive prefix match: on the code when searchField equals
                        // "SearchItemCode" ignoring case, and on the description for any other
                        // field. For example, value "scr" matches code "SCR-10" but not "M-SCR".
                        // String.valueOf turns a null value into "null", and each item's code or
                        // description must be non-null.
                        return searchField.equalsIgnoreCase("SearchItemCode") ? item.getCode().toLowerCase().startsWith(String.valueOf(value).toLowerCase()) : item.getDescription().toLowerCase().startsWith(String.valueOf(value).toLowerCase());
                    }
                }, searchValue);
                ((IItemCallback) parent).onItemsLoaded(filteredMaterialItems, true);
            }
        }
    }

    /**
     * Remotely, an empty warehouse code is sent to ask for the list. Locally, every warehouse in
     * the database is returned, whatever the employee name and division are.
     */
    public void loadWarehouses(String empPeName, String division) {
        if (offline || application.isConnectionModeOnline()) {
            WarehouseListRequest request = new WarehouseListRequest(parent, empPeName, division, "");
            spiceManager.execute(request, new warehouseListener());
        } else {
            ArrayList<BrowserItem> warehouses = new ArrayList<>();
            List<DBWarehouse> allWarehouses = MasterDataSource.getInstance(parent.getContext()).getAllWarehouses();
            for (DBWarehouse dbWarehouse : allWarehouses) {
                BrowserItem firstWarehouse = new BrowserItem();
                firstWarehouse.setId(null);
                firstWarehouse.setCode(dbWarehouse.getCode());
                firstWarehouse.setDescription(dbWarehouse.getDescription());
                warehouses.add(firstWarehouse);
            }
            if (parent instanceof IWarehouseBrowserCallback) {
                ((IWarehouseBrowserCallback) parent).onWarehousesLoaded(warehouses);
            }
        }

    }

    /**
     * Loads one material item for the material-item callback. The remote request is also stored in
     * materialItemsRequest, so a later executeMaterialItemsRequest or
     * getNextMaterialItemsForWarehouse runs it again with the list listener and delivers the rows
     * to IItemCallback instead.
     */
    public void loadMaterialItem(String warehouseCode, String itemCode, String division) {
        if (offline || application.isConnectionModeOnline()) {
            materialItemsRequest = new MaterialItemsRequest(parent, warehouseCode, itemCode, division, false);
            spiceManager.execute(materialItemsRequest, new materialItemListener());
        } else {
            // An item not found locally is passed on as a null item, as on the online path.
            MaterialItemData itemData = MasterDataSource.getInstance(parent.getContext()).getMaterialItem(itemCode, division, warehouseCode);
            MaterialItem item = itemData != null ? toMaterialItem(itemData) : null;
            if (materialItemCallback != null) {
                materialItemCallback.onMaterialItemLoaded(item);
            }

        }

    }

    /**
     * Loads every material item of a warehouse without a filter; remotely the item code argument
     * is empty, and locally nothing is filtered.
     */
    public void loadMaterialItemsForWarehouse(String warehouseCode, String division) {
        if (offline || application.isConnectionModeOnline()) {
            materialItemsRequest = new MaterialItemsRequest(parent, warehouseCode, "", division, false);
            spiceManager.execute(materialItemsRequest, new materialItemsListener());
        } else {
            ArrayList<BrowserItem> infoItemList = convertMaterialItems(MasterDataSource.getInstance(parent.getContext()).getMaterialItems(warehouseCode, division));
            if (parent instanceof IItemCallback) {
                ((IItemCallback) parent).onItemsLoaded(infoItemList, true);
            }
        }
    }

    /**
     * Loads the serial numbers of one item in one warehouse and division. The remote request is
     * kept for getNextSerialNumbersPerItem, and local results are marked complete.
     */
    public void loadSerialNumbers(String warehouseCode, String materialItemID, String division) {
        if (offline || application.isConnectionModeOnline()) {
            serialNumbersRequest = new SerialNumbersRequest(parent, materialItemID, division, warehouseCode, false);
            spiceManager.execute(serialNumbersRequest, new serialNumberListener());
        } else {
            ArrayList<BrowserItem> serialNumberItems = convertSerialNumbers(MasterDataSource.getInstance(parent.getContext()).getSerialNumberItems(warehouseCode, materialItemID, division));
            if (parent instanceof ISerialNumberBrowserCallback) {
                ((ISerialNumberBrowserCallback) parent).onSerialNumbersLoaded(serialNumberItems, true);
            }
        }
    }

    /**
     * Has the same effect as executeMaterialItemsRequest. If every load so far took the local
     * path, materialItemsRequest is null and nothing runs, or it still holds an older remote
     * request.
     */
    public void getNextMaterialItemsForWarehouse() {
        if (materialItemsRequest != null) {
            spiceManager.execute(materialItemsRequest, new materialItemsListener());
        }
    }

    /**
     * Does nothing until loadSerialNumbers has taken the remote path at least once; after that it
     * runs the stored request again with a new listener.
     */
    public void getNextSerialNumbersPerItem() {
        if (serialNumbersRequest != null) {
            spiceManager.execute(serialNumbersRequest, new serialNumberListener());
        }
    }

    // region Request listeners
    private final class hourItemsListener implements RequestListener<HourItemsData> {

        /**
         * A failed request passes the exception's message straight to the parent's item error
         * callback.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof IItemCallback) {
                ((IItemCallback) parent).onItemError(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(HourItemsData hourItems) {
            handleHourItems(hourItems);
        }

        /**
         * Checks run in this order. A null reply becomes the translated connection-error text. A
         * non-empty error message is passed on as it is. Only then are the rows converted. An
         * empty error string counts as success.
         */
        public void handleHourItems(HourItemsData hourItems) {
            if (hourItems == null) {
                if (parent instanceof IItemCallback) {
                    ((IItemCallback) parent).onItemError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else if (hourItems.getErrorMessage() != null && !hourItems.getErrorMessage().isEmpty()) {
                if (parent instanceof IItemCallback) {
                    ((IItemCallback) parent).onItemError(hourItems.getErrorMessage());
                }
            } else {
                ArrayList<BrowserItem> hourItemsList = convertHourItems(hourItems);
                if (parent instanceof IItemCallback) {
                    // Fewer than 20 rows marks the last page: 20 rows gives false, so more may be
                    // requested, and 19 rows gives true.
                    boolean hasReachedEnd = hourItemsList.size() < 20;
                    ((IItemCallback) parent).onItemsLoaded(hourItemsList, hasReachedEnd);
                }
            }
        }


    }

    private final class materialItemsListener implements RequestListener<MaterialItemsData> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed request sends the exception's message to the parent's item error callback,
            // the same channel used by hourItemsListener.
            if (parent instanceof IItemCallback) {
                ((IItemCallback) parent).onItemError(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(MaterialItemsData materialItemsData) {
            handleMaterialItems(materialItemsData);
        }

        /**
         * Uses the same order of checks as handleHourItems. It serves searches, warehouse loads
         * and every rerun of materialItemsRequest.
         */
        public void handleMaterialItems(MaterialItemsData materialItemsData) {
            if (materialItemsData == null) {
                if (parent instanceof IItemCallback) {
                    ((IItemCallback) parent).onItemError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else if (materialItemsData.getErrorMessage() != null && !materialItemsData.getErrorMessage().isEmpty()) {
                if (parent instanceof IItemCallback) {
                    ((IItemCallback) parent).onItemError(materialItemsData.getErrorMessage());
                }
            } else {
                ArrayList<BrowserItem> materialItems = convertMaterialItems(materialItemsData);
                if (parent instanceof IItemCallback) {
                    // Applies the same 20-row page rule as the hour items: a full page of 20
                    // leaves more to request, and any shorter page ends the list.
                    boolean hasReachedEnd = materialItems.size() < 20;
                    ((IItemCallback) parent).onItemsLoaded(materialItems, hasReachedEnd);
                }
            }
        }


    }

    private final class materialItemListener implements RequestListener<MaterialItemsData> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Failures go to materialItemCallback rather than the parent, so with the second
            // constructor the receiver may be a different object.
            if (materialItemCallback != null) {
                materialItemCallback.onMaterialItemError(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(MaterialItemsData materialItemsData) {
            handleMaterialItem(materialItemsData);
        }

        /**
         * Checks a null reply and then the error message, in the same order as the list listeners,
         * before picking out an item.
         */
        public void handleMaterialItem(MaterialItemsData materialItemsData) {
            if (materialItemsData == null) {
                if (materialItemCallback != null) {
                    materialItemCallback.onMaterialItemError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else if (materialItemsData.getErrorMessage() != null && !materialItemsData.getErrorMessage().isEmpty()) {
                if (materialItemCallback != null) {
                    materialItemCallback.onMaterialItemError(materialItemsData.getErrorMessage());
                }
            } else {
                MaterialItem item = null;
                // An empty reply gives a null item rather than an error. When several rows come
                // back, only the first is used.
                if (materialItemsData.size() > 0) {
                    item = toMaterialItem(materialItemsData.get(0));
                }
                if (materialItemCallback != null) {
                    materialItemCallback.onMaterialItemLoaded(item);
                }
            }
        }


    }

    private final class serialNumberListener implements RequestListener<SerialNumberItemsData> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed request sends the exception's message to the parent's serial-number error
            // callback.
            if (parent instanceof ISerialNumberBrowserCallback) {
                ((ISerialNumberBrowserCallback) parent).onSerialNumberError(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(SerialNumberItemsData serialNumberItemsData) {
            handleSerialNumbers(serialNumberItemsData);
        }

        /**
         * Uses the same order of checks as the other list listeners: null reply, then error
         * message, then conversion.
         */
        public void handleSerialNumbers(SerialNumberItemsData serialNumberItemsData) {
            if (serialNumberItemsData == null) {
                if (parent instanceof ISerialNumberBrowserCallback) {
                    ((ISerialNumberBrowserCallback) parent).onSerialNumberError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else if (serialNumberItemsData.getErrorMessage() != null && !serialNumberItemsData.getErrorMessage().isEmpty()) {
                if (parent instanceof ISerialNumberBrowserCallback) {
                    ((ISerialNumberBrowserCallback) parent).onSerialNumberError(serialNumberItemsData.getErrorMessage());
                }
            } else {
                ArrayList<BrowserItem> serialNumberItems = convertSerialNumbers(serialNumberItemsData);
                if (parent instanceof ISerialNumberBrowserCallback) {
                    // Uses the same 20-row page rule, which tells the parent whether
                    // getNextSerialNumbersPerItem may fetch more.
                    boolean hasReachedEnd = serialNumberItems.size() < 20;
                    ((ISerialNumberBrowserCallback) parent).onSerialNumbersLoaded(serialNumberItems, hasReachedEnd);
                }
            }
        }


    }

    private final class warehouseListener implements RequestListener<WarehouseListData> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed request sends the exception's message to onWarehouseBrowserError.
            if (parent instanceof IWarehouseBrowserCallback) {
                ((IWarehouseBrowserCallback) parent).onWarehouseBrowserError(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(WarehouseListData warehouseListData) {
            handleWarehouses(warehouseListData);
        }

        /**
         * Warehouse lists carry no page flag; once the null and error checks pass, the whole
         * converted list goes to onWarehousesLoaded.
         */
        public void handleWarehouses(WarehouseListData warehouseListData) {
            if (warehouseListData == null) {
                if (parent instanceof IWarehouseBrowserCallback) {
                    ((IWarehouseBrowserCallback) parent).onWarehouseBrowserError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else if (warehouseListData.getErrorMessage() != null && !warehouseListData.getErrorMessage().isEmpty()) {
                if (parent instanceof IWarehouseBrowserCallback) {
                    ((IWarehouseBrowserCallback) parent).onWarehouseBrowserError(warehouseListData.getErrorMessage());
                }
            } else {
                ArrayList<BrowserItem> warehouses = convertWarehouseList(warehouseListData);
                if (parent instanceof IWarehouseBrowserCallback) {
                    ((IWarehouseBrowserCallback) parent).onWarehousesLoaded(warehouses);
                }
            }
        }


    }

    private final class firstWarehouseListener implements RequestListener<WarehouseListData> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed request sends the exception's message to onFirstWarehouseError.
            if (parent instanceof IFirstWarehouseCallback) {
                ((IFirstWarehouseCallback) parent).onFirstWarehouseError(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(WarehouseListData warehouseListData) {
            handleFirstWarehouse(warehouseListData);
        }

        public void handleFirstWarehouse(WarehouseListData warehouseListData) {
            if (warehouseListData == null) {
                if (parent instanceof IFirstWarehouseCallback) {
                    ((IFirstWarehouseCallback) parent).onFirstWarehouseError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else if (warehouseListData.getErrorMessage() != null && !warehouseListData.getErrorMessage().isEmpty()) {
                if (parent instanceof IFirstWarehouseCallback) {
                    ((IFirstWarehouseCallback) parent).onFirstWarehouseError(warehouseListData.getErrorMessage());
                }
            } else {
                // The list is converted in full, but only its first entry is passed on. An empty
                // list gives null, as the local path does when no warehouse is found.
                ArrayList<BrowserItem> warehouses = convertWarehouseList(warehouseListData);
                if (parent instanceof IFirstWarehouseCallback) {
                    ((IFirstWarehouseCallback) parent).onFirstWarehouseSelected((warehouses.size() > 0) ? warehouses.get(0) : null);
                }
            }
        }


    }

    private final class warehouseDescriptionListener implements RequestListener<WarehouseListData> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Problems go to onWarehouseBrowserWarning rather than onWarehouseBrowserError, the
            // channel warehouseListener uses.
            if (parent instanceof IWarehouseBrowserCallback) {
                ((IWarehouseBrowserCallback) parent).onWarehouseBrowserWarning(spiceException.getMessage());
            }
        }

        @Override
        public void onRequestSuccess(WarehouseListData warehouseListData) {
            handleWarehouseDescription(warehouseListData);
        }

        /**
         * Same null and error-message checks as the other listeners, reported as warnings; a
         * successful reply is not returned to the getWarehouseDescription caller.
         */
        public void handleWarehouseDescription(WarehouseListData warehouseListData) {
            if (warehouseListData == null) {
                if (parent instanceof IWarehouseBrowserCallback) {
                    ((IWarehouseBrowserCallback) parent).onWarehouseBrowserWarning(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else if (warehouseListData.getErrorMessage() != null && !warehouseListData.getErrorMessage().isEmpty()) {
                if (parent instanceof IWarehouseBrowserCallback) {
                    ((IWarehouseBrowserCallback) parent).onWarehouseBrowserWarning(warehouseListData.getErrorMessage());
                }
            } else {
                ArrayList<BrowserItem> warehouses = convertWarehouseList(warehouseListData);
                // Only a reply with exactly one warehouse reaches the parent, through
                // onWarehouseSelectionError with its code and description. A reply with zero or
                // several rows sends nothing.
                if (warehouses.size() == 1) {
                    BrowserItem firstItem = warehouses.get(0);
                    String code = firstItem.getCode();
                    String description = firstItem.getDescription();
                    if (parent instanceof IWarehouseBrowserCallback) {
                        ((IWarehouseBrowserCallback) parent).onWarehouseSelectionError(code, description);
                    }
                }
            }
        }


    }

    // endregion
}
