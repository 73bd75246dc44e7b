package com.lanvetec.emojistickers.wastickerapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lanvetec.emojistickers.wastickerapps.Model.StickerDp;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;
import com.lanvetec.emojistickers.wastickerapps.custompack.DataArchiver;
import com.lanvetec.emojistickers.wastickerapps.custompack.StickerBook;
import com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.StickerPack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;

/**
 * J13: WhatsApp reads packs from both providers, in a process where no screen loaded them yet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerProvidersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Test
    public void dpProviderServesSavedPacksAfterAColdStart() throws Exception {
        Uri image = Uri.parse(SampleData.write(tmp.getRoot()).getParentFile().toURI().toString() + "tray0.png");
        StickerPackDp pack = new StickerPackDp("pack0", "Sample", image, "Love Emojis", "love", "3", true, context);
        Uri sticker = ImageManipulationDp.convertToWebP(image, "pack0", "pack0-0", 512, context);
        pack.stickers.add(new StickerDp("0", sticker, Collections.singletonList("\u2764")));
        StickerBookDp.init(context);
        StickerBookDp.addStickerExisting(pack);
        DataArchiverDp.writeStickerBookJSON(StickerBookDp.getdpstickerarray(), context);
        StickerBookDp.getdpstickerarray().clear();

        String base = "content://" + BuildConfig.CONTENT_PROVIDER_AUTHORITYDP + "/";
        assertMetadata(base + "metadata", "pack0", "Love Emojis", "Sample", "trayimage", "3", 1);
        assertMetadata(base + "metadata/pack0", "pack0", "Love Emojis", "Sample", "trayimage", "3", 1);
        assertStickers(base + "stickers/pack0", "0", "\u2764");
        assertServes(base + "stickers_asset/pack0/trayimage", new File(context.getFilesDir(), "pack0/trayImage.webp"));
        assertServes(base + "stickers_asset/pack0/0", new File(context.getFilesDir(), "pack0/pack0-0.webp"));
        assertMissing(base + "stickers_asset/pack0/1");
        assertMissing(base + "stickers_asset/other/trayimage");
    }

    @Test
    public void customProviderServesSavedPacksAfterAColdStart() throws Exception {
        Uri image = Uri.parse(SampleData.write(tmp.getRoot()).getParentFile().toURI().toString() + "pack1-0.png");
        StickerPack pack = new StickerPack("mine", "My Pack", "Me", image, "me@example.com", "", "", "", context, "2", false);
        pack.addSticker(image, context);
        String fileName = pack.getActualStickers().get(0).getImageFileName();
        StickerBook.init(context);
        StickerBook.addStickerPackExisting(pack);
        DataArchiver.writeStickerBookJSON(StickerBook.getAllStickerPacks(), context);
        StickerBook.getAllStickerPacks().clear();

        String base = "content://" + BuildConfig.CONTENT_PROVIDER_AUTHORITY + "/";
        Cursor cursor = assertMetadata(base + "metadata/mine", "mine", "My Pack", "Me", "trayImage.webp", "2", 0);
        assertEquals("me@example.com", cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_email")));
        assertStickers(base + "stickers/mine", fileName, "");
        assertServes(base + "stickers_asset/mine/trayImage.webp", new File(context.getFilesDir(), "mine/trayImage.webp"));
        assertServes(base + "stickers_asset/mine/" + fileName, new File(context.getFilesDir(), "mine/" + fileName));
        assertMissing(base + "stickers_asset/mine/none.webp");
    }

    private Cursor assertMetadata(String uri, String id, String name, String publisher, String tray, String version, int avoidCache) {
        Cursor cursor = resolver.query(Uri.parse(uri), null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(id, cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_identifier")));
        assertEquals(name, cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_name")));
        assertEquals(publisher, cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher")));
        assertEquals(tray, cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_icon")));
        assertEquals(version, cursor.getString(cursor.getColumnIndexOrThrow("image_data_version")));
        assertEquals(avoidCache, cursor.getInt(cursor.getColumnIndexOrThrow("whatsapp_will_not_cache_stickers")));
        assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("animated_sticker_pack")));
        return cursor;
    }

    private void assertStickers(String uri, String fileName, String emojis) {
        Cursor cursor = resolver.query(Uri.parse(uri), null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(fileName, cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name")));
        assertEquals(emojis, cursor.getString(cursor.getColumnIndexOrThrow("sticker_emoji")));
    }

    private void assertServes(String uri, File file) throws IOException {
        assertTrue(file.length() > 0);
        try (InputStream in = resolver.openInputStream(Uri.parse(uri))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            assertArrayEquals(Files.readAllBytes(file.toPath()), out.toByteArray());
        }
    }

    private void assertMissing(String uri) throws IOException {
        try (InputStream in = resolver.openInputStream(Uri.parse(uri))) {
            fail("served " + uri);
        } catch (FileNotFoundException expected) {
        }
    }
}
