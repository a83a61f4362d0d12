package com.selvarel.synergy.core.activities.base;

/**
 * Implemented by an application that receives push notifications; it is told when the user turns
 * notifications on or off.
 */
public interface IPushApplication {
    void onPushRegistered();

    void onPushUnregistered();
}
