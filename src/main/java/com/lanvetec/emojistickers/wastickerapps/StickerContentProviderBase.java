/*
 * Generic read-only content provider that answers sticker queries for any pack type P. The
 * constructor registers four URI patterns under the given authority. query fills an in-memory
 * MatrixCursor with every pack's metadata, one pack's metadata, or one pack's sticker rows.
 * openAssetFile opens a sticker or tray file read-only. Subclasses supply the pack list,
 * identifiers, row contents and file locations through the abstract methods. Each lookup goes
 * through findPack, which rescans getPacks() on every call, and insert, delete and update always
 * throw.
 */
package com.lanvetec.emojistickers.wastickerapps;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Serves sticker packs to WhatsApp in the paths and columns of its sticker provider contract:
 * metadata, metadata/<id>, stickers/<id> and stickers_asset/<id>/<file name>. Each provider
 * supplies its own packs.
 */
public abstract class StickerContentProviderBase<P> extends ContentProvider {

    /**
     * These path prefixes define the URIs that clients call. Changing one breaks any client that
     * builds the old path.
     */
    private static final String METADATA = "metadata";
    private static final String STICKERS = "stickers";
    private static final String STICKERS_ASSET = "stickers_asset";

    /**
     * The codes only need to be distinct. An unmatched URI gives UriMatcher.NO_MATCH and lands in
     * the default branches.
     */
    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKERS_ASSET_CODE = 4;

    /**
     * The order of these 13 names fixes the positions getMetadataRow must fill.
     * MatrixCursor.addRow throws IllegalArgumentException when a row's length differs from the
     * column count.
     */
    private static final String[] METADATA_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
            "animated_sticker_pack"};
    /**
     * Each row from getStickerRows must therefore have exactly two values.
     */
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    private final String authority;
    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    protected StickerContentProviderBase(String authority) {
        this.authority = authority;
        matcher.addURI(authority, METADATA, METADATA_CODE);
        // "*" matches exactly one segment, so "metadata" alone gets code 1 and "metadata/pack1"
        // gets code 2. The asset pattern needs two segments after its prefix, e.g.
        // stickers_asset/pack1/0.
        matcher.addURI(authority, METADATA + "/*", METADATA_CODE_FOR_SINGLE_PACK);
        matcher.addURI(authority, STICKERS + "/*", STICKERS_CODE);
        matcher.addURI(authority, STICKERS_ASSET + "/*/*", STICKERS_ASSET_CODE);
    }

    /**
     * The packs to serve, loaded from disk when this process has none in memory yet.
     */
    protected abstract List<P> getPacks();

    protected abstract String getIdentifier(P pack);

    /**
     * One value for each metadata column, in the contract's order.
     */
    protected abstract Object[] getMetadataRow(P pack);

    /**
     * One {file name, emojis joined by ","} row for each sticker.
     */
    protected abstract List<Object[]> getStickerRows(P pack);

    /**
     * The file behind the pack's tray or sticker file name, or null if it has none.
     */
    protected abstract Uri getFileUri(P pack, String fileName);

    @Override
    public boolean onCreate() {
        // Nothing is loaded here; packs are fetched on each request through getPacks().
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor;
        switch (matcher.match(uri)) {
            case METADATA_CODE:
                cursor = new MatrixCursor(METADATA_COLUMNS);
                // The cursor gets one row per pack, in list order. An empty list gives an empty
                // cursor, not an error.
                for (P pack : getPacks()) {
                    cursor.addRow(getMetadataRow(pack));
                }
                break;
            case METADATA_CODE_FOR_SINGLE_PACK:
                cursor = new MatrixCursor(METADATA_COLUMNS);
                // An unknown identifier leaves the cursor empty instead of failing.
                P pack = findPack(uri.getLastPathSegment());
                if (pack != null) {
                    cursor.addRow(getMetadataRow(pack));
                }
                break;
            case STICKERS_CODE:
                cursor = new MatrixCursor(STICKER_COLUMNS);
                P stickerPack = findPack(uri.getLastPathSegment());
                if (stickerPack != null) {
                    for (Object[] row : getStickerRows(stickerPack)) {
                        cursor.addRow(row);
                    }
                }
                break;
            default:
                // A request such as "stickers" with no pack id matches no pattern and ends here.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers registered on this uri are told when a notifyChange is sent for it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        if (matcher.match(uri) != STICKERS_ASSET_CODE) {
            throw new FileNotFoundException("Not a sticker asset: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        // Segment 0 is "stickers_asset", 1 the pack id and 2 the file name. The match check above
        // guarantees all three exist.
        P pack = findPack(segments.get(1));
        Uri fileUri = pack == null ? null : getFileUri(pack, segments.get(2));
        if (fileUri == null) {
            throw new FileNotFoundException("No such sticker asset: " + uri);
        }
        // The subclass's Uri is read as a file path. If the file is gone, open throws
        // FileNotFoundException, which reaches the caller.
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(fileUri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        // Offset 0 with UNKNOWN_LENGTH exposes the whole file.
        return new AssetFileDescriptor(descriptor, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (matcher.match(uri)) {
            case METADATA_CODE:
                // Lists use the dir MIME form and a single pack the item form; assets are always
                // reported as image/webp.
                return "vnd.android.cursor.dir/vnd." + authority + "." + METADATA;
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + authority + "." + METADATA;
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + authority + "." + STICKERS;
            case STICKERS_ASSET_CODE:
                return "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * This is a linear scan in which the first pack with an equal identifier wins, so duplicates
     * after it are never served.
     */
    private P findPack(String identifier) {
        for (P pack : getPacks()) {
            if (getIdentifier(pack).equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        // The provider only serves data; all writes are refused.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
