/*
 * Parcels a DownloadResult in this order: nullable id, downloadId, nullable fileId, nullable
 * productId, productName, uri. read consumes exactly the same sequence. The three boxed Long
 * fields each carry an int flag, either -1 for null or 1 followed by the long, while the primitive
 * downloadId is written bare. An IdentityCollection made per top-level pass means a DownloadResult
 * written twice in one parcel is sent in full once, then by key.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class DownloadResult$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.DownloadResult>
{

  private com.tallenex.educationalfilm.model.DownloadResult downloadResult$$0;

  public DownloadResult$$Parcelable(com.tallenex.educationalfilm.model.DownloadResult downloadResult$$2) {
    downloadResult$$0 = downloadResult$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new identity map per call keeps keys from separate parcels apart.
    DownloadResult$$Parcelable.write(downloadResult$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(DownloadResult downloadResult$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int key$$0 = identityMap$$0 .getKey(downloadResult$$1);
    if (key$$0 != -1) {
      parcel$$1 .writeInt(key$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(downloadResult$$1));
      // Example: a null id writes just -1, while id 42 writes 1 then 42L.
      if (InjectionUtil.getField(Long.class, DownloadResult.class, downloadResult$$1, "id") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeLong(InjectionUtil.getField(Long.class, DownloadResult.class, downloadResult$$1, "id"));
      }
      // downloadId is a primitive long, so it has no null marker and always takes exactly one long
      // slot.
      parcel$$1 .writeLong(InjectionUtil.getField(Long.TYPE, DownloadResult.class, downloadResult$$1, "downloadId"));
      if (InjectionUtil.getField(Long.class, DownloadResult.class, downloadResult$$1, "fileId") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeLong(InjectionUtil.getField(Long.class, DownloadResult.class, downloadResult$$1, "fileId"));
      }
      if (InjectionUtil.getField(Long.class, DownloadResult.class, downloadResult$$1, "productId") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeLong(InjectionUtil.getField(Long.class, DownloadResult.class, downloadResult$$1, "productId"));
      }
      // Strings need no marker, because Parcel.writeString encodes null itself.
      parcel$$1 .writeString(InjectionUtil.getField(String.class, DownloadResult.class, downloadResult$$1, "productName"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, DownloadResult.class, downloadResult$$1, "uri"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.DownloadResult getParcel() {
    return downloadResult$$0;
  }

  public static final Parcelable.Creator<DownloadResult$$Parcelable> CREATOR = new Parcelable.Creator<DownloadResult$$Parcelable>() {
    public DownloadResult$$Parcelable createFromParcel(Parcel parcel$$3) {
      // Unparcelling starts from a fresh map, matching writeToParcel.
      return new DownloadResult$$Parcelable(DownloadResult$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public DownloadResult$$Parcelable[] newArray(int size) {
      return new DownloadResult$$Parcelable[size];
    }
  };

  public static com.tallenex.educationalfilm.model.DownloadResult read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$5 .readInt();
    if (identityMap$$1 .containsKey(key$$1)) {
      if (identityMap$$1 .isReserved(key$$1)) {
        // Thrown when a key maps to an object that is still being built.
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (DownloadResult) identityMap$$1 .get(key$$1);
    } else {
      // Reserves a key and registers the empty instance before any field is read.
      int key$$2 = identityMap$$1 .reserve();
      DownloadResult downloadResult$$4 = new DownloadResult();
      identityMap$$1 .put(key$$2, downloadResult$$4);
      Long long$$1;
      int int$$0 = parcel$$5 .readInt();
      // Any negative flag means null, since the writer only emits -1 or 1.
      if (int$$0 < 0) {
        long$$1 = null;
      } else {
        long$$1 = parcel$$5 .readLong();
      }
      InjectionUtil.setField(DownloadResult.class, downloadResult$$4, "id", long$$1);
      // Read between id and fileId, mirroring the write order. Moving either side alone shifts
      // every later field.
      InjectionUtil.setField(DownloadResult.class, downloadResult$$4, "downloadId", parcel$$5 .readLong());
      Long long$$3;
      int int$$2 = parcel$$5 .readInt();
      if (int$$2 < 0) {
        long$$3 = null;
      } else {
        long$$3 = parcel$$5 .readLong();
      }
      InjectionUtil.setField(DownloadResult.class, downloadResult$$4, "fileId", long$$3);
      Long long$$5;
      int int$$4 = parcel$$5 .readInt();
      // Example: a null productId arrives as -1, so no long is consumed and the next read is
      // productName.
      if (int$$4 < 0) {
        long$$5 = null;
      } else {
        long$$5 = parcel$$5 .readLong();
      }
      InjectionUtil.setField(DownloadResult.class, downloadResult$$4, "productId", long$$5);
      InjectionUtil.setField(DownloadResult.class, downloadResult$$4, "productName", parcel$$5 .readString());
      InjectionUtil.setField(DownloadResult.class, downloadResult$$4, "uri", parcel$$5 .readString());
      DownloadResult $$DownloadResult$$$parcel_intent$0 = downloadResult$$4;
      // Stores the instance under the key from the stream, so a later bare key in the same parcel
      // yields it.
      identityMap$$1 .put(key$$1, $$DownloadResult$$$parcel_intent$0);
      return $$DownloadResult$$$parcel_intent$0;
    }
  }

}
