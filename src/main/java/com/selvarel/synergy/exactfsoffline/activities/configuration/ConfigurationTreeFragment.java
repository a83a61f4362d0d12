/*
 * Shows a service activity's configuration tree as a flat list, lets the user pick one node, and
 * saves that choice onto the main card's job. Loading starts in onStart. getData asks the
 * ConfigurationRepository for the top-level nodes. onTreeLoaded and onTreeUpdated then attach each
 * returned batch to its parent and request the next level for children that have a configuration.
 * Every change re-flattens rootNode into the adapter. Saving is a chain of callbacks: find or
 * create a job header for the selected node, re-save each job line against it one at a time, then
 * copy the node into the main card and go back. setMainCard has to be called before onStart,
 * because getData reads the card.
 */
package com.selvarel.synergy.exactfsoffline.activities.configuration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.interfaces.NeedsRefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.ApplicationInfoProvider;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.controls.ConfigurationTreeCell;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.JobHeaderData;
import com.selvarel.synergy.exactfsoffline.model.ConfigurationNode;
import com.selvarel.synergy.exactfsoffline.model.JobLine;
import com.selvarel.synergy.exactfsoffline.model.MainCard;
import com.selvarel.synergy.exactfsoffline.repositories.ConfigurationRepository;
import com.selvarel.synergy.exactfsoffline.repositories.JobRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IConfigurationTreeCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IJobHeaderCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IJobLineCallback;

import java.util.Collections;
import java.util.List;

public class ConfigurationTreeFragment extends BaseListFragment implements ConfigurationTreeCell.ConfigurationTreeCellListener, IConfigurationTreeCallback, IJobHeaderCallback, IJobLineCallback {
    private ConfigurationTreeAdapter adapter;
    private ConfigurationRepository repository;
    private NeedsRefreshListener refreshListener;
    private ConfigurationNode rootNode;
    private ConfigurationNode loadingNode;
    private TextView savingView;

    private MainCard mainCard;
    /**
     * Id of the selected node. setMainCard seeds it from the card and onNodeSelected replaces it.
     * It is passed to the adapter on every re-render and matched against the flattened tree,
     * ignoring case, when saving.
     */
    private String configurationId;

    /**
     * Position in mainCard.getJobLines() of the line being re-saved. Together with jobHeaderId it
     * carries the save chain across the asynchronous repository callbacks.
     */
    private int jobLineIndex;
    private String jobHeaderId;

    /**
     * Ends a successful save by copying the selected node's description and id into the card,
     * letting the listener refresh, and leaving the screen. If no node matches configurationId,
     * the card keeps its old values but the refresh and goBack still run.
     */
    private void finishConfigurationUpdate() {
        for (ConfigurationNode node : rootNode.getFlattenedConfigurationsCache()) {
            if (node.getId().equalsIgnoreCase(configurationId)) {
                mainCard.setConfigurationDescription(node.getDescription());
                mainCard.setConfigurationId(node.getId());
                break;
            }
        }

        if (refreshListener != null) {
            refreshListener.onRefreshNeeded();
        }

        getMainActivity().goBack();
    }

