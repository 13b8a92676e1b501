/*
 * Hosts four fragment tabs, General, History, Diagnoses and Submit, in a ViewPager linked to a
 * TabLayout, with the tab text shrunk to a fixed dimension. Back and the home item both act on
 * views held as static fields of GeneralPresentorFragment: they hide rl_searchencounter and show
 * tab_layout and ll_patient_encounter again. Those static views must already exist, so these
 * handlers depend on the General fragment having created its layout first.
 */
package com.ems.jeffcat.home;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ems.jeffcat.R;
import com.ems.jeffcat.adapters.ContentBookmarkPagerAdapter;
import com.ems.jeffcat.fragments.DiagnosesPresentorFragment;
import com.ems.jeffcat.fragments.GeneralPresentorFragment;
import com.ems.jeffcat.fragments.HistoryPresentorFragment;
import com.ems.jeffcat.fragments.SubmitPresentorFragment;
import com.ems.jeffcat.utility.DataBaseHelper;
import com.google.android.material.tabs.TabLayout;

public class PatientEncounterActivityOld extends AppCompatActivity {
    DiagnosesPresentorFragment diagnosesPresentorFragment;
    HistoryPresentorFragment historyPresentorFragment;
    GeneralPresentorFragment generalPresentorFragment;
    ContentBookmarkPagerAdapter contentBookmarkPagerAdapter;
    TextView presetation_title;
    DataBaseHelper dataBaseHelper;
    public TabLayout tab_layout;
    Activity mActivity;
    public boolean Dialg_flag = false;
    private static final int REQUEST_CODE = 1234;
    private final String TAG = PatientEncounterActivityOld.class.getName();

    private void setBodyUI() {

        // All four fragments get the same empty Bundle.
        Bundle bundle = new Bundle();
        SubmitPresentorFragment submitPresentorFragment;
        generalPresentorFragment = new GeneralPresentorFragment();
        generalPresentorFragment = GeneralPresentorFragment.newInstance(bundle);
        historyPresentorFragment = new HistoryPresentorFragment();
        historyPresentorFragment = HistoryPresentorFragment.newInstance(bundle);
        diagnosesPresentorFragment = new DiagnosesPresentorFragment();
        diagnosesPresentorFragment = DiagnosesPresentorFragment.newInstance(bundle);
        submitPresentorFragment = new SubmitPresentorFragment();
        submitPresentorFragment = SubmitPresentorFragment.newInstance(bundle);

        contentBookmarkPagerAdapter = new ContentBookmarkPagerAdapter(getSupportFragmentManager());
        // The order of addFragment calls sets the tab order and titles.
        contentBookmarkPagerAdapter.addFragment(generalPresentorFragment, "General");
        contentBookmarkPagerAdapter.addFragment(historyPresentorFragment, "History");
        contentBookmarkPagerAdapter.addFragment(diagnosesPresentorFragment, "Diagnoses");
        contentBookmarkPagerAdapter.addFragment(submitPresentorFragment, "Submit");

        presetation_title = findViewById(R.id.presetation_title);
        presetation_title.setText("Patient Encounter");
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);

        // The first colour is for unselected tabs and the second for the selected one, so the
        // active tab shows white text.
        tab_layout.setTabTextColors(androidx.core.content.ContextCompat.getColor(mActivity, R.color.colorPrimary),
                androidx.core.content.ContextCompat.getColor(mActivity, R.color.white));


        viewPager.setAdapter(contentBookmarkPagerAdapter);
        tab_layout.setupWithViewPager(viewPager);
        // Only TextView children of each tab view are resized, after setupWithViewPager has made
        // the tabs; other children are left as they are.
        ViewGroup vg = (ViewGroup) tab_layout.getChildAt(0);
        // The code treats tab_layout's first child as the strip holding one view per tab, and each
        // tab view as a ViewGroup.
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.sp_9));
                }
            }
        }

        // A limit of 4 is at least pages minus one (3), so all four fragments stay alive while
        // tabs are switched.
        viewPager.setOffscreenPageLimit(4);
        dataBaseHelper = new DataBaseHelper(mActivity);

    }

    @Override
    public void onBackPressed() {
        // A hidden tab_layout is treated as the state back should undo. Back restores the views in
        // that case and only leaves the activity when the tabs are already visible.
        if (tab_layout.getVisibility() == View.GONE) {
            GeneralPresentorFragment.rl_searchencounter.setVisibility(View.GONE);
            tab_layout.setVisibility(View.VISIBLE);
            GeneralPresentorFragment.ll_patient_encounter.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patientencounter_old);
        mActivity = PatientEncounterActivityOld.this;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setBodyUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Unlike back, the home item always restores the views, even when the tabs are already
            // showing, and never leaves the activity.
            case android.R.id.home:
                GeneralPresentorFragment.rl_searchencounter.setVisibility(View.GONE);
                tab_layout.setVisibility(View.VISIBLE);
                GeneralPresentorFragment.ll_patient_encounter.setVisibility(View.VISIBLE);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
