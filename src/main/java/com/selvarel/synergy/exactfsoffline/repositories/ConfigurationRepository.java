/*
 * Loads and saves configuration headers and configuration trees for a parent screen. Depending on
 * the connection mode, it either runs RoboSpice requests on the parent's SpiceManager or reads and
 * writes the local SQLite work database directly. Results reach the parent through
 * IConfigurationCallback or IConfigurationTreeCallback, and only when the parent implements that
 * interface; otherwise they are dropped. Online header loading sends two requests, free fields and
 * free field descriptions, whose responses may arrive in either order. Each listener stores its
 * data, sets a shared flag and calls notifyIfLoaded, which reports the header only once both flags
 * are set.
 */
package com.selvarel.synergy.exactfsoffline.repositories;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ConfigurationNodeData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ConfigurationNodesData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.FreeFieldData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.FreeFieldDescriptionsData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MainConfigurationNodeData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.MainConfigurationNodesData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBConfigurationHeader;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.ConfigurationPartsRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.FreeFieldDescriptionsRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.FreeFieldsRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.MainConfigurationsRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.UpdateConfigurationHeaderRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.ConflictDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;
import com.selvarel.synergy.exactfsoffline.model.ConfigurationHeader;
import com.selvarel.synergy.exactfsoffline.model.ConfigurationNode;
import com.selvarel.synergy.exactfsoffline.model.MainCard;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IConfigurationCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IConfigurationTreeCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationRepository {
    /**
     * When true, loadConfigurationHeader goes online even in offline mode; it affects only that
     * method, not updates or tree loads.
     */
    private boolean forceOnline;
    private final IBaseParent parent;
    /**
     * Together with descriptionsLoaded, records which of the two online header responses have
     * arrived; both are cleared at the start of each online load and after each notification.
     */
    private boolean freeFieldsLoaded;
    private boolean descriptionsLoaded;
    /**
     * Set from the free fields response and read by notifyIfLoaded to find the saved header; it is
     * not taken from the loadConfigurationHeader argument.
     */
    private String headerId;
    private SpiceManager spiceManager;
    /**
     * Read once in the constructor, so a later change to the conflict-mode setting does not affect
     * an existing repository.
     */
    private final boolean conflictMode;
    private final FSBaseApplication application;

    /**
     * Throws NullPointerException for a null parent; the parent's context must also be an Activity
     * whose application is an FSBaseApplication, or the casts below throw ClassCastException.
     */
    public ConfigurationRepository(IBaseParent parent) {
        if (parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }

        this.parent = parent;
        spiceManager = this.parent.getSpiceManager();

        conflictMode = new AppSettings(parent.getContext()).getIsConflictMode();
        application = (FSBaseApplication) ((Activity) this.parent.getContext()).getApplication();
    }

    /**
     * Picks the conflict source in conflict mode and the normal work source otherwise; callers use
     * either through the WorkDataSource type.
     */
    private WorkDataSource getWorkDataSource() {
        return conflictMode ? ConflictDataSource.getInstance(parent.getContext()) : WorkDataSource.getInstance(parent.getContext());
    }

    private void notifyIfLoaded() {
        if (descriptionsLoaded && freeFieldsLoaded && parent instanceof IConfigurationCallback) {
            // Reads through WorkDataSource itself rather than getWorkDataSource, the same source
            // FreeFieldsListener writes the free fields to.
            WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
            ConfigurationHeader savedHeader = new ConfigurationHeader(dataSource.findConfigurationHeader(headerId));

            ((IConfigurationCallback)parent).onHeaderLoaded(savedHeader);
            // Clearing both flags after reporting means both responses must arrive again before
            // the next notification.
            freeFieldsLoaded = false;
            descriptionsLoaded = false;
        }
    }

    /**
     * The mainCard argument is used only offline; online, the header is sent as free field data
     * and UpdateConfigurationHeaderListener handles the result.
     */
    public void updateConfigurationHeader(DBConfigurationHeader body, final MainCard mainCard) {
        if (application.isConnectionModeOnline()) {
            final UpdateConfigurationHeaderRequest updateConfigurationHeaderRequest = new UpdateConfigurationHeaderRequest(parent, SyncHelper.toFreeFieldData(body));
            spiceManager.execute(updateConfigurationHeaderRequest, new UpdateConfigurationHeaderListener());
        } else {
            WorkDataSource dataSource = getWorkDataSource();
            // Both writes share one transaction, so the header and the job change are committed
            // together; the returned db handle must be passed to each write and to
            // commitTransaction.
            SQLiteDatabase db = dataSource.beginTransaction();
            dataSource.updateConfigurationHeader(db, body);

            if (mainCard != null) {
                dataSource.updateJobFromCard(db, mainCard.getJobDetailId(), mainCard);
            }

            dataSource.commitTransaction(db);

            if (parent instanceof IConfigurationCallback) {
                // The header is reread after commit, so the callback sees what was stored rather
                // than the body that was passed in.
                ConfigurationHeader savedHeader = new ConfigurationHeader(dataSource.findConfigurationHeader(body.getId()));
                ((IConfigurationCallback) parent).onHeaderSaved(savedHeader);
            }
        }
    }

    /**
     * When online or forced, completes asynchronously through the two listeners; offline, it reads
     * the header and reports it synchronously before returning.
     */
    public void loadConfigurationHeader(String headerId){
        // Offline mode reads the header from the local database unless online loading is forced.
        if (application.isConnectionModeOnline() || forceOnline) {
            // Cleared before sending, so a flag left set by an earlier unfinished load cannot
            // trigger a notification after only one new response.
            freeFieldsLoaded = false;
            descriptionsLoaded = false;
            FreeFieldsRequest freeFieldsRequest = new FreeFieldsRequest(parent, headerId);
            FreeFieldsListener freeFieldsListener = new FreeFieldsListener();
            spiceManager.execute(freeFieldsRequest, freeFieldsListener);

            // The descriptions request takes no header id, and its listener stores the result in
            // the master database rather than the work database.
            FreeFieldDescriptionsRequest freeFieldDescriptionsRequest = new FreeFieldDescriptionsRequest(parent);
            FreeFieldDescriptionsListener freeFieldDescriptionsListener = new FreeFieldDescriptionsListener();
            spiceManager.execute(freeFieldDescriptionsRequest, freeFieldDescriptionsListener);
        } else {
            WorkDataSource dataSource = getWorkDataSource();

            // Read through getWorkDataSource, so in conflict mode the header comes from the
            // conflict source.
            DBConfigurationHeader configurationHeader = dataSource.findConfigurationHeader(headerId);
            if (parent instanceof IConfigurationCallback) {
                ((IConfigurationCallback)parent).onHeaderLoaded(new ConfigurationHeader(configurationHeader));
            }
        }
    }

    /**
     * Works only online; offline, the tree callback receives an error, whereas loadConfigurations
     * reports the same case as a warning.
     */
    public void loadMainConfigurations(String requestAccount, String regNum) {
        if(application.isConnectionModeOnline()) {
            MainConfigurationsRequest mainConfigurationNodesRequest =
                    new MainConfigurationsRequest(parent, requestAccount, regNum);

            MainConfigurationsListener mainConfigurationsListener = new MainConfigurationsListener();
            spiceManager.execute(mainConfigurationNodesRequest, mainConfigurationsListener);
        } else if (parent instanceof IConfigurationTreeCallback) {
            ((IConfigurationTreeCallback)parent).onTreeError("Not supported in offline mode");
        }
    }

    /**
     * Loads the children of nodeId; results arrive through ConfigurationsListener as onTreeUpdated
     * rather than onTreeLoaded.
     */
    public void loadConfigurations(String requestAccount, String regNum, String nodeId) {
        if(application.isConnectionModeOnline()) {
            ConfigurationPartsRequest configurationNodesRequest =
                    new ConfigurationPartsRequest(parent, requestAccount, regNum, nodeId);

            ConfigurationsListener configurationsListener = new ConfigurationsListener();
            spiceManager.execute(configurationNodesRequest, configurationsListener);
        } else if (parent instanceof IConfigurationTreeCallback) {
            ((IConfigurationTreeCallback)parent).onTreeWarning("Not supported in offline mode");
        }
    }

    /**
     * Takes effect on the next loadConfigurationHeader call and stays until changed again.
     */
    public void setForceOnline(boolean value){
        forceOnline = value;
    }

    /**
     * A failed request, a null body or a non-empty error message each become onConfigurationError;
     * only a clean response is stored and counted toward the header notification.
     */
    public final class FreeFieldsListener implements RequestListener<FreeFieldData> {
    @Override
    public void onRequestFailure(SpiceException spiceException) {
        if (parent instanceof IConfigurationCallback) {
            ((IConfigurationCallback)parent).onConfigurationError(Translator.getInstance().translate("36314", "Connection error."));
        }
    }

    @Override
    public void onRequestSuccess(FreeFieldData freeFieldData) {
        onFreeFieldsLoaded(freeFieldData);
    }

    public void onFreeFieldsLoaded(FreeFieldData freeFields) {
        if (freeFields == null) {
            if (parent instanceof IConfigurationCallback) {
                ((IConfigurationCallback)parent).onConfigurationError(Translator.getInstance().translate("36314", "Connection error."));
            }
            return;
        }

        // Null and empty messages both count as no error, so a response whose message is empty is
        // treated as success.
        if (freeFields.getErrorMessage() != null && !freeFields.getErrorMessage().isEmpty()) {
            if (parent instanceof IConfigurationCallback) {
                ((IConfigurationCallback)parent).onConfigurationError(freeFields.getErrorMessage());
            }
        } else {
            WorkDataSource workDataSource = WorkDataSource.getInstance(parent.getContext());
            // The free fields are replaced in their own committed transaction before the flag is
            // set, so notifyIfLoaded rereads data that is already stored.
            SQLiteDatabase db = workDataSource.beginTransaction();
            workDataSource.replaceFreeField(db, freeFields);
            workDataSource.commitTransaction(db);

            // headerId comes from the response, so notifyIfLoaded looks up the header the server
            // returned.
            headerId = freeFields.getId();
            freeFieldsLoaded = true;

            notifyIfLoaded();
        }
    }
}

    /**
     * Failures, null data and error messages are reported as tree errors; on success, the
     * top-level nodes are filtered and passed to onTreeLoaded.
     */
    public final class MainConfigurationsListener implements RequestListener<MainConfigurationNodesData> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof IConfigurationTreeCallback) {
                ((IConfigurationTreeCallback)parent).onTreeError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(MainConfigurationNodesData mainConfigurationNodesData) {
            onMainConfigurationsLoaded(mainConfigurationNodesData);
        }

        public void onMainConfigurationsLoaded(MainConfigurationNodesData nodes) {
            if (nodes == null) {
                if (parent instanceof IConfigurationTreeCallback) {
                    ((IConfigurationTreeCallback)parent).onTreeError(Translator.getInstance().translate("36314", "Connection error."));
                }
                return;
            }

            if (nodes.getErrorMessage() != null && !nodes.getErrorMessage().isEmpty()) {
                if (parent instanceof IConfigurationTreeCallback) {
                    ((IConfigurationTreeCallback)parent).onTreeError(nodes.getErrorMessage());
                }
            } else {
                // Parse nodes
                List<ConfigurationNode> list = new ArrayList<>();
                for (MainConfigurationNodeData node : nodes) {
                    //We only want to return the parts that have configuration children
                    if (node.getNumberChildren() > 0) {
                        list.add(new ConfigurationNode(node));
                    }
                }

                // A list is delivered even when it is empty; for example, three nodes that each
                // have 0 children produce onTreeLoaded with an empty list.
                if (parent instanceof IConfigurationTreeCallback) {
                    ((IConfigurationTreeCallback)parent).onTreeLoaded(list);
                }
            }
        }
    }

    /**
     * Unlike MainConfigurationsListener, it reports every problem as a warning and keeps every
     * node whether or not it has children.
     */
    public final class ConfigurationsListener implements RequestListener<ConfigurationNodesData> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof IConfigurationTreeCallback) {
                ((IConfigurationTreeCallback)parent).onTreeWarning(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(ConfigurationNodesData configurationNodesData) {
            onConfigurationsLoaded(configurationNodesData);
        }

        public void onConfigurationsLoaded(ConfigurationNodesData nodes) {
            if (nodes == null) {
                if (parent instanceof IConfigurationTreeCallback) {
                    ((IConfigurationTreeCallback)parent).onTreeWarning(Translator.getInstance().translate("36314", "Connection error."));
                }
                return;
            }

            if (nodes.getErrorMessage() != null && !nodes.getErrorMessage().isEmpty()) {
                if (parent instanceof IConfigurationTreeCallback) {
                    ((IConfigurationTreeCallback)parent).onTreeWarning(nodes.getErrorMessage());
                }
            } else {
                // Parse nodes
                List<ConfigurationNode> list = new ArrayList<>();
                for (ConfigurationNodeData node : nodes) {
                    list.add(new ConfigurationNode(node));
                }

                if (parent instanceof IConfigurationTreeCallback) {
                    ((IConfigurationTreeCallback)parent).onTreeUpdated(list);
                }
            }
        }
    }

    /**
     * Handles the online result of updateConfigurationHeader. Problems are reported as warnings
     * rather than errors. On success, it writes the returned free fields and reports the reread
     * header through onHeaderSaved.
     */
    public final class UpdateConfigurationHeaderListener implements RequestListener<FreeFieldData> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof IConfigurationCallback) {
                ((IConfigurationCallback)parent).onConfigurationWarning(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(FreeFieldData freeFieldData) {
            onHeaderUpdated(freeFieldData);
        }

        public void onHeaderUpdated(FreeFieldData body) {
            if (body == null) {
                if (parent instanceof IConfigurationCallback) {
                    ((IConfigurationCallback)parent).onConfigurationWarning(Translator.getInstance().translate("36314", "Connection error."));
                }
                return;
            }

            if (body.getErrorMessage() != null && !body.getErrorMessage().isEmpty()) {
                if (parent instanceof IConfigurationCallback) {
                    ((IConfigurationCallback)parent).onConfigurationWarning(body.getErrorMessage());
                }
            } else {
                // Writes through WorkDataSource itself rather than getWorkDataSource, so the
                // conflict setting does not choose the target here.
                WorkDataSource dataSource = WorkDataSource.getInstance(parent.getContext());
                SQLiteDatabase db = dataSource.beginTransaction();

                dataSource.updateFreeField(db, body);

                dataSource.commitTransaction(db);

                if (parent instanceof IConfigurationCallback) {
                    ConfigurationHeader savedHeader = new ConfigurationHeader(dataSource.findConfigurationHeader(body.getId()));
                    ((IConfigurationCallback) parent).onHeaderSaved(savedHeader);
                }
            }
        }
    }

    /**
     * On success, stores the descriptions in the master database and sets descriptionsLoaded. When
     * this request fails, the flag stays unset, so notifyIfLoaded never reports the header for
     * that load.
     */
    public final class FreeFieldDescriptionsListener implements RequestListener<FreeFieldDescriptionsData> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (parent instanceof IConfigurationCallback) {
                ((IConfigurationCallback)parent).onConfigurationError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(FreeFieldDescriptionsData freeFieldDescriptionsData) {
            onFreeFieldDescriptionsLoaded(freeFieldDescriptionsData);
        }

        public void onFreeFieldDescriptionsLoaded(FreeFieldDescriptionsData descriptions) {
            if (descriptions == null) {
                if (parent instanceof IConfigurationCallback) {
                    ((IConfigurationCallback)parent).onConfigurationError(Translator.getInstance().translate("36314", "Connection error."));
                }
                return;
            }

            if (descriptions.getErrorMessage() != null && !descriptions.getErrorMessage().isEmpty()) {
                if (parent instanceof IConfigurationCallback) {
                    ((IConfigurationCallback)parent).onConfigurationError(descriptions.getErrorMessage());
                }
            } else {
                MasterDataSource dataSource = MasterDataSource.getInstance(parent.getContext());

                dataSource.saveFreeFields(descriptions);
                descriptionsLoaded = true;

                notifyIfLoaded();
            }
        }
    }
}
