/*
 * Drives the decorating activity: it opens with a picked image, text and a colour swatch are
 * chosen, decorations are toggled, and save returns a file URI to a 512-pixel-wide image that the
 * test reads pixel by pixel. An image that cannot be read ends the activity as cancelled. The
 * static helpers whiteImage, start and tap are also used by the pack details and custom tab tests.
 */
package com.lanvetec.emojistickers.wastickerapps.custompack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvetec.emojistickers.wastickerapps.R;
import com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData.CreateOwnStickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Decorating a picked image with coloured text and decorations, saved and handed back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateOwnStickerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A solid white 100x100 PNG made by the test. */
    static Uri whiteImage(File dir) throws Exception {
        // ARGB_8888 filled with white. PNG is lossless, so every saved pixel stays pure white; the
        // quality value 100 is ignored for PNG.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        File file = new File(dir, "white.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static Activity start(Uri image) {
        // The image goes in as a string extra named "resultUri", not as the intent's data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateOwnStickerActivity.class).putExtra("resultUri", image.toString());
        Activity activity = Robolectric.buildActivity(CreateOwnStickerActivity.class, intent).setup().get();
        // Idles the main looper so work the activity posts during setup has run before the test
        // taps anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void tap(Activity activity, int recyclerId, int position) {
        RecyclerView recyclerView = activity.findViewById(recyclerId);
        // Clicks the whole row view, unlike the tab and details helpers, which click a child view
        // inside the row.
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Counts pixels in rows top up to bottom minus one whose red, green and blue differences from
     * color add up to less than 30, ignoring alpha. For example, pixel 0xE03935 against 0xE53935
     * differs by 5+0+0=5 and is counted.
     */
    private static int countNear(Bitmap bitmap, int color, int top, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color)) + Math.abs(Color.blue(p) - Color.blue(color)) < 30) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void textInPickedColourAndDecorationAreDrawnIntoSavedImage() throws Exception {
        Activity activity = start(whiteImage(tmp.getRoot()));
        ((EditText) activity.findViewById(R.id.edt_sticker_text)).setText("HELLO");
        // Position 2 is the third swatch, which the checks below expect to draw red text.
        tap(activity, R.id.rv_text_color, 2);
        // Position 1 is tapped twice and position 0 once; the checks below expect a single
        // decoration left, so a second tap takes a decoration off.
        tap(activity, R.id.rv_decorate, 1);
        tap(activity, R.id.rv_decorate, 0);
        tap(activity, R.id.rv_decorate, 1);
        activity.findViewById(R.id.btn_save_sticker).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri saved = shadowOf(activity).getResultIntent().getData();
        assertEquals("file", saved.getScheme());
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        // The save is 512 pixels wide although the source image is 100 pixels.
        assertEquals(512, bitmap.getWidth());
        // The star, the only decoration left picked, in the first cell; the heart was taken off.
        assertEquals(0xFFFFB300, bitmap.getPixel(64, 64));
        // No pixel near the removed heart's colour appears in rows 0 to 399.
        assertEquals(0, countNear(bitmap, 0xFFD81B60, 0, 400));
        // The text near the bottom is red (the third swatch), not the default black.
        assertTrue(countNear(bitmap, 0xFFE53935, 400, 512) > 200);
        // No black text in the bottom band, and a point at mid-height on the right stays white.
        assertEquals(0, countNear(bitmap, Color.BLACK, 400, 512));
        assertEquals(Color.WHITE, bitmap.getPixel(400, 250));
    }

    @Test
    public void unreadableImageFinishesCancelled() {
        // The file does not exist, so the activity finishes as cancelled during setup itself.
        Activity activity = start(Uri.fromFile(new File(tmp.getRoot(), "missing.png")));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
