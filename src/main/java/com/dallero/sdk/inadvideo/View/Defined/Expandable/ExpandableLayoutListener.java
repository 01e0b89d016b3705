/*
 * Callbacks ExpandableLinearLayout makes before, during and after animating open or closed.
 */
package com.dallero.sdk.inadvideo.View.Defined.Expandable;

public interface ExpandableLayoutListener {

    void onAnimationStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
