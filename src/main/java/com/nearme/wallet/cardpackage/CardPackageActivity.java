/*
 * Shows the user's existing cards in a vertical list and wires a presenter to it. onCreate builds
 * the views, attaches the presenter's adapter to the RecyclerView and asks the presenter to
 * refresh. The presenter then reports back through showLoading, setButtonsEnabled and updateCards.
 * updateCards puts card image URLs into that same adapter and toggles a shift-in action in the
 * options menu, using the menu reference kept by onCreateOptionsMenu. Lifecycle callbacks forward
 * to the presenter, the user-guide monitor and a bus service flag, and an EventBus RetryEvent asks
 * the presenter to reload.
 */
package com.nearme.wallet.cardpackage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.event.TextHolder;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto;
import com.nearme.reddot.RedDotManager;
import com.nearme.utils.CodeHolder;
import com.nearme.utils.DarkModeUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.R;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.qrcode.DensityUtil;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.userguide.UserGuideManager;
import com.nearme.wallet.utils.KeyGuardHelper;
import com.nearme.wallet.utils.Navigator;
import com.nearme.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已有卡
 */
public class CardPackageActivity extends BaseActivityEx implements CardPackageContract.CardPackageView {

    private NearToolbar toolbar;
    /**
     * Package-private; the item decoration reads its adapter to find the last position.
     */
    RecyclerView cardList;

    /**
     * Kept from onCreateOptionsMenu and null until the menu exists; while it is null, updateCards
     * skips all menu work but still updates the adapter.
     */
    private Menu menu;
    private NetStatusErrorView errorView;
    private CardPackageContract.CardPackagePresenter presenter;
    private LinearLayoutManager layoutManager;

    /**
     * Created at the end of onCreate, which always runs before onStart, so startMonitor and
     * stopMonitor never see it null.
     */
    private UserGuideManager userGuideManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mIsNeedRedrawTranslucentBar = true;
        super.onCreate(savedInstanceState);
        //设置状态栏
        if (!DarkModeUtil.isSystemDarkModeOn(this)) {
            StatusBarUtil.setStatusBarLightMode(getWindow());
        } else {
            StatusBarUtil.setStatusBarDarkMode(getWindow());
        }
        setContentView(R.layout.activity_card_package, true);
        // The presenter is created before the EventBus registration and before the adapter is
        // attached, so retryQuery and setAdapter both find it set.
        presenter = new CardPackagePresenterImpl(this);
        registerEventBus();

        errorView = Views.findViewById(this, R.id.error_view);
        toolbar = Views.findViewById(this, R.id.action_bar);
        cardList = (RecyclerView) findViewById(R.id.rvCardPackageList);

        setToolbarDiver(cardList, true);
        // Under theme type two the divider line is hidden, but only if the layout contains one.
        if (com.heytap.nearx.uikit.ThemeManager.isThemeTypeTwo() && findViewById(R.id.divider_line) != null) {
            findViewById(R.id.divider_line).setVisibility(View.GONE);
        }

        ToolbarHelper.Holder.getInstance();
        ToolbarHelper.setup(this, toolbar, "");

