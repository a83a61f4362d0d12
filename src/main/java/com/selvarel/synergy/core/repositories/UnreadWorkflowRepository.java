package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.UnreadWorkflowData;
import com.selvarel.synergy.core.dataaccess.requests.UnreadWorkflowRequest;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.repositories.interfaces.IUnreadWorkflowCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Fetches the number of unread workflow requests for the parent, which must implement
 * IUnreadWorkflowCallback to hear the result.
 */
public class UnreadWorkflowRepository {

    private IBaseParent parent;
    /**
     * All results go only to this callback; while it is null, every response is dropped.
     */
    private IUnreadWorkflowCallback callback;
    private SpiceManager spiceManager;
    private UnreadWorkflowRequest unreadWorkflowRequest;

    public UnreadWorkflowRepository(IBaseParent parent) {
        if (parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }
        this.parent = parent;
        if (this.parent instanceof IUnreadWorkflowCallback) {
            this.callback = (IUnreadWorkflowCallback) this.parent;
        }
        this.spiceManager = this.parent.getSpiceManager();
        this.unreadWorkflowRequest = new UnreadWorkflowRequest(parent);
    }

    public void fetchUnreadWorkflow() {
        spiceManager.execute(this.unreadWorkflowRequest, "unreadworkflow", -1L, new UnreadWorkflowRequestListener());
    }

    public final class UnreadWorkflowRequestListener implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException ex) {
            if (callback != null) {
                callback.onUnreadWorkflowError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleUnreadWorkflow((UnreadWorkflowData) result);
        }

        public void handleUnreadWorkflow(UnreadWorkflowData result) {
            if (callback != null) {
                if (result == null) {
                    callback.onUnreadWorkflowError(Translator.getInstance().translate("36314", "Connection error."));
                } else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {
                    callback.onUnreadWorkflowError(result.getErrorMessage());
                } else {
                    callback.onUnreadCountLoaded(result.getCount());
                }
            }
        }
    }
}
