/*
 * Sticker editor screen that loads the image named by the launching intent's "resultUri" string
 * extra. It redraws a 512x512 preview from scratch on every change to the text, colour or
 * decoration list. drawSticker is the only renderer and serves both the preview and the saved
 * file, so the saved image matches the last preview. Editing state lives in textColor, the
 * EditText content and pickedDecorations. If the image cannot be opened, the activity returns
 * RESULT_CANCELED at once; Save returns RESULT_OK with the PNG's file Uri as the result data.
 */
package com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvetec.emojistickers.wastickerapps.R;
import com.lanvetec.emojistickers.wastickerapps.custompack.Adapter.DecorateAdapter;
import com.lanvetec.emojistickers.wastickerapps.custompack.Adapter.TextColorAdapter;
import com.lanvetec.emojistickers.wastickerapps.custompack.Interface.OnClickLIstner;
import com.lanvetec.emojistickers.wastickerapps.custompack.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Decorates one image: a line of text in a chosen colour and any number of decoration images are
 * drawn over it. Save writes the result as a PNG in the cache dir and returns its file Uri as the
 * result data.
 */
public class CreateOwnStickerActivity extends AppCompatActivity {

    /**
     * This is the output side length. With DECORATION_SIZE it gives 512 / 128 = 4 decoration cells
     * per row.
     */
    private static final int SIZE = 512;
    private static final int DECORATION_SIZE = 128;
    /**
     * These ids fill swatchList, the list the colour adapter shows. A tapped id's index in that
     * list selects its COLORS entry.
     */
    private static final Integer[] SWATCHES = {R.drawable.swatch_black, R.drawable.swatch_white, R.drawable.swatch_red, R.drawable.swatch_green, R.drawable.swatch_blue, R.drawable.swatch_yellow};
    // The text colour of each swatch above, in the same order.
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, 0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835};
    /**
     * Each id becomes one grid cell, and the grid uses this length as its column count.
     */
    private static final int[] DECORATIONS = {R.drawable.deco_star, R.drawable.deco_heart, R.drawable.deco_circle, R.drawable.deco_diamond};

    ImageView ivSticker;
    EditText edtText;
    Bitmap baseImage;
    /**
     * The default text colour pairs with the first swatch.
     */
    int textColor = COLORS[0];
    ArrayList<Integer> swatchList = new ArrayList<>(Arrays.asList(SWATCHES));
    // Drawable ids of the picked decorations, in the order they were picked.
    ArrayList<Integer> pickedDecorations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_own_sticker);

        // Precondition: the launching intent carries the image Uri as a string extra named
        // "resultUri".
        baseImage = loadImage(Uri.parse(getIntent().getStringExtra("resultUri")));
        if (baseImage == null) {
            Toast.makeText(this, "Could not open the image", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            // Returning here stops the view setup and preview from running without an image.
            return;
        }

        ivSticker = findViewById(R.id.iv_own_sticker);
        edtText = findViewById(R.id.edt_sticker_text);
        RecyclerView rvTextColor = findViewById(R.id.rv_text_color);
        RecyclerView rvDecorate = findViewById(R.id.rv_decorate);
        Button btnSave = findViewById(R.id.btn_save_sticker);

        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit triggers a full redraw of the preview.
                showPreview();
            }
        });

        TextColorAdapter textColorAdapter = new TextColorAdapter(this, swatchList);
        textColorAdapter.setOnClickLIstner(new OnClickLIstner() {
            @Override
            public void onClick(View view, int drawableId, int position) {
                // The tapped swatch id is mapped back to its index. For example, swatch_red sits
                // at index 2 of swatchList, so COLORS[2] becomes the text colour.
                textColor = COLORS[swatchList.indexOf(drawableId)];
                showPreview();
            }
        });
        rvTextColor.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rvTextColor.setAdapter(textColorAdapter);

        ArrayList<Image> decorations = new ArrayList<>();
        for (int id : DECORATIONS) {
            decorations.add(new Image(id));
        }
        DecorateAdapter decorateAdapter = new DecorateAdapter(this, decorations);
        decorateAdapter.setClickListener(new DecorateAdapter.ClickListener() {
            @Override
            public void onClick(View view, Image image, int position) {
                // A second tap on a picked decoration takes it off again.
                Integer id = image.getDrawableId();
                // id is a boxed Integer, so remove(Object) runs rather than remove(int index). For
                // example, with [star, heart] picked, tapping star gives [heart]; tapping it again
                // gives [heart, star], which moves it to a later cell.
                if (!pickedDecorations.remove(id)) {
                    pickedDecorations.add(id);
                }
                showPreview();
            }
        });
        // With four decorations this is one row of four columns.
        rvDecorate.setLayoutManager(new GridLayoutManager(this, DECORATIONS.length));
        rvDecorate.setAdapter(decorateAdapter);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSticker();
            }
        });

        // The first preview shows only the scaled image, since the text is empty and no decoration
        // is picked.
        showPreview();
    }

    private Bitmap loadImage(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private void showPreview() {
        ivSticker.setImageBitmap(drawSticker());
    }

    /**
     * The image scaled to 512x512, the decorations in rows of 128x128 cells from the top left,
     * and the text centred near the bottom edge.
     */
    private Bitmap drawSticker() {
        // A new bitmap is made on each call, so a removed decoration vanishes on the next redraw.
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A null source rect takes the whole image and stretches it to fill 512x512, without
        // keeping its aspect ratio.
        canvas.drawBitmap(baseImage, null, new Rect(0, 0, SIZE, SIZE), new Paint(Paint.FILTER_BITMAP_FLAG));

        int perRow = SIZE / DECORATION_SIZE;
        for (int i = 0; i < pickedDecorations.size(); i++) {
            Drawable drawable = ContextCompat.getDrawable(this, pickedDecorations.get(i));
            int left = (i % perRow) * DECORATION_SIZE;
            // Rows cycle through i / 4 % 3, i.e. 0, 1, 2, so no decoration reaches the bottom row,
            // where the text sits. For example, i = 5 gives left 128, top 128, and i = 12 gives
            // left 0, top 0, drawn over the first cell.
            int top = (i / perRow % (perRow - 1)) * DECORATION_SIZE;
            drawable.setBounds(left, top, left + DECORATION_SIZE, top + DECORATION_SIZE);
            drawable.draw(canvas);
        }

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(64);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // With Align.CENTER, x = 256 is the text's centre, and the baseline sits at y = 472. The
        // text is one line with no wrapping, so long text runs past both edges.
        canvas.drawText(edtText.getText().toString(), SIZE / 2f, SIZE - 40, textPaint);
        return bitmap;
    }

    private void saveSticker() {
        // The timestamp gives each save its own file name, so earlier results are not overwritten.
        File file = new File(getCacheDir(), "sticker_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            drawSticker().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Returning here keeps the editor open so the user can try again.
            Toast.makeText(this, "Could not save the sticker", Toast.LENGTH_SHORT).show();
            return;
        }
        // The caller reads the saved sticker's file Uri from getData() on the result intent.
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }
}
