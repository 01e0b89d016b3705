/*
 * Callback through which ad loading or playback failures reach the owner.
 */
package com.dallero.sdk.inadvideo.View.Video;

public interface AdPlayingError {
    void onErrorOccurred(Exception exception);
}
