package com.lanvetec.emojistickers.wastickerapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Turns images into the square webp files WhatsApp reads, under files/<pack id>/. Used by both the
 * Dp packs and the custom packs.
 */
public class ImageManipulationDp {

    /**
     * Writes the tray image as files/<id>/<name>.webp, 96x96, and returns its file Uri, or null
     * when the image cannot be read. The pack folder is made in any case.
     */
    public static Uri convertIconTrayToWebP(Uri uri, String id, String name, Context context) {
        return convertToWebP(uri, id, name, 96, context);
    }

    /**
     * Reads the image at uri (http, https and file through URL; content and android.resource
     * through the ContentResolver), scales it to size x size and writes it as
     * files/<id>/<name>.webp. Returns the file's Uri, or null when the image cannot be read.
     */
    public static Uri convertToWebP(Uri uri, String id, String name, int size, Context context) {
        File dir = new File(context.getFilesDir(), id);
        dir.mkdirs();
        try {
            String scheme = uri.getScheme();
            // http and https are fetched on the calling thread, which Android refuses on the main
            // thread, so network images need a background thread.
            InputStream inputStream = "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)
                    ? new URL(uri.toString()).openStream()
                    : context.getContentResolver().openInputStream(uri);
            Bitmap bitmap;
            try {
                // decodeStream gives null for data that is not an image. The stream is closed
                // either way.
                bitmap = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
            if (bitmap == null) {
                return null;
            }
            File file = new File(dir, name + ".webp");
            OutputStream stream = new FileOutputStream(file);
            try {
                // Stretched to size x size, not cropped: a 200x100 image becomes 96x96 for the
                // tray. Quality 75 of 100.
                Bitmap.createScaledBitmap(bitmap, size, size, true).compress(Bitmap.CompressFormat.WEBP, 75, stream);
            } finally {
                stream.close();
            }
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
