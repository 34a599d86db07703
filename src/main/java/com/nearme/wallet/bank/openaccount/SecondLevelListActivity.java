/*
 * Acts as the View of ProfessionContract. The presenter, built from the launching intent, supplies
 * the title and the adapter, drives the loading indicator, handles item clicks and closes the page
 * through closeView. listView is assigned before loadData runs, because setAdapter writes to it,
 * and onDestroy detaches the presenter.
 */
package com.nearme.wallet.bank.openaccount;

import android.content.Context;
import android.os.Bundle;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.openaccount.mvp.ProfessionContract;
import com.nearme.wallet.bank.openaccount.mvp.ProfessionPresenter;

/**
 * A two-level list to pick from, the profession list when opening a balance account: groups,
 * then the items of a group. Picking an item posts it (JobSelectedEvent) and closes the page.
 */
public class SecondLevelListActivity extends BankBaseActivity implements ProfessionContract.View2 {

    private ProfessionContract.Presenter presenter;
    private ExpandableListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_level_list);
        listView = findViewById(R.id.elv_second_level_list);
        // The presenter gets this activity and the launching intent, and getTitle is read right
        // after construction.
        presenter = new ProfessionPresenter(this, getIntent());
        setTitle(presenter.getTitle());
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, android.view.View v, int groupPosition,
                                        int childPosition, long id) {
                presenter.onItemClick(groupPosition, childPosition);
                // Returning true marks the click as handled, so the list does no default handling
                // of it.
                return true;
            }
        });
        presenter.loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the presenter's Context.
        return this;
    }

    @Override
    public void setAdapter(BaseExpandableListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void closeView() {
        finish();
    }
}
