package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.ServerInfo;

/**
 * Receives the server info, or an error message when the server cannot be reached or refuses the
 * credentials.
 */
public interface IServerInfoCallback {
    void onServerInfoError(String message);

    void onServerInfoReceived(ServerInfo info);
}
