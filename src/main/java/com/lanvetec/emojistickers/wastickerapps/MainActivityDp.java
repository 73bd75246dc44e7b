/*
 * Main screen that hosts three pages in a ViewPager linked to a TabLayout, plus buttons that open
 * the search and settings screens. The pager adapter maps position 0 to DPFragment, 1 to
 * CPFragment and 2 to SPFragment, and takes each title from TAB_TITLES at the same index. The
 * static viewPager field is reassigned on every onCreate, which lets other classes switch tabs.
 * The BillingViewModel is obtained through a provider scoped to this activity, so it lives as long
 * as the activity does.
 */
package com.lanvetec.emojistickers.wastickerapps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanvetec.emojistickers.wastickerapps.Billing.BillingViewModel;
import com.lanvetec.emojistickers.wastickerapps.Fragment.CPFragment;
import com.lanvetec.emojistickers.wastickerapps.Fragment.DPFragment;
import com.lanvetec.emojistickers.wastickerapps.Fragment.SPFragment;

/**
 * Main screen: home, custom and saved packs as three tabs, with buttons to search and settings.
 */
public class MainActivityDp extends AppCompatActivity {

    /**
     * Static so the saved tab's empty view can switch back to the home tab.
     */
    public static ViewPager viewPager;

    /**
     * The array length sets the page count. Its order must match the positions that getItem maps
     * to fragments.
     */
    private static final String[] TAB_TITLES = {"Home", "My Packs", "Saved"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_main);

        getSupportActionBar().hide();

        // Building the view model connects billing, which re-reads purchases once setup finishes.
        new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(BillingViewModel.class);

        viewPager = findViewById(R.id.main_viewpager);
        // Only the shown tab is resumed, so the custom and saved tabs refresh when they are opened.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Any position other than 1 or 2 falls through to the home fragment, which covers
                // position 0.
                if (position == 1) {
                    return new CPFragment();
                } else if (position == 2) {
                    return new SPFragment();
                }
                return new DPFragment();
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        // A limit of 2 with three pages keeps every fragment's view alive while switching tabs.
        // Only the current one is resumed because of the adapter behaviour above.
        viewPager.setOffscreenPageLimit(2);

        TabLayout tabLayout = findViewById(R.id.main_tablayout);
        // The tabs are built from the adapter's getCount and getPageTitle, so this call must come
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        TextView main_search_btn = findViewById(R.id.main_search_btn);
        main_search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivityDp.this, SearchActivityDp.class));
            }
        });

        TextView main_setting_btn = findViewById(R.id.main_setting_btn);
        main_setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivityDp.this, SettingActivityDp.class));
            }
        });
    }
}
