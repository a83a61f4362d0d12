/*
 * Receives loaded user info, or an error message when loading fails.
 */
package com.selvarel.synergy.core.repositories.interfaces;

import com.selvarel.synergy.core.model.userinfo.UserInfo;

public interface IUserInfoCallback {
    void onUserInfoLoaded(UserInfo userInfo);

    void onUserInfoError(String errorMessage);
}
