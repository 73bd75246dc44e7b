package com.lanvetec.emojistickers.wastickerapps.custompack.Interface;

import android.view.View;

/**
 * Tap on a colour swatch: the swatch's drawable id and its position in the row.
 */
public interface OnClickLIstner {
    void onClick(View view, int drawableId, int position);
}
