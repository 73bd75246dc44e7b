/*
 * Binds a list of sticker packs to search-result cards and opens the chosen pack in
 * StickerActivityDp. onBindViewHolder fills each card from the pack at its position: the name, a
 * sticker count, the tray image and up to five sticker previews, each read from the application's
 * BitmapCache or handed to the cache to load. A tap first checks the Hawk key "noadsdata". When
 * that key is empty, about three taps in ten load an interstitial ad, and the pack opens once the
 * ad is dismissed or fails to load. The direct path and both ad callbacks open the pack through
 * passdata, so each of them sends the same extras.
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

import java.util.ArrayList;
import java.util.Random;

/**
 * Holds the Context, the list and the MyApplication given to the constructor. The list is kept by
 * reference, so changes the caller makes to it appear in counts and bindings once the adapter is
 * notified.
 */
public class SearchAdapterDp extends RecyclerView.Adapter<SearchAdapterDp.ViewHolder> {

    /**
     * Assigned only inside the click listener when an ad is tried, and null until the first such
     * tap.
     */
    private InterstitialAd search_InterstitialAd;
    /**
     * Used for the cache loads and also as the Context that starts StickerActivityDp in passdata.
     */
    private Context searchContext;
    private ArrayList<StickerPackDp> searchPackArrayList;

    /**
     * Source of the shared BitmapCache that every bind reads.
     */
    private MyApplication appStickerlist;

    public SearchAdapterDp(Context context, ArrayList<StickerPackDp> stickerPackList, MyApplication _appStickerlist) {
        searchContext = context;
        searchPackArrayList = stickerPackList;
        appStickerlist = _appStickerlist;
    }

