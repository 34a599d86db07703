package com.nearme.wallet.bank.payment.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ViewpagerAdapter extends FragmentPagerAdapter {

    /**
     * Nothing in this class assigns this list, so getItem and getCount depend on it being set
     * before the pager queries them.
     */
    private List<Fragment> fragments;

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    protected ViewpagerAdapter() {
        // Passes a null FragmentManager to the superclass.
        super(null);
    }
}
