/*
 * Feeds a fragment pager from two lists supplied by subclasses, one of fragments and one of tab
 * titles. Page count comes only from the fragment list, so the title list must be at least as
 * long.
 */
package com.velvafen.bohaowang.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public abstract class BaseCommonPageAdapter extends FragmentPagerAdapter {

    public BaseCommonPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract List<Fragment> getFragmentList();

    public abstract List<String> getPageTitleList();

    /**
     * Fetches the subclass's list again on every call and indexes it directly, so an out-of-range
     * position throws.
     */
    @Override
    public Fragment getItem(int position) {
        return getFragmentList().get(position);
    }

    @Override
    public int getCount() {
        return getFragmentList().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getPageTitleList().get(position);
    }
}
