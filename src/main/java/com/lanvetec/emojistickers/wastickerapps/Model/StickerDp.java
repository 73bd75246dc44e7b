/*
 * Describes one sticker (its image file name, its emojis, a byte size and a content Uri) and
 * serialises it as a Parcelable. The Parcel constructor reads image_file, emojis and size in the
 * same order writeToParcel writes them. uri is not in the parcel, so after a round trip it is
 * null.
 */
package com.lanvetec.emojistickers.wastickerapps.Model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerDp implements Parcelable {
    public  String image_file;
    public List<String> emojis;
    /**
     * Package-private and set only through setSize; it stays 0 when a constructor leaves it
     * unassigned.
     */
    long size;
    public Uri uri;

    public StickerDp()
    {

    }

    public StickerDp(String img_f , List<String> emojis)
    {
        image_file = img_f;
        this.emojis = emojis;

    }

    public StickerDp(String img_f, Uri uri, List<String> emojis)
    {
        image_file = img_f;
        this.emojis = emojis;
        this.uri = uri;
    }

    protected StickerDp(Parcel in) {
        image_file = in.readString();
        emojis = in.createStringArrayList();
        size = in.readLong();
    }

    public static final Creator<StickerDp> CREATOR = new Creator<StickerDp>() {
        @Override
        public StickerDp createFromParcel(Parcel in) {
            return new StickerDp(in);
        }

        @Override
        public StickerDp[] newArray(int size) {
            return new StickerDp[size];
        }
    };

    public void setSize(long size) {
        this.size = size;
    }

    public String getImage_file() {
        return image_file;
    }

    public void setImage_file(String image_file) {
        this.image_file = image_file;
    }

    public Uri getUri() {
        return uri;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image_file);
        dest.writeStringList(emojis);
        dest.writeLong(size);
    }
}
