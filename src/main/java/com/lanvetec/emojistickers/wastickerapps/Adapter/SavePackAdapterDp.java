/*
 * Shows the user's saved sticker packs, one row each, with the pack name, a sticker count, the
 * tray icon, up to five preview stickers and add and delete buttons. Images are read from the
 * BitmapCache held by the MyApplication passed in, or requested from it when absent. The buttons
 * do no work themselves: they hand the row's pack to the OnAddButtonClickedListener or
 * OnDeleteButtonClickedListener given by the caller. That hand-off happens either at once or after
 * an interstitial ad is dismissed or fails, depending on a stored no-ads marker and a random draw.
 * Packs already whitelisted show a check mark and an add button that does nothing.
 */
package com.lanvetec.emojistickers.wastickerapps.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import java.util.List;
import java.util.Random;

public class SavePackAdapterDp extends RecyclerView.Adapter<SavePackAdapterDp.ViewHolder> {

    /**
     * Receives the pack of a row whose delete button was tapped; the adapter removes nothing
     * itself, so changing the list and notifying the adapter are up to the listener.
     */
    private final OnDeleteButtonClickedListener onDeleteButtonClickedListener;
    private final OnAddButtonClickedListener onAddButtonClickedListener;
    /**
     * The caller's list is kept by reference, not copied, and is read on every bind and in
     * getItemCount, so changes made by the caller appear once the adapter is notified.
     */
    public List<StickerPackDp> sticker_save_list;
    public Context contextsp;
    /**
     * Hold the most recently created interstitial for each button; each tap that takes the ad path
     * replaces the stored one.
     */
    private InterstitialAd sp_ads_add;
    private InterstitialAd sp_ads_delete;
    private MyApplication appStickerlist;

    public SavePackAdapterDp(Context context, List<StickerPackDp> sticker_save_list, OnAddButtonClickedListener onAddButtonClickedListener, OnDeleteButtonClickedListener onDeleteButtonClickedListener, MyApplication appstickerlist) {
        this.sticker_save_list = sticker_save_list;
        this.contextsp = context;
        this.onAddButtonClickedListener = onAddButtonClickedListener;
        this.onDeleteButtonClickedListener = onDeleteButtonClickedListener;
        this.appStickerlist = appstickerlist;
    }

