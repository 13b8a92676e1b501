/*
 * Backs a ViewPager with fragments and their tab titles, kept in two parallel lists that
 * addFragment always fills together, so index n of one matches index n of the other. getItem,
 * getCount and getPageTitle all read by that shared position.
 */
package com.ems.jeffcat.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tabbed screen: each fragment with its tab title, in the order they are added.
 */
public class ContentBookmarkPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ContentBookmarkPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    /**
     * Page order is the order of calls: the first fragment added is page 0 and gets the first
     * title.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
