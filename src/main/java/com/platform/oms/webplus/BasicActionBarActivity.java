/*
 * Base activity that styles the status bar and replaces the ActionBar's content with a custom
 * layout holding a title, a left button and a right button. onCreate picks the bar style from
 * mIsNeedRedrawTranslucentBar and then wires the custom view. The left button runs onBackPressed,
 * and the title and right button call hooks that subclasses override. The setters dereference the
 * button fields, so they work only after onCreate has run.
 */
package com.platform.oms.webplus;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.platform.oms.oauth.R;
import com.platform.oms.utils.StatusBarUtils;
import com.platform.usercenter.common.lib.utils.Version;

public class BasicActionBarActivity extends Activity {
    /**
     * Read once in onCreate, so a subclass must set it before calling super.onCreate; changing it
     * later has no effect.
     */
    protected boolean mIsNeedRedrawTranslucentBar = false;
    private TextView mTitle;
    private Button mLeft;
    private Button mRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent bar is paired with toTint, which clears the light-status flag; otherwise a
        // tint bar with argument 0 is paired with toDark.
        if(mIsNeedRedrawTranslucentBar) {
            TranslucentBarUtil.generateTranslucentBar(this);
            StatusBarUtils.toTint(this);
        } else {
            TranslucentBarUtil.generateTintBar(this, 0);
            StatusBarUtils.toDark(this);
        }
        initActionBar();
    }

    private void initActionBar() {
        // The result is used without a null check, so the activity's theme must provide an action
        // bar.
        ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        // Hiding the up arrow and built-in title leaves only the inflated custom view visible.
        ab.setDisplayShowCustomEnabled(true);

        final View view = LayoutInflater.from(this).inflate(R.layout.oms_layout_actionbar_basic, null);
        ab.setCustomView(view);

        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mLeft = (Button) view.findViewById(R.id.btn_back);
        mRight = (Button) view.findViewById(R.id.btn_menu);

        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick();
            }
        });
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button behaves like the system back key, including any subclass
                // override of onBackPressed.
                onBackPressed();
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick();
            }
        });
    }

    // The title text is shown on the back button
    @Override
    public void setTitle(int titleId) {
        mLeft.setText(titleId);
    }

    /**
     * mTitle is never written by either overload and keeps whatever text the layout gives it.
     */
    @Override
    public void setTitle(CharSequence title) {
        mLeft.setText(title);
    }

    public void hideBackArrow() {
        // On API 17 and later the relative variant is used, so start and end follow layout
        // direction; zeros remove every drawable from the button.
        if (Version.hasJellyBeanMR1()) {
            mLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            mLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public void setBackIcon(int resId) {
        if (Version.hasJellyBeanMR1()) {
            // The icon goes in the top slot, so it is drawn above the back button's text.
            mLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(0, resId, 0, 0);
        } else {
            mLeft.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        }
    }

    public void setMenuIcon(int resId) {
        if (Version.hasJellyBeanMR1()) {
            // The icon sits at the end slot, after the menu text.
            mRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0);
        } else {
            mRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
    }

    public void setMenuText(int id) {
        mRight.setText(id);
    }

    public void setMenuText(String text) {
        mRight.setText(text);
    }

    /**
     * Empty hooks; subclasses override them to react to title and menu taps.
     */
    protected void onTitleClick() {

    }

    protected void onMenuClick() {

    }
}
