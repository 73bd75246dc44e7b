/*
 * Holds the sticker image view and the delete control of one sticker_image cell, looked up once so
 * StickerPreviewAdapter can size, fill and show or hide them on each bind.
 */
package com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvetec.emojistickers.wastickerapps.R;

 public class StickerPreviewViewHolder extends RecyclerView.ViewHolder {
     public ImageView stickerPreviewView;
     public RelativeLayout img_delSticker;

     StickerPreviewViewHolder(final View itemView) {
        super(itemView);
        stickerPreviewView = itemView.findViewById(R.id.sticker_preview);
        img_delSticker = itemView.findViewById(R.id.img_delSticker);
    }
}
