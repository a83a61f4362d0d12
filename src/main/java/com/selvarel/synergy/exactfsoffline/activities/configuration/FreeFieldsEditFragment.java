/*
 * Edits the free fields of one configuration header as a list and saves them back to that header.
 * setConfigurationHeader must be called before the view is created. loadFreeFields reads the free
 * field definitions from the master data source once, fills each one from the header, and hands
 * them to the adapter. Saving copies every field value back into the header by column name and
 * sends the header to the ConfigurationRepository. onHeaderSaved then refreshes the caller and
 * leaves, while errors and warnings only show a dialog.
 */
package com.selvarel.synergy.exactfsoffline.activities.configuration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.workflow.RequestProperty;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBConfigurationHeader;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBFreeField;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.model.ConfigurationHeader;
import com.selvarel.synergy.exactfsoffline.repositories.ConfigurationRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IConfigurationCallback;

import java.util.List;

public class FreeFieldsEditFragment extends BaseListFragment implements IConfigurationCallback {
    private ConfigurationAdapter adapter;
    private NeedsRefreshListener refreshListener;
    private ProgressBar progressBar;
    /**
     * Header being edited. The fields are filled from it on load and their values written back
     * into it before the update request.
     */
    private DBConfigurationHeader configurationHeader;

    private void saveFields() {
        // Records the save tap with a zero duration.
        GATracker.trackTiming(getScreenName(), "SaveTapped", null, 0L);

        // Walks every adapter row. Int and Double values that Utilities.isEmpty2 treats as empty
        // become 0 and 0.0, so the header receives a number instead of an empty value.
        for (int i = 0; i < adapter.getCount(); i++) {
            DBFreeField field = adapter.getFreeField(i);
            if (field.getRequestProperty().getDataType() == RequestProperty.DataType.Int) {
                if (Utilities.isEmpty2(field.getRequestProperty().getValue())) {
                    field.getRequestProperty().setValue(0);
                }
            }
            if (field.getRequestProperty().getDataType() == RequestProperty.DataType.Double) {
                if (Utilities.isEmpty2(field.getRequestProperty().getValue())) {
                    field.getRequestProperty().setValue((double) 0);
                }
            }
            Utilities.setProperty(configurationHeader, field.getColumnName(), field.getDataType(), field.getRequestProperty().getValue());
        }

        ConfigurationRepository repository = new ConfigurationRepository(this);
        // The result comes back through onHeaderSaved or the error and warning callbacks.
        repository.updateConfigurationHeader(configurationHeader, null);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getMainActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the fragment's view window token, so it only works while the view exists.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

    }

    @Override
    public void onHeaderLoaded(ConfigurationHeader header) {

    }

    public void loadFreeFields() {
        // Builds the adapter only once. A recreated view reuses it with the values already edited,
        // and the header is not read again.
        if (adapter == null) {
            adapter = new ConfigurationAdapter(getActivity(), this);
            List<DBFreeField> freeFields = MasterDataSource.getInstance(getContext()).getFreeFields();

            for (DBFreeField field : freeFields) {
                ConfigurationHelper.populateField(field, configurationHeader);
            }

            adapter.setFields(freeFields, false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHeaderSaved(ConfigurationHeader header) {
        if (refreshListener != null) {
            refreshListener.onRefreshNeeded();
        }

        // Closes the keyboard before leaving, so it does not stay open over the previous screen.
        hideKeyboard();
        getMainActivity().goBack();
    }

    @Override
    public void onConfigurationError(String message) {
        Utilities.showMessageDialog(getContext(), message);
    }

    @Override
    public void onConfigurationWarning(String message) {
        Utilities.showMessageDialog(getContext(), message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName("FreeFieldsEditCard");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(0, 10, 0, Translator.getInstance().translate("24522", "Save"))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.configuration_fragment, null);

        ListView list = (ListView) v.findViewById(android.R.id.list);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        // Must run before setAdapter, because the adapter is created inside loadFreeFields.
        loadFreeFields();
        list.setAdapter(adapter);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 10:
                saveFields();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        setActionBarTitle(Translator.getInstance().translate("13808", "Free Fields"));

        getListView().setOnScrollListener(scrollListener);
        // The list takes focus before its row views.
        getListView().setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When the user starts dragging the list, the keyboard closes and the focused field
            // loses focus.
            if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                hideKeyboard();
                View currentFocus = getMainActivity().getCurrentFocus();
                if (null != currentFocus) {
                    currentFocus.clearFocus();
                }
            }
        }
    };

    public void setConfigurationHeader(DBConfigurationHeader configurationHeader) {
        this.configurationHeader = configurationHeader;
    }

    public void setNeedsRefreshListener(NeedsRefreshListener needsRefreshListener) {
        this.refreshListener = needsRefreshListener;
    }
}