    private void saveConfiguration() {
        double buildVersion = ApplicationInfoProvider.getInstance().getServerInfo().getFullVersion();
        // Changing a configuration needs server version 254.3 to 255.0, or above 255.2
        if ((buildVersion >= 254.3 && buildVersion <= 255) || buildVersion > 255.2) {
            // Swaps the list for the saving text and spinner. The error and warning callbacks
            // restore them; a successful save leaves the screen instead.
            getListView().setVisibility(View.GONE);
            savingView.setVisibility(View.VISIBLE);

            if (getPullToRefreshLayout() != null) {
                ((uk.co.senab.actionbarpulltorefresh.library.DefaultHeaderTransformer) getPullToRefreshLayout().getHeaderTransformer())
                        .setRefreshingText(Translator.getInstance().translate("10217", "Saving"));
                getPullToRefreshLayout().setRefreshing(true);
            }

            // Finds the selected node in the cached flattened tree, ignoring case; the first match
            // wins.
            ConfigurationNode selectedNode = null;
            for (ConfigurationNode node : rootNode.getFlattenedConfigurationsCache()) {
                if (node.getId().equalsIgnoreCase(configurationId)) {
                    selectedNode = node;
                    break;
                }
            }

            if (selectedNode != null) {
                if (selectedNode.getJobHeaderId() == null) {
                    // Without an existing header, a new one is built from the card's request and
                    // service activity, the node's id and, when not blank, its serial number. The
                    // reply comes back to this fragment's IJobHeaderCallback methods, which
                    // continue or abort the chain.
                    JobRepository repository = new JobRepository(this, false);

                    JobHeaderData jobHeaderData = new JobHeaderData();
                    jobHeaderData.setAbsence(mainCard.getRequestId());
                    jobHeaderData.setServiceActivity(mainCard.getServiceActivityId());
                    jobHeaderData.setServiceItem(selectedNode.getId());
                    if (selectedNode.getSerialNumberId() != null && selectedNode.getSerialNumberId().trim().length() > 0) {
                        jobHeaderData.setServiceSerialNumber(selectedNode.getSerialNumberId());
                    }
                    repository.createJobHeader(jobHeaderData);
                } else {
                    // An existing header is reused, so the job lines are re-saved against it
                    // straight away, starting from the first.
                    mainCard.setJobHeaderId(selectedNode.getJobHeaderId());
                    jobLineIndex = 0;
                    jobHeaderId = selectedNode.getJobHeaderId();
                    updateJobLine();
                }
            }
        } else {
            Utilities.showMessageDialog(getContext(), "Changing a configuration is only supported using the latest version of Exact Synergy Enterprise PU 254 or the latest version of Exact Synergy Enterprise PU 255." +
                    "Please contact your Service Planner to change it in Exact Synergy Enterprise");
        }
    }

    private void updateJobLine() {
        // Saves the line at jobLineIndex under jobHeaderId, or finishes once the index reaches the
        // end. With no job lines, index 0 already equals the size, so the update finishes at once.
        if (jobLineIndex >= mainCard.getJobLines().size()) {
            finishConfigurationUpdate();
            return;
        }
        JobRepository jobRepo = new JobRepository(this, false);
        JobLine line = (JobLine) mainCard.getJobLines().get(jobLineIndex);
        if (line != null) {
            line.setJobHeader(jobHeaderId);
            jobRepo.saveJobLineWithJob(line, mainCard.getJobDetailId(), false);
        } else {
            // A null entry stops the chain: the list comes back and an error is tracked and shown,
            // and later lines are not saved.
            getListView().setVisibility(View.VISIBLE);
            savingView.setVisibility(View.GONE);

            if (getPullToRefreshLayout() != null) {
                getPullToRefreshLayout().setRefreshComplete();
            }

            GATracker.trackException("Error while updating configuration");
            Utilities.showMessageDialog(getContext(), "Error while updating configuration");
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

    }

    @Override
    public void onJobHeaderLoaded(JobHeaderData header) {
        // A newly created header restarts the line chain at index 0. It is stored on the card
        // before any line is saved.
        jobLineIndex = 0;
        jobHeaderId = header.getId();
        mainCard.setJobHeaderId(header.getId());
        updateJobLine();
    }

    @Override
    public void onNodeExpanded(ConfigurationNode node) {
        // A node that reports no children opens locally when it is not a main node or its children
        // are already loaded. Any other node shows a loading state and requests its subtree. That
        // request uses the currently selected configurationId, while the loads in onTreeLoaded and
        // onTreeUpdated use the card's.
        if (node.getNumberOfChildren() <= 0 && (!node.isMain() || node.getChildren() != null)) {
            node.setOpen(true);
            rootNode.refreshFlattenedConfigurations(true);
            adapter.setNodes(rootNode.getFlattenedConfigurationsCache(), configurationId);
            adapter.notifyDataSetChanged();
        } else {
            node.setLoading(true);
            adapter.notifyDataSetChanged();
            repository.loadConfigurations(mainCard.getServiceActivityId(), configurationId, node.getId());
        }
    }

    @Override
    public void onJobLineLoaded(JobLine line) {

    }

    @Override
    public void onTreeError(String message) {
        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshComplete();
        }
        // getData hid the whole view, so an error shows it again before the dialog appears.
        getView().setVisibility(View.VISIBLE);
        Utilities.showMessageDialog(getContext(), message);
    }

