/*
 * Moves a Mode value through an Android Parcel as its constant name, preceded by an identity key.
 * A key seen earlier in the same pass is returned from the IdentityCollection instead of being
 * read again.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Mode$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.Mode>
{

  private com.tallenex.educationalfilm.model.Mode mode$$0;

  public Mode$$Parcelable(com.tallenex.educationalfilm.model.Mode mode$$2) {
    mode$$0 = mode$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    Mode$$Parcelable.write(mode$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Mode mode$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int key$$0 = identityMap$$0 .getKey(mode$$1);
    // A value already written in this pass costs only its key. Since enum constants are
    // singletons, a second MOVIE in the same parcel is just a back-reference.
    if (key$$0 != -1) {
      parcel$$1 .writeInt(key$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(mode$$1));
      // A null mode is written as a null string, and read turns that back into null.
      parcel$$1 .writeString((mode$$1 == null?null:((Enum) mode$$1).name()));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.Mode getParcel() {
    return mode$$0;
  }

  public static final Parcelable.Creator<Mode$$Parcelable> CREATOR = new Parcelable.Creator<Mode$$Parcelable>() {
    public Mode$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Mode$$Parcelable(Mode$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public Mode$$Parcelable[] newArray(int size) {
      return new Mode$$Parcelable[size];
    }
  };

  public static com.tallenex.educationalfilm.model.Mode read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$4 .readInt();
    if (identityMap$$1 .containsKey(key$$1)) {
      if (identityMap$$1 .isReserved(key$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Mode) identityMap$$1 .get(key$$1);
    } else {
      String mode$$4 = parcel$$4 .readString();
      // "MUSIC" maps back to Mode.MUSIC. An unknown name, such as a constant renamed since the
      // parcel was written, throws IllegalArgumentException from Enum.valueOf.
      com.tallenex.educationalfilm.model.Mode mode$$3 = ((mode$$4 == null)?null:((com.tallenex.educationalfilm.model.Mode) Enum.valueOf(com.tallenex.educationalfilm.model.Mode.class, mode$$4)));
      // Recording the result under the incoming key lets later back-references in the same parcel
      // resolve to it.
      identityMap$$1 .put(key$$1, mode$$3);
      return mode$$3;
    }
  }

}
