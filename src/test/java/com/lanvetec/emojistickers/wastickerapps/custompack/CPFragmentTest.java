/*
 * Drives the main screen's second pager page, the custom pack tab, through Robolectric: creating a
 * pack from the floating button, turning a picked image into a pack once read permission is
 * granted, adding a pack to WhatsApp, deleting one, and importing a zip shared into the app. Each
 * test first writes sample data into a temporary folder and points the "firestore.data" system
 * property at it. It then opens the tab with openCustomTab and reaches rows and buttons through
 * tab and tapRow. Results are checked through StickerBook, the started intents and the dialogs
 * Robolectric records.
 */
package com.lanvetec.emojistickers.wastickerapps.custompack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvetec.emojistickers.wastickerapps.Fragment.CPFragment;
import com.lanvetec.emojistickers.wastickerapps.MainActivityDp;
import com.lanvetec.emojistickers.wastickerapps.R;
import com.lanvetec.emojistickers.wastickerapps.SampleData;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The custom tab of the main screen: create, add to WhatsApp, delete, import a shared zip.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CPFragmentTest {

    /**
     * TemporaryFolder gives each test a fresh folder that is deleted after it; the sample data,
     * the white image and the shared zip all live there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private Uri image;

    @Before
    public void setUp() throws Exception {
        // Set before any test builds an activity, so the path is in place by the time
        // openCustomTab runs.
        System.setProperty("firestore.data", SampleData.write(tmp.newFolder()).getPath());
        app = RuntimeEnvironment.getApplication();
        // Reuses the solid white 100x100 PNG helper from CreateOwnStickerActivityTest as the image
        // for every sticker and pick.
        image = CreateOwnStickerActivityTest.whiteImage(tmp.getRoot());
    }

    /**
     * Kept in a field so a test can move the main activity on through later lifecycle steps, as
     * the fab test does with pause.
     */
    private ActivityController<MainActivityDp> controller;

    private MainActivityDp openCustomTab(Intent intent) {
        // setup() takes the activity through create, start and resume. The static pager is then
        // moved to index 1, the second page. The main looper is idled so posted work runs before
        // the test reads any views.
        controller = Robolectric.buildActivity(MainActivityDp.class, intent).setup();
        MainActivityDp.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static View tab(MainActivityDp main) {
        // FragmentPagerAdapter tags each page fragment as "android:switcher:<pager
        // id>:<position>", so this finds the page at index 1. The chain throws a
        // NullPointerException if no fragment has that tag.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":1").getView();
    }

    private static void tapRow(MainActivityDp main, int position, int viewId) {
        RecyclerView list = tab(main).findViewById(R.id.sticker_pack_list);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so position
        // must be a row already bound. The idle afterwards lets posted dialogs and intents settle.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fabCreatesNamedPackWithDefaultTrayAndOpensIt() {
        MainActivityDp main = openCustomTab(null);
        tab(main).findViewById(R.id.fabCreatePack).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.create_edit_cp);

        // Confirming with an empty name must set the field error, keep the dialog open and create
        // no pack.
        dialog.findViewById(R.id.dlcp_btn_confirm).performClick();
        assertEquals("Package name is required!", name.getError().toString());
        assertTrue(dialog.isShowing());
        assertTrue(StickerBook.getAllStickerPacks().isEmpty());

        name.setText("Party");
        dialog.findViewById(R.id.dlcp_btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        // The confirmed dialog starts the details screen, and its "sticker_pack" extra is the id
        // of the new pack.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), next.getComponent().getClassName());
        StickerPack pack = StickerBook.getStickerPackById(next.getStringExtra("sticker_pack"));
        assertEquals("Party", pack.name);
        // No tray image was supplied, yet the pack's tray file decodes to 96 pixels wide.
        assertEquals(96, BitmapFactory.decodeFile(pack.getTrayImageUri().getPath()).getWidth());

        // The main screen pauses (and the tab saves) before the details screen starts.
        controller.pause();
        // The details screen is built from the exact intent the tab started, so it opens the pack
        // the tab just saved.
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, next).setup().get();
        assertEquals("Party", ((TextView) details.findViewById(R.id.pack_details_name)).getText().toString());
    }

    @Test
    public void pickedImageWaitsForReadPermissionThenBecomesAPack() {
        MainActivityDp main = openCustomTab(null);
        // Sets the static name and creator fields directly instead of filling in the name dialog;
        // the pack created below takes its name from here.
        CPFragment.newName = "Picked";
        CPFragment.newCreator = "me";
        // Feeds the fragment a picked-image result with request code 1000, as the image picker
        // would return it.
        main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_viewpager + ":1")
                .onActivityResult(1000, Activity.RESULT_OK, new Intent().setData(image));
        // Nothing is saved yet, because the fragment first asks for read permission.
        assertTrue(StickerBook.getAllStickerPacks().isEmpty());

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Grants the permissions on the shadow application and then delivers the answer through
        // the activity. The results array holds two grants, one for each of two requested
        // permissions.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Picked", StickerBook.getAllStickerPacks().get(0).name);
    }

    @Test
    public void addToWhatsAppNeedsThreeStickers() {
        // Pack "small" has two stickers and pack "full" has three; the taps below expect them at
        // rows 0 and 1.
        StickerPackDetailsActivityTest.savePack(app, "small", image, 2);
        StickerPackDetailsActivityTest.savePack(app, "full", image, 3);
        MainActivityDp main = openCustomTab(null);

        tapRow(main, 0, R.id.add_button_on_list);
        Dialog invalid = ShadowDialog.getLatestDialog();
        assertEquals("Invalid Action", ((TextView) invalid.findViewById(R.id.dl_invalid_tv1)).getText().toString());
        // Too few stickers only shows the Invalid Action dialog; no activity is started for a
        // result.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        tapRow(main, 1, R.id.add_button_on_list);
        ShadowActivity.IntentForResult enable = shadowOf(main).getNextStartedActivityForResult();
        // A pack with three stickers starts WhatsApp's enable intent for a result, naming the pack
        // id and the content provider authority.
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.intent.getAction());
        assertEquals("full", enable.intent.getStringExtra("sticker_pack_id"));
        assertEquals("com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.StickerContentProvider", enable.intent.getStringExtra("sticker_pack_authority"));
    }

    @Test
    public void deleteAsksThenRemovesPack() {
        StickerPackDetailsActivityTest.savePack(app, "gone", image, 1);
        MainActivityDp main = openCustomTab(null);

        // Tapping delete only opens a confirmation dialog; the pack still exists until it is
        // confirmed.
        tapRow(main, 0, R.id.delete_button_on_list);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertNotNull(StickerBook.getStickerPackById("gone"));

        confirm.findViewById(R.id.dl_btn_confirm).performClick();
        assertNull(StickerBook.getStickerPackById("gone"));
        assertEquals(0, ((RecyclerView) tab(main).findViewById(R.id.sticker_pack_list)).getAdapter().getItemCount());
        // Once the last pack is gone, the list is empty and the empty-state layout is shown.
        assertEquals(View.VISIBLE, tab(main).findViewById(R.id.emptyLayout).getVisibility());
    }

    @Test
    public void sharedZipBecomesNewPack() throws Exception {
        File zip = new File(tmp.getRoot(), "Faces.zip");
        // Builds Faces.zip with three entries, face0.png to face2.png, each holding the bytes of
        // the white PNG.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < 3; i++) {
                out.putNextEntry(new ZipEntry("face" + i + ".png"));
                out.write(Files.readAllBytes(new File(image.getPath()).toPath()));
            }
        }
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zip));
        // The ACTION_SEND intent with EXTRA_STREAM is given to the activity at start, so the
        // import happens during setup and the idle in openCustomTab.
        MainActivityDp main = openCustomTab(share);

        assertEquals(1, StickerBook.getAllStickerPacks().size());
        StickerPack pack = StickerBook.getAllStickerPacks().get(0);
        // The pack is named after the zip file without ".zip": "Faces.zip" gives "Faces".
        assertEquals("Faces", pack.name);
        assertEquals(3, pack.getActualStickers().size());
        assertEquals(1, ((RecyclerView) tab(main).findViewById(R.id.sticker_pack_list)).getAdapter().getItemCount());
    }
}
