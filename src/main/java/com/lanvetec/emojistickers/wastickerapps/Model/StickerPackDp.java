/*
 * Models a sticker pack: its identity, publisher, name, tray image, a list of StickerDp entries,
 * and flags for whitelisting and cache avoidance. The full constructor passes the source tray Uri,
 * the pack id and a "trayImage" label to ImageManipulationDp.convertIconTrayToWebP and keeps the
 * returned Uri. It starts with an empty sticker list for callers to fill. Stickers are looked up
 * by list position or by numeric file name. As a Parcelable, the pack writes ten fields in a fixed
 * order that the Parcel constructor reads back identically; trayImageUri is outside that order.
 */
package com.lanvetec.emojistickers.wastickerapps.Model;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanvetec.emojistickers.wastickerapps.ImageManipulationDp;

import java.util.ArrayList;

public class StickerPackDp implements Parcelable {

    public  String identifier;

    public String publisher;

    public String trayImageFile;

    public String keyword;

    public ArrayList<StickerDp> stickers;

    public String name;

    public long totalSize;
    public Uri trayImageUri;
    public boolean isWhitelisted;

    public String image_data_version;

    public  boolean avoid_cache;

    public StickerPackDp()
    {

    }

    /**
     * trayImageFile is fixed to "trayimage" whatever is passed. keyword and totalSize keep their
     * defaults (null and 0), and isWhitelisted stays false.
     */
    public StickerPackDp(String id, String pub, Uri ti, String n, String k, String iv, boolean ac , Context con)
    {
        identifier = id;
        publisher = pub;
        trayImageFile = "trayimage";
        trayImageUri = ImageManipulationDp.convertIconTrayToWebP(ti ,id ,"trayImage"  ,con);
        stickers = new ArrayList<>();
        name = n;
        image_data_version = iv;
        avoid_cache = ac;

    }


    public void setIsWhitelisted(boolean whitelisted) {
        isWhitelisted = whitelisted;
    }

    public boolean getIsWhitelisted() {
        return isWhitelisted;
    }

    public static final Creator<StickerPackDp> CREATOR = new Creator<StickerPackDp>() {
        @Override
        public StickerPackDp createFromParcel(Parcel in) {
            return new StickerPackDp(in);
        }

        @Override
        public StickerPackDp[] newArray(int size) {
            return new StickerPackDp[size];
        }
    };

    protected StickerPackDp(Parcel in) {
        identifier = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        keyword = in.readString();

        stickers = in.createTypedArrayList(StickerDp.CREATOR);
        name = in.readString();
        totalSize = in.readLong();
        // Booleans travel as one byte: writeToParcel emits 1 for true and 0 for false, and any
        // nonzero byte reads back as true.
        isWhitelisted = in.readByte() != 0;
        image_data_version = in.readString();
        avoid_cache = in.readByte() != 0;
    }

    /**
     * Delegates to ArrayList.get, so pos must lie in 0 to size-1, or an IndexOutOfBoundsException
     * is thrown.
     */
    public StickerDp getSticker(int pos){
        return stickers.get(pos);
    }

    /**
     * Scans the list in order, comparing each sticker's image_file with the decimal text of id.
     * For example, id 7 matches a file named "7" but not "07" or "7.webp". Returns the first
     * match, or null when nothing matches; a sticker with a null image_file raises
     * NullPointerException.
     */
    public StickerDp getStickerById(int id){
        for(StickerDp stickerDp: stickers){
            if(stickerDp.getImage_file().equals(String.valueOf(id)))
                return stickerDp;
        }
        return null;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getTray_image_file() {
        return trayImageFile;
    }

    public void setTray_image_file(String tray_image_file) {
        this.trayImageFile = tray_image_file;
    }


    /**
     * Returns the live list, so callers that add or remove stickers change this pack directly.
     */
    public ArrayList<StickerDp> getStickers() {
        return stickers;
    }

    public void setstickers(ArrayList<StickerDp> stickers) {
        this.stickers = stickers;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getImage_data_version() {
        return image_data_version;
    }

    public void setImage_data_version(String image_data_version) {
        this.image_data_version = image_data_version;
    }

    public boolean isAvoid_cache() {
        return avoid_cache;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(identifier);
        parcel.writeString(publisher);
        parcel.writeString(trayImageFile);
        parcel.writeString(keyword);
        parcel.writeTypedList(stickers);
        parcel.writeString(name);
        parcel.writeLong(totalSize);
        parcel.writeByte((byte) (isWhitelisted ? 1 : 0));
        parcel.writeString(image_data_version);
        parcel.writeByte((byte) (avoid_cache ? 1 : 0));
    }

    public Uri getTrayImageUri(){
        return trayImageUri;
    }
}
