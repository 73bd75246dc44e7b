package com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData;

import android.content.Context;

import com.lanvetec.emojistickers.wastickerapps.BuildConfig;
import com.lanvetec.emojistickers.wastickerapps.WhitelistCheckDp;

public class WhitelistCheck {

    /**
     * Whether WhatsApp already has the custom pack; false when WhatsApp is not installed.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        // The authority must be the one StickerContentProvider is built with, or the identifier is
        // looked up under another provider.
        return WhitelistCheckDp.isWhitelisted(context, BuildConfig.CONTENT_PROVIDER_AUTHORITY, identifier);
    }
}
