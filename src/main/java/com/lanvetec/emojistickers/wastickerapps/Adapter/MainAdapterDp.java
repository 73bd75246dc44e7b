/*
 * Supplies a single row that hosts two nested lists: a horizontal strip of banners driven by
 * BannerAdapterDp and a vertical list of sticker packs driven by StickerListAdapterDp. Both inner
 * adapters receive the context, the lists and the MyApplication given to the constructor, so they
 * draw from the same data and the same shared cache. Each bind builds fresh layout managers and
 * fresh adapters for the two inner views, so the inner lists are read again whenever this row is
 * rebound.
 */
package com.lanvetec.emojistickers.wastickerapps.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetec.emojistickers.wastickerapps.Model.BannerPackDp;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;
import com.lanvetec.emojistickers.wastickerapps.MyApplication;
import com.lanvetec.emojistickers.wastickerapps.R;

import java.util.List;

public class MainAdapterDp extends RecyclerView.Adapter<MainAdapterDp.ViewHolder> {

    Context mContext;
    private List<StickerPackDp> mainadapter_stickerPackList;
    private List<BannerPackDp> mainadpater_bannerPackList;
    private MyApplication appMain;

    public MainAdapterDp(Context context, List<BannerPackDp> mbannerpakcklist, List<StickerPackDp> mstickerpacklist, MyApplication appBanner) {
        mContext = context;
        this.mainadapter_stickerPackList = mstickerpacklist;
        this.mainadpater_bannerPackList = mbannerpakcklist;
        this.appMain = appBanner;
    }

    @NonNull
    @Override
    public MainAdapterDp.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.multiple_recylcerview, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MainAdapterDp.ViewHolder holder, final int i) {

        // An empty banner list hides the banner view instead of giving it an adapter, so no blank
        // strip takes space above the stickers.
        if (!this.mainadpater_bannerPackList.isEmpty()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.banner_recyclerview.setLayoutManager(layoutManager);
            // setHasFixedSize(true) tells RecyclerView that changes to adapter content do not
            // alter the view's own size, letting it skip a full re-layout on updates.
            holder.banner_recyclerview.setHasFixedSize(true);
            holder.banner_recyclerview.setItemAnimator(new DefaultItemAnimator());
            BannerAdapterDp bannerAdapterDp = new BannerAdapterDp(mContext, mainadpater_bannerPackList, mainadapter_stickerPackList, appMain);
            holder.banner_recyclerview.setAdapter(bannerAdapterDp);
        } else {
            holder.banner_recyclerview.setVisibility(View.GONE);
        }

        // The sticker list is set up on every bind, whether or not there are banners.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(mContext);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        holder.sticker_recyclerview.setLayoutManager(layoutManager1);
        holder.sticker_recyclerview.setHasFixedSize(true);
        holder.sticker_recyclerview.setItemAnimator(new DefaultItemAnimator());
        StickerListAdapterDp stickerListAdapter = new StickerListAdapterDp(mContext, mainadapter_stickerPackList, appMain);
        holder.sticker_recyclerview.setAdapter(stickerListAdapter);

    }

    @Override
    public int getItemCount() {
        // Always one item: this adapter only wraps the layout that holds both inner lists, and the
        // real item counts come from the nested adapters.
        return 1;
    }

    /**
     * Holds the two inner RecyclerViews found in multiple_recylcerview; they are looked up once
     * here and reconfigured on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RecyclerView banner_recyclerview, sticker_recyclerview;

        public ViewHolder(View itemView) {
            super(itemView);

            banner_recyclerview = itemView.findViewById(R.id.banner_recyclerview);
            sticker_recyclerview = itemView.findViewById(R.id.sticker_recyclerview);

        }

    }

}
