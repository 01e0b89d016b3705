/*
 * Wraps a Transaction so it can travel through an Android Parcel, writing and reading its private
 * fields by name through InjectionUtil instead of its setters. writeToParcel and the Creator each
 * start a fresh IdentityCollection and pass it to the static write or read. Each object goes out
 * as an identity key and then, only the first time that instance is seen, its ten fields in a
 * fixed order. read must take the fields back in exactly that order. Renaming a Transaction field
 * without changing the matching string here breaks these lookups.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Transaction$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.Transaction>
{

    /**
     * Android looks up this public static field by the name CREATOR when it rebuilds the wrapper
     * from a parcel.
     */
    public static final Parcelable.Creator<Transaction$$Parcelable> CREATOR = new Transaction$$Parcelable.Creator$$20();
    private com.tallenex.educationalfilm.model.Transaction transaction$$2;

    public Transaction$$Parcelable(com.tallenex.educationalfilm.model.Transaction transaction$$3) {
        transaction$$2 = transaction$$3;
    }

    public com.tallenex.educationalfilm.model.Transaction getParcel() {
        return transaction$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$4, int flags) {
        // A new IdentityCollection for each top-level write means identity keys are only
        // meaningful within this one parcel.
        write(transaction$$2, parcel$$4, flags, new IdentityCollection());
    }

    public static void write(com.tallenex.educationalfilm.model.Transaction object$$5, Parcel parcel$$6, int flags, IdentityCollection identity$$8) {
        String name$$12 = null;
        // getKey gives -1 for an instance not yet written. Any other value means this instance
        // already went out, so only its key is written, and read later resolves that key to the
        // same object.
        int key$$6 = identity$$8.getKey(object$$5);
        if (key$$6 != -1) {
            parcel$$6 .writeInt(key$$6);
        } else {
            // put assigns the key that read will take as its index, and the fields follow straight
            // after it.
            parcel$$6 .writeInt(identity$$8.put(object$$5));
            parcel$$6 .writeSerializable(((Date) InjectionUtil.getField(Date.class, com.tallenex.educationalfilm.model.Transaction.class, object$$5, "createdDate")));
            parcel$$6 .writeSerializable(((Date) InjectionUtil.getField(Date.class, com.tallenex.educationalfilm.model.Transaction.class, object$$5, "expireTime")));
            // The boolean is written as 1 or 0, and read treats exactly 1 as true.
            parcel$$6 .writeInt(((Boolean) InjectionUtil.getField(Boolean.TYPE, com.tallenex.educationalfilm.model.Transaction.class, object$$5, "autoRecharge")).booleanValue() ? 1: 0);
            parcel$$6 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, com.tallenex.educationalfilm.model.Transaction.class, object$$5, "price")).intValue());
            parcel$$6 .writeString(((String) InjectionUtil.getField(String.class, com.tallenex.educationalfilm.model.Transaction.class, object$$5, "targetTitle")));
            TargetType name$$10 = ((TargetType) InjectionUtil.getField(TargetType.class, com.tallenex.educationalfilm.model.Transaction.class, object$$5, "targetType"));
            // The enum is stored by constant name, with a null string standing for a null field,
            // so the reading side must know the same TargetType constant names.
            parcel$$6 .writeString(name$$10 == null ? ((String) null) : name$$10 .name());
            parcel$$6 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, com.tallenex.educationalfilm.model.Transaction.class, object$$5, "id")).intValue());
            parcel$$6 .writeString(((String) InjectionUtil.getField(String.class, com.tallenex.educationalfilm.model.Transaction.class, object$$5, "statusMessage")));
            PaymentType name$$11 = ((PaymentType) InjectionUtil.getField(PaymentType.class, com.tallenex.educationalfilm.model.Transaction.class, object$$5, "paymentType"));
            // With no payment type this falls back to name$$12, which is still null, so a null
            // string is written.
            String name$$12$$ = name$$11 != null ? name$$11 .name(): name$$12;
            parcel$$6 .writeString(name$$12$$);
            // status is written last, and read must also take it last.
            parcel$$6 .writeInt(((Integer) InjectionUtil.getField(Integer.TYPE, com.tallenex.educationalfilm.model.Transaction.class, object$$5, "status")).intValue());
        }
    }

    public static com.tallenex.educationalfilm.model.Transaction read(Parcel parcel$$9, IdentityCollection identity$$10) {
        // This leading int is the identity key that write put before the fields.
        int index$$6 = parcel$$9 .readInt();
        com.tallenex.educationalfilm.model.Transaction tmp$$3 = null;
        // A key that is known but still only reserved means this same object is being built
        // further up the call stack, which cannot be resolved, so reading stops with an exception.
        if (identity$$10.containsKey(index$$6)) {
            if (identity$$10.isReserved(index$$6)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            tmp$$3 = ((com.tallenex.educationalfilm.model.Transaction) identity$$10.get(index$$6));
        } else {
            // reserve a slot first so that a reference loop during construction can be detected
            int reservation$$1 = identity$$10.reserve();
            com.tallenex.educationalfilm.model.Transaction object$$9 = new com.tallenex.educationalfilm.model.Transaction();
            // The empty instance is registered under the reserved slot before any of its fields
            // are read.
            identity$$10.put((reservation$$1), object$$9);
            // Fields come back in the order write produced them. A date that was written as null
            // is restored as null.
            InjectionUtil.setField(Transaction.class, object$$9, "createdDate", ((Date) parcel$$9 .readSerializable()));
            InjectionUtil.setField(Transaction.class, object$$9, "expireTime", ((Date) parcel$$9 .readSerializable()));
            InjectionUtil.setField(Transaction.class, object$$9, "autoRecharge", Boolean.valueOf(parcel$$9 .readInt() == 1));
            InjectionUtil.setField(Transaction.class, object$$9, "price", Integer.valueOf(parcel$$9 .readInt()));
            InjectionUtil.setField(Transaction.class, object$$9, "targetTitle", parcel$$9 .readString());
            java.lang.String name$$6 = parcel$$9 .readString();
            // Enum.valueOf throws IllegalArgumentException for a name that TargetType does not
            // declare, while a null string restores a null field.
            InjectionUtil.setField(Transaction.class, object$$9, "targetType", name$$6 == null ? null : (TargetType) Enum.valueOf(com.tallenex.educationalfilm.model.TargetType.class, name$$6));
            InjectionUtil.setField(Transaction.class, object$$9, "id", Integer.valueOf(parcel$$9 .readInt()));
            InjectionUtil.setField(Transaction.class, object$$9, "statusMessage", parcel$$9 .readString());
            java.lang.String name$$8 = parcel$$9 .readString();
            InjectionUtil.setField(Transaction.class, object$$9, "paymentType", name$$8 != null ? (PaymentType) Enum.valueOf(com.tallenex.educationalfilm.model.PaymentType.class, name$$8): null);
            InjectionUtil.setField(Transaction.class, object$$9, "status", Integer.valueOf(parcel$$9 .readInt()));
            tmp$$3 = object$$9;
            // The finished object is stored under the key read from the parcel, so a later
            // occurrence of that key returns this same instance.
            identity$$10.put(index$$6, tmp$$3);
        }
        return tmp$$3;
    }

    private static final class Creator$$20 implements Parcelable.Creator<Transaction$$Parcelable> {

        @Override
        public Transaction$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Each createFromParcel uses its own new IdentityCollection, matching the fresh one
            // used by writeToParcel.
            return new Transaction$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public Transaction$$Parcelable[] newArray(int size) {
            // Only allocates the array, and every slot starts as null.
            return new Transaction$$Parcelable[size];
        }
    }

}
