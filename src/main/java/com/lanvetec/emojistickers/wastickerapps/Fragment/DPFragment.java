/*
 * Shows sticker packs and banners in a vertical list, read either from Firestore or from the Hawk
 * cache. On a load with no cached sticker list, it turns on Firestore persistence, blocks the
 * screen with a progress dialog and attaches three snapshot listeners. Two of them fill the shared
 * banner and sticker lists, store them in Hawk and each rebuild the adapter from both lists. The
 * third compares a version field with the app's version name and may open an update dialog. Once a
 * sticker list is cached, later views read both lists from Hawk and skip Firestore; onDestroyView
 * detaches the listeners.
 */
package com.lanvetec.emojistickers.wastickerapps.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.MetadataChanges;
import com.google.firebase.firestore.QuerySnapshot;
import com.orhanobut.hawk.Hawk;
import com.lanvetec.emojistickers.wastickerapps.Adapter.MainAdapterDp;
import com.lanvetec.emojistickers.wastickerapps.BuildConfig;
import com.lanvetec.emojistickers.wastickerapps.Model.BannerPackDp;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;
import com.lanvetec.emojistickers.wastickerapps.MyApplication;
import com.lanvetec.emojistickers.wastickerapps.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class DPFragment extends Fragment {

    private MainAdapterDp mainAdapterDp;
    private RecyclerView recyclerView;
    private MyApplication appDP;
    private ProgressDialog pDialog;
    static final String TAG = "L--> DPFragment";
    /**
     * Static, so every instance of the fragment shares one Firestore client and the persistence
     * setting applied to it.
     */
    public static FirebaseFirestore db = FirebaseFirestore.getInstance();

    /**
     * Filled by the sticker listener or read back from Hawk, and passed to every adapter built
     * here.
     */
    List<StickerPackDp> stickerarraylist = new ArrayList<>();
    /**
     * Filled by the banner listener or from Hawk; if neither has run, it stays the empty list
     * created here.
     */
    List<BannerPackDp> bannerarraylist = new ArrayList<>();
    /**
     * Written by the version listener and read by showUpdateDialog for the dialog text.
     */
    String latest_version;
    /**
     * The three listeners below, removed with the view they fill.
     */
    private ListenerRegistration bannerListener, stickerListener, versionListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_dp, container, false);
        recyclerView = rootView.findViewById(R.id.frgrecyclerView);
        // The cast throws ClassCastException unless the activity's application object is a
        // MyApplication.
        appDP = (MyApplication) getActivity().getApplication();

        // A stored sticker list picks the path: without one, data comes from Firestore; with one,
        // both lists come from Hawk and no listener or version check is attached.
        if (Hawk.get("stickersListArr") == null) {
            //firebase db
            FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                    .setPersistenceEnabled(true)
                    .build();
            // Applied before any listener is attached, because Firestore accepts settings only
            // before the client is first used; persistence keeps a local copy, so snapshots can
            // come from cache.
            db.setFirestoreSettings(settings);

            //show progress dialog untill data load
            pDialog = ProgressDialog.show(getActivity(), "", "");
            // Not cancelable, so the screen stays blocked until a snapshot or an error from either
            // listener dismisses it.
            pDialog.setCancelable(false);
            // The empty title and message together with this transparent background and custom
            // layout leave only the progressbarmain content visible.
            pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pDialog.getWindow().setContentView(R.layout.progressbarmain);
            pDialog.show();


            //Storing Banner data in bannerarraylist
            bannerListener = db.collection("EmojiStickerPacks").document("Data").collection("banners").addSnapshotListener(MetadataChanges.INCLUDE, new EventListener<QuerySnapshot>() {
                @Override
                public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                    if (e != null) {
                        Log.d(TAG, "Error : " + e.getMessage());
                        // No snapshot follows an error, so the screen is unblocked here.
                        pDialog.dismiss();
                    }
                    if (snapshot != null) {
                        for (DocumentChange change : snapshot.getDocumentChanges()) {
                            // Only ADDED changes are taken, so a modified or removed banner leaves
                            // its entry in the list as it was.
                            if (change.getType() == DocumentChange.Type.ADDED) {
                                BannerPackDp bannerPack = change.getDocument().toObject(BannerPackDp.class);
                                bannerarraylist.add(bannerPack);
                            }
                        }


                        //storing all BannerPack to Hawk
                        Hawk.put("bannerarraylist", bannerarraylist);
                        // Each listener builds a new adapter from both lists, so whichever fires
                        // second shows banners and stickers together; before that, the other list
                        // is still empty.
                        mainAdapterDp = new MainAdapterDp(getActivity(), bannerarraylist, stickerarraylist,appDP);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(mainAdapterDp);
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }


                    }
                }
            });

            //Storing Sticker data in stickerarraylist and shuffle it
            stickerListener = db.collection("EmojiStickerPacks").document("Data").collection("stickers").addSnapshotListener(MetadataChanges.INCLUDE, new EventListener<QuerySnapshot>() {
                @Override
                public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                    if (e != null) {
                        Log.d(TAG, "Error : " + e.getMessage());
                        // No snapshot follows an error, so the screen is unblocked here.
                        pDialog.dismiss();
                    }
                    if (snapshot != null) {
                        for (DocumentChange change : snapshot.getDocumentChanges()) {
                            if (change.getType() == DocumentChange.Type.ADDED) {
                                StickerPackDp stickerPack = change.getDocument().toObject(StickerPackDp.class);
                                stickerarraylist.add(stickerPack);
                            }
                        }


                        //storing all StickerPack and overwrite to Hawk; an empty list, as from an
                        //offline first start, is not stored, so the next start loads again
                        if (!stickerarraylist.isEmpty()) {
                            Hawk.put("stickersListArr", stickerarraylist);
                        }
                        // Shuffled on every snapshot, so the pack order changes each time this
                        // listener rebuilds the list.
                        Collections.shuffle(stickerarraylist);
                        mainAdapterDp = new MainAdapterDp(getActivity(), bannerarraylist, stickerarraylist,appDP);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(mainAdapterDp);
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

                    }
                }
            });

            //Update Dialog
            versionListener = db.collection("EmojiStickerPacks").addSnapshotListener(new EventListener<QuerySnapshot>() {
                @Override
                public void onEvent(@Nullable QuerySnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                    if (e != null) {
                        Log.d(TAG, "Error : " + e.getMessage());
                    }
                    if (snapshot != null) {
                        boolean versionRead = false;
                        for (DocumentChange change : snapshot.getDocumentChanges()) {
                            if (change.getType() != DocumentChange.Type.REMOVED) {
                                // Each added or modified document overwrites the value, so the last
                                // one in the snapshot wins. A document without a "version" field
                                // throws from requireNonNull.
                                latest_version = Objects.requireNonNull(change.getDocument().get("version")).toString();
                                versionRead = true;
                            }
                        }


                        // Any value read in this snapshot other than exactly the app's version
                        // name opens the dialog; a snapshot that reads no version opens none.
                        if (versionRead && !BuildConfig.VERSION_NAME.equals(latest_version)) {
                            showUpdateDialog();
                        }


                    }
                }
            });


        } else {
            // The banner cache can be missing even when stickers are cached; the list then stays
            // empty.
            if (Hawk.get("bannerarraylist") != null) {
                bannerarraylist = Hawk.get("bannerarraylist");
            }
            // Not null here, since this branch runs only when this key holds a value.
            stickerarraylist = Hawk.get("stickersListArr");
            // Shuffled each time the view is created, so cached packs appear in a new order on
            // every visit.
            Collections.shuffle(stickerarraylist);
            mainAdapterDp = new MainAdapterDp(getActivity(), bannerarraylist, stickerarraylist,appDP);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(mainAdapterDp);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The listeners fill this view, so they stop with it; onCreateView adds them again.
        if (bannerListener != null) {
            // bannerListener is assigned only on the Firestore path, together with the other two
            // listeners and pDialog, so this single check stands for all four.
            bannerListener.remove();
            stickerListener.remove();
            versionListener.remove();
            pDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Builds a new dialog on every call, so each snapshot with another version stacks a dialog.
     */
    private void showUpdateDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dl_update);
        Button btnokegot = dialog.findViewById(R.id.tryerror);
        TextView tvlater = dialog.findViewById(R.id.later_btn);
        TextView tverror = dialog.findViewById(R.id.tverror);
        // The escapes are a space and parentheses, so the text reads "New Version Available ("
        // followed by latest_version and ")".
        tverror.setText("New Version Available\u0020"+"\u0028"+latest_version+"\u0029");

        btnokegot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The market scheme asks a store app to open this app's own page, named by its
                // package.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the back stack, and the task flags open
                // it in a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // Reached when no app handles the market scheme; the same page then opens as a
                    // web address in any app that can view it.
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getActivity().getPackageName())));
                }
            }
        });

        tvlater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this dialog; a later snapshot with a different version opens a new
                // one.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
