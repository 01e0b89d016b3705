/*
 * Carries a SummaryComment across an Android Parcel through its getters and setters. It writes a
 * length-prefixed list of ProductComment records, then the single user comment, handing each to
 * ProductComment$$Parcelable with one shared identity collection. The first int written is always
 * an identity key: a repeated instance costs only that key, and read returns the instance already
 * built for it. read must take the list and then the user comment, in the order write produces
 * them.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SummaryComment$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.SummaryComment>
{

    private com.tallenex.educationalfilm.model.SummaryComment summaryComment$$0;
    public static final android.os.Parcelable.Creator<SummaryComment$$Parcelable> CREATOR = new android.os.Parcelable.Creator<SummaryComment$$Parcelable>() {


                public SummaryComment$$Parcelable createFromParcel(Parcel parcel$$3) {
                    return new SummaryComment$$Parcelable(read(parcel$$3, new IdentityCollection()));
                }

                public SummaryComment$$Parcelable[] newArray(int size) {
                    return new SummaryComment$$Parcelable[size] ;
                }

            }
    ;

    public SummaryComment$$Parcelable(com.tallenex.educationalfilm.model.SummaryComment summaryComment$$2) {
        summaryComment$$0 = summaryComment$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(summaryComment$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Each call writes an identity key first; the comment list and user comment follow only the
     * first time a given SummaryComment is met.
     */
    public static void write(com.tallenex.educationalfilm.model.SummaryComment summaryComment$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(summaryComment$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(summaryComment$$1));
            // A null list is written as -1 and comes back as null, while an empty list is written
            // as 0 and comes back as an empty ArrayList. A null list therefore stays null rather
            // than returning to the field's empty default.
            if (summaryComment$$1 .getLastComments() == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(summaryComment$$1 .getLastComments().size());
                for (java.lang.Object productComment$$0 : summaryComment$$1 .getLastComments()) {
                    ProductComment$$Parcelable .write(((com.tallenex.educationalfilm.model.ProductComment) productComment$$0), parcel$$1, flags, identityMap$$0);
                }            }
            // If the user comment is the same instance as one already in lastComments, the shared
            // identity map writes it here only as its key.
            ProductComment$$Parcelable.write(summaryComment$$1 .getUserComment(), parcel$$1, flags, identityMap$$0);
        }
    }

    public int describeContents() {
        return  0;
    }

    public com.tallenex.educationalfilm.model.SummaryComment getParcel() {
        return summaryComment$$0;
    }

    /**
     * Resolves the leading key to an existing instance, throws on a key still reserved, or else
     * builds a new SummaryComment and fills it through its setters.
     */
    public static com.tallenex.educationalfilm.model.SummaryComment read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        com.tallenex.educationalfilm.model.SummaryComment summaryComment$$3;
        int identity$$1 = parcel$$4 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                summaryComment$$3 = ((com.tallenex.educationalfilm.model.SummaryComment) identityMap$$1 .get(identity$$1));
            }
        } else {
            int reservation$$0 = identityMap$$1 .reserve();
            summaryComment$$3 = new com.tallenex.educationalfilm.model.SummaryComment();
            identityMap$$1 .put(reservation$$0, summaryComment$$3);
            int count$$1 = parcel$$4 .readInt();
            // A negative count restores null and skips the loop; a count of 0 gives an empty list.
            java.util.ArrayList<com.tallenex.educationalfilm.model.ProductComment> list$$1 = (((count$$1 < 0) ? null : new java.util.ArrayList<com.tallenex.educationalfilm.model.ProductComment>(count$$1)));
            for (int i$$1 = 0; (i$$1 < count$$1); i$$1++) {
                com.tallenex.educationalfilm.model.ProductComment productCommentElement$$1;
                productCommentElement$$1 = ProductComment$$Parcelable.read(parcel$$4, identityMap$$1);
                list$$1 .add(productCommentElement$$1);
            }            summaryComment$$3 .setLastComments(list$$1);
            // When write wrote this comment only as a key, the setter receives the same instance
            // already placed in the list.
            summaryComment$$3 .setUserComment(ProductComment$$Parcelable.read(parcel$$4, identityMap$$1));
            // Registers the finished object under the parcel's key for later back-references.
            identityMap$$1 .put(identity$$1, summaryComment$$3);
        }
        return summaryComment$$3;
    }

}
