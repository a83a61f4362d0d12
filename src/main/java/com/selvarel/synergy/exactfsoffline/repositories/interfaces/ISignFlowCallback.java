package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.core.model.generic.BrowserItem;
import com.selvarel.synergy.exactfsoffline.model.DevicePreview;
import com.selvarel.synergy.exactfsoffline.model.SignDocument;
import com.selvarel.synergy.exactfsoffline.model.SignListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the steps of a signing flow: a reset, a device preview, the document to sign, the
 * signers and the sign list items.
 */
public interface ISignFlowCallback {

    void onSignFlowReset();

    void onDevicePreviewLoaded(DevicePreview preview);

    void onSignDocumentLoaded(SignDocument document);

    /**
     * Separate methods split general flow errors from save and device errors, and from
     * cancellation and warning messages, each carried as plain text.
     */
    void onSignFlowError(String message);

    /**
     * Unlike the other list methods, this one takes an ArrayList, so callers must pass that
     * concrete type.
     */
    void onSignersLoaded(ArrayList<BrowserItem> signers);

    void onSignItemsLoaded(List<SignListItem> signListItems);

    void onSignWarning(String message);

    void onSignCancelled(String message);

    void onSignSaveError(String message);

    void onSignDeviceError(String message);
}
