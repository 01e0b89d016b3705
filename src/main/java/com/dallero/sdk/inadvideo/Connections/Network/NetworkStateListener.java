/*
 * Callback that receives an ErrorCodes connectivity state from CheckInternetAccess.
 */
package com.dallero.sdk.inadvideo.Connections.Network;

public interface NetworkStateListener {
    void onInternetResponse(int state);
}
