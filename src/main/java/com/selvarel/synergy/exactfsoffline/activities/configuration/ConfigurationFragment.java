/*
 * Shows a card's configuration header: the configuration description, the location text and a
 * read-only list of free fields below a list header view. onStart calls getData, which loads the
 * header through ConfigurationRepository when mainCard has none and otherwise redraws at once. The
 * repository answers through the IConfigurationCallback methods, which store the header on
 * mainCard, call refreshView and hide the spinner. The location is edited in
 * RemarksDetailsFragment; its result returns in onRemarksSaved and is saved through the
 * repository. setMainCard must be called before the fragment starts, because the lifecycle methods
 * read mainCard directly.
 */
package com.selvarel.synergy.exactfsoffline.activities.configuration;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.activities.remarks.IRemarksCallback;
import com.selvarel.synergy.exactfsoffline.activities.remarks.RemarksDetailsFragment;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBFreeField;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.ConflictDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;
import com.selvarel.synergy.exactfsoffline.model.ConfigurationHeader;
import com.selvarel.synergy.exactfsoffline.model.MainCard;
import com.selvarel.synergy.exactfsoffline.repositories.ConfigurationRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IConfigurationCallback;

import java.util.List;

public class ConfigurationFragment extends BaseListFragment implements IRemarksCallback, IConfigurationCallback
{
    private ConfigurationAdapter adapter;
    private TextView configurationLabel;
    private TextView locationLabel;
    private TextView freeFieldsLabel;
    private TextView configurationText;
    private TextView locationText;
    private Button editLocationButton;
    private Button editFreeFieldsButton;
    private ProgressBar progressBar;
    private MainCard mainCard;
    private ListView listView;
    /**
     * Told after a header save and on each later onStart; it is also handed on to the
     * configuration tree screen.
     */
    private NeedsRefreshListener refreshListener;
    /**
     * When set, the edit buttons are hidden and every editor, including the configuration tree,
     * refuses to open.
     */
    private boolean readOnly;
    private View locationLayout;
    private View freeFieldsLayout;
    private View configurationLayout;

    /**
     * Passed to the repository only when getData has to load the header.
     */
    private boolean forceOnline;

    /**
     * Opens the free-field editor on the current header, with this fragment as its refresh
     * listener. The readOnly check is needed here because the free-fields layout stays clickable
     * even when the button is hidden.
     */
    private void openFreeFieldsEditor()
    {
        if (!readOnly)
        {
            GATracker.trackTiming(getScreenName(), "EditFreeFieldsTapped", null, 0L);

            FreeFieldsEditFragment freeFieldDetailsFragment = new FreeFieldsEditFragment();
            freeFieldDetailsFragment.setConfigurationHeader(mainCard.getConfigurationHeader());
            freeFieldDetailsFragment.setNeedsRefreshListener(this);
            getMainActivity().onNavigate(freeFieldDetailsFragment, "");
        }
    }

    /**
     * Reuses the remarks editor for the location text. The result arrives in onRemarksSaved.
     */
    private void openLocationEditor()
    {
        if (!readOnly)
        {
            GATracker.trackTiming(getScreenName(), "EditConfigurationTapped", null, 0L);
            RemarksDetailsFragment remarksDetailsFragment = new RemarksDetailsFragment();

            remarksDetailsFragment.setText(mainCard.getConfigurationHeader().getLocation());
            remarksDetailsFragment.setScreenName("ConfigurationLocation");
            remarksDetailsFragment.setIsReadOnly(false);
            remarksDetailsFragment.setTitle(Translator.getInstance().translate("9610", "Location"));
            remarksDetailsFragment.setRemarksCallback(this);
            getMainActivity().onNavigate(remarksDetailsFragment, "");
        }
    }

    /**
     * In conflict mode writes go to ConflictDataSource, which can be used here as a
     * WorkDataSource; otherwise the normal work store is used.
     */
    private WorkDataSource getWorkDataSource()
    {
        return (getSettings().getIsConflictMode() ? ConflictDataSource.getInstance(getContext()) : WorkDataSource.getInstance(getContext()));
    }


    /**
     * Rows do nothing when tapped; editing starts from the header's buttons and layouts.
     */
    @Override
    public void onListItemTapped(ListView l, View v, int position, long id)
    {
    }

