/*
 * Binds the main list of sticker packs to cards and opens the tapped pack in StickerActivityDp.
 * Each bind sets the pack name, a count of its stickers, the tray image and up to five preview
 * images, using MyApplication's BitmapCache or asking the cache to load what is missing. A tap
 * skips ads when Hawk holds a value under "noadsdata". Otherwise it tries an interstitial about 30
 * percent of the time and opens the pack after that ad closes or fails. stickerpassdata builds the
 * Intent for every path that opens a pack.
 */
package com.lanvetec.emojistickers.wastickerapps.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.orhanobut.hawk.Hawk;
import com.lanvetec.emojistickers.wastickerapps.BitmapCache;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;
import com.lanvetec.emojistickers.wastickerapps.MyApplication;
import com.lanvetec.emojistickers.wastickerapps.R;
import com.lanvetec.emojistickers.wastickerapps.StickerActivityDp;

import java.util.List;
import java.util.Random;

/**
 * Keeps the Context, the pack list and the application object from the constructor. The list is
 * held by reference, not copied.
 */
public class StickerListAdapterDp extends RecyclerView.Adapter<StickerListAdapterDp.ViewHolder> {

    /**
     * Replaced by a new ad object on each tap that tries an ad, and null before the first one.
     */
    private InterstitialAd slInterstitialAd;
    public Context mContext;
    /**
     * Declared as a List, so any List implementation passed in works for counting and binding.
     */
    public List<StickerPackDp> stickerPackList;
    private MyApplication appStickerlist;

    public StickerListAdapterDp(Context context, List<StickerPackDp> stickerPackList, MyApplication _appStickerlist) {
        mContext = context;
        this.stickerPackList = stickerPackList;
        appStickerlist = _appStickerlist;
    }