    @Override
    public void onTreeLoaded(List<ConfigurationNode> nodes) {
        // Rebuilds the tree under an empty root node. If a child has a configuration, the adapter
        // is not refreshed here: each such child requests its subtree, and the list appears once
        // onTreeUpdated runs. loadingNode ends up as the last such child.
        rootNode = new ConfigurationNode();
        rootNode.setChildren(nodes);
        rootNode.refreshFlattenedConfigurations(true);

        boolean requested = false;
        for (ConfigurationNode child : nodes) {
            if (child.isHasConfiguration()) {
                requested = true;
                loadingNode = child;
                child.setLoading(true);
                repository.loadConfigurations(mainCard.getServiceActivityId(), mainCard.getConfigurationId(), child.getId());
            }
        }

        if (!requested) {
            onTreeUpdated(Collections.<ConfigurationNode>emptyList());
        }
    }

    @Override
    public void onLinesLoaded() {
        // Advances to the next job line, or finishes after the last. With three lines, the saves
        // at index 0 and 1 each lead here and move on; after index 2 the check 2 < 2 fails and
        // finishConfigurationUpdate runs.
        if (jobLineIndex < mainCard.getJobLines().size() - 1) {
            jobLineIndex++;
            updateJobLine();
        } else {
            finishConfigurationUpdate();
        }
    }

    @Override
    public void onNodeCollapsed(ConfigurationNode node) {
        node.setOpen(false);
        rootNode.refreshFlattenedConfigurations(true);
        adapter.setNodes(rootNode.getFlattenedConfigurationsCache(), configurationId);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTreeWarning(String message) {
        if (getPullToRefreshLayout() != null) {
            // Only stops the refresh indicator; the view hidden by getData is not made visible
            // here.
            getPullToRefreshLayout().setRefreshComplete();
        }
    }

    /**
     * An empty result re-renders the current tree and shows it. Otherwise, all returned nodes are treated
     * as children of the first node's parent. That parent is looked up by id ignoring case, and
     * the last match wins.
     */
    @Override
    public void onTreeUpdated(List<ConfigurationNode> nodes) {
        if (nodes.size() == 0) {
            rootNode.refreshFlattenedConfigurations(true);
            adapter.setNodes(rootNode.getFlattenedConfigurationsCache(), configurationId);
            adapter.notifyDataSetChanged();
        } else {
            ConfigurationNode parent = null;
            if (nodes.get(0).getParentId() == null) {
                for (ConfigurationNode node : rootNode.getChildren()) {
                    if (node.getId().equalsIgnoreCase(nodes.get(0).getParentId())) {
                        parent = node;
                    }
                }
            } else {
                for (ConfigurationNode node : rootNode.getFlattenedConfigurations()) {
                    if (node.getId().equalsIgnoreCase(nodes.get(0).getParentId())) {
                        parent = node;
                    }
                }
            }
            if (parent != null) {
                for (ConfigurationNode child : nodes) {
                    // Each child takes the configuration header of the parent it is attached to.
                    child.setConfigurationHeaderId(parent.getConfigurationHeaderId());
                    child.setParentNode(parent);
                    // Children that have a configuration but no loaded subtree are opened and
                    // fetched in turn, so the tree fills in level by level. Each reply re-enters
                    // this method.
                    if (child.isHasConfiguration() && child.getChildren() == null && child.getNumberOfChildren() > 0) {
                        child.setOpen(true);
                        loadingNode = child;
                        child.setLoading(true);
                        repository.loadConfigurations(mainCard.getServiceActivityId(), mainCard.getConfigurationId(), child.getId());
                    }
                }
                // The whole batch replaces the parent's children, and the parent is opened so the
                // children are visible.
                parent.setChildren(nodes);
                parent.setOpen(true);

                rootNode.refreshFlattenedConfigurations(true);
                adapter.setNodes(rootNode.getFlattenedConfigurationsCache(), configurationId);
                adapter.notifyDataSetChanged();
            }
        }

        // Runs even when no parent matched, so every update after getData reveals the view and
        // stops the spinner.
        getView().setVisibility(View.VISIBLE);
        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshComplete();
        }
    }