    @NonNull
    @Override
    public SavePackAdapterDp.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.savepack_list_item_sticker, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SavePackAdapterDp.ViewHolder holder, int i) {
        final StickerPackDp stickerPack = sticker_save_list.get(i);

        holder.svp_pack_title.setText(sticker_save_list.get(i).name);
        // The label is the raw count plus a fixed suffix; for example, a pack of 12 stickers reads
        // "12 Stickers" and an empty pack reads "0 Stickers".
        holder.svp_pack_size.setText(sticker_save_list.get(i).getStickers().size() + " Stickers");

        final BitmapCache cache = appStickerlist.getCache();

        // Without a tray URI the tray view is cleared, so a recycled row's image does not stay.
        if (stickerPack.trayImageUri != null) {
            // The tray URI string is the cache key. A hit sets the bitmap synchronously, while a
            // miss hands the same string as key and source, together with the sticker_error
            // drawable, to the cache, which fills svp_img_try itself.
            if (cache.hasBitmap(sticker_save_list.get(i).trayImageUri.toString())) {
                holder.svp_img_try.setImageBitmap(cache.getBitmap(sticker_save_list.get(i).trayImageUri.toString()));
            } else {
                cache.setBitmapOrDownloadPH(sticker_save_list.get(i).trayImageUri.toString(), sticker_save_list.get(i).trayImageUri.toString(), contextsp, holder.svp_img_try, R.drawable.sticker_error);
            }
        } else {
            holder.svp_img_try.setImageDrawable(null);
        }

        // Each preview slot is filled only when the pack has that many stickers; views for missing
        // slots are cleared, so a recycled holder keeps no older images.
        if (stickerPack.getStickers().size() > 0) {
            // Worked case: a pack of 3 stickers fills svp_one, svp_two and svp_three from stickers
            // 0, 1 and 2, and clears svp_four and svp_five. Sticker index k always goes to slot
            // k+1, each looked up by its URI string in the same way as the tray image.
            if (cache.hasBitmap(sticker_save_list.get(i).getSticker(0).uri.toString())) {
                holder.svp_one.setImageBitmap(cache.getBitmap(sticker_save_list.get(i).getSticker(0).uri.toString()));
            } else {
                cache.setBitmapOrDownloadPH(sticker_save_list.get(i).getSticker(0).uri.toString(), sticker_save_list.get(i).getSticker(0).uri.toString(), contextsp, holder.svp_one, R.drawable.sticker_error);
            }
        } else {
            holder.svp_one.setImageDrawable(null);
        }

        if (stickerPack.getStickers().size() > 1) {
            if (cache.hasBitmap(sticker_save_list.get(i).getSticker(1).uri.toString())) {
                holder.svp_two.setImageBitmap(cache.getBitmap(sticker_save_list.get(i).getSticker(1).uri.toString()));
            } else {
                cache.setBitmapOrDownloadPH(sticker_save_list.get(i).getSticker(1).uri.toString(), sticker_save_list.get(i).getSticker(1).uri.toString(), contextsp, holder.svp_two, R.drawable.sticker_error);
            }
        } else {
            holder.svp_two.setImageDrawable(null);
        }

        if (stickerPack.getStickers().size() > 2) {
            if (cache.hasBitmap(sticker_save_list.get(i).getSticker(2).uri.toString())) {
                holder.svp_three.setImageBitmap(cache.getBitmap(sticker_save_list.get(i).getSticker(2).uri.toString()));
            } else {
                cache.setBitmapOrDownloadPH(sticker_save_list.get(i).getSticker(2).uri.toString(), sticker_save_list.get(i).getSticker(2).uri.toString(), contextsp, holder.svp_three, R.drawable.sticker_error);
            }
        } else {
            holder.svp_three.setImageDrawable(null);
        }

        if (stickerPack.getStickers().size() > 3) {
            if (cache.hasBitmap(sticker_save_list.get(i).getSticker(3).uri.toString())) {
                holder.svp_four.setImageBitmap(cache.getBitmap(sticker_save_list.get(i).getSticker(3).uri.toString()));
            } else {
                cache.setBitmapOrDownloadPH(sticker_save_list.get(i).getSticker(3).uri.toString(), sticker_save_list.get(i).getSticker(3).uri.toString(), contextsp, holder.svp_four, R.drawable.sticker_error);
            }
        } else {
            holder.svp_four.setImageDrawable(null);
        }

        if (stickerPack.getStickers().size() > 4) {
            if (cache.hasBitmap(sticker_save_list.get(i).getSticker(4).uri.toString())) {
                holder.svp_five.setImageBitmap(cache.getBitmap(sticker_save_list.get(i).getSticker(4).uri.toString()));
            } else {
                cache.setBitmapOrDownloadPH(sticker_save_list.get(i).getSticker(4).uri.toString(), sticker_save_list.get(i).getSticker(4).uri.toString(), contextsp, holder.svp_five, R.drawable.sticker_error);
            }
        } else {
            holder.svp_five.setImageDrawable(null);
        }

        // Both buttons are rebound on every bind because holders are reused; each click listener
        // captures this row's pack, so a stale listener would act on a pack from an earlier row.
        setAddButton(holder.iv_svp_add, stickerPack);
        setDeleteButton(holder.iv_svp_delete, stickerPack);
    }

    /**
     * Wires the delete icon to OnDeleteButtonClickedListener; the delete itself is always left to
     * the listener, and this method only settles whether an ad comes first.
     */
    private void setDeleteButton(ImageView imageView, final StickerPackDp stickerPack) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any value stored under the Hawk key "noadsdata" skips ads entirely; only a
                // missing key leads to the random draw.
                if (Hawk.get("noadsdata") != null) {
                    onDeleteButtonClickedListener.onDeleteButtonClicked(stickerPack);
                } else {
                    // A new Random is made on each tap, and nextFloat returns a value in [0, 1). A
                    // draw of 0.12 takes the ad path and a draw of 0.75 deletes at once, so about
                    // three taps in ten see an ad.
                    if (new Random().nextFloat() <= 0.3f) { // 30% probability
                        // One field holds the latest ad; each listener shows and destroys the ad
                        // it is called for, so a second tap before the first ad loads loses
                        // neither.
                        sp_ads_delete = new InterstitialAd(contextsp, "YOUR_PLACEMENT_ID");

                        InterstitialAdListener adListener = new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial ad displayed callback
                            }

                            // The delete runs only after the user closes the ad, so the pack stays
                            // in the list while the ad is on screen.
                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Interstitial dismissed callback
                                ad.destroy();
                                onDeleteButtonClickedListener.onDeleteButtonClicked(stickerPack);
                            }

                            // A failed load or display still ends in the delete, so an ad error
                            // does not block the user's request.
                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Ad error callback
                                ad.destroy();
                                onDeleteButtonClickedListener.onDeleteButtonClicked(stickerPack);
                            }

                            // The ad is shown as soon as it loads, which can be a moment after the
                            // tap; until then nothing visible happens.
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

                        // loadAd returns at once and the outcome arrives through adListener, so
                        // the delete happens from onInterstitialDismissed or onError rather than
                        // here.
                        sp_ads_delete.loadAd(
                                sp_ads_delete.buildLoadAdConfig()
                                        .withAdListener(adListener)
                                        .build());
                    } else {
                        onDeleteButtonClickedListener.onDeleteButtonClicked(stickerPack);
                    }
                }
            }
        });
    }

    /**
     * Sets the add icon's look and behaviour from the pack's whitelist flag; before calling
     * OnAddButtonClickedListener, it applies the same ad gate as the delete button.
     */
    private void setAddButton(ImageView imageView, final StickerPackDp stickerPack) {

        // Whitelisted packs get the green check mark and lose their listener, so a reused holder
        // cannot keep an add action from a pack shown before. The other branch sets a new
        // listener, which on Android also makes the view clickable again.
        if (stickerPack.getIsWhitelisted()) {
            imageView.setImageResource(R.drawable.ic_checkmark_green);
            imageView.setClickable(false);
            imageView.setOnClickListener(null);
        } else {
            imageView.setImageResource(R.drawable.ic_cp_add2);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Hawk.get("noadsdata") != null) {
                        onAddButtonClickedListener.onAddButtonClicked(stickerPack);
                    } else {
                        // Same gate as delete: a draw at or below 0.3 loads an ad and defers the
                        // add to its dismissal or error, and any higher draw adds at once.
                        if (new Random().nextFloat() <= 0.3f) { // 30% probability
                            sp_ads_add = new InterstitialAd(contextsp, "YOUR_PLACEMENT_ID");

                            InterstitialAdListener adListener = new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                    // Interstitial ad displayed callback
                                }

                                // As with delete, the ad object is destroyed first and the add
                                // listener runs afterwards, on dismissal here or on failure below.
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Interstitial dismissed callback
                                    ad.destroy();
                                    onAddButtonClickedListener.onAddButtonClicked(stickerPack);
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    // Ad error callback
                                    ad.destroy();
                                    onAddButtonClickedListener.onAddButtonClicked(stickerPack);
                                }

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

                            sp_ads_add.loadAd(
                                    sp_ads_add.buildLoadAdConfig()
                                            .withAdListener(adListener)
                                            .build());
                        } else {
                            onAddButtonClickedListener.onAddButtonClicked(stickerPack);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row per saved pack; an empty list shows no rows.
        return sticker_save_list.size();
    }


    /**
     * Implemented by the host to add a pack; it receives the StickerPackDp object of the tapped
     * row as held in sticker_save_list.
     */
    public interface OnAddButtonClickedListener {
        void onAddButtonClicked(StickerPackDp stickerPack);
    }

    /**
     * Implemented by the host to delete a pack; it receives the StickerPackDp object of the tapped
     * row as held in sticker_save_list.
     */
    public interface OnDeleteButtonClickedListener {
        void onDeleteButtonClicked(StickerPackDp stickerPack);
    }

    /**
     * Looks up each view of savepack_list_item_sticker once, when the holder is created, so binds
     * only set content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView svp_pack_title, svp_pack_size;
        ImageView svp_img_try, iv_svp_add, iv_svp_delete, svp_one, svp_two, svp_three, svp_four, svp_five;
        LinearLayout svp_ll1;

        public ViewHolder(View itemView) {
            super(itemView);

            svp_pack_title = itemView.findViewById(R.id.svp_pack_title);
            svp_pack_size = itemView.findViewById(R.id.svp_pack_size);
            svp_img_try = itemView.findViewById(R.id.svp_img_try);
            iv_svp_add = itemView.findViewById(R.id.iv_svp_add);
            iv_svp_delete = itemView.findViewById(R.id.iv_svp_delete);
            svp_one = itemView.findViewById(R.id.svp_one);
            svp_two = itemView.findViewById(R.id.svp_two);
            svp_three = itemView.findViewById(R.id.svp_three);
            svp_four = itemView.findViewById(R.id.svp_four);
            svp_five = itemView.findViewById(R.id.svp_five);
            svp_ll1 = itemView.findViewById(R.id.svp_ll1);
        }
    }
}
