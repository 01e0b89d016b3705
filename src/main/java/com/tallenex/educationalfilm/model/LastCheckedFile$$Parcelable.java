/*
 * Wraps a LastCheckedFile so it can travel in an Android Parcel. The static write emits an
 * identity key and then, only the first time that instance is seen, its four fields read by name
 * through InjectionUtil. The static read takes that key back and, for a new key, builds an empty
 * instance and fills the same fields in the same order. Both directions share one
 * IdentityCollection per top-level call, so a repeated reference is sent as a key only.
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
public class LastCheckedFile$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.LastCheckedFile>
{

  private com.tallenex.educationalfilm.model.LastCheckedFile lastCheckedFile$$0;

  public LastCheckedFile$$Parcelable(com.tallenex.educationalfilm.model.LastCheckedFile lastCheckedFile$$2) {
    lastCheckedFile$$0 = lastCheckedFile$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // Each top-level write starts a fresh IdentityCollection, so keys restart for every parcel.
    // createFromParcel must start its read the same way.
    LastCheckedFile$$Parcelable.write(lastCheckedFile$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(LastCheckedFile lastCheckedFile$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey gives -1 when this instance has not been written in the current pass; any other value
    // means only that key is written, as a back-reference.
    int key$$0 = identityMap$$0 .getKey(lastCheckedFile$$1);
    if (key$$0 != -1) {
      parcel$$1 .writeInt(key$$0);
    } else {
      // put records the instance and returns its new key. The key goes out before the fields so
      // read meets it first.
      parcel$$1 .writeInt(identityMap$$0 .put(lastCheckedFile$$1));
      // Fields are looked up by their string names, so renaming one in LastCheckedFile breaks this
      // silently. Read must consume them in exactly this order (date, watchedLength, fileName,
      // fileId), or values land in the wrong fields.
      parcel$$1 .writeSerializable(InjectionUtil.getField(Date.class, LastCheckedFile.class, lastCheckedFile$$1, "date"));
      parcel$$1 .writeLong(InjectionUtil.getField(Long.TYPE, LastCheckedFile.class, lastCheckedFile$$1, "watchedLength"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, LastCheckedFile.class, lastCheckedFile$$1, "fileName"));
      parcel$$1 .writeLong(InjectionUtil.getField(Long.TYPE, LastCheckedFile.class, lastCheckedFile$$1, "fileId"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.LastCheckedFile getParcel() {
    return lastCheckedFile$$0;
  }

  public static final Parcelable.Creator<LastCheckedFile$$Parcelable> CREATOR = new Parcelable.Creator<LastCheckedFile$$Parcelable>() {
    public LastCheckedFile$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new LastCheckedFile$$Parcelable(LastCheckedFile$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public LastCheckedFile$$Parcelable[] newArray(int size) {
      return new LastCheckedFile$$Parcelable[size];
    }
  };

  public static com.tallenex.educationalfilm.model.LastCheckedFile read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$5 .readInt();
    if (identityMap$$1 .containsKey(key$$1)) {
      // A key that is still only reserved belongs to an object whose construction has not
      // finished, so returning it would hand back a half-built instance.
      if (identityMap$$1 .isReserved(key$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (LastCheckedFile) identityMap$$1 .get(key$$1);
    } else {
      // Reserving a slot and storing the empty instance before reading any field lets nested
      // references to it resolve to this same object.
      int key$$2 = identityMap$$1 .reserve();
      LastCheckedFile lastCheckedFile$$4 = new LastCheckedFile();
      identityMap$$1 .put(key$$2, lastCheckedFile$$4);
      Date date$$0 = ((Date) parcel$$5 .readSerializable());
      InjectionUtil.setField(LastCheckedFile.class, lastCheckedFile$$4, "date", date$$0);
      InjectionUtil.setField(LastCheckedFile.class, lastCheckedFile$$4, "watchedLength", parcel$$5 .readLong());
      InjectionUtil.setField(LastCheckedFile.class, lastCheckedFile$$4, "fileName", parcel$$5 .readString());
      InjectionUtil.setField(LastCheckedFile.class, lastCheckedFile$$4, "fileId", parcel$$5 .readLong());
      LastCheckedFile $$LastCheckedFile$$$parcel_intent$11 = lastCheckedFile$$4;
      // Storing it under the key taken from the parcel lets later back-references carrying that
      // key return this instance.
      identityMap$$1 .put(key$$1, $$LastCheckedFile$$$parcel_intent$11);
      return $$LastCheckedFile$$$parcel_intent$11;
    }
  }

}
