/*
 * Callback reporting a view injection and whether to play the user's player.
 */
package com.dallero.sdk.inadvideo.View.Video;

public interface InjectionViewListener {
    public void onViewInject(boolean shouldPlayUserExo);
}
