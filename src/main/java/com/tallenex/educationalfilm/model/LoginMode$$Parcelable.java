/*
 * Carries a LoginMode through an Android Parcel by writing its constant name. write sends an
 * identity key and then, for an unseen value, the name, or null. read takes the key back and
 * rebuilds the constant with Enum.valueOf, keeping it under that key for later back-references.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class LoginMode$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.LoginMode>
{

  private com.tallenex.educationalfilm.model.LoginMode loginMode$$0;

  public LoginMode$$Parcelable(com.tallenex.educationalfilm.model.LoginMode loginMode$$2) {
    loginMode$$0 = loginMode$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    LoginMode$$Parcelable.write(loginMode$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(LoginMode loginMode$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int key$$0 = identityMap$$0 .getKey(loginMode$$1);
    if (key$$0 != -1) {
      parcel$$1 .writeInt(key$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(loginMode$$1));
      // The constant's name is written, not its ordinal, so reordering the constants is harmless.
      // Renaming one stops a parcel written before the rename from being read back.
      parcel$$1 .writeString((loginMode$$1 == null?null:((Enum) loginMode$$1).name()));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.LoginMode getParcel() {
    return loginMode$$0;
  }

  public static final Parcelable.Creator<LoginMode$$Parcelable> CREATOR = new Parcelable.Creator<LoginMode$$Parcelable>() {
    public LoginMode$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new LoginMode$$Parcelable(LoginMode$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public LoginMode$$Parcelable[] newArray(int size) {
      return new LoginMode$$Parcelable[size];
    }
  };

  public static com.tallenex.educationalfilm.model.LoginMode read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$4 .readInt();
    if (identityMap$$1 .containsKey(key$$1)) {
      if (identityMap$$1 .isReserved(key$$1)) {
        // Values read here are never reserved, so this can only trigger through a shared
        // IdentityCollection used by another type's read.
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (LoginMode) identityMap$$1 .get(key$$1);
    } else {
      String loginMode$$4 = parcel$$4 .readString();
      // The string "MTN" becomes LoginMode.MTN and a null string becomes null. A name with no
      // matching constant makes Enum.valueOf throw IllegalArgumentException.
      com.tallenex.educationalfilm.model.LoginMode loginMode$$3 = ((loginMode$$4 == null)?null:((com.tallenex.educationalfilm.model.LoginMode) Enum.valueOf(com.tallenex.educationalfilm.model.LoginMode.class, loginMode$$4)));
      // No reserve step is needed because an enum value is complete once read.
      identityMap$$1 .put(key$$1, loginMode$$3);
      return loginMode$$3;
    }
  }

}
