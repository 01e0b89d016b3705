/*
 * Converts a Collection to and from an Android Parcel. The constructor wraps an instance and
 * getParcel returns it. writeToParcel and CREATOR.createFromParcel each start a fresh
 * IdentityCollection and delegate to the static write and read. Nested objects go to the other
 * wrappers' static write and read with that same map. write emits every field in a fixed order and
 * read consumes them in exactly that order, so a field added, removed or moved must be changed in
 * both methods together. Private fields are reached through InjectionUtil reflection and the rest
 * are accessed directly.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Collection$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.Collection>
{

    /**
     * The wrapped instance, set by the constructor and returned unchanged by getParcel; the
     * constructor does no null check.
     */
    private com.tallenex.educationalfilm.model.Collection collection$$0;

    public Collection$$Parcelable(com.tallenex.educationalfilm.model.Collection collection)
    {
        collection$$0 = collection;
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors or other special objects.
     */
    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // A new IdentityCollection per top-level write means keys start over for each parcel, so
        // the reader must also start from a fresh map, which createFromParcel does.
        write(collection$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(com.tallenex.educationalfilm.model.Collection collection, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // getKey gives -1 when this object has not yet been written into this parcel. Otherwise
        // only its key goes out: for example, a Collection already registered as 3 is written as
        // the single int 3, and read turns that back into the same instance rather than a copy.
        int identity = identityMap.getKey(collection);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The object is registered and its key written before any field, so a nested reference
            // back to it is written as that key. read reserves its slot at the same point, which
            // keeps both sides' numbering in step.
            parcel.writeInt(identityMap.put(collection));
            // duration is private to Collection, so it is fetched reflectively, and the boxed Long
            // is unboxed for writeLong.
            parcel.writeLong(InjectionUtil.getField(long.class, com.tallenex.educationalfilm.model.Collection.class, collection, "duration").longValue());
            // Lists carry a length prefix: -1 for null, otherwise the size followed by each
            // element. An empty list (0) and a null list therefore stay distinct after read.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<SimpleProduct>>(), com.tallenex.educationalfilm.model.Collection.class, collection, "products") == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<SimpleProduct>>(), com.tallenex.educationalfilm.model.Collection.class, collection, "products").size());
                for (SimpleProduct simpleProduct : InjectionUtil.getField(new InjectionUtil.GenericType<List<SimpleProduct>>(), com.tallenex.educationalfilm.model.Collection.class, collection, "products")) {
                    SimpleProduct$$Parcelable.write(simpleProduct, parcel, flags, identityMap);
                }
            }
            // priceUnit, totalView and isSpecial are looked up on Product's class rather than
            // Collection's, and read sets them the same way.
            parcel.writeString(InjectionUtil.getField(String.class, Product.class, collection, "priceUnit"));
            // Booleans travel as ints, 1 for true and 0 for false; read treats only 1 as true.
            parcel.writeInt(collection.bookmarked ? 1 : 0);
            parcel.writeString(collection.producerName);
            parcel.writeInt(collection.totalInstalled);
            parcel.writeString(collection.description);
            Avatar$$Parcelable.write(collection.avatar, parcel, flags, identityMap);
            parcel.writeString(collection.shortDescription);
            ProductType productType = collection.type;
            // The enum is written by its constant name, with null kept as null. read maps it back
            // with Enum.valueOf, which throws IllegalArgumentException if the name matches no
            // ProductType constant.
            parcel.writeString(productType == null ? null : productType.name());
            if (collection.paymentType == null) {
                parcel.writeInt(-1);
            } else {
                // Int arrays use the same -1 or length prefix as the lists, followed by each int
                // in order.
                parcel.writeInt(collection.paymentType.length);
                for (int paymentType : collection.paymentType) {
                    parcel.writeInt(paymentType);
                }
            }
            parcel.writeString(InjectionUtil.getField(String.class, Product.class, collection, "totalView"));
            parcel.writeInt(collection.commentNums);
            parcel.writeInt(collection.purchased ? 1 : 0);
            parcel.writeInt(InjectionUtil.getField(boolean.class, Product.class, collection, "isSpecial").booleanValue() ? 1 : 0);
            parcel.writeInt(collection.price);
            if (collection.ratings == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(collection.ratings.size());
                for (Rating rating : collection.ratings) {
                    Rating$$Parcelable.write(rating, parcel, flags, identityMap);
                }
            }
            parcel.writeString(collection.name);
            if (collection.promotionals == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(collection.promotionals.size());
                for (PromotionalContainer promotionalContainer : collection.promotionals) {
                    PromotionalContainer$$Parcelable.write(promotionalContainer, parcel, flags, identityMap);
                }
            }
            Producer$$Parcelable.write(collection.producer, parcel, flags, identityMap);
            parcel.writeFloat(collection.rank);
            // The nullable Long id gets a presence flag: -1 for null, otherwise 1 followed by the
            // value.
            if (collection.id == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(collection.id);
            }
            if (collection.categories == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(collection.categories.size());
                for (Category category : collection.categories) {
                    Category$$Parcelable.write(category, parcel, flags, identityMap);
                }
            }
            if (collection.category == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(collection.category.length);
                for (int category : collection.category) {
                    parcel.writeInt(category);
                }
            }
            Avatar$$Parcelable.write(collection.featureAvatar, parcel, flags, identityMap);
            parcel.writeString(collection.sku);
        }
    }

    public com.tallenex.educationalfilm.model.Collection getParcel()
    {
        return collection$$0;
    }

    /**
     * The Android framework calls this to rebuild the wrapper; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<Collection$$Parcelable> CREATOR = new Parcelable.Creator<Collection$$Parcelable>()
    {


        public Collection$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Collection$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Collection$$Parcelable[] newArray(int size)
        {
            return new Collection$$Parcelable[size];
        }

    };

    /**
     * Reads one Collection starting at the parcel's current position, using the identity map
     * passed in. A key seen before returns the earlier instance instead of consuming any fields.
     */
    public static com.tallenex.educationalfilm.model.Collection read(Parcel parcel, IdentityCollection identityMap)
    {
        com.tallenex.educationalfilm.model.Collection collection;
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key still marked reserved refers to an object whose construction has not finished,
            // so there is no instance to hand back and reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            collection = (com.tallenex.educationalfilm.model.Collection) identityMap.get(identity);
        } else {
            // The reservation is filled with the empty instance before any field is read. Nested
            // reads that refer back to this collection by key therefore receive this same object
            // while its fields are still being set.
            int reservation = identityMap.reserve();
            com.tallenex.educationalfilm.model.Collection newCollection = new com.tallenex.educationalfilm.model.Collection();
            identityMap.put(reservation, newCollection);
            // Each read must line up with the matching write call; reading one value out of order
            // shifts every value after it.
            InjectionUtil.setField(com.tallenex.educationalfilm.model.Collection.class, newCollection, "duration", parcel.readLong());
            int productsSize = parcel.readInt();
            ArrayList<SimpleProduct> products;
            // A negative size restores null, while 0 gives an empty list.
            if (productsSize < 0) {
                products = null;
            } else {
                products = new ArrayList<>(productsSize);
                for (int i = 0; i < productsSize; i++) {
                    products.add(SimpleProduct$$Parcelable.read(parcel, identityMap));
                }
            }
            InjectionUtil.setField(com.tallenex.educationalfilm.model.Collection.class, newCollection, "products", products);
            InjectionUtil.setField(Product.class, newCollection, "priceUnit", parcel.readString());
            newCollection.bookmarked = parcel.readInt() == 1;
            newCollection.producerName = parcel.readString();
            newCollection.totalInstalled = parcel.readInt();
            newCollection.description = parcel.readString();
            newCollection.avatar = Avatar$$Parcelable.read(parcel, identityMap);
            newCollection.shortDescription = parcel.readString();
            String productType = parcel.readString();
            newCollection.type = productType == null ? null : Enum.valueOf(ProductType.class, productType);
            int paymentTypeSize = parcel.readInt();
            int[] paymentType;
            if (paymentTypeSize < 0) {
                paymentType = null;
            } else {
                paymentType = new int[paymentTypeSize];
                for (int i = 0; i < paymentTypeSize; i++) {
                    paymentType[i] = parcel.readInt();
                }
            }
            newCollection.paymentType = paymentType;
            InjectionUtil.setField(Product.class, newCollection, "totalView", parcel.readString());
            newCollection.commentNums = parcel.readInt();
            newCollection.purchased = parcel.readInt() == 1;
            boolean isSpecial = parcel.readInt() == 1;
            InjectionUtil.setField(Product.class, newCollection, "isSpecial", isSpecial);
            newCollection.price = parcel.readInt();
            int ratingsSize = parcel.readInt();
            ArrayList<Rating> ratings;
            if (ratingsSize < 0) {
                ratings = null;
            } else {
                ratings = new ArrayList<>(ratingsSize);
                for (int i = 0; i < ratingsSize; i++) {
                    ratings.add(Rating$$Parcelable.read(parcel, identityMap));
                }
            }
            newCollection.ratings = ratings;
            newCollection.name = parcel.readString();
            int promotionalsSize = parcel.readInt();
            ArrayList<PromotionalContainer> promotionals;
            if (promotionalsSize < 0) {
                promotionals = null;
            } else {
                promotionals = new ArrayList<>(promotionalsSize);
                for (int i = 0; i < promotionalsSize; i++) {
                    promotionals.add(PromotionalContainer$$Parcelable.read(parcel, identityMap));
                }
            }
            newCollection.promotionals = promotionals;
            newCollection.producer = Producer$$Parcelable.read(parcel, identityMap);
            newCollection.rank = parcel.readFloat();
            // Any negative flag means null; otherwise the next long is the id, autoboxed to Long.
            int idFlag = parcel.readInt();
            Long id;
            if (idFlag < 0) {
                id = null;
            } else {
                id = parcel.readLong();
            }
            newCollection.id = id;
            int categoriesSize = parcel.readInt();
            ArrayList<Category> categories;
            if (categoriesSize < 0) {
                categories = null;
            } else {
                categories = new ArrayList<>(categoriesSize);
                for (int i = 0; i < categoriesSize; i++) {
                    categories.add(Category$$Parcelable.read(parcel, identityMap));
                }
            }
            newCollection.categories = categories;
            int categorySize = parcel.readInt();
            int[] category;
            if (categorySize < 0) {
                category = null;
            } else {
                category = new int[categorySize];
                for (int i = 0; i < categorySize; i++) {
                    category[i] = parcel.readInt();
                }
            }
            newCollection.category = category;
            newCollection.featureAvatar = Avatar$$Parcelable.read(parcel, identityMap);
            newCollection.sku = parcel.readString();
            collection = newCollection;
            // Records the finished instance under the key that write emitted, so later occurrences
            // of that key resolve to it.
            identityMap.put(identity, collection);
        }
        return collection;
    }

}
