/*
 * Drives a settings screen whose rows all send their clicks to one onClick that switches on the
 * view id. Rows open web links from string resources, the Play Store listing or publisher page, a
 * share chooser, a prefilled feedback mail, the how-to and purchase screens, or a confirm dialog
 * that deletes the cached sticker lists from Hawk. Device model, Android release and app version
 * gathered in onCreate feed the feedback mail. The Hawk key noadsdata decides whether the pro card
 * and banner show; it is read in onCreate and again in onResume.
 */
package com.lanvetec.emojistickers.wastickerapps;

import am.appwise.components.ni.NoInternetDialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.orhanobut.hawk.Hawk;

@SuppressWarnings("ALL")
public class SettingActivityDp extends AppCompatActivity implements View.OnClickListener {

    //TODO ======================================== SettingActivityDp ========================================
    //TODO varibles

    //TODO widgets
    RelativeLayout rl_update_btn, rl_share_btn, rl_rate_us, rl_howtouse,rl_moreapp, rl_suggestion , rl_copyright , rl_privacy , rl_report;

    ImageView setting_back_btn;


    //TODO other varibles
    private Context setting_context;
    private AdView setting_mAdView;
    private LinearLayout setting_adMobView;
    private NoInternetDialog noInternetDialog;


    /**
     * Filled once in onCreate and read only by the rl_suggestion case to build the feedback mail.
     */
    String st_devicemodel, st_androidversion, st_appvesrion, mailinfo , st_appname , publisher_name;

    private LinearLayout crd_pro;


    //TODO ====================================== Override Method ======================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);


        getSupportActionBar().hide();



        setting_context = getApplicationContext();


        //TODO device and app info
        st_devicemodel = Build.MODEL;
        // Together with Build.MODEL above, gives the device details written into the feedback mail
        // footer.
        st_androidversion = Build.VERSION.RELEASE;
        // The version name built into the app, not the installed package's, goes into the
        // feedback mail.
        st_appvesrion = BuildConfig.VERSION_NAME;
        st_appname = getString(R.string.appfullname);
        mailinfo = getString(R.string.mailinfo);

        publisher_name = getString(R.string.publisher_name);




        rl_update_btn = findViewById(R.id.rl_update_btn);

        rl_share_btn = findViewById(R.id.rl_share_btn);

        rl_rate_us = findViewById(R.id.rl_rate_us);

        rl_moreapp = findViewById(R.id.rl_moreapp);

        rl_howtouse = findViewById(R.id.rl_howtouse);

        rl_suggestion = findViewById(R.id.rl_suggestion);

        // rl_copyright is bound to the view with id rl_dmcapolicy, so its clicks reach the case
        // R.id.rl_dmcapolicy.
        rl_copyright = findViewById(R.id.rl_dmcapolicy);

        rl_privacy = findViewById(R.id.rl_privacy);

        rl_report = findViewById(R.id.rl_report);


        setting_back_btn = findViewById(R.id.setting_back_btn);


        crd_pro = findViewById(R.id.crd_pro);

        //TODO banner ad container
        setting_adMobView = findViewById(R.id.setting_adMobView);



        //TODO onClick
        rl_update_btn.setOnClickListener(this);

        // Every row uses this activity as listener, so adding a row also needs a matching case in
        // onClick.
        rl_share_btn.setOnClickListener(this);

        rl_rate_us.setOnClickListener(this);

        rl_moreapp.setOnClickListener(this);

        rl_howtouse.setOnClickListener(this);

        rl_suggestion.setOnClickListener(this);

        rl_copyright.setOnClickListener(this);
        rl_privacy.setOnClickListener(this);
        rl_report.setOnClickListener(this);

        crd_pro.setOnClickListener(this);


        // Any stored value for noadsdata hides the pro card; onResume repeats this check.
        if (Hawk.get("noadsdata") != null) {
            crd_pro.setVisibility(View.GONE);
        } else {
            crd_pro.setVisibility(View.VISIBLE);
        }


