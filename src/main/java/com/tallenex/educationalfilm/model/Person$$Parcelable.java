/*
 * Flattens a Person, whose only field is name, into an Android Parcel and back. write emits an
 * identity key and, the first time it meets the instance, the name. read consumes those two values
 * in the same order. CREATOR starts each rebuild with an empty IdentityCollection, while the
 * static write and read let enclosing objects pass in their own shared one.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class Person$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.Person>
{

  private com.tallenex.educationalfilm.model.Person person$$0;

  public Person$$Parcelable(com.tallenex.educationalfilm.model.Person person$$2) {
    person$$0 = person$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    Person$$Parcelable.write(person$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * A Person already recorded in identityMap costs one int, its key. Otherwise put assigns a new
   * key, which is written before the name so read can register the rebuilt object under it.
   */
  public static void write(Person person$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    int key$$0 = identityMap$$0 .getKey(person$$1);
    if (key$$0 != -1) {
      parcel$$1 .writeInt(key$$0);
    } else {
      parcel$$1 .writeInt(identityMap$$0 .put(person$$1));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, Person.class, person$$1, "name"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.Person getParcel() {
    return person$$0;
  }

  public static final Parcelable.Creator<Person$$Parcelable> CREATOR = new Parcelable.Creator<Person$$Parcelable>() {
    public Person$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new Person$$Parcelable(Person$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public Person$$Parcelable[] newArray(int size) {
      return new Person$$Parcelable[size];
    }
  };

  /**
   * Returns the instance already mapped to the key when one exists, and throws when that key is
   * still reserved by an unfinished build. Otherwise it creates a new Person, sets name by name
   * through InjectionUtil, and maps the result under the key read from the parcel.
   */
  public static com.tallenex.educationalfilm.model.Person read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$5 .readInt();
    if (identityMap$$1 .containsKey(key$$1)) {
      if (identityMap$$1 .isReserved(key$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Person) identityMap$$1 .get(key$$1);
    } else {
      int key$$2 = identityMap$$1 .reserve();
      Person person$$4 = new Person();
      identityMap$$1 .put(key$$2, person$$4);
      InjectionUtil.setField(Person.class, person$$4, "name", parcel$$5 .readString());
      Person $$Person$$$parcel_intent$0 = person$$4;
      identityMap$$1 .put(key$$1, $$Person$$$parcel_intent$0);
      return $$Person$$$parcel_intent$0;
    }
  }

}
