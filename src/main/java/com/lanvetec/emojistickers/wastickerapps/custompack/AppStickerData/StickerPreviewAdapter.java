/*
 * Shows each sticker of one StickerPack as a square sticker_image cell of cellSize with
 * cellPadding on every side. A sticker with a file name shows its image, with a delete control
 * only when the pack is not a default pack; one without a file name shows an add icon and no
 * delete control. Cell taps go to one shared click listener that reads the position from the view
 * tag, and delete taps go to OnDeleteStickerClick with the pack and position.
 */
package com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetec.emojistickers.wastickerapps.R;

 public class StickerPreviewAdapter extends RecyclerView.Adapter<StickerPreviewViewHolder> {

    private final int errorResource;
    private final LayoutInflater layoutInflater;
    private final int cellSize;
    private int cellPadding;
    private int cellLimit;
    private StickerPack stickerPack;
     View.OnClickListener clickListener;
    private final OnDeleteStickerClick onDeleteStickerClick;

    StickerPreviewAdapter(@NonNull final LayoutInflater layoutInflater, @DrawableRes final int errorResource, final int cellSize, final int cellPadding, OnDeleteStickerClick onDeleteStickerClick,StickerPack stickerPack,View.OnClickListener clickListener) {
        this.cellSize = cellSize;
        this.cellPadding = cellPadding;
        this.cellLimit = 0;
        this.layoutInflater = layoutInflater;
        this.errorResource = errorResource;
        this.stickerPack = stickerPack;
        this.clickListener = clickListener;
        this.onDeleteStickerClick = onDeleteStickerClick;
    }

    @NonNull
    @Override
     public StickerPreviewViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int i) {
        final View itemView = layoutInflater.inflate(R.layout.sticker_image, viewGroup, false);
        StickerPreviewViewHolder stickerPreviewViewHolder = new StickerPreviewViewHolder(itemView);
        // Size and padding are applied once at creation, since every cell shares them.
        final ViewGroup.LayoutParams layoutParams = stickerPreviewViewHolder.stickerPreviewView.getLayoutParams();
        layoutParams.height = cellSize;
        layoutParams.width = cellSize;
        stickerPreviewViewHolder.stickerPreviewView.setLayoutParams(layoutParams);
        stickerPreviewViewHolder.stickerPreviewView.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        return stickerPreviewViewHolder;
    }

    @Override
     public void onBindViewHolder(@NonNull final StickerPreviewViewHolder stickerPreviewViewHolder, final int i) {
        final Sticker sticker = stickerPack.getSticker(i);
        // errorResource is set before the URI is applied, giving the cell a starting image that
        // the branches below replace.
        stickerPreviewViewHolder.stickerPreviewView.setImageResource(errorResource);
        // The tag carries the position so the one shared clickListener can tell which cell was
        // tapped.
        stickerPreviewViewHolder.stickerPreviewView.setTag(i);
        stickerPreviewViewHolder.stickerPreviewView.setOnClickListener(clickListener);
        if (!TextUtils.isEmpty(sticker.getImageFileName())) {
            stickerPreviewViewHolder.stickerPreviewView.setImageURI(sticker.getUri());
            if (stickerPack.isDefaultPack()){
                stickerPreviewViewHolder.img_delSticker.setVisibility(View.GONE);
            }else {
                stickerPreviewViewHolder.img_delSticker.setVisibility(View.VISIBLE);
            }
        }else {
            stickerPreviewViewHolder.stickerPreviewView.setImageResource(R.drawable.add_icon);
            stickerPreviewViewHolder.img_delSticker.setVisibility(View.GONE);
        }
        stickerPreviewViewHolder.img_delSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i is the position at bind time, so after stickers are added or removed the
                // adapter has to be notified to rebind before delete taps report the right index.
                onDeleteStickerClick.onDeleteStickerClicked(stickerPack,i);
            }
        });
    }

    @Override
     public int getItemViewType(final int position) {
        return position;
    }

    @Override
     public int getItemCount() {
        return stickerPack.getStickers().size();
    }

    public interface OnDeleteStickerClick{
        void onDeleteStickerClicked(StickerPack stickerPack,int pos);
    }
}
