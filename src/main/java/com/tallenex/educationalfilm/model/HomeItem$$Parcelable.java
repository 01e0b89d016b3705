/*
 * Turns a HomeItem into an Android Parcel and reads it back: an identity key, then title, rowMode,
 * the product list, the banner and module, in that order on both sides. Fields are private and
 * reached through InjectionUtil reflection. Nested SimpleProduct and Banner objects go through
 * their own writers and readers with the shared IdentityCollection, so the same object met twice
 * in one parcel is written once and restored as one instance.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.InjectionUtil.GenericType;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class HomeItem$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.HomeItem>
{

  private com.tallenex.educationalfilm.model.HomeItem homeItem$$0;

  public HomeItem$$Parcelable(com.tallenex.educationalfilm.model.HomeItem homeItem$$2) {
    homeItem$$0 = homeItem$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    HomeItem$$Parcelable.write(homeItem$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Called from writeToParcel and from the writers of parents such as Home, which pass their own
   * IdentityCollection so that keys are shared across the whole parcel.
   */
  public static void write(HomeItem homeItem$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // -1 means not yet written; any other key is emitted alone, and read returns the instance it
    // already rebuilt for that key.
    int key$$0 = identityMap$$0 .getKey(homeItem$$1);
    if (key$$0 != -1) {
      parcel$$1 .writeInt(key$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(homeItem$$1));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, HomeItem.class, homeItem$$1, "title"));
      // Integer.TYPE reads the primitive int field through reflection.
      parcel$$1 .writeInt(InjectionUtil.getField(Integer.TYPE, HomeItem.class, homeItem$$1, "rowMode"));
      // A null product list is written as -1, while an empty list is written as 0, so read
      // restores each case as it was.
      if (InjectionUtil.getField(new GenericType<List<SimpleProduct>>(), HomeItem.class, homeItem$$1, "simpleProducts") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(InjectionUtil.getField(new GenericType<List<SimpleProduct>>(), HomeItem.class, homeItem$$1, "simpleProducts").size());
        for (SimpleProduct simpleProduct$$0 : InjectionUtil.getField(new GenericType<List<SimpleProduct>>(), HomeItem.class, homeItem$$1, "simpleProducts")) {
          SimpleProduct$$Parcelable.write(simpleProduct$$0, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      // The banner is handed to the Banner writer together with the shared identity map, so it
      // follows the same key scheme.
      Banner$$Parcelable.write(InjectionUtil.getField(Banner.class, HomeItem.class, homeItem$$1, "banner"), parcel$$1, flags$$0, identityMap$$0);
      parcel$$1 .writeInt(InjectionUtil.getField(Integer.TYPE, HomeItem.class, homeItem$$1, "module"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.HomeItem getParcel() {
    return homeItem$$0;
  }

  public static final Parcelable.Creator<HomeItem$$Parcelable> CREATOR = new Parcelable.Creator<HomeItem$$Parcelable>() {
    public HomeItem$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new HomeItem$$Parcelable(HomeItem$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public HomeItem$$Parcelable[] newArray(int size) {
      return new HomeItem$$Parcelable[size];
    }
  };

  /**
   * Reads in write's order; changing the order on only one side makes every later field read the
   * wrong bytes.
   */
  public static com.tallenex.educationalfilm.model.HomeItem read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$5 .readInt();
    if (identityMap$$1 .containsKey(key$$1)) {
      // A reserved key belongs to an object that is still being built, so this stops with
      // ParcelerRuntimeException instead of returning it half-filled.
      if (identityMap$$1 .isReserved(key$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (HomeItem) identityMap$$1 .get(key$$1);
    } else {
      // The empty HomeItem is stored in a reserved slot before the nested SimpleProduct and Banner
      // reads run.
      int key$$2 = identityMap$$1 .reserve();
      HomeItem homeItem$$4 = new HomeItem();
      identityMap$$1 .put(key$$2, homeItem$$4);
      InjectionUtil.setField(HomeItem.class, homeItem$$4, "title", parcel$$5 .readString());
      InjectionUtil.setField(HomeItem.class, homeItem$$4, "rowMode", parcel$$5 .readInt());
      List<SimpleProduct> list$$0;
      int int$$1 = parcel$$5 .readInt();
      if (int$$1 < 0) {
        list$$0 = null;
      } else {
        list$$0 = new ArrayList<SimpleProduct>(int$$1);
        for (int int$$2 = 0; (int$$2 <int$$1); int$$2 ++) {
          SimpleProduct simpleProduct$$3 = SimpleProduct$$Parcelable.read(parcel$$5, identityMap$$1);
          list$$0 .add(simpleProduct$$3);
        }
      }
      // A negative count from the -1 marker gives null; otherwise the list holds exactly the
      // number of products that were read.
      InjectionUtil.setField(HomeItem.class, homeItem$$4, "simpleProducts", list$$0);
      InjectionUtil.setField(HomeItem.class, homeItem$$4, "banner", Banner$$Parcelable.read(parcel$$5, identityMap$$1));
      InjectionUtil.setField(HomeItem.class, homeItem$$4, "module", parcel$$5 .readInt());
      HomeItem $$HomeItem$$$parcel_intent$0 = homeItem$$4;
      // Maps the parcel's key to the finished item, so later back-references to it in this parcel
      // resolve to this instance.
      identityMap$$1 .put(key$$1, $$HomeItem$$$parcel_intent$0);
      return $$HomeItem$$$parcel_intent$0;
    }
  }

}
