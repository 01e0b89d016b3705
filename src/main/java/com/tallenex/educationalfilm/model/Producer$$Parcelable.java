/*
 * Carries a Producer through an Android Parcel as an identity key followed, on first occurrence,
 * by its int id and its name. The parcel holds only raw values, so write and read must agree on
 * that order. Music$$Parcelable calls the static methods with its shared IdentityCollection, while
 * CREATOR and writeToParcel each start a new one.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Producer$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.Producer>
{

  private com.tallenex.educationalfilm.model.Producer producer$$0;

  public Producer$$Parcelable(com.tallenex.educationalfilm.model.Producer producer$$2) {
    producer$$0 = producer$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    Producer$$Parcelable.write(producer$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Writes only the key when this Producer has already appeared in the current pass. Otherwise it
   * writes a new key, then id, then name.
   */
  public static void write(Producer producer$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int key$$0 = identityMap$$0 .getKey(producer$$1);
    if (key$$0 != -1) {
      parcel$$1 .writeInt(key$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(producer$$1));
      // id is a primitive int, so it is fetched as Integer.TYPE and needs no null marker, unlike
      // the nullable Long ids elsewhere.
      parcel$$1 .writeInt(InjectionUtil.getField(Integer.TYPE, Producer.class, producer$$1, "id"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, Producer.class, producer$$1, "name"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.Producer getParcel() {
    return producer$$0;
  }

  public static final Parcelable.Creator<Producer$$Parcelable> CREATOR = new Parcelable.Creator<Producer$$Parcelable>() {
    public Producer$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Producer$$Parcelable(Producer$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public Producer$$Parcelable[] newArray(int size) {
      return new Producer$$Parcelable[size];
    }
  };

  /**
   * Mirrors write. It reads the key and returns the already built Producer for a known key, or
   * throws for a key still reserved by an unfinished build. For a new key it reads id before name
   * into a fresh instance.
   */
  public static com.tallenex.educationalfilm.model.Producer read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$5 .readInt();
    if (identityMap$$1 .containsKey(key$$1)) {
      if (identityMap$$1 .isReserved(key$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Producer) identityMap$$1 .get(key$$1);
    } else {
      int key$$2 = identityMap$$1 .reserve();
      Producer producer$$4 = new Producer();
      identityMap$$1 .put(key$$2, producer$$4);
      InjectionUtil.setField(Producer.class, producer$$4, "id", parcel$$5 .readInt());
      InjectionUtil.setField(Producer.class, producer$$4, "name", parcel$$5 .readString());
      Producer $$Producer$$$parcel_intent$0 = producer$$4;
      // Mapping the finished instance under the parcel key lets later references to that key in
      // the same parcel return it.
      identityMap$$1 .put(key$$1, $$Producer$$$parcel_intent$0);
      return $$Producer$$$parcel_intent$0;
    }
  }

}
