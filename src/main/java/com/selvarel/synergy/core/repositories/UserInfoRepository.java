package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.UserInfoData;
import com.selvarel.synergy.core.dataaccess.requests.UserInfoRequest;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.model.userinfo.UserInfo;
import com.selvarel.synergy.core.repositories.interfaces.IUserInfoCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Fetches the signed-in user's info and hands a UserInfo model to the callback.
 */
public class UserInfoRepository {

    private IBaseParent parent;
    /**
     * All results go only to this callback; while it is null, every response is dropped.
     */
    private IUserInfoCallback callback;
    private SpiceManager spiceManager;
    private UserInfoRequest userInfoRequest;

    public UserInfoRepository(IBaseParent parent) {
        if (parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }
        this.parent = parent;
        // Set only when the parent itself implements IUserInfoCallback.
        if (this.parent instanceof IUserInfoCallback) {
            this.callback = (IUserInfoCallback) this.parent;
        }
        this.spiceManager = this.parent.getSpiceManager();
        this.userInfoRequest = new UserInfoRequest(parent);
    }

    /**
     * Lets the callback differ from the parent, which still supplies the spice manager and the
     * request.
     */
    public UserInfoRepository(IBaseParent parent, IUserInfoCallback callback) {
        this.parent = parent;
        this.callback = callback;
        this.spiceManager = this.parent.getSpiceManager();
        this.userInfoRequest = new UserInfoRequest(parent);
    }

    public void fetchUserInfo() {
        spiceManager.execute(this.userInfoRequest, "userinfo", -1L, new UserInfoRequestListener());
    }

    public final class UserInfoRequestListener implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException ex) {
            if (callback != null) {
                callback.onUserInfoError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleUserInfo((UserInfoData) result);
        }

        public void handleUserInfo(UserInfoData result) {
            if (callback != null) {
                if (result == null) {
                    callback.onUserInfoError(Translator.getInstance().translate("36314", "Connection error."));
                } else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {
                    callback.onUserInfoError(result.getErrorMessage());
                } else {
                    UserInfo userInfo = new UserInfo();
                    userInfo.setFullName(result.getFullName());
                    userInfo.setJobDescription(result.getJobDescription());
                    userInfo.setLanguage(result.getLanguage());
                    userInfo.setResID(result.getResID());
                    userInfo.setTimezone(result.getTimeZone());

                    callback.onUserInfoLoaded(userInfo);
                }
            }
        }
    }
}
