/*
 * Lists the user's own sticker packs from StickerBook in a vertical RecyclerView, with an
 * empty-state layout when there are none, and handles creating, opening, deleting and sending
 * packs to WhatsApp. The whole book is written to JSON through DataArchiver on pause and again on
 * destroy. Each resume builds a new adapter and starts a background task that sets each pack's
 * whitelist flag and then refreshes the current adapter. Opening, adding and deleting can first
 * show an interstitial ad, chosen at random, unless a "noadsdata" value is stored in Hawk; the
 * action continues once the ad is dismissed or fails. Packs created from the dialog or from
 * picker, crop or permission results all read the static newName and newCreator fields.
 */
package com.lanvetec.emojistickers.wastickerapps.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orhanobut.hawk.Hawk;
import com.lanvetec.emojistickers.wastickerapps.BuildConfig;
import com.lanvetec.emojistickers.wastickerapps.R;
import com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.CreateOwnStickerActivity;
import com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.StickerPack;
import com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.StickerPackDetailsActivity;
import com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.StickerPackListAdapter;
import com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.StickerPackListItemViewHolder;
import com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.WhitelistCheck;
import com.lanvetec.emojistickers.wastickerapps.custompack.DataArchiver;
import com.lanvetec.emojistickers.wastickerapps.custompack.StickerBook;
import com.theartofdev.edmodo.cropper.CropImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

/**
 * The view fields are bound in onCreateView, so showStickerPackList, onResume and every click
 * listener depend on that having run first.
 */
public class CPFragment extends Fragment {

    private static final String TAG = "StickerPackList";
    public static final String EXTRA_STICKER_PACK_LIST_DATA = "sticker_pack_list";
    /**
     * Upper bound on preview images per row; recalculateColumnCount never sets more columns than
     * this, even when the row is wide.
     */
    private static final int STICKER_PREVIEW_DISPLAY_LIMIT = 5;
    /**
     * WhiteListCheckAsyncTask, a static nested class, refreshes it through its fragment. Only
     * the latest adapter created by showStickerPackList is kept.
     */
    private StickerPackListAdapter allStickerPacksListAdapter;
    /**
     * Replaced together with the adapter on every showStickerPackList call; recalculateColumnCount
     * reads the first visible position from it.
     */
    private LinearLayoutManager packLayoutManager;
    private RecyclerView packRecyclerView;
    /**
     * Added to the list's view tree once, however often showStickerPackList runs.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener columnCountListener = () -> recalculateColumnCount();
    RelativeLayout emptyLayout;
    FloatingActionButton fabCreatePack;
    /**
     * Filled from StickerBook in onCreateView and passed again by onResume, so each resume shows
     * this same list object and does not reload it from StickerBook.
     */
    ArrayList<StickerPack> stickerPackList = new ArrayList<>();
    /**
     * Created fresh on each resume and cancelled in onPause; only the latest task is referenced.
     */
    WhiteListCheckAsyncTask whiteListCheckAsyncTask;
    /**
     * Static, so every instance of the fragment shares one pending name. The create dialog sets
     * it, and onActivityResult and onRequestPermissionsResult read it later when they build a pack
     * from a returned URI.
     */
    public static String newName;
    /**
     * Set alongside newName to the app name string and used as the pack's creator.
     */
    public static String newCreator;
    /**
     * Holds the hosting activity from onCreateView; the interstitial ads and the background
     * whitelist check both use it.
     */
    public Context context;
    /**
     * Keeps the picked image URI while the read-permission request with code 1 is pending, so
     * onRequestPermissionsResult can still create the pack from it.
     */
    Uri uri;