    /**
     * Reply to loadConfigurationHeader: the loaded header replaces the card's header before the
     * view is drawn.
     */
    @Override
    public void onHeaderLoaded(ConfigurationHeader data)
    {
        mainCard.setConfigurationHeader(data);
        refreshView();
        hideLoading();
    }

    @Override
    public void onRemarksSaved(String feedback)
    {
        // The edited location is stored on the header, and the card is flagged as changed offline
        // before saving. The saved header then comes back through onHeaderSaved.
        mainCard.getConfigurationHeader().setLocation(feedback);
        mainCard.setOfflineConfigurationChanged(true);
        // A new repository is made for each save with this fragment as its callback, so a failed
        // save ends in onConfigurationError instead.
        ConfigurationRepository repository = new ConfigurationRepository(this);
        repository.updateConfigurationHeader(mainCard.getConfigurationHeader(), mainCard);
    }

    /**
     * Redraws everything from mainCard, which must already hold a header because its location is
     * read without a null check. The free-field definitions are read fresh from master data on
     * each call, and each one gets this header's value, a data type and a RequestProperty before
     * it goes to the adapter.
     */
    public void refreshView()
    {
        configurationLabel.setText(Translator.getInstance().translate("16797", "Configuration"));
        locationLabel.setText(Translator.getInstance().translate("9610", "Location"));
        freeFieldsLabel.setText(Translator.getInstance().translate("13808", "Free fields"));
        locationText.setText(mainCard.getConfigurationHeader().getLocation());
        configurationText.setText(mainCard.getConfigurationDescription());
        List<DBFreeField> freeFields = MasterDataSource.getInstance(getContext()).getFreeFields();

        for (DBFreeField freeField : freeFields)
        {
            ConfigurationHelper.populateField(freeField, mainCard.getConfigurationHeader());
        }

        // The buttons are only ever hidden here, never shown again, so they stay hidden for the
        // life of this view.
        if (readOnly)
        {
            editFreeFieldsButton.setVisibility(View.GONE);
            editLocationButton.setVisibility(View.GONE);
            locationLayout.setBackgroundColor(getResources().getColor(R.color.CellBackgroundNormal));
        }

        // The adapter always receives true, so on this screen free fields appear as text or
        // disabled toggles whatever readOnly is; they are changed in FreeFieldsEditFragment
        // instead.
        adapter.setFields(freeFields, true);
        adapter.notifyDataSetChanged();

        // The pull-to-refresh layout may be absent, so every use of it is null-checked; completing
        // it here stops the spinner that getData started.
        if (getPullToRefreshLayout() != null)
        {
            getPullToRefreshLayout().setRefreshComplete();
        }
    }

    /**
     * The listener is told first so the calling screen can reload; then the saved header replaces
     * the card's header and the view is redrawn.
     */
    @Override
    public void onHeaderSaved(ConfigurationHeader data)
    {
        if (refreshListener != null)
        {
            refreshListener.onRefreshNeeded();
        }
        mainCard.setConfigurationHeader(data);

        refreshView();
        hideLoading();
    }

    /**
     * Stops the spinner and the pull-to-refresh and shows the message. mainCard keeps whatever
     * header it had, so after a failed first load the header is still null.
     */
    @Override
    public void onConfigurationError(String error)
    {
        hideLoading();
        Utilities.showCenteredToast(getMainActivity(), error);

        if (getPullToRefreshLayout() != null)
        {
            getPullToRefreshLayout().setRefreshComplete();
        }
    }

    @Override
    public void onConfigurationWarning(String message)
    {
        Utilities.showCenteredToast(getMainActivity(), message);
    }

    /**
     * Shows the spinner and hides the list, then either asks the repository for the header by id
     * and finishes later in a callback, or redraws synchronously when the card already has a
     * header. The repository is reached only when no header is held on the card.
     */
    public void getData()
    {
        showLoading();

        if (getPullToRefreshLayout() != null)
        {
            getPullToRefreshLayout().setRefreshing(true);
        }

        if (mainCard.getConfigurationHeader() == null)
        {
            ConfigurationRepository repository = new ConfigurationRepository(this);
            repository.setForceOnline(forceOnline);
            repository.loadConfigurationHeader(mainCard.getConfigurationHeaderId());
        }
        else
        {
            refreshView();
            hideLoading();
        }
    }

