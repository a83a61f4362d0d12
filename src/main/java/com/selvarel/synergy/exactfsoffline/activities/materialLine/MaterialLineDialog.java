/*
 * Drives a screen for creating or editing one material line of a job, kept in a single JobLine
 * that every field, button and picker writes into directly. A new line (startNewLine) starts by
 * loading the first warehouse and then opens the material picker. An existing line (setJobContext)
 * is loaded from the job repository first. Warehouse, material, serial or batch and part type are
 * chosen in a GenericBrowserDialog whose identifier string sends its load, page, search and pick
 * requests back to the matching branch here. Saving checks the mandatory fields, then hands the
 * line to the job repository, and onLinesLoaded either closes the screen or starts another line.
 */
package com.selvarel.synergy.exactfsoffline.activities.materialLine;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.activities.generic.GenericBrowserDialog;
import com.selvarel.synergy.core.activities.generic.ISearchableBrowserHandler;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.generic.BrowserItem;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.model.JobLine;
import com.selvarel.synergy.exactfsoffline.repositories.Filter;
import com.selvarel.synergy.exactfsoffline.repositories.FilterList;
import com.selvarel.synergy.exactfsoffline.repositories.ItemRepository;
import com.selvarel.synergy.exactfsoffline.repositories.JobRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IFirstWarehouseCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IItemCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IJobLineCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.ISerialNumberBrowserCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IWarehouseBrowserCallback;

import java.util.List;
import java.util.UUID;

/**
 * Acts as its own listener for the browser and for both repositories, so every asynchronous result
 * comes back as one of the callback methods below rather than as a return value.
 */
public class MaterialLineDialog extends BaseDialogFragment implements View.OnClickListener, ISearchableBrowserHandler, IFirstWarehouseCallback, IItemCallback, IJobLineCallback, ISerialNumberBrowserCallback, IWarehouseBrowserCallback {

    /**
     * Built in onCreate with this fragment as listener; loads the edited line and receives saves.
     */
    private JobRepository jobRepository;
    /**
     * Built in onCreate with this fragment as listener; supplies warehouses, material items and
     * serial or batch numbers to the open picker.
     */
    private ItemRepository itemRepository;

    /**
     * Optional; told to refresh after each successful save and when the screen closes, so the
     * caller can reload its list of lines.
     */
    private RefreshListener refreshListener;

    /**
     * The one picker currently open, or null. Load callbacks drop their results while it is null,
     * so late responses after a pick are ignored.
     */
    private GenericBrowserDialog browserDialog;

    private FSBaseApplication application;

    //region Fields
    private boolean loaded;

    /**
     * True after startNewLine and false after setJobContext. It picks what onStart loads and
     * whether Add another or Delete is offered.
     */
    private boolean isNewLine;
    /**
     * Read once in onCreateDialog and onCreateOptionsMenu, so it must be set before the dialog is
     * shown to take full effect.
     */
    private boolean readOnly;
    /**
     * Passed to both repositories in onCreate, so setting it after onCreate has no effect on them.
     */
    private boolean relatedOrHistory;
    /**
     * Set from a resource boolean in onCreate. When true the screen runs as a sized dialog with
     * its own header and Done button; otherwise it closes through the activity's back navigation
     * and uses a menu item.
     */
    private boolean isLargeScreen;
    private boolean saving;

    /**
     * The line being edited. It is replaced by onJobLineLoaded and createNewLine, and the text
     * watchers, switch and buttons write into it as the user edits.
     */
    private JobLine jobLine;

    private String jobNumber;
    private String jobId;
    /**
     * Query held between a warehouse or serial search request and its results. It is reset to an
     * empty string after one filtered load so the next plain load shows everything.
     */
    private String searchText;
    private String lineReference;
    private String jobHeader;
    /**
     * Read when the fragment is constructed. createNewLine parses it with Integer.parseInt, so a
     * non-numeric id throws NumberFormatException there.
     */
    private String resourceId = ApplicationInfoProvider.getInstance().getUserInfo().getResID();

    private Boolean addAnotherPending;

    // Header
    private ScrollView scrollView;
    private FrameLayout progressBar;
    private Button deleteButton;
    private Button saveButton;
    private Button addAnotherButton;

    // Main
    private ImageButton addButton;
    private ImageButton subtractButton;
    private ImageButton warehouseClearButton;
    private ImageButton itemClearButton;
    private ImageButton serialClearButton;
    private ImageButton descriptionClearButton;
    private ImageButton priceClearButton;
    private ImageButton partTypeClearButton;
    private Switch warrantySwitch;

    private EditText quantityEdit;
    private EditText descriptionEdit;
    private EditText priceEdit;
    private TextView warehouseText;
    private TextView materialText;
    private TextView serialText;
    private TextView partTypeText;

    private TextView warehouseLabel;
    private TextView materialLabel;
    private TextView serialLabel;
    private TextView partTypeLabel;
    private TextView quantityLabel;
    private TextView descriptionLabel;
    private TextView priceLabel;
    private TextView warrantyLabel;

    // LAYOUTS
    private View mainLayout;
    private View deleteLineLayout;
    private View layoutWarehouse;
    private View layoutMaterial;
    private View layoutSerial;
    private View layoutParttype;
    private View layoutQuantity;
    private View layoutDescription;
    private View layoutPrice;
    private View layoutWarranty;

    //endregion

    private Animator fadeOutAnimator;

    /**
     * Call before the dialog is shown; updateViews applies the read-only look each time it runs.
     */
    public void setIsReadOnly(boolean isReadOnly) {
        readOnly = isReadOnly;
    }

