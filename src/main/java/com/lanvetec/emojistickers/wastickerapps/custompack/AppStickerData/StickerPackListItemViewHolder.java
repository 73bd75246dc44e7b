/*
 * Holds the views of one sticker_packs_list_item row, looked up once in the constructor so
 * StickerPackListAdapter can fill them on each bind without searching the layout again.
 */
package com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvetec.emojistickers.wastickerapps.R;

 public class StickerPackListItemViewHolder extends RecyclerView.ViewHolder {
     View container;
      TextView titleView;
      TextView publisherView;

      public LinearLayout imageRowView;
      ImageView addButton;
      ImageView deletebutton;
      ImageView bigcateicon;

      public LinearLayout sticker_pack_info;

     /**
      * Package-private, so only classes in this package, such as StickerPackListAdapter, create
      * holders; an id missing from the layout leaves its field null.
      */
     StickerPackListItemViewHolder(View container) {
        super(container);
        this.container = container;
        titleView = container.findViewById(R.id.sticker_pack_title);
        publisherView = container.findViewById(R.id.sticker_pack_publisher);
        bigcateicon = container.findViewById(R.id.bigcateicon);
        addButton = container.findViewById(R.id.add_button_on_list);
        deletebutton = container.findViewById(R.id.delete_button_on_list);
        imageRowView = container.findViewById(R.id.sticker_packs_list_item_image_list);
        sticker_pack_info = container.findViewById(R.id.sticker_pack_info);
    }
}
