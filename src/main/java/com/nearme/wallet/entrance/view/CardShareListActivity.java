/*
 * Lists the share codes already issued for one door card, identified by the KEY_APP_CODE extra.
 * initData builds a toolbar that sits under a translucent status bar and fades to white as the app
 * bar scales. It also attaches a header row and the ShareCardAdapter. loadShareList fetches the
 * CPLC, then requests the list with a CheckConditionReq. It fills the adapter, or switches to an
 * animated empty state when nothing comes back. The adapter can request that same empty state
 * through its WriteCallback, and network-change and retry events reload the list until a result
 * has been received.
 */
package com.nearme.wallet.entrance.view;

import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.door.req.CheckConditionReq;
import com.nearme.nfc.domain.door.rsp.GetShareListRsp;
import com.nearme.nfc.domain.door.rsp.ShareCardDto;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.adapter.ShareCardAdapter;
import com.nearme.wallet.entrance.callback.WriteCallback;
import com.nearme.wallet.entrance.card.DoorCardService;
import com.nearme.wallet.eventbus.NetStateChangeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  分享码记录
 */
public class CardShareListActivity extends EntranceBaseActivity {


    ListView listView;
    ShareCardAdapter adapter;

    NetStatusErrorView loadingView;
    ViewGroup emptyLayout;
    ImageView errorImage;

    protected String appCode;


    /**
     * Null until a list response arrives or the adapter empties the page. Any non-null value, even
     * an empty list, stops network-change reloads.
     */
    List<ShareCardDto> shareCards;
    private View headerView;
    private View topImage;


    public CardShareListActivity() {
        super(R.layout.layout_card_share_list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar becomes translucent here, which is why initData grows the toolbar by the
        // status bar height.
        StatusBarUtil.setTranslucentStatusBar(this);
        StatusBarUtil.applyStatusBarStyle(this);

    }


    DoorCardService presenter;
    @Override
    public final void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            appCode = intent.getStringExtra("KEY_APP_CODE");

        }

