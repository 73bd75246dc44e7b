/*
 * Lists the sticker packs saved in StickerBookDp and lets the user send a pack to WhatsApp or
 * delete it. check_stickerlist reloads the book on view creation, on resume and after each delete:
 * it toggles between the empty view and the list, builds a new adapter, and starts a background
 * task that sets each pack's whitelist flag and then refreshes that adapter. onPause and onDestroy
 * write the book to JSON through DataArchiverDp, and onPause also cancels the running whitelist
 * task. The add and delete listener fields are handed to the adapter, which calls them on button
 * taps.
 */
package com.lanvetec.emojistickers.wastickerapps.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetec.emojistickers.wastickerapps.Adapter.SavePackAdapterDp;
import com.lanvetec.emojistickers.wastickerapps.BuildConfig;
import com.lanvetec.emojistickers.wastickerapps.DataArchiverDp;
import com.lanvetec.emojistickers.wastickerapps.MainActivityDp;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;
import com.lanvetec.emojistickers.wastickerapps.MyApplication;
import com.lanvetec.emojistickers.wastickerapps.R;
import com.lanvetec.emojistickers.wastickerapps.StickerBookDp;
import com.lanvetec.emojistickers.wastickerapps.WhitelistCheckDp;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SPFragment extends Fragment {

    private RelativeLayout savenodata;
    private Button btn_savenodata;
    /**
     * The static WhiteListCheckAsyncTask reaches the adapter through its fragment.
     */
    private RecyclerView save_rv;
    private LinearLayoutManager packLayoutManager;
    /**
     * Static so the static WhiteListCheckAsyncTask can pass it to WhitelistCheckDp; it is the
     * application context, so it does not hold on to an activity.
     */
    private static Context appContext;
    /**
     * This same list object goes to both the adapter and the whitelist task, so flags the task
     * sets show up when the adapter redraws.
     */
    private ArrayList<StickerPackDp> stickerPackList;
    private WhiteListCheckAsyncTask whiteListCheckAsyncTask;
    private SavePackAdapterDp savePackAdapterDp;
    private MyApplication appSP;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_sp, container, false);

        // Runs before check_stickerlist, which reads the book through getdpstickerarray.
        StickerBookDp.init(getActivity());
        appContext = getActivity().getApplicationContext();
        appSP = (MyApplication) getActivity().getApplication();
        savenodata = rootView.findViewById(R.id.savenodata);
        btn_savenodata = rootView.findViewById(R.id.btn_savenodata);
        save_rv = rootView.findViewById(R.id.save_rv);
        check_stickerlist();
        btn_savenodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's static viewPager to switch to its first page.
                MainActivityDp.viewPager.setCurrentItem(0);
            }
        });
        return rootView;
    }

    private void showStickerPackList(ArrayList<StickerPackDp> stickerPackList) {
        // Builds a new adapter and layout manager on every call, handing over the add and delete
        // listener fields.
        savePackAdapterDp = new SavePackAdapterDp(getActivity(), stickerPackList, onAddButtonClickedListener, onDeleteButtonClickedListener,appSP);
        save_rv.setAdapter(savePackAdapterDp);
        packLayoutManager = new LinearLayoutManager(appContext);
        packLayoutManager.setOrientation(RecyclerView.VERTICAL);
        save_rv.setLayoutManager(packLayoutManager);
    }

    private SavePackAdapterDp.OnAddButtonClickedListener onAddButtonClickedListener = new SavePackAdapterDp.OnAddButtonClickedListener() {
        @Override
        public void onAddButtonClicked(StickerPackDp stickerPack) {
            // A pack needs at least three stickers; with two, the tap only shows the alert below
            // and WhatsApp is never asked.
            if (stickerPack.getStickers().size() >= 3) {
                Intent whatsAppIntent = new Intent();
                // The pack is named by its identifier, this app's content provider authority from
                // BuildConfig, and its display name.
                whatsAppIntent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                whatsAppIntent.putExtra("sticker_pack_id", stickerPack.identifier);
                whatsAppIntent.putExtra("sticker_pack_authority", BuildConfig.CONTENT_PROVIDER_AUTHORITYDP);
                whatsAppIntent.putExtra("sticker_pack_name", stickerPack.name);
                try {
                    // Started from this fragment, so result 200 reaches its onActivityResult.
                    startActivityForResult(whatsAppIntent, 200);
                } catch (ActivityNotFoundException e) {
                    // Thrown when no installed app handles the enable-sticker-pack action.
                    Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                }
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
                alertDialog.setTitle("Invalid Action");
                alertDialog.setMessage("In order to be applied to WhatsApp, the sticker pack must have at least 3 stickers. Please add more stickers first.");
                alertDialog.show();
            }

        }
    };

    private SavePackAdapterDp.OnDeleteButtonClickedListener onDeleteButtonClickedListener = new SavePackAdapterDp.OnDeleteButtonClickedListener() {
        @Override
        public void onDeleteButtonClicked(StickerPackDp stickerPack) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dl_delete);
            ((TextView) dialog.findViewById(R.id.delete_tv1)).setText("Are you sure?");
            ((TextView) dialog.findViewById(R.id.delete_tv2)).setText("Deleting this package will also remove it from your WhatsApp app.");
            dialog.findViewById(R.id.dl_btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The order matters: the pack leaves the book first, then its folder under the
                    // app's files directory is removed, and check_stickerlist then reloads the
                    // book, showing the empty view when no packs remain.
                    StickerBookDp.deleteStickerById(stickerPack.getIdentifier());
                    File file = new File(getActivity().getFilesDir() + "/" + stickerPack.getIdentifier());
                    deleteRecursive(file);
                    check_stickerlist();
                    savePackAdapterDp.notifyDataSetChanged();
                }
            });


            dialog.findViewById(R.id.dl_btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    /**
     * Deletes depth-first, children before the folder, because File.delete does not remove a
     * directory that still has entries.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code passed to startActivityForResult; a cancelled result may carry
        // an error text in its "validation_error" extra, which is shown as a toast.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    Toast.makeText(getActivity(), validationError, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes to the book made on another screen appear here.
        check_stickerlist();
    }

    private void check_stickerlist() {
        stickerPackList = StickerBookDp.getdpstickerarray();
        if (stickerPackList.size() != 0) {
            savenodata.setVisibility(View.GONE);
            save_rv.setVisibility(View.VISIBLE);
            showStickerPackList(stickerPackList);
            // Started only after showStickerPackList, because onPostExecute refreshes the adapter
            // that call builds.
            whiteListCheckAsyncTask = new SPFragment.WhiteListCheckAsyncTask(this);
            whiteListCheckAsyncTask.execute(stickerPackList);
        } else {
            savenodata.setVisibility(View.VISIBLE);
            save_rv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the book on every pause, so deletions survive the process being killed while in
        // the background.
        DataArchiverDp.writeStickerBookJSON(StickerBookDp.getdpstickerarray(),appContext);
        if (whiteListCheckAsyncTask != null && !whiteListCheckAsyncTask.isCancelled()) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so no refresh
            // follows once the fragment is paused.
            whiteListCheckAsyncTask.cancel(true);
        }
    }

    @Override
    public void onDestroy() {
        DataArchiverDp.writeStickerBookJSON(StickerBookDp.getdpstickerarray(),appContext);
        super.onDestroy();
    }



    /**
     * Holds the fragment only weakly, so a running task does not keep a destroyed fragment in
     * memory.
     */
    static class WhiteListCheckAsyncTask extends AsyncTask<List<StickerPackDp>, Void, List<StickerPackDp>> {
        private final WeakReference<SPFragment> fragmentWeakReference;

        WhiteListCheckAsyncTask(SPFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @SafeVarargs
        @Override
        protected final List<StickerPackDp> doInBackground(List<StickerPackDp>... lists) {
            List<StickerPackDp> stickerPackList = lists[0];
            SPFragment fragment = fragmentWeakReference.get();
            // If the fragment is gone, the list is returned with its whitelist flags unchanged.
            if (fragment == null) {
                return stickerPackList;
            }
            for (StickerPackDp stickerPack : stickerPackList) {
                // Sets each pack's flag in place, on the objects the adapter already holds.
                stickerPack.setIsWhitelisted(WhitelistCheckDp.isWhitelisted(appContext, stickerPack.identifier));
            }
            return stickerPackList;
        }

        @Override
        protected void onPostExecute(List<StickerPackDp> result) {
            SPFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                // Refreshes the fragment's adapter, which is the one built by the latest
                // showStickerPackList call.
                fragment.savePackAdapterDp.notifyDataSetChanged();
            }
        }
    }



}
