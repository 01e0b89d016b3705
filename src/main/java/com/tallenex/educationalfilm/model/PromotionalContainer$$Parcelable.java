/*
 * Parcels a PromotionalContainer as an identity key plus a nullable Long id, an image URL and a
 * video string. write emits them in that order, and read takes them back in the same order into a
 * new instance, setting fields by name through InjectionUtil. The IdentityCollection passed
 * through both static methods lets one instance written twice in a parcel come back as a single
 * object.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class PromotionalContainer$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.PromotionalContainer>
{

  private com.tallenex.educationalfilm.model.PromotionalContainer promotionalContainer$$0;

  public PromotionalContainer$$Parcelable(com.tallenex.educationalfilm.model.PromotionalContainer promotionalContainer$$2) {
    promotionalContainer$$0 = promotionalContainer$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    PromotionalContainer$$Parcelable.write(promotionalContainer$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * For an instance already in identityMap, only its key is written and none of its fields are
   * repeated.
   */
  public static void write(PromotionalContainer promotionalContainer$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int key$$0 = identityMap$$0 .getKey(promotionalContainer$$1);
    if (key$$0 != -1) {
      parcel$$1 .writeInt(key$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(promotionalContainer$$1));
      // The Long id needs a presence marker. Null writes -1, and a value writes 1 and then the
      // long, so id 7 becomes 1 followed by 7L.
      if (InjectionUtil.getField(Long.class, PromotionalContainer.class, promotionalContainer$$1, "id") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeLong(InjectionUtil.getField(Long.class, PromotionalContainer.class, promotionalContainer$$1, "id"));
      }
      parcel$$1 .writeString(InjectionUtil.getField(String.class, PromotionalContainer.class, promotionalContainer$$1, "imageUrl"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, PromotionalContainer.class, promotionalContainer$$1, "video"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.PromotionalContainer getParcel() {
    return promotionalContainer$$0;
  }

  public static final Parcelable.Creator<PromotionalContainer$$Parcelable> CREATOR = new Parcelable.Creator<PromotionalContainer$$Parcelable>() {
    public PromotionalContainer$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new PromotionalContainer$$Parcelable(PromotionalContainer$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public PromotionalContainer$$Parcelable[] newArray(int size) {
      return new PromotionalContainer$$Parcelable[size];
    }
  };

  /**
   * Reads the key first. A known, finished key returns the instance already built, and a reserved
   * one throws ParcelerRuntimeException. A new key leads to a fresh instance, which is registered
   * under a reserved key before its fields are read.
   */
  public static com.tallenex.educationalfilm.model.PromotionalContainer read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$5 .readInt();
    if (identityMap$$1 .containsKey(key$$1)) {
      if (identityMap$$1 .isReserved(key$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (PromotionalContainer) identityMap$$1 .get(key$$1);
    } else {
      int key$$2 = identityMap$$1 .reserve();
      PromotionalContainer promotionalContainer$$4 = new PromotionalContainer();
      identityMap$$1 .put(key$$2, promotionalContainer$$4);
      Long long$$1;
      // Any negative marker means the id was null. Only a non-negative marker is followed by a
      // long, and reading a long after -1 would shift every later value in the parcel.
      int int$$0 = parcel$$5 .readInt();
      if (int$$0 < 0) {
        long$$1 = null;
      } else {
        long$$1 = parcel$$5 .readLong();
      }
      InjectionUtil.setField(PromotionalContainer.class, promotionalContainer$$4, "id", long$$1);
      InjectionUtil.setField(PromotionalContainer.class, promotionalContainer$$4, "imageUrl", parcel$$5 .readString());
      InjectionUtil.setField(PromotionalContainer.class, promotionalContainer$$4, "video", parcel$$5 .readString());
      PromotionalContainer $$PromotionalContainer$$$parcel_intent$0 = promotionalContainer$$4;
      // Registering under the parcel's key makes later occurrences of that key in this parcel
      // return this object.
      identityMap$$1 .put(key$$1, $$PromotionalContainer$$$parcel_intent$0);
      return $$PromotionalContainer$$$parcel_intent$0;
    }
  }

}
