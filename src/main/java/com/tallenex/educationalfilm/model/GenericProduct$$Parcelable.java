/*
 * Turns a GenericProduct into an Android Parcel and back. write first emits an identity key, then
 * every field in a fixed order, and read consumes exactly that order. Nested objects go through
 * the write and read of their own $$Parcelable classes, and they share one IdentityCollection, so
 * an object referenced twice within one parcel is written once and comes back as one shared
 * instance. Fields that cannot be reached directly, such as files or Product's priceUnit,
 * totalView and isSpecial, are read and set through InjectionUtil reflection.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.InjectionUtil.GenericType;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps one product for Android's Parcelable API; getParcel hands back the instance that was
 * wrapped or rebuilt.
 */
public class GenericProduct$$Parcelable
    implements Parcelable, ParcelWrapper<GenericProduct>
{

    private GenericProduct genericProduct$$0;
    /**
     * Android finds this static CREATOR by name when it rebuilds the object. Each rebuild starts a
     * fresh IdentityCollection, so shared references are kept only within one top-level parcel.
     */
    public final static Parcelable.Creator<GenericProduct$$Parcelable> CREATOR = new Creator<GenericProduct$$Parcelable>() {


        public GenericProduct$$Parcelable createFromParcel(Parcel parcel) {
            return new GenericProduct$$Parcelable(GenericProduct$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public GenericProduct$$Parcelable[] newArray(int size) {
            return new GenericProduct$$Parcelable[size] ;
        }

    }
    ;

    public GenericProduct$$Parcelable(GenericProduct genericProduct$$2) {
        genericProduct$$0 = genericProduct$$2;
    }

    public int describeContents() {
        // 0 tells Android that the parcel holds no special objects such as file descriptors.
        return  0 ;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A fresh IdentityCollection per top-level write means keys restart for each parcel,
        // matching the fresh collection the CREATOR gives read.
        write(genericProduct$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(GenericProduct genericProduct$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an object not yet written in this parcel. Any other value means it
        // was already written, so only its key is emitted. For example, a Producer reached twice
        // is written in full the first time and as a bare key the second time.
        int identity$$0 = identityMap$$0 .getKey(genericProduct$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        }
         else {
            // put registers the product and returns its new key, which is written ahead of the
            // fields so read can map that key to the rebuilt object.
            parcel$$1 .writeInt(identityMap$$0 .put(genericProduct$$1));
            // A null list is written as length -1 so that read can tell it apart from an empty
            // list, which has length 0.
            if (((((InjectionUtil.getField(new GenericType<List<ProductFile>>(), GenericProduct.class, genericProduct$$1, "files")) == null))||false )) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(((InjectionUtil.getField(new GenericType<List<ProductFile>>(), GenericProduct.class, genericProduct$$1, "files")).size()));
                for (ProductFile productFile$$0 : (((List<ProductFile> ) InjectionUtil.getField(new GenericType<List<ProductFile>>(), GenericProduct.class, genericProduct$$1, "files")))) {
                    ProductFile$$Parcelable.write(productFile$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            // priceUnit, totalView and isSpecial are declared on Product and go through
            // reflection; the other Product fields are accessed directly from this package.
            parcel$$1 .writeString(InjectionUtil.getField(String.class, Product.class, genericProduct$$1, "priceUnit"));
            // Booleans are written as 1 or 0, and read treats only exactly 1 as true.
            parcel$$1 .writeInt(genericProduct$$1 .bookmarked ? 1 : 0);
            parcel$$1 .writeString(genericProduct$$1 .producerName);
            parcel$$1 .writeInt(genericProduct$$1 .totalInstalled);
            parcel$$1 .writeString(genericProduct$$1 .description);
            Avatar$$Parcelable.write(genericProduct$$1 .avatar, parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeString(genericProduct$$1 .shortDescription);
            ProductType productType$$0 = genericProduct$$1 .type;
            // The enum is stored by name() and rebuilt with Enum.valueOf, so a name with no
            // matching ProductType constant makes read throw IllegalArgumentException.
            parcel$$1 .writeString(((productType$$0 == null)?null:productType$$0 .name()));
            // Int arrays use the same scheme: -1 for null, otherwise the length followed by each
            // element.
            if (genericProduct$$1 .paymentType == null) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(genericProduct$$1 .paymentType.length);
                for (int i$$0 : genericProduct$$1 .paymentType) {
                    parcel$$1 .writeInt(i$$0);
                }
            }
            parcel$$1 .writeString(InjectionUtil.getField(String.class, Product.class, genericProduct$$1, "totalView"));
            parcel$$1 .writeInt(genericProduct$$1 .commentNums);
            parcel$$1 .writeInt(genericProduct$$1 .purchased ? 1 : 0);
            parcel$$1 .writeInt((InjectionUtil.getField(boolean.class, Product.class, genericProduct$$1, "isSpecial")?1 : 0));
            parcel$$1 .writeInt(genericProduct$$1 .price);
            if (genericProduct$$1 .ratings == null) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(genericProduct$$1 .ratings.size());
                for (Rating rating$$0 : genericProduct$$1 .ratings) {
                    Rating$$Parcelable.write(rating$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            parcel$$1 .writeString(genericProduct$$1 .name);
            if (genericProduct$$1 .promotionals == null) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(genericProduct$$1 .promotionals.size());
                for (PromotionalContainer promotionalContainer$$0 : genericProduct$$1 .promotionals) {
                    PromotionalContainer$$Parcelable.write(promotionalContainer$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            Producer$$Parcelable.write(genericProduct$$1 .producer, parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeFloat(genericProduct$$1 .rank);
            // writeLong cannot carry null, so a nullable Long gets a marker first: -1 for null, or
            // 1 followed by the value.
            if (genericProduct$$1 .id == null) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(genericProduct$$1 .id);
            }
            if (genericProduct$$1 .categories == null) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(genericProduct$$1 .categories.size());
                for (Category category$$0 : genericProduct$$1 .categories) {
                    Category$$Parcelable.write(category$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            if (genericProduct$$1 .category == null) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(genericProduct$$1 .category.length);
                for (int i$$1 : genericProduct$$1 .category) {
                    parcel$$1 .writeInt(i$$1);
                }
            }
            // featureAvatar uses the same Avatar writer as avatar; if both fields hold one Avatar
            // object, the second write emits only its key.
            Avatar$$Parcelable.write(genericProduct$$1 .featureAvatar, parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeString(genericProduct$$1 .sku);
        }
    }

    public GenericProduct getParcel() {
        return genericProduct$$0;
    }

    /**
     * Mirrors write step by step. Moving, adding or removing a field on one side without the other
     * makes every later field read the wrong bytes.
     */
    public static GenericProduct read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        GenericProduct genericProduct$$3;
        int identity$$1 = parcel$$2 .readInt();
        // A key already in the map points to an object built earlier in this parcel, and that same
        // instance is returned.
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A key that is still reserved belongs to an object whose fields are not yet finished,
            // so reading stops with ParcelerRuntimeException instead of returning a half-built
            // object.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            genericProduct$$3 = ((GenericProduct) identityMap$$1 .get(identity$$1));
        }
         else {
            // A slot is reserved and the empty product stored in it before any field is read. The
            // product is mapped to the key read from the parcel only after every field is set.
            int reserve$$0 = identityMap$$1 .reserve();
            GenericProduct genericProduct$$2 = new GenericProduct();
            identityMap$$1 .put(reserve$$0, genericProduct$$2);
            List<ProductFile> list$$0;
            int int$$0 = parcel$$2 .readInt();
            // A negative count comes from write's -1 marker and gives null; otherwise the
            // ArrayList is sized to the count and filled with that many nested reads.
            if (int$$0 < 0) {
                list$$0 = null;
            }
             else {
                list$$0 = new ArrayList<ProductFile>(int$$0);
                int int$$1 = 0;
                for (; (int$$1 <int$$0); int$$1 ++) {
                    ProductFile productFile$$1;
                    productFile$$1 = ProductFile$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$0 .add(productFile$$1);
                }
            }
            // This replaces the empty list that the GenericProduct constructor made, so a list
            // written as null comes back as null, not empty.
            InjectionUtil.setField(GenericProduct.class, genericProduct$$2, "files", list$$0);
            InjectionUtil.setField(Product.class, genericProduct$$2, "priceUnit", parcel$$2 .readString());
            genericProduct$$2 .bookmarked = (parcel$$2 .readInt()==1);
            genericProduct$$2 .producerName = parcel$$2 .readString();
            genericProduct$$2 .totalInstalled = parcel$$2 .readInt();
            genericProduct$$2 .description = parcel$$2 .readString();
            genericProduct$$2 .avatar = Avatar$$Parcelable.read(parcel$$2, identityMap$$1);
            genericProduct$$2 .shortDescription = parcel$$2 .readString();
            String string$$0 = parcel$$2 .readString();
            genericProduct$$2 .type = ((string$$0 == null)?null:Enum.valueOf(ProductType.class, string$$0));
            int[] array$$0;
            int int$$12 = parcel$$2 .readInt();
            if (int$$12 < 0) {
                array$$0 = null;
            }
             else {
                array$$0 = new int[int$$12];
                for (int int$$13 = 0; (int$$13 <int$$12); int$$13 ++) {
                    array$$0 [int$$13] = parcel$$2 .readInt();
                }
            }
            genericProduct$$2 .paymentType = array$$0;
            InjectionUtil.setField(Product.class, genericProduct$$2, "totalView", parcel$$2 .readString());
            genericProduct$$2 .commentNums = parcel$$2 .readInt();
            genericProduct$$2 .purchased = (parcel$$2 .readInt()==1);
            // Read into a local first, then set through reflection like the other Product-only
            // fields.
            boolean boolean$$0 = (parcel$$2 .readInt()==1);
            InjectionUtil.setField(Product.class, genericProduct$$2, "isSpecial", boolean$$0);
            genericProduct$$2 .price = parcel$$2 .readInt();
            List<Rating> list$$6;
            int int$$14 = parcel$$2 .readInt();
            if (int$$14 < 0) {
                list$$6 = null;
            }
             else {
                list$$6 = new ArrayList<Rating>(int$$14);
                int int$$15 = 0;
                for (; (int$$15 <int$$14); int$$15 ++) {
                    Rating rating$$2;
                    rating$$2 = Rating$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$6 .add(rating$$2);
                }
            }
            genericProduct$$2 .ratings = list$$6;
            genericProduct$$2 .name = parcel$$2 .readString();
            List<PromotionalContainer> list$$7;
            int int$$16 = parcel$$2 .readInt();
            if (int$$16 < 0) {
                list$$7 = null;
            }
             else {
                list$$7 = new ArrayList<PromotionalContainer>(int$$16);
                int int$$17 = 0;
                for (; (int$$17 <int$$16); int$$17 ++) {
                    PromotionalContainer promotionalContainer$$2;
                    promotionalContainer$$2 = PromotionalContainer$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$7 .add(promotionalContainer$$2);
                }
            }
            genericProduct$$2 .promotionals = list$$7;
            genericProduct$$2 .producer = Producer$$Parcelable.read(parcel$$2, identityMap$$1);
            genericProduct$$2 .rank = parcel$$2 .readFloat();
            Long long$$0;
            // The 1 or -1 marker decides whether a long follows; reading the long without checking
            // the marker would put the stream out of step.
            int int$$18 = parcel$$2 .readInt();
            if (int$$18 < 0) {
                long$$0 = null;
            }
             else {
                long$$0 = parcel$$2 .readLong();
            }
            genericProduct$$2 .id = long$$0;
            List<Category> list$$8;
            int int$$19 = parcel$$2 .readInt();
            if (int$$19 < 0) {
                list$$8 = null;
            }
             else {
                list$$8 = new ArrayList<Category>(int$$19);
                int int$$20 = 0;
                for (; (int$$20 <int$$19); int$$20 ++) {
                    Category category$$2;
                    category$$2 = Category$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$8 .add(category$$2);
                }
            }
            genericProduct$$2 .categories = list$$8;
            int[] array$$1;
            int int$$21 = parcel$$2 .readInt();
            if (int$$21 < 0) {
                array$$1 = null;
            }
             else {
                array$$1 = new int[int$$21];
                for (int int$$22 = 0; (int$$22 <int$$21); int$$22 ++) {
                    array$$1 [int$$22] = parcel$$2 .readInt();
                }
            }
            genericProduct$$2 .category = array$$1;
            genericProduct$$2 .featureAvatar = Avatar$$Parcelable.read(parcel$$2, identityMap$$1);
            genericProduct$$2 .sku = parcel$$2 .readString();
            genericProduct$$3 = genericProduct$$2;
            // Maps the parcel's key to the finished product, so any later reference to that key in
            // this parcel returns this same instance.
            identityMap$$1 .put(identity$$1, genericProduct$$3);
        }
        return genericProduct$$3;
    }

}
