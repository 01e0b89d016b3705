/*
 * Carries a PaymentType through a Parcel by its constant name rather than by ordinal or value.
 * write records the constant in the identity map, writes its key, then writes name() or null. read
 * reverses this and returns the same constant for a key it has already seen.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class PaymentType$$Parcelable
        implements Parcelable, ParcelWrapper<PaymentType>
{

    private PaymentType paymentType$$0;

    public PaymentType$$Parcelable(PaymentType paymentType$$2) {
        paymentType$$0 = paymentType$$2;
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(paymentType$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(PaymentType paymentType$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(paymentType$$1);
        // When the map already holds this constant, only its key is written, the same scheme the
        // other wrappers use.
        if (identity$$0 != -1) {
            parcel$$0 .writeInt(identity$$0);
        } else {
            parcel$$0 .writeInt(identityMap$$0 .put(paymentType$$1));
            // A null PaymentType is written as a null string, and read turns a null string back
            // into null.
            parcel$$0 .writeString((paymentType$$1 == null)?null:paymentType$$1.name());
        }
    }

    @Override
    public PaymentType getParcel() {
        return paymentType$$0;
    }

    public static final Parcelable.Creator<PaymentType$$Parcelable> CREATOR = new Parcelable.Creator<PaymentType$$Parcelable>() {


        @Override
        public PaymentType$$Parcelable createFromParcel(Parcel parcel$$1) {
            return new PaymentType$$Parcelable(read(parcel$$1, new IdentityCollection()));
        }

        @Override
        public PaymentType$$Parcelable[] newArray(int size) {
            return new PaymentType$$Parcelable[size];
        }

    }
    ;

    public static PaymentType read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2 .readInt();
        // A reserved key with no object yet means a loop while building, which is reported with an
        // exception. Otherwise the stored constant is returned.
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((PaymentType) identityMap$$1 .get(identity$$1));
        } else {
            String name$$0 = parcel$$2 .readString();
            // Enum.valueOf throws IllegalArgumentException for a name with no matching constant,
            // so constant names must stay the same between writer and reader.
            PaymentType paymentType$$3 = (name$$0 == null)?null:((PaymentType) Enum.valueOf(PaymentType.class, name$$0));
            identityMap$$1 .put(identity$$1, paymentType$$3);
            return paymentType$$3;
        }
    }

}
