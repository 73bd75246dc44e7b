/*
 * Persists the custom-pack list as one JSON file through DataArchiverDp and builds new packs from
 * zip archives. An import copies each zip entry to a single cache file and converts it into the
 * pack with addSticker. It then adds the pack to StickerBook and rewrites the whole file, so the
 * new pack is both visible in memory and saved.
 */
package com.lanvetec.emojistickers.wastickerapps.custompack;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.google.gson.reflect.TypeToken;
import com.lanvetec.emojistickers.wastickerapps.DataArchiverDp;
import com.lanvetec.emojistickers.wastickerapps.R;
import com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.StickerPack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Saves the custom packs (with DataArchiverDp's JSON store) and imports zips of images as packs.
 */
public class DataArchiver {

    private static final String FILE_NAME = "stickerbook.json";

    public static void writeStickerBookJSON(List<StickerPack> stickerPacks, Context context) {
        DataArchiverDp.writeJSON(stickerPacks, FILE_NAME, context);
    }

    static ArrayList<StickerPack> readStickerBookJSON(Context context) {
        // The TypeToken carries the element type, which erasure would otherwise drop when Gson
        // rebuilds the list.
        return DataArchiverDp.readJSON(FILE_NAME, new TypeToken<ArrayList<StickerPack>>() {}.getType(), context);
    }

    /**
     * Makes a new pack named after the zip file, with the default tray and one sticker for each
     * image in the zip, adds it to StickerBook and saves the book.
     */
    public static void importZipFileToStickerPack(Uri zipUri, Activity activity) {
        Uri defaultTray = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.default_tray);
        // A random UUID names the pack folder; the image data version is "1" and the tray is
        // converted from the bundled default image.
        StickerPack stickerPack = new StickerPack(UUID.randomUUID().toString(), zipName(zipUri, activity),
                activity.getString(R.string.app_name), defaultTray, "", "", "", "", activity, "1", false);
        // One temp file is reused for every entry; this works because addSticker writes its own
        // webp copy before the next entry overwrites it.
        File entryFile = new File(activity.getCacheDir(), "zipentry");
        try (ZipInputStream zip = new ZipInputStream(activity.getContentResolver().openInputStream(zipUri))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.isDirectory()) {
                    continue;
                }
                try (OutputStream out = new FileOutputStream(entryFile)) {
                    // read returns -1 at the end of each entry, which ends this copy.
                    for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
                        out.write(buffer, 0, n);
                    }
                }
                // Entries that are not images decode to nothing and are skipped.
                stickerPack.addSticker(Uri.fromFile(entryFile), activity);
            }
        } catch (IOException e) {
            // After a failure the pack is still added and saved with the stickers read so far, so
            // a zip that cannot be opened gives an empty pack.
            e.printStackTrace();
        }
        entryFile.delete();
        StickerBook.addStickerPackExisting(stickerPack);
        writeStickerBookJSON(StickerBook.getAllStickerPacks(), activity);
    }

    private static String zipName(Uri zipUri, Context context) {
        String name = null;
        Cursor cursor = context.getContentResolver().query(zipUri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
            cursor.close();
        } else if ("file".equals(zipUri.getScheme())) {
            name = zipUri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            return "Imported pack";
        }
        // Strips a .zip suffix in any letter case, e.g. "Cats.ZIP" becomes "Cats"; with no usable
        // name the pack is called "Imported pack".
        return name.toLowerCase().endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
    }
}
