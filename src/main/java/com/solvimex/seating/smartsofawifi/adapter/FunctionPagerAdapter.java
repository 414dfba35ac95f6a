/*
 * Feeds a list of control fragments to a view pager, one full-width page per fragment in list
 * order. setFragmentList replaces the list that getItem and getCount read.
 */
package com.solvimex.seating.smartsofawifi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.solvimex.seating.smartsofawifi.fragment.ControlBaseFragment;

import java.util.List;

public class FunctionPagerAdapter extends FragmentPagerAdapter {
    private List<ControlBaseFragment> fragmentList;

    public FunctionPagerAdapter(FragmentManager fm, List<ControlBaseFragment> fragments) {
        super(fm);
        this.fragmentList = fragments;
    }

    public void setFragmentList(List<ControlBaseFragment> fragments) {
        this.fragmentList = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance itself rather than a new one, so a position maps to the
        // fragment at that index.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        Log.e("233","数量："+fragmentList.size());
        return fragmentList.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes the pager's full width.
        return 1f;
    }
}
