/*
 * Shows one saved custom pack and edits it in place. The grid adapter holds the same pack object
 * found in StickerBook, so adding or deleting a sticker needs only a notifyDataSetChanged before
 * the whole book is saved again. Adding is a chain of two results: the system picker returns an
 * image, CreateOwnStickerActivity returns the finished sticker, and only then is it written into
 * the pack.
 */
package com.lanvetec.emojistickers.wastickerapps.custompack.AppStickerData;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lanvetec.emojistickers.wastickerapps.R;
import com.lanvetec.emojistickers.wastickerapps.custompack.DataArchiver;
import com.lanvetec.emojistickers.wastickerapps.custompack.StickerBook;

/**
 * One custom pack: its name, tray image and sticker grid. The add cell picks an image, which is
 * decorated in CreateOwnStickerActivity and then added to the pack; each sticker's delete button
 * removes it. Every change is saved at once.
 */
public class StickerPackDetailsActivity extends AppCompatActivity {

    /**
     * Intent extra keys: the identifier of a saved pack, and whether to show the up arrow (hidden
     * when absent).
     */
    public static final String EXTRA_STICKER_PACK_DATA = "sticker_pack";
    public static final String EXTRA_SHOW_UP_BUTTON = "show_up_button";
    /**
     * Request codes that tell the picker's result from the decorating screen's result in
     * onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 4001;
    private static final int CREATE_STICKER_REQUEST = 4002;
    private static final int NUM_COLUMNS = 4;

    StickerPack stickerPack;
    StickerPreviewAdapter stickerPreviewAdapter;
    BottomFadingRecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);

        // init replaces the book's contents with freshly read packs, so the lookup has to come
        // after it; an unknown identifier gives null.
        StickerBook.init(this);
        stickerPack = StickerBook.getStickerPackById(getIntent().getStringExtra(EXTRA_STICKER_PACK_DATA));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra(EXTRA_SHOW_UP_BUTTON, false));
        }

        TextView packName = findViewById(R.id.pack_details_name);
        ImageView trayImage = findViewById(R.id.pack_details_tray);
        recyclerView = findViewById(R.id.pack_details_sticker_list);

        packName.setText(stickerPack.name);
        trayImage.setImageURI(stickerPack.getTrayImageUri());

        // Four equal columns over the screen width, e.g. 1080 px gives 270 px cells.
        int cellSize = getResources().getDisplayMetrics().widthPixels / NUM_COLUMNS;
        int cellPadding = getResources().getDimensionPixelSize(R.dimen._4sdp);
        stickerPreviewAdapter = new StickerPreviewAdapter(getLayoutInflater(), R.drawable.sticker_error, cellSize, cellPadding, onDeleteStickerClick, stickerPack, onStickerClick);
        recyclerView.setLayoutManager(new GridLayoutManager(this, NUM_COLUMNS));
        recyclerView.setAdapter(stickerPreviewAdapter);
    }

    /**
     * The adapter tags each cell with its position; only the add cell (no image file) reacts.
     */
    private final View.OnClickListener onStickerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getSticker builds the cell list with the add cell right after the last sticker while
            // there are fewer than 30: with 3 stickers, tag 3 opens the picker and tags 0 to 2 do
            // nothing.
            Sticker sticker = stickerPack.getSticker((int) v.getTag());
            if (TextUtils.isEmpty(sticker.getImageFileName())) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
            }
        }
    };

    private final StickerPreviewAdapter.OnDeleteStickerClick onDeleteStickerClick = new StickerPreviewAdapter.OnDeleteStickerClick() {
        @Override
        public void onDeleteStickerClicked(StickerPack pack, int pos) {
            // pos indexes the real stickers; the sticker leaves the list and its webp file is
            // deleted.
            pack.deleteSticker(pos);
            refreshAndSave();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen, or one that returns no Uri, changes nothing and saves nothing.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        if (requestCode == PICK_IMAGE_REQUEST) {
            // The picked image is decorated first; the finished sticker comes back as a file Uri.
            Intent intent = new Intent(this, CreateOwnStickerActivity.class);
            intent.putExtra("resultUri", data.getData().toString());
            startActivityForResult(intent, CREATE_STICKER_REQUEST);
        } else if (requestCode == CREATE_STICKER_REQUEST) {
            // Converted to a 512x512 webp in the pack folder; an unreadable image adds nothing,
            // but the book is saved anyway.
            stickerPack.addSticker(data.getData(), this);
            refreshAndSave();
        }
    }

    private void refreshAndSave() {
        stickerPreviewAdapter.notifyDataSetChanged();
        // Writes every pack, since all packs share the one JSON file.
        DataArchiver.writeStickerBookJSON(StickerBook.getAllStickerPacks(), this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
