/*
 * Base dialog fragment that inflates a subclass-supplied layout with no title area, then runs a
 * fixed setup sequence through abstract hooks. onAttach stores the host as a BaseActivity, and the
 * loading helpers forward to it. Clicks registered through setOnclickListenerNonDouble are
 * filtered by NoDoubleClickListener and routed back to onClick, which subclasses override.
 */
package com.nearme.common.lib.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.nearme.common.lib.BaseActivity;
import com.platform.usercenter.common.lib.utils.NoDoubleClickListener;

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    protected View mContentView;
    protected BaseActivity mBaseActivity;
    private Window window;

    public abstract int getLayoutResource();

    protected abstract void findViewById(View view);

    protected abstract void setViews();

    protected abstract void setListener();

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog's title area so only the inflated layout is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // attachToRoot is false because the DialogFragment places the returned view itself.
        mContentView = inflater.inflate(getLayoutResource(), container, false);
        init();
        return mContentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException for any other host, so this fragment can only be
        // shown from a BaseActivity subclass.
        mBaseActivity = (BaseActivity)activity;
    }

    /**
     * initData runs before views are looked up, so it must not touch view fields; findViewById
     * fills the fields that setViews and setListener then rely on.
     */
    private void init(){
        initData();
        findViewById(mContentView);
        setViews();
        setListener();
    }

    protected void setOnclickListenerNonDouble(View view){
        // A null view is ignored silently.
        if (view != null){
            view.setOnClickListener(new NoDoubleClickListener(){
                @Override
                public void onNoDoubleClick(View v) {
                    BaseDialogFragment.this.onClick(v);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void showLoading() {
        // Skipped while the activity is finishing. hideLoading has no such check, so a loader
        // shown earlier can still be dismissed.
        if (mBaseActivity != null && !mBaseActivity.isFinishing()){
            mBaseActivity.showLoading();
        }
    }

    public void hideLoading() {
        if (mBaseActivity != null){
            mBaseActivity.hideLoading();
        }
    }
}
