package com.lanvetec.emojistickers.wastickerapps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp whether it already has a pack, through WhatsApp's whitelist provider.
 */
public class WhitelistCheckDp {

    private static final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    private static final String WHITELIST_AUTHORITY = "com.whatsapp.provider.sticker_whitelist_check";

    public static boolean isWhitelisted(Context context, String identifier) {
        return isWhitelisted(context, BuildConfig.CONTENT_PROVIDER_AUTHORITYDP, identifier);
    }

    /**
     * Also used by the custom side with its own provider authority. False when WhatsApp is not
     * installed or its provider answers nothing.
     */
    public static boolean isWhitelisted(Context context, String authority, String identifier) {
        try {
            // Without WhatsApp there is no whitelist provider to ask.
            context.getPackageManager().getPackageInfo(WHATSAPP_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Uri queryUri = new Uri.Builder().scheme("content").authority(WHITELIST_AUTHORITY)
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", authority)
                .appendQueryParameter("identifier", identifier)
                .build();
        // Null when the provider cannot be reached.
        Cursor cursor = context.getContentResolver().query(queryUri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            // Only a result of 1 means whitelisted. An empty cursor is false, and a missing
            // "result" column throws.
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } finally {
            cursor.close();
        }
    }
}
