/*
 * Holds one banner entry (id, title, image and keyword strings plus a list of sticker packs) so it
 * can cross Android component boundaries as a Parcelable. CREATOR rebuilds an instance through the
 * protected Parcel constructor. That constructor must read fields in exactly the order
 * writeToParcel writes them: the four strings in declaration order, then the typed pack list.
 */
package com.lanvetec.emojistickers.wastickerapps.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BannerPackDp implements Parcelable {

    public String bannerid;
    public String bannertitle;
    public String bannerimage;
    public String bannerkeyword;
    public ArrayList<StickerPackDp>catdata;

    public BannerPackDp()
    {

    }


    /**
     * Sets the id, title, image and pack list only; the keyword stays null until setKeyword is
     * called.
     */
    public BannerPackDp(String bid, String bt, String ci, ArrayList<StickerPackDp> cd)
    {
        bannerid = bid;
        bannertitle = bt;
        bannerimage  =ci;
        catdata = cd;

    }
    public static final Parcelable.Creator<BannerPackDp> CREATOR = new Parcelable.Creator<BannerPackDp>() {
        @Override
        public BannerPackDp createFromParcel(Parcel in) {
            return new BannerPackDp(in);
        }

        @Override
        public BannerPackDp[] newArray(int size) {
            return new BannerPackDp[size];
        }
    };

    public String getBannerid() {
        return bannerid;
    }

    public void setBannerid(String bannerid) {
        this.bannerid = bannerid;
    }

    public String getBannertitle() {
        return bannertitle;
    }

    public void setBannertitle(String bannertitle) {
        this.bannertitle = bannertitle;
    }

    public String getBannerimage() {
        return bannerimage;
    }

    public void setBannerimage(String bannerimage) {
        this.bannerimage = bannerimage;
    }

    public String getKeyword() {
        return bannerkeyword;
    }

    public void setKeyword(String keyword) {
        this.bannerkeyword = keyword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(bannerid);
        parcel.writeString(bannertitle);
        parcel.writeString(bannerimage);
        parcel.writeString(bannerkeyword);
        // writeTypedList pairs with createTypedArrayList in the Parcel constructor, and each pack
        // is serialised through StickerPackDp's own writeToParcel.
        parcel.writeTypedList(catdata);
    }
    protected BannerPackDp(Parcel in) {
        bannerid= in.readString();
        bannertitle= in.readString();
        bannerimage= in.readString();
        bannerkeyword= in.readString();

        // Reads follow the write order exactly; swapping any two reads would put values into the
        // wrong fields or misalign the list.
        catdata = in.createTypedArrayList(StickerPackDp.CREATOR);
    }

}
