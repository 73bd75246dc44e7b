/*
 * Shows one sticker category passed in through the launching Intent, lets the user share single
 * stickers, and downloads the whole category into app storage so it can be offered to WhatsApp as
 * a sticker pack. The download button leads, after an optional interstitial ad, to saveImage. If
 * the pack's folder already exists, saveImage hands the pack straight to WhatsApp; otherwise
 * newloaddata registers a new pack in StickerBookDp, and DownloadTask fetches each image through
 * getBitmap and saveImageToInternalStorage, appends it to that pack and then asks WhatsApp to add
 * it. The stickerPack field links these steps, and cat_identifier names both the pack and its
 * storage folder. Each resume resets the button and runs WhiteListCheckAsyncTask, which may mark
 * the pack as already added, and each pause and destroy writes the sticker book out as JSON.
 */
package com.lanvetec.emojistickers.wastickerapps;

import am.appwise.components.ni.NoInternetDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.orhanobut.hawk.Hawk;
import com.lanvetec.emojistickers.wastickerapps.Adapter.StickerAdapterDp;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerDp;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class StickerActivityDp extends AppCompatActivity {

    StickerAdapterDp stickerAdapterDp;
    ArrayList<StickerDp> stickerArrayList;
    RecyclerView sticker_rv;
    String cat_icon;
    ImageView iv_cat_icon;
    TextView tv_cat_name;
    TextView tv_cat_size;

    String cat_name,cat_identifier;
    int cat_size;

    Context contextSA;
    private String TAG = "StickerActivityDp";

    Button btndownload;

    /**
     * Holds the running DownloadTask started by newloaddata.
     */
    private AsyncTask mMyTask;
    private InterstitialAd ownInterstitialAd;

    private AdView sticker_mAdView;
    private InterstitialAd sa_mInterstitialAd;

    /**
     * Made again on every onResume and cancelled in onPause, so a result never arrives while the
     * screen is paused.
     */
    private WhiteListCheckAsyncTask whiteListCheckAsyncTask;

    /**
     * Set by saveImage or newloaddata from the "sticker_pack" extra; it stays null until the
     * download button has been used.
     */
    StickerPackDp stickerPack;
    ImageView sticker_ratas;
    ImageView iv_sAback;
    String appname;
    private MyApplication app;
    /**
     * Bitmap cache taken from the application object, so images loaded on other screens can be
     * reused here without a network fetch.
     */
    private BitmapCache cacheSA;

    Dialog dialog;
    RingProgressBar mRingProgressBar;

    NoInternetDialog noInternetDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_sticker);
        getSupportActionBar().hide();

        // StickerBookDp must be initialised before any lookup or addition below uses it.
        StickerBookDp.init(this);

        // permitAll lifts the thread checks, so disk and network access on the main thread are not
        // reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // A VM policy built with no options replaces any earlier one, so no VM checks stay active,
        // including the one on file Uris leaving the app.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        contextSA = getApplicationContext();

        appname = contextSA.getString(R.string.app_name);

        stickerArrayList = new ArrayList<StickerDp>();

        // The progress dialog is built once here and reused by DownloadTask; it cannot be
        // cancelled, so the user waits until the download ends.
        dialog = new Dialog(StickerActivityDp.this);
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        dialog.setCancelable( false );
        dialog.setContentView( R.layout.ringprogressbar );
        mRingProgressBar = dialog.findViewById(R.id.mRingProgressBar);

        Intent intent = getIntent();
        cat_name = intent.getStringExtra("cat_name");
        cat_icon = intent.getStringExtra("cat_icon");
        // When the extra is missing, the header shows 30 stickers.
        cat_size = intent.getIntExtra("cat_size", 30);
        cat_identifier = intent.getStringExtra("cat_identifier");

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // This replaces the empty list made above. If the bundle has no "cat_sticker"
            // entry, the list becomes null.
            stickerArrayList = bundle.getParcelableArrayList("cat_sticker");
        }

        iv_cat_icon = findViewById(R.id.iv_cat_icon);
        tv_cat_name = findViewById(R.id.tv_cat_name);
        tv_cat_size = findViewById(R.id.tv_cat_size);

        sticker_rv = findViewById(R.id.sticker_rv);

        btndownload = findViewById(R.id.btn_download);
        btndownload.setText("Download This Sticker Pack");
        sticker_ratas = findViewById(R.id.sticker_ratas);
        iv_sAback = findViewById(R.id.iv_back_btn);
        LinearLayout sticker_adMobView = findViewById(R.id.sticker_adMobView);

        app = (MyApplication) getApplication();
        cacheSA = app.getCache();

        if (cacheSA.hasBitmap(cat_icon)) { //if there is an original image in the cache
            iv_cat_icon.setImageBitmap(cacheSA.getBitmap(cat_icon));
        } else { //else download it into the view, showing an error image on failure
            cacheSA.setBitmapOrDownloadPH(cat_icon, cat_icon, contextSA, iv_cat_icon, R.drawable.sticker_error);
        }

        tv_cat_name.setText(cat_name);
        tv_cat_size.setText(cat_size+" Stickers");

        // The adapter gets the same list that item clicks index below, so a click position maps
        // straight to a sticker.
        stickerAdapterDp = new StickerAdapterDp(stickerArrayList, contextSA, cat_identifier, app);

        // Four columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, LinearLayoutManager.VERTICAL, false);
        sticker_rv.setLayoutManager(gridLayoutManager);
        sticker_rv.setHasFixedSize(true);
        sticker_rv.setItemAnimator(new DefaultItemAnimator());
        sticker_rv.setAdapter(stickerAdapterDp);

        btndownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hawk keeps a value under "noadsdata" only when ads are turned off; in that case
                // the pack is saved at once with no interstitial.
                if (Hawk.get("noadsdata") != null){
                    saveImage();
                }
                else{
                    // The download goes on only from onInterstitialDismissed or onError, so the
                    // pack is saved after the ad closes or fails to load.
                    ownInterstitialAd = new InterstitialAd(StickerActivityDp.this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
                    InterstitialAdListener adListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial displayed callback
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed callback
                            ad.destroy();
                            saveImage();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            ad.destroy();
                            saveImage();
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed
                            // Show the ad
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
                    ownInterstitialAd.loadAd(
                            ownInterstitialAd.buildLoadAdConfig()
                                    .withAdListener(adListener)
                                    .build());
                }
            }
        });

        sticker_rv.addOnItemTouchListener(new RecyclerItemClickListener(contextSA, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The tapped sticker is loaded at 300 by 300 pixels from its image_file value, and
                // the share sheet opens only once the bitmap is ready.
                Glide.with(contextSA)
                        .asBitmap()
                        .load(stickerArrayList.get(position).getImage_file())
                        .into(new CustomTarget<Bitmap>(300, 300) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                                // The PNG bytes go into a buffer that nothing else reads; sharing
                                // uses the bitmap itself.
                                resource.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                                // The bitmap is written to the shared image store so that other
                                // apps can read it through the returned content Uri.
                                // When the store refuses the image, nothing is shared.
                                String path = MediaStore.Images.Media.insertImage(getContentResolver(), resource, "Title", null);
                                if (path == null) {
                                    return;
                                }
                                Uri screenshotUri = Uri.parse(path);

                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("image/*");
                                // Started from a callback with a new-task flag, so the chooser
                                // starts in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                                startActivity(Intent.createChooser(intent, "Share Your " +getString(R.string.app_name)));

                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });

            }
        }));

        iv_sAback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sticker_ratas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the store app first through the market scheme; if no app handles it, the
                // catch opens the same listing in a browser.
                final Uri uri = Uri.parse("market://details?id=" + getPackageName());
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });


        // With ads turned off the banner space is hidden; otherwise a 50dp banner is added to that
        // container and loaded.
        if (Hawk.get("noadsdata") != null){
            sticker_adMobView.setVisibility(View.GONE);
        }else{
            sticker_mAdView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.sticker_adMobView);
            adContainer.addView(sticker_mAdView);
            // Request an ad

            sticker_mAdView.loadAd();
        }

    }

    /**
     * The folder getFilesDir()/cat_identifier decides the path: if it is missing, the pack is
     * downloaded first; if it exists, the pack is found by the "sticker_pack" extra and sent to
     * WhatsApp right away.
     */
    private void saveImage() {

        File file =new File(getFilesDir() + "/" + cat_identifier);

        if(!file.isDirectory()){

            newloaddata();

        }
        else {

            String stickerid = getIntent().getStringExtra("sticker_pack");
            stickerPack = StickerBookDp.getStickerById(stickerid);
            addStickerPackToWhatsApp(stickerPack);
        }
    }

    /**
     * Registers the pack, then starts DownloadTask. Without a connection only a no-internet dialog
     * is built, and nothing is downloaded.
     */
    private void newloaddata() {

        Uri trayImageUri = Uri.parse(cat_icon);

        // The text after the last slash of the icon address becomes the pack's image data version;
        // for "a/b/tray.png" that is "tray.png".
        String iconlnk = cat_icon.substring(cat_icon.lastIndexOf('/') + 1);

        if (UtilsDp.isConnectingToInternet(contextSA)) {

            try{

                create_StickerPack(cat_identifier, cat_name, appname, trayImageUri, iconlnk);

                String stickerid = getIntent().getStringExtra("sticker_pack");
                stickerPack = StickerBookDp.getStickerById(stickerid);

                // The pack must be looked up before the task starts, because doInBackground
                // appends to stickerPack. Any exception in these steps is swallowed, so the dialog
                // and the download just do not appear.
                mMyTask = new StickerActivityDp.DownloadTask().execute(new ArrayList[]{stickerArrayList});

            }catch(Exception e){

            }
        }
        else {
            noInternetDialog = new NoInternetDialog.Builder(this).build();
        }

    }


    /**
     * Returns a file Uri for sticker number fileindex saved under the pack's folder, or null when
     * the download fails with an IOException. For pack "p1" and index 3 the file is
     * getFilesDir()/p1/p1-3.webp.
     */
    public Uri getBitmap(Context context, String urlString, int fileindex, String stickerid) {

        URL url = null;
        Bitmap bmp = null;

        String stickerPath = getFilesDir()+"/"+stickerid+"/"+stickerid+"-"+fileindex+".webp";

        // A cached bitmap for the same address is written out straight away, with no network
        // request.
        if (cacheSA.hasBitmap(urlString)) {
            bmp = cacheSA.getBitmap(urlString);
            return saveImageToInternalStorage(bmp, stickerPath);
        } else {

            try {
                url = new URL(urlString);
                URLConnection conn = url.openConnection();
                InputStream inputStream = conn.getInputStream();
                bmp = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                return saveImageToInternalStorage(bmp, stickerPath);
            } catch (IOException e) {
            }
        }

        return null;
    }

    /**
     * Builds a URL from the text, or prints the error and returns null when the text is not a
     * valid URL.
     */
    protected URL stringToURL(String urlString){
        try{
            return new URL(urlString);
        }
        catch(MalformedURLException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scales any bitmap to exactly 512 by 512 pixels, whatever its aspect ratio, and writes it as
     * WebP at quality 75. The try-with-resources block closes the stream on both success and
     * failure.
     */
    protected Uri saveImageToInternalStorage(Bitmap bitmap, String bmname){

        File filename = new File(bmname);
        try (OutputStream stream = new FileOutputStream(filename)) {

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 512, 512, true);

            scaledBitmap.compress(Bitmap.CompressFormat.WEBP, 75, stream);

            stream.flush();

        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure no Uri is returned, so the sticker is left out of the pack.
            return null;
        }

        return Uri.fromFile(filename);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity in the default case, so the extra
        // finish call has no further effect there.
        super.onBackPressed();
        finish();
    }


    /**
     * Sends WhatsApp the pack id, the content provider authority it reads the pack from, and the
     * display name. Request code 200 ties the reply to onActivityResult.
     */
    private void addStickerPackToWhatsApp(StickerPackDp stickerPack) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPack.identifier);
        intent.putExtra("sticker_pack_authority", BuildConfig.CONTENT_PROVIDER_AUTHORITYDP);
        intent.putExtra("sticker_pack_name", stickerPack.name);

        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the enable-pack action.
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            // WhatsApp reports a refused pack as a cancelled result; its reason, when given under
            // "validation_error", is shown to the user.
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    Toast.makeText(this, validationError, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Runs a single download pass over the sticker list handed to execute, while the progress
     * dialog stays on screen.
     */
    private class DownloadTask extends AsyncTask< ArrayList<StickerDp>, Integer, String> {

        @Override
        protected void onPreExecute() {
            dialog.show();
            mRingProgressBar.setProgress(0);
        }

        @Override
        protected String doInBackground(ArrayList<StickerDp>... stickers) {
            // Stickers are numbered by their position in the list. That index builds the file name
            // and becomes the StickerDp identifier.
            for(int i = 0; i < stickers[0].size(); i++) {
                try{
                    Uri stickerUri = getBitmap(StickerActivityDp.this, stickers[0].get(i).getImage_file(), i, cat_identifier);
                    // Progress is the share of stickers handled so far; with 20 stickers, i = 4
                    // gives (5 / 20) * 100 = 25.
                    mRingProgressBar.setProgress((int) (((float) (i+1) / stickers[0].size()) * 100));
                    // A sticker that could not be fetched or written has no Uri and is left out.
                    if (stickerUri != null) {
                        stickerPack.stickers.add(new StickerDp(String.valueOf(i), stickerUri, new ArrayList<String>()));
                    }
                    // Cancellation is checked once per sticker, so the sticker in progress is
                    // finished before the loop stops.
                    if (isCancelled()) break;
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only a call to publishProgress would reach this method.
            mRingProgressBar.setProgress(values[0]);

        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute when the task was cancelled, so in that case the pack
            // is not sent to WhatsApp.
            Toast.makeText(contextSA, "Task Cancelled.", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(String s) {

            // This runs on the UI thread once the loop ends, including when it ended because of
            // errors. Stickers that failed inside the loop are skipped. A screen left during the
            // download is not touched.
            if (isDestroyed()) {
                return;
            }
            // The button is changed to its add state before the pack is offered, so it already
            // reads "Add to Whatsapp" when the user comes back.
            dialog.dismiss();
            Drawable imgwhtsap = getResources().getDrawable(R.drawable.ic_whatsapp);
            btndownload.setCompoundDrawablesWithIntrinsicBounds(imgwhtsap, null, null, null);
            btndownload.setText("Add to Whatsapp");
            btndownload.setBackgroundResource(R.drawable.btn_beforeadded);

            addStickerPackToWhatsApp(stickerPack);
        }
    }

    /**
     * Creates a pack with the app name as publisher and "1" as the sixth argument, then adds it to
     * StickerBookDp, where saveImage and newloaddata look it up later.
     */
    private void create_StickerPack(String packId, String packName, String packPublisher, Uri trayImageUri, String imageDataVersion) {

        StickerPackDp newStickerPack = new StickerPackDp(packId, packPublisher, trayImageUri, packName, imageDataVersion, "1", false, contextSA);

        StickerBookDp.addStickerExisting(newStickerPack);
    }


    /**
     * Every resume sets the button back to "Add to Whatsapp" first; the whitelist check started
     * next can then switch it to the added state.
     */
    @Override
    protected void onResume() {
        super.onResume();

        File file =new File(getFilesDir() + "/" + cat_identifier);

        Drawable imgwhtsap = getResources().getDrawable(R.drawable.ic_whatsapp);
        btndownload.setCompoundDrawablesWithIntrinsicBounds(imgwhtsap, null, null, null);
        btndownload.setText("Add to Whatsapp");
        btndownload.setBackgroundResource(R.drawable.btn_beforeadded);

        whiteListCheckAsyncTask = new StickerActivityDp.WhiteListCheckAsyncTask(this);
        // The check itself uses cat_identifier, so it works even while stickerPack is still null.
        whiteListCheckAsyncTask.execute(stickerPack);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves the sticker book, including any stickers DownloadTask has added so far, each time
        // the screen is paused.
        DataArchiverDp.writeStickerBookJSON(StickerBookDp.getdpstickerarray(),this);

        // Cancelling here keeps onPostExecute from updating the button of a paused screen.
        if (whiteListCheckAsyncTask != null && !whiteListCheckAsyncTask.isCancelled()) {
            whiteListCheckAsyncTask.cancel(true);
        }
    }


    @Override
    protected void onDestroy() {

        // Saved again here so that changes made after the last pause are also kept.
        DataArchiverDp.writeStickerBookJSON(StickerBookDp.getdpstickerarray(),this);

        if (sticker_mAdView != null) {
            sticker_mAdView.destroy();
        }
        // A download still running goes on filling the pack; its dialog closes with the screen.
        dialog.dismiss();
        if (noInternetDialog != null) {
            noInternetDialog.onDestroy();
        }

        super.onDestroy();
    }

    /**
     * Static, and holds the activity only through a weak reference, so a pending check does not
     * keep a closed screen in memory.
     */
    static class WhiteListCheckAsyncTask extends AsyncTask<StickerPackDp, Void, Boolean> {
        private final WeakReference<StickerActivityDp> stickerPackDetailsActivityWeakReference;

        WhiteListCheckAsyncTask(StickerActivityDp activity) {
            this.stickerPackDetailsActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected final Boolean doInBackground(StickerPackDp... stickerPacks) {

            final StickerPackDp stickerPack = stickerPacks[0];
            final StickerActivityDp stickerPackDetailsActivity = stickerPackDetailsActivityWeakReference.get();
            // If the activity has already been collected, the result is false and no lookup is
            // done.
            if (stickerPackDetailsActivity == null) {
                return false;
            }
            return WhitelistCheckDp.isWhitelisted(stickerPackDetailsActivity, stickerPackDetailsActivity.cat_identifier);
        }

        @Override
        protected void onPostExecute(Boolean isWhitelisted) {
            final StickerActivityDp stickerPackDetailsActivity = stickerPackDetailsActivityWeakReference.get();
            // A missing activity means there is no button to update, so the result is dropped.
            if (stickerPackDetailsActivity != null) {
                stickerPackDetailsActivity.updateAddUI(isWhitelisted);
            }
        }
    }


    /**
     * Changes the button only when com.whatsapp is installed and the pack is whitelisted;
     * otherwise it keeps the state onResume set.
     */
    private void updateAddUI(Boolean isWhitelisted) {


        if (appInstalledOrNot("com.whatsapp") && isWhitelisted) {

            // The button stops taking clicks, so the add action cannot be repeated.
            btndownload.setClickable(false);
            btndownload.setBackgroundResource(R.drawable.btn_aftadded);
            btndownload.setText("Sticker Pack Already Added");
            btndownload.setCompoundDrawables(null,null,null,null);

        }
    }

    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = getPackageManager();
        // Starts as true and is set to false only in the catch block below.
        boolean installed = true;
        try {
            // The call throws NameNotFoundException when the package is not installed, and that
            // exception is the only signal used here.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {

            installed = false;

        }
        return installed;
    }


}
