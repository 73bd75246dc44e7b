/*
 * Runs the pack screens with Robolectric and checks what they start, write to app storage and
 * delete. The catalogue tests point firestore.data at a fresh SampleData file, open the main
 * screen through DataUi, and tap the first pack card. They then build StickerActivityDp from the
 * intent that tap produces. The saved-tab test writes two packs through StickerBookDp and
 * DataArchiverDp, clears the in-memory book, and lets the tab load it again from disk. Started
 * activities pile up on the application's shadow, so each check takes its own intent off that
 * queue.
 */
package com.lanvetec.emojistickers.wastickerapps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvetec.emojistickers.wastickerapps.Adapter.SavePackAdapterDp;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerDp;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;
import com.orhanobut.hawk.Hawk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * A catalogue pack's screen: sharing a sticker and downloading the pack; the saved tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPacksTest {

    /**
     * The action expected on the intent a finished download, or a later add, starts.
     */
    private static final String ENABLE = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every activity start in these tests is recorded on this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        // Removes and returns the oldest recorded start, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    private static int[] size(File file) {
        // A file that does not decode gives a null bitmap here, and the test then fails with an
        // exception rather than an assertion.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        return new int[]{bitmap.getWidth(), bitmap.getHeight()};
    }

    @Test
    public void tappedStickerIsSharedAndDownloadWritesWebpsThenSendsThePackAndLaterSendsAtOnce() throws Exception {
        // The property must be set before the main screen starts and loads the catalogue.
        System.setProperty("firestore.data", SampleData.write(tmp.newFolder()).getPath());
        MainActivityDp main = DataUi.startMain();
        RecyclerView packs = (RecyclerView) DataUi.row(main.findViewById(R.id.frgrecyclerView), 0, R.id.sticker_recyclerview);
        // The intent from tapping the first pack card carries the identifier, name and sticker
        // list that are used to build the pack screen below.
        Intent open = DataUi.tap(DataUi.row(packs, 0, R.id.card_view));
        String id = open.getStringExtra("cat_identifier");
        // The last sticker can't be fetched, so the download leaves it out.
        ArrayList<StickerDp> stickers = open.getExtras().getParcelableArrayList("cat_sticker");
        // The assertion also fails the test if the file could not be deleted.
        assertTrue(new File(Uri.parse(stickers.get(5).getImage_file()).getPath()).delete());
        StickerActivityDp screen = Robolectric.buildActivity(StickerActivityDp.class, open).setup().get();

        RecyclerView grid = screen.findViewById(R.id.sticker_rv);
        // Sticker cell at index 1, tapped at its centre with a down and an up 50 ms apart. The
        // events are dispatched to the grid, so its own touch handling sees a tap instead of a
        // direct performClick.
        View cell = DataUi.row(grid, 1, 0);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Peeks rather than takes, so the intent stays queued for nextStarted.
        DataUi.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The started intent wraps the send intent in EXTRA_INTENT, and the send intent must carry
        // the image as a stream.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The first click downloads the pack. Sticker 5 has no file, so five 512x512 webps
        // numbered 0 to 4 and a 96x96 tray are expected, and the saved pack holds 5 stickers
        // instead of the catalogue's 6.
        screen.findViewById(R.id.btn_download).performClick();
        DataUi.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent sent = nextStarted();
        assertEquals(ENABLE, sent.getAction());
        assertEquals(id, sent.getStringExtra("sticker_pack_id"));
        assertEquals(open.getStringExtra("cat_name"), sent.getStringExtra("sticker_pack_name"));
        assertEquals(BuildConfig.CONTENT_PROVIDER_AUTHORITYDP, sent.getStringExtra("sticker_pack_authority"));
        // Saved packs go under a folder named by the pack identifier in the app's files directory.
        File dir = new File(app.getFilesDir(), id);
        assertArrayEquals(new int[]{96, 96}, size(new File(dir, "trayImage.webp")));
        for (int i = 0; i < 5; i++) {
            assertArrayEquals(new int[]{512, 512}, size(new File(dir, id + "-" + i + ".webp")));
        }
        assertEquals(5, StickerBookDp.getStickerById(id).getStickers().size());

        // The pack is already saved, so the second click sends the enable intent after only a
        // main-looper idle, with no wait.
        screen.findViewById(R.id.btn_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ENABLE, nextStarted().getAction());
    }

    @Test
    public void leavingDuringTheDownloadKeepsThePackWholeAndSendsNothing() throws Exception {
        System.setProperty("firestore.data", SampleData.write(tmp.newFolder()).getPath());
        RecyclerView packs = (RecyclerView) DataUi.row(DataUi.startMain().findViewById(R.id.frgrecyclerView), 0, R.id.sticker_recyclerview);
        Intent open = DataUi.tap(DataUi.row(packs, 0, R.id.card_view));
        // Without ads the download runs on the tap itself; its end waits for the main looper.
        Hawk.put("noadsdata", "YES");
        ActivityController<StickerActivityDp> screen = Robolectric.buildActivity(StickerActivityDp.class, open).setup();
        // Runs AsyncTask work on the calling thread, so the download's background part happens
        // inside performClick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen.get().findViewById(R.id.btn_download).performClick();
        // The screen is destroyed before the looper runs, so the download's end comes after the
        // screen is gone. No intent is started, and the saved pack keeps all 6 stickers, since no
        // file was deleted in this test.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        assertEquals(6, StickerBookDp.getStickerById(open.getStringExtra("cat_identifier")).getStickers().size());
    }

    /**
     * Each sticker is the same source image, converted by convertToWebP into a file named id-i. So
     * "big" with 3 stickers gets big-0 to big-2, which the URI check below relies on.
     */
    private StickerPackDp savedPack(String id, int stickers, Uri image) {
        StickerPackDp pack = new StickerPackDp(id, "Sample", image, id, "", "1", false, app);
        for (int i = 0; i < stickers; i++) {
            pack.stickers.add(new StickerDp(String.valueOf(i), ImageManipulationDp.convertToWebP(image, id, id + "-" + i, 512, app), new ArrayList<String>()));
        }
        return pack;
    }

    @Test
    public void savedTabListsPacksFromDiskRefusesSmallPacksAndDeletes() throws Exception {
        // Only the images are needed here. pack0-0.png is the source for every sticker and tray.
        SampleData.write(tmp.getRoot());
        Uri image = Uri.fromFile(new File(tmp.getRoot(), "pack0-0.png"));
        StickerBookDp.init(app);
        // "big" has 3 stickers and "small" has 2. The test treats 2 as too few to add and 3 as
        // enough.
        StickerBookDp.addStickerExisting(savedPack("big", 3, image));
        StickerBookDp.addStickerExisting(savedPack("small", 2, image));
        DataArchiverDp.writeStickerBookJSON(StickerBookDp.getdpstickerarray(), app);
        // A new process: nothing in memory until the saved tab loads the book from disk.
        StickerBookDp.getdpstickerarray().clear();

        ActivityController<MainActivityDp> controller = Robolectric.buildActivity(MainActivityDp.class).setup();
        // Index 2 of the static pager is the saved tab. Idling the looper lets it load and bind
        // the book.
        MainActivityDp.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView saved = controller.get().findViewById(R.id.save_rv);
        assertEquals(2, saved.getAdapter().getItemCount());
        assertEquals("3 Stickers", ((TextView) DataUi.row(saved, 0, R.id.svp_pack_size)).getText().toString());
        // The row of the 3-sticker pack, rebound to the 2-sticker pack as a scroll would, keeps
        // no third image.
        ImageView third = (ImageView) DataUi.row(saved, 0, R.id.svp_three);
        // Waits until the third sticker of big is in the app's bitmap cache. The rebinding below
        // would then find it there if the row kept showing it.
        DataUi.waitUntil(() -> ((MyApplication) app).getCache().hasBitmap(StickerBookDp.getStickerById("big").getSticker(2).getUri().toString()));
        SavePackAdapterDp adapter = (SavePackAdapterDp) saved.getAdapter();
        SavePackAdapterDp.ViewHolder row = (SavePackAdapterDp.ViewHolder) saved.findViewHolderForAdapterPosition(0);
        // Rebinds row 0's holder to the 2-sticker pack, then back to position 0, so later taps on
        // row 0 act on big again.
        adapter.onBindViewHolder(row, 1);
        assertNull(third.getDrawable());
        adapter.onBindViewHolder(row, 0);
        StickerPackDp big = StickerBookDp.getStickerById("big");
        assertEquals(Uri.fromFile(new File(app.getFilesDir(), "big/big-2.webp")), big.getSticker(2).getUri());
        assertEquals(Uri.fromFile(new File(app.getFilesDir(), "big/trayImage.webp")), big.getTrayImageUri());

        // Adding big starts an intent that names it. Adding small starts nothing and shows an
        // alert titled "Invalid Action" instead.
        assertEquals("big", DataUi.tap(DataUi.row(saved, 0, R.id.iv_svp_add)).getStringExtra("sticker_pack_id"));
        assertEquals(null, DataUi.tap(DataUi.row(saved, 1, R.id.iv_svp_add)));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Invalid Action", shadowOf(alert).getTitle().toString());

        DataUi.tap(DataUi.row(saved, 0, R.id.iv_svp_delete));
        // Delete asks first, and the pack is removed only through the confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dl_btn_confirm).performClick();
        assertEquals(1, saved.getAdapter().getItemCount());
        // The whole folder of big goes, and small's folder is left.
        assertFalse(new File(app.getFilesDir(), "big").exists());
        assertTrue(new File(app.getFilesDir(), "small").isDirectory());
        controller.pause();
        // Loading the book from disk again after the pause shows that the deletion reached the
        // saved book, not just the list on screen.
        StickerBookDp.init(app);
        assertEquals(1, StickerBookDp.getdpstickerarray().size());
        assertNotNull(StickerBookDp.getStickerById("small"));
    }
}
