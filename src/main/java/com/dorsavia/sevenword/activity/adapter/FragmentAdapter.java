package com.dorsavia.sevenword.activity.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments. It keeps the setUserVisibleHint behaviour, as the
 * main pages load lazily and refresh their status bar from that hint.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragmentList;

    public FragmentAdapter(List<Fragment> fragmentList, FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the listed instance itself. The pager adds it only the first time and afterwards
        // reuses the fragment it finds by tag.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