    public void setIsRelatedOrHistory(boolean isRelatedOrHistory) {
        relatedOrHistory = isRelatedOrHistory;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Greys the whole cell, disables the field and strips its edit background, and hides the clear
     * button. Null field or button arguments are skipped, which the warranty and quantity rows
     * rely on.
     */
    private void setFieldReadOnly(View container, TextView field, ImageButton clearButton) {
        int paddingLeft = Utilities.dpToPx(2, getContext());

        container.setBackgroundResource(R.color.CellBackgroundReadOnly);

        if (field != null) {
            field.setEnabled(false);
            field.setBackgroundResource(R.drawable.empty);
            field.setPadding(0, paddingLeft, 0, 0);
            field.setTextColor(getResources().getColor(R.color.TextMain));
        }

        if (clearButton != null) {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * The identifier passed here comes back unchanged in loadData, loadNextPage, search and
     * onItemSelected, which all switch on the same strings: warehouse, material, serial and
     * parttype.
     */
    private void openBrowser(String identifier, String title, boolean useSearch) {
        hideKeyboard();

        browserDialog = new GenericBrowserDialog();
        browserDialog.setBrowserHandler(this);
        browserDialog.setIdentifier(identifier);
        // The browser stays open after a pick. Each handler in onItemSelected closes it
        // explicitly once a choice is accepted.
        browserDialog.setKeepOpen(true);
        browserDialog.setUseSearch(useSearch);
        browserDialog.setTitle(title);

        // Only the material browser offers search options, which map to the description/code modes
        // in search(String, String, int).
        if (identifier.equalsIgnoreCase("material")) {
            browserDialog.setUseOptions(true);
        }

        // Shown with an empty tag; the fragment keeps its own reference in browserDialog instead
        // of looking it up.
        browserDialog.show(getFragmentManager(), "");
    }

    /**
     * Does nothing while a save is already running. Otherwise it checks mandatory fields in order,
     * warehouse, then part type, then material, and reports only the first one missing.
     */
    private void save(boolean addAnother) {
        if (!saving) {
            if (addAnother) {
                GATracker.trackEvent(getScreenName(), "AddAnotherTapped", null, 0);
            } else {
                GATracker.trackEvent(getScreenName(), "DoneTapped", null, 0);
            }

            hideKeyboard();

            if (Utilities.isNullOrEmpty(jobLine.getWarehouseCode())) {
                String warningMessage = String.format("%s: %s ", Translator.getInstance().translate("1795", "Mandatory"), Translator.getInstance().translate("1391", "Warehouse"));
                Utilities.showMessageDialog(getContext(), warningMessage);
            } else if (Utilities.isNullOrEmpty(jobLine.getPartType())) {
                String warningMessage = String.format("%s: %s ", Translator.getInstance().translate("1795", "Mandatory"), Translator.getInstance().translate("38960", "Part type"));
                Utilities.showMessageDialog(getContext(), warningMessage);
            } else if (Utilities.isNullOrEmpty(jobLine.getItemCode())) {
                String warningMessage = String.format("%s: %s ", Translator.getInstance().translate("1795", "Mandatory"), Translator.getInstance().translate("9516", "Material"));
                Utilities.showMessageDialog(getContext(), warningMessage);
            } else {

                // Reads as (neither serial nor batch) or a code is set. Example: a serial item
                // with an empty serial code fails and shows the mandatory serial number message; a
                // plain item passes with no code.
                if (!jobLine.isSerialNumber() && !jobLine.isBatchItem() || !Utilities.isNullOrEmpty(jobLine.getSerialNumberCode())) {

                    // Set before the repository call so a second tap on Done or Add another is
                    // ignored while the save is in flight. It is cleared again in onLinesLoaded and
                    // onLineWarning.
                    saving = true;

                    mainLayout.setVisibility(View.GONE);

                    progressBar.setVisibility(View.VISIBLE);

                    // The price field has no text watcher, so its text is parsed into the line
                    // only here; a price typed but not saved is lost when the line is rebuilt.
                    jobLine.setLongDescription(descriptionEdit.getText().toString());
                    jobLine.setUnitPrice(Utilities.parseDecimal(priceEdit.getText().toString()));

                    // Read back in onLinesLoaded to decide between closing and starting a fresh
                    // line. It holds null whenever no save is pending.
                    addAnotherPending = addAnother;

                    // The outcome arrives later through onLinesLoaded or onLineWarning, which
                    // restore the form hidden above.
                    jobRepository.updateJobLine(jobLine, jobId, isNewLine);
                } else {
                    String serialNumberText = jobLine.isSerialNumber() ? Translator.getInstance().translate("6057", "Serial number") : Translator.getInstance().translate("27743", "Batch number");
                    String warningMessage = String.format("%s: %s ", Translator.getInstance().translate("1795", "Mandatory"), serialNumberText);
                    Utilities.showMessageDialog(getContext(), warningMessage);
                }
            }
        }
    }

    /**
     * Builds a blank line with fresh random ids, quantity 1 and the fixed type, entry type and
     * part type codes shown. The job context values come from the last startNewLine call.
     */
    private void createNewLine(boolean browse) {
        String warehouseCode = null;
        String warehouseDescription = null;

        // When adding another line, the previous line's warehouse is carried over so the user can
        // go straight to picking material.
        if (browse && jobLine != null) {
            warehouseCode = jobLine.getWarehouseCode();
            warehouseDescription = jobLine.getWarehouseDescription();
        }

        jobLine = new JobLine();
        jobLine.setIsMain(false);
        jobLine.setId(UUID.randomUUID().toString());
        jobLine.setLineReference(lineReference);
        jobLine.setType("R");
        jobLine.setEntryType("P");
        jobLine.setPartType("E");
        jobLine.setIsTextItem(false);
        jobLine.setQuantity(1);
        // Throws NumberFormatException if resourceId is not a whole number.
        jobLine.setResource(Integer.parseInt(resourceId));
        jobLine.setPlanningId(UUID.randomUUID().toString());
        jobLine.setWarehouseCode(warehouseCode);
        jobLine.setWarehouseDescription(warehouseDescription);
        jobLine.setJobHeader(jobHeader);

        // Only the Add another path browses; startNewLine passes false because onStart loads the
        // first warehouse and opens the picker from onFirstWarehouseSelected.
        if (browse) {
            browseItems();
        }
    }

    /**
     * Resets every item-dependent field together, including serial, price and long description, so
     * no value from the old item survives a change of item or warehouse.
     */
    private void clearItem() {
        jobLine.setItemCode(null);
        jobLine.setItemDescription(null);
        jobLine.setItem(null);
        jobLine.setIsBatchItem(false);
        jobLine.setIsTextItem(false);
        jobLine.setIsSerialNumber(false);
        jobLine.setIsFractionAllowed(false);
        jobLine.setUnitPrice(0);
        jobLine.setLongDescription("");
        jobLine.setSerialNumber("");
        jobLine.setSerialNumberCode("");
    }

    /**
     * Uses the fragment's root view token, so it needs the view to exist.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    private void saveLine() {
        save(false);
    }

    private void deleteCurrentLine() {
        GATracker.trackEvent(getScreenName(), "DeleteTapped", null, 0);

        jobRepository.saveJobLine(jobLine);
    }

    /**
     * Refreshes the caller before leaving, then dismisses the dialog on large screens or navigates
     * back on phones.
     */
    private void closeDialog() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }

        if (isLargeScreen) {
            this.dismiss();
        } else {
            getMainActivity().goBack();
        }
    }

    /**
     * Rebuilds every field from jobLine. It is called after any change to the line, so field text
     * always reflects the model rather than the other way round.
     */
    private void updateViews() {
        boolean showDelete = false;

        if (jobLine != null) {
            if (jobLine.isSerialNumber()) {
                serialLabel.setText(Translator.getInstance().translate("6057", "Serial number"));
            } else {
                serialLabel.setText(Translator.getInstance().translate("27743", "Batch number"));
            }

            // A new line offers Add another. The shared bottom row stays visible whenever either
            // that button or Delete is shown.
            if (isNewLine) {
                addAnotherButton.setVisibility(View.VISIBLE);
                showDelete = true;
            } else {
                addAnotherButton.setVisibility(View.GONE);
            }

            // Uses only the description already on the line; updateWarehouse is the variant that
            // can also look it up from the repository.
            if (!Utilities.isNullOrEmpty(jobLine.getWarehouseCode())) {
                String warehouseDescription = jobLine.getWarehouseDescription();

                if (Utilities.isNullOrEmpty(warehouseDescription)) {
                    warehouseText.setText(jobLine.getWarehouseCode());
                } else {
                    warehouseText.setText(String.format("%s - %s", jobLine.getWarehouseCode(), warehouseDescription));
                }
            } else {
                warehouseText.setText("");
            }

            // Material text is keyed on the item id, not the code, so a line with a code but no id
            // shows blank here.
            if (!Utilities.isNullOrEmpty(jobLine.getItem())) {
                String description = jobLine.getItemDescription() == null ? "" : jobLine.getItemDescription();
                materialText.setText(String.format("%s - %s", jobLine.getItemCode(), description));
            } else {
                materialText.setText("");
            }

            // Text items hide serial and part type and show free description and price; other
            // items do the reverse. The serial row is then decided again just below.
            if (jobLine.isTextItem()) {
                layoutSerial.setVisibility(View.GONE);
                layoutParttype.setVisibility(View.GONE);

                layoutDescription.setVisibility(View.VISIBLE);
                layoutPrice.setVisibility(View.VISIBLE);
            } else {
                layoutSerial.setVisibility(View.VISIBLE);
                layoutParttype.setVisibility(View.VISIBLE);

                layoutDescription.setVisibility(View.GONE);
                layoutPrice.setVisibility(View.GONE);
            }

            // Overrides the text-item choice above: the serial row shows for serial or batch items
            // only. A text item is never serial or batch after a pick, so the two rules agree.
            if (jobLine.isSerialNumber() || jobLine.isBatchItem())
                layoutSerial.setVisibility(View.VISIBLE);
            else
                layoutSerial.setVisibility(View.GONE);

            if (!Utilities.isNullOrEmpty(jobLine.getSerialNumberCode()))
                serialText.setText(jobLine.getSerialNumberCode());
            else
                serialText.setText("");

            if (!Utilities.isNullOrEmpty(jobLine.getPartType())) {
                partTypeText.setText(Utilities.getPartTypeDescription(jobLine.getPartType()));
            } else {
                partTypeText.setText("");
            }

            updateDescription();

            // Setting the switch fires its change listener, which writes the same no-charge value
            // back into the line.
            priceEdit.setText(Utilities.formatMoney(jobLine.getUnitPrice()));
            warrantySwitch.setChecked(jobLine.isNoCharge());

            updateQuantity();

            // Delete shows only for an existing, editable line that is not a main line.
            if (!jobLine.isMain()) {
                if (isNewLine || readOnly) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                    showDelete = true;
                }
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }

        deleteLineLayout.setVisibility(showDelete ? View.VISIBLE : View.GONE);

        // Applied after the normal visibility rules so read-only wins; it also hides the plus and
        // minus buttons and the large-screen Done button.
        if (readOnly) {
            setFieldReadOnly(layoutWarehouse, warehouseText, warehouseClearButton);
            setFieldReadOnly(layoutMaterial, materialText, itemClearButton);
            setFieldReadOnly(layoutSerial, serialText, serialClearButton);
            setFieldReadOnly(layoutParttype, partTypeText, partTypeClearButton);
            setFieldReadOnly(layoutPrice, priceEdit, priceClearButton);
            setFieldReadOnly(layoutWarranty, null, null);
            setFieldReadOnly(layoutQuantity, quantityEdit, null);
            setFieldReadOnly(layoutDescription, descriptionEdit, descriptionClearButton);

            subtractButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);

            if (isLargeScreen) {
                saveButton.setVisibility(View.GONE);
            }

            warrantySwitch.setEnabled(false);
        }

        subtractButton.setEnabled(jobLine.getQuantity() >= 1 ? true : false);
    }