        setting_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The slide-out animation runs after finish, the same pair used in onBackPressed.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });






        //TODO banner ad, hidden when ads were removed
        if (Hawk.get("noadsdata") != null) {

            setting_adMobView.setVisibility(View.GONE);
        } else {
            // The banner is created only while ads are not removed, leaving setting_mAdView null
            // otherwise, which onDestroy checks.
            setting_mAdView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

            setting_adMobView.addView(setting_mAdView);
            setting_mAdView.loadAd();
        }





    }






    //TODO ====================================== Override Method ======================================
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

    }


    @Override
    public void onClick(View v) {

        // Ids without a case fall through and do nothing.
        switch (v.getId()) {


            case R.id.rl_privacy:

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacylink))));
                break;



            case R.id.rl_update_btn:


                // The confirm dialog reuses the dl_delete layout and replaces its title, message
                // and button texts in code.
                Dialog dialog_confirm = new Dialog(this);
                dialog_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog_confirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog_confirm.setContentView(R.layout.dl_delete);

                TextView delete_tv1 = dialog_confirm.findViewById(R.id.delete_tv1);
                delete_tv1.setText("Confirm Update...");
                TextView delete_tv2 = dialog_confirm.findViewById(R.id.delete_tv2);
                delete_tv2.setText("Are you sure you want update stickers?");


                Button btn_del = dialog_confirm.findViewById(R.id.dl_btn_confirm);
                btn_del.setText("Yes");
                btn_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Yes removes both cached lists from Hawk; nothing is fetched here, and
                        // SearchActivityDp's Hawk.get of stickersListArr finds no value after this
                        // removal.
                        Hawk.delete("bannerarraylist");
                        Hawk.delete("stickersListArr");

                        // The confirm dialog is closed before the result dialog opens, so only one
                        // shows at a time.
                        dialog_confirm.dismiss();



                        Dialog dialog_update = new Dialog(SettingActivityDp.this);
                        dialog_update.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog_update.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Not cancelable, so back or an outside tap cannot close it; only the Ok
                        // button does.
                        dialog_update.setCancelable(false);
                        dialog_update.setContentView(R.layout.dl_success);

                        TextView tv_success_msg = dialog_update.findViewById(R.id.tvsu);
                        TextView tv_success_msg_des = dialog_update.findViewById(R.id.successdes);

                        tv_success_msg.setText("Update Successfully!");
                        tv_success_msg_des.setText("You’ve An Updated List Of Sticker Packs! You Can See The Reflection In Your App Dashboard and Within App Category Pack! ");

                        Button btn_tanku = dialog_update.findViewById(R.id.thankyou);
                        btn_tanku.setText("Ok");
                        btn_tanku.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Ok only closes the success dialog; nothing else runs.
                                dialog_update.cancel();
                            }
                        });
                        dialog_update.show();

                    }
                });

                TextView btn_cancel = dialog_confirm.findViewById(R.id.dl_btn_cancel);
                btn_cancel.setText("No");
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog_confirm.dismiss();
                    }
                });
                dialog_confirm.show();

                break;

            case R.id.rl_howtouse:

                startActivity(new Intent(SettingActivityDp.this, HowtouseActivityDp.class));
                break;


            case R.id.rl_report:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.report))));
                break;
            case R.id.rl_share_btn:
                try {
                    // Shares a subject of the app's full name and a body of the appsharetext
                    // string followed by the Play Store link built from this package name; any
                    // error becomes a long toast with its message.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.appfullname));
                    String sAux = " \n" + getString(R.string.appsharetext) + "\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName();
                    share.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(share, "Share Application Link"));
                } catch (Exception e) {
                    Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

                break;


            case R.id.rl_rate_us:

                // The market scheme opens a store app; when none can handle it,
                // ActivityNotFoundException sends the same page to the web URL instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                // The flags open the store page in a task of its own and keep it out of history
                // once left.
                rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(rateAppIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;

            case R.id.rl_moreapp:

                // Reuses uri and rateAppIntent declared in the rl_rate_us case, since all cases
                // share one switch scope; the publisher name from resources forms the store search
                // query.
                uri = Uri.parse("market://search?q=pub:" + publisher_name);
                rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);
                rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(rateAppIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + publisher_name)));
                }

                break;



            case R.id.rl_dmcapolicy:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.dmcapolicy))));
                break;


            case R.id.rl_suggestion:

                // The mail goes to the mailinfo address with subject Feedback ( app name: vversion
                // ); the body starts with blank lines for the user's text, then a divider with app
                // name and version, device model and Android release.
                final Intent di = new Intent(Intent.ACTION_SEND);
                String[] to = {mailinfo};
                di.putExtra(Intent.EXTRA_EMAIL, to);
                di.setType("text/plain");
                di.putExtra(Intent.EXTRA_SUBJECT, "Feedback ( " + st_appname + ": v" + st_appvesrion + " )");
                di.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n----------------------------------\n" + st_appname + ": v" + st_appvesrion + "\n" + st_devicemodel + "\n" + "Android " + st_androidversion);
                // Started without a chooser, unlike the share row.
                startActivity(di);

                break;


            case R.id.crd_pro:
                // Opens the purchase screen; onResume re-reads noadsdata when this screen comes
                // back.
                startActivity(new Intent(SettingActivityDp.this, PurchaseActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;

        }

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


        // Rechecking on resume hides the pro card and banner container once noadsdata is stored,
        // for example after returning from the purchase screen; the banner itself is only ever
        // created in onCreate.
        if (Hawk.get("noadsdata") != null) {
            setting_adMobView.setVisibility(View.GONE);
            crd_pro.setVisibility(View.GONE);
        } else {
            crd_pro.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onDestroy() {
        // The banner exists only if onCreate found ads not removed.
        if (setting_mAdView != null) {
            setting_mAdView.destroy();
        }
        super.onDestroy();
    }


}
