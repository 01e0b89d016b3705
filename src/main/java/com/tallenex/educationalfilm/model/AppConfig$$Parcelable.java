/*
 * Copies an AppConfig into and out of an Android Parcel, reading and setting its fields by name
 * through Parceler's InjectionUtil. write and read must walk the fields in the same order
 * (version, message, force, downloadUrl, then payment content), or every later value is misread.
 * An IdentityCollection, fresh for each top-level write or read, gives each object an int key. An
 * object seen twice is therefore written once and afterwards only referenced.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class AppConfig$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.AppConfig>
{

  private com.tallenex.educationalfilm.model.AppConfig appConfig$$0;

  public AppConfig$$Parcelable(com.tallenex.educationalfilm.model.AppConfig appConfig$$2) {
    appConfig$$0 = appConfig$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    AppConfig$$Parcelable.write(appConfig$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(AppConfig appConfig$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey returns -1 for an object not yet written in this pass.
    int key$$0 = identityMap$$0 .getKey(appConfig$$1);
    if (key$$0 != -1) {
      // Already written: only its key goes out, and read hands back the earlier instance.
      parcel$$1 .writeInt(key$$0);
    } else {
      // put assigns the new key, which is written ahead of the fields.
      parcel$$1 .writeInt(identityMap$$0 .put(appConfig$$1));
      parcel$$1 .writeInt(InjectionUtil.getField(int.class, AppConfig.class, appConfig$$1, "version"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, AppConfig.class, appConfig$$1, "message"));
      // Booleans travel as ints, 1 for true and 0 for false.
      parcel$$1 .writeInt((InjectionUtil.getField(boolean.class, AppConfig.class, appConfig$$1, "force")? 1 : 0));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, AppConfig.class, appConfig$$1, "downloadUrl"));
      // Passes the same map and flags, so nested objects share one identity space.
      PaymentContent$$Parcelable.write(InjectionUtil.getField(PaymentContent.class, AppConfig.class, appConfig$$1, "paymentContent"), parcel$$1, flags$$0, identityMap$$0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.AppConfig getParcel() {
    return appConfig$$0;
  }

  public static final Parcelable.Creator<AppConfig$$Parcelable> CREATOR = new Parcelable.Creator<AppConfig$$Parcelable>() {
    public AppConfig$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new AppConfig$$Parcelable(AppConfig$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public AppConfig$$Parcelable[] newArray(int size) {
      return new AppConfig$$Parcelable[size];
    }
  };

  public static com.tallenex.educationalfilm.model.AppConfig read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$5 .readInt();
    if (identityMap$$1 .containsKey(key$$1)) {
      // A known key still marked reserved points at an object not finished yet, so reading stops.
      if (identityMap$$1 .isReserved(key$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (AppConfig) identityMap$$1 .get(key$$1);
    } else {
      // The new instance is registered before its fields are read, since nested reads share this
      // map.
      int key$$2 = identityMap$$1 .reserve();
      AppConfig appConfig$$4 = new AppConfig();
      identityMap$$1 .put(key$$2, appConfig$$4);
      InjectionUtil.setField(AppConfig.class, appConfig$$4, "version", parcel$$5 .readInt());
      InjectionUtil.setField(AppConfig.class, appConfig$$4, "message", parcel$$5 .readString());
      // Only 1 reads as true, matching the 1/0 written above.
      InjectionUtil.setField(AppConfig.class, appConfig$$4, "force", (parcel$$5 .readInt() == 1));
      InjectionUtil.setField(AppConfig.class, appConfig$$4, "downloadUrl", parcel$$5 .readString());
      InjectionUtil.setField(AppConfig.class, appConfig$$4, "paymentContent", PaymentContent$$Parcelable.read(parcel$$5, identityMap$$1));
      AppConfig $$AppConfig$$$parcel_intent$0 = appConfig$$4;
      // Also registered under the key from the parcel, so a later back-reference to that key
      // returns this same object.
      identityMap$$1 .put(key$$1, $$AppConfig$$$parcel_intent$0);
      return $$AppConfig$$$parcel_intent$0;
    }
  }

}
