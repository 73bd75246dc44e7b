/*
 * Answers WhatsApp's queries for the user's custom packs by supplying the hooks of
 * StickerContentProviderBase: the pack list, each pack's identifier, a metadata row, one row per
 * sticker and the file Uri behind a requested name. All of them read the shared StickerBook list,
 * so packs saved by the app's screens show up with no extra step.
 */
package com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData;

import android.net.Uri;
import android.text.TextUtils;

import com.lanvetec.emojistickers.wastickerapps.BuildConfig;
import com.lanvetec.emojistickers.wastickerapps.StickerContentProviderBase;
import com.lanvetec.emojistickers.wastickerapps.custompack.StickerBook;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the custom packs of StickerBook to WhatsApp; tray and stickers by their file names.
 */
public class StickerContentProvider extends StickerContentProviderBase<StickerPack> {

    public StickerContentProvider() {
        super(BuildConfig.CONTENT_PROVIDER_AUTHORITY);
    }

    @Override
    protected List<StickerPack> getPacks() {
        // WhatsApp may query a process in which no screen has loaded the book yet.
        if (StickerBook.getAllStickerPacks().isEmpty()) {
            // An empty book triggers a reload from the saved JSON on every query, so a user with
            // no packs makes each query reread the file.
            StickerBook.init(getContext());
        }
        return StickerBook.getAllStickerPacks();
    }

    @Override
    protected String getIdentifier(StickerPack pack) {
        return pack.identifier;
    }

    @Override
    protected Object[] getMetadataRow(StickerPack pack) {
        return new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile, "", "",
                pack.publisherEmail, pack.publisherWebsite, pack.privacyPolicyWebsite, pack.licenseAgreementWebsite,
                pack.imageDataVersion, pack.avoidCache ? 1 : 0, 0};
    }

    @Override
    protected List<Object[]> getStickerRows(StickerPack pack) {
        List<Object[]> rows = new ArrayList<>();
        for (Sticker sticker : pack.getActualStickers()) {
            // Reads getActualStickers, so the grid's add cell never becomes a row; emojis are
            // joined with commas, e.g. ["a","b"] gives "a,b", and an empty list gives an empty
            // string.
            rows.add(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
        }
        return rows;
    }

    @Override
    protected Uri getFileUri(StickerPack pack, String fileName) {
        // The tray name is checked first; sticker names are a random UUID plus ".webp", so they do
        // not collide with "trayImage.webp". A name matching nothing yields null.
        if (fileName.equals(pack.trayImageFile)) {
            return pack.trayImageUri;
        }
        for (Sticker sticker : pack.getActualStickers()) {
            if (sticker.imageFileName.equals(fileName)) {
                return sticker.uri;
            }
        }
        return null;
    }
}