    //ads
    private InterstitialAd frgcp_mInterstitialAd;
    /**
     * Each field holds the latest interstitial for its action; every ad attempt builds a new one
     * and overwrites the earlier reference.
     */
    private InterstitialAd cp_addSticker_ads, cp_deleteSticker_ads;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.frg_cp, container, false);

        // StickerBook is initialised before getAllStickerPacks is read on the next lines.
        StickerBook.init(getContext());
        context = getActivity();
        packRecyclerView = view.findViewById(R.id.sticker_pack_list);
        emptyLayout = view.findViewById(R.id.emptyLayout);
        fabCreatePack = view.findViewById(R.id.fabCreatePack);
        stickerPackList = StickerBook.getAllStickerPacks();
        // Builds the adapter and the visibility state right away; onResume does it again each time
        // the fragment returns to the foreground.
        showStickerPackList(stickerPackList);

        fabCreatePack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addNewStickerPack();
            }
        });
        // Import a sticker pack archive shared from another app.
        if (Intent.ACTION_SEND.equals(getActivity().getIntent().getAction())) {
            Bundle b = getActivity().getIntent().getExtras();
            if (b.containsKey(Intent.EXTRA_STREAM)) {
                Uri fileUri = b.getParcelable(Intent.EXTRA_STREAM);
                if (fileUri != null) {
                    // The shared archive URI is passed to DataArchiver together with the activity;
                    // the fragment itself does not refresh the list here.
                    DataArchiver.importZipFileToStickerPack(fileUri, getActivity());
                }
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The whitelist task started next changes flags on the same pack objects this new adapter
        // shows, and then refreshes the adapter in onPostExecute.
        showStickerPackList(stickerPackList);
        whiteListCheckAsyncTask = new WhiteListCheckAsyncTask(this);
        whiteListCheckAsyncTask.execute(stickerPackList);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The book is written each time the fragment leaves the foreground, not only when it is
        // destroyed, and this happens before the background check is cancelled.
        DataArchiver.writeStickerBookJSON(StickerBook.getAllStickerPacks(), getContext());
        if (whiteListCheckAsyncTask != null && !whiteListCheckAsyncTask.isCancelled()) {
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so a cancelled
            // check never refreshes the adapter.
            whiteListCheckAsyncTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        // Written once more before super.onDestroy, while getContext still returns the host.
        DataArchiver.writeStickerBookJSON(StickerBook.getAllStickerPacks(), getContext());
        super.onDestroy();
    }

    /**
     * Chooses between the list and emptyLayout by list size, then builds a new adapter wired to
     * this fragment's three click listeners, and a vertical LinearLayoutManager. An empty list,
     * size 0, hides the RecyclerView but still installs an empty adapter.
     */
    public void showStickerPackList(List<StickerPack> stickerPackList) {
        if (stickerPackList.size() == 0) {
            packRecyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            packRecyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        allStickerPacksListAdapter = new StickerPackListAdapter(stickerPackList, onAddButtonClickedListener, onDeleteButtonClickedListener, onContainerLayoutClickedListener, getContext());
        packRecyclerView.setAdapter(allStickerPacksListAdapter);
        packLayoutManager = new LinearLayoutManager(getContext());
        packLayoutManager.setOrientation(RecyclerView.VERTICAL);
        packRecyclerView.setLayoutManager(packLayoutManager);
        // The listener is removed before it is added, so after each resume one listener still
        // recomputes the column count on each layout pass.
        packRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(columnCountListener);
        packRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(columnCountListener);
    }

    /**
     * Only the write permission is checked. When it is missing, both read and write are requested
     * from the activity with code 2, so the answer goes to that activity's callback and not to
     * this fragment's onRequestPermissionsResult.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * Tapping a pack row opens its details. If the first call throws, the same call is made once
     * more, and an exception from that second call is not caught.
     */
    private final StickerPackListAdapter.OnContainerLayoutClickedListener onContainerLayoutClickedListener = stickerPack -> {
        try {
            openPackDetailScreen(stickerPack);
        } catch (Exception e) {
            openPackDetailScreen(stickerPack);
        }
    };

    /**
     * When a value is stored under "noadsdata" in Hawk, details open at once. Otherwise nextFloat,
     * in [0,1), decides: 0.3 or below, roughly three taps in ten, loads an interstitial and opens
     * details only after it is dismissed or fails; a value such as 0.72 opens details at once. The
     * pack is passed by identifier under "sticker_pack".
     */
    private void openPackDetailScreen(StickerPack spack) {
        if (Hawk.get("noadsdata") != null) {
            Intent intent = new Intent(getActivity(), StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", true);
            intent.putExtra("sticker_pack", spack.getIdentifier());
            startActivity(intent);
        } else {
            Random random = new Random();
            if (random.nextFloat() <= 0.3F) {
                frgcp_mInterstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
                InterstitialAdListener adListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // The ad is destroyed before the screen opens, so each interstitial object
                        // is shown at most once.
                        ad.destroy();
                        Intent intent = new Intent(getActivity(), StickerPackDetailsActivity.class);
                        intent.putExtra("show_up_button", true);
                        intent.putExtra("sticker_pack", spack.getIdentifier());
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        ad.destroy();
                        Intent intent = new Intent(getActivity(), StickerPackDetailsActivity.class);
                        intent.putExtra("show_up_button", true);
                        intent.putExtra("sticker_pack", spack.getIdentifier());
                        startActivity(intent);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        // Show the ad
                        ((InterstitialAd) ad).show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };
                frgcp_mInterstitialAd.loadAd(
                        frgcp_mInterstitialAd.buildLoadAdConfig()
                                .withAdListener(adListener)
                                .build());
            } else {
                Intent intent = new Intent(getActivity(), StickerPackDetailsActivity.class);
                intent.putExtra("show_up_button", true);
                intent.putExtra("sticker_pack", spack.getIdentifier());
                startActivity(intent);
            }
        }
    }

    private StickerPackListAdapter.OnAddButtonClickedListener onAddButtonClickedListener = new StickerPackListAdapter.OnAddButtonClickedListener() {
        @Override
        public void onAddButtonClicked(StickerPack pack) {
            // Sending needs at least three stickers. With 2, the invalid-action dialog shows. With
            // 3 or more, the same Hawk check and 30% ad gate as for opening details run, and then
            // the pack is sent to WhatsApp.
            if (pack.getActualStickers().size() >= 3) {

                if (Hawk.get("noadsdata") != null) {
                    addCPStickerPackToWhatsApp(pack);
                } else {
                    Random random = new Random();
                    if (random.nextFloat() <= 0.3F) {
                        cp_addSticker_ads = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
                        InterstitialAdListener adListener = new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                ad.destroy();
                                addCPStickerPackToWhatsApp(pack);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                ad.destroy();
                                addCPStickerPackToWhatsApp(pack);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Interstitial ad is loaded and ready to be displayed
                                // Show the ad
                                ((InterstitialAd) ad).show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        };
                        cp_addSticker_ads.loadAd(
                                cp_addSticker_ads.buildLoadAdConfig()
                                        .withAdListener(adListener)
                                        .build());
                    } else {
                        addCPStickerPackToWhatsApp(pack);
                    }
                }

            } else {
                final Dialog dialogInvalid = new Dialog(getActivity());
                dialogInvalid.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialogInvalid.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The dialog cannot be cancelled, so only the OK button closes it.
                dialogInvalid.setCancelable(false);
                dialogInvalid.setContentView(R.layout.dl_invalid);

                TextView dl_invalid_tv1 = dialogInvalid.findViewById(R.id.dl_invalid_tv1);
                dl_invalid_tv1.setText("Invalid Action");
                TextView dl_invalid_tv2 = dialogInvalid.findViewById(R.id.dl_invalid_tv2);
                dl_invalid_tv2.setText("In order to be applied to WhatsApp, the sticker pack must have at least 3 stickers. Please add more stickers first.");
                Button dl_invalid_btn_ok = dialogInvalid.findViewById(R.id.dl_invalid_btn_ok);
                dl_invalid_btn_ok.setText("OK");

                dl_invalid_btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogInvalid.dismiss();
                    }
                });

                dialogInvalid.show();
            }
        }
    };

    /**
     * Sends the pack's identifier and name, plus this app's content provider authority from
     * BuildConfig, with WhatsApp's enable-sticker-pack action.
     */
    private void addCPStickerPackToWhatsApp(StickerPack stickerPack) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPack.identifier);
        intent.putExtra("sticker_pack_authority", BuildConfig.CONTENT_PROVIDER_AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPack.name);
        try {
            // Started from this fragment with request code 200, so the result comes back to the
            // 200 branch in onActivityResult.
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            // If no installed app handles the action, for example when WhatsApp is missing, a
            // toast is shown and the exception goes no further.
            Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Delete uses the same Hawk check and 30% ad gate, but the ad only comes before the
     * confirmation dialog; nothing is removed yet.
     */
    private StickerPackListAdapter.OnDeleteButtonClickedListener onDeleteButtonClickedListener = new StickerPackListAdapter.OnDeleteButtonClickedListener() {
        @Override
        public void onDeleteButtonClicked(StickerPack stickerPack) {

            if (Hawk.get("noadsdata") != null) {
                deleteCPStickerPackToWhatsApp(stickerPack);
            } else {
                Random random = new Random();
                if (random.nextFloat() <= 0.3F) {
                    cp_deleteSticker_ads = new InterstitialAd(context, "YOUR_PLACEMENT_ID");
                    InterstitialAdListener adListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            ad.destroy();
                            deleteCPStickerPackToWhatsApp(stickerPack);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            ad.destroy();
                            deleteCPStickerPackToWhatsApp(stickerPack);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed
                            // Show the ad
                            ((InterstitialAd) ad).show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };
                    cp_deleteSticker_ads.loadAd(
                            cp_deleteSticker_ads.buildLoadAdConfig()
                                    .withAdListener(adListener)
                                    .build());
                } else {
                    deleteCPStickerPackToWhatsApp(stickerPack);
                }
            }
        }
    };

    private void deleteCPStickerPackToWhatsApp(StickerPack stickerPack) {
        // Only builds and shows the confirmation dialog. The pack is removed only when Confirm is
        // tapped; Cancel leaves it in place.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dl_delete);

        TextView delete_tv1 = dialog.findViewById(R.id.delete_tv1);
        delete_tv1.setText("Are you sure?");
        TextView delete_tv2 = dialog.findViewById(R.id.delete_tv2);
        delete_tv2.setText("Deleting this package will also remove it from your WhatsApp app.");
        Button btnConfirm = dialog.findViewById(R.id.dl_btn_confirm);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Removes the pack from StickerBook by identifier, then refreshes the current
                // adapter. The empty-state check that follows reads the stickerPackList field, the
                // list the adapter was given, and mirrors showStickerPackList.
                StickerBook.deleteStickerPackById(stickerPack.getIdentifier());
                allStickerPacksListAdapter.notifyDataSetChanged();
                if (stickerPackList.size() == 0) {
                    packRecyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    packRecyclerView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        });

        TextView btnCancel = dialog.findViewById(R.id.dl_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Measures the image row of the first visible item and fits as many previews of the dimension
     * size as it can, at least 1 and at most 5. With a 120px preview, a 500px row gives 500/120 =
     * 4 columns, an 80px row gives 0, raised to 1, and a 1000px row gives 8, capped at 5. With no
     * bound view holder, for example an empty list, nothing changes.
     */
    private void recalculateColumnCount() {
        final int previewSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisibleItemPosition = packLayoutManager.findFirstVisibleItemPosition();
        StickerPackListItemViewHolder viewHolder = (StickerPackListItemViewHolder) packRecyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        if (viewHolder != null) {
            final int max = Math.max(viewHolder.imageRowView.getMeasuredWidth() / previewSize, 1);
            int numColumns = Math.min(STICKER_PREVIEW_DISPLAY_LIMIT, max);
            allStickerPacksListAdapter.setMaxNumberOfStickersInARow(numColumns);
        }
    }

    static class WhiteListCheckAsyncTask extends AsyncTask<List<StickerPack>, Void, List<StickerPack>> {

        /**
         * A weak reference, so the pending task does not keep the fragment from being collected.
         * If it has been collected, doInBackground returns the list unchecked and onPostExecute
         * does nothing.
         */
        private final WeakReference<CPFragment> fragmentWeakReference;

        WhiteListCheckAsyncTask(CPFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @SafeVarargs
        @Override
        protected final List<StickerPack> doInBackground(List<StickerPack>... lists) {
            // Only the first list passed to execute is used. Each pack's flag is set in place, so
            // the objects the adapter already shows change directly.
            List<StickerPack> stickerPackList = lists[0];
            CPFragment fragment = fragmentWeakReference.get();
            if (fragment == null) {
                return stickerPackList;
            }
            for (StickerPack stickerPack : stickerPackList) {
                // This reads the referenced fragment's context, the activity stored in its
                // onCreateView.
                stickerPack.setIsWhitelisted(WhitelistCheck.isWhitelisted(fragment.context, stickerPack.identifier));
            }
            return stickerPackList;
        }

        @Override
        protected void onPostExecute(List<StickerPack> stickerPackList) {
            CPFragment fragment = fragmentWeakReference.get();
            // The adapter is replaced on every showStickerPackList call, so this refreshes
            // whichever adapter is current, not necessarily the one built when the task started.
            if (fragment != null) {
                fragment.allStickerPacksListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    Toast.makeText(getActivity(), validationError, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            switch (requestCode) {
                // The returned URI gets persistable read permission and becomes the image of a new
                // pack built from newName and newCreator; requireNonNull throws if the result has
                // no URI.
                case 2319:
                    if (data != null) {
                        Uri indieTreeUri = data.getData();
                        getActivity().getContentResolver().takePersistableUriPermission(Objects.requireNonNull(indieTreeUri), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        createNewStickerPackAndOpenIt(newName, newCreator, indieTreeUri);
                    }
                    break;
                case 3000:
                    if (data != null) {
                        // With clip data, each item gets permission and its own pack. Picking
                        // three items makes three packs with the same name and creator, each with
                        // its own UUID.
                        if (data.getClipData() != null) {
                            ClipData clipData = data.getClipData();
                            for (int i = 0; i < clipData.getItemCount(); i++) {
                                ClipData.Item item = clipData.getItemAt(i);
                                Uri uri = item.getUri();
                                getActivity().getContentResolver().takePersistableUriPermission(Objects.requireNonNull(uri), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                createNewStickerPackAndOpenIt(newName, newCreator, uri);
                            }
                        } else {
                            Uri pickedUri = data.getData();
                            getActivity().getContentResolver().takePersistableUriPermission(Objects.requireNonNull(pickedUri), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            createNewStickerPackAndOpenIt(newName, newCreator, pickedUri);
                        }
                    }
                    break;
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // A crop that succeeds starts CreateOwnStickerActivity with the cropped URI
                    // and crop shape, and its result comes back under code 1000. A crop error
                    // shows the exception in a toast; any other result code is ignored.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    if (resultCode == Activity.RESULT_OK) {
                        Uri resultUri = result.getUri();
                        Intent intent = new Intent(getActivity(), CreateOwnStickerActivity.class);
                        intent.putExtra("resultUri", resultUri.toString());
                        intent.putExtra("Shape", result.getCropImageShape());
                        startActivityForResult(intent, 1000);
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Exception error = result.getError();
                        Toast.makeText(getActivity(), "Fail : " + error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1000:
                    // Only an OK result with data continues; a cancelled sticker editor creates no
                    // pack.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        Uri pickedImage = data.getData();
                        // Without read permission the image URI is kept in the uri field and
                        // permission is requested by this fragment with code 1. Pack creation then
                        // waits for the permission callback.
                        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            uri = pickedImage;
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        } else {
                            createNewStickerPackAndOpenIt(newName, newCreator, pickedImage);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request 1, the one made by the code 1000 branch, is handled. Only grantResults[0],
        // the read permission, is checked before the pack is created from the stored uri.
        switch (requestCode) {
            case 1:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createNewStickerPackAndOpenIt(newName, newCreator, uri);
                }
                break;
        }

    }

    /**
     * Asks for a pack title. An empty title sets an error on the field and keeps the dialog open.
     * A non-empty title stores newName and newCreator, closes the dialog and keyboard, and creates
     * the pack with the bundled default tray image.
     */
    private void addNewStickerPack() {
        final Dialog dialogcp = new Dialog(getActivity());
        dialogcp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogcp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogcp.setContentView(R.layout.dl_createpack_cp);

        TextView create_tv1 = dialogcp.findViewById(R.id.create_tv1);
        create_tv1.setText("Create Sticker Pack");
        TextView create_tv2 = dialogcp.findViewById(R.id.create_tv2);
        create_tv2.setText("Please specify title for the pack.");
        EditText nameBox = dialogcp.findViewById(R.id.create_edit_cp);
        nameBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        nameBox.requestFocus();
        // Called right after focus so the keyboard comes up with the dialog.
        showKeyboard();

        TextView btnCancel = dialogcp.findViewById(R.id.dlcp_tv_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogcp.dismiss();
                closeKeyboard();
            }
        });

        Button btnCreate = dialogcp.findViewById(R.id.dlcp_btn_confirm);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(nameBox.getText())) {
                    nameBox.setError("Package name is required!");
                }

                // The two checks are exclusive, so each tap runs either the error or the creation,
                // never both.
                if (!TextUtils.isEmpty(nameBox.getText())) {
                    dialogcp.dismiss();
                    closeKeyboard();
                    newName = nameBox.getText().toString();
                    newCreator = getString(R.string.app_name);
                    // Default tray image bundled as an app resource
                    Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.default_tray);
                    createNewStickerPackAndOpenIt(newName, newCreator, uri);

                }
            }
        });
        dialogcp.show();
    }

    /**
     * Both keyboard helpers call toggleSoftInput, which flips the keyboard's current state, so a
     * call made while it is already in the wanted state does the opposite.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * Each call makes a new random UUID, so packs with the same name stay distinct. The remaining
     * string fields are empty, and "1" and false are passed as they are. The pack is added to
     * StickerBook, then details open with isNewlyCreated set to true. The activity starts the
     * screen, so no result comes back to this fragment.
     */
    private void createNewStickerPackAndOpenIt(String newName, String newCreator, Uri uri) {
        String identifier = UUID.randomUUID().toString();
        StickerPack newStickerPack = new StickerPack(identifier, newName, newCreator, uri, "", "", "", "", getContext(), "1", false);
        StickerBook.addStickerPackExisting(newStickerPack);

        Intent intent = new Intent(getActivity(), StickerPackDetailsActivity.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", identifier);
        intent.putExtra("isNewlyCreated", true);
        getActivity().startActivity(intent);
    }

}
