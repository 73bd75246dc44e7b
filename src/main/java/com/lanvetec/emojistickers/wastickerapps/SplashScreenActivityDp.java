/*
 * Shows a splash screen and then moves to MainActivityDp. When the Hawk key noadsdata holds a
 * value it goes on directly; otherwise it loads an interstitial, shows it as soon as it loads and
 * moves on only after it is dismissed or fails. Each of these paths ends in startMainActivity,
 * which waits 500 ms before starting the main screen and finishing the splash.
 */
package com.lanvetec.emojistickers.wastickerapps;

import am.appwise.components.ni.NoInternetDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.orhanobut.hawk.Hawk;

@SuppressWarnings("ALL")
public class SplashScreenActivityDp extends AppCompatActivity  {


    //TODO ======================================== SplashScreenActivityDp ========================================

    //TODO other

    private Activity activity;
    private Context spContext;
    static final String TAG = "L--> SplashScreen";
    private InterstitialAd spInterstitialAd;

    //TODO ====================================== Override Method ======================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.av_splash_screen);


        getSupportActionBar().hide();

        //TODO no internet dialog
        new NoInternetDialog.Builder(this).build();

        activity = this;
        spContext = getApplicationContext();


        if (Hawk.get("noadsdata") != null) {

            startMainActivity();

        } else {

            // Built only when ads are not removed, so it stays null otherwise, which onDestroy
            // checks.
            spInterstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");

            // the main screen opens once the interstitial is closed or fails to load
            InterstitialAdListener spInterstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {


                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                     startMainActivity();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                     // A failed ad still leads on to the main screen.
                     startMainActivity();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                     // Shown at once on load; the main screen waits for onInterstitialDismissed.
                     spInterstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            // The listener is attached through the load config, so its callbacks fire for this
            // load.
            spInterstitialAd.loadAd(spInterstitialAd.buildLoadAdConfig()
                    .withAdListener(spInterstitialAdListener)
                    .build());



        }





    }



    //TODO procedures
    private void startMainActivity() {
        // A Handler made on the main thread posts the launch 500 ms later; dismissing the ad at
        // time t opens the main screen at t plus 500 ms.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent getStarted_intent = new Intent(spContext, MainActivityDp.class);
                // The application context is used to start it, which needs NEW_TASK; CLEAR_TOP
                // clears activities above an existing MainActivityDp in that task.
                getStarted_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                spContext.startActivity(getStarted_intent);
                // Finishing the splash keeps back from returning to it.
                activity.finish();

            }
        }, 500);
    }



    //TODO ====================================== Override Method ======================================
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (spInterstitialAd != null) {
            spInterstitialAd.destroy();
        }
    }


}
