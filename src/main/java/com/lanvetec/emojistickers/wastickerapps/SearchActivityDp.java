/*
 * Shows a sticker-pack search screen over the pack list cached in Hawk under stickersListArr. A
 * fixed trending list of labels sits below the search box. Tapping a label writes it into the box,
 * and every text change runs filter, which matches the lowercased query against each pack's
 * keyword and name, drops duplicates and rebuilds the RecyclerView adapter. An empty query hides
 * the results and brings back the trending list. A banner is added unless the Hawk key noadsdata
 * holds a value, and a NoInternetDialog is built in each onResume and released in onPause.
 */
package com.lanvetec.emojistickers.wastickerapps;

import am.appwise.components.ni.NoInternetDialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.orhanobut.hawk.Hawk;
import com.lanvetec.emojistickers.wastickerapps.Adapter.SearchAdapterDp;
import com.lanvetec.emojistickers.wastickerapps.Model.StickerPackDp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@SuppressWarnings("ALL")
public class SearchActivityDp extends AppCompatActivity {


    //TODO ======================================== SearchActivityDp ========================================

    //TODO widgets
    EditText search_edt;
    RecyclerView search_rv;
    private ImageView search_back_btn;
    TextView tv_trending , tv_nodata_1 , tv_nodata_2;
    ImageView iv_nodata;


    //TODO other
    Context search_context;
    /**
     * Replaced with a new adapter on every filter call rather than updated in place.
     */
    SearchAdapterDp searchAdapterDp;
    private InterstitialAd search_InterstitialAd;
    private MyApplication search_app;

    //TODO variables
    private ArrayList<StickerPackDp> searchStickerArrayList;
    private NoInternetDialog noInternetDialog;

    private AdView search_mAdView;
    private BitmapCache search_cache;

    //TODO Listview
    ListView listView;
    TextView search_tv;




    //TODO list item
    String [] listItem = new String[]{"Love Emojis" , "Dirty Emojis" , "Flirty Emojis" , "Bubble Emojis" , "Gay Emojis" , "Fruits" , "Icons"};



    //TODO ====================================== Override Method ======================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.av_search);


        getSupportActionBar().hide();


        search_context = getApplicationContext();


        //TODO ids
        search_edt = findViewById(R.id.search_edt);
        search_rv = findViewById(R.id.search_rv);
        search_back_btn = findViewById(R.id.search_back_btn);
        tv_trending = findViewById(R.id.tv_trending);

        iv_nodata = findViewById(R.id.iv_nodata);
        tv_nodata_1 = findViewById(R.id.tv_nodata_1);
        tv_nodata_2 = findViewById(R.id.tv_nodata_2);


        //TODO banner ad container
        LinearLayout search_adMobView = findViewById(R.id.search_adMobView);


        search_app = (MyApplication) getApplication();
        search_cache = search_app.getCache();


        //TODO array
        searchStickerArrayList = new ArrayList<>();

        // Overwrites the empty list just built, so the list is whatever Hawk stored; if this
        // returns null, the loop in filter fails inside its try block and neither results nor
        // no-data views appear.
        searchStickerArrayList = Hawk.get("stickersListArr");


        //TODO === ListView
        listView = findViewById(R.id.listView);


        search_tv = findViewById(R.id.search_tv);


        // Each row inflates R.layout.mylist and puts its label into the TextView with id search_tv
        // inside that row.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.mylist, R.id.search_tv, listItem);
        listView.setAdapter(adapter);



