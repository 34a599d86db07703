/*
 * Shows a one-time guide screen whose title, text, icons and buttons animate in one after another.
 * openActivity stores the caller's PermissionsResultAction in a static field before it starts the
 * activity. Tapping the go button or pressing back then calls onGranted on that action, saves true
 * through UCSPHelper.saveRenameGuide, and leaves with a slide-out transition. The about link opens
 * a web page and leaves the guide on screen.
 */
package com.platform.usercenter.support.guide;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.data.R;
import com.platform.usercenter.support.permissions.PermissionsResultAction;
import com.platform.usercenter.support.sp.UCSPHelper;
import com.platform.usercenter.support.ui.BaseCommonActivity;
import com.platform.usercenter.utils.TranslucentBarUtil;

public class RenameFirstGuideActivity extends BaseCommonActivity implements View.OnClickListener {

    /**
     * Static because an Intent cannot carry the callback object. Nothing here clears it, so it
     * keeps the last action passed to openActivity.
     */
    private static PermissionsResultAction sPermissionsResultAction;
    private Animation animationTitle;
    private Animation animationContent;
    private Animation animationIcon;
    private Animation animationGo;


    public static void openActivity(Activity context, PermissionsResultAction permissionsResultAction) {
        sPermissionsResultAction = permissionsResultAction;
        Intent intent = new Intent();
        intent.setClass(context, RenameFirstGuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when the base class's onCreate
        // runs.
        mIsNeedRedrawTranslucentBar = true;
        //开启沉浸式布局
        super.onCreate(savedInstanceState);
        TranslucentBarUtil.toStatusbarDark(getWindow());
        setContentView(R.layout.activity_rename_first_guide);
        animationTitle = AnimationUtils.loadAnimation(this, R.anim.guide_rename_content_out);
        // Start offsets are in milliseconds: the title starts at 0, the text at 100, the icons at
        // 160 and the buttons at 1000. This staggers the entrance.
        animationTitle.setStartOffset(0);
        animationContent = AnimationUtils.loadAnimation(this, R.anim.guide_rename_content_out);
        animationContent.setStartOffset(100);
        animationIcon = AnimationUtils.loadAnimation(this, R.anim.guide_rename_content_out);
        animationIcon.setStartOffset(160);
        // One Animation instance is shared by both the about layout and the go button, so they
        // move together.
        animationGo = AnimationUtils.loadAnimation(this, R.anim.guide_rename_next_out);
        animationGo.setStartOffset(1000);
        setView();

    }

    private void setView() {
        // When sIsExp is set, icons 01 and 05 are removed from the layout rather than just hidden.
        if (UCRuntimeEnvironment.sIsExp) {
            findViewById(R.id.guide_iv_icon_01).setVisibility(View.GONE);
            findViewById(R.id.guide_iv_icon_05).setVisibility(View.GONE);
        }
        findViewById(R.id.guide_layout_about_more).setOnClickListener(this);
        findViewById(R.id.guide_iv_go).setOnClickListener(this);

        findViewById(R.id.guide_title).startAnimation(animationTitle);
        findViewById(R.id.guide_content).startAnimation(animationContent);
        findViewById(R.id.guide_layout_icon).startAnimation(animationIcon);
        findViewById(R.id.guide_layout_about_more).startAnimation(animationGo);
        findViewById(R.id.guide_iv_go).startAnimation(animationGo);

    }


    @Override
    public void onClick(View v) {
        // The about link opens a browser view and returns without finishing the activity, calling
        // the callback or saving the flag.
        if (v.getId() == R.id.guide_layout_about_more) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.vendor.example"));
            startActivity(intent);
            return;
        }
        if (v.getId() == R.id.guide_iv_go) {
            // The check covers a launch that did not go through openActivity, where no action was
            // stored.
            if (null != sPermissionsResultAction) {
                sPermissionsResultAction.onGranted();
            }
            UCSPHelper.saveRenameGuide(this, true);
            finish();
            // Called after finish so the exit uses push_left_out; the 0 means no enter animation
            // for the screen underneath.
            overridePendingTransition(0, R.anim.push_left_out);
        }
    }

    @Override
    public void onBackPressed() {
        // The base class finishes the activity first. The callback, the saved flag and the
        // transition then match the go-button path.
        super.onBackPressed();
        if (null != sPermissionsResultAction) {
            sPermissionsResultAction.onGranted();
        }
        UCSPHelper.saveRenameGuide(this, true);
        overridePendingTransition(0, R.anim.push_left_out);
    }
}
