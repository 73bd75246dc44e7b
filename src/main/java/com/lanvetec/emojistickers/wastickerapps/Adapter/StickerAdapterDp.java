/*
 * Shows the sticker images of one pack in grid cells. Each bind reads the bitmap from the
 * application's BitmapCache when it is there, and otherwise passes the file name, the cell's
 * ImageView and its ProgressBar to the cache's load method.
 */
package com.lanvetec.emojistickers.wastickerapps.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvetec.emojistickers.wastickerapps.BitmapCache;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerDp;
import com.lanvetec.emojistickers.wastickerapps.MyApplication;
import com.lanvetec.emojistickers.wastickerapps.R;

import java.util.ArrayList;

public class StickerAdapterDp extends RecyclerView.Adapter<StickerAdapterDp.ViewHolder> {
    /**
     * Kept by reference, so getItemCount and every bind read the caller's list directly.
     */
    public ArrayList<StickerDp> list;
    public Context context;
    String cat_identifier;
    private MyApplication app;

    public StickerAdapterDp(ArrayList<StickerDp> list, Context context, String cat_identifier, MyApplication _app) {
        this.list = list;
        this.context = context;
        this.cat_identifier = cat_identifier;
        app = _app;
    }

    @Override
    public StickerAdapterDp.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_item_list, viewGroup, false);
        return new StickerAdapterDp.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerAdapterDp.ViewHolder viewHolder, int i) {
        // The cache comes from MyApplication, so images loaded by the pack-list adapters are
        // reused here without another load.
        BitmapCache cache = app.getCache();
        if (cache.hasBitmap(list.get(i).getImage_file())) {

            viewHolder.img_sticker.setImageBitmap(cache.getBitmap(list.get(i).getImage_file()));
            // The progress bar is hidden here only on a cache hit. On a miss, it is handed to the
            // cache along with the image view.
            viewHolder.pb_sticker.setVisibility(View.GONE);

        } else {
            cache.setBitmapOrDownload(list.get(i).getImage_file(), list.get(i).getImage_file(), context, viewHolder.img_sticker, viewHolder.pb_sticker);
        }
    }

    @Override
    public int getItemCount() {
        // One cell per sticker in the list.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView img_sticker;
        ProgressBar pb_sticker;


        public ViewHolder(View view) {
            super(view);



            img_sticker = view.findViewById(R.id.img_sticker);
            pb_sticker = view.findViewById(R.id.pb_sticker);
        }
    }

}