        presenter = new DoorCardService();
    }

    @Override
    public final void initData() {

        listView = findViewById(R.id.listView);
        // Lets the ListView take part in nested scrolling with the collapsing app bar around it.
        ViewCompat.setNestedScrollingEnabled(listView,true);
        loadingView = findViewById(R.id.contentLoading);
        loadingView.setBg(R.color.white);
        emptyLayout = findViewById(R.id.custom_empty_layout);
        errorImage = findViewById(R.id.error_img);
        topImage=findViewById(R.id.iv_top);
        NearToolbar toolbar = findViewById(R.id.action_bar);
        final NearAppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
        }


        // The toolbar is lengthened by the status bar height and padded by the same amount at the
        // top, so its content clears the status bar. For example, a 144 px toolbar under a 72 px
        // status bar becomes 216 px with 72 px top padding.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        if (toolbar!=null) {
            final NearAppBarLayout.LayoutParams params = (NearAppBarLayout.LayoutParams)toolbar.getLayoutParams();
            params.height = params.height + statusBarHeight;
            toolbar.setLayoutParams(params);
            toolbar.setPadding(0, statusBarHeight, 0, 0);

            toolbar.setTitle(getResources().getString(R.string.entrance_my_shared));
        }
        appBarLayout.addOnScaleRangeChangedListener(new NearAppBarLayout.OnScaleRangeChangedListener() {
            @Override
            public void onScaleRangeChanged(NearAppBarLayout nearAppBarLayout, float percent) {

                // Maps the scale percent to a white background alpha. The value is clamped at 0,
                // raised by 20 once above 10, and capped at 255. For example, 0.03 gives 7
                // unchanged, 0.5 gives 128 then 148, and 0.95 gives 243 then 263, capped to 255.
                int mAlpha = (int) (percent * 256);
                if (mAlpha < 0) {
                    mAlpha = 0;
                }
                if (mAlpha > 10) {
                    mAlpha += 20;
                }
                if (mAlpha > 255) {
                    mAlpha = 255;
                }
                // -1 is the ARGB int 0xFFFFFFFF, so the background is white with the computed
                // alpha.
                nearAppBarLayout.setBackgroundColor(ColorUtils.setAlphaComponent(-1, mAlpha));

            }
        });
        // Hands the loading view to the base class, whose showContentLoading and showLoadingResult
        // calls are used below.
        setLoadingView(loadingView);

        bindClickListener(emptyLayout);

        adapter = new ShareCardAdapter(this);
        listView.setAdapter(adapter);
        // The null check keeps the header from being added twice if initData runs again. It is
        // added as a non-selectable row, so list positions are offset by one.
        if (headerView == null) {
            headerView = LayoutInflater.from(this)
                    .inflate(R.layout.header_share_list, null, false);
            listView.addHeaderView(headerView, null, false);
        }

    }

    @Override
    public final void initListeners() {
        loadShareList();
    }

    @Override
    public final void loadContent() {
        // Lets the adapter switch the page to the empty state, using the same steps as an empty
        // server response.
        adapter.listener = new WriteCallback() {
            @Override
            public void onAction() {
                loadingView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

                // AnimatedVectorDrawable exists only from API 21, so older devices show the image
                // without starting an animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable avd = errorImage.getDrawable();
                    if (avd instanceof AnimatedVectorDrawable) {
                        ((AnimatedVectorDrawable) avd).start();
                    }
                }
                // Setting a non-null list here also stops later network-change reloads.
                shareCards = new ArrayList<>();

            }
        };

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.empty_layout) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent networkStatusEvent) {
        // Reloads only while the activity is alive, no list has been received, and the event
        // reports a connection.
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        if (this.shareCards!=null){
            return;
        }
        if (networkStatusEvent == null || networkStatusEvent.isNoneNet()) {
            return;
        }
        retryShowContentLoading();
        loadShareList();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        // Retry requests are honoured only while the activity is alive and resumed.
        if (ActivityUtil.isContextAlive(this) && resumed) {
            retryShowContentLoading();
            loadShareList();
        }
    }

    /**
     * Each call fetches the CPLC again, so an auth retry also repeats the CPLC fetch. Loading is
     * shown only once the CPLC has arrived.
     */
    final void loadShareList() {

        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
            @Override
            public void onResult(Object obj) {


                String cplc= (String)obj;
                showContentLoading();
                // Uses the instance TAG, giving "Wallet_001002 023 301".
                String tag = TAG+" 301";
                LogUtil.w(tag, "start");
                CheckConditionReq request = new CheckConditionReq();
                request.setCplc(cplc);
                request.setAppCode(appCode);
                DoorCardService.requestShareList( request, new AuthTransactionListener() {
                    @Override
                    public void onAuthResult(boolean isAuth) {
                        LogUtil.w(tag, "end5,auth=" + isAuth);
                        // A granted auth restarts the whole chain from the CPLC fetch.
                        if (isAuth) {
                            loadShareList();
                        }
                    }
                    @Override
                    public void onSuccess(int request, Object data) {

                        GetShareListRsp rsp = (GetShareListRsp)data;
                        LogUtil.w(tag, "end1");
                        // Loading is hidden before the null check, so a null response clears the
                        // spinner but leaves the page unchanged.
                        hideContentLoading();

                        if (rsp == null) {
                            return;
                        }

                        // An empty or null card list shows the empty layout and hides the list. It
                        // also stores an empty list so network changes stop triggering reloads.
                        if (Utilities.isNullOrEmpty(rsp.getShareCardDtoList())){
                            loadingView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Drawable avd = errorImage.getDrawable();
                                if (avd instanceof AnimatedVectorDrawable) {
                                    ((AnimatedVectorDrawable) avd).start();
                                }
                            }
                            shareCards = new ArrayList<>();
                            return;
                        }
                        shareCards = rsp.getShareCardDtoList();
                        // Clearing adapter.cards first makes each response replace the shown list
                        // rather than extend it. The adapter then holds the same list object as
                        // shareCards.
                        adapter.cards = null;
                        if (shareCards != null) {
                            if (adapter.cards == null) {
                                adapter.cards = shareCards;
                            } else {
                                adapter.cards.addAll(shareCards);
                            }
                        }
                        adapter.notifyDataSetChanged();

                    }
                    @Override  
                    public void onFailure(int code, String msg) {
                        LogUtil.w(tag, "end3,code=" + code + ",msg=" + msg);
                        // Only this failure path passes the server code and message on. The
                        // dispatch and UI failures below show the generic load-failed text.
                        showLoadingResult(code, msg);
                    }

                    @Override
                    public void onFailureUI(boolean isInside, int failureCode, Object obj, String msg) {
                        LogUtil.w(tag, "end4,code=" + failureCode + ",msg=" + obj);
                        showLoadingResult(getString(R.string.load_failed));
                    }

                    @Override
                    public void onFailureDispatch(int failureCode, Object msg) {
                        LogUtil.w(tag, "end2,code=" + failureCode + ",msg=" + msg);
                        showLoadingResult(getString(R.string.load_failed));
                    }
                    @Override
                    
                    public void onAuthFinished() {

                        // Clears the spinner once authorisation finishes, whatever its outcome.
                        hideContentLoading();
                    }
                });

            }

        });



    }

    /**
     * Instance field read inside the callbacks above as part of the 301 log tag.
     */
    final String TAG = "Wallet_001002 023";




}