    @Override
    public void onLinesDone() {

    }

    @Override
    public void onNodeSelected(ConfigurationNode node) {
        // Only records the choice; nothing is saved until the SAVE menu item calls
        // saveConfiguration.
        this.configurationId = node.getId();
    }

    @Override
    public void onJobHeaderError(String message) {
        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshComplete();
        }

        getListView().setVisibility(View.VISIBLE);
        savingView.setVisibility(View.GONE);

        GATracker.trackException("Error while updating configuration");
        Utilities.showMessageDialog(getContext(), String.format("%s : %s", "Error while updating configuration", message));
    }

    @Override
    public void onLineError(String message) {
        // A line error is handled like a header error: the list returns and the save chain stops.
        onJobHeaderError(message);
    }

    @Override
    public void onLineWarning(String message) {
        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshComplete();
        }

        getListView().setVisibility(View.VISIBLE);
        savingView.setVisibility(View.GONE);

        GATracker.trackException("Error while updating configuration");
        Utilities.showMessageDialog(getContext(), String.format("%s : %s", "Error while updating configuration", message));
    }

    @Override
    public void onLineFailed(String message) {

    }

    public void getData() {
        // The view stays hidden until the tree arrives; onTreeUpdated or onTreeError makes it
        // visible again.
        getView().setVisibility(View.GONE);
        if (getPullToRefreshLayout() != null) {
            getPullToRefreshLayout().setRefreshing(true);
        }
        repository.loadMainConfigurations(mainCard.getServiceActivityId(), mainCard.getConfigurationId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setScreenName("ConfigurationTree");
        // Created before super.onCreate and only when missing, so a reused fragment keeps its
        // adapter and cell listener.
        if (adapter == null) {
            adapter = new ConfigurationTreeAdapter(getActivity(), this);
            adapter.setCellListener(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Menu id 10 is the value onOptionsItemSelected matches to start saving.
        menu.add(0, 10, 0, Translator.getInstance().translate("24522", "SAVE"))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.configurationtree_fragment, null);

        ListView list = (ListView) v.findViewById(android.R.id.list);
        // saveConfiguration and the error callbacks toggle savingView, so they depend on it being
        // assigned here.
        savingView = (TextView) v.findViewById(R.id.txt_saving);
        savingView.setText(Translator.getInstance().translate("10217", "Saving"));
        list.setAdapter(adapter);

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 10:
                saveConfiguration();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new repository, bound to this fragment as its callback, is created on each start
        // before a full reload.
        repository = new ConfigurationRepository(this);
        getData();
    }

    public void setMainCard(MainCard mainCard) {
        this.mainCard = mainCard;
        // Seeds the selection with the card's current configuration, so saving without picking a
        // node re-saves that configuration.
        this.configurationId = mainCard.getConfigurationId();
    }

    public void setNeedsRefreshListener(NeedsRefreshListener needsRefreshListener) {
        this.refreshListener = needsRefreshListener;
    }
}
