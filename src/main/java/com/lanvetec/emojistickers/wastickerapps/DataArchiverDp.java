/*
 * Stores lists as UTF-8 JSON files in the app's private files dir and reads them back. writeJSON
 * and readJSON hold the shared logic, and the two sticker-book methods bind them to one fixed file
 * name and a concrete element type. One Gson instance with a Uri adapter serves both directions,
 * so a Uri field survives a round trip as its string form. IOExceptions are printed rather than
 * thrown, and a read that finds nothing usable yields an empty list.
 */
package com.lanvetec.emojistickers.wastickerapps;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves sticker books as JSON files in the app's files dir. The custom side's DataArchiver uses the
 * same read and write with its own file.
 */
public class DataArchiverDp {

    /**
     * This name resolves under getFilesDir(). Renaming it orphans data saved earlier, because
     * readJSON then finds no file and returns an empty list.
     */
    private static final String FILE_NAME = "stickerbook_dp.json";

    /**
     * Uris are kept as their strings.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeHierarchyAdapter(Uri.class, new TypeAdapter<Uri>() {
        @Override
        public void write(JsonWriter out, Uri value) throws IOException {
            // The nullSafe() wrapper below writes and reads JSON null itself, so write and read
            // only ever see non-null values.
            out.value(value.toString());
        }

        @Override
        public Uri read(JsonReader in) throws IOException {
            return Uri.parse(in.nextString());
        }
    }.nullSafe()).create();

    public static void writeStickerBookJSON(List<StickerPackDp> stickerPacks, Context context) {
        writeJSON(stickerPacks, FILE_NAME, context);
    }

    static ArrayList<StickerPackDp> readStickerBookJSON(Context context) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // StickerPackDp objects rather than untyped maps.
        return readJSON(FILE_NAME, new TypeToken<ArrayList<StickerPackDp>>() {}.getType(), context);
    }

    public static void writeJSON(List<?> list, String fileName, Context context) {
        // FileOutputStream truncates any existing file, so each write replaces the whole list.
        // Try-with-resources closes the writer, which flushes the buffered JSON to disk.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), fileName)), StandardCharsets.UTF_8)) {
            GSON.toJson(list, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list saved under fileName, or an empty list when nothing was saved yet.
     */
    public static <T> ArrayList<T> readJSON(String fileName, Type listType, Context context) {
        File file = new File(context.getFilesDir(), fileName);
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                ArrayList<T> list = GSON.fromJson(reader, listType);
                // Gson returns null when the file holds no JSON at all, as with an empty file.
                // That case falls through to the empty list below.
                if (list != null) {
                    return list;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This is reached when the file is missing, empty or unreadable.
        return new ArrayList<>();
    }
}
