package com.nearme.rn.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.nearme.common.lib.BaseActivity;
import com.nearme.rn.fragments.BaseReactFragment;

/**
 * Page that shows one React Native bundle (extras "bundleName", "url" for the web fallback,
 * "bundleRouter") in a BaseReactFragment; the "/reactnative/common" route.
 */
public class BaseReactActivity extends BaseActivity {
    protected BaseReactFragment reactFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            reactFragment = BaseReactFragment.newInstance(getIntent().getStringExtra("bundleName"),
                    getIntent().getStringExtra("url"), getIntent().getStringExtra("bundleRouter"));
            getSupportFragmentManager().beginTransaction().replace(container.getId(), reactFragment).commit();
        }
    }
}
