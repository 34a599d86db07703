package com.nearme.wallet.bank.payment.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewpagerAdapter extends FragmentPagerAdapter {

    /**
     * Nothing in this class fills this list, so it starts empty and getCount reports no pages
     * until it is populated.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }


    @Override
    public int getCount() {
        return fragments.size();
    }

    protected ViewpagerAdapter(FragmentManager fragmentManager) {
        // The superclass runs its page transactions on this FragmentManager.
        super(fragmentManager);
    }
}
