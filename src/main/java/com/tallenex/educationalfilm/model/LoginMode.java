/*
 * Four login choices, marked @Parcel so LoginMode$$Parcelable can carry them.
 */
package com.tallenex.educationalfilm.model;

import org.parceler.Parcel;

@Parcel
public enum LoginMode {TCT, MCI, MTN, BAZAAR}
