/*
 * Moves a DownloadQuality into and out of an Android Parcel as path, size and quality, in that
 * order. writeToParcel and CREATOR.createFromParcel start a fresh IdentityCollection and delegate
 * to the static write and read, which can also be given a map shared across an enclosing object
 * graph. All three fields are private, so both directions go through InjectionUtil reflection.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class DownloadQuality$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.DownloadQuality>
{

    private com.tallenex.educationalfilm.model.DownloadQuality downloadQuality$$0;

    public DownloadQuality$$Parcelable(com.tallenex.educationalfilm.model.DownloadQuality downloadQuality)
    {
        downloadQuality$$0 = downloadQuality;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(downloadQuality$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.tallenex.educationalfilm.model.DownloadQuality downloadQuality, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // -1 means this object has not yet been written into this parcel. Otherwise only its
        // existing key is written and the fields are skipped.
        int identity = identityMap.getKey(downloadQuality);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // Registers the object and writes its new key before the fields, matching the
            // reservation read makes before reading them.
            parcel.writeInt(identityMap.put(downloadQuality));
            // The values go out as string, long, string, and read expects exactly this order, so a
            // change here must be matched there.
            parcel.writeString(InjectionUtil.getField(String.class, DownloadQuality.class, downloadQuality, "path"));
            parcel.writeLong(InjectionUtil.getField(long.class, DownloadQuality.class, downloadQuality, "size").longValue());
            parcel.writeString(InjectionUtil.getField(String.class, DownloadQuality.class, downloadQuality, "quality"));
        }
    }

    public com.tallenex.educationalfilm.model.DownloadQuality getParcel()
    {
        return downloadQuality$$0;
    }

    public static final Parcelable.Creator<DownloadQuality$$Parcelable> CREATOR = new Parcelable.Creator<DownloadQuality$$Parcelable>()
    {


        public DownloadQuality$$Parcelable createFromParcel(Parcel parcel)
        {
            return new DownloadQuality$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public DownloadQuality$$Parcelable[] newArray(int size)
        {
            return new DownloadQuality$$Parcelable[size];
        }

    };

    public static com.tallenex.educationalfilm.model.DownloadQuality read(Parcel parcel, IdentityCollection identityMap)
    {
        com.tallenex.educationalfilm.model.DownloadQuality downloadQuality;
        int identity = parcel.readInt();
        // A key already in the map resolves to the earlier instance. A key still reserved means
        // that object has not finished building, so an exception is thrown instead.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            downloadQuality = (com.tallenex.educationalfilm.model.DownloadQuality) identityMap.get(identity);
        } else {
            // The empty instance is stored under its reservation before any field is read.
            int reservation = identityMap.reserve();
            com.tallenex.educationalfilm.model.DownloadQuality newDownloadQuality = new com.tallenex.educationalfilm.model.DownloadQuality();
            identityMap.put(reservation, newDownloadQuality);
            InjectionUtil.setField(com.tallenex.educationalfilm.model.DownloadQuality.class, newDownloadQuality, "path", parcel.readString());
            InjectionUtil.setField(com.tallenex.educationalfilm.model.DownloadQuality.class, newDownloadQuality, "size", parcel.readLong());
            InjectionUtil.setField(com.tallenex.educationalfilm.model.DownloadQuality.class, newDownloadQuality, "quality", parcel.readString());
            downloadQuality = newDownloadQuality;
            // Records the finished instance under the key the writer emitted, so later occurrences
            // of that key return this object.
            identityMap.put(identity, downloadQuality);
        }
        return downloadQuality;
    }

}
