/*
 * Turns a Home into an Android Parcel and reads it back in the same field order. Home's fields are
 * private, so each one is reached through InjectionUtil reflection. The id gets a 1 or -1 presence
 * marker, and each list is written as its length, or -1 for null, followed by its elements.
 * Category, SimpleProduct and HomeItem elements go through their own writers and readers with the
 * shared IdentityCollection, so an object repeated within one parcel comes back as one instance.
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
public class Home$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.Home>
{

  private com.tallenex.educationalfilm.model.Home home$$0;

  /**
   * Holds the Home to be written; after unparceling it holds the rebuilt one, which getParcel
   * returns.
   */
  public Home$$Parcelable(com.tallenex.educationalfilm.model.Home home$$2) {
    home$$0 = home$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // Each top-level write starts a new IdentityCollection, so keys are numbered per parcel.
    Home$$Parcelable.write(home$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Home home$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // -1 means this Home has not been written yet in this parcel; any other key is written alone
    // as a back-reference.
    int key$$0 = identityMap$$0 .getKey(home$$1);
    if (key$$0 != -1) {
      parcel$$1 .writeInt(key$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(home$$1));
      // Nullable Long: -1 for null, otherwise 1 and then the value.
      if (InjectionUtil.getField(Long.class, Home.class, home$$1, "id") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeLong(InjectionUtil.getField(Long.class, Home.class, home$$1, "id"));
      }
      parcel$$1 .writeString(InjectionUtil.getField(String.class, Home.class, home$$1, "title"));
      // Boolean.TYPE reads the primitive boolean field; it is stored as 1 or 0, and read treats
      // only 1 as true.
      parcel$$1 .writeInt((InjectionUtil.getField(Boolean.TYPE, Home.class, home$$1, "visible") ? 1 : 0));
      parcel$$1 .writeInt((InjectionUtil.getField(Boolean.TYPE, Home.class, home$$1, "isDefault") ? 1 : 0));
      // Each list is written as its size and its elements, or -1 for null, so null and empty lists
      // stay distinct.
      if (InjectionUtil.getField(new GenericType<List<Category>>(), Home.class, home$$1, "subCategories") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(InjectionUtil.getField(new GenericType<List<Category>>(), Home.class, home$$1, "subCategories").size());
        for (Category category$$0 : InjectionUtil.getField(new GenericType<List<Category>>(), Home.class, home$$1, "subCategories")) {
          Category$$Parcelable.write(category$$0, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      if (InjectionUtil.getField(new GenericType<List<SimpleProduct>>(), Home.class, home$$1, "headerItems") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(InjectionUtil.getField(new GenericType<List<SimpleProduct>>(), Home.class, home$$1, "headerItems").size());
        for (SimpleProduct simpleProduct$$1 : InjectionUtil.getField(new GenericType<List<SimpleProduct>>(), Home.class, home$$1, "headerItems")) {
          SimpleProduct$$Parcelable.write(simpleProduct$$1, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      if (InjectionUtil.getField(new GenericType<List<HomeItem>>(), Home.class, home$$1, "homeItems") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(InjectionUtil.getField(new GenericType<List<HomeItem>>(), Home.class, home$$1, "homeItems").size());
        for (HomeItem homeItem$$2 : InjectionUtil.getField(new GenericType<List<HomeItem>>(), Home.class, home$$1, "homeItems")) {
          HomeItem$$Parcelable.write(homeItem$$2, parcel$$1, flags$$0, identityMap$$0);
        }
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.Home getParcel() {
    return home$$0;
  }

  /**
   * The CREATOR Android uses to rebuild the wrapper; it reads with a fresh IdentityCollection to
   * match writeToParcel.
   */
  public static final Parcelable.Creator<Home$$Parcelable> CREATOR = new Parcelable.Creator<Home$$Parcelable>() {
    public Home$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Home$$Parcelable(Home$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public Home$$Parcelable[] newArray(int size) {
      return new Home$$Parcelable[size];
    }
  };

  /**
   * Must read fields in exactly the order write emits them: id, title, visible, isDefault,
   * subCategories, headerItems, homeItems.
   */
  public static com.tallenex.educationalfilm.model.Home read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$5 .readInt();
    if (identityMap$$1 .containsKey(key$$1)) {
      // A reserved key belongs to an object that is still being built, so this stops with
      // ParcelerRuntimeException instead of returning it half-filled.
      if (identityMap$$1 .isReserved(key$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Home) identityMap$$1 .get(key$$1);
    } else {
      // The new empty Home sits in a reserved slot while nested readers run with the same map.
      int key$$2 = identityMap$$1 .reserve();
      Home home$$4 = new Home();
      identityMap$$1 .put(key$$2, home$$4);
      Long long$$1;
      int int$$0 = parcel$$5 .readInt();
      if (int$$0 < 0) {
        long$$1 = null;
      } else {
        long$$1 = parcel$$5 .readLong();
      }
      // Uses the -1 marker read just above; only a non-negative marker is followed by a long.
      InjectionUtil.setField(Home.class, home$$4, "id", long$$1);
      InjectionUtil.setField(Home.class, home$$4, "title", parcel$$5 .readString());
      // Only the exact value 1 becomes true.
      InjectionUtil.setField(Home.class, home$$4, "visible", (parcel$$5 .readInt() == 1));
      InjectionUtil.setField(Home.class, home$$4, "isDefault", (parcel$$5 .readInt() == 1));
      List<Category> list$$2;
      int int$$3 = parcel$$5 .readInt();
      if (int$$3 < 0) {
        list$$2 = null;
      } else {
        list$$2 = new ArrayList<Category>(int$$3);
        for (int int$$4 = 0; (int$$4 <int$$3); int$$4 ++) {
          Category category$$5 = Category$$Parcelable.read(parcel$$5, identityMap$$1);
          list$$2 .add(category$$5);
        }
      }
      // A null list written as -1 comes back as null, and a zero count comes back as an empty
      // list.
      InjectionUtil.setField(Home.class, home$$4, "subCategories", list$$2);
      List<SimpleProduct> list$$6;
      int int$$7 = parcel$$5 .readInt();
      if (int$$7 < 0) {
        list$$6 = null;
      } else {
        list$$6 = new ArrayList<SimpleProduct>(int$$7);
        for (int int$$8 = 0; (int$$8 <int$$7); int$$8 ++) {
          SimpleProduct simpleProduct$$9 = SimpleProduct$$Parcelable.read(parcel$$5, identityMap$$1);
          list$$6 .add(simpleProduct$$9);
        }
      }
      InjectionUtil.setField(Home.class, home$$4, "headerItems", list$$6);
      List<HomeItem> list$$10;
      int int$$11 = parcel$$5 .readInt();
      if (int$$11 < 0) {
        list$$10 = null;
      } else {
        list$$10 = new ArrayList<HomeItem>(int$$11);
        for (int int$$12 = 0; (int$$12 <int$$11); int$$12 ++) {
          HomeItem homeItem$$13 = HomeItem$$Parcelable.read(parcel$$5, identityMap$$1);
          list$$10 .add(homeItem$$13);
        }
      }
      InjectionUtil.setField(Home.class, home$$4, "homeItems", list$$10);
      Home $$Home$$$parcel_intent$0 = home$$4;
      // After all fields are set, the key read at the start maps to this Home, so later
      // back-references in the same parcel resolve to it.
      identityMap$$1 .put(key$$1, $$Home$$$parcel_intent$0);
      return $$Home$$$parcel_intent$0;
    }
  }

}