    @Override
    public StickerListAdapterDp.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row correct layout params and
        // lets RecyclerView attach it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_sticker, viewGroup, false);
        return new StickerListAdapterDp.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerListAdapterDp.ViewHolder viewHolder,  final int i) {
        viewHolder.name.setText(stickerPackList.get(i).getName());
        // Shows the full sticker count, for example "12 Stickers", even though at most five
        // previews are drawn.
        viewHolder.s_size.setText(stickerPackList.get(i).getStickers().size() + " Stickers");

        // One cache lookup serves the tray image and all five preview slots of this bind.
        BitmapCache cache = appStickerlist.getCache();

        // On a hit the stored bitmap is set directly. On a miss, the file name goes to the cache
        // twice, along with the view and the error drawable resource.
        if (cache.hasBitmap(stickerPackList.get(i).trayImageFile)) {
            viewHolder.img_try.setImageBitmap(cache.getBitmap(stickerPackList.get(i).trayImageFile));
        } else {
            cache.setBitmapOrDownloadPH(stickerPackList.get(i).trayImageFile, stickerPackList.get(i).trayImageFile, mContext, viewHolder.img_try, R.drawable.sticker_error);
        }

        // Indexes 0 to 4 are read only when the pack holds that many stickers; the other slots
        // are cleared.
        if (stickerPackList.get(i).stickers.size() <= 0) {
            viewHolder.imone.setImageDrawable(null);
        } else if (cache.hasBitmap(stickerPackList.get(i).stickers.get(0).image_file)) {
            viewHolder.imone.setImageBitmap(cache.getBitmap(stickerPackList.get(i).stickers.get(0).image_file));
        } else {
            cache.setBitmapOrDownloadPH(stickerPackList.get(i).stickers.get(0).image_file, stickerPackList.get(i).stickers.get(0).image_file, mContext, viewHolder.imone, R.drawable.sticker_error);
        }

        if (stickerPackList.get(i).stickers.size() <= 1) {
            viewHolder.imtwo.setImageDrawable(null);
        } else if (cache.hasBitmap(stickerPackList.get(i).stickers.get(1).image_file)) {
            viewHolder.imtwo.setImageBitmap(cache.getBitmap(stickerPackList.get(i).stickers.get(1).image_file));
        } else {
            cache.setBitmapOrDownloadPH(stickerPackList.get(i).stickers.get(1).image_file, stickerPackList.get(i).stickers.get(1).image_file, mContext, viewHolder.imtwo, R.drawable.sticker_error);
        }

        // Worked case: a pack of 2 stickers fills imone and imtwo, then clears imthree, imfour and
        // imfive because size <= 2, <= 3 and <= 4 are all true.
        if (stickerPackList.get(i).stickers.size() <= 2) {
            viewHolder.imthree.setImageDrawable(null);
        } else if (cache.hasBitmap(stickerPackList.get(i).stickers.get(2).image_file)) {
            viewHolder.imthree.setImageBitmap(cache.getBitmap(stickerPackList.get(i).stickers.get(2).image_file));
        } else {
            cache.setBitmapOrDownloadPH(stickerPackList.get(i).stickers.get(2).image_file, stickerPackList.get(i).stickers.get(2).image_file, mContext, viewHolder.imthree, R.drawable.sticker_error);
        }

        if (stickerPackList.get(i).stickers.size() <= 3) {
            viewHolder.imfour.setImageDrawable(null);
        } else if (cache.hasBitmap(stickerPackList.get(i).stickers.get(3).image_file)) {
            viewHolder.imfour.setImageBitmap(cache.getBitmap(stickerPackList.get(i).stickers.get(3).image_file));
        } else {
            cache.setBitmapOrDownloadPH(stickerPackList.get(i).stickers.get(3).image_file, stickerPackList.get(i).stickers.get(3).image_file, mContext, viewHolder.imfour, R.drawable.sticker_error);
        }

        if (stickerPackList.get(i).stickers.size() <= 4) {
            viewHolder.imfive.setImageDrawable(null);
        } else if (cache.hasBitmap(stickerPackList.get(i).stickers.get(4).image_file)) {
            viewHolder.imfive.setImageBitmap(cache.getBitmap(stickerPackList.get(i).stickers.get(4).image_file));
        } else {
            cache.setBitmapOrDownloadPH(stickerPackList.get(i).stickers.get(4).image_file, stickerPackList.get(i).stickers.get(4).image_file, mContext, viewHolder.imfive, R.drawable.sticker_error);
        }

        // Created once per bind and shared by every tap on this card. The listener uses i as it
        // was at bind time.
        final Random generator = new Random();

        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only whether the stored value is null matters here, not what it contains.
                Object noadsdata = Hawk.get("noadsdata");
                if (noadsdata != null) {
                    stickerpassdata(stickerPackList, i);
                } else {

                    // nextFloat gives a value in [0, 1), so about three taps in ten pass. For
                    // example, 0.12 tries an ad, while 0.75 opens the pack at once.
                    float next = generator.nextFloat();
                    if (next <= 0.30f)
                    {


                        // Each attempt makes a new ad object and overwrites the field; the
                        // listener shows and destroys the ad it is called for.
                        slInterstitialAd = new InterstitialAd(mContext, "YOUR_PLACEMENT_ID");

                        InterstitialAdListener slInterstitialAdListener = new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial ad displayed callback
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // The shown ad is released first, and the pack opens only after
                                // the user closes the ad.
                                ad.destroy();
                                stickerpassdata(stickerPackList, i);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // A load error still opens the pack, so the tap always leads
                                // somewhere.
                                ad.destroy();
                                stickerpassdata(stickerPackList, i);
                            }

                            // The ad is shown the moment it finishes loading, so it appears right
                            // after the tap.
                            @Override
                            public void onAdLoaded(Ad ad) {
                                ((InterstitialAd) ad).show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                // Ad clicked callback
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                // Ad impression logged callback
                            }


                        };

                        // load the ad
                        slInterstitialAd.loadAd(slInterstitialAd.buildLoadAdConfig().withAdListener(slInterstitialAdListener).build());

                    } else {

                        // Taps that miss the 30 percent draw open the pack without an ad.
                        stickerpassdata(stickerPackList, i);
                    }
                }

            }
        });
    }

    /**
     * Packs the chosen entry into an Intent for StickerActivityDp. Every caller passes the
     * stickerPackList field as the list.
     */
    private void stickerpassdata(List<StickerPackDp> stickerPackDpList, int pos) {

        Intent i = new Intent(mContext, StickerActivityDp.class);
        // FLAG_ACTIVITY_NEW_TASK is what allows starting an activity from a Context that is not an
        // Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("cat_name", stickerPackDpList.get(pos).name);
        i.putExtra("cat_icon", stickerPackDpList.get(pos).trayImageFile);
        i.putExtra("cat_size", stickerPackDpList.get(pos).stickers.size());
        i.putExtra("cat_identifier", stickerPackDpList.get(pos).identifier);
        // The same identifier is sent under both cat_identifier and sticker_pack.
        i.putExtra("sticker_pack", stickerPackDpList.get(pos).identifier);

        Bundle bundle = new Bundle();
        // putParcelableArrayList accepts only an ArrayList of a Parcelable type, so the stickers
        // field's declared type is fixed by this call.
        bundle.putParcelableArrayList("cat_sticker", stickerPackDpList.get(pos).stickers);
        i.putExtras(bundle);
        mContext.startActivity(i);
    }

    @Override
    public int getItemCount() {
        // One card per pack in the list.
        return stickerPackList.size();
    }

    /**
     * As a static nested class, the holder keeps no reference to the adapter. Its views are looked
     * up once per created row, so binding never searches the layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, s_size;
        ImageView imone, imtwo, imthree, imfour, imfive, rightarrow, img_try;
        LinearLayout cardView;

        public ViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.rv_sticker_name);
            s_size = itemView.findViewById(R.id.size_sticker);
            imone = itemView.findViewById(R.id.sticker_one);
            imtwo = itemView.findViewById(R.id.sticker_two);
            imthree = itemView.findViewById(R.id.sticker_three);
            imfour = itemView.findViewById(R.id.sticker_four);
            imfive = itemView.findViewById(R.id.sticker_five);
            rightarrow = itemView.findViewById(R.id.rightarrow);
            cardView = itemView.findViewById(R.id.card_view);
            img_try = itemView.findViewById(R.id.img_try);
        }
    }
}
