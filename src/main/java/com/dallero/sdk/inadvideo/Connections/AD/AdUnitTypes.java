/*
 * Kinds of ad unit; AdUnit.parse produces only INTERSTITIAL or REWARD.
 */
package com.dallero.sdk.inadvideo.Connections.AD;

public enum AdUnitTypes {
    INTERSTITIAL,
    REWARD,
    VOD,
}
