package com.lanvetec.emojistickers.wastickerapps;

import android.content.Context;

import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;

import java.util.ArrayList;

/**
 * The downloaded packs. The list is one object for the whole process, so views holding it see
 * every change.
 */
public class StickerBookDp {

    private static final ArrayList<StickerPackDp> dpstickerarray = new ArrayList<>();

    /**
     * Reloads the list from what DataArchiverDp saved.
     */
    public static void init(Context context) {
        ArrayList<StickerPackDp> saved = DataArchiverDp.readStickerBookJSON(context);
        // clear and addAll keep the same list object, so views holding it see the reloaded packs.
        dpstickerarray.clear();
        dpstickerarray.addAll(saved);
    }

    public static void addStickerExisting(StickerPackDp stickerPack) {
        // Nothing checks the identifier. With two packs of one id, getStickerById finds the first.
        dpstickerarray.add(stickerPack);
    }

    public static StickerPackDp getStickerById(String identifier) {
        for (StickerPackDp stickerPack : dpstickerarray) {
            // Every pack needs a non-null identifier, or this throws.
            if (stickerPack.identifier.equals(identifier)) {
                return stickerPack;
            }
        }
        return null;
    }

    public static ArrayList<StickerPackDp> getdpstickerarray() {
        // The live list, not a copy. A caller's changes change the book.
        return dpstickerarray;
    }

    public static void deleteStickerById(String identifier) {
        StickerPackDp stickerPack = getStickerById(identifier);
        if (stickerPack != null) {
            dpstickerarray.remove(stickerPack);
        }
    }
}
