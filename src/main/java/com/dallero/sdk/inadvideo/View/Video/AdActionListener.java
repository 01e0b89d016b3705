/*
 * Callbacks for toggling, skipping, clicking and completing an ad video.
 */
package com.dallero.sdk.inadvideo.View.Video;

public interface AdActionListener {
    void toggle();

    void onSkip();

    void onClick();

    void onComplete();
}
