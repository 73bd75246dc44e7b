/*
 * A RecyclerView whose top fading edge strength is always zero, so with fading edges enabled only
 * the bottom edge fades; its constructors only pass their arguments to RecyclerView.
 */
package com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

 public class BottomFadingRecyclerView extends RecyclerView {
    public BottomFadingRecyclerView(Context context) {
        super(context);
    }

    public BottomFadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomFadingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
     protected float getTopFadingEdgeStrength() {
        return 0f;
    }
}
