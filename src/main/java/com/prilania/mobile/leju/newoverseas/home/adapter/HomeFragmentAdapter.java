/*
 * Pager adapter that serves a fixed list of ScrollAbleFragment pages by position, with the page
 * count taken from the list size, so the list must not be null when the pager asks for its count.
 */
package com.prilania.mobile.leju.newoverseas.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prilania.mobile.leju.newoverseas.home.ui.ScrollAbleFragment;

import java.util.List;

public class HomeFragmentAdapter extends FragmentPagerAdapter {

    List<ScrollAbleFragment> fragments;

    public HomeFragmentAdapter(List<ScrollAbleFragment>fragments,FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
