/*
 * Lets the user pick a visual theme for a transit card, then saves the choice to the server and to
 * the locally stored card record. initViews reads the intent extras, derives aid from appCode when
 * aid is missing, sets up the toolbar and preview, and calls loadCardThemes. loadCardThemes
 * obtains a value from NfcSettingHelper.fetchCplc and then requests the theme groups for appCode.
 * Tapping a theme updates selectedTheme, both selected indexes and cardThemeId, and enables the
 * select_all menu item. Choosing select_all posts cardThemeId and, on success, writes the theme
 * image into the stored NfcCardDetail before closing. Network-restored and retry events reload the
 * list.
 */
package com.nearme.wallet.bus.ui;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.common.animation.ModalExitAnimationBean;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.TransitCardThemeCoverReqVO;
import com.nearme.nfc.domain.transit.req.TransitSettingCardThemeReqVO;
import com.nearme.nfc.domain.transit.rsp.CardThemeGroupVO;
import com.nearme.nfc.domain.transit.rsp.CardThemeRsp;
import com.nearme.nfc.domain.transit.rsp.CardThemeSettingRsp;
import com.nearme.nfc.domain.transit.rsp.CardThemeVO;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.adapter.CardThemeGroupAdapter;
import com.nearme.wallet.bus.apdu.ApduConfig;
import com.nearme.wallet.bus.net.ReqGetNFCCardThemeRequest;
import com.nearme.wallet.bus.net.ReqGetNFCCardThemeSettingRequest;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusCardThemeChooseActivity extends BusBaseActivity {

    protected String appCode;
    protected String aid;
    protected int source;
    CircleNetworkImageView cardImageView;
    private String imgUrl;
    List<CardThemeGroupVO> cardGroups;
    CardThemeGroupAdapter themeAdapter;
    ListView cardThemeListView;
    /**
     * The theme id sent on save. It is first set from the server's current theme and then replaced
     * on each tap.
     */
    Long cardThemeId;
    CardThemeVO selectedTheme;
    /**
     * -1 means no theme is marked selected. findSelectedTheme or a tap sets this together with
     * selectedThemeIndex.
     */
    int selectedGroupIndex = -1;
    int selectedThemeIndex = -1;
    private NearToolbar toolbar;
    private NetStatusErrorView loadingView;
    MenuItem selectAllMenuItem;
    /**
     * Time of the last accepted select_all tap, used for the 2000 ms throttle.
     */
    private long lastClickTime = 0;

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_nfc_cardshow_choose;
    }

    @Override
    public final void initViews() {
        super.initViews();

        // These reads overwrite any injected values. The intent must carry an extras bundle,
        // because getExtras() is dereferenced without a check.
        this.imgUrl = getIntent().getStringExtra("imgUrl");
        this.appCode = getIntent().getExtras().getString("appCode");
        // getIntExtra returns the default 0 when SOURCE was stored as a string, which the branch
        // below then handles.
        this.source = getIntent().getIntExtra("SOURCE", 0);
        this.aid = getIntent().getExtras().getString("aid");

        // the source may also arrive as a string extra
        if (source == 0 && getIntent().hasExtra("SOURCE")) {
            try {
                // A string "3" gives 3. A non-numeric or missing string throws, and source falls
                // back to 0.
                source = Integer.valueOf(getIntent().getStringExtra("SOURCE"));
            } catch (Exception e) {
                source = 0;
            }
        }
        // aid is derived from appCode only when aid is empty. If both are empty, aid stays empty
        // and a later save skips the local database update.
        if (TextUtils.isEmpty(aid)) {
            if (!TextUtils.isEmpty(appCode)) {
                aid = ApduConfig.getAid(appCode);
            }
        }

        this.cardImageView = findViewById(R.id.imv_card_theme_show);
        this.cardThemeListView = findViewById(R.id.cardThemeLv);
        this.loadingView = (NetStatusErrorView) findViewById(R.id.contentLoading);

        toolbar = (NearToolbar) findViewById(R.id.action_bar);
        setLoadingView(loadingView);
        this.toolbar.setTitle(getResources().getString(R.string.card_show));
        this.toolbar.setIsTitleCenterStyle(true);
        setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The image passed in is shown right away, before the theme list arrives.
        if (!TextUtils.isEmpty(imgUrl)) this.cardImageView.setImageUrl(imgUrl);
        loadCardThemes();
    }

    @Override
    protected final String requestCplc() {
        // Prefix for the base class's lifecycle log tags. For example, onCreate logs
        // "Wallet_001001 017 101".
        return "Wallet_001001 017 ";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bus_menu_card_theme, menu);
        this.selectAllMenuItem = menu.findItem(R.id.select_all);
        // Saving stays disabled until the user taps a theme other than the one already selected,
        // as enabled in onPairClick.
        this.selectAllMenuItem.setEnabled(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.cancel_select) {
            finish();
        } else if (itemId == R.id.select_all) {
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
            // Taps within 2000 ms of the last accepted one do nothing. With a last tap at 10000, a
            // tap at 11500 (gap 1500) is ignored and a tap at 12001 proceeds. The timestamp is
            // updated even when the network check below fails.
            if (currentTimeMillis - lastClickTime > 2000) {
                lastClickTime = currentTimeMillis;
                if(!NetworkHelper.isNetworkAvailable(BusCardThemeChooseActivity.this)){
                    ToastUtil.getInstance(BusCardThemeChooseActivity.this).showShort(R.string.network_status_tips_no_connect);
                }else {
                    // The request is built inside the asynchronous callback, using the value it
                    // returns as the main card number.
                    NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback() {
                        @Override
                        public final void onResult(Object result) {
                            String mainCardNo = (String) result;
                            // appCode and cardThemeId are read when the callback runs, not when
                            // the item was tapped.
                            String appCode = BusCardThemeChooseActivity.this.appCode;
                            Long cardTeamId = BusCardThemeChooseActivity.this.cardThemeId;
                            AuthTransactionListener resultNtfyListener = new AuthTransactionListener() {
                                @Override
                                public final void onSuccess(int i, Object result) {
                                    CardThemeSettingRsp response = (CardThemeSettingRsp) result;
                                    // Only a non-null response whose isBoolean() is true counts as
                                    // saved. Any other success response leaves the screen open
                                    // with no message.
                                    if (response != null && response.isBoolean()) {
                                        ToastUtil.getInstance(BusCardThemeChooseActivity.this).showShort(R.string.card_show_saves_sucess);
                                        if (TextUtils.isEmpty(aid)) {
                                            LogUtil.e(TAG, "aid.isEmpty!");
                                        } else if (null != selectedTheme && !TextUtils.isEmpty(selectedTheme.getCardImg())) {
                                            NfcCardDetail nfcCard = BusNfcDbHelper.queryNfcCardDetail(aid);
                                            if (null != nfcCard) {
                                                nfcCard.setCardImgUrl(selectedTheme.getCardImg());
                                                nfcCard.setCardImg(selectedTheme.getCardImg());
                                                // 插入或者更新数据库
                                                BusNfcDbHelper.insertOrUpdateNfcCard(nfcCard, true);
                                            }
                                        }

                                        // The activity closes after a confirmed save whether or
                                        // not the local record was found.
                                        BusCardThemeChooseActivity.this.finish();
                                    }
                                }

                                @Override
                                public final void onFailureDispatch(int i, Object result) {
                                    BusCardThemeChooseActivity.this.getApplicationContext();
                                    // Each failure path shows its payload or message as text in a
                                    // toast and keeps the screen open, so the user can try again.
                                    ToastUtils.showToast(String.valueOf(result));
                                }

                                @Override
                                public final void onFailure(int errorCode, String msg) {
                                    BusCardThemeChooseActivity.this.getApplicationContext();
                                    ToastUtils.showToast(msg);
                                }

                                @Override
                                public final void onFailureUI(boolean flag, int i, Object result, String msg) {
                                    BusCardThemeChooseActivity.this.getApplicationContext();
                                    ToastUtils.showToast(String.valueOf(result));
                                }

                                @Override
                                public final void onAuthResult(boolean success) {
                                }
                            };
                            // When appCode is empty, no request is sent and the user gets no
                            // feedback.
                            if (!TextUtils.isEmpty(appCode)) {
                                ReqGetNFCCardThemeSettingRequest request = new ReqGetNFCCardThemeSettingRequest(new TransitSettingCardThemeReqVO(appCode, cardTeamId, mainCardNo), resultNtfyListener);
                                RequestDispatcher.getInstance(AppUtil.getAppContext());
                                RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
                            }
                        }
                    });
                }
            }
        }
        // Every item, including the two handled above, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public final void loadCardThemes() {
        // The loading view is hidden again on success or when authentication finishes. If appCode
        // is empty, it stays shown.
        showContentLoading();
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback() {
            @Override
            public final void onResult(Object result) {
                String mainCardNo = (String) result;
                // Local copies are taken when the callback runs.
                int source = BusCardThemeChooseActivity.this.source;
                String appCode = BusCardThemeChooseActivity.this.appCode;
                AuthTransactionListener resultNtfyListener = new AuthTransactionListener() {
                    @Override
                    public final void onSuccess(int i, Object result) {
                        CardThemeRsp cardThemeRsp = (CardThemeRsp) result;
                        hideContentLoading();
                        // If any part of the response is missing, loading is hidden but no list is
                        // built, and select_all stays disabled.
                        if (cardThemeRsp == null || cardThemeRsp.getCurrentTheme() == null || cardThemeRsp.getCardGroups() == null) {
                            return;
                        }

                        String cardImgUrl = cardThemeRsp.getCurrentTheme().getCardImg();
                        // cardThemeId starts as the server's current theme, so it always holds a
                        // valid id before the first tap.
                        cardThemeId = cardThemeRsp.getCurrentTheme().getCardThemeId();

                        if (!TextUtils.isEmpty(cardImgUrl)) {
                            cardImageView.setImageUrl(cardImgUrl);
                        }
                        cardImageView.setPlaceHolderDrawable(R.drawable.img_card_defaul_bg);

                        // The groups are copied into a new list, and the adapter and the tap
                        // handler both index into this list.
                        cardGroups = new ArrayList<CardThemeGroupVO>();
                        cardGroups.addAll(cardThemeRsp.getCardGroups());
                        cardThemeListView = findViewById(R.id.cardThemeLv);
                        themeAdapter = new CardThemeGroupAdapter(BusCardThemeChooseActivity.this, cardGroups);
                        cardThemeListView.setAdapter(themeAdapter);
                        // The theme the server marks as selected is recorded, so the first tap can
                        // clear its mark.
                        BusCardThemeChooseActivity.this.findSelectedTheme();

                        themeAdapter.themeClickListener = new CardThemeGroupAdapter.OnThemePairClickListener() {
                            @Override
                            public final void onPairClick(Object pairGroupItem, Object pairThemeItem) {
                                int groupPosition = (Integer) pairGroupItem;
                                int themePosition = (Integer) pairThemeItem;
                                // Tapping the theme that is already selected changes nothing, and
                                // select_all stays as it was.
                                if (groupPosition == selectedGroupIndex && themePosition == selectedThemeIndex)
                                    return;
                                // The previous mark is cleared first. With a previous selection at
                                // (0,2) and a tap at (1,0), theme (0,2) gets 0 and theme (1,0)
                                // gets 1.
                                if (selectedGroupIndex >= 0 && selectedThemeIndex >= 0) {
                                    List<CardThemeVO> themes = cardGroups.get(selectedGroupIndex).getCardThemes();
                                    themes.get(selectedThemeIndex).setSelected(0);
                                }
                                selectedTheme = cardGroups.get(groupPosition).getCardThemes().get(themePosition);
                                selectedTheme.setSelected(1);
                                selectedGroupIndex = groupPosition;
                                selectedThemeIndex = themePosition;
                                // The list is redrawn so that the selection marks update.
                                themeAdapter.notifyDataSetChanged();

                                if (!TextUtils.isEmpty(selectedTheme.getCardImg())) {
                                    cardImageView.setImageUrl(selectedTheme.getCardImg());
                                }

                                // Requires onCreateOptionsMenu to have run, because
                                // selectAllMenuItem is only assigned there.
                                selectAllMenuItem.setEnabled(true);
                                cardThemeId = selectedTheme.getCardThemeId();
                            }
                        };
                    }

                    @Override
                    public final void onFailureDispatch(int i, Object result) {
                        showLoadingResult(String.valueOf(result));
                    }

                    @Override
                    public final void onFailure(int errorCode, String errorMsg) {
                        showLoadingResult(errorCode, errorMsg);
                    }

                    @Override
                    public final void onFailureUI(boolean flag, int i, Object result, String msg) {
                        showLoadingResult(String.valueOf(result));
                    }

                    @Override
                    public final void onAuthFinished() {
                        hideContentLoading();
                    }

                    @Override
                    public final void onAuthResult(boolean success) {
                        // A successful authentication restarts the whole load. A failed one closes
                        // the screen.
                        if(success){
                            loadCardThemes();
                        }else{
                            finish();
                        }
                    }
                };
                if (!TextUtils.isEmpty(appCode)) {
                    TransitCardThemeCoverReqVO reqInfo = new TransitCardThemeCoverReqVO(appCode, mainCardNo);
                    reqInfo.setSource(source);
                    ReqGetNFCCardThemeRequest request = new ReqGetNFCCardThemeRequest(reqInfo, resultNtfyListener);
                    request.setCacheType(1);
                    RequestDispatcher.getInstance(AppUtil.getAppContext());
                    RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        // A reload starts only when the event reports some network. A null event is ignored.
        if (event != null && !event.isNoneNet()) {
            retryShowContentLoading();
            loadCardThemes();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent retryEvent) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        // Each retry event shows loading again and repeats the full fetch.
        retryShowContentLoading();
        loadCardThemes();
    }

    /**
     * Groups are scanned in order, and the first theme whose selected value is 1 wins. Groups with
     * a null theme list are skipped. The indexes are not reset before the scan, so if no theme is
     * marked they keep their earlier values.
     */
    final void findSelectedTheme() {
        for (int i = 0; i < cardGroups.size(); i++) {
            List<CardThemeVO> currentThemes = cardGroups.get(i).getCardThemes();
            if (currentThemes != null) {
                for (int j = 0; j < currentThemes.size(); j++) {
                    if (1 == currentThemes.get(j).getSelected()) {
                        selectedGroupIndex = i;
                        selectedThemeIndex = j;
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The screen closes with no enter animation and the shared modal exit animation, including
        // on every internal finish() call.
        overridePendingTransition(0, ModalExitAnimationBean.getInstance().getExitAnim());
    }
}
