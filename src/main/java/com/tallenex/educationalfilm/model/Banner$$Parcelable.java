/*
 * Parcels a Banner as three strings in a fixed order: action URL, background colour text,
 * background image URL. read must follow that order exactly. The leading int key from an
 * IdentityCollection lets a Banner met twice in one pass be written once and referenced
 * afterwards.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Banner$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.Banner>
{

  /**
   * The wrapped Banner, set by the constructor or by CREATOR and returned unchanged by getParcel.
   */
  private com.tallenex.educationalfilm.model.Banner banner$$0;

  public Banner$$Parcelable(com.tallenex.educationalfilm.model.Banner banner$$2) {
    banner$$0 = banner$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    Banner$$Parcelable.write(banner$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Banner banner$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int key$$0 = identityMap$$0 .getKey(banner$$1);
    // Seen before in this pass: write its key only and skip the fields.
    if (key$$0 != -1) {
      parcel$$1 .writeInt(key$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(banner$$1));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, Banner.class, banner$$1, "actionUrl"));
      // The colour is kept as the raw string and becomes an int only in
      // Banner.getBackgroundColorInt.
      parcel$$1 .writeString(InjectionUtil.getField(String.class, Banner.class, banner$$1, "backgroundColor"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, Banner.class, banner$$1, "backgroundImageUrl"));
    }
  }

  @Override
  public int describeContents() {
    // Zero: the parcel carries no file descriptors.
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.Banner getParcel() {
    return banner$$0;
  }

  public static final Parcelable.Creator<Banner$$Parcelable> CREATOR = new Parcelable.Creator<Banner$$Parcelable>() {
    public Banner$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Banner$$Parcelable(Banner$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public Banner$$Parcelable[] newArray(int size) {
      return new Banner$$Parcelable[size];
    }
  };

  public static com.tallenex.educationalfilm.model.Banner read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$5 .readInt();
    if (identityMap$$1 .containsKey(key$$1)) {
      // Thrown when the key belongs to an object whose reading has begun but not finished.
      if (identityMap$$1 .isReserved(key$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      // The key resolves to an instance read earlier in the same parcel, so the same object is
      // returned rather than a copy.
      return (Banner) identityMap$$1 .get(key$$1);
    } else {
      int key$$2 = identityMap$$1 .reserve();
      Banner banner$$4 = new Banner();
      identityMap$$1 .put(key$$2, banner$$4);
      InjectionUtil.setField(Banner.class, banner$$4, "actionUrl", parcel$$5 .readString());
      InjectionUtil.setField(Banner.class, banner$$4, "backgroundColor", parcel$$5 .readString());
      InjectionUtil.setField(Banner.class, banner$$4, "backgroundImageUrl", parcel$$5 .readString());
      Banner $$Banner$$$parcel_intent$0 = banner$$4;
      // Stores the finished object under the key from the stream for later lookups.
      identityMap$$1 .put(key$$1, $$Banner$$$parcel_intent$0);
      return $$Banner$$$parcel_intent$0;
    }
  }

}
