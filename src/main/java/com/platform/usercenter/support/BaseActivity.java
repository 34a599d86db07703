package com.platform.usercenter.support;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.data.R;

/**
 * The base of the usercenter's client screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows a fragment in the given container, on the back stack; the arguments, when given,
     * replace the fragment's. With animation it slides in from the right.
     */
    protected void showNewFragment(Fragment targetFragment, int containerId, Bundle arguments, boolean withAnimation) {
        if (targetFragment == null || isFinishing()) {
            return;
        }
        if (arguments != null) {
            targetFragment.setArguments(arguments);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        try {
            if (withAnimation) {
                ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                        R.anim.push_right_in, R.anim.push_right_out);
            }
            // State loss is allowed so a fragment shown after onSaveInstanceState does not crash.
            ft.replace(containerId, targetFragment).addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            UCLogUtil.e("showNewFragment failed: " + e);
        }
    }
}
