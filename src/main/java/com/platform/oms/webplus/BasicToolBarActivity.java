/*
 * Abstract base activity that puts a shared toolbar above each subclass layout inside a vertical
 * LinearLayout that replaces the window content. onCreate runs in a fixed order: status bar style,
 * toolbar inflation, subclass layout, view lookup, default back arrow, then the init hook.
 * Subclasses provide getLayoutId and init and may override isShowBacking, onTitleClick and
 * onMenuClick. setContentView is overridden to append into the shared container rather than
 * replace it.
 */
package com.platform.oms.webplus;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.oms.oauth.R;
import com.platform.oms.utils.StatusBarUtils;
import com.platform.usercenter.common.lib.utils.Version;

public abstract class BasicToolBarActivity extends Activity {
    protected boolean mIsNeedRedrawTranslucentBar = false;
    private TextView mTvTitle;
    private TextView mTvRight;
    private LinearLayout parentLinearLayout;
    private ImageView ivLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mIsNeedRedrawTranslucentBar) {
            TranslucentBarUtil.generateTranslucentBar(this);
            StatusBarUtils.toTint(this);
        } else {
            TranslucentBarUtil.generateTintBar(this, 0);
            StatusBarUtils.toDark(this);
        }
        // Must run before setContentView, because the override inflates into parentLinearLayout,
        // which is created here.
        initContentView(R.layout.oms_activity_basic);
        setContentView(getLayoutId());
        // View lookup comes after both inflations, because the toolbar ids only resolve once the
        // toolbar layout is attached.
        initToolbar();
        // 0 selects the default arrow drawable in setBackIcon.
        setBackIcon(0);
        // Runs last, so subclass code in init can use both its own views and the toolbar.
        init();
    }

    private void initContentView(int layoutId) {
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        // Clears anything already in the content frame so the new container is its only child.
        viewGroup.removeAllViews();
        parentLinearLayout = new LinearLayout(this);
        parentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        viewGroup.addView(parentLinearLayout);
        // Attaching to the vertical container makes the toolbar its first child, so any layout
        // added later stacks below it.
        LayoutInflater.from(this).inflate(layoutId, parentLinearLayout, true);
    }

    @Override
    public void setContentView(int layoutId) {
        // Each call appends; calling it twice with the same layout shows both copies, one below
        // the other.
        LayoutInflater.from(this).inflate(layoutId, parentLinearLayout, true);
    }

    private void initToolbar() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleClick();
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick();
            }
        });
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    protected void onMenuClick() {

    }

    protected void onTitleClick() {

    }

    /**
     * GONE also removes the arrow's space; a later setBackIcon sets the background but does not
     * make it visible again.
     */
    public void hideBackArrow() {
        ivLeft.setVisibility(View.GONE);
    }


    public void setMenuIcon(int resId) {
        if (Version.hasJellyBeanMR1()) {
            mTvRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0);
        } else {
            mTvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
    }

    /**
     * The null check drops titles set before initToolbar has found the view; Activity's
     * setTitle(int) also reaches this method through getText.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }


    public void setMenuText(int id) {
        mTvRight.setText(id);
    }

    public void setMenuText(String text) {
        mTvRight.setText(text);
    }


    protected void setBackIcon(int resId) {
        // Returns with nothing changed when the view is missing or a subclass hides the back
        // arrow, so no back listener is attached.
        if (ivLeft == null || !isShowBacking()) {
            return;
        }
        // For example, setBackIcon(0) shows auth_back_arrow_normal, while any nonzero id is used
        // as given; it is set as the background, not as the image source.
        int imgResId = resId == 0 ? R.drawable.auth_back_arrow_normal : resId;
        ivLeft.setBackgroundResource(imgResId);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Exposes the toolbar views so subclasses can style them directly.
     */
    public TextView getToolbarTitle() {
        return mTvTitle;
    }

    public TextView getSubTitle() {
        return mTvRight;
    }

    /**
     * Subclasses return false to make setBackIcon skip both the icon and its back click handler.
     */
    protected boolean isShowBacking() {
        return true;
    }
}
