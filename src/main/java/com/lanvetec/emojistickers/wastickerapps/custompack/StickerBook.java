package com.lanvetec.emojistickers.wastickerapps.custompack;

import android.content.Context;

import com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.StickerPack;

import java.util.ArrayList;

/**
 * The packs the user made. The list is one object for the whole process, so views holding it see
 * every change.
 */
public class StickerBook {

    /**
     * final and only ever cleared and refilled, so a list taken from getAllStickerPacks stays
     * current after init.
     */
    private static final ArrayList<StickerPack> allStickerPacks = new ArrayList<>();

    /**
     * Reloads the list from what DataArchiver saved.
     */
    public static void init(Context context) {
        ArrayList<StickerPack> saved = DataArchiver.readStickerBookJSON(context);
        allStickerPacks.clear();
        allStickerPacks.addAll(saved);
    }

    public static ArrayList<StickerPack> getAllStickerPacks() {
        return allStickerPacks;
    }

    public static void addStickerPackExisting(StickerPack stickerPack) {
        allStickerPacks.add(stickerPack);
    }

    public static void deleteStickerPackById(String identifier) {
        StickerPack stickerPack = getStickerPackById(identifier);
        if (stickerPack != null) {
            // Removes the pack from the list only. Its files stay, and nothing is saved here.
            allStickerPacks.remove(stickerPack);
        }
    }

    public static StickerPack getStickerPackById(String identifier) {
        for (StickerPack stickerPack : allStickerPacks) {
            // The first pack with this identifier wins. The result is null when none matches.
            if (stickerPack.getIdentifier().equals(identifier)) {
                return stickerPack;
            }
        }
        return null;
    }
}
