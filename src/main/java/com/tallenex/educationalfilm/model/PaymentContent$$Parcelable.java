/*
 * Wraps a PaymentContent so Android can pass it through a Parcel, using Parceler's identity map to
 * write each object once and refer back to it afterwards. writeToParcel and the CREATOR each start
 * a fresh IdentityCollection and call the static write or read. Those methods can also be called
 * from an enclosing wrapper that shares its map. PaymentContent's private fields are reached by
 * reflection, by field name. read must consume values in exactly the order write produced them:
 * two Subs, one PurchaseEnable, then three strings.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class PaymentContent$$Parcelable
        implements Parcelable, ParcelWrapper<PaymentContent>
{

    /**
     * The wrapped instance: set by the constructor or by CREATOR after reading, returned by
     * getParcel and written by writeToParcel.
     */
    private PaymentContent paymentContent$$0;

    public PaymentContent$$Parcelable(PaymentContent paymentContent$$2) {
        paymentContent$$0 = paymentContent$$2;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // A new IdentityCollection per top-level write means identity keys are numbered only
        // within this one parcel.
        write(paymentContent$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes only an int key if this map has already seen the object, so a shared or repeated
     * reference costs one int and is rebuilt as the same object on read.
     */
    public static void write(PaymentContent paymentContent$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(paymentContent$$1);
        if (identity$$0 != -1) {
            parcel$$0 .writeInt(identity$$0);
        } else {
            // put assigns the object its key. The key goes out before the fields, so read learns
            // it before rebuilding them.
            parcel$$0 .writeInt(identityMap$$0 .put(paymentContent$$1));
            // Fields are fetched reflectively by their declared names. Renaming a field in
            // PaymentContent without changing these strings fails only at runtime.
            Subs$$Parcelable.write(((Subs) InjectionUtil.getField(Subs.class, PaymentContent.class, paymentContent$$1, "purchaseSubs")), parcel$$0, flags, identityMap$$0);
            Subs$$Parcelable.write(((Subs) InjectionUtil.getField(Subs.class, PaymentContent.class, paymentContent$$1, "purchaseVerify")), parcel$$0, flags, identityMap$$0);
            PurchaseEnable$$Parcelable.write(((PurchaseEnable) InjectionUtil.getField(PurchaseEnable.class, PaymentContent.class, paymentContent$$1, "enable")), parcel$$0, flags, identityMap$$0);
            // The three strings follow the nested objects in the order sku, shortCode,
            // purchaseTitle, and read takes them in that same order.
            parcel$$0 .writeString(((String) InjectionUtil.getField(String.class, PaymentContent.class, paymentContent$$1, "sku")));
            parcel$$0 .writeString(((String) InjectionUtil.getField(String.class, PaymentContent.class, paymentContent$$1, "shortCode")));
            parcel$$0 .writeString(((String) InjectionUtil.getField(String.class, PaymentContent.class, paymentContent$$1, "purchaseTitle")));
        }
    }

    @Override
    public PaymentContent getParcel() {
        return paymentContent$$0;
    }

    public static final Parcelable.Creator<PaymentContent$$Parcelable> CREATOR = new Parcelable.Creator<PaymentContent$$Parcelable>() {


        @Override
        public PaymentContent$$Parcelable createFromParcel(Parcel parcel$$1) {
            // Each top-level read gets its own empty map, matching the fresh map that
            // writeToParcel used.
            return new PaymentContent$$Parcelable(read(parcel$$1, new IdentityCollection()));
        }

        @Override
        public PaymentContent$$Parcelable[] newArray(int size) {
            return new PaymentContent$$Parcelable[size];
        }

    }
    ;

    public static PaymentContent read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2 .readInt();
        // A known key is returned from the map instead of reading fields, which mirrors the
        // key-only branch in write.
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A key that is still only reserved has no finished object yet, so reading cannot hand
            // one back and stops with this exception.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((PaymentContent) identityMap$$1 .get(identity$$1));
        } else {
            // The empty object is stored under a reserved key before the nested Subs and
            // PurchaseEnable are read. This lets those nested reads use the same map while this
            // object is still being filled.
            int key$$0 = identityMap$$1 .reserve();
            PaymentContent paymentContent$$6 = new PaymentContent();
            identityMap$$1 .put(key$$0, paymentContent$$6);
            Subs subs$$0 = Subs$$Parcelable.read(parcel$$2, identityMap$$1);
            InjectionUtil.setField(PaymentContent.class, paymentContent$$6, "purchaseSubs", subs$$0);
            Subs subs$$1 = Subs$$Parcelable.read(parcel$$2, identityMap$$1);
            InjectionUtil.setField(PaymentContent.class, paymentContent$$6, "purchaseVerify", subs$$1);
            PurchaseEnable purchaseEnable$$0 = PurchaseEnable$$Parcelable.read(parcel$$2, identityMap$$1);
            InjectionUtil.setField(PaymentContent.class, paymentContent$$6, "enable", purchaseEnable$$0);
            InjectionUtil.setField(PaymentContent.class, paymentContent$$6, "sku", parcel$$2 .readString());
            InjectionUtil.setField(PaymentContent.class, paymentContent$$6, "shortCode", parcel$$2 .readString());
            InjectionUtil.setField(PaymentContent.class, paymentContent$$6, "purchaseTitle", parcel$$2 .readString());
            PaymentContent paymentContent$$5 = paymentContent$$6;
            // The finished object is also stored under the key read from the parcel, so later
            // references with that key return this instance.
            identityMap$$1 .put(identity$$1, paymentContent$$5);
            return paymentContent$$6;
        }
    }

}
