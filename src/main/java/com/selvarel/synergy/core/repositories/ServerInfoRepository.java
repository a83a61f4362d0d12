/*
 * Fetches server information for given credentials and hands a ServerInfo model to an
 * IServerInfoCallback. The callback is either the parent itself, when it implements the interface,
 * or one passed in explicitly. With no callback, the listener drops every outcome. One
 * ServerInfoRequest is created per repository, and its credentials are overwritten on each load.
 */
package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.ServerInfoData;
import com.selvarel.synergy.core.dataaccess.requests.ServerInfoRequest;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.ServerInfo;
import com.selvarel.synergy.core.repositories.interfaces.IServerInfoCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class ServerInfoRepository {

    private IBaseParent parent;
    /**
     * May stay null when the one-argument constructor gets a parent that is not an
     * IServerInfoCallback; both listener paths check for that.
     */
    private IServerInfoCallback callback;
    private SpiceManager spiceManager;
    private ServerInfoRequest serverInfoRequest;

    public ServerInfoRepository(IBaseParent parent) {
        if (parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }
        this.parent = parent;
        if (this.parent instanceof IServerInfoCallback) {
            this.callback = (IServerInfoCallback) this.parent;
        }
        this.spiceManager = this.parent.getSpiceManager();
        this.serverInfoRequest = new ServerInfoRequest(parent);
    }

    /**
     * Takes the callback as given and has no null check on parent, so a null parent throws
     * NullPointerException at getSpiceManager rather than with the message above.
     */
    public ServerInfoRepository(IBaseParent parent, IServerInfoCallback callback) {
        this.parent = parent;
        this.callback = callback;
        this.spiceManager = this.parent.getSpiceManager();
        this.serverInfoRequest = new ServerInfoRequest(parent);
    }

    public void loadServerInfo(String domain, String user, String password) {
        // Credentials go into the shared request before it runs. Every load uses the fixed cache
        // key server, whatever the credentials.
        this.serverInfoRequest.setCredentials(domain, user, password);
        spiceManager.execute(this.serverInfoRequest, "server", -1L, new ServerInfoRequestListener());
    }

    public final class ServerInfoRequestListener implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException ex) {
            // Transport failures reach the callback only as the translated connection error,
            // without the exception's details.
            if (callback != null) {
                callback.onServerInfoError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleServerInfo((ServerInfoData) result);
        }

        public void handleServerInfo(ServerInfoData result) {
            if (callback != null) {
                if (result == null) {
                    callback.onServerInfoError(Translator.getInstance().translate("36314", "Connection error."));
                } else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {
                    // Check for an error message, if returned.
                    callback.onServerInfoError(result.getErrorMessage());
                } else {
                    ServerInfo si = new ServerInfo();
                    si.setMinorVersion(result.getMinorVersion());
                    si.setServerVersion(result.getServerVersion());
                    si.setCompanyGuid(result.getCompanyGuid());
                    si.setDivisionGuid(result.getDivisionGuid());
                    si.setEnforcePin(result.getPINEnforced());
                    si.setPushEnabled(result.getPushEnabled());
                    si.setServiceEngineer(result.isServiceEngineer());
                    si.setOfflineEnabled(result.isEnableFieldServiceOffline());

                    callback.onServerInfoReceived(si);
                }
            }
        }
    }
}
