/*
 * Drives a custom pack's details screen: adding a sticker through the system picker and the
 * decorating activity, deleting a sticker, cancelling either step, and the up button. savePack
 * builds and saves a pack the way the custom tab leaves it, open starts the screen for that id,
 * and the tests follow each started intent and deliver its result back with receiveResult. The
 * grid always shows one cell more than the pack has stickers, and that extra cell starts the pick.
 * After each change the tests reload StickerBook to check what was saved to disk.
 */
package com.lanvetec.emojistickers.wastickerapps.custompack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetec.emojistickers.wastickerapps.R;
import com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.CreateOwnStickerActivity;
import com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.StickerPack;
import com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.StickerPackDetailsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * A custom pack's details screen, adding a sticker through pick and decorate, deleting one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPackDetailsActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private Uri image;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Every sticker a test saves is a copy of this white 100x100 PNG.
        image = CreateOwnStickerActivityTest.whiteImage(tmp.getRoot());
    }

    /** Saves a new pack with the given number of stickers, as the custom tab leaves it. */
    static StickerPack savePack(Application app, String id, Uri image, int stickers) {
        // Initialises the book before adding, so the pack joins whatever the book already holds.
        StickerBook.init(app);
        StickerPack pack = new StickerPack(id, "Pack " + id, "me", Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.default_tray), "", "", "", "", app, "1", false);
        for (int i = 0; i < stickers; i++) {
            // Adds the same image once per iteration, so a count of 2 gives two stickers from one
            // file.
            pack.addSticker(image, app);
        }
        StickerBook.addStickerPackExisting(pack);
        // Writes the whole book as JSON, so a later StickerBook.init reads the pack back.
        DataArchiver.writeStickerBookJSON(StickerBook.getAllStickerPacks(), app);
        return pack;
    }

    private StickerPackDetailsActivity open(String id) {
        // "show_up_button" set to true is what upButtonIsShownAndFinishes checks for.
        Intent intent = new Intent(app, StickerPackDetailsActivity.class).putExtra("sticker_pack", id).putExtra("show_up_button", true);
        StickerPackDetailsActivity activity = Robolectric.buildActivity(StickerPackDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tapCell(Activity activity, int position, int viewId) {
        RecyclerView grid = activity.findViewById(R.id.pack_details_sticker_list);
        // findViewHolderForAdapterPosition gives null for a cell not laid out, so position must be
        // a bound cell.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
    }

    private static int cells(Activity activity) {
        // Counts grid cells, not stickers: a pack with 0 stickers shows 1 cell, and one with 2
        // stickers shows 3.
        return ((RecyclerView) activity.findViewById(R.id.pack_details_sticker_list)).getAdapter().getItemCount();
    }

    @Test
    public void pickedAndDecoratedImageBecomesNewSticker() {
        savePack(app, "p1", image, 0);
        StickerPackDetailsActivity activity = open("p1");
        assertEquals("Pack p1", ((TextView) activity.findViewById(R.id.pack_details_name)).getText().toString());
        assertEquals(1, cells(activity));

        // In an empty pack, cell 0 is the extra cell, so tapping its preview starts the image
        // pick.
        tapCell(activity, 0, R.id.sticker_preview);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // receiveResult hands the activity the picker's answer as if the picker had returned.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));

        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        // The picked URI is passed on as the "resultUri" string that CreateOwnStickerActivity
        // reads.
        assertEquals(image.toString(), create.intent.getStringExtra("resultUri"));
        // The decorating activity is run for real from that intent and saved with no changes, and
        // its actual result code and intent are fed back.
        Activity decorate = Robolectric.buildActivity(CreateOwnStickerActivity.class, create.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        decorate.findViewById(R.id.btn_save_sticker).performClick();
        shadowOf(activity).receiveResult(create.intent, shadowOf(decorate).getResultCode(), shadowOf(decorate).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, cells(activity));
        StickerPack pack = StickerBook.getStickerPackById("p1");
        assertEquals(1, pack.getActualStickers().size());
        assertTrue(new File(pack.getActualStickers().get(0).getUri().getPath()).exists());
        // Saved at once: a restart reads the sticker back.
        StickerBook.init(app);
        assertEquals(1, StickerBook.getStickerPackById("p1").getActualStickers().size());
    }

    @Test
    public void deleteButtonRemovesStickerAndItsFile() {
        savePack(app, "p2", image, 2);
        StickerPackDetailsActivity activity = open("p2");
        assertEquals(3, cells(activity));
        // The first sticker's file path is captured before deletion so its removal from disk can
        // be checked.
        File first = new File(StickerBook.getStickerPackById("p2").getActualStickers().get(0).getUri().getPath());

        tapCell(activity, 0, R.id.img_delSticker);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, cells(activity));
        assertFalse(first.exists());
        StickerBook.init(app);
        assertEquals(1, StickerBook.getStickerPackById("p2").getActualStickers().size());
    }

    @Test
    public void cancelledPickOrDecorateAddsNothing() {
        savePack(app, "p3", image, 0);
        StickerPackDetailsActivity activity = open("p3");
        tapCell(activity, 0, R.id.sticker_preview);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick must not go on to the decorating activity.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Reuses the same pick intent to deliver a successful pick this time.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled decoration leaves the grid at its single extra cell and the pack empty.
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cells(activity));
        assertEquals(0, StickerBook.getStickerPackById("p3").getActualStickers().size());
    }

    @Test
    public void upButtonIsShownAndFinishes() {
        savePack(app, "p4", image, 0);
        StickerPackDetailsActivity activity = open("p4");
        ActionBar actionBar = activity.getSupportActionBar();
        // The DISPLAY_HOME_AS_UP bit must be set in the action bar's display options.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // A click on android.R.id.home is how the up arrow reaches the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
