/*
 * Checks the app's two sticker content providers the way an outside app queries them, and checks
 * the whitelist lookups against a provider registered in the test. Each provider test saves one
 * pack through its book and archiver, then clears the in-memory list so that only the saved JSON
 * and files remain. It then queries metadata, sticker and asset URIs through the ContentResolver.
 * The assert helpers expect exactly one row each, and assertServes compares streamed bytes with
 * the file on disk. The whitelist tests install a com.whatsapp package, or leave it out, and
 * register WhatsAppWhitelist.
 */
package com.lanvetec.emojistickers.wastickerapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.Button;

import com.lanvetec.emojistickers.wastickerapps.Model.StickerDp;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;
import com.lanvetec.emojistickers.wastickerapps.custompack.DataArchiver;
import com.lanvetec.emojistickers.wastickerapps.custompack.StickerBook;
import com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.StickerPack;
import com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.WhitelistCheck;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * WhatsApp reads packs from both providers, in a process where no screen loaded them yet.
 * The "already in WhatsApp" check asks WhatsApp's whitelist provider (a stand-in here).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhatsAppProvidersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Queries go through the application's resolver, so they reach the providers registered for
     * the app.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Test
    public void dpProviderServesSavedPacksAfterAColdStart() throws Exception {
        SampleData.write(tmp.getRoot());
        // The 120px tray disc is both the pack's tray and the source of its one sticker.
        Uri image = Uri.fromFile(new File(tmp.getRoot(), "tray0.png"));
        // The "3" and true arguments come back in the metadata row as version "3" and
        // whatsapp_will_not_cache_stickers 1.
        StickerPackDp pack = new StickerPackDp("pack0", "Sample", image, "Love Emojis", "love", "3", true, context);
        // Writes pack0/pack0-0.webp in the files directory, which the asset check below reads
        // back.
        Uri sticker = ImageManipulationDp.convertToWebP(image, "pack0", "pack0-0", 512, context);
        pack.stickers.add(new StickerDp("0", sticker, Collections.singletonList("\u2764")));
        StickerBookDp.init(context);
        StickerBookDp.addStickerExisting(pack);
        DataArchiverDp.writeStickerBookJSON(StickerBookDp.getdpstickerarray(), context);
        // Clearing memory leaves the provider only the saved book to answer from.
        StickerBookDp.getdpstickerarray().clear();

        String base = "content://" + BuildConfig.CONTENT_PROVIDER_AUTHORITYDP + "/";
        // The Dp provider names the tray "trayimage", and its asset URI with that name serves the
        // trayImage.webp file on disk.
        assertMetadata(base + "metadata", "pack0", "Love Emojis", "Sample", "trayimage", "3", 1);
        assertMetadata(base + "metadata/pack0", "pack0", "Love Emojis", "Sample", "trayimage", "3", 1);
        assertStickers(base + "stickers/pack0", "0", "\u2764");
        assertServes(base + "stickers_asset/pack0/trayimage", new File(context.getFilesDir(), "pack0/trayImage.webp"));
        assertServes(base + "stickers_asset/pack0/0", new File(context.getFilesDir(), "pack0/pack0-0.webp"));
        // Asking for a sticker index beyond the pack, or for an unknown pack, must end in
        // FileNotFoundException.
        assertMissing(base + "stickers_asset/pack0/1");
        assertMissing(base + "stickers_asset/other/trayimage");
    }

    @Test
    public void customProviderServesSavedPacksAfterAColdStart() throws Exception {
        SampleData.write(tmp.getRoot());
        Uri image = Uri.fromFile(new File(tmp.getRoot(), "pack1-0.png"));
        // Version "2" and false come back as image_data_version "2" and avoid-cache 0.
        StickerPack pack = new StickerPack("mine", "My Pack", "Me", image, "me@example.com", "", "", "", context, "2", false);
        pack.addSticker(image, context);
        // The sticker's file name is chosen when it is added, so it is read back rather than
        // assumed.
        String fileName = pack.getActualStickers().get(0).getImageFileName();
        StickerBook.init(context);
        StickerBook.addStickerPackExisting(pack);
        DataArchiver.writeStickerBookJSON(StickerBook.getAllStickerPacks(), context);
        StickerBook.getAllStickerPacks().clear();

        String base = "content://" + BuildConfig.CONTENT_PROVIDER_AUTHORITY + "/";
        // Unlike the Dp provider, this one reports the tray's real file name, and it also has a
        // publisher email column.
        Cursor cursor = assertMetadata(base + "metadata/mine", "mine", "My Pack", "Me", "trayImage.webp", "2", 0);
        assertEquals("me@example.com", cursor.getString(cursor.getColumnIndexOrThrow("sticker_pack_publisher_email")));
        // No emojis were given to addSticker, so the emoji column is an empty string.
        assertStickers(base + "stickers/mine", fileName, "");
        assertServes(base + "stickers_asset/mine/trayImage.webp", new File(context.getFilesDir(), "mine/trayImage.webp"));
        assertServes(base + "stickers_asset/mine/" + fileName, new File(context.getFilesDir(), "mine/" + fileName));
        assertMissing(base + "stickers_asset/mine/none.webp");
    }

    /** Stand-in for WhatsApp's whitelist provider: it has the Dp pack "pack0" and the custom pack "mine". */
    public static class WhatsAppWhitelist extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String pack = uri.getQueryParameter("authority") + "/" + uri.getQueryParameter("identifier");
            boolean added = pack.equals(BuildConfig.CONTENT_PROVIDER_AUTHORITYDP + "/pack0") || pack.equals(BuildConfig.CONTENT_PROVIDER_AUTHORITY + "/mine");
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{added ? 1 : 0});
            return cursor;
        }

        /**
         * The remaining methods store nothing. Only query matters to the checks.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void packShowsAlreadyAddedOnlyWhenInstalledWhatsAppHasIt() throws Exception {
        // The provider is registered, but no com.whatsapp package is installed yet, and the check
        // is false.
        Robolectric.setupContentProvider(WhatsAppWhitelist.class, "com.whatsapp.provider.sticker_whitelist_check");
        assertFalse(WhitelistCheckDp.isWhitelisted(context, "pack0"));

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        // The identifier matches the whitelisted pack0. The sticker list is empty and the icon
        // file does not exist, so the button state depends only on the whitelist answer.
        Intent intent = new Intent(context, StickerActivityDp.class).putExtra("cat_identifier", "pack0").putExtra("cat_icon", "file:///none.png")
                .putParcelableArrayListExtra("cat_sticker", new ArrayList<StickerDp>());
        Button button = Robolectric.buildActivity(StickerActivityDp.class, intent).setup().get().findViewById(R.id.btn_download);
        // The button text changes after setup, so the test polls until it reads "Sticker Pack
        // Already Added".
        DataUi.waitUntil(() -> "Sticker Pack Already Added".equals(button.getText().toString()));
        assertFalse(button.isClickable());
        // Each check answers only for its own authority: pack1 is unknown, and pack0 is not in the
        // custom provider's set.
        assertFalse(WhitelistCheckDp.isWhitelisted(context, "pack1"));
        assertTrue(WhitelistCheck.isWhitelisted(context, "mine"));
        assertFalse(WhitelistCheck.isWhitelisted(context, "pack0"));
    }

    @Test
    public void installedWhatsAppWithoutItsProviderHasNothing() throws Exception {
        // The package is installed but no whitelist provider is registered, and the check must be
        // false.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        assertFalse(WhitelistCheckDp.isWhitelisted(context, "pack0"));
    }

    /**
     * Expects exactly one row and returns the cursor on it, so callers can read more columns.
     * animated_sticker_pack must be 0 for every pack checked.
     */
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

    /**
     * Expects a single sticker row with the given file name and emoji text.
     */
    private void assertStickers(String uri, String fileName, String emojis) {
        Cursor cursor = resolver.query(Uri.parse(uri), null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(fileName, cursor.getString(cursor.getColumnIndexOrThrow("sticker_file_name")));
        assertEquals(emojis, cursor.getString(cursor.getColumnIndexOrThrow("sticker_emoji")));
    }

    /**
     * The file must be non-empty, so the comparison cannot pass on two empty byte arrays.
     */
    private void assertServes(String uri, File file) throws IOException {
        assertTrue(file.length() > 0);
        try (InputStream in = resolver.openInputStream(Uri.parse(uri))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream. With a 4096-byte buffer it never returns 0
            // before then.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            assertArrayEquals(Files.readAllBytes(file.toPath()), out.toByteArray());
        }
    }

    /**
     * Only FileNotFoundException counts as missing. Any stream that opens fails the test, and
     * other exceptions pass through.
     */
    private void assertMissing(String uri) throws IOException {
        try (InputStream in = resolver.openInputStream(Uri.parse(uri))) {
            fail("served " + uri);
        } catch (FileNotFoundException expected) {
        }
    }
}