        layoutManager = new LinearLayoutManager(this);
        cardList.setLayoutManager(layoutManager);
        // Only the first item gets 8dp above it, only the last gets 20dp below it, and every other
        // item gets no spacing; with a single card, position 0 takes the first branch, so that
        // card gets the top gap but not the bottom one.
        cardList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                if (itemPosition == 0) {
                    outRect.top = DensityUtil.dip2px(CardPackageActivity.this, 8.0f);
                } else if (itemPosition == cardList.getAdapter().getItemCount() - 1){
                    outRect.top = DensityUtil.dip2px(CardPackageActivity.this, 0f);
                    outRect.bottom = DensityUtil.dip2px(CardPackageActivity.this, 20.0f);
                } else {
                    outRect.top = DensityUtil.dip2px(CardPackageActivity.this, 0f);
                    outRect.bottom = DensityUtil.dip2px(CardPackageActivity.this, 0.0f);
                }
            }
        });
        cardList.setAdapter(presenter.getAdapter());
        getIntent();
        // Runs after the adapter is attached, so whatever the presenter pushes through updateCards
        // lands in the adapter the list already shows.
        presenter.refresh();

        KeyGuardHelper.addShowWhenLockedFlag(this);

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("from", "");
        // The page is reported under this class's simple name.
        maps.put("pageName", CardPackageActivity.class.getSimpleName());
        AppStatisticManager.getInstance().onPageExposure(
                "901000",
                "2000",
                maps);
        userGuideManager = new UserGuideManager();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_card_package, this.menu);
        MenuItem shiftInMenuItem = this.menu.findItem(R.id.action_shift_in);
        // The shift-in item uses a custom action view; updateCards later finds the disPlayText
        // view inside it.
        shiftInMenuItem.setActionView(R.layout.action_settings);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (this.menu != null) {
            MenuItem shiftInMenuItem = this.menu.findItem(R.id.action_shift_in);
            // The item is hidden each time the framework prepares the menu, and only updateCards
            // can show it again.
            shiftInMenuItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public final void setButtonsEnabled(boolean isError, boolean networkError) {
        // With isError set, the error view is shown, with the no-connection status when
        // networkError is true and the load-failed message otherwise; on success it is hidden and
        // the toolbar background is made transparent.
        if (isError) {
            errorView.setVisibility(View.VISIBLE);
            if (networkError) {
                errorView.showErrorStatus(3, getString(R.string.network_status_tips_no_connect));
            } else {
                errorView.showErrorMessage(getString(R.string.load_failed));
            }
        } else {
            errorView.setVisibility(View.GONE);
            toolbar.setBackgroundResource(R.color.transparent);
        }
    }

    @Override
    public final int getCardCount() {
        // Returns View.VISIBLE (0) while the error layout is showing and View.GONE (8) otherwise,
        // not a number of cards.
        return this.errorView.getErrorLayoutVisible() ? View.VISIBLE : View.GONE;
    }

    @Override
    public final void updateCards(boolean hasShiftInHeader, List<UserAllDeviceCardDto> dtoList) {
        if (menu != null) {
            // The shift-in item is shown only when the header flag is set and at least one card
            // arrived; dtoList must not be null here or below.
            View shiftIn = menu.findItem(R.id.action_shift_in)
                    .setVisible(hasShiftInHeader && !dtoList.isEmpty())
                    .getActionView();
            TextView disPlayText = (TextView) shiftIn.findViewById(R.id.disPlayText);
            if (hasShiftInHeader && !dtoList.isEmpty()) {
                // The tag and the posted TextHolder share the same key, so the user-guide code can
                // match the tip to this view.
                disPlayText.setTag(R.id.usr_guide_tag, "SHIFT_IN_TIPS");
                EventBus.getDefault().post(new TextHolder("SHIFT_IN_TIPS"));
                // The click listener is set only in the visible case and is not removed when a
                // later update hides the item.
                disPlayText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "2000");
                        bundle.putByte("cardType", CodeHolder.Kinds.Levels.THIRD);
                        Navigator.navigate(CardPackageActivity.this, "/nfc/changeCardList", bundle);
                    }
                });
            }
        }

        // Assumes the presenter's adapter is a CardPackageAdapter.
        final CardPackageAdapter adapter = (CardPackageAdapter) presenter.getAdapter();
        List<String> cardIconUrls = new ArrayList<>();
        for (UserAllDeviceCardDto dto : dtoList) {
            cardIconUrls.add(dto.getCardImg());
        }
        // The adapter flag is true only when hasShiftInHeader is false and there is at least one
        // URL: false with two cards gives true, true with any cards gives false, and false with
        // none gives false.
        adapter.hasShiftInHeader = hasShiftInHeader || cardIconUrls.isEmpty() ? false : true;
        adapter.cardIconUrls = cardIconUrls;
        adapter.notifyDataSetChanged();
    }

    @Subscribe( threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent retryEvent) {
        // Delivered on the main thread, so the presenter can touch views directly.
        presenter.notifyDataChanged();
    }

    @Override
    public final Context getContext() {
        return this;
    }

    @Override
    public boolean autoVisit() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
        // Runs after super.onDestroy and after the EventBus unregistration, so a late RetryEvent
        // can no longer reach the presenter.
        presenter.addCard();
        BusOperaterService busOperaterService = BusServiceLocator.getInstance().getBusService(AppUtil.getAppContext());
        if(busOperaterService!=null){
            // Set to true only here and back to false in onResume, so it stays false while the
            // screen is stopped but not yet destroyed.
            busOperaterService.setCardPackageClosed(true);
        }
        RedDotManager.getInstance().unregister(StatisticLoader.getPageId(getClass().getSimpleName()));
    }

    @Override
    public void onStart() {
        super.onStart();
        userGuideManager.startMonitor(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter's showDetail is called after super.onStop, and the guide monitor started
        // in onStart is stopped.
        presenter.showDetail();
        userGuideManager.stopMonitor();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusOperaterService busOperaterService = BusServiceLocator.getInstance().getBusService(AppUtil.getAppContext());
        if(busOperaterService!=null){
            busOperaterService.setCardPackageClosed(false);
        }
        // The service flag is cleared before the presenter's removeCard runs; a null service skips
        // only the flag.
        presenter.removeCard();
    }

    @Override
    public void onLoadingDialogOnBackPressed() {
        // The loading dialog is hidden before the back action, so it does not outlive the screen.
        hideLoading();
        onBackPressed();
    }
}
