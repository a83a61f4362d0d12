package com.selvarel.synergy.core.helpers;

/**
 * Declares no members; the private constructor blocks instances.
 */
@SuppressWarnings("ucd")
public class Constants {
    private Constants() {
        // Nothing to instantiate
    }
}
