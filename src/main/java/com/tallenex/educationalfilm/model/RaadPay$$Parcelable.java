/*
 * Flattens a RaadPay into an Android Parcel and rebuilds it with Parceler. It tracks instances in
 * an IdentityCollection, so an object already written in the same pass is emitted only as its
 * integer key. writeToParcel and CREATOR each start a new collection and call the static write and
 * read. The wire order is userToken, creditId, orderId, payAuth, id, and read must consume values
 * in exactly that order. The two Long fields carry a presence marker because a Parcel long cannot
 * hold null.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class RaadPay$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.RaadPay>
{

    /**
     * The wrapped instance; the constructor stores it and getParcel returns it as is.
     */
    private com.tallenex.educationalfilm.model.RaadPay raadPay$$0;

    public RaadPay$$Parcelable(com.tallenex.educationalfilm.model.RaadPay raadPay$$2) {
        raadPay$$0 = raadPay$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(raadPay$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.tallenex.educationalfilm.model.RaadPay raadPay$$2, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        // getKey gives -1 for an instance not yet written in this pass. For any other key, only
        // the key is written, and the reader returns the instance it already built.
        int nestedIdentity$$0 = identityCollection$$0 .getKey(raadPay$$2);
        if (nestedIdentity$$0 != -1) {
            parcel$$1 .writeInt(nestedIdentity$$0);
        } else {
            parcel$$1 .writeInt(identityCollection$$0 .put(raadPay$$2));
            // Private fields are read and set by reflection under these exact names, so renaming a
            // field in RaadPay breaks both write and read.
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.tallenex.educationalfilm.model.RaadPay.class, raadPay$$2, "userToken"));
            parcel$$1 .writeInt(InjectionUtil.getField(int.class, com.tallenex.educationalfilm.model.RaadPay.class, raadPay$$2, "creditId"));
            // Nullable Long layout: null writes just -1, while a value writes 1 and then the long,
            // so an orderId of 42 becomes the int 1 followed by the long 42.
            if (InjectionUtil.getField(java.lang.Long.class, com.tallenex.educationalfilm.model.RaadPay.class, raadPay$$2, "orderId") == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(InjectionUtil.getField(java.lang.Long.class, com.tallenex.educationalfilm.model.RaadPay.class, raadPay$$2, "orderId"));
            }
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.tallenex.educationalfilm.model.RaadPay.class, raadPay$$2, "payAuth"));
            if (InjectionUtil.getField(java.lang.Long.class, com.tallenex.educationalfilm.model.RaadPay.class, raadPay$$2, "id") == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(InjectionUtil.getField(java.lang.Long.class, com.tallenex.educationalfilm.model.RaadPay.class, raadPay$$2, "id"));
            }
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.tallenex.educationalfilm.model.RaadPay getParcel() {
        return raadPay$$0;
    }

    public static com.tallenex.educationalfilm.model.RaadPay read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$2 .readInt();
        // A known key is either complete, and the shared instance is returned, or still reserved,
        // meaning the object refers to itself while it is being built, which stops
        // deserialization.
        if (identityCollection$$1 .containsKey(identity$$1)) {
            if (identityCollection$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((com.tallenex.educationalfilm.model.RaadPay) identityCollection$$1 .get(identity$$1));
            }
        } else {
            // A slot is reserved and the empty instance stored there before any field is read. The
            // parcel's own key is mapped only after all five fields are set.
            int nestedIdentity$$1 = identityCollection$$1 .reserve();
            com.tallenex.educationalfilm.model.RaadPay raadPay$$1 = new com.tallenex.educationalfilm.model.RaadPay();
            identityCollection$$1 .put(nestedIdentity$$1, raadPay$$1);
            java.lang.String string$$0 = parcel$$2 .readString();
            InjectionUtil.setField(com.tallenex.educationalfilm.model.RaadPay.class, raadPay$$1, "userToken", string$$0);
            int int$$0 = parcel$$2 .readInt();
            InjectionUtil.setField(com.tallenex.educationalfilm.model.RaadPay.class, raadPay$$1, "creditId", int$$0);
            int int$$1 = parcel$$2 .readInt();
            // A negative marker yields null without reading a long, matching the -1 written for a
            // null orderId; the marker 1 is followed by the value.
            java.lang.Long long$$0 = int$$1 < 0?null:parcel$$2 .readLong();
            InjectionUtil.setField(com.tallenex.educationalfilm.model.RaadPay.class, raadPay$$1, "orderId", long$$0);
            java.lang.String string$$1 = parcel$$2 .readString();
            InjectionUtil.setField(com.tallenex.educationalfilm.model.RaadPay.class, raadPay$$1, "payAuth", string$$1);
            int int$$2 = parcel$$2 .readInt();
            java.lang.Long long$$1 = int$$2 < 0?null:parcel$$2 .readLong();
            InjectionUtil.setField(com.tallenex.educationalfilm.model.RaadPay.class, raadPay$$1, "id", long$$1);
            identityCollection$$1 .put(identity$$1, raadPay$$1);
            return raadPay$$1;
        }
    }

    /**
     * Android calls this to recreate the wrapper; each call begins with an empty
     * IdentityCollection, as writeToParcel does.
     */
    public static final Parcelable.Creator<com.tallenex.educationalfilm.model.RaadPay$$Parcelable> CREATOR = new Parcelable.Creator<com.tallenex.educationalfilm.model.RaadPay$$Parcelable>() {


        @Override
        public com.tallenex.educationalfilm.model.RaadPay$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new com.tallenex.educationalfilm.model.RaadPay$$Parcelable(com.tallenex.educationalfilm.model.RaadPay$$Parcelable.read(parcel$$1, new IdentityCollection()));
        }

        @Override
        public com.tallenex.educationalfilm.model.RaadPay$$Parcelable[] newArray(int size) {
            return new com.tallenex.educationalfilm.model.RaadPay$$Parcelable[size];
        }

    };

}
