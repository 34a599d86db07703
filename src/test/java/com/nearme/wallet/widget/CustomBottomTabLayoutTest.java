package com.nearme.wallet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.customcompenents.R;
import com.nearme.wallet.bank.event.GoCreditTabEvent;
import com.nearme.wallet.bank.event.GoFinancingTabEvent;
import com.nearme.wallet.main.WalletIndexActivity;
import com.nearme.wallet.main.adapter.IndexDataAdapter;
import com.nearme.wallet.main.adapter.WalletCenterIndexAdapter;
import com.nearme.wallet.main.domain.rsp.CenterIndexRspVo;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.main.domain.rsp.ChannelRspVo;
import com.nearme.wallet.main.fragment.WalletCenterIndexFragment;
import com.nearme.wallet.main.fragment.WalletIndexFragment;
import com.nearme.wallet.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CustomBottomTabLayoutTest {

    /** The home screen's bottom tab bar with the server's tabs: tapped back and forth, and a jump to a tab it lacks lands on the first. */
    @Test
    public void homeTabBarSwitchesTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPreferenceCommonHelper.setCtaPass(true);
        WalletIndexActivity home = openHome(app);
        CustomBottomTabLayout bar = home.bottomTabLayout;
        waitFor(() -> bar.tabViews.size() == 2 && shown(home) instanceof WalletIndexFragment);
        assertEquals("钱包", title(bar, 0));
        assertEquals("我的", title(bar, 1));
        assertTrue(bar.tabViews.get(0).selected);

        bar.tabViews.get(1).performClick();
        waitFor(() -> shown(home) instanceof WalletCenterIndexFragment);
        assertTrue(bar.tabViews.get(1).selected);
        assertFalse(bar.tabViews.get(0).selected);
        bar.tabViews.get(0).performClick();
        waitFor(() -> shown(home) instanceof WalletIndexFragment);
        assertEquals(0, bar.selectedTab);

        Thread.sleep(600); // past the tab's double-tap guard
        EventBus.getDefault().post(new GoFinancingTabEvent()); // the stored financing tab: the second
        waitFor(() -> shown(home) instanceof WalletCenterIndexFragment);
        // the credit tab's stored position (third) is past this server's two tabs: the first is selected
        EventBus.getDefault().post(new GoCreditTabEvent());
        waitFor(() -> shown(home) instanceof WalletIndexFragment);
        assertEquals(0, bar.selectedTab);
        assertTrue(bar.tabViews.get(0).selected);
        assertFalse(bar.tabViews.get(1).selected);
    }

    /** With no tab list cached yet and the loan, wealth and insurance services closed, the home screen still opens. */
    @Test
    public void homeOpensWithServiceTabsClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPreferenceCommonHelper.setCtaPass(true);
        for (String service : new String[] {"LOAN", "WEALTH", "INSURANCE"}) {
            SPreferenceCommonHelper.setLocalServiceManagementState(service, false);
        }
        WalletIndexActivity home = openHome(app);
        waitFor(() -> shown(home) instanceof WalletIndexFragment);
    }

    /** A tab bar taken off the screen and put back still clicks its tabs by position and updates them in place. */
    @Test
    public void tabBarPutBackClicksAndUpdatesItsTabs() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(page);
        page.setContentView(screen);
        CustomBottomTabLayout bar = new CustomBottomTabLayout(page);
        final List<Integer> picked = new ArrayList<>();
        bar.setOnTabSelectedListener(picked::add);
        screen.addView(bar);
        bar.updateTabs(tabs("钱包", "我的"));
        screen.removeView(bar);
        screen.addView(bar);

        bar.performTabClick(1);
        assertEquals(1, (int) picked.get(0));
        bar.updateTabs(tabs("钱包", "我的"));
        assertEquals(2, bar.getChildCount());
    }

    private static List<CustomBottomTabLayout.TabInfo> tabs(String... titles) {
        List<CustomBottomTabLayout.TabInfo> tabs = new ArrayList<>();
        for (String title : titles) {
            CustomBottomTabLayout.TabInfo tab = new CustomBottomTabLayout.TabInfo();
            tab.title = title;
            tabs.add(tab);
        }
        return tabs;
    }

    /** The home screen as the app's route to it opens it. */
    private static WalletIndexActivity openHome(Application app) throws InterruptedException {
        ARouter.getInstance().build("/main/index").navigation(app);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        return Robolectric.buildActivity(WalletIndexActivity.class, started).setup().get();
    }

    private static String title(CustomBottomTabLayout bar, int tab) {
        return ((TextView) bar.tabViews.get(tab).findViewById(R.id.tab_content_tv)).getText().toString();
    }

    private static Fragment shown(WalletIndexActivity home) {
        Fragment shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown = f;
            }
        }
        return shown;
    }

    /** A home picture-album channel with five entries shows its first four as a 185dp grid across the width. */
    @Test
    public void pictureAlbumOfFiveShowsFourTiles() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CustomNearRecyclerView list = new CustomNearRecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        IndexDataAdapter adapter = new IndexDataAdapter(page, list);
        ChannelRspVo album = new ChannelRspVo();
        album.setShowType("PIC_ALBUM");
        List<BusinessEntryRspVo> entries = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            BusinessEntryRspVo entry = new BusinessEntryRspVo();
            entry.setIconUrl("https://img.wallet.example/album/" + i + ".png");
            entries.add(entry);
        }
        album.setBusinessEntryRspVoList(entries);
        adapter.channels.add(album);
        list.setAdapter(adapter);
        page.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        TileLayout tiles = page.findViewById(com.nearme.wallet.R.id.tile_layout);
        assertEquals(4, tiles.getChildCount());
        assertEquals(list.getWidth(), tiles.getWidth());
        assertEquals(ScreenUtils.dpToPx(page, 185), tiles.getHeight());
        // the fourth tile is the grid's bottom right one
        assertTrue(tiles.getChildAt(3).getLeft() > tiles.getWidth() / 2 && tiles.getChildAt(3).getTop() > tiles.getHeight() / 2);
    }

    /** A home wealth channel's single product that carries no label list shows in the one-card layout. */
    @Test
    public void wealthProductWithoutLabelsIsShownAlone() {
        TextView name = wealthPage("[{\"productName\":\"稳健理财A\",\"yieldInfo\":\"3.25\"}]")
                .findViewById(com.nearme.wallet.R.id.tv_product_name);
        assertEquals("稳健理财A", name.getText().toString());
        assertTrue(name.isShown());
    }

    /** Two wealth products that carry no label list show in the grid with their names. */
    @Test
    public void wealthProductsWithoutLabelsAreShownInTheGrid() {
        TextView name = wealthPage("[{\"productName\":\"稳健理财A\",\"yieldInfo\":\"3.25\"},{\"productName\":\"稳健理财B\",\"yieldInfo\":\"2.80\"}]")
                .findViewById(com.nearme.wallet.R.id.tv_product_name);
        assertEquals("稳健理财A", name.getText().toString());
        assertTrue(name.isShown());
    }

    /** The centre page's task list refreshed with a task that has no icon shows no icon, not the one the row showed before. */
    @Test
    public void taskWithoutIconShowsNoIconOfTheRowBefore() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WalletCenterIndexAdapter adapter = centrePageList(page);
        adapter.setData(taskCenter("2", "签到领积分", null, "/sdcard/task/sign.png"));
        shadowOf(Looper.getMainLooper()).idle();
        final ImageView icon = page.findViewById(com.nearme.wallet.R.id.img_task_icon);
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);

        adapter.setData(taskCenter("2", "绑卡领红包", null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(icon, page.findViewById(com.nearme.wallet.R.id.img_task_icon));
        assertEquals("绑卡领红包", ((TextView) page.findViewById(com.nearme.wallet.R.id.tv_task_title)).getText().toString());
        assertNull(icon.getDrawable());
    }

    /** The centre page's task title refreshed without a description shows none, not the one it showed before. */
    @Test
    public void taskTitleWithoutDescriptionShowsNoDescriptionOfTheRowBefore() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WalletCenterIndexAdapter adapter = centrePageList(page);
        adapter.setData(taskCenter("1", "任务中心", "完成任务领积分", null));
        shadowOf(Looper.getMainLooper()).idle();
        adapter.setData(taskCenter("1", "每日任务", null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) page.findViewById(com.nearme.wallet.R.id.tv_task_sub_title)).getText().toString());
    }

    /** The centre page's list, as the page's content. */
    private static WalletCenterIndexAdapter centrePageList(Activity page) {
        CustomNearRecyclerView list = new CustomNearRecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        WalletCenterIndexAdapter adapter = new WalletCenterIndexAdapter(page, list);
        list.setAdapter(adapter);
        page.setContentView(list);
        return adapter;
    }

    /** The centre page's data with one task list channel holding one row: a task ("2") or a title ("1"). */
    private static CenterIndexRspVo taskCenter(String tag, String name, String desc, String iconUrl) {
        BusinessEntryRspVo task = new BusinessEntryRspVo();
        task.setTag(tag);
        task.setShowName(name);
        task.setShowDesc(desc);
        task.setIconUrl(iconUrl);
        List<BusinessEntryRspVo> tasks = new ArrayList<>();
        tasks.add(task);
        ChannelRspVo channel = new ChannelRspVo();
        channel.setShowType("LISTVIEW_EXT");
        channel.setBusinessEntryRspVoList(tasks);
        List<ChannelRspVo> channels = new ArrayList<>();
        channels.add(channel);
        CenterIndexRspVo data = new CenterIndexRspVo();
        data.setChannelList(channels);
        return data;
    }

    /** The home list with one wealth channel whose first entry holds the products' JSON. */
    private static Activity wealthPage(String productsJson) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CustomNearRecyclerView list = new CustomNearRecyclerView(page);
        list.setLayoutManager(new LinearLayoutManager(page));
        IndexDataAdapter adapter = new IndexDataAdapter(page, list);
        ChannelRspVo wealth = new ChannelRspVo();
        wealth.setShowType("WEALTH");
        wealth.setName("理财");
        BusinessEntryRspVo entry = new BusinessEntryRspVo();
        entry.setBusinessJsonStr(productsJson);
        List<BusinessEntryRspVo> entries = new ArrayList<>();
        entries.add(entry);
        wealth.setBusinessEntryRspVoList(entries);
        adapter.channels.add(wealth);
        list.setAdapter(adapter);
        page.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle();
        }
    }

    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }
}
