/*
 * Wraps a ProductComment so it can be passed through an Android Parcel, copying its private fields
 * in a fixed order through Parceler's field-access helpers. The static write method gives each
 * comment an identity number in an IdentityCollection. A comment seen before is written as that
 * number alone; a new one is written as its number followed by its fields, and its replies are
 * written by recursive calls. The static read method mirrors this step for step and must consume
 * values in exactly the order write produced them. Each top-level write and each CREATOR read
 * starts with a fresh IdentityCollection, so identity numbers only have meaning within one parcel.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class ProductComment$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.ProductComment>
{

    /**
     * The wrapped comment: set by the constructor and handed back unchanged by getParcel,
     * including after CREATOR has rebuilt it from a parcel.
     */
    private com.tallenex.educationalfilm.model.ProductComment productComment;

    public ProductComment$$Parcelable(com.tallenex.educationalfilm.model.ProductComment productComment$$2) {
        productComment = productComment$$2;
    }

    public void writeToParcel(Parcel parcel$$2, int flags) {
        // A new identity table per top-level write means a comment that appears several times in
        // one reply tree is written in full once, and later only by its number.
        write(productComment, parcel$$2, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.tallenex.educationalfilm.model.ProductComment productComment$$2, Parcel parcel$$2, int flags$$1, org.parceler.IdentityCollection identitycollection$$0) {
        // -1 means this comment has not yet been written in the current parcel.
        int identity$$0 = identitycollection$$0 .getKey(productComment$$2);
        if (identity$$0 != -1) {
            // Only the identity is written here, and read returns the instance it has already
            // built for that number instead of reading fields.
            parcel$$2 .writeInt(identity$$0);
        } else {
            // put registers the comment and returns its new identity, which is written ahead of
            // the fields so that read can register the rebuilt instance under the same number.
            parcel$$2 .writeInt(identitycollection$$0 .put(productComment$$2));
            // Field order is score, addedDate, replies, userNickname, id, text, avatar, likes, and
            // read consumes the values in that same sequence, so any reordering here must be
            // matched there.
            parcel$$2 .writeInt(((int) org.parceler.InjectionUtil.getField(int.class, com.tallenex.educationalfilm.model.ProductComment.class, productComment$$2, "score")));
            // The Date goes through Java serialization, and readSerializable restores it on the
            // read side.
            parcel$$2 .writeSerializable(((java.util.Date) org.parceler.InjectionUtil.getField(java.util.Date.class, com.tallenex.educationalfilm.model.ProductComment.class, productComment$$2, "addedDate")));
            // A null reply list is written as the length -1, which keeps it apart from an empty
            // list. For example, null is written as -1, an empty list as 0 with nothing after it,
            // and two replies as 2 followed by two nested records.
            if (((java.util.List) org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<java.util.List<com.tallenex.educationalfilm.model.ProductComment>>(), com.tallenex.educationalfilm.model.ProductComment.class, productComment$$2, "replies")) == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(((java.util.List) org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<java.util.List<com.tallenex.educationalfilm.model.ProductComment>>(), com.tallenex.educationalfilm.model.ProductComment.class, productComment$$2, "replies")).size());
                for (com.tallenex.educationalfilm.model.ProductComment productComment$$3 : ((java.util.List<com.tallenex.educationalfilm.model.ProductComment>) org.parceler.InjectionUtil.getField(new org.parceler.InjectionUtil.GenericType<java.util.List<com.tallenex.educationalfilm.model.ProductComment>>(), com.tallenex.educationalfilm.model.ProductComment.class, productComment$$2, "replies"))) {
                    // Each reply is written recursively with the same identity collection, so a
                    // reply that also appears elsewhere in the tree is written as a back-reference
                    // after its first occurrence.
                    write(productComment$$3, parcel$$2 , flags$$1, identitycollection$$0);
                }
            }
            parcel$$2 .writeString(((java.lang.String) org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.educationalfilm.model.ProductComment.class, productComment$$2, "userNickname")));
            parcel$$2 .writeInt(((int) org.parceler.InjectionUtil.getField(int.class, com.tallenex.educationalfilm.model.ProductComment.class, productComment$$2, "id")));
            parcel$$2 .writeString(((java.lang.String) org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.educationalfilm.model.ProductComment.class, productComment$$2, "text")));
            parcel$$2 .writeString(((java.lang.String) org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.educationalfilm.model.ProductComment.class, productComment$$2, "avatar")));
            parcel$$2 .writeInt(((int) org.parceler.InjectionUtil.getField(int.class, com.tallenex.educationalfilm.model.ProductComment.class, productComment$$2, "likes")));
        }
    }

    public int describeContents() {
        // Returns 0 because nothing written here needs special handling, such as file descriptors.
        return  0;
    }

    public com.tallenex.educationalfilm.model.ProductComment getParcel() {
        return productComment;
    }

    /**
     * Rebuilds one comment, and recursively its replies, from the parcel. When the identity is
     * already known, it returns the existing instance and reads no field data.
     */
    public static com.tallenex.educationalfilm.model.ProductComment read(Parcel parcel$$4, org.parceler.IdentityCollection identitycollection$$2) {
        int identity$$2 = parcel$$4 .readInt();
        com.tallenex.educationalfilm.model.ProductComment productcomment;
        if (identitycollection$$2 .containsKey(identity$$2)) {
            // The identity is known but only reserved, with no finished instance behind it.
            // Continuing would loop, so deserialization stops with an exception.
            if (identitycollection$$2 .isReserved(identity$$2)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            productcomment = ((com.tallenex.educationalfilm.model.ProductComment) identitycollection$$2 .get(identity$$2));
        } else {
            int reservation$$2 = identitycollection$$2 .reserve();
            com.tallenex.educationalfilm.model.ProductComment productComment$$4 = new com.tallenex.educationalfilm.model.ProductComment();
            identitycollection$$2 .put(reservation$$2, productComment$$4);
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductComment.class, productComment$$4, "score", ((int) parcel$$4 .readInt()));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductComment.class, productComment$$4, "addedDate", ((java.util.Date) parcel$$4 .readSerializable()));
            int size$$6 = parcel$$4 .readInt();
            java.util.List<com.tallenex.educationalfilm.model.ProductComment> list$$6;
            if (size$$6 < 0) {
                list$$6 = null;
            } else {
                list$$6 = new java.util.ArrayList<com.tallenex.educationalfilm.model.ProductComment>(size$$6);
                for (int i$$6 = 0; i$$6 < size$$6; i$$6++) {
                    com.tallenex.educationalfilm.model.ProductComment productComment$$5 = read(parcel$$4 , identitycollection$$2);
                    list$$6 .add(productComment$$5);
                }
            }
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductComment.class, productComment$$4, "replies", list$$6);
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductComment.class, productComment$$4, "userNickname", ((java.lang.String) parcel$$4 .readString()));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductComment.class, productComment$$4, "id", ((int) parcel$$4 .readInt()));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductComment.class, productComment$$4, "text", ((java.lang.String) parcel$$4 .readString()));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductComment.class, productComment$$4, "avatar", ((java.lang.String) parcel$$4 .readString()));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductComment.class, productComment$$4, "likes", ((int) parcel$$4 .readInt()));
            productcomment = productComment$$4;
            // Records the finished comment under the identity the writer gave it, so later
            // back-references with that number resolve to this same object.
            identitycollection$$2 .put(identity$$2, productComment$$4);
        }
        return productcomment;
    }

    /**
     * Android uses this creator to rebuild the wrapper, and each call reads with a new
     * IdentityCollection that matches the fresh one used in writeToParcel.
     */
    public final static Parcelable.Creator<com.tallenex.educationalfilm.model.ProductComment$$Parcelable> CREATOR = new Parcelable.Creator<com.tallenex.educationalfilm.model.ProductComment$$Parcelable>() {


        public com.tallenex.educationalfilm.model.ProductComment$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new com.tallenex.educationalfilm.model.ProductComment$$Parcelable(read(parcel$$0, new org.parceler.IdentityCollection()));
        }

        public com.tallenex.educationalfilm.model.ProductComment$$Parcelable[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new com.tallenex.educationalfilm.model.ProductComment$$Parcelable[size];
        }

    }
    ;

}
