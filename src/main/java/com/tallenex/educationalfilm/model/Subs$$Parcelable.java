/*
 * Moves a Subs object through an Android Parcel as four nullable strings, using the same
 * identity-key scheme as the other wrappers. write writes a key and, the first time it meets an
 * instance, the fields after it; read either rebuilds the instance or reuses one built earlier.
 * The fields are reached through InjectionUtil reflection. read must take them in write's order,
 * which is mci, tct, mtn, bazaar and not their declaration order in Subs.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Subs$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.Subs>
{

    private com.tallenex.educationalfilm.model.Subs subs$$0;
    public static final android.os.Parcelable.Creator<Subs$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Subs$$Parcelable>() {


                public Subs$$Parcelable createFromParcel(Parcel parcel$$3) {
                    return new Subs$$Parcelable(read(parcel$$3, new IdentityCollection()));
                }

                public Subs$$Parcelable[] newArray(int size) {
                    return new Subs$$Parcelable[size] ;
                }

            }
    ;

    public Subs$$Parcelable(com.tallenex.educationalfilm.model.Subs subs$$2) {
        subs$$0 = subs$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(subs$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Nothing nested is written, so the identity collection only matters when the same Subs
     * instance appears more than once in one parcel.
     */
    public static void write(com.tallenex.educationalfilm.model.Subs subs$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(subs$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            parcel$$1 .writeInt(identityMap$$0 .put(subs$$1));
            // These field names are plain strings, so the compiler does not check them; they must
            // match the field names declared in Subs exactly.
            parcel$$1 .writeString(((String) InjectionUtil.getField(String.class, com.tallenex.educationalfilm.model.Subs.class, subs$$1, "mci")));
            parcel$$1 .writeString(((String) InjectionUtil.getField(String.class, com.tallenex.educationalfilm.model.Subs.class, subs$$1, "tct")));
            parcel$$1 .writeString(((String) InjectionUtil.getField(String.class, com.tallenex.educationalfilm.model.Subs.class, subs$$1, "mtn")));
            parcel$$1 .writeString(((String) InjectionUtil.getField(String.class, com.tallenex.educationalfilm.model.Subs.class, subs$$1, "bazaar")));
        }
    }

    public int describeContents() {
        return  0;
    }

    public com.tallenex.educationalfilm.model.Subs getParcel() {
        return subs$$0;
    }

    /**
     * Reuses the instance already built for a known key and throws if the key is still reserved.
     * Otherwise it creates a Subs through its no-argument constructor and injects the four strings
     * in write's order.
     */
    public static com.tallenex.educationalfilm.model.Subs read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
        com.tallenex.educationalfilm.model.Subs subs$$3;
        int identity$$1 = parcel$$4 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            } else {
                subs$$3 = ((com.tallenex.educationalfilm.model.Subs) identityMap$$1 .get(identity$$1));
            }
        } else {
            int reservation$$0 = identityMap$$1 .reserve();
            subs$$3 = new com.tallenex.educationalfilm.model.Subs();
            identityMap$$1 .put(reservation$$0, subs$$3);
            InjectionUtil.setField(com.tallenex.educationalfilm.model.Subs.class, subs$$3, "mci", parcel$$4 .readString());
            InjectionUtil.setField(com.tallenex.educationalfilm.model.Subs.class, subs$$3, "tct", parcel$$4 .readString());
            InjectionUtil.setField(com.tallenex.educationalfilm.model.Subs.class, subs$$3, "mtn", parcel$$4 .readString());
            InjectionUtil.setField(com.tallenex.educationalfilm.model.Subs.class, subs$$3, "bazaar", parcel$$4 .readString());
            // Registers the finished object under the parcel's key so any later back-reference
            // resolves to it.
            identityMap$$1 .put(identity$$1, subs$$3);
        }
        return subs$$3;
    }

}
