/*
 * Moves an Avatar through an Android Parcel as two strings, the hdpi URL then the xhdpi URL, in
 * the same order on write and read. Each object is prefixed by an int key from an
 * IdentityCollection, so an Avatar already written in the same pass is sent as its key alone.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Avatar$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.Avatar>
{

  private com.tallenex.educationalfilm.model.Avatar avatar$$0;

  public Avatar$$Parcelable(com.tallenex.educationalfilm.model.Avatar avatar$$2) {
    avatar$$0 = avatar$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // Every top-level write begins with an empty identity map.
    Avatar$$Parcelable.write(avatar$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Avatar avatar$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int key$$0 = identityMap$$0 .getKey(avatar$$1);
    // A key other than -1 means this Avatar was written earlier in this pass, so only that key is
    // sent.
    if (key$$0 != -1) {
      parcel$$1 .writeInt(key$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(avatar$$1));
      // writeString accepts null, so an absent URL reads back as null.
      parcel$$1 .writeString(InjectionUtil.getField(String.class, Avatar.class, avatar$$1, "hdpiUrl"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, Avatar.class, avatar$$1, "xhdpiUrl"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.Avatar getParcel() {
    return avatar$$0;
  }

  public static final Parcelable.Creator<Avatar$$Parcelable> CREATOR = new Parcelable.Creator<Avatar$$Parcelable>() {
    public Avatar$$Parcelable createFromParcel(Parcel parcel$$3) {
      // createFromParcel likewise reads with a fresh map.
      return new Avatar$$Parcelable(Avatar$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public Avatar$$Parcelable[] newArray(int size) {
      return new Avatar$$Parcelable[size];
    }
  };

  public static com.tallenex.educationalfilm.model.Avatar read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$5 .readInt();
    if (identityMap$$1 .containsKey(key$$1)) {
      // Reserved means the object under that key is still being built, and reading cannot
      // continue.
      if (identityMap$$1 .isReserved(key$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Avatar) identityMap$$1 .get(key$$1);
    } else {
      int key$$2 = identityMap$$1 .reserve();
      Avatar avatar$$4 = new Avatar();
      // Registered under the freshly reserved key before the URLs are read.
      identityMap$$1 .put(key$$2, avatar$$4);
      InjectionUtil.setField(Avatar.class, avatar$$4, "hdpiUrl", parcel$$5 .readString());
      InjectionUtil.setField(Avatar.class, avatar$$4, "xhdpiUrl", parcel$$5 .readString());
      Avatar $$Avatar$$$parcel_intent$0 = avatar$$4;
      // Mapped again under the key that was written, so back-references read later resolve to this
      // instance.
      identityMap$$1 .put(key$$1, $$Avatar$$$parcel_intent$0);
      return $$Avatar$$$parcel_intent$0;
    }
  }

}
