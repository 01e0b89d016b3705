/*
 * Converts a SimpleProduct to and from an Android Parcel through Parceler's ParcelWrapper
 * contract. writeToParcel and CREATOR.createFromParcel each start a fresh IdentityCollection and
 * pass it to the static write and read methods. Those methods walk every field in one fixed order
 * and hand nested objects to the Avatar, Rating, PromotionalContainer, Producer and Category
 * wrappers, which share that same collection. The shared collection writes an instance met twice
 * only once and refers to it later by an integer key, so read rebuilds the same sharing. write and
 * read must stay in step: a field added, removed or moved on one side but not the other misreads
 * every value after it.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SimpleProduct$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.SimpleProduct>
{

    /**
     * The wrapped instance, set by the constructor and returned as is by getParcel.
     */
    private com.tallenex.educationalfilm.model.SimpleProduct simpleProduct$$0;
    /**
     * Android finds this static field by name to rebuild the wrapper from a parcel. Each rebuild
     * starts with an empty identity collection, so keys from another parcel never resolve here.
     */
    public static final android.os.Parcelable.Creator<SimpleProduct$$Parcelable> CREATOR = new android.os.Parcelable.Creator<SimpleProduct$$Parcelable>() {


                public SimpleProduct$$Parcelable createFromParcel(Parcel parcel$$3) {
                    return new SimpleProduct$$Parcelable(read(parcel$$3, new IdentityCollection()));
                }

                // Used when the platform unparcels arrays of wrappers; every slot starts as null.
                public SimpleProduct$$Parcelable[] newArray(int size) {
                    return new SimpleProduct$$Parcelable[size] ;
                }

            }
    ;

    public SimpleProduct$$Parcelable(com.tallenex.educationalfilm.model.SimpleProduct simpleProduct$$2) {
        simpleProduct$$0 = simpleProduct$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A fresh IdentityCollection for each top-level write matches the fresh one
        // createFromParcel uses when reading it back.
        write(simpleProduct$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Always writes an identity key first, then either nothing more (a back-reference) or the full
     * field sequence. Nested writers get the same flags and identity collection, so the whole
     * object graph shares one key space.
     */
    public static void write(com.tallenex.educationalfilm.model.SimpleProduct simpleProduct$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(simpleProduct$$1);
        // getKey gives -1 for an object not yet written. Any other value means this exact instance
        // was already written into this parcel, so only its key goes out, and read hands back the
        // earlier instance.
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            // put assigns the next key and registers the product before its fields are written. A
            // nested field that points back at this product then becomes a back-reference instead
            // of recursing without end.
            parcel$$1 .writeInt(identityMap$$0 .put(simpleProduct$$1));
            // priceUnit is declared on Product and is read through InjectionUtil reflection rather
            // than by direct field access. totalView and isSpecial below are handled the same way.
            parcel$$1 .writeString(((String) InjectionUtil.getField(String.class, com.tallenex.educationalfilm.model.Product.class, simpleProduct$$1, "priceUnit")));
            // Booleans are written as ints, 1 for true and 0 for false; read treats only 1 as
            // true.
            parcel$$1 .writeInt(simpleProduct$$1 .bookmarked ? 1 : 0);
            parcel$$1 .writeString(simpleProduct$$1 .producerName);
            parcel$$1 .writeInt(simpleProduct$$1 .totalInstalled);
            parcel$$1 .writeString(simpleProduct$$1 .description);
            Avatar$$Parcelable.write(simpleProduct$$1 .avatar, parcel$$1, flags, identityMap$$0);
            parcel$$1 .writeString(simpleProduct$$1 .shortDescription);
            // The enum is written as its constant name, and a null type is written as a null
            // string. read passes the name to Enum.valueOf, so a constant renamed in ProductType
            // no longer matches parcels that carry the old name.
            parcel$$1 .writeString(simpleProduct$$1 .type == null ? ((String) null) : simpleProduct$$1 .type.name());
            // Arrays and lists carry a length prefix, with -1 standing for null, so null and empty
            // stay distinct. For example, paymentType {3, 7} is written as 2, 3, 7; an empty array
            // as 0; and null as a single -1.
            if (simpleProduct$$1 .paymentType == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(simpleProduct$$1 .paymentType.length);
                for (int lengthCount$$0 = 0; (lengthCount$$0 < simpleProduct$$1 .paymentType.length); lengthCount$$0++) {
                    parcel$$1 .writeInt(simpleProduct$$1 .paymentType[lengthCount$$0]);
                }            }
            parcel$$1 .writeString(((String) InjectionUtil.getField(String.class, com.tallenex.educationalfilm.model.Product.class, simpleProduct$$1, "totalView")));
            parcel$$1 .writeInt(simpleProduct$$1 .commentNums);
            parcel$$1 .writeInt(simpleProduct$$1 .purchased ? 1 : 0);
            // The reflective lookup returns a boxed Boolean, which is unboxed before being mapped
            // to 1 or 0.
            parcel$$1 .writeInt(((Boolean) InjectionUtil.getField(boolean.class, com.tallenex.educationalfilm.model.Product.class, simpleProduct$$1, "isSpecial")) ? 1 : 0);
            parcel$$1 .writeInt(simpleProduct$$1 .price);
            if (simpleProduct$$1 .ratings == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(simpleProduct$$1 .ratings.size());
                // Each Rating goes to its own wrapper with the shared identity map. A Rating
                // instance that appears twice in the list is written in full once and then only as
                // its key.
                for (java.lang.Object ratingElement$$0 : simpleProduct$$1 .ratings) {
                    Rating$$Parcelable .write(((com.tallenex.educationalfilm.model.Rating) ratingElement$$0), parcel$$1, flags, identityMap$$0);
                }            }
            parcel$$1 .writeString(simpleProduct$$1 .name);
            if (simpleProduct$$1 .promotionals == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(simpleProduct$$1 .promotionals.size());
                for (java.lang.Object promotionalElement$$0 : simpleProduct$$1 .promotionals) {
                    PromotionalContainer$$Parcelable .write(((com.tallenex.educationalfilm.model.PromotionalContainer) promotionalElement$$0), parcel$$1, flags, identityMap$$0);
                }            }
            Producer$$Parcelable.write(simpleProduct$$1 .producer, parcel$$1, flags, identityMap$$0);
            parcel$$1 .writeFloat(simpleProduct$$1 .rank);
            // The boxed id uses a presence marker rather than a length: -1 for null, otherwise 1
            // followed by the long value.
            if (simpleProduct$$1 .id == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(simpleProduct$$1 .id);
            }
            if (simpleProduct$$1 .categories == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(simpleProduct$$1 .categories.size());
                for (java.lang.Object categoryElement$$0 : simpleProduct$$1 .categories) {
                    Category$$Parcelable .write(((com.tallenex.educationalfilm.model.Category) categoryElement$$0), parcel$$1, flags, identityMap$$0);
                }            }
            if (simpleProduct$$1 .category == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(simpleProduct$$1 .category.length);
                for (int lengthCount$$1 = 0; (lengthCount$$1 < simpleProduct$$1 .category.length); lengthCount$$1++) {
                    parcel$$1 .writeInt(simpleProduct$$1 .category[lengthCount$$1]);
                }            }
            // featureAvatar uses the same identity map as avatar, so if both fields hold one
            // Avatar instance, the second write is only its key.
            Avatar$$Parcelable.write(simpleProduct$$1 .featureAvatar, parcel$$1, flags, identityMap$$0);
            parcel$$1 .writeString(simpleProduct$$1 .sku);
        }
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    public int describeContents() {
        return  0;
    }

    public com.tallenex.educationalfilm.model.SimpleProduct getParcel() {
        return simpleProduct$$0;
    }

    /**
     * Reads the leading key, then either returns an instance already rebuilt from this parcel or
     * builds a new SimpleProduct. A new product has its fields filled in exactly the order write
     * produced them.
     */
    public static com.tallenex.educationalfilm.model.SimpleProduct read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        com.tallenex.educationalfilm.model.SimpleProduct simpleProduct$$3;
        int identity$$1 = parcel$$4 .readInt();
        // A known key resolves to the instance already built for it. A key still only reserved
        // means an object that is not finished is referenced again, which this reader cannot
        // satisfy, so it throws ParcelerRuntimeException.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                simpleProduct$$3 = ((com.tallenex.educationalfilm.model.SimpleProduct) identityMap$$1 .get(identity$$1));
            }
        } else {
            // The new product is registered under its reservation before any field is read, so
            // nested reads that refer back to it can find this instance.
            int reservation$$0 = identityMap$$1 .reserve();
            simpleProduct$$3 = new com.tallenex.educationalfilm.model.SimpleProduct();
            identityMap$$1 .put(reservation$$0, simpleProduct$$3);
            InjectionUtil.setField(com.tallenex.educationalfilm.model.Product.class, simpleProduct$$3, "priceUnit", parcel$$4 .readString());
            simpleProduct$$3 .bookmarked = parcel$$4 .readInt() == 1;
            simpleProduct$$3 .producerName = parcel$$4 .readString();
            simpleProduct$$3 .totalInstalled = parcel$$4 .readInt();
            simpleProduct$$3 .description = parcel$$4 .readString();
            simpleProduct$$3 .avatar = Avatar$$Parcelable.read(parcel$$4, identityMap$$1);
            simpleProduct$$3 .shortDescription = parcel$$4 .readString();
            java.lang.String enumConstantName$$0;
            enumConstantName$$0 = parcel$$4 .readString();
            // Enum.valueOf throws IllegalArgumentException when the name matches no ProductType
            // constant.
            simpleProduct$$3 .type = (enumConstantName$$0 == null) ? null : java.lang.Enum.valueOf(com.tallenex.educationalfilm.model.ProductType.class, enumConstantName$$0);
            int count$$3 = parcel$$4 .readInt();
            // A negative count restores null, and the loop then runs zero times, so the null array
            // is never indexed. A count of 0 gives an empty array.
            int[] array$$2 = (((count$$3 < 0) ? null : new int[count$$3]));
            for (int i$$2 = 0; (i$$2 < count$$3); i$$2++) {
                array$$2[i$$2] = parcel$$4 .readInt();
            }            simpleProduct$$3 .paymentType = array$$2;
            InjectionUtil.setField(com.tallenex.educationalfilm.model.Product.class, simpleProduct$$3, "totalView", parcel$$4 .readString());
            simpleProduct$$3 .commentNums = parcel$$4 .readInt();
            simpleProduct$$3 .purchased = parcel$$4 .readInt() == 1;
            boolean isSpecial$$0 = parcel$$4 .readInt() == 1;
            // isSpecial is decoded into a local first and then passed to setField on Product,
            // which boxes it.
            InjectionUtil.setField(com.tallenex.educationalfilm.model.Product.class, simpleProduct$$3, "isSpecial", isSpecial$$0);
            simpleProduct$$3 .price = parcel$$4 .readInt();
            int count$$4 = parcel$$4 .readInt();
            java.util.ArrayList<com.tallenex.educationalfilm.model.Rating> list$$3 = (((count$$4 < 0) ? null : new java.util.ArrayList<com.tallenex.educationalfilm.model.Rating>(count$$4)));
            for (int i$$3 = 0; (i$$3 < count$$4); i$$3++) {
                com.tallenex.educationalfilm.model.Rating ratingElement$$1;
                ratingElement$$1 = Rating$$Parcelable.read(parcel$$4, identityMap$$1);
                list$$3 .add(ratingElement$$1);
            }            simpleProduct$$3 .ratings = list$$3;
            simpleProduct$$3 .name = parcel$$4 .readString();
            int count$$5 = parcel$$4 .readInt();
            java.util.ArrayList<com.tallenex.educationalfilm.model.PromotionalContainer> list$$4 = (((count$$5 < 0) ? null : new java.util.ArrayList<com.tallenex.educationalfilm.model.PromotionalContainer>(count$$5)));
            for (int i$$4 = 0; (i$$4 < count$$5); i$$4++) {
                com.tallenex.educationalfilm.model.PromotionalContainer promotionalElement$$1;
                promotionalElement$$1 = PromotionalContainer$$Parcelable.read(parcel$$4, identityMap$$1);
                list$$4 .add(promotionalElement$$1);
            }            simpleProduct$$3 .promotionals = list$$4;
            simpleProduct$$3 .producer = Producer$$Parcelable.read(parcel$$4, identityMap$$1);
            simpleProduct$$3 .rank = parcel$$4 .readFloat();
            int count$$6 = parcel$$4 .readInt();
            // Mirrors the id marker on the write side: a negative marker gives null, otherwise the
            // next long is read.
            java.lang.Long long$$0 = (((count$$6 < 0) ? null : parcel$$4 .readLong()));
            simpleProduct$$3 .id = long$$0;
            int count$$7 = parcel$$4 .readInt();
            java.util.ArrayList<com.tallenex.educationalfilm.model.Category> list$$5 = (((count$$7 < 0) ? null : new java.util.ArrayList<com.tallenex.educationalfilm.model.Category>(count$$7)));
            for (int i$$5 = 0; (i$$5 < count$$7); i$$5++) {
                com.tallenex.educationalfilm.model.Category categoryElement$$1;
                categoryElement$$1 = Category$$Parcelable.read(parcel$$4, identityMap$$1);
                list$$5 .add(categoryElement$$1);
            }            simpleProduct$$3 .categories = list$$5;
            int count$$8 = parcel$$4 .readInt();
            int[] array$$3 = (((count$$8 < 0) ? null : new int[count$$8]));
            for (int i$$6 = 0; (i$$6 < count$$8); i$$6++) {
                array$$3[i$$6] = parcel$$4 .readInt();
            }            simpleProduct$$3 .category = array$$3;
            simpleProduct$$3 .featureAvatar = Avatar$$Parcelable.read(parcel$$4, identityMap$$1);
            simpleProduct$$3 .sku = parcel$$4 .readString();
            // Records the finished product under the key read from the parcel, so later
            // back-references that carry that key resolve to it.
            identityMap$$1 .put(identity$$1, simpleProduct$$3);
        }
        return simpleProduct$$3;
    }

}
