/*
 * Moves a Profile through an Android Parcel as an identity key and six values, in this order:
 * nickname, mobile, email, gender, date of birth and avatar. The gender enum travels as its
 * constant name, or as a null string when unset. read builds a fresh Profile, sets each field by
 * name through InjectionUtil, and registers it in the shared IdentityCollection so repeated
 * references in one parcel resolve to one instance.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Profile$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.Profile>
{

  private com.tallenex.educationalfilm.model.Profile profile$$0;

  public Profile$$Parcelable(com.tallenex.educationalfilm.model.Profile profile$$2) {
    profile$$0 = profile$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    Profile$$Parcelable.write(profile$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * If identityMap already holds this Profile, only its key is written. Otherwise the new key from
   * put comes first and the six fields follow.
   */
  public static void write(Profile profile$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int key$$0 = identityMap$$0 .getKey(profile$$1);
    if (key$$0 != -1) {
      parcel$$1 .writeInt(key$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(profile$$1));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, Profile.class, profile$$1, "nickname"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, Profile.class, profile$$1, "mobile"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, Profile.class, profile$$1, "email"));
      // Gender is written through name(), so Male becomes the string "Male". A null gender writes
      // a null string, which read turns back into null.
      Profile.Gender gender$$0 = InjectionUtil.getField(Profile.Gender.class, Profile.class, profile$$1, "gender");
      parcel$$1 .writeString(((gender$$0 == null)?null:gender$$0 .name()));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, Profile.class, profile$$1, "dateOfBirth"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, Profile.class, profile$$1, "avatar"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.Profile getParcel() {
    return profile$$0;
  }

  public static final Parcelable.Creator<Profile$$Parcelable> CREATOR = new Parcelable.Creator<Profile$$Parcelable>() {
    public Profile$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Profile$$Parcelable(Profile$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public Profile$$Parcelable[] newArray(int size) {
      return new Profile$$Parcelable[size];
    }
  };

  /**
   * The first int decides the path. A known, finished key returns the existing Profile, and a
   * known but reserved key throws ParcelerRuntimeException. An unknown key creates and fills a new
   * Profile.
   */
  public static com.tallenex.educationalfilm.model.Profile read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$5 .readInt();
    if (identityMap$$1 .containsKey(key$$1)) {
      if (identityMap$$1 .isReserved(key$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Profile) identityMap$$1 .get(key$$1);
    } else {
      int key$$2 = identityMap$$1 .reserve();
      Profile profile$$4 = new Profile();
      identityMap$$1 .put(key$$2, profile$$4);
      InjectionUtil.setField(Profile.class, profile$$4, "nickname", parcel$$5 .readString());
      InjectionUtil.setField(Profile.class, profile$$4, "mobile", parcel$$5 .readString());
      InjectionUtil.setField(Profile.class, profile$$4, "email", parcel$$5 .readString());
      String string$$0 = parcel$$5 .readString();
      // Enum.valueOf throws IllegalArgumentException for any non-null string other than exactly
      // "Male" or "Female".
      InjectionUtil.setField(Profile.class, profile$$4, "gender", ((string$$0 == null)?null:Enum.valueOf(Profile.Gender.class, string$$0)));
      InjectionUtil.setField(Profile.class, profile$$4, "dateOfBirth", parcel$$5 .readString());
      InjectionUtil.setField(Profile.class, profile$$4, "avatar", parcel$$5 .readString());
      Profile $$Profile$$$parcel_intent$0 = profile$$4;
      // The completed Profile is stored under the parcel's key so later references to that key in
      // the same parcel resolve to it.
      identityMap$$1 .put(key$$1, $$Profile$$$parcel_intent$0);
      return $$Profile$$$parcel_intent$0;
    }
  }

}
