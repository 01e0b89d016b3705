/*
 * Wraps a ProductFile for an Android Parcel in the same way as the comment wrapper. Each file gets
 * an identity number in an IdentityCollection, is written once in full and is then referred to by
 * that number. The nested DownloadResult is delegated to DownloadResult$$Parcelable and shares the
 * same collection. Booleans are stored as ints, nullable Longs carry a -1 or 1 marker ahead of the
 * value, and ProductType enums are stored by constant name. The static read method consumes values
 * in exactly the order write produced them.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class ProductFile$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.ProductFile>
{

    /**
     * The wrapped file: returned unchanged by getParcel and replaced by the rebuilt instance when
     * CREATOR reads a parcel.
     */
    private com.tallenex.educationalfilm.model.ProductFile productFile;

    public ProductFile$$Parcelable(com.tallenex.educationalfilm.model.ProductFile productFile$$2) {
        productFile = productFile$$2;
    }

    public void writeToParcel(Parcel parcel$$2, int flags) {
        // Each top-level write starts a new identity table, so identity numbers only mean
        // something within this one parcel.
        write(productFile, parcel$$2, flags, new org.parceler.IdentityCollection());
    }

    public static void write(com.tallenex.educationalfilm.model.ProductFile productFile$$2, Parcel parcel$$2, int flags$$1, org.parceler.IdentityCollection identitycollection$$0) {
        int identity$$0 = identitycollection$$0 .getKey(productFile$$2);
        // A file already written in this parcel is written as its identity alone, and read
        // resolves that number to the instance it built earlier.
        if (identity$$0 != -1) {
            parcel$$2 .writeInt(identity$$0);
        } else {
            parcel$$2 .writeInt(identitycollection$$0 .put(productFile$$2));
            // Booleans are written as 1 or 0, and read takes only the value 1 as true.
            parcel$$2 .writeInt(((Boolean) org.parceler.InjectionUtil.getField(boolean.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "skuRegistered")) ? 1 : 0);
            parcel$$2 .writeString(((java.lang.String) org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "priceUnit")));
            parcel$$2 .writeInt(((Boolean) org.parceler.InjectionUtil.getField(boolean.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "downloadable")) ? 1 : 0);
            parcel$$2 .writeString(((java.lang.String) org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "extension")));
            // The registration date goes through Java serialization and is restored by
            // readSerializable.
            parcel$$2 .writeSerializable(((java.util.Date) org.parceler.InjectionUtil.getField(java.util.Date.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "skuRegDate")));
            // The linked DownloadResult is written by its own wrapper with the same identity
            // collection and flags, so a download result shared between files is written in full
            // once.
            com.tallenex.educationalfilm.model.DownloadResult$$Parcelable.write(((com.tallenex.educationalfilm.model.DownloadResult) org.parceler.InjectionUtil.getField(com.tallenex.educationalfilm.model.DownloadResult.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "downloadResult")), parcel$$2 , flags$$1, identitycollection$$0);
            parcel$$2 .writeInt(((int) org.parceler.InjectionUtil.getField(int.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "length")));
            parcel$$2 .writeString(((java.lang.String) org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "description")));
            // For a nullable Long, a null is written as the single int -1. Otherwise the marker 1
            // is written, then the value. For example, a downloadId of 42 is written as 1 followed
            // by 42L.
            if (((java.lang.Long) org.parceler.InjectionUtil.getField(java.lang.Long.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "downloadId")) == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(1);
                parcel$$2 .writeLong(((java.lang.Long) org.parceler.InjectionUtil.getField(java.lang.Long.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "downloadId")));
            }
            // The enum travels as its constant name, with null written as a null string. Read
            // turns the name back through Enum.valueOf, which throws IllegalArgumentException if
            // ProductType has no constant with that name.
            parcel$$2 .writeString((((com.tallenex.educationalfilm.model.ProductType) org.parceler.InjectionUtil.getField(com.tallenex.educationalfilm.model.ProductType.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "type")) == null?(java.lang.String) null:((com.tallenex.educationalfilm.model.ProductType) org.parceler.InjectionUtil.getField(com.tallenex.educationalfilm.model.ProductType.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "type")).name()));
            parcel$$2 .writeString(((java.lang.String) org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "file")));
            parcel$$2 .writeInt(((Boolean) org.parceler.InjectionUtil.getField(boolean.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "purchased")) ? 1 : 0);
            // Price is written as a plain int, so a price of zero comes back as zero.
            parcel$$2 .writeInt(((int) org.parceler.InjectionUtil.getField(int.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "price")));
            parcel$$2 .writeString(((java.lang.String) org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "name")));
            // id uses the same -1 or 1 marker scheme as downloadId, so a null id survives the
            // round trip as null.
            if (((java.lang.Long) org.parceler.InjectionUtil.getField(java.lang.Long.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "id")) == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(1);
                parcel$$2 .writeLong(((java.lang.Long) org.parceler.InjectionUtil.getField(java.lang.Long.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "id")));
            }
            parcel$$2 .writeString(((java.lang.String) org.parceler.InjectionUtil.getField(java.lang.String.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "sku")));
            parcel$$2 .writeString((((com.tallenex.educationalfilm.model.ProductType) org.parceler.InjectionUtil.getField(com.tallenex.educationalfilm.model.ProductType.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "productType")) == null?(java.lang.String) null:((com.tallenex.educationalfilm.model.ProductType) org.parceler.InjectionUtil.getField(com.tallenex.educationalfilm.model.ProductType.class, com.tallenex.educationalfilm.model.ProductFile.class, productFile$$2, "productType")).name()));
        }
    }

    public int describeContents() {
        // Returns 0 because no file descriptors or other special objects are written here.
        return  0;
    }

    public com.tallenex.educationalfilm.model.ProductFile getParcel() {
        return productFile;
    }

    /**
     * Rebuilds a ProductFile from the parcel, including its nested DownloadResult. When the
     * identity is already known, it returns the existing instance and reads no further values for
     * it.
     */
    public static com.tallenex.educationalfilm.model.ProductFile read(Parcel parcel$$4, org.parceler.IdentityCollection identitycollection$$2) {
        int identity$$2 = parcel$$4 .readInt();
        com.tallenex.educationalfilm.model.ProductFile productfile;
        if (identitycollection$$2 .containsKey(identity$$2)) {
            // A reserved identity has no finished instance yet, so resolving it here would loop
            // and deserialization stops with an exception.
            if (identitycollection$$2 .isReserved(identity$$2)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            productfile = ((com.tallenex.educationalfilm.model.ProductFile) identitycollection$$2 .get(identity$$2));
        } else {
            int reservation$$2 = identitycollection$$2 .reserve();
            com.tallenex.educationalfilm.model.ProductFile productFile$$4 = new com.tallenex.educationalfilm.model.ProductFile();
            identitycollection$$2 .put(reservation$$2, productFile$$4);
            // Only 1 counts as true, which matches the 1 or 0 encoding on the write side.
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "skuRegistered", ((boolean) (parcel$$4 .readInt() == 1)));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "priceUnit", ((java.lang.String) parcel$$4 .readString()));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "downloadable", ((boolean) (parcel$$4 .readInt() == 1)));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "extension", ((java.lang.String) parcel$$4 .readString()));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "skuRegDate", ((java.util.Date) parcel$$4 .readSerializable()));
            // The nested read shares this identity collection, so a DownloadResult seen earlier in
            // the parcel comes back as that same instance.
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "downloadResult", ((com.tallenex.educationalfilm.model.DownloadResult) com.tallenex.educationalfilm.model.DownloadResult$$Parcelable.read(parcel$$4 , identitycollection$$2)));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "length", ((int) parcel$$4 .readInt()));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "description", ((java.lang.String) parcel$$4 .readString()));
            // A negative marker means the Long was null, and no long value follows. Any other
            // marker means a long value follows and is read next.
            int temp$$16 = parcel$$4 .readInt();
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "downloadId", ((java.lang.Long) (temp$$16 < 0? null: ((java.lang.Long) parcel$$4 .readLong()))));
            // A null string means a null enum. Any other string is passed to Enum.valueOf and must
            // name a ProductType constant.
            java.lang.String s$$1 = parcel$$4 .readString();
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "type", ((com.tallenex.educationalfilm.model.ProductType) (s$$1 == null? null: (com.tallenex.educationalfilm.model.ProductType) java.lang.Enum.valueOf(com.tallenex.educationalfilm.model.ProductType.class, s$$1))));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "file", ((java.lang.String) parcel$$4 .readString()));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "purchased", ((boolean) (parcel$$4 .readInt() == 1)));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "price", ((int) parcel$$4 .readInt()));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "name", ((java.lang.String) parcel$$4 .readString()));
            int temp$$17 = parcel$$4 .readInt();
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "id", ((java.lang.Long) (temp$$17 < 0? null: ((java.lang.Long) parcel$$4 .readLong()))));
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "sku", ((java.lang.String) parcel$$4 .readString()));
            java.lang.String s$$2 = parcel$$4 .readString();
            org.parceler.InjectionUtil.setField(com.tallenex.educationalfilm.model.ProductFile.class, productFile$$4, "productType", ((com.tallenex.educationalfilm.model.ProductType) (s$$2 == null? null: (com.tallenex.educationalfilm.model.ProductType) java.lang.Enum.valueOf(com.tallenex.educationalfilm.model.ProductType.class, s$$2))));
            productfile = productFile$$4;
            // Registers the finished file under the writer's identity, so later references with
            // that number resolve to this object.
            identitycollection$$2 .put(identity$$2, productFile$$4);
        }
        return productfile;
    }

    /**
     * Android calls this creator to rebuild the wrapper. Each call reads with a new
     * IdentityCollection, matching the fresh one used in writeToParcel.
     */
    public final static Parcelable.Creator<com.tallenex.educationalfilm.model.ProductFile$$Parcelable> CREATOR = new Parcelable.Creator<com.tallenex.educationalfilm.model.ProductFile$$Parcelable>() {


        public com.tallenex.educationalfilm.model.ProductFile$$Parcelable createFromParcel(Parcel parcel$$0) {
            return new com.tallenex.educationalfilm.model.ProductFile$$Parcelable(read(parcel$$0, new org.parceler.IdentityCollection()));
        }

        public com.tallenex.educationalfilm.model.ProductFile$$Parcelable[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new com.tallenex.educationalfilm.model.ProductFile$$Parcelable[size];
        }

    }
    ;

}