    /**
     * The list also holds the header view, so hiding it leaves only the progress bar visible.
     */
    private void showLoading()
    {
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void hideLoading()
    {
        progressBar.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter is created only once per fragment instance, so it outlives view recreation and
     * is attached to each new list in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setScreenName("ConfigurationCard");

        if (adapter == null)
        {
            adapter = new ConfigurationAdapter(getActivity(), this);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The header layout is inflated on its own and added as the list's header view, so labels,
     * buttons and layouts are looked up in layout, while the progress bar and the list come from
     * rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(
                R.layout.configuration_fragment, null);
        View layout = inflater.inflate(
                R.layout.configuration_header_fragment, null);

        configurationLabel = (TextView) layout.findViewById(R.id.label_configuration);
        configurationText = (TextView) layout.findViewById(R.id.txt_configuration);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        locationLabel = (TextView) layout.findViewById(R.id.label_location);

        configurationLayout = layout.findViewById(R.id.layout_configuration);

        // Changing the configuration needs write access and the online connection mode; otherwise
        // the tap is ignored. The tree screen gets this fragment's refresh listener and the same
        // mainCard object, which it can change in place.
        configurationLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (!readOnly && ((FSBaseApplication) getActivity().getApplication()).isConnectionModeOnline())
                {
                    GATracker.trackTiming(getScreenName(), "ChangeConfigurationTapped", null, 0L);
                    ConfigurationTreeFragment configurationTreeFragment = new ConfigurationTreeFragment();
                    configurationTreeFragment.setMainCard(mainCard);
                    configurationTreeFragment.setNeedsRefreshListener(refreshListener);
                    getMainActivity().onNavigate(configurationTreeFragment, "");
                }
            }
        });

        locationText = (TextView) layout.findViewById(R.id.txt_location);
        editFreeFieldsButton = (Button) layout.findViewById(R.id.btn_edit_freefields);
        editFreeFieldsButton.setText(Translator.getInstance().translate("25319", "Edit"));

        editFreeFieldsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openFreeFieldsEditor();
            }
        });

        editLocationButton = (Button) layout.findViewById(R.id.btn_edit_location);
        editLocationButton.setText(Translator.getInstance().translate("25319", "Edit"));
        editLocationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openLocationEditor();
            }
        });

        freeFieldsLayout = layout.findViewById(R.id.layout_freefields);
        freeFieldsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openFreeFieldsEditor();
            }
        });

        locationLayout = layout.findViewById(R.id.layout_location);

        locationLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openLocationEditor();
            }
        });

        freeFieldsLabel = (TextView) layout.findViewById(R.id.label_freefields);

        listView = (ListView) rootView.findViewById(android.R.id.list);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(layout);

        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    /**
     * On the first start the fragment only loads; once initialLoadDone is set, every later start
     * first writes mainCard to the work store.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        setActionBarTitle(Translator.getInstance().translate("16797", "Configuration"));

        if (initialLoadDone)
        {
            // Store the card's changed configuration before reloading
            WorkDataSource dataSource = getWorkDataSource();
            SQLiteDatabase database = dataSource.beginTransaction();
            // The card is marked as changed offline and written to its job row inside one
            // transaction.
            mainCard.setOfflineConfigurationChanged(true);
            dataSource.updateJobFromCard(database, mainCard.getJobDetailId(), mainCard);
            // The commit comes before the listener call and getData, so both see the stored card.
            dataSource.commitTransaction(database);
            if (refreshListener != null)
            {
                refreshListener.onRefreshNeeded();
            }
            getData();
        }
        else
        {
            getData();
        }
    }

    public void setForceOnline(boolean forceOnline)
    {
        this.forceOnline = forceOnline;
    }

    /**
     * refreshView reads this flag to hide the edit buttons, and the click handlers read it to
     * refuse editing.
     */
    public void setIsReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    /**
     * The same card object is shared with the tree screen and changed in place by the callbacks
     * and by onRemarksSaved.
     */
    public void setMainCard(MainCard mainCard)
    {
        this.mainCard = mainCard;
    }


    public void setNeedsRefreshListener(
            NeedsRefreshListener needsRefreshListener)
    {
        this.refreshListener = needsRefreshListener;
    }
}
