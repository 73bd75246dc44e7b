package com.lanvetec.emojistickers.wastickerapps;

import android.net.Uri;
import android.text.TextUtils;

import com.lanvetec.emojistickers.wastickerapps.Model.StickerDp;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the downloaded packs of StickerBookDp to WhatsApp. Stickers are named "0", "1", ... by
 * their index; the tray is named by the pack's tray file name.
 */
public class StickerContentProviderDp extends StickerContentProviderBase<StickerPackDp> {

    public StickerContentProviderDp() {
        super(BuildConfig.CONTENT_PROVIDER_AUTHORITYDP);
    }

    @Override
    protected List<StickerPackDp> getPacks() {
        // WhatsApp may query a process in which no screen has loaded the book yet.
        if (StickerBookDp.getdpstickerarray().isEmpty()) {
            StickerBookDp.init(getContext());
        }
        return StickerBookDp.getdpstickerarray();
    }

    @Override
    protected String getIdentifier(StickerPackDp pack) {
        return pack.identifier;
    }

    @Override
    protected Object[] getMetadataRow(StickerPackDp pack) {
        // 13 values in METADATA_COLUMNS order. The links and contacts are blank, and the pack is
        // marked not animated.
        return new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile, "", "", "", "", "", "",
                pack.image_data_version, pack.avoid_cache ? 1 : 0, 0};
    }

    @Override
    protected List<Object[]> getStickerRows(StickerPackDp pack) {
        List<Object[]> rows = new ArrayList<>();
        for (StickerDp sticker : pack.getStickers()) {
            // Emojis are joined by commas, so two emojis a and b become "a,b".
            rows.add(new Object[]{sticker.image_file, TextUtils.join(",", sticker.emojis)});
        }
        return rows;
    }

    @Override
    protected Uri getFileUri(StickerPackDp pack, String fileName) {
        // The tray name is checked first, so a tray whose file name is a number is served as the
        // tray.
        if (fileName.equals(pack.trayImageFile)) {
            return pack.getTrayImageUri();
        }
        try {
            // Any other name must be a sticker index. "7" means sticker 7, and a name that is not
            // a number gives null.
            StickerDp sticker = pack.getStickerById(Integer.parseInt(fileName));
            return sticker == null ? null : sticker.getUri();
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