    /**
     * Switches the keyboard to decimal input when the item allows fractions and formats to two
     * places, otherwise whole numbers.
     */
    private void updateQuantity() {
        if (jobLine.isFractionAllowed()) {
            quantityEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            quantityEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            // Example: 1.5 shows as 1.50 here, while with fractions off 2.0 shows as 2. The
            // setText call fires the quantity text watcher, which parses this text back into the
            // line.
            quantityEdit.setText(String.format("%.2f", jobLine.getQuantity()));
        } else {
            quantityEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            quantityEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);

            quantityEdit.setText(String.format("%.0f", jobLine.getQuantity()));
        }
    }

    private void updateDescription() {
        descriptionEdit.setText(jobLine.getLongDescription());
    }

    /**
     * Like the warehouse part of updateViews, but falls back to the repository's description when
     * the line carries only a code.
     */
    private void updateWarehouse() {
        if (!Utilities.isNullOrEmpty(jobLine.getWarehouseCode())) {
            String warehouseDescription = jobLine.getWarehouseDescription();

            if (Utilities.isNullOrEmpty(warehouseDescription)) {
                warehouseDescription = itemRepository.getWarehouseDescription(jobLine.getWarehouseCode(), jobNumber, resourceId);
            }

            if (Utilities.isNullOrEmpty(warehouseDescription)) {
                warehouseText.setText(jobLine.getWarehouseCode());
            } else {
                warehouseText.setText(String.format("%s - %s", jobLine.getWarehouseCode(), warehouseDescription));
            }
        } else {
            warehouseText.setText("");
        }
    }

    /**
     * Fades the spinner out and reveals the form when the animation ends.
     */
    private void hideProgressAnimated() {
        fadeOutAnimator.setTarget(progressBar);
        fadeOutAnimator.start();
        fadeOutAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removes the listener after its single use so repeated calls do not stack up
                // listeners on the shared animator.
                fadeOutAnimator.removeAllListeners();
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * The warehouse list offers search only in offline mode, where filtering is done locally in
     * onWarehousesLoaded.
     */
    public void browseWarehouse() {
        GATracker.trackEvent(getScreenName(), "WarehouseBrowserTapped", null, 0);

        openBrowser("warehouse", Translator.getInstance().translate("8945", "Warehouses"), !application.isConnectionModeOnline());
    }

    //region IFirstWarehouseCallback

    @Override
    public void onFirstWarehouseSelected(BrowserItem item) {
        // Null item or no line leaves the form empty. The spinner is hidden in every case so the
        // user is not left waiting.
        if (item != null && jobLine != null) {
            jobLine.setWarehouseCode(item.getCode());
            jobLine.setWarehouseDescription(item.getDescription());

            updateViews();
            // Goes straight on to the material picker so a new line needs only one more tap.
            browseItems();
        }

        hideProgressAnimated();
    }

    //endregion

    @Override
    public void onItemSelected(final BrowserItem item, String identifier) {
        // Warehouse, serial and part type picks close the browser even when the item is null;
        // material closes it only after an accepted pick.
        if (identifier.equalsIgnoreCase("warehouse")) {
            if (item != null) {
                jobLine.setWarehouseDescription(item.getDescription());
                jobLine.setWarehouseCode(item.getCode());

                // Items are listed per warehouse, so changing the warehouse drops the chosen item
                // and everything that depends on it.
                clearItem();
                updateViews();
            }

            browserDialog.close();
            browserDialog = null;
        } else if (identifier.equalsIgnoreCase("material")) {
            if ( item != null ) {
                // An inactive item needs confirmation; the active path below applies the same
                // fields without asking.
                if (!item.getBoolField4()) { // isActive
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    builder.setMessage(String.format("%s. %s", Translator.getInstance().translate("41715", "The item selected is not active"), Translator.getInstance().translate("6476", "Continue?")))
                            .setCancelable(false)
                            .setPositiveButton(Translator.getInstance().translate("1014", "Yes"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    jobLine.setItem(item.getId());
                                    jobLine.setItemCode(item.getCode());
                                    jobLine.setItemDescription(item.getDescription());
                                    jobLine.setIsSerialNumber(item.getBoolField1());
                                    jobLine.setIsBatchItem(item.getBoolField3());

                                    // The text-item flag applies only to items that are neither
                                    // serial nor batch.
                                    if (!jobLine.isSerialNumber() && !jobLine.isBatchItem()) {
                                        jobLine.setIsTextItem(item.getBoolField2());
                                    } else {
                                        jobLine.setIsTextItem(false);
                                    }

                                    jobLine.setIsFractionAllowed(item.getBoolField5());

                                    updateViews();

                                    browserDialog.close();
                                    browserDialog = null;
                                }
                            })
                            .setNegativeButton(Translator.getInstance().translate("1015", "No"), new DialogInterface.OnClickListener() {
                                // Cancels only the confirmation; the browser stays open for
                                // another pick.
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    jobLine.setItem(item.getId());
                    jobLine.setItemCode(item.getCode());
                    // A null description is stored as an empty string so the material text shows
                    // code and a dash rather than null.
                    jobLine.setItemDescription(item.getDescription() == null ? "" : item.getDescription());
                    jobLine.setIsSerialNumber(item.getBoolField1());

                    // Drops a serial chosen for the previous item when the new item is not
                    // serial-tracked.
                    if ( !jobLine.isSerialNumber() ) {
                        jobLine.setSerialNumber(null);
                        jobLine.setSerialNumberCode(null);
                    }

                    jobLine.setIsBatchItem(item.getBoolField3());

                    if (!jobLine.isBatchItem() && !jobLine.isSerialNumber()) {
                        jobLine.setIsTextItem(item.getBoolField2());
                    } else {
                        jobLine.setIsTextItem(false);
                    }

                    jobLine.setIsFractionAllowed(item.getBoolField5());

                    browserDialog.close();
                    browserDialog = null;

                    updateViews();
                }
            }
        } else if (identifier.equalsIgnoreCase("serial")) {
            // Stores only the code; updateViews then shows it in the serial row.
            if ( item != null ) {
                jobLine.setSerialNumberCode(item.getCode());

                updateViews();
            }

            browserDialog.close();
            browserDialog = null;
        } else if (identifier.equalsIgnoreCase("parttype")) {
            if ( item != null ) {
                jobLine.setPartType(item.getCode());

                updateViews();
            }

            browserDialog.close();
            browserDialog = null;
        }
    }

    //region ISearchableBrowserHandler

    @Override
    public void searchNextPage(String identifier) {
        // Only material results are paged by the repository; other lists arrive whole.
        if (identifier.equalsIgnoreCase("material")) {
            itemRepository.executeMaterialItemsRequest();
        }
    }

    /**
     * Material search goes to the repository by description. Warehouse and serial searches reload
     * the full list and leave the query in searchText for the load callbacks to filter.
     */
    @Override
    public void search(String identifier, String query) {
        if (identifier.equalsIgnoreCase("material")) {
            itemRepository.searchMaterialItems(jobLine.getWarehouseCode(), jobNumber, query, "SearchItemDescription");
        } else if (identifier.equalsIgnoreCase("warehouse")) {
            searchText = query;
            itemRepository.loadWarehouses(resourceId, jobNumber);
        } else if (identifier.equalsIgnoreCase("serial")) {
            searchText = query;
            itemRepository.loadSerialNumbers(jobLine.getItemCode(), jobLine.getWarehouseCode(), jobNumber);
        }
    }

    /**
     * Mode 0 searches by description, any other mode by code; for example mode 1 sends
     * SearchItemCode.
     */
    @Override
    public void search(String identifier, String searchText, int mode) {
        if (identifier.equalsIgnoreCase("material")) {
            itemRepository.searchMaterialItems(jobLine.getWarehouseCode(), jobNumber, searchText, (mode == 0) ? "SearchItemDescription" : "SearchItemCode");
        }
    }

    //endregion

    public void startNewLine(String lineReference, String jobHeader, String jobNumber) {
        // Call before the dialog starts; onStart reads isNewLine to decide what to load. Calling
        // setJobContext afterwards sets it back to false.
        isNewLine = true;

        this.jobHeader = jobHeader;
        this.lineReference = lineReference;
        this.jobNumber = jobNumber;

        // Only builds the line; browsing starts after the first warehouse arrives.
        createNewLine(false);
    }

    //region IWarehouseBrowserCallback

    @Override
    public void onWarehousesLoaded(List<BrowserItem> warehouses) {
        // Results with no open picker are dropped, for example when the user closed it before the
        // load finished.
        if (browserDialog != null) {

            if (searchText != null && !searchText.isEmpty()) {
                Filter predicate = new Filter<BrowserItem, String>() {
                    @Override
                    public boolean accept(BrowserItem item, String query) {
                        // Case-insensitive prefix match on the description, so a query of ma
                        // matches Main store but not Remote main.
                        return item.getDescription().toLowerCase().startsWith(String.valueOf(query).toLowerCase());
                    }
                };

                List<BrowserItem> searchedItems = new FilterList<String>().filter(warehouses, predicate, searchText);

                browserDialog.loadItems(searchedItems, true);
                searchText = "";
            } else {
                browserDialog.loadItems(warehouses, true);
            }
        }
    }

    @Override
    public void onWarehouseBrowserError(String error) {
        Utilities.showToast(getMainActivity(), error);
    }

    @Override
    public void onWarehouseBrowserWarning(String warning) {
        Utilities.showToast(getMainActivity(), warning);
    }

    //endregion

    //region IItemCallback

    @Override
    public void onJobLineLoaded(JobLine jobLine) {
        // Replaces the line built earlier; every field is then refreshed from it.
        this.jobLine = jobLine;

        updateViews();

        // Run after updateViews so the warehouse text can use the repository description when the
        // loaded line has only a code.
        updateWarehouse();

        hideProgressAnimated();
    }

    /**
     * Material pages are appended by the browser until reachedEnd is true.
     */
    @Override
    public void onItemsLoaded(List<BrowserItem> items, boolean reachedEnd) {
        if (browserDialog != null) {
            browserDialog.loadItems(items, reachedEnd);
        }
    }

    /**
     * Warehouse and part type lists arrive complete, so their branches request nothing more.
     */
    @Override
    public void loadNextPage(String identifier) {
        if (identifier.equalsIgnoreCase("warehouse")) {
        } else if (identifier.equalsIgnoreCase("material")) {
            itemRepository.getNextMaterialItemsForWarehouse();
        } else if (identifier.equalsIgnoreCase("serial")) {
            // Serial paging reloads with the same item, warehouse and job arguments as the first
            // load.
            itemRepository.loadSerialNumbers(jobLine.getItemCode(), jobLine.getWarehouseCode(), jobNumber);
        } else if (identifier.equalsIgnoreCase("parttype")) {
        }
    }

    /**
     * Called by the browser for its first page; part types come from a fixed local list and are
     * marked complete.
     */
    @Override
    public void loadData(String identifier) {
        if (identifier.equalsIgnoreCase("warehouse")) {
            itemRepository.loadWarehouses(resourceId, jobNumber);
        } else if (identifier.equalsIgnoreCase("material")) {
            itemRepository.loadMaterialItemsForWarehouse(jobLine.getWarehouseCode(), jobNumber);
        } else if (identifier.equalsIgnoreCase("serial")) {
            itemRepository.loadSerialNumbers(jobLine.getItemCode(), jobLine.getWarehouseCode(), jobNumber);
        } else if (identifier.equalsIgnoreCase("parttype")) {
            if (browserDialog != null) {
                browserDialog.loadItems(Utilities.getPartTypes(), true);
            }
        }
    }

    /**
     * Marks the screen as editing an existing line of this job; onStart then loads that line with
     * these values.
     */
    public void setJobContext(String jobId, String jobNumber) {
        this.jobId = jobId;

        isNewLine = false;

        this.jobNumber = jobNumber;
    }

    @Override
    public void onItemError(String error) {
        Utilities.showToast(getMainActivity(), error);
    }

    /**
     * Without a first warehouse the form is still revealed, empty, so the user can pick one by
     * hand.
     */
    @Override
    public void onFirstWarehouseError(String error) {
        Utilities.showToast(getMainActivity(), error);

        hideProgressAnimated();
    }

    //endregion

    //region ISerialNumberBrowserCallback

    @Override
    public void onSerialNumbersLoaded(List<BrowserItem> items, boolean reachedEnd) {
        // Results with no open picker are dropped.
        if (browserDialog != null) {
            // Serial and batch search works like warehouse search: the full list is reloaded and
            // filtered here by description prefix, ignoring case. Filtered results are always the
            // last page. Unfiltered pages pass on the caller's end flag so paging can append.
            if (searchText != null && !searchText.isEmpty()) {
                Filter predicate = new Filter<BrowserItem, String>() {
                    @Override
                    public boolean accept(BrowserItem item, String query) {
                        return item.getDescription().toLowerCase().startsWith(String.valueOf(query).toLowerCase());
                    }
                };

                List<BrowserItem> searchedItems = new FilterList<String>().filter(items, predicate, searchText);

                browserDialog.loadItems(searchedItems, true);
                searchText = "";
            } else {
                browserDialog.loadItems(items, reachedEnd);
            }
        }
    }

    @Override
    public void onSerialNumberError(String error) {
        Utilities.showToast(getMainActivity(), error);
    }

    //endregion

    //region IJobLineCallback

    @Override
    public void onLinesLoaded() {
        // Clears the guard and restores the form before deciding what comes next.
        saving = false;
        progressBar.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        // Null, meaning no save was started from this screen, is treated like a plain Done and
        // closes.
        if (addAnotherPending != null && addAnotherPending) {
            Utilities.showMessageDialog(getActivity(), Translator.getInstance().translate("35827", "Saved"));

            // Starts a fresh line in the same warehouse and opens the material picker, then
            // refreshes the caller so the saved line appears.
            createNewLine(true);
            updateViews();

            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            closeDialog();
        }

        // Reset after either branch so a later result cannot reuse an old choice.
        addAnotherPending = null;
    }

    /**
     * Closes without checking addAnotherPending or clearing the saving flag.
     */
    @Override
    public void onLinesDone() {
        closeDialog();
    }

    /**
     * Only the label changes; the line keeps its current warehouse values.
     */
    @Override
    public void onWarehouseSelectionError(String warehouseCode, String warehouseDescription) {
        warehouseText.setText(String.format("%s - %s", warehouseCode, warehouseDescription));
    }

    @Override
    public void onLineError(String error) {
        Utilities.showToast(getMainActivity(), error);

        hideProgressAnimated();
    }

    /**
     * Returns the form to the user with the guard and pending choice cleared, so Done or Add
     * another can be tapped again.
     */
    @Override
    public void onLineWarning(String warning) {
        saving = false;
        progressBar.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        addAnotherPending = null;

        Utilities.showToast(getMainActivity(), warning);
    }

    @Override
    public void onLineFailed(String error) {
        Utilities.showToast(getMainActivity(), error);
    }

    //endregion

    //region OnClick

    public void browseItems() {
        // Material search is always on, unlike the other pickers.
        GATracker.trackEvent(getScreenName(), "ItemBrowserTapped", null, 0);

        openBrowser("material", Translator.getInstance().translate("2590", "Items per warehouse"), true);
    }

    public void browseSerialNumbers() {
        GATracker.trackEvent(getScreenName(), "SerialBrowserTapped", null, 0);

        // The same picker serves serial and batch numbers; only the title differs.
        if (jobLine.isSerialNumber()) {
            openBrowser("serial", Translator.getInstance().translate("6057", "Serial number"), !application.isConnectionModeOnline());
        } else {
            openBrowser("serial", Translator.getInstance().translate("27743", "Batch number"), !application.isConnectionModeOnline());
        }
    }

    public void browsePartTypes() {
        GATracker.trackEvent(getScreenName(), "ItemUnitBrowserTapped", null, 0);

        openBrowser("parttype", Translator.getInstance().translate("38960", "Part type"), !application.isConnectionModeOnline());
    }

    /**
     * Ignores row taps entirely in read-only mode, so no picker can open.
     */
    @Override
    public void onClick(View view) {
        if ( !readOnly ) {
            switch (view.getId()) {
                case R.id.layout_warehouse:
                    browseWarehouse();
                    break;
                case R.id.layout_material:
                    browseItems();
                    break;
                case R.id.layout_serial:
                    browseSerialNumbers();
                    break;
                case R.id.layout_parttype:
                    browsePartTypes();
                    break;
            }
        }
    }

    //endregion

    //region Init

    @Override
    public void onCreate(Bundle bundle) {
        // Screen name and menu flag are set before super.onCreate, and isLargeScreen is read here
        // so later lifecycle steps can use it.
        setScreenName("MaterialCard");

        setHasOptionsMenu(true);

        isLargeScreen = getResources().getBoolean(R.bool.above_treshold_phablet);

        super.onCreate(bundle);

        // The repositories take relatedOrHistory as it stands now, so setIsRelatedOrHistory must
        // be called before this point.
        jobRepository = new JobRepository(this, relatedOrHistory);
        itemRepository = new ItemRepository(this, relatedOrHistory);

        application = (FSBaseApplication)getActivity().getApplication();
    }

    /**
     * Removes the dialog title bar. Editable lines cannot be closed by touching outside, so a
     * stray tap does not drop unsaved input.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (!readOnly) {
            dialog.setCanceledOnTouchOutside(false);
        }

        return dialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Phones get a DONE action with id 10, handled in onOptionsItemSelected; large screens use
        // their own Done button instead.
        if (!isLargeScreen && !readOnly) {
            menu.add(Menu.NONE, 10, 0, Translator.getInstance().translate("31381", "DONE")).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout with AppTheme applied, whatever theme the host context uses.
        LayoutInflater customInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme));
        View root = customInflater.inflate(R.layout.dialog_materialline, container, false);

        fadeOutAnimator = AnimatorInflater.loadAnimator(getContext(), R.animator.fadeout);

        scrollView = (ScrollView)root.findViewById(R.id.scrollView);
        progressBar = (FrameLayout)root.findViewById(R.id.progressBar);
        deleteLineLayout = root.findViewById(R.id.deleteLine);

        materialLabel = (TextView)root.findViewById(R.id.label_material);
        serialLabel = (TextView)root.findViewById(R.id.label_serial);
        warehouseLabel = (TextView)root.findViewById(R.id.label_warehouse);
        descriptionLabel = (TextView)root.findViewById(R.id.label_description);
        partTypeLabel = (TextView)root.findViewById(R.id.label_parttype);
        quantityLabel = (TextView)root.findViewById(R.id.label_quantity);
        warrantyLabel = (TextView)root.findViewById(R.id.label_warranty);
        priceLabel = (TextView)root.findViewById(R.id.label_price);

        quantityEdit = (EditText)root.findViewById(R.id.text_quantity);
        // Empty text is stored as quantity 0 rather than left at the old value.
        quantityEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String value = s.toString();

                if (Utilities.isNullOrEmpty(value)) value = "0";

                jobLine.setQuantity(Utilities.parseDecimal(value));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        descriptionEdit = (EditText)root.findViewById(R.id.txt_description);
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                jobLine.setLongDescription(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        mainLayout = root.findViewById(R.id.mainLayout);
        priceEdit = (EditText)root.findViewById(R.id.txt_price);
        materialText = (TextView)root.findViewById(R.id.txt_material);
        serialText = (TextView)root.findViewById(R.id.txt_serial);
        warehouseText = (TextView)root.findViewById(R.id.txt_warehouse);
        partTypeText = (TextView)root.findViewById(R.id.txt_parttype);

        warrantySwitch = (Switch)root.findViewById(R.id.switch_warranty);
        // Writes the switch state straight into the no-charge flag; there is no separate warranty
        // field.
        warrantySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                jobLine.setNoCharge(b);
            }
        });

        addButton = (ImageButton)root.findViewById(R.id.button_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GATracker.trackEvent(getScreenName(), "IncreaseTapped", null, 0);

                // Adds one and reformats, so with fractions allowed 1.50 becomes 2.50.
                jobLine.setQuantity(jobLine.getQuantity() + 1);
                updateQuantity();
            }
        });

        subtractButton = (ImageButton)root.findViewById(R.id.button_substract);
        subtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrements only if the result stays above zero. From 1 the tap is ignored; from
                // 1.5 the quantity becomes 0.5.
                double newValue = jobLine.getQuantity() - 1;

                if (newValue > 0) {
                    GATracker.trackEvent(getScreenName(), "DecreaseTapped", null, 0);

                    jobLine.setQuantity(jobLine.getQuantity() - 1);
                    updateQuantity();
                }
            }
        });

        layoutWarranty = root.findViewById(R.id.layout_warranty);
        layoutWarehouse = root.findViewById(R.id.layout_warehouse);
        layoutWarehouse.setOnClickListener(this);
        layoutMaterial = root.findViewById(R.id.layout_material);
        layoutMaterial.setOnClickListener(this);
        layoutSerial = root.findViewById(R.id.layout_serial);
        layoutSerial.setOnClickListener(this);
        layoutParttype = root.findViewById(R.id.layout_parttype);
        layoutParttype.setOnClickListener(this);
        layoutQuantity = root.findViewById(R.id.layout_quantity);
        layoutDescription = root.findViewById(R.id.layout_description);
        layoutPrice = root.findViewById(R.id.layout_price);

        warehouseClearButton = (ImageButton)root.findViewById(R.id.btn_warehouse_clear);
        warehouseClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the warehouse also clears the item, since items belong to a warehouse.
                jobLine.setWarehouseCode(null);
                jobLine.setWarehouseDescription(null);

                clearItem();
                updateViews();
            }
        });

        itemClearButton = (ImageButton)root.findViewById(R.id.btn_item_clear);
        itemClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearItem();
                updateViews();
            }
        });

        serialClearButton = (ImageButton)root.findViewById(R.id.btn_serial_clear);
        serialClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobLine.setSerialNumber(null);
                jobLine.setSerialNumberCode(null);

                updateViews();
            }
        });

        partTypeClearButton = (ImageButton)root.findViewById(R.id.btn_parttype_clear);
        partTypeClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobLine.setPartType(null);

                updateViews();
            }
        });

        descriptionClearButton = (ImageButton)root.findViewById(R.id.btn_description_clear);
        descriptionClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jobLine.setLongDescription("");

                updateDescription();
            }
        });


        priceClearButton = (ImageButton)root.findViewById(R.id.btn_price_clear);
        priceClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties the field as well as the model because save parses the field text into
                // the unit price.
                jobLine.setUnitPrice(0);
                priceEdit.setText("");
            }
        });

        deleteButton = (Button)root.findViewById(R.id.btn_delete);
        deleteButton.setText(Translator.getInstance().translate("16636", "Delete"));
        deleteButton.setVisibility(View.GONE);
        // Asks for confirmation before calling deleteCurrentLine.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setMessage(Translator.getInstance().translate("40858", "Are you sure you want to delete this material line?"))
                        .setCancelable(false)
                        .setPositiveButton(Translator.getInstance().translate("1014", "Yes"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteCurrentLine();
                            }
                        })
                        .setNegativeButton(Translator.getInstance().translate("1015", "No"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        addAnotherButton = (Button)root.findViewById(R.id.btn_add_another);
        addAnotherButton.setText(Translator.getInstance().translate("41572", "Add another"));
        // Saves and, on success, keeps the screen open with a new blank line instead of closing.
        addAnotherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save(true);
            }
        });
        addAnotherButton.setVisibility(View.GONE);

        // Only the large-screen layout has its own back button, Done button and title; phones hide
        // that header and title the activity instead.
        if (isLargeScreen) {
            ImageButton backButton = (ImageButton)root.findViewById(R.id.btn_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isLargeScreen)
                        dismiss();
                    else
                        getMainActivity().goBack();
                }
            });

            saveButton = (Button)root.findViewById(R.id.btn_save);
            saveButton.setText(Translator.getInstance().translate("31381", "Done").toUpperCase());
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveLine();
                }
            });

            TextView titleText = (TextView)root.findViewById(R.id.title);
            titleText.setText(Translator.getInstance().translate("9516", "Material"));
        } else {
            RelativeLayout headerLayout = (RelativeLayout)root.findViewById(R.id.header);
            headerLayout.setVisibility(View.GONE);

            getMainActivity().setTitle(Translator.getInstance().translate("9516", "Material"));
        }

        warehouseLabel.setText(Translator.getInstance().translate("1391", "Warehouse"));
        materialLabel.setText(Translator.getInstance().translate("9516", "Material"));
        descriptionLabel.setText(Translator.getInstance().translate("4243", "Description"));
        quantityLabel.setText(Translator.getInstance().translate("8706", "Quantity"));
        priceLabel.setText(Translator.getInstance().translate("4217", "Price"));
        partTypeLabel.setText(Translator.getInstance().translate("38960", "Part type"));
        warrantyLabel.setText(Translator.getInstance().translate("11819", "Warranty"));

        return root;
    }

    /**
     * With a retained instance, clearing the dismiss message stops the dialog's teardown from
     * dismissing the fragment when only its view is recreated.
     */
    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    /**
     * Id 10 is the DONE item added in onCreateOptionsMenu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 10:
                saveLine();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Large screens get a fixed dialog size from dimension resources; phones keep the default
     * layout.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isLargeScreen) {
            int width = getResources().getDimensionPixelSize(R.dimen.width_dialog_materialline);
            int height = getResources().getDimensionPixelSize(R.dimen.height_dialog_materialline);

            getDialog().getWindow().setLayout(width, height);
        }
    }

    /**
     * Loads data only on the first start; later starts just hide the spinner, so returning to the
     * screen does not reload the line or reopen the picker.
     */
    @Override
    public void onStart() {
        super.onStart();

        setActionBarTitle(Translator.getInstance().translate("9516", "Material"));

        // Both branches hide the form behind the spinner until onFirstWarehouseSelected,
        // onFirstWarehouseError or onJobLineLoaded reveals it.
        if (!loaded) {
            if (isNewLine) {
                scrollView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                itemRepository.loadFirstWarehouse(resourceId, jobNumber);
            } else {
                scrollView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                jobRepository.loadJobLine(jobId, jobNumber);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Set after the first start whichever branch ran.
        loaded = true;
    }

    //endregion
}
