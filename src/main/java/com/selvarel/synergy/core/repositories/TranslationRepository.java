package com.selvarel.synergy.core.repositories;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.dataaccess.datamodel.TranslationListData;
import com.selvarel.synergy.core.dataaccess.datamodel.translation.DBTranslation;
import com.selvarel.synergy.core.dataaccess.requests.TranslationRequest;
import com.selvarel.synergy.core.dataaccess.sqlite.DataSource;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.repositories.interfaces.ITranslationCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * Fetches the terms of a language, stores them in the Term and Translation tables and hands the
 * stored set to the Translator.
 */
public class TranslationRepository {

    private IBaseParent parent;
    /**
     * All results go only to this callback; while it is null, the terms are still stored and
     * applied but nobody is told.
     */
    private ITranslationCallback callback;
    private SpiceManager spiceManager;
    private TranslationRequest translationRequest;
    private String language;

    public TranslationRepository(IBaseParent parent) {
        if (parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }
        this.parent = parent;
        // Set only when the parent itself implements ITranslationCallback.
        if (this.parent instanceof ITranslationCallback) {
            this.callback = (ITranslationCallback) this.parent;
        }
        this.spiceManager = this.parent.getSpiceManager();
        this.translationRequest = new TranslationRequest(parent);
    }

    /**
     * Lets the callback differ from the parent, which still supplies the spice manager and the
     * request.
     */
    public TranslationRepository(IBaseParent parent, ITranslationCallback callback) {
        this.parent = parent;
        this.callback = callback;
        this.spiceManager = this.parent.getSpiceManager();
        this.translationRequest = new TranslationRequest(parent);
    }

    /**
     * The terms stored earlier for the language are applied at once, so a failed fetch still
     * leaves the last known translations in place.
     */
    public void refreshTranslations(String language) {
        this.language = language;
        applyStoredTranslations();

        this.translationRequest.languageCode = language;
        this.translationRequest.requestBody = String.format("{'InputMessage':{'Language':'%s'}}", language);
        spiceManager.execute(this.translationRequest, "translations", -1L, new TranslationRequestListener());
    }

    private void applyStoredTranslations() {
        DBTranslation translation = DataSource.getInstance(parent.getContext()).getTranslation(language);
        if (translation != null) {
            Translator.getInstance().setTranslations(translation.getTerms());
        }
    }

    public final class TranslationRequestListener implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException ex) {
            if (callback != null) {
                callback.onTranslationError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(Object result) {
            handleTranslations((TranslationListData) result);
        }

        public void handleTranslations(TranslationListData result) {
            if (result == null) {
                if (callback != null) {
                    callback.onTranslationError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else if (result.getErrorMessage() != null && !result.getErrorMessage().isEmpty()) {
                if (callback != null) {
                    callback.onTranslationError(result.getErrorMessage());
                }
            } else {
                boolean saved = DataSource.getInstance(parent.getContext()).saveTranslations(result, language);
                applyStoredTranslations();

                if (callback != null) {
                    callback.onTranslationResult(saved);
                }
            }
        }
    }
}
