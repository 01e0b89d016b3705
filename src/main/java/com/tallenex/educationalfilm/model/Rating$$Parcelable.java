/*
 * Sends a Rating through an Android Parcel as an identity key followed by two ints, score then
 * count, and rebuilds it by reading those values in the same order. Both fields are primitives, so
 * no null markers are needed. Enclosing writers such as Music$$Parcelable pass one shared
 * IdentityCollection for the whole graph.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Rating$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.Rating>
{

  private com.tallenex.educationalfilm.model.Rating rating$$0;

  public Rating$$Parcelable(com.tallenex.educationalfilm.model.Rating rating$$2) {
    rating$$0 = rating$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    Rating$$Parcelable.write(rating$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Writes just the existing key when this Rating was already written in the pass. Otherwise it
   * writes the key from put, then score, then count.
   */
  public static void write(Rating rating$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int key$$0 = identityMap$$0 .getKey(rating$$1);
    if (key$$0 != -1) {
      parcel$$1 .writeInt(key$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(rating$$1));
      parcel$$1 .writeInt(InjectionUtil.getField(Integer.TYPE, Rating.class, rating$$1, "score"));
      parcel$$1 .writeInt(InjectionUtil.getField(Integer.TYPE, Rating.class, rating$$1, "count"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.Rating getParcel() {
    return rating$$0;
  }

  public static final Parcelable.Creator<Rating$$Parcelable> CREATOR = new Parcelable.Creator<Rating$$Parcelable>() {
    public Rating$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Rating$$Parcelable(Rating$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public Rating$$Parcelable[] newArray(int size) {
      return new Rating$$Parcelable[size];
    }
  };

  /**
   * Returns the mapped instance for a known key, and throws if that key is reserved by a build
   * still in progress. Otherwise it creates a Rating, sets score and count by name through
   * InjectionUtil, and maps it under the parcel key.
   */
  public static com.tallenex.educationalfilm.model.Rating read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$5 .readInt();
    if (identityMap$$1 .containsKey(key$$1)) {
      if (identityMap$$1 .isReserved(key$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Rating) identityMap$$1 .get(key$$1);
    } else {
      int key$$2 = identityMap$$1 .reserve();
      Rating rating$$4 = new Rating();
      identityMap$$1 .put(key$$2, rating$$4);
      // score must be read before count to match write. Swapping the two reads would silently
      // exchange the values.
      InjectionUtil.setField(Rating.class, rating$$4, "score", parcel$$5 .readInt());
      InjectionUtil.setField(Rating.class, rating$$4, "count", parcel$$5 .readInt());
      Rating $$Rating$$$parcel_intent$0 = rating$$4;
      identityMap$$1 .put(key$$1, $$Rating$$$parcel_intent$0);
      return $$Rating$$$parcel_intent$0;
    }
  }

}
