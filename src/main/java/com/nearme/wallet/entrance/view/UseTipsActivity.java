/*
 * Shows usage tips under a centred toolbar with an empty title, on a menu where only the item
 * relabelled "finish" is visible. The TO_INDEX intent extra decides how the page leaves. When it
 * is true, both that menu item and the back key call finishAndRoute on EntranceNavigator;
 * otherwise they call finish, which is overridden to play the modal exit animation.
 */
package com.nearme.wallet.entrance.view;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.animation.ModalExitAnimationBean;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.entrance.EntranceLoadingWebActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.navigation.EntranceNavigator;

public class UseTipsActivity extends EntranceLoadingWebActivity {

    /**
     * False unless the intent carries a true TO_INDEX extra.
     */
    private boolean toIndex;

    @Override
    public final int getLayoutId() {
        return R.layout.layout_use_tips;
    }

    private View rootView;

    @Override
    public final void onInitView(View rootView) {
        this.rootView = rootView;
        if (getIntent().hasExtra("TO_INDEX")) {
            toIndex = getIntent().getBooleanExtra("TO_INDEX", false);
        }
        toolbar = this.findViewById(R.id.action_bar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle("");
        toolbar.setIsTitleCenterStyle(true);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // headerView comes from the base class and is hidden only when it exists.
        if (null != headerView) {
            headerView.setVisibility(View.GONE);
        }
        trackPage("8012");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is in place during the base class's creation.
        setOpenNfcDispatch(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.entrance_menu_card_theme, menu);
        // The theme menu is reused here: cancel_select is hidden and select_all becomes the
        // "finish" action.
        if(menu != null){
            menu.findItem(R.id.cancel_select).setVisible(false);
            menu.findItem(R.id.select_all).setTitle(R.string.finish);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.select_all) {
            LogUtil.w("Wallet_001002 012 201", "click back btn");
            // Follows the same branch as onBackPressed.
            if (toIndex) {
                EntranceNavigator.getInstance().finishAndRoute(this);
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private NearToolbar toolbar;

    @Override
    public void onBackPressed() {
        if (toIndex) {
            EntranceNavigator.getInstance().finishAndRoute(this);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every plain finish on this page uses the modal exit
        // animation instead of the default transition.
        overridePendingTransition(ModalExitAnimationBean.getInstance().getEnterAnim(), ModalExitAnimationBean.getInstance().getExitAnim());
    }

    @Override
    public final boolean isNfcDispatchNeeded() {
        return true;
    }
}
