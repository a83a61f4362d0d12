package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.BaseApplication;
import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.activities.base.BaseFragment;
import com.selvarel.synergy.core.activities.base.BaseListFragment;
import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.BaseDataModel;
import com.selvarel.synergy.core.dataaccess.requests.BaseRequest;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.repositories.interfaces.IBacoAppLogCallback;
import com.google.api.client.http.GenericUrl;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.IOException;

/**
 * This class logs resources in Synergy
 */
public class BacoAppLogRepository {
    private IBaseParent parent;
    private IBacoAppLogCallback callback;

    private SpiceManager spiceManager;

    /**
     * The parent is also used as the callback when it implements IBacoAppLogCallback; otherwise
     * results are not reported. The parent may not be null because the spice manager comes from
     * it.
     */
    public BacoAppLogRepository(IBaseParent parent) {
        if (parent == null)
            throw new NullPointerException("Parent may not be null.");

        this.parent = parent;

        if (parent instanceof IBacoAppLogCallback)
            callback = (IBacoAppLogCallback) parent;

        spiceManager = this.parent.getSpiceManager();
    }

    /**
     * The callback is given explicitly and need not be the parent; passing null means results are
     * not reported.
     */
    public BacoAppLogRepository(IBaseParent parent, IBacoAppLogCallback callback) {
        if (parent == null)
            throw new NullPointerException("Parent may not be null.");

        this.parent = parent;

        this.callback = callback;
        spiceManager = this.parent.getSpiceManager();
    }

    /**
     * Logs a Resource
     */
    public void logResource(String value) {
        logEntity("Resource", value);
    }

    /**
     * Logs an entity
     */
    public void logEntity(String name, String value) {
        sendLogEntity(name, value, false);
    }

    /**
     * Logs an entity, sending it to Synergy directly when requested
     */
    public void sendLogEntity(String name, String value, boolean directSend) {
        // The parent must be a BaseFragment, BaseListFragment or BaseDialogFragment, because any
        // other type reaches the last cast. Its activity's application must be a BaseApplication.
        BaseApplication baseApplication = null;
        if (parent instanceof BaseFragment) {
            baseApplication = (BaseApplication) ((BaseFragment) parent).getMainActivity().getApplication();
        } else if (parent instanceof BaseListFragment) {
            baseApplication = (BaseApplication) ((BaseListFragment) parent).getMainActivity().getApplication();
        } else {
            baseApplication = (BaseApplication) ((BaseDialogFragment) parent).getMainActivity().getApplication();
        }
        // In offline mode the entry is only tracked locally, unless directSend forces the network
        // request. logEntity always passes false, so it follows the offline setting.
        if (!directSend && baseApplication.isOfflineMode()) {
            baseApplication.trackEvent(name, value);
        } else {
            BacoAppLogRequest request = new BacoAppLogRequest(parent, name, value);
            spiceManager.execute(request, new BacoAppLogListener());
        }
    }

    /**
     * Logs an Account
     */
    public void logAccount(String value) {
        logEntity("Account", value);
    }

    /**
     * Logs the Contact Person
     */
    public void logContactPerson(String value) {
        logEntity("ContactPerson", value);
    }

    /**
     * Logs the Opportunity
     */
    public void logOpportunity(String value) {
        logEntity("Opportunity", value);
    }

    /**
     * Logs the Document
     */
    public void logDocument(String value) {
        logEntity("Document", value);
    }

    /**
     * Logs the Request
     */
    public void logRequest(String value) {
        logEntity("Request", value);
    }

    /**
     * Listens for the results of the asynchronously executed BacoAppLogRequest.
     */
    public final class BacoAppLogListener implements RequestListener<BaseDataModel> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // The callback only receives a translated connection message; the exception itself is
            // not passed on.
            if (callback != null) {
                callback.onLogError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(BaseDataModel result) {
            onLogSuccess(result);
        }

        /**
         * sendLog always returns null, so completion is reported without looking at dataModel.
         */
        public void onLogSuccess(BaseDataModel dataModel) {
            if (callback != null) {
                callback.onLogCompleted();
            }
        }
    }

    /**
     * Posts a log entry for an entity to Synergy
     */
    private class BacoAppLogRequest extends BaseRequest {
        private String entity;
        private String value; //logged value

        public BacoAppLogRequest(IBaseParent parent, String entity, String value) {
            super(BaseDataModel.class, parent.getContext());

            this.entity = entity;
            this.value = value;
        }

        /**
         * @return always null
         */
        public BaseDataModel sendLog() throws IOException {
            // With no Synergy URL configured nothing is posted, yet the request still completes
            // and the listener reports success.
            String synergyURL = this.getSettings().getSynergyURL();
            if (!synergyURL.isEmpty()) {
                String entityJSON = String.format("{ 'InputMessage':{ 'Entity':'%s', 'Value':'%s' } }", escapeJson(entity), escapeJson(value));

                GenericUrl url = new GenericUrl(synergyURL + "/services/exact.action.rest.svc/CreateBacoAppLog_Process");
                executePostWithCredentials(url, entityJSON);
            }

            return null;
        }

        @Override
        public BaseDataModel loadDataFromNetwork() throws Exception {
            return sendLog();
        }

        private String escapeJson(String s) {
            if (s == null)
                return null;
            return s.replace("\\", "\\\\").replace("'", "\\u0027").replace("\"", "\\u0022");
        }
    }
}
