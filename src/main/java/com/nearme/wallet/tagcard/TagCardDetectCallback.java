/*
 * Acts on the outcome of a tag detection by driving UI through the TagCardManager it is given. A
 * successful read with state 4 replaces any open bottom sheet with a new sheet that offers a
 * copy-card entrance. Any other successful state removes the search fragment and opens the tag
 * card main page with the state, the bean and the raw tag. A failure lazily creates the search
 * dialog fragment through ARouter, adds it only when it is not already attached, and records a
 * statistic event tagged with the current page id.
 */
package com.nearme.wallet.tagcard;

import android.nfc.Tag;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialog;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.R;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.HashMap;

public final class TagCardDetectCallback implements TagDetectionManager.DetectCallback {
    /**
     * Shared manager whose bottomSheetDialog and searchFragment fields are read and replaced here,
     * so each detection sees what the previous one left on screen.
     */
    final TagCardManager manager;
    final FragmentActivity activity;
    final Tag tag;
    public TagCardDetectCallback(TagCardManager tagCardManager, FragmentActivity fragmentActivity, Tag tag) {
        manager = tagCardManager;
        activity = fragmentActivity;
        this.tag = tag;
    }

    @Override
    public final void onDetectResult(boolean success, int techType, TagcardBean tagcardBean) {
        if (success && tagcardBean != null) {
            // state 4 shows the copy-card entrance sheet instead of the main page
            if(tagcardBean.getState() == 4){
                // The old sheet is dismissed before its reference is overwritten; otherwise it
                // would stay visible with no handle left to close it.
                if ((((manager.bottomSheetDialog != null) && manager.bottomSheetDialog.isShowing()))) {
                    manager.bottomSheetDialog.dismiss();
                }
                manager.bottomSheetDialog = new NearBottomSheetDialog(activity, R.style.NXDefaultBottomSheetDialog);
                View layout = View.inflate(AppUtil.getAppContext(), R.layout.tagcard_detect_entrance, null);
                manager.bottomSheetDialog.setContentView(layout);
                // The click handler reads manager.bottomSheetDialog when the click happens, not
                // when the listener is created.
                layout.findViewById(R.id.btn_copy_card).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        Navigator.navigate(AppUtil.getAppContext(), "/entrance/category");
                        manager.bottomSheetDialog.dismiss();
                    }
                });
                manager.bottomSheetDialog.show();
                return;
            }
            // open the tag card main page
            if (manager.searchFragment != null) {
                // Drops the failure dialog left by an earlier failed detection and clears the
                // reference, so the next failure builds a fresh fragment.
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(manager.searchFragment)
                        .commitAllowingStateLoss();
                manager.searchFragment = null;
            }

            // The tech-type extra carries the bean's state, not the techType argument of this
            // callback.
            new Navigator.Builder()
                    .withInt("extra_tagcard_tech_type", tagcardBean.getState())
                    .withParcelable("extra_bean_parcelable", tagcardBean)
                    .withParcelable("extra_tag", tag)
                    .navigate(activity, "/tagcard/main");

        } else {
            // Built once and reused on later failures until a successful detection clears it.
            if (manager.searchFragment == null) {
                manager.searchFragment = (Fragment) ARouter.getInstance().build("/tagcard/searchDlg").navigation();
            }
            // Adding a fragment that is already added makes FragmentManager throw, so a repeated
            // failure returns here without logging the statistic again.
            if(manager.searchFragment.isVisible() || manager.searchFragment.isAdded()){
                return;
            }
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(manager.searchFragment, FragmentTagHelper.getFragmentTag(manager.searchFragment))
                    .commitAllowingStateLoss();
            // pageId is static and shared, and it is null until something assigns it.
            String currentPageId = TagCardManager.pageId;
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(StatisticManager.K_BACKGROUND_PAGE_ID, currentPageId);
            hashMap.put(StatisticManager.K_DIALOG_ID, "CardDetectionFailDialog");
            new StatisticManager().onStat("905000", "7001",hashMap);
        }
    }
}
