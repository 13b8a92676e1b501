/*
 * Shows a clerkship's patient log as three swipeable tab pages, with the clerkship's id and name
 * taken from the launching intent. onCreate sets the header text and wires a cancel button that
 * closes the screen. It then installs the toolbar without a title, builds the pager through
 * setupViewPager, and links the tabs to it. The inner adapter serves pages and tab titles from two
 * parallel lists filled by addFragment.
 */
package com.ems.jeffcat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ems.jeffcat.R;
import com.ems.jeffcat.fragments.LogPatientsFragment;
import com.ems.jeffcat.fragments.LogSignoffsFragment;
import com.ems.jeffcat.fragments.LogSummaryFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class LogPatientEncounterActivity extends AppCompatActivity
{
    public TextView presetation_cancel;
    public TextView presetation_title;
    /**
     * Read from the "clerkshipId" intent extra; getStringExtra gives null when the caller did not
     * supply it.
     */
    public String clerkshipId;
    public String clerkshipName;
    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Pages appear in addFragment order (patients, sign-offs, summary), and each tab title comes
     * from a string resource.
     */
    private void setupViewPager(ViewPager viewPager) {

        LogPatientsFragment fragment1 = LogPatientsFragment.newInstance();
        LogSignoffsFragment fragment2 = LogSignoffsFragment.newInstance();
        LogSummaryFragment fragment3 = LogSummaryFragment.newInstance();

        List<Fragment> fragmentList = new ArrayList<>();

        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);


        adapter.addFragment(fragment1, getString(R.string.title_home));
        adapter.addFragment(fragment2, getString(R.string.title_dashboard));
        adapter.addFragment(fragment3, getString(R.string.title_notifications));


        viewPager.setAdapter(adapter);
        // A limit of 3 keeps neighbours up to three pages away alive, which with three pages
        // retains every page.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_patient_encounter);

        presetation_cancel = (TextView) findViewById(R.id.presetation_cancel);
        presetation_title = (TextView) findViewById(R.id.presetation_title);
        presetation_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });
        clerkshipId = getIntent().getStringExtra("clerkshipId");
        clerkshipName = getIntent().getStringExtra("clerkshipName");
        presetation_title.setText(clerkshipName);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);


        // Right after setup the pager sits on page 0, so this branch always runs and shows the
        // cancel button.
        int position = viewPager.getCurrentItem();

        if (position == 0) {
            if (presetation_cancel != null) {
                presetation_cancel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * getItem and getPageTitle index two lists that addFragment keeps the same length, so a
     * position past their size throws IndexOutOfBoundsException.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentList = new ArrayList<>();
        private List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager, List<Fragment> fragmentList) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList != null ? mFragmentList.size() : 0;
        }

        /**
         * Adds to both lists together; setupViewPager calls it before setAdapter, so the pager
         * sees all three pages when it first reads getCount.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
