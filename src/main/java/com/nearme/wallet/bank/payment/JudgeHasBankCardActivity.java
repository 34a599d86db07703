/*
 * Abstract base for screens that need a local NFC bank card of the types allowed for their stage.
 * The stage defaults to "5" and can be replaced by the extraStage extra. onHide runs on every
 * resume, and on network-regained events while the screen is between onResume and onStop. When
 * offline, it only switches between the card and no-network layouts, the pause-use block and the
 * menu. When online, it either calls onBankCardFound and posts GuidePageFinishEvent, or launches
 * the open check or the code-pay guide for request 100. A result of 888 for request 100 finishes
 * this screen.
 */
package com.nearme.wallet.bank.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.CardDbHelper;
import com.nearme.wallet.account.GuidePageFinishEvent;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.base.BankBaseActivity;
import com.nearme.wallet.bank.net.BankConfigHelper;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.utils.BrightnessUtils;
import com.nearme.wallet.utils.Navigator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class JudgeHasBankCardActivity extends BankBaseActivity {

    /**
     * Starts true, so a network event arriving between onCreate and the first onResume also runs
     * onHide; it is false from onStop until the next onResume.
     */
    private boolean isActive = true;
    /**
     * Null until onCreateOptionsMenu runs, which is why onHide checks it before use.
     */
    protected MenuItem moreMenuItem;
    /**
     * "/bank/guidepage" means the user came from the guide page, so a missing card leads straight
     * to the open check instead of showing the guide again.
     */
    protected String preUrl;
    /**
     * Called each time onHide finds a qualifying card while online, which can happen on every
     * resume.
     */
    public abstract void onBankCardFound();
    /**
     * 当前页面是占哪种类型的卡位
     */
    protected String stage = "5";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the first onResume so network events are not missed; onDestroy
        // unregisters it before calling super.
        registerEventBus();
        preUrl = getIntent().getStringExtra("guidPreUrl");
        if (getIntent().hasExtra("extraStage")) {
            stage = getIntent().getStringExtra("extraStage");
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * A stage qualifies when its card list is non-empty and is not exactly one card of type "4".
     * For example, a single type-4 card does not qualify, while two cards qualify even if the
     * first is type 4.
     */
    private void onHide() {
        LinearLayout layoutHasnetworkNocard = (LinearLayout) findViewById(R.id.loadingView);
        RelativeLayout rela_hasnetwork = (RelativeLayout) findViewById(R.id.rela_hasnetwork);
        LinearLayout rela_notnetwork = (LinearLayout) findViewById(R.id.rela_notnetwork);
        LinearLayout li_pause_use = (LinearLayout) findViewById(R.id.li_pause_use);

        //没有网络
        if (!NetworkHelper.isNetworkAvailable(this)) {

            // Applies the qualifying rule above, querying the database up to three times for the
            // same list.
            if (!CardDbHelper.getNfcCardsByTypes(BankConfigHelper.getCardTypesByStage(stage, BankConfigHelper.getCardTypes()))
                    .isEmpty() && !(1 == CardDbHelper.getNfcCardsByTypes(BankConfigHelper.getCardTypesByStage(stage, BankConfigHelper.getCardTypes()))
                    .size() && "4".equalsIgnoreCase(CardDbHelper.getNfcCardsByTypes
                            (BankConfigHelper.getCardTypesByStage(stage, BankConfigHelper.getCardTypes())).get(0).getCardType()))) {

                layoutHasnetworkNocard.setVisibility(View.GONE);
                //判断本地数据库中有没有可用的卡
                NfcCard firstCard = CardDbHelper.getFirstNfcCardByTypes(BankConfigHelper.getCardTypes());
                if (firstCard != null && firstCard.getCardStatus() != null) {
                    //有可用的卡
                    if ("ACTIVE".equals(firstCard.getCardStatus())) {

                        //判断是否需要核查身份
                        if (TextUtils.isEmpty(WalletSPHelper.getNeedVerify())) {

                            rela_hasnetwork.setVisibility(View.VISIBLE);
                            rela_notnetwork.setVisibility(View.GONE);

                            //隐藏Menu图标
                            if (moreMenuItem != null) {
                                moreMenuItem.setVisible(false);
                            }

                            //显示暂停使用
                            li_pause_use.setVisibility(View.VISIBLE);

                            BrightnessUtils.setScreenBrightness(this, -1);

                            //隐藏界面下部的内容
                            Views.findViewById(this, R.id.li_open).setVisibility(View.GONE);
                            Views.findViewById(this, R.id.line1).setVisibility(View.GONE);
                            Views.findViewById(this, R.id.rela_pay_style).setVisibility(View.GONE);
                        } else {

                            //无网相关提示简化
                            rela_hasnetwork.setVisibility(View.GONE);
                            rela_notnetwork.setVisibility(View.VISIBLE);

                            //隐藏Menu图标
                            if (moreMenuItem != null) {
                                moreMenuItem.setVisible(false);
                            }

                            //没有暂停使用
                            li_pause_use.setVisibility(View.GONE);

                            BrightnessUtils.setScreenBrightness(this, -1);
                        }
                    } else {

                        //无网相关提示简化
                        rela_hasnetwork.setVisibility(View.GONE);
                        rela_notnetwork.setVisibility(View.VISIBLE);

                        //隐藏Menu图标
                        if (moreMenuItem != null) {
                            moreMenuItem.setVisible(false);
                        }

                        //没有暂停使用
                        li_pause_use.setVisibility(View.GONE);

                        BrightnessUtils.setScreenBrightness(this, -1);
                    }
                } else {

                    //无网相关提示简化
                    rela_hasnetwork.setVisibility(View.GONE);
                    rela_notnetwork.setVisibility(View.VISIBLE);

                    //隐藏Menu图标
                    if (moreMenuItem != null) {
                        moreMenuItem.setVisible(false);
                    }

                    //没有暂停使用
                    li_pause_use.setVisibility(View.GONE);

                    BrightnessUtils.setScreenBrightness(this, -1);
                }
            } else {
                //无网相关提示简化
                rela_hasnetwork.setVisibility(View.GONE);
                rela_notnetwork.setVisibility(View.VISIBLE);
                BrightnessUtils.setScreenBrightness(this, -1);
            }
        } else {

            // With network, the card layout is shown before deciding where to go.
            rela_hasnetwork.setVisibility(View.VISIBLE);
            rela_notnetwork.setVisibility(View.GONE);

            //有卡，且不只是一张类型为4的卡时，直接回调并关闭引导页
            if (!CardDbHelper.getNfcCardsByTypes(BankConfigHelper.getCardTypesByStage(stage, BankConfigHelper.getCardTypes())).isEmpty() &&
                    !(1 == CardDbHelper.getNfcCardsByTypes(BankConfigHelper.getCardTypesByStage(stage, BankConfigHelper.getCardTypes())).size() && "4".equalsIgnoreCase(
                            CardDbHelper.getNfcCardsByTypes(BankConfigHelper.getCardTypesByStage(stage, BankConfigHelper.getCardTypes())).get(0).getCardType()))) {
                // The subclass is notified first, then any guide page is closed; this screen
                // itself stays open.
                onBankCardFound();
                EventBus.getDefault().post(new GuidePageFinishEvent());
            } else {
                //从引导页进入时直接跳转开通检查，否则打开引导页

                if (!TextUtils.isEmpty(preUrl) && preUrl.equals("/bank/guidepage")) {
                    Navigator.navigate(this, "/bank/opencheck?stage=2", new Bundle(), 100);
                    return;
                }

                // Returning from either screen without result 888 and still without a qualifying
                // card runs this branch again on the next resume.
                Navigator.navigate(this, "/bank/guidepage?guideType=guideCodePay&bizId=11005", new Bundle(), 100);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qrcode_more, menu);
        ((NearToolbar) Views.findViewById(this, R.id.toolbar)).setMenuViewColor(getResources().getColor(R.color.color_no_night_FFFFFF));
        // The item is hidden here and onHide only hides it again, so it is never shown from this
        // class.
        moreMenuItem = menu.findItem(R.id.item_more);
        //初始化隐藏Menu图标
        moreMenuItem.setVisible(false);
        return true;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (event != null) {
            // Only a change to a connected state on an active screen re-runs onHide; losing the
            // network changes nothing until the next resume.
            if (!event.isNoneNet()) {
                if (isActive) {
                    LogUtil.i("JudgeHasBankCardActivity-----onNetworkChanged--" + isActive);
                    onHide();
                }
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        LogUtil.i("JudgeHasBankCardActivity-----onResume--" + isActive);
        onHide();

    }


    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
        LogUtil.i("JudgeHasBankCardActivity-----onStop--" + isActive);
    }

    @Override
    public void onDestroy() {
        unRegisterEventBus();
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (100 == requestCode) {
            // On KitKat and older, RESULT_CANCELED also closes this screen. On any version, 888
            // does, for example after the guide's back press.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                if (resultCode == Activity.RESULT_CANCELED || resultCode == 888) {
                    finish();
                }
            } else {
                if (resultCode == 888) {
                    finish();
                }
            }
        }
    }
}
