/*
 * Flattens a PurchaseEnable into an Android Parcel and rebuilds it with Parceler. It tracks
 * instances in an IdentityCollection, so an instance already written in the same pass is written
 * again only as its integer key. writeToParcel and CREATOR each start a fresh collection and hand
 * off to the static write and read, which can also be called with a shared collection. Each of the
 * four boolean flags is stored as an int, 1 or 0. read must consume them in the order write emits
 * them: mci, tct, mtn, bazaar.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PurchaseEnable$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.PurchaseEnable>
{

    /**
     * The wrapped instance, set by the constructor and returned unchanged by getParcel.
     */
    private com.tallenex.educationalfilm.model.PurchaseEnable purchaseEnable$$0;

    public PurchaseEnable$$Parcelable(com.tallenex.educationalfilm.model.PurchaseEnable purchaseEnable$$2) {
        purchaseEnable$$0 = purchaseEnable$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(purchaseEnable$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.tallenex.educationalfilm.model.PurchaseEnable purchaseEnable$$2, Parcel parcel$$1, int flags$$0, IdentityCollection identityCollection$$0) {
        // A key of -1 means this instance has not been written in the current pass, so its fields
        // follow. Any other key is written alone, and read resolves it to the instance it built
        // earlier.
        int nestedIdentity$$0 = identityCollection$$0 .getKey(purchaseEnable$$2);
        if (nestedIdentity$$0 != -1) {
            parcel$$1 .writeInt(nestedIdentity$$0);
        } else {
            parcel$$1 .writeInt(identityCollection$$0 .put(purchaseEnable$$2));
            // Fields are read by reflection under their private names, so renaming a field in
            // PurchaseEnable breaks this lookup. The order of these four lines is the wire order
            // that read depends on.
            parcel$$1 .writeInt(InjectionUtil.getField(boolean.class, com.tallenex.educationalfilm.model.PurchaseEnable.class, purchaseEnable$$2, "mci")?1:0);
            parcel$$1 .writeInt(InjectionUtil.getField(boolean.class, com.tallenex.educationalfilm.model.PurchaseEnable.class, purchaseEnable$$2, "tct")?1:0);
            parcel$$1 .writeInt(InjectionUtil.getField(boolean.class, com.tallenex.educationalfilm.model.PurchaseEnable.class, purchaseEnable$$2, "mtn")?1:0);
            parcel$$1 .writeInt(InjectionUtil.getField(boolean.class, com.tallenex.educationalfilm.model.PurchaseEnable.class, purchaseEnable$$2, "bazaar")?1:0);
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.tallenex.educationalfilm.model.PurchaseEnable getParcel() {
        return purchaseEnable$$0;
    }

    public static com.tallenex.educationalfilm.model.PurchaseEnable read(Parcel parcel$$2, IdentityCollection identityCollection$$1) {
        int identity$$1 = parcel$$2 .readInt();
        // A key already in the collection is either finished, and the shared instance is returned,
        // or still reserved, meaning the object is referenced during its own construction.
        if (identityCollection$$1 .containsKey(identity$$1)) {
            if (identityCollection$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                return ((com.tallenex.educationalfilm.model.PurchaseEnable) identityCollection$$1 .get(identity$$1));
            }
        } else {
            // A slot is reserved and the empty instance is placed in it before any flag is read.
            // The parcel's own key is mapped only at the end, after all four flags are set.
            int nestedIdentity$$1 = identityCollection$$1 .reserve();
            com.tallenex.educationalfilm.model.PurchaseEnable purchaseEnable$$1 = new com.tallenex.educationalfilm.model.PurchaseEnable();
            identityCollection$$1 .put(nestedIdentity$$1, purchaseEnable$$1);
            // Any int other than 1 reads as false, so the 0 written for false and the 1 written
            // for true round-trip unchanged.
            boolean boolean$$0 = parcel$$2 .readInt() == 1;
            InjectionUtil.setField(com.tallenex.educationalfilm.model.PurchaseEnable.class, purchaseEnable$$1, "mci", boolean$$0);
            boolean boolean$$1 = parcel$$2 .readInt() == 1;
            InjectionUtil.setField(com.tallenex.educationalfilm.model.PurchaseEnable.class, purchaseEnable$$1, "tct", boolean$$1);
            boolean boolean$$2 = parcel$$2 .readInt() == 1;
            InjectionUtil.setField(com.tallenex.educationalfilm.model.PurchaseEnable.class, purchaseEnable$$1, "mtn", boolean$$2);
            boolean boolean$$3 = parcel$$2 .readInt() == 1;
            InjectionUtil.setField(com.tallenex.educationalfilm.model.PurchaseEnable.class, purchaseEnable$$1, "bazaar", boolean$$3);
            identityCollection$$1 .put(identity$$1, purchaseEnable$$1);
            return purchaseEnable$$1;
        }
    }

    /**
     * Android uses this to rebuild the wrapper; each createFromParcel starts with an empty
     * IdentityCollection, matching writeToParcel.
     */
    public static final Parcelable.Creator<com.tallenex.educationalfilm.model.PurchaseEnable$$Parcelable> CREATOR = new Parcelable.Creator<com.tallenex.educationalfilm.model.PurchaseEnable$$Parcelable>() {


        @Override
        public com.tallenex.educationalfilm.model.PurchaseEnable$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new com.tallenex.educationalfilm.model.PurchaseEnable$$Parcelable(com.tallenex.educationalfilm.model.PurchaseEnable$$Parcelable.read(parcel$$1, new IdentityCollection()));
        }

        @Override
        public com.tallenex.educationalfilm.model.PurchaseEnable$$Parcelable[] newArray(int size) {
            return new com.tallenex.educationalfilm.model.PurchaseEnable$$Parcelable[size];
        }

    };

}
