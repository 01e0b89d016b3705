/*
 * Parcelable Product subtype that adds no fields; all its parcelled state is inherited.
 */
package com.tallenex.educationalfilm.model;

import org.parceler.Parcel;

@Parcel
public class SimpleProduct extends Product {

}
