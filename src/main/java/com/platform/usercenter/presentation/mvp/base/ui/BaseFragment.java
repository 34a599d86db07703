/*
 * Fragment base that inflates the layout named by getContentResource and routes loading-dialog
 * calls to the hosting BaseActivity captured in onAttach.
 */
package com.platform.usercenter.presentation.mvp.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class  BaseFragment extends Fragment {
    protected View mContentView;
    protected BaseActivity mBaseActivity;
    public abstract int getContentResource();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(getContentResource(), container, false);
        return mContentView;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a BaseActivity.
        mBaseActivity = (BaseActivity) context;
    }

    public void showLoading() {
        if (mBaseActivity != null && !mBaseActivity.isFinishing()) {
            mBaseActivity.showLoading();
        }
    }

    public void hideLoading() {
        if (mBaseActivity != null) {
            mBaseActivity.hideLoading();
        }
    }
}
