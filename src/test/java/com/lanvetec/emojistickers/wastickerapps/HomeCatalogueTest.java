/*
 * Robolectric checks of the home catalogue, a banner's see-all list and search, run against sample
 * catalogue data named by the firestore.data system property. The tests check what the user sees:
 * item counts of the nested home lists, the packs cached in Hawk under "stickersListArr", dialogs,
 * and the intents that taps start. DataUi drives the screens and runs the main looper.
 */
package com.lanvetec.emojistickers.wastickerapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvetec.emojistickers.wastickerapps.Adapter.StickerListAdapterDp;
import com.lanvetec.emojistickers.wastickerapps.Fragment.DPFragment;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;
import com.orhanobut.hawk.Hawk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The home catalogue, a banner's see-all list and search.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCatalogueTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The home list's first row holds the nested banner and pack lists; id picks which one.
     */
    private RecyclerView homeList(MainActivityDp main, int id) {
        return (RecyclerView) DataUi.row(main.findViewById(R.id.frgrecyclerView), 0, id);
    }

    private MainActivityDp startWithCatalogue() throws Exception {
        System.setProperty("firestore.data", SampleData.write(tmp.newFolder()).getPath());
        return DataUi.startMain();
    }

    @Test
    public void homeListsTheCatalogueAndShowsItFromHawkOnTheNextStart() throws Exception {
        MainActivityDp main = startWithCatalogue();
        assertEquals(2, homeList(main, R.id.banner_recyclerview).getAdapter().getItemCount());
        // The sample holds 2 banners and 6 packs, and all 6 packs must also be cached in Hawk; a
        // latest dialog without the tverror view means no update prompt appeared.
        assertEquals(6, homeList(main, R.id.sticker_recyclerview).getAdapter().getItemCount());
        assertEquals(6, Hawk.<List<StickerPackDp>>get("stickersListArr").size());
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tverror));

        // A path that does not exist makes the next load fail, so the second start has to show the
        // counts stored by the first.
        System.setProperty("firestore.data", new File(tmp.getRoot(), "unreachable.json").getPath());
        MainActivityDp next = DataUi.startMain();
        assertEquals(2, homeList(next, R.id.banner_recyclerview).getAdapter().getItemCount());
        assertEquals(6, homeList(next, R.id.sticker_recyclerview).getAdapter().getItemCount());
    }

    @Test
    public void failedOrEmptyFirstLoadUnblocksTheScreenAndLoadsAgainOnTheNextStart() throws Exception {
        System.setProperty("firestore.data", new File(tmp.getRoot(), "unreachable.json").getPath());
        DataUi.startMain();
        // The latest dialog must be closed after the failed load, leaving the screen usable.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        File empty = tmp.newFile("empty.json");
        Files.write(empty.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("firestore.data", empty.getPath());
        DataUi.startMain();
        // After a failed start and an empty "{}" catalogue, a start with real data must still list
        // all 6 packs.
        assertEquals(6, homeList(startWithCatalogue(), R.id.sticker_recyclerview).getAdapter().getItemCount());
    }

    @Test
    public void snapshotsArrivingAfterTheHomeViewIsGoneAreDropped() throws Exception {
        System.setProperty("firestore.data", new File(tmp.getRoot(), "unreachable.json").getPath());
        MainActivityDp main = DataUi.startMain();
        System.setProperty("firestore.data", SampleData.write(tmp.newFolder()).getPath());
        DPFragment home = new DPFragment();
        // The fragment is added and removed at once, before its load can finish; idling then runs
        // whatever the load posts, and nothing may be cached in Hawk.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        main.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Hawk.get("stickersListArr"));
    }

    @Test
    public void packWithFewerThanFiveStickersShowsOnlyItsOwnOnHomeAndInSearch() throws Exception {
        startWithCatalogue();
        StickerPackDp pack = Hawk.<List<StickerPackDp>>get("stickersListArr").get(0);
        // Cuts the first pack down to its first 3 stickers and caches it as the only pack, so the
        // next start reads it from Hawk.
        pack.stickers.subList(3, pack.stickers.size()).clear();
        Hawk.put("stickersListArr", new ArrayList<>(Collections.singletonList(pack)));

        View row = DataUi.row(homeList(DataUi.startMain(), R.id.sticker_recyclerview), 0, 0);
        assertEquals("3 Stickers", ((TextView) row.findViewById(R.id.size_sticker)).getText().toString());
        // The count label shows the real size and the fourth preview slot gets no image.
        assertNull(((ImageView) row.findViewById(R.id.sticker_four)).getDrawable());

        SearchActivityDp search = Robolectric.buildActivity(SearchActivityDp.class).setup().get();
        ((EditText) search.findViewById(R.id.search_edt)).setText(pack.getName());
        View found = DataUi.row(search.findViewById(R.id.search_rv), 0, 0);
        // Search finds the pack by its name, and its fifth preview slot must also stay empty.
        assertNull(((ImageView) found.findViewById(R.id.sh_sticker_five)).getDrawable());
    }

    @Test
    public void anotherVersionOpensTheUpdateDialog() throws Exception {
        File data = SampleData.write(tmp.newFolder());
        String json = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
        // Rewrites the version string "1.0.1" in the sample JSON to "1.0.2", so the catalogue
        // reports a different version, which must open the update dialog naming it.
        Files.write(data.toPath(), json.replace("\"1.0.1\"", "\"1.0.2\"").getBytes(StandardCharsets.UTF_8));
        System.setProperty("firestore.data", data.getPath());
        DataUi.startMain();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New Version Available (1.0.2)", ((TextView) dialog.findViewById(R.id.tverror)).getText().toString());
    }

    @Test
    public void bannerSeeAllListsPacksHoldingAnyKeywordToken() throws Exception {
        MainActivityDp main = startWithCatalogue();
        Intent intent = DataUi.tap(DataUi.row(homeList(main, R.id.banner_recyclerview), 0, R.id.banner_image));
        // The first banner carries the keyword "love:heart"; the see-all screen is then built from
        // that very intent.
        assertEquals("love:heart", intent.getStringExtra("banner_keyword"));

        Banner_Seeall_ActivityDp seeAll = Robolectric.buildActivity(Banner_Seeall_ActivityDp.class, intent).setup().get();
        List<StickerPackDp> shown = ((StickerListAdapterDp) ((RecyclerView) seeAll.findViewById(R.id.banner_cat_rv)).getAdapter()).stickerPackList;
        HashSet<String> names = new HashSet<>();
        for (StickerPackDp pack : shown) {
            names.add(pack.getName());
        }
        assertEquals(2, shown.size());
        // Names are compared as a set, so the order of the two packs is not checked.
        assertEquals(new HashSet<>(Arrays.asList("Love Emojis", "Heart Faces")), names);
    }

    @Test
    public void searchFiltersCachedPacksAndOpensTheOneTapped() throws Exception {
        MainActivityDp main = startWithCatalogue();
        // The search screen is built from the intent the search button started.
        SearchActivityDp search = Robolectric.buildActivity(SearchActivityDp.class, DataUi.tap(main.findViewById(R.id.main_search_btn))).setup().get();
        EditText query = search.findViewById(R.id.search_edt);
        RecyclerView results = search.findViewById(R.id.search_rv);

        query.setText("ZZZ");
        // A query matching nothing empties the list and shows the no-data image and text.
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_nodata).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_nodata_1).getVisibility());

        query.setText("FRUIT");
        // One match hides the no-data image again.
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.iv_nodata).getVisibility());

        query.setText("");
        ListView suggestions = search.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // An empty query swaps the results for the suggestion list.
        assertEquals(View.INVISIBLE, results.getVisibility());

        suggestions.performItemClick(null, 0, 0);
        // Tapping the first suggestion fills the query with "Love Emojis", which matches one pack.
        assertEquals("Love Emojis", query.getText().toString());
        assertEquals(1, results.getAdapter().getItemCount());
        Intent open = DataUi.tap(DataUi.row(results, 0, R.id.sh_card_view));
        assertEquals(StickerActivityDp.class.getName(), open.getComponent().getClassName());
        // Tapping the result's card opens the pack screen with the pack's identifier, "pack0", as
        // an extra.
        assertEquals("pack0", open.getStringExtra("cat_identifier"));
    }
}
