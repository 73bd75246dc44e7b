package com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData;

import android.net.Uri;

import java.util.List;

/**
 * One sticker of a custom pack: its file name in the pack folder, the file's Uri and its emojis.
 * An "add" cell of the preview grid has an empty file name and no Uri.
 */
public class Sticker {

    /**
     * Empty for the add cell. StickerPackDetailsActivity tells that cell apart by this name alone.
     */
    String imageFileName;
    Uri uri;
    /**
     * Joined with commas for the sticker rows that StickerContentProvider serves.
     */
    List<String> emojis;

    public Sticker(String imageFileName, Uri uri, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.uri = uri;
        this.emojis = emojis;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public Uri getUri() {
        return uri;
    }
}