        //TODO onClick
        search_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Writing the tapped label into the box fires the TextWatcher, so tapping Fruits
                // runs filter with fruits; the cursor is then moved to the end of the text.
                String nm = adapter.getItem(position);
                search_edt.setText(nm, TextView.BufferType.EDITABLE);
                search_edt.setSelection(search_edt.getText().length());
            }
        });






        search_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Focus and the cursor are switched on when the field is tapped.
                v.setFocusable(true);

                v.setFocusableInTouchMode(true);

                search_edt.setCursorVisible(true);
            }
        });


        search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Any editor action, such as the keyboard's search or done key, closes the
                // keyboard; returning false leaves the default handling of the action in place.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_edt.getWindowToken(), 0);
                return false;
            }
        });



        // Filtering runs on each edit with the whole current text, not just the changed span.
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

                filter(s.toString());

            }
        });



        //TODO banner ad, hidden when ads were removed
        if (Hawk.get("noadsdata") != null) {

            // Any stored value for noadsdata counts as ads removed; in that branch search_mAdView
            // stays null, which onDestroy checks before destroying it.
            search_adMobView.setVisibility(View.GONE);
        } else {
            // The banner is built in code at 50dp height and added to the container before
            // loading.
            search_mAdView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

            search_adMobView.addView(search_mAdView);
            search_mAdView.loadAd();
        }


    }



    //TODO procedures

    //TODO -- search stickers
    private void filter(String text) {

        ArrayList<StickerPackDp> filterList = new ArrayList<>();
        ArrayList<StickerPackDp> unique_list = new ArrayList<>();


        // Query and fields are lowercased with the same default locale, so typing LOVE matches a
        // pack named Love Emojis.
        String text_s = text.toLowerCase(Locale.getDefault());

        if (text_s.length() == 0) {

            // With an empty query unique_list stays empty, so the shared code below installs an
            // adapter with no rows while the trending list shows.
            filterList.clear();

            search_rv.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
            tv_trending.setVisibility(View.VISIBLE);

        } else {

            search_rv.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            tv_trending.setVisibility(View.INVISIBLE);

            // The no-data views are hidden at the start of each search and shown again only when
            // nothing matches.
            iv_nodata.setVisibility(View.INVISIBLE);
            tv_nodata_1.setVisibility(View.INVISIBLE);
            tv_nodata_2.setVisibility(View.INVISIBLE);


            try {

                for (StickerPackDp wp : searchStickerArrayList) {

                    // A pack matches when the query is a substring of either its keyword or its
                    // name, so fru matches a keyword containing fruits.
                    if (wp.getKeyword().toLowerCase(Locale.getDefault()).contains(text_s) ||  wp.getName().toLowerCase(Locale.getDefault()).contains(text_s)) {
                        filterList.add(wp);
                    }
                }

                // Keeps the first occurrence of each pack in match order, comparing by the packs'
                // own equals and hashCode.
                unique_list = removeDuplicates(filterList);

                if(unique_list.size() == 0){

                    iv_nodata.setVisibility(View.VISIBLE);
                    tv_nodata_1.setVisibility(View.VISIBLE);
                    tv_nodata_2.setVisibility(View.VISIBLE);

                }

            } catch (Exception e) {
                // If anything in the loop throws, unique_list is still the empty list created
                // above, so the screen shows no rows and the no-data views stay hidden.
                e.printStackTrace();
            }
        }


        // A fresh adapter and a vertical layout manager are set on every call, for empty queries
        // as well.
        searchAdapterDp = new SearchAdapterDp(this,unique_list,search_app);
        search_rv.setAdapter(searchAdapterDp);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        search_rv.setLayoutManager(linearLayoutManager);
        searchAdapterDp.notifyDataSetChanged();
    }



    //TODO -- remove Duplicate
    private ArrayList<StickerPackDp> removeDuplicates(ArrayList<StickerPackDp> list) {

        ArrayList<StickerPackDp> newList = new ArrayList<>();
        // HashSet.add returns false for an item already seen, so an input of A, B, A yields A, B.
        Set<Object> lookup = new HashSet<>();
        for (StickerPackDp item : list) {
            if (lookup.add(item)) {
                newList.add(item);
            }
        }

        return newList;
    }



    //TODO ====================================== Override Method ======================================
    @Override
    public void onPause() {
        super.onPause();
        // The dialog built in onResume is released here; the next onResume builds a new one.
        if (noInternetDialog != null) {
            noInternetDialog.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        noInternetDialog = new NoInternetDialog.Builder(this).build();


    }

    @Override
    public void onDestroy() {
        // The banner exists only when onCreate found ads not removed.
        if (search_mAdView != null) {
            search_mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


}
