/*
 * Binds a list of StickerPack objects to sticker_packs_list_item rows, showing the pack name, tray
 * image, sticker count, up to five sticker thumbnails and add and delete buttons. Taps on the info
 * area, the add button and the delete button are passed, with that row's pack, to three listeners
 * given at construction. setMaxNumberOfStickersInARow feeds the thumbnail spacing and rebinds all
 * rows when it changes, while setStickerPackList only swaps the list and leaves the notify call to
 * the caller.
 */
package com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetec.emojistickers.wastickerapps.R;

import java.util.List;

 public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackListItemViewHolder> {

    private final OnDeleteButtonClickedListener onDeleteButtonClickedListener;
    private final OnAddButtonClickedListener onAddButtonClickedListener;
    private final OnContainerLayoutClickedListener onContainerLayoutClickedListener;

    private List<StickerPack> stickerPacks;
    /**
     * Starts at 0 until setMaxNumberOfStickersInARow is called; the spacing divides by this value
     * minus one, so a value of 1 would divide by zero.
     */
    private int maxNumberOfStickersInARow;
    Context cplistContext;

    public StickerPackListAdapter(List<StickerPack> stickerPacks, OnAddButtonClickedListener onAddButtonClickedListener, OnDeleteButtonClickedListener onDeleteButtonClickedListener, OnContainerLayoutClickedListener onContainerLayoutClicked,Context cplistContext) {
        this.stickerPacks = stickerPacks;
        this.onAddButtonClickedListener = onAddButtonClickedListener;
        this.onDeleteButtonClickedListener = onDeleteButtonClickedListener;
        this.onContainerLayoutClickedListener = onContainerLayoutClicked;
        this.cplistContext = cplistContext;
    }

    @NonNull
    @Override
    public StickerPackListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StickerPackListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_packs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StickerPackListItemViewHolder holder, int position) {
        StickerPack stickerPack = stickerPacks.get(position);
        Context context = holder.publisherView.getContext();
        holder.titleView.setText(stickerPack.name);

        holder.sticker_pack_info.setOnClickListener(v -> onContainerLayoutClickedListener.onContainerLayoutClicked(stickerPack));

        // Holders are reused, so thumbnails added for an earlier pack must be cleared before new
        // ones are added.
        holder.imageRowView.removeAllViews();
        holder.bigcateicon.setImageURI(stickerPack.getTrayImageUri());
        List<Sticker> stickerList = stickerPack.getActualStickers();
        holder.publisherView.setText(stickerList.size() + " Stickers");

        // At most five thumbnails, matching the five _40sdp widths subtracted in the spacing
        // formula; a pack with three stickers shows three.
        int itemsToShow = Math.min(5,stickerList.size());


        for (int i = 0; i < itemsToShow; i++) {
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.sticker_pack_list_item_image, holder.imageRowView, false);
            imageView.setImageURI(stickerList.get(i).getUri());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Extra right margin spreads the leftover row width over the gaps: for a 1000 px row,
            // _40sdp of 120 px, 5 per row and 10 px side margins, (1000 - 600) / 4 - 10 - 10 = 80.
            // With a positive divisor, a row not yet measured has width 0 and gives a negative
            // result.
            int pixels = (holder.imageRowView.getMeasuredWidth() - holder.imageRowView.getContext().getResources().getDimensionPixelSize(R.dimen._40sdp) * 5) / (maxNumberOfStickersInARow - 1) - layoutParams.leftMargin - layoutParams.rightMargin;
            // The last thumbnail gets no extra margin and negative results are skipped, so those
            // keep their layout margins.
            if (i != itemsToShow - 1 && pixels > 0) {
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin + pixels, layoutParams.bottomMargin);
                imageView.setLayoutParams(layoutParams);
            }
            holder.imageRowView.addView(imageView);
        }
        setAddButtonAppearance(holder.addButton, stickerPack);
        setDeleteButton(holder.deletebutton, stickerPack);
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }


    public void setStickerPackList(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    public void setMaxNumberOfStickersInARow(int maxNumberOfStickersInARow) {
        if (this.maxNumberOfStickersInARow != maxNumberOfStickersInARow) {
            this.maxNumberOfStickersInARow = maxNumberOfStickersInARow;
            notifyDataSetChanged();
        }
    }

    private void setAddButtonAppearance(ImageView addButton, StickerPack stickerPack) {
        // A whitelisted pack shows a checkmark and its listener is removed, since the reused
        // button may still hold the listener set for a pack bound earlier.
        if (stickerPack.getIsWhitelisted()) {
            addButton.setImageResource(R.drawable.ic_checkmark_green);
            addButton.setClickable(false);
            addButton.setOnClickListener(null);
        } else {
            addButton.setImageResource(R.drawable.ic_cp_add2);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddButtonClickedListener.onAddButtonClicked(stickerPack);
                }
            });
        }
    }

    /**
     * The listener is replaced on each bind so a reused row deletes the pack it now shows.
     */
    private void setDeleteButton(ImageView deleteButton, StickerPack stickerPack){
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteButtonClickedListener.onDeleteButtonClicked(stickerPack);
            }
        });
    }

    public interface OnAddButtonClickedListener {
        void onAddButtonClicked(StickerPack stickerPack);
    }

    public interface OnDeleteButtonClickedListener{
        void onDeleteButtonClicked(StickerPack stickerPack);
    }

    public interface OnContainerLayoutClickedListener{
        void onContainerLayoutClicked(StickerPack stickerPack);
    }

}
