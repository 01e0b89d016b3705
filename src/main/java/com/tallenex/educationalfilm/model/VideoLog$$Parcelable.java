/*
 * Wraps a VideoLog so Android can put it in a Parcel and rebuild it. write and read walk the
 * fields in one fixed order (id, type, watchedLength) and reach the private fields by reflection
 * through InjectionUtil, so both sides must keep that order. An IdentityCollection maps each
 * instance to an int key, so an object met twice is written once and rebuilt as the same instance.
 * writeToParcel and CREATOR start each pass with a fresh IdentityCollection.
 */
package com.tallenex.educationalfilm.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unchecked")
public class VideoLog$$Parcelable
    implements Parcelable, ParcelWrapper<com.tallenex.educationalfilm.model.VideoLog>
{

  private com.tallenex.educationalfilm.model.VideoLog videoLog$$0;

  public VideoLog$$Parcelable(com.tallenex.educationalfilm.model.VideoLog videoLog$$2) {
    videoLog$$0 = videoLog$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    VideoLog$$Parcelable.write(videoLog$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(VideoLog videoLog$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // A key other than -1 means this instance was already written in this pass, so only its key
    // goes out, and read returns the earlier object for it.
    int key$$0 = identityMap$$0 .getKey(videoLog$$1);
    if (key$$0 != -1) {
      parcel$$1 .writeInt(key$$0);
    } else {
      // put assigns a new key, written before the fields so read can tell a first occurrence from
      // a repeat.
      parcel$$1 .writeInt(identityMap$$0 .put(videoLog$$1));
      parcel$$1 .writeLong(InjectionUtil.getField(Long.TYPE, VideoLog.class, videoLog$$1, "id"));
      parcel$$1 .writeString(InjectionUtil.getField(String.class, VideoLog.class, videoLog$$1, "type"));
      parcel$$1 .writeLong(InjectionUtil.getField(Long.TYPE, VideoLog.class, videoLog$$1, "watchedLength"));
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.tallenex.educationalfilm.model.VideoLog getParcel() {
    return videoLog$$0;
  }

  public static final Parcelable.Creator<VideoLog$$Parcelable> CREATOR = new Parcelable.Creator<VideoLog$$Parcelable>() {
    public VideoLog$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new VideoLog$$Parcelable(VideoLog$$Parcelable.read(parcel$$3, new IdentityCollection()));
    }

    public VideoLog$$Parcelable[] newArray(int size) {
      return new VideoLog$$Parcelable[size];
    }
  };

  public static com.tallenex.educationalfilm.model.VideoLog read(Parcel parcel$$5, IdentityCollection identityMap$$1) {
    int key$$1 = parcel$$5 .readInt();
    // A known key is a repeat. A key that is still reserved means its object is still being built,
    // so returning it would loop.
    if (identityMap$$1 .containsKey(key$$1)) {
      if (identityMap$$1 .isReserved(key$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (VideoLog) identityMap$$1 .get(key$$1);
    } else {
      // Reserves a slot before the fields are read; the new instance is then stored under both the
      // reserved key and the key taken from the parcel.
      int key$$2 = identityMap$$1 .reserve();
      VideoLog videoLog$$4 = new VideoLog();
      identityMap$$1 .put(key$$2, videoLog$$4);
      InjectionUtil.setField(VideoLog.class, videoLog$$4, "id", parcel$$5 .readLong());
      InjectionUtil.setField(VideoLog.class, videoLog$$4, "type", parcel$$5 .readString());
      InjectionUtil.setField(VideoLog.class, videoLog$$4, "watchedLength", parcel$$5 .readLong());
      VideoLog $$VideoLog$$$parcel_intent$0 = videoLog$$4;
      identityMap$$1 .put(key$$1, $$VideoLog$$$parcel_intent$0);
      return $$VideoLog$$$parcel_intent$0;
    }
  }

}
