/*
 * Screen that lists the sticker packs matching a keyword passed in its launching Intent. onCreate
 * reads the "banner_title" and "banner_keyword" extras and loads the full pack list that Hawk
 * stores under "stickersListArr". filter then builds the RecyclerView adapter from the matching
 * packs. A Facebook banner ad is added unless Hawk holds "noadsdata", and onDestroy destroys that
 * ad view. A no-internet dialog is built on every resume and released on every pause.
 */
package com.lanvetec.emojistickers.wastickerapps;

import am.appwise.components.ni.NoInternetDialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.orhanobut.hawk.Hawk;
import com.lanvetec.emojistickers.wastickerapps.Adapter.StickerListAdapterDp;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;

import java.util.ArrayList;
import java.util.Locale;

public class Banner_Seeall_ActivityDp extends AppCompatActivity{

    private MyApplication banner_app;
    private BitmapCache banner_cache;
    private StickerListAdapterDp stickerListAdapterDp;
    private RecyclerView recyclerView;
    private AdView banner_mAdView;
    private InterstitialAd bannerInterstitialAd;
    String banner_title,banner_keyword;

    TextView banner_name;
    ArrayList<StickerPackDp> banner_packArrayList;
    ImageView banner_back_btn;

    private NoInternetDialog noInternetDialog;

    Context contextBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_banner);

        getSupportActionBar().hide();
        contextBanner = getApplicationContext();

        banner_app = (MyApplication) getApplication();
        banner_cache = banner_app.getCache();
        banner_packArrayList = new ArrayList<>();
        recyclerView = findViewById(R.id.banner_cat_rv);
        banner_back_btn = findViewById(R.id.banner_back_btn);
        banner_name = findViewById(R.id.banner_name);

        LinearLayout adMobBannerView = findViewById(R.id.banner_adMobView);

        Intent intent=getIntent();
        banner_title=intent.getStringExtra("banner_title");
        banner_keyword=intent.getStringExtra("banner_keyword");
        // This replaces the empty list created above. filter iterates this list, so the pack list
        // must already be stored under this key before the screen opens.
        banner_packArrayList=Hawk.get("stickersListArr");
        banner_name.setText(banner_title);
        // This must run after the pack list is loaded, because filter reads banner_packArrayList.
        // It also needs the Intent to carry "banner_keyword", since filter splits that string.
        filter(banner_keyword);

        banner_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Any stored value under this key, whatever it holds, hides the ad container and leaves
        // banner_mAdView null.
        if(Hawk.get("noadsdata")!= null){
            adMobBannerView.setVisibility(View.GONE);
        }else{
            // The banner is 50dp high and is created with the activity as its context.
            banner_mAdView = new AdView(
                    this, "YOUR_BANNER_PLACEMENT_ID",  AdSize.BANNER_HEIGHT_50);
            adMobBannerView.addView(banner_mAdView);
            banner_mAdView.loadAd();
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // Shows the packs whose keyword or name contains any of the ":"-separated tokens.
    private void filter(String text) {
        // String.split drops trailing empty tokens. For example, "love:heart" gives the two tokens
        // "love" and "heart".
        String[] tokens = text.split(":");
        ArrayList<StickerPackDp> filterlist = new ArrayList<>();
        for (String token : tokens) {
            // The token and both compared fields are lowercased with the same default locale, so
            // matching ignores case. For example, the token "Love" matches a pack named "LOVE
            // Stickers".
            String filterPattern = token.toLowerCase(Locale.getDefault());

            // An empty token, as from "a::b", is skipped and keeps the matches collected so far.
            if (filterPattern.length() == 0) {
                continue;
            }

            for (StickerPackDp item : banner_packArrayList) {
                // A pack matching several tokens is added only for the first, so it appears
                // once.
                if (item.getKeyword().toLowerCase(Locale.getDefault()).contains(filterPattern) || item.getName().toLowerCase(Locale.getDefault()).contains(filterPattern)) {
                    // This check uses StickerPackDp equality. Every item comes from the same list,
                    // so a repeat of the same instance is caught even with default identity
                    // equality.
                    if (!filterlist.contains(item)) {
                        filterlist.add(item);
                    }
                }
            }
        }
        // The adapter receives only the matches, in token order and then list order. A keyword
        // with no matches shows an empty list.
        stickerListAdapterDp = new StickerListAdapterDp(Banner_Seeall_ActivityDp.this, filterlist, banner_app);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(Banner_Seeall_ActivityDp.this));
        recyclerView.setAdapter(stickerListAdapterDp);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog built in onResume is released here; the next onResume builds a new one.
        if (noInternetDialog != null) {
            noInternetDialog.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        noInternetDialog = new NoInternetDialog.Builder(this).build();
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // The ad view is null when the "noadsdata" branch hid the banner, so this check is needed
        // before destroying it.
        if (banner_mAdView != null) {
            banner_mAdView.destroy();
        }
        super.onDestroy();
    }
}
