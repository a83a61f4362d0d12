/*
 * Receives the Boolean outcome of a translation request, or an error message.
 */
package com.selvarel.synergy.core.repositories.interfaces;

public interface ITranslationCallback {
    void onTranslationResult(Boolean result);

    void onTranslationError(String errorMessage);
}
