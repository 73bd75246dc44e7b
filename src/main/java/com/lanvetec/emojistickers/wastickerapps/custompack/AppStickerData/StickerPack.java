package com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData;

import android.content.Context;
import android.net.Uri;

import com.lanvetec.emojistickers.wastickerapps.ImageManipulationDp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A pack the user makes. Its tray and stickers are webp files in files/<identifier>/.
 */
public class StickerPack {

    /**
     * getStickers offers the add cell only while the pack holds fewer than this many stickers.
     */
    private static final int MAX_STICKERS = 30;
    private static final String TRAY_NAME = "trayImage";

    public String identifier;
    public String name;
    public String publisher;
    String trayImageFile;
    Uri trayImageUri;
    String publisherEmail;
    String publisherWebsite;
    String privacyPolicyWebsite;
    String licenseAgreementWebsite;
    String imageDataVersion;
    boolean avoidCache;
    private List<Sticker> stickers = new ArrayList<>();
    private boolean isWhitelisted;

    /**
     * Copies the tray image at trayImageUri into the pack folder as a 96x96 webp.
     */
    public StickerPack(String identifier, String name, String publisher, Uri trayImageUri, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, Context context, String imageDataVersion, boolean avoidCache) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        // This is the name the tray is served under. StickerContentProvider maps it back to
        // trayImageUri.
        this.trayImageFile = TRAY_NAME + ".webp";
        this.trayImageUri = ImageManipulationDp.convertIconTrayToWebP(trayImageUri, identifier, TRAY_NAME, context);
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.imageDataVersion = imageDataVersion;
        this.avoidCache = avoidCache;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Uri getTrayImageUri() {
        return trayImageUri;
    }

    /**
     * The live list of real stickers, without the add cell. Changes made to it change the pack
     * itself.
     */
    public List<Sticker> getActualStickers() {
        return stickers;
    }

    /**
     * The stickers followed by an add cell while the pack has room for more.
     */
    public List<Sticker> getStickers() {
        // This is a copy, so appending the add cell never touches the saved list. Positions match
        // getActualStickers, and the add cell comes last.
        List<Sticker> cells = new ArrayList<>(stickers);
        if (stickers.size() < MAX_STICKERS) {
            cells.add(new Sticker("", null, new ArrayList<String>()));
        }
        return cells;
    }

    public Sticker getSticker(int index) {
        // index is a grid position. Below MAX_STICKERS, the last index is the add cell.
        return getStickers().get(index);
    }

    public boolean isDefaultPack() {
        return false;
    }

    public void setIsWhitelisted(boolean whitelisted) {
        isWhitelisted = whitelisted;
    }

    public boolean getIsWhitelisted() {
        return isWhitelisted;
    }

    /**
     * Writes the image at imageUri into the pack folder as a 512x512 webp and adds it. Nothing is
     * added when the image cannot be read.
     */
    public void addSticker(Uri imageUri, Context context) {
        // A random name keeps every sticker file apart in the pack folder. ".webp" is added below
        // to match the written file, as the tray name is.
        String fileName = UUID.randomUUID().toString();
        Uri stickerUri = ImageManipulationDp.convertToWebP(imageUri, identifier, fileName, 512, context);
        if (stickerUri != null) {
            stickers.add(new Sticker(fileName + ".webp", stickerUri, new ArrayList<String>()));
        }
    }

    public void deleteSticker(int index) {
        // index counts only real stickers. The add cell is last in the grid, so grid positions of
        // real stickers match this list.
        Sticker sticker = stickers.remove(index);
        // File.delete reports failure by returning false. The sticker is then gone from the list
        // but its file stays.
        new File(sticker.getUri().getPath()).delete();
    }
}
