/*
 * Wraps a VideoSource for passing through an Android Parcel, copying its six private fields by
 * name through InjectionUtil. write and read share one IdentityCollection per parcel, so an
 * instance seen twice is written once and restored as the same object. The nested VideoLog is
 * handed to VideoLog$$Parcelable together with that same collection. The nullable Long and Integer
 * fields carry a leading flag of -1 or 1 before the value. read must mirror the field order of
 * write exactly, because the parcel holds no field names.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class VideoSource$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.VideoSource>
{

    /**
     * Android finds this creator through the public static name CREATOR.
     */
    public static final Parcelable.Creator<VideoSource$$Parcelable> CREATOR = new VideoSource$$Parcelable.Creator$$26();
    private com.tallenex.educationalfilm.model.VideoSource videoSource$$2;

    public VideoSource$$Parcelable(com.tallenex.educationalfilm.model.VideoSource videoSource$$3) {
        videoSource$$2 = videoSource$$3;
    }

    public com.tallenex.educationalfilm.model.VideoSource getParcel() {
        return videoSource$$2;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Every top-level write starts a new IdentityCollection, so identity keys are only valid
        // within this parcel.
        write(videoSource$$2, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.tallenex.educationalfilm.model.VideoSource object$$1, Parcel parcel$$2, int flags, IdentityCollection identity$$4) {
        // -1 means the instance has not been written yet. Otherwise only its existing key goes
        // out.
        int key$$2 = identity$$4.getKey(object$$1);
        if (key$$2 != -1) {
            parcel$$2 .writeInt(key$$2);
        } else {
            parcel$$2 .writeInt(identity$$4.put(object$$1));
            parcel$$2 .writeInt(((Boolean) InjectionUtil.getField(Boolean.TYPE, com.tallenex.educationalfilm.model.VideoSource.class, object$$1, "isFree")).booleanValue() ? 1: 0);
            // The VideoLog is written inline at this point in the stream and uses the same
            // identity collection, so read must call VideoLog$$Parcelable.read at the same
            // position.
            com.tallenex.educationalfilm.model.VideoLog$$Parcelable.write(((VideoLog) InjectionUtil.getField(VideoLog.class, com.tallenex.educationalfilm.model.VideoSource.class, object$$1, "videoLog")), parcel$$2, flags, (identity$$4));
            java.lang.Long tmp$$1 = ((Long) InjectionUtil.getField(Long.class, com.tallenex.educationalfilm.model.VideoSource.class, object$$1, "id"));
            // For example, an id of 42 becomes the int 1 followed by the long 42, while a null id
            // becomes just -1. read relies on this flag to know whether a long follows.
            if (tmp$$1 == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(1);
                parcel$$2 .writeLong((tmp$$1).longValue());
            }
            // type uses the same flag scheme, but its payload is an int.
            java.lang.Integer tmp$$2 = ((Integer) InjectionUtil.getField(Integer.class, com.tallenex.educationalfilm.model.VideoSource.class, object$$1, "type"));
            if (tmp$$2 == null) {
                parcel$$2 .writeInt(-1);
            } else {
                parcel$$2 .writeInt(1);
                parcel$$2 .writeInt((tmp$$2).intValue());
            }
            parcel$$2 .writeString(((String) InjectionUtil.getField(String.class, com.tallenex.educationalfilm.model.VideoSource.class, object$$1, "title")));
            parcel$$2 .writeString(((String) InjectionUtil.getField(String.class, com.tallenex.educationalfilm.model.VideoSource.class, object$$1, "url")));
        }
    }

    public static com.tallenex.educationalfilm.model.VideoSource read(Parcel parcel$$5, IdentityCollection identity$$6) {
        // This leading int is the identity key written ahead of the fields.
        int index$$2 = parcel$$5 .readInt();
        com.tallenex.educationalfilm.model.VideoSource tmp$$0 = null;
        // A key that is present but still reserved means this object is under construction higher
        // up the stack, so the loop cannot be resolved and an exception is thrown.
        if (identity$$6.containsKey(index$$2)) {
            if (identity$$6.isReserved(index$$2)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            tmp$$0 = ((com.tallenex.educationalfilm.model.VideoSource) identity$$6.get(index$$2));
        } else {
            // reserve a slot first so that a reference loop during construction can be detected
            int reservation$$0 = identity$$6.reserve();
            com.tallenex.educationalfilm.model.VideoSource object$$5 = new com.tallenex.educationalfilm.model.VideoSource();
            identity$$6.put((reservation$$0), object$$5);
            InjectionUtil.setField(VideoSource.class, object$$5, "isFree", Boolean.valueOf(parcel$$5 .readInt() == 1));
            // The VideoLog is read here, between isFree and id, which matches its place in write.
            InjectionUtil.setField(VideoSource.class, object$$5, "videoLog", com.tallenex.educationalfilm.model.VideoLog$$Parcelable.read(parcel$$5, identity$$6));
            // A negative flag gives null without reading a payload. Otherwise the following long,
            // or the int for type, is read.
            InjectionUtil.setField(VideoSource.class, object$$5, "id", parcel$$5 .readInt() < 0 ? null: parcel$$5 .readLong());
            InjectionUtil.setField(VideoSource.class, object$$5, "type", parcel$$5 .readInt() < 0 ? null: parcel$$5 .readInt());
            InjectionUtil.setField(VideoSource.class, object$$5, "title", parcel$$5 .readString());
            InjectionUtil.setField(VideoSource.class, object$$5, "url", parcel$$5 .readString());
            tmp$$0 = object$$5;
            // The finished instance is stored under its parcel key, so any later reference to that
            // key resolves to this object.
            identity$$6.put(index$$2, tmp$$0);
        }
        return tmp$$0;
    }

    private static final class Creator$$26 implements Parcelable.Creator<VideoSource$$Parcelable> {

        @Override
        public VideoSource$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Each createFromParcel starts its own IdentityCollection, matching the fresh one used
            // by writeToParcel.
            return new VideoSource$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public VideoSource$$Parcelable[] newArray(int size) {
            return new VideoSource$$Parcelable[size];
        }
    }

}
