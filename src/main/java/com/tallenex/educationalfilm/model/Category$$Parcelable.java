/*
 * Parcels a Category tree: id, title, visible flag, then the child list, with each child written
 * by recursing into write and read back by recursing into read. Nullable values get an int marker
 * first, -1 for null, so read knows whether a value follows. One IdentityCollection spans the
 * whole tree, so a Category object appearing twice is written once and then sent as its key.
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
public class Category$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.Category>
{

  private com.tallenex.educationalfilm.model.Category category$$0;

  public Category$$Parcelable(com.tallenex.educationalfilm.model.Category category$$2) {
    category$$0 = category$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    Category$$Parcelable.write(category$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(Category category$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int key$$0 = identityMap$$0 .getKey(category$$1);
    if (key$$0 != -1) {
      parcel$$1 .writeInt(key$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(category$$1));
      // Boxed id: -1 marks null and no long follows. Otherwise 1 is written, then the value.
      if (InjectionUtil.getField(Long.class, Category.class, category$$1, "id") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(1);
        parcel$$1 .writeLong(InjectionUtil.getField(Long.class, Category.class, category$$1, "id"));
      }
      parcel$$1 .writeString(InjectionUtil.getField(String.class, Category.class, category$$1, "title"));
      // visible is a primitive boolean, fetched as Boolean.TYPE and written as 1 or 0.
      parcel$$1 .writeInt((InjectionUtil.getField(Boolean.TYPE, Category.class, category$$1, "visible") ? 1 : 0));
      // The child list is prefixed by its size, or by -1 when null, so null and empty stay
      // distinct.
      if (InjectionUtil.getField(new GenericType<List<Category>>(), Category.class, category$$1, "childCategories") == null) {
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(InjectionUtil.getField(new GenericType<List<Category>>(), Category.class, category$$1, "childCategories").size());
        // Each child shares this map, so a child already written in this pass becomes a bare key.
        for (Category category$$0 : InjectionUtil.getField(new GenericType<List<Category>>(), Category.class, category$$1, "childCategories")) {
          Category$$Parcelable.write(category$$0, parcel$$1, flags$$0, identityMap$$0);
        }
      }
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.Category getParcel() {
    return category$$0;
  }

  public static final Parcelable.Creator<Category$$Parcelable> CREATOR = new Parcelable.Creator<Category$$Parcelable>() {
    public Category$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Category$$Parcelable(Category$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public Category$$Parcelable[] newArray(int size) {
      return new Category$$Parcelable[size];
    }
  };

  public static com.tallenex.educationalfilm.model.Category read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$5 .readInt();
    if (identityMap$$1 .containsKey(key$$1)) {
      if (identityMap$$1 .isReserved(key$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Category) identityMap$$1 .get(key$$1);
    } else {
      int key$$2 = identityMap$$1 .reserve();
      Category category$$4 = new Category();
      identityMap$$1 .put(key$$2, category$$4);
      Long long$$1;
      // Example: id 5 arrives as 1 then 5L, and a null id as -1 alone, so any negative flag means
      // null.
      int int$$0 = parcel$$5 .readInt();
      if (int$$0 < 0) {
        long$$1 = null;
      } else {
        long$$1 = parcel$$5 .readLong();
      }
      InjectionUtil.setField(Category.class, category$$4, "id", long$$1);
      InjectionUtil.setField(Category.class, category$$4, "title", parcel$$5 .readString());
      InjectionUtil.setField(Category.class, category$$4, "visible", (parcel$$5 .readInt() == 1));
      List<Category> list$$2;
      int int$$3 = parcel$$5 .readInt();
      // Example: children written as -1 read back as null; written as 0, they read back as an
      // empty ArrayList.
      if (int$$3 < 0) {
        list$$2 = null;
      } else {
        list$$2 = new ArrayList<Category>(int$$3);
        for (int int$$4 = 0; (int$$4 <int$$3); int$$4 ++) {
          // Reads each child recursively from the same stream and map, in the order the children
          // were written.
          Category category$$5 = Category$$Parcelable.read(parcel$$5, identityMap$$1);
          list$$2 .add(category$$5);
        }
      }
      // Set only after every child is read, so the list is complete when assigned.
      InjectionUtil.setField(Category.class, category$$4, "childCategories", list$$2);
      Category $$Category$$$parcel_intent$0 = category$$4;
      // Registers the finished category under the key read at the start of this call.
      identityMap$$1 .put(key$$1, $$Category$$$parcel_intent$0);
      return $$Category$$$parcel_intent$0;
    }
  }

}
