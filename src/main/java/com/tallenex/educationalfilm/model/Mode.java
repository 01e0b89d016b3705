/*
 * Three content kinds, parcelled by constant name through Mode$$Parcelable.
 */
package com.tallenex.educationalfilm.model;

import org.parceler.Parcel;

@Parcel
public enum Mode {MOVIE, MUSIC, FILE}