    @Override
    public SearchAdapterDp.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false sizes the row's layout params against the
        // RecyclerView while leaving the adding of the row to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sh_list_item_sticker, viewGroup, false);
        return new SearchAdapterDp.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchAdapterDp.ViewHolder viewHolder, final int i) {
        viewHolder.sh_name.setText(searchPackArrayList.get(i).getName());
        // The label counts every sticker in the pack, so a pack of 30 shows "30 Stickers" even
        // though at most five previews appear.
        viewHolder.sh_size.setText(searchPackArrayList.get(i).getStickers().size() + " Stickers");

        // Fetched once per bind and reused for the tray image and all five preview slots.
        BitmapCache cache = appStickerlist.getCache();

        // A cache hit sets the bitmap at once. On a miss, the file name is passed to the cache as
        // both of its first two arguments, together with the target view and
        // R.drawable.sticker_error.
        if (cache.hasBitmap(searchPackArrayList.get(i).trayImageFile)) {
            viewHolder.sh_img_try.setImageBitmap(cache.getBitmap(searchPackArrayList.get(i).trayImageFile));
        } else {
            cache.setBitmapOrDownloadPH(searchPackArrayList.get(i).trayImageFile, searchPackArrayList.get(i).trayImageFile, searchContext, viewHolder.sh_img_try, R.drawable.sticker_error);
        }

        // Reads stickers 0 to 4 only when the pack holds that many; the other slots are cleared,
        // so a recycled card keeps no older images.
        if (searchPackArrayList.get(i).stickers.size() <= 0) {
            viewHolder.sh_imone.setImageDrawable(null);
        } else if (cache.hasBitmap(searchPackArrayList.get(i).stickers.get(0).image_file)) {
            viewHolder.sh_imone.setImageBitmap(cache.getBitmap(searchPackArrayList.get(i).stickers.get(0).image_file));
        } else {
            cache.setBitmapOrDownloadPH(searchPackArrayList.get(i).stickers.get(0).image_file, searchPackArrayList.get(i).stickers.get(0).image_file, searchContext, viewHolder.sh_imone, R.drawable.sticker_error);
        }

        if (searchPackArrayList.get(i).stickers.size() <= 1) {
            viewHolder.sh_imtwo.setImageDrawable(null);
        } else if (cache.hasBitmap(searchPackArrayList.get(i).stickers.get(1).image_file)) {
            viewHolder.sh_imtwo.setImageBitmap(cache.getBitmap(searchPackArrayList.get(i).stickers.get(1).image_file));
        } else {
            cache.setBitmapOrDownloadPH(searchPackArrayList.get(i).stickers.get(1).image_file, searchPackArrayList.get(i).stickers.get(1).image_file, searchContext, viewHolder.sh_imtwo, R.drawable.sticker_error);
        }

        // Worked case: for a pack of 3 stickers, slots one to three are filled from indexes 0 to
        // 2, while slots four and five are cleared because size <= 3 and size <= 4 hold.
        if (searchPackArrayList.get(i).stickers.size() <= 2) {
            viewHolder.sh_imthree.setImageDrawable(null);
        } else if (cache.hasBitmap(searchPackArrayList.get(i).stickers.get(2).image_file)) {
            viewHolder.sh_imthree.setImageBitmap(cache.getBitmap(searchPackArrayList.get(i).stickers.get(2).image_file));
        } else {
            cache.setBitmapOrDownloadPH(searchPackArrayList.get(i).stickers.get(2).image_file, searchPackArrayList.get(i).stickers.get(2).image_file, searchContext, viewHolder.sh_imthree, R.drawable.sticker_error);
        }

        if (searchPackArrayList.get(i).stickers.size() <= 3) {
            viewHolder.sh_imfour.setImageDrawable(null);
        } else if (cache.hasBitmap(searchPackArrayList.get(i).stickers.get(3).image_file)) {
            viewHolder.sh_imfour.setImageBitmap(cache.getBitmap(searchPackArrayList.get(i).stickers.get(3).image_file));
        } else {
            cache.setBitmapOrDownloadPH(searchPackArrayList.get(i).stickers.get(3).image_file, searchPackArrayList.get(i).stickers.get(3).image_file, searchContext, viewHolder.sh_imfour, R.drawable.sticker_error);
        }

        if (searchPackArrayList.get(i).stickers.size() <= 4) {
            viewHolder.sh_imfive.setImageDrawable(null);
        } else if (cache.hasBitmap(searchPackArrayList.get(i).stickers.get(4).image_file)) {
            viewHolder.sh_imfive.setImageBitmap(cache.getBitmap(searchPackArrayList.get(i).stickers.get(4).image_file));
        } else {
            cache.setBitmapOrDownloadPH(searchPackArrayList.get(i).stickers.get(4).image_file, searchPackArrayList.get(i).stickers.get(4).image_file, searchContext, viewHolder.sh_imfive, R.drawable.sticker_error);
        }

        // One generator is made per bind and shared by later taps on this card. The listener
        // captures i as the position at bind time.
        final Random generator = new Random();

        viewHolder.sh_cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any non-null value under "noadsdata" skips the ad path, and the value itself is
                // never examined.
                Object noadsdata = Hawk.get("noadsdata");
                if (noadsdata != null) {
                    passdata(searchPackArrayList, i);
                } else {

                    // nextFloat returns a value in [0, 1), so the test passes for about 30 percent
                    // of taps. For example, 0.25 tries an ad and 0.31 opens the pack directly.
                    float next = generator.nextFloat();
                    if (next <= 0.30f)
                    {


                        // A new ad object is made on each such tap and stored in the field,
                        // replacing the one from any earlier tap; the listener shows and destroys
                        // the ad it is called for.
                        search_InterstitialAd = new InterstitialAd(searchContext, "YOUR_PLACEMENT_ID");

                        InterstitialAdListener searchInterstitialAdListener = new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                // Interstitial ad displayed callback
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // The ad is released before the pack opens, so the user sees the
                                // pack only after closing the ad.
                                ad.destroy();
                                passdata(searchPackArrayList, i);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // A failed load still opens the pack, so the tap never goes
                                // without a result.
                                ad.destroy();
                                passdata(searchPackArrayList, i);
                            }

                            // The ad is shown as soon as it loads, so it appears right after the
                            // tap instead of being kept for later.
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
                        search_InterstitialAd.loadAd(search_InterstitialAd.buildLoadAdConfig().withAdListener(searchInterstitialAdListener).build());

                    } else {

                        // The remaining roughly 70 percent of taps open the pack with no ad.
                        passdata(searchPackArrayList, i);
                    }
                }

            }
        });
    }

    /**
     * Copies the chosen pack into an Intent for StickerActivityDp. The parameter shadows the field
     * of the same name, and every caller passes that same field.
     */
    private void passdata(ArrayList<StickerPackDp> searchPackArrayList, int pos) {

        Intent i = new Intent(searchContext, StickerActivityDp.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an Activity,
        // such as the application context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("cat_name", searchPackArrayList.get(pos).name);
        i.putExtra("cat_icon", searchPackArrayList.get(pos).trayImageFile);
        i.putExtra("cat_size", searchPackArrayList.get(pos).stickers.size());
        // The identifier goes out under two keys, cat_identifier and sticker_pack, with the same
        // value.
        i.putExtra("cat_identifier", searchPackArrayList.get(pos).identifier);
        i.putExtra("sticker_pack", searchPackArrayList.get(pos).identifier);

        Bundle bundle = new Bundle();
        // putParcelableArrayList takes an ArrayList of a Parcelable type, so the stickers field
        // has to stay declared that way for this line to compile.
        bundle.putParcelableArrayList("cat_sticker", searchPackArrayList.get(pos).stickers);
        i.putExtras(bundle);
        searchContext.startActivity(i);
    }

    @Override
    public int getItemCount() {
        // One card per pack, taken from the list as it is at the time of the call.
        return searchPackArrayList.size();
    }


    /**
     * Each view is looked up once when the row is created, so binding makes no findViewById calls.
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView sh_name, sh_size;
        ImageView sh_imone, sh_imtwo, sh_imthree, sh_imfour, sh_imfive, sh_rightarrow, sh_img_try;
        LinearLayout sh_cardView;

        public ViewHolder(View itemView) {
            super(itemView);

            sh_name = itemView.findViewById(R.id.sh_sticker_name);
            sh_size = itemView.findViewById(R.id.sh_size_sticker);
            sh_imone = itemView.findViewById(R.id.sh_sticker_one);
            sh_imtwo = itemView.findViewById(R.id.sh_sticker_two);
            sh_imthree = itemView.findViewById(R.id.sh_sticker_three);
            sh_imfour = itemView.findViewById(R.id.sh_sticker_four);
            sh_imfive = itemView.findViewById(R.id.sh_sticker_five);
            sh_rightarrow = itemView.findViewById(R.id.sh_rightarrow);
            sh_cardView = itemView.findViewById(R.id.sh_card_view);
            sh_img_try = itemView.findViewById(R.id.sh_img_try);
        }
    }
}
