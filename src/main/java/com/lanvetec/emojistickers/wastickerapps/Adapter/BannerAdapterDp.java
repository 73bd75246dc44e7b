/*
 * Fills a horizontal strip of banner images, one row per BannerPackDp, and opens
 * Banner_Seeall_ActivityDp with the tapped banner's title and keyword. Images come from the
 * BitmapCache owned by the MyApplication passed in. A cached bitmap is shown at once and its
 * progress bar hidden; otherwise the cache is asked to fetch it into the row's views.
 * MainAdapterDp builds this adapter, handing it the same lists and application object it holds.
 */
package com.lanvetec.emojistickers.wastickerapps.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetec.emojistickers.wastickerapps.Banner_Seeall_ActivityDp;
import com.lanvetec.emojistickers.wastickerapps.BitmapCache;
import com.lanvetec.emojistickers.wastickerapps.Model.BannerPackDp;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;
import com.lanvetec.emojistickers.wastickerapps.MyApplication;
import com.lanvetec.emojistickers.wastickerapps.R;

import java.util.List;

public class BannerAdapterDp extends RecyclerView.Adapter<BannerAdapterDp.ViewHolder> {

    private Context mContext;
    private List<BannerPackDp> bannerPackList;
    private List<StickerPackDp> mainadapter_stickerPackList;
    private MyApplication appBanner;

    public BannerAdapterDp(Context context, List<BannerPackDp> mBannerPackList, List<StickerPackDp> mAdapter_StickerPackList, MyApplication appBnaner) {
        mContext = context;
        this.bannerPackList = mBannerPackList;
        this.mainadapter_stickerPackList = mAdapter_StickerPackList;
        this.appBanner = appBnaner;
    }

    @NonNull
    @Override
    public BannerAdapterDp.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BannerAdapterDp.ViewHolder holder, final int i) {

        // The cache is taken from the application object on each bind, so every banner row shares
        // one store keyed by the banner image string.
        final BitmapCache cache = appBanner.getCache();

        if (cache.hasBitmap(bannerPackList.get(i).bannerimage)) {
            holder.banner_image.setImageBitmap(cache.getBitmap(bannerPackList.get(i).bannerimage));
            holder.banner_progressbar.setVisibility(View.GONE);
        } else {
            // The image string serves as both the cache key and the source, and the progress bar
            // is passed along, so the cache call, not this method, decides when the bar goes away.
            cache.setBitmapOrDownload(bannerPackList.get(i).bannerimage,bannerPackList.get(i).bannerimage, mContext, holder.banner_image, holder.banner_progressbar);
        }

        holder.banner_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, Banner_Seeall_ActivityDp.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // context that is not an Activity, and the stored context is only typed as
                // Context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("banner_title", bannerPackList.get(i).bannertitle);
                intent.putExtra("banner_keyword", bannerPackList.get(i).bannerkeyword);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One banner row per entry; MainAdapterDp hides the whole strip when this list is empty.
        return bannerPackList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView banner_image;
        ProgressBar banner_progressbar;

        public ViewHolder(View itemView) {
            super(itemView);

            banner_image = itemView.findViewById(R.id.banner_image);
            banner_progressbar = itemView.findViewById(R.id.banner_progressbar);

        }

    }

}
