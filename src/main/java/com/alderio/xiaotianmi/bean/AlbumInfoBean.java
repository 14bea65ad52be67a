/*
 * Holds one album entry's numeric id and url plus a delete flag, and moves it between Android
 * components as a Parcelable. An instance can be built empty, from raw values, or from a
 * ChatProto.AlbumInfo message. The parcel constructor must read the fields in the same order that
 * writeToParcel writes them: the id as a long, the url as a string, then the flag as one byte.
 */
package com.alderio.xiaotianmi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chat.proto.model.ChatProto;

public class AlbumInfoBean implements Parcelable {
    long id;
    String url;

    public AlbumInfoBean() {}

    public AlbumInfoBean(long id, String url) {
        this.id = id;
        this.url = url;
    }

    public AlbumInfoBean(ChatProto.AlbumInfo albumInfo) {
        this.id = albumInfo.getId();
        this.url = albumInfo.getUrl();
    }

    /**
     * Reads in exactly the order writeToParcel writes, so reordering either side shifts every
     * value read after the change.
     */
    protected AlbumInfoBean(Parcel in) {
        id = in.readLong();
        url = in.readString();
        bDelete = in.readByte() != 0;
    }

    public long getId() {
        return id;
    }

    /**
     * Takes an int that widens into the long field, so an id outside int range can only come in
     * through a constructor.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isbDelete() {
        return bDelete;
    }

    public void setbDelete(boolean bDelete) {
        this.bDelete = bDelete;
    }

    boolean bDelete;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(url);
        // The flag travels as byte 1 or 0, and the parcel constructor turns any nonzero byte back
        // into true.
        dest.writeByte((byte) (bDelete ? 1 : 0));
    }

    public static final Creator<AlbumInfoBean> CREATOR = new Creator<AlbumInfoBean>() {
        @Override
        public AlbumInfoBean createFromParcel(Parcel in) {
            return new AlbumInfoBean(in);
        }

        @Override
        public AlbumInfoBean[] newArray(int size) {
            return new AlbumInfoBean[size];
        }
    };
}
