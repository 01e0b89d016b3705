/*
 * Converts a Movie to and from an Android Parcel by writing its fields in a fixed order and
 * reading them back in exactly that order. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection. write and read pass that same collection down to the nested ProductFile,
 * Person, Rating, Category, Avatar and other element writers and readers, so an object reached
 * twice is written once and later referred to by its integer key. Private fields of Movie and
 * Product are reached through InjectionUtil reflection, and public fields are accessed directly.
 * Any change to the sequence in write must be mirrored step for step in read, because the parcel
 * carries no field names.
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

/**
 * Wraps one Movie so it can be passed wherever a Parcelable is needed; getParcel hands back the
 * same instance the constructor received.
 */
public class Movie$$Parcelable
    implements Parcelable, ParcelWrapper<Movie>
{

    /**
     * Set once by the constructor; writeToParcel serialises it and getParcel returns it unchanged.
     */
    private Movie movie$$0;
    /**
     * The Android Parcelable contract requires this Creator for unmarshalling. It reads with a new
     * IdentityCollection, so shared references are resolved only within a single parcel read.
     */
    public final static Parcelable.Creator<Movie$$Parcelable> CREATOR = new Creator<Movie$$Parcelable>() {


        public Movie$$Parcelable createFromParcel(Parcel parcel) {
            return new Movie$$Parcelable(Movie$$Parcelable.read(parcel, new IdentityCollection()));
        }

        // Returns an array of the requested length with every slot null, as the Creator contract
        // expects.
        public Movie$$Parcelable[] newArray(int size) {
            return new Movie$$Parcelable[size] ;
        }

    }
    ;

    public Movie$$Parcelable(Movie movie$$2) {
        movie$$0 = movie$$2;
    }

    /**
     * Zero means no special contents, such as file descriptors, are flagged for this parcel.
     */
    public int describeContents() {
        return  0 ;
    }

    /**
     * A new identity map per call means references are shared only inside this one written parcel.
     */
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(movie$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes an integer key first. If this Movie already has a key in the map, only that key is
     * written and nothing else, so repeated or cyclic references cost a single int. Otherwise put
     * assigns a new key, that key is written, and every field follows.
     */
    public static void write(Movie movie$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0 .getKey(movie$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        }
         else {
            parcel$$1 .writeInt(identityMap$$0 .put(movie$$1));
            // Each list is encoded as its size followed by each element, with -1 standing for
            // null. For example, a list of two files writes 2 and then two ProductFile records,
            // while an empty list writes just 0 and reads back as an empty ArrayList rather than
            // null.
            if (((((InjectionUtil.getField(new GenericType<List<ProductFile>>(), Movie.class, movie$$1, "genericProductFiles")) == null))||false )) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(((InjectionUtil.getField(new GenericType<List<ProductFile>>(), Movie.class, movie$$1, "genericProductFiles")).size()));
                for (ProductFile productFile$$0 : (((List<ProductFile> ) InjectionUtil.getField(new GenericType<List<ProductFile>>(), Movie.class, movie$$1, "genericProductFiles")))) {
                    ProductFile$$Parcelable.write(productFile$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            if (((((InjectionUtil.getField(new GenericType<List<ProductFile>>(), Movie.class, movie$$1, "movieProductFiles")) == null))||false )) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(((InjectionUtil.getField(new GenericType<List<ProductFile>>(), Movie.class, movie$$1, "movieProductFiles")).size()));
                for (ProductFile productFile$$1 : (((List<ProductFile> ) InjectionUtil.getField(new GenericType<List<ProductFile>>(), Movie.class, movie$$1, "movieProductFiles")))) {
                    ProductFile$$Parcelable.write(productFile$$1, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            if (((((InjectionUtil.getField(new GenericType<List<Person>>(), Movie.class, movie$$1, "movieProducers")) == null))||false )) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(((InjectionUtil.getField(new GenericType<List<Person>>(), Movie.class, movie$$1, "movieProducers")).size()));
                for (Person person$$0 : (((List<Person> ) InjectionUtil.getField(new GenericType<List<Person>>(), Movie.class, movie$$1, "movieProducers")))) {
                    Person$$Parcelable.write(person$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            if (((((InjectionUtil.getField(new GenericType<List<Person>>(), Movie.class, movie$$1, "movieDirectors")) == null))||false )) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(((InjectionUtil.getField(new GenericType<List<Person>>(), Movie.class, movie$$1, "movieDirectors")).size()));
                for (Person person$$1 : (((List<Person> ) InjectionUtil.getField(new GenericType<List<Person>>(), Movie.class, movie$$1, "movieDirectors")))) {
                    Person$$Parcelable.write(person$$1, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            if (((((InjectionUtil.getField(new GenericType<List<ProductFile>>(), Movie.class, movie$$1, "musicProductFiles")) == null))||false )) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(((InjectionUtil.getField(new GenericType<List<ProductFile>>(), Movie.class, movie$$1, "musicProductFiles")).size()));
                for (ProductFile productFile$$2 : (((List<ProductFile> ) InjectionUtil.getField(new GenericType<List<ProductFile>>(), Movie.class, movie$$1, "musicProductFiles")))) {
                    ProductFile$$Parcelable.write(productFile$$2, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            // Nested objects that have their own writers get no size prefix here. They are written
            // by that writer with the same identity map, so how a null is encoded is decided by
            // that writer.
            LastCheckedFile$$Parcelable.write(InjectionUtil.getField(LastCheckedFile.class, Movie.class, movie$$1, "lastCheckedFile"), parcel$$1, flags$$0, identityMap$$0);
            if (((((InjectionUtil.getField(new GenericType<List<Person>>(), Movie.class, movie$$1, "movieCast")) == null))||false )) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(((InjectionUtil.getField(new GenericType<List<Person>>(), Movie.class, movie$$1, "movieCast")).size()));
                for (Person person$$2 : (((List<Person> ) InjectionUtil.getField(new GenericType<List<Person>>(), Movie.class, movie$$1, "movieCast")))) {
                    Person$$Parcelable.write(person$$2, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            // priceUnit, totalView and isSpecial are looked up on Product.class rather than
            // Movie.class, and read sets them the same way.
            parcel$$1 .writeString(InjectionUtil.getField(String.class, Product.class, movie$$1, "priceUnit"));
            // Booleans are written as 1 or 0, and read treats only 1 as true.
            parcel$$1 .writeInt(movie$$1 .bookmarked ? 1 : 0);
            parcel$$1 .writeString(movie$$1 .producerName);
            parcel$$1 .writeInt(movie$$1 .totalInstalled);
            parcel$$1 .writeString(movie$$1 .description);
            Avatar$$Parcelable.write(movie$$1 .avatar, parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeString(movie$$1 .shortDescription);
            ProductType productType$$0 = movie$$1 .type;
            // The enum is stored by constant name, or null when type is null, so read can rebuild
            // it with Enum.valueOf. Renaming a ProductType constant makes that lookup throw for
            // any parcel still holding the old name.
            parcel$$1 .writeString(((productType$$0 == null)?null:productType$$0 .name()));
            // int arrays use the same prefix as the lists: -1 for null, otherwise the length
            // followed by each element.
            if (movie$$1 .paymentType == null) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(movie$$1 .paymentType.length);
                for (int i$$0 : movie$$1 .paymentType) {
                    parcel$$1 .writeInt(i$$0);
                }
            }
            parcel$$1 .writeString(InjectionUtil.getField(String.class, Product.class, movie$$1, "totalView"));
            parcel$$1 .writeInt(movie$$1 .commentNums);
            parcel$$1 .writeInt(movie$$1 .purchased ? 1 : 0);
            parcel$$1 .writeInt((InjectionUtil.getField(boolean.class, Product.class, movie$$1, "isSpecial")?1 : 0));
            parcel$$1 .writeInt(movie$$1 .price);
            if (movie$$1 .ratings == null) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(movie$$1 .ratings.size());
                for (Rating rating$$0 : movie$$1 .ratings) {
                    Rating$$Parcelable.write(rating$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            parcel$$1 .writeString(movie$$1 .name);
            if (movie$$1 .promotionals == null) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(movie$$1 .promotionals.size());
                for (PromotionalContainer promotionalContainer$$0 : movie$$1 .promotionals) {
                    PromotionalContainer$$Parcelable.write(promotionalContainer$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            Producer$$Parcelable.write(movie$$1 .producer, parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeFloat(movie$$1 .rank);
            // A nullable Long needs a presence marker because writeLong alone cannot carry null:
            // -1 means null, otherwise 1 is written followed by the long value.
            if (movie$$1 .id == null) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(1);
                parcel$$1 .writeLong(movie$$1 .id);
            }
            if (movie$$1 .categories == null) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(movie$$1 .categories.size());
                for (Category category$$0 : movie$$1 .categories) {
                    Category$$Parcelable.write(category$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            if (movie$$1 .category == null) {
                parcel$$1 .writeInt(-1);
            }
             else {
                parcel$$1 .writeInt(movie$$1 .category.length);
                for (int i$$1 : movie$$1 .category) {
                    parcel$$1 .writeInt(i$$1);
                }
            }
            Avatar$$Parcelable.write(movie$$1 .featureAvatar, parcel$$1, flags$$0, identityMap$$0);
            parcel$$1 .writeString(movie$$1 .sku);
        }
    }

    public Movie getParcel() {
        return movie$$0;
    }

    /**
     * Reads the key that write put first. If the key is already in the map, the existing Movie is
     * returned without reading any fields. If the key is present but only reserved, this Movie is
     * still being built higher up the call stack, and reading stops with a
     * ParcelerRuntimeException.
     */
    public static Movie read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        Movie movie$$3;
        int identity$$1 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            movie$$3 = ((Movie) identityMap$$1 .get(identity$$1));
        }
         else {
            // The empty Movie is put under a reserved key before any field is read. Once all
            // fields are read, it is also stored under the key taken from the parcel.
            int reserve$$0 = identityMap$$1 .reserve();
            // The no-argument constructor fills the three ProductFile lists with empty lists, but
            // the reads below overwrite all three, so a -1 in the parcel leaves them null.
            Movie movie$$2 = new Movie();
            identityMap$$1 .put(reserve$$0, movie$$2);
            List<ProductFile> list$$0;
            // A negative size means the list was null when written. Otherwise the ArrayList is
            // presized and filled with that many ProductFile records, in order.
            int int$$0 = parcel$$2 .readInt();
            if (int$$0 < 0) {
                list$$0 = null;
            }
             else {
                list$$0 = new ArrayList<ProductFile>(int$$0);
                int int$$1 = 0;
                for (; (int$$1 <int$$0); int$$1 ++) {
                    ProductFile productFile$$3;
                    productFile$$3 = ProductFile$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$0 .add(productFile$$3);
                }
            }
            InjectionUtil.setField(Movie.class, movie$$2, "genericProductFiles", list$$0);
            List<ProductFile> list$$1;
            int int$$2 = parcel$$2 .readInt();
            if (int$$2 < 0) {
                list$$1 = null;
            }
             else {
                list$$1 = new ArrayList<ProductFile>(int$$2);
                int int$$3 = 0;
                for (; (int$$3 <int$$2); int$$3 ++) {
                    ProductFile productFile$$5;
                    productFile$$5 = ProductFile$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$1 .add(productFile$$5);
                }
            }
            InjectionUtil.setField(Movie.class, movie$$2, "movieProductFiles", list$$1);
            List<Person> list$$2;
            int int$$4 = parcel$$2 .readInt();
            if (int$$4 < 0) {
                list$$2 = null;
            }
             else {
                list$$2 = new ArrayList<Person>(int$$4);
                int int$$5 = 0;
                for (; (int$$5 <int$$4); int$$5 ++) {
                    Person person$$4;
                    person$$4 = Person$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$2 .add(person$$4);
                }
            }
            InjectionUtil.setField(Movie.class, movie$$2, "movieProducers", list$$2);
            List<Person> list$$3;
            int int$$6 = parcel$$2 .readInt();
            if (int$$6 < 0) {
                list$$3 = null;
            }
             else {
                list$$3 = new ArrayList<Person>(int$$6);
                int int$$7 = 0;
                for (; (int$$7 <int$$6); int$$7 ++) {
                    Person person$$6;
                    person$$6 = Person$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$3 .add(person$$6);
                }
            }
            InjectionUtil.setField(Movie.class, movie$$2, "movieDirectors", list$$3);
            List<ProductFile> list$$4;
            int int$$8 = parcel$$2 .readInt();
            if (int$$8 < 0) {
                list$$4 = null;
            }
             else {
                list$$4 = new ArrayList<ProductFile>(int$$8);
                int int$$9 = 0;
                for (; (int$$9 <int$$8); int$$9 ++) {
                    ProductFile productFile$$7;
                    productFile$$7 = ProductFile$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$4 .add(productFile$$7);
                }
            }
            InjectionUtil.setField(Movie.class, movie$$2, "musicProductFiles", list$$4);
            // Reading happens even when no ProductFile lists preceded it, because write always
            // calls LastCheckedFile's writer at this position.
            LastCheckedFile lastCheckedFile$$0 = LastCheckedFile$$Parcelable.read(parcel$$2, identityMap$$1);
            InjectionUtil.setField(Movie.class, movie$$2, "lastCheckedFile", lastCheckedFile$$0);
            List<Person> list$$5;
            int int$$10 = parcel$$2 .readInt();
            if (int$$10 < 0) {
                list$$5 = null;
            }
             else {
                list$$5 = new ArrayList<Person>(int$$10);
                int int$$11 = 0;
                for (; (int$$11 <int$$10); int$$11 ++) {
                    Person person$$8;
                    person$$8 = Person$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$5 .add(person$$8);
                }
            }
            InjectionUtil.setField(Movie.class, movie$$2, "movieCast", list$$5);
            // From here on, each read pairs with the write at the same position; inserting or
            // moving one without the other shifts every later value.
            InjectionUtil.setField(Product.class, movie$$2, "priceUnit", parcel$$2 .readString());
            movie$$2 .bookmarked = (parcel$$2 .readInt()==1);
            movie$$2 .producerName = parcel$$2 .readString();
            movie$$2 .totalInstalled = parcel$$2 .readInt();
            movie$$2 .description = parcel$$2 .readString();
            movie$$2 .avatar = Avatar$$Parcelable.read(parcel$$2, identityMap$$1);
            movie$$2 .shortDescription = parcel$$2 .readString();
            String string$$0 = parcel$$2 .readString();
            // A null name gives a null type; a name with no matching constant makes Enum.valueOf
            // throw IllegalArgumentException.
            movie$$2 .type = ((string$$0 == null)?null:Enum.valueOf(ProductType.class, string$$0));
            int[] array$$0;
            int int$$12 = parcel$$2 .readInt();
            if (int$$12 < 0) {
                array$$0 = null;
            }
             else {
                array$$0 = new int[int$$12];
                for (int int$$13 = 0; (int$$13 <int$$12); int$$13 ++) {
                    array$$0 [int$$13] = parcel$$2 .readInt();
                }
            }
            movie$$2 .paymentType = array$$0;
            InjectionUtil.setField(Product.class, movie$$2, "totalView", parcel$$2 .readString());
            movie$$2 .commentNums = parcel$$2 .readInt();
            movie$$2 .purchased = (parcel$$2 .readInt()==1);
            // isSpecial is set reflectively on Product.class, mirroring how write fetched it,
            // unlike purchased, which is assigned directly.
            boolean boolean$$0 = (parcel$$2 .readInt()==1);
            InjectionUtil.setField(Product.class, movie$$2, "isSpecial", boolean$$0);
            movie$$2 .price = parcel$$2 .readInt();
            List<Rating> list$$6;
            int int$$14 = parcel$$2 .readInt();
            if (int$$14 < 0) {
                list$$6 = null;
            }
             else {
                list$$6 = new ArrayList<Rating>(int$$14);
                int int$$15 = 0;
                for (; (int$$15 <int$$14); int$$15 ++) {
                    Rating rating$$2;
                    rating$$2 = Rating$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$6 .add(rating$$2);
                }
            }
            movie$$2 .ratings = list$$6;
            movie$$2 .name = parcel$$2 .readString();
            List<PromotionalContainer> list$$7;
            int int$$16 = parcel$$2 .readInt();
            if (int$$16 < 0) {
                list$$7 = null;
            }
             else {
                list$$7 = new ArrayList<PromotionalContainer>(int$$16);
                int int$$17 = 0;
                for (; (int$$17 <int$$16); int$$17 ++) {
                    PromotionalContainer promotionalContainer$$2;
                    promotionalContainer$$2 = PromotionalContainer$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$7 .add(promotionalContainer$$2);
                }
            }
            movie$$2 .promotionals = list$$7;
            movie$$2 .producer = Producer$$Parcelable.read(parcel$$2, identityMap$$1);
            movie$$2 .rank = parcel$$2 .readFloat();
            Long long$$0;
            // Matches the presence marker written for id: any negative value means null, otherwise
            // a long follows.
            int int$$18 = parcel$$2 .readInt();
            if (int$$18 < 0) {
                long$$0 = null;
            }
             else {
                long$$0 = parcel$$2 .readLong();
            }
            movie$$2 .id = long$$0;
            List<Category> list$$8;
            int int$$19 = parcel$$2 .readInt();
            if (int$$19 < 0) {
                list$$8 = null;
            }
             else {
                list$$8 = new ArrayList<Category>(int$$19);
                int int$$20 = 0;
                for (; (int$$20 <int$$19); int$$20 ++) {
                    Category category$$2;
                    category$$2 = Category$$Parcelable.read(parcel$$2, identityMap$$1);
                    list$$8 .add(category$$2);
                }
            }
            movie$$2 .categories = list$$8;
            int[] array$$1;
            int int$$21 = parcel$$2 .readInt();
            if (int$$21 < 0) {
                array$$1 = null;
            }
             else {
                array$$1 = new int[int$$21];
                for (int int$$22 = 0; (int$$22 <int$$21); int$$22 ++) {
                    array$$1 [int$$22] = parcel$$2 .readInt();
                }
            }
            movie$$2 .category = array$$1;
            movie$$2 .featureAvatar = Avatar$$Parcelable.read(parcel$$2, identityMap$$1);
            movie$$2 .sku = parcel$$2 .readString();
            movie$$3 = movie$$2;
            // Storing the Movie under the parcel's own key lets a later read of that key return
            // this instance instead of building a copy.
            identityMap$$1 .put(identity$$1, movie$$3);
        }
        return movie$$3;
    }

}
