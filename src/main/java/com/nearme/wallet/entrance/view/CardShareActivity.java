/*
 * Shows a door card's share code and lets the user copy a share message. The CPLC is fetched
 * asynchronously first and then drives a two-step chain: loadShareCode runs startShareBackup, and
 * on success requestShareCode sends a GetShareCodeRequest handled by ShareCodeListener.
 * ShareCodeListener writes shareCodeRsp and shareCodeText back into this activity. The copy button
 * formats the voucher into a message, remembers it in preferences, puts it on the clipboard and
 * opens WeChat. Network-change and retry events restart the chain, and the toolbar action opens
 * the share-list page for the same appCode.
 */
package com.nearme.wallet.entrance.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.heytap.nearx.uikit.utils.DrawableUtils;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.domain.door.req.CardReq;
import com.nearme.nfc.domain.door.req.GetShareCodeReq;
import com.nearme.nfc.domain.door.rsp.GetShareCodeRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.router.Router;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.DarkModeUtil;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.nfc.AppletDeleter;
import com.nearme.wallet.entrance.card.DoorCardService;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  分享码
 */
public class CardShareActivity extends EntranceBaseActivity {

    /**
     * Package-visible so ShareCodeListener can write the formatted display voucher into it.
     */
    TextView shareCodeText;
    private NearButton copyButton;

    private CircleNetworkImageView cardImageView;
    private NestedScrollView scrollView;
    private DoorCardService presenter;

    /**
     * Read from KEY_APP_CODE. It is sent with both the backup and share-code requests and
     * forwarded to the share-list page.
     */
    protected String appCode;


    protected String cardImageUrl;

    /**
     * Holds null until the CPLC fetch started in initListeners reports back. loadShareCode and
     * requestShareCode both read it.
     */
    String cplc;

    TextView myShareText;
    /**
     * Set only by ShareCodeListener on a non-null response. Once it is set, onNetworkChanged stops
     * reloading, and onClick reads the raw voucher from it.
     */
    GetShareCodeRsp shareCodeRsp;
    public CardShareActivity() {
        super(R.layout.layout_card_share);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate, so the value is already in place for anything the base
        // class's onCreate reads.
        mIsNeedRedrawTranslucentBar = true;
        super.onCreate(savedInstanceState);

        // Status bar icon style follows the system dark-mode setting.
        if (DarkModeUtil.isSystemDarkModeOn(this)) {
            StatusBarUtil.applyDarkStatusBar(getWindow());
        } else {
            StatusBarUtil.applyLightStatusBar(getWindow());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Tints the toolbar's back icon white when both the toolbar and its icon exist.
        if (getNearToolbar()!=null){
            Drawable  drawable = getNearToolbar().getNavigationIcon();
            if (drawable!=null){
                DrawableUtils.tintDrawable(drawable, getResources().getColor(R.color.color_FFFFFF));
            }
        }
        getMenuInflater().inflate(R.menu.menu_card_share, menu);
        MenuItem menuItem = menu.findItem(R.id.action_my_share);
        // The menu item is shown through a custom action view, so clicks are handled by the
        // listener on its disPlayText view rather than by onOptionsItemSelected.
        menuItem.setActionView(R.layout.action_my_share);
        myShareText = menuItem.getActionView().findViewById(R.id.disPlayText);
        // The debounced listener runs onSafeClick instead of onClick. It passes appCode under
        // KEY_APP_CODE, the extra CardShareListActivity reads.
        myShareText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                trackEventWithValue("ShareCardPage", "MyShareButton");
                Bundle bundle = new Bundle();
                bundle.putString("KEY_APP_CODE", appCode);
                Router.Builder builder = new Router.Builder(CardShareActivity.this);
                builder.extras = bundle;
                builder.path = "/entrance/entranceShare/list";
                builder.build().navigate();

            }
        });
        return true;
    }

    @Override
    public final void initViews() {
        Intent intent = getIntent();
        // A null intent leaves appCode and cardImageUrl as they were, possibly already set by
        // router injection.
        if (intent != null) {
            appCode = intent.getStringExtra("KEY_APP_CODE");
            cardImageUrl = intent.getStringExtra("KEY_CARD_IMG");
        }
        presenter = new DoorCardService();
    }

    @Override
    public final void initData() {

        cardImageView = findViewById(R.id.iv_card);

        scrollView = findViewById(R.id.nestedScrollView);

        shareCodeText = findViewById(R.id.tv_code_share);
        copyButton = findViewById(R.id.nb_copy);
        setToolbarDiver(scrollView, true);
    }

    @Override
    public final void initListeners() {
        // Needs initData to have run first, because cardImageView is only looked up there.
        cardImageView.setImageUrl(cardImageUrl);

        // The CPLC arrives in a callback, and the share-code chain only starts once it is known;
        // the result is cast to String.
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2(){
            @Override
            public void onResult(Object obj) {
                cplc = (String)obj;
                loadShareCode();
            }
        });

    }

    @Override
    public final void loadContent() {
        bindClickListener(copyButton);

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.nb_copy) {
            trackEventWithValue("ShareCardPage", "CopyWordButton");
            // Uses the raw voucher rather than the display form shown in shareCodeText.
            String code = shareCodeRsp.getVoucher();

            // The voucher and the literal "3" fill the two placeholders of the share-content
            // template.
            String content = getResources()
                    .getString(R.string.entrance_share_content, code, "3");
            // remember the share text that was copied
            if (!TextUtils.isEmpty(content)) {
                // Copied messages accumulate in a string set stored in preferences. A stored null
                // starts a fresh set, and copying the same text twice keeps one entry.
                Set<String> set = WalletPrefs.getShareCardList();
                if (set == null) {
                    set = new HashSet<>();
                }
                set.add(content);
                WalletPrefs.setShareCardList(set);
            }

            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(content);
            ToastUtils.showToast(this, R.string.entrance_share_code_copyed);
            // After the text is on the clipboard and the toast is shown, the presenter opens
            // WeChat so the user can paste it.
            presenter.openWeChat(this);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPage("ShareCardPage");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent networkStatusEvent) {
        // Reloads only while the activity is alive, no share code has been received yet, and the
        // event reports a connection.
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        if (this.shareCodeRsp!=null){
            return;
        }
        if (networkStatusEvent == null || networkStatusEvent.isNoneNet()) {
            return;
        }
        retryShowContentLoading();
        loadShareCode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        // Retry requests are honoured only while the activity is alive and resumed.
        if (ActivityUtil.isContextAlive(this) && resumed) {
            retryShowContentLoading();
            loadShareCode();
        }
    }

    private static final String TAG ="Wallet_001002 022" ;
    private void loadShareCode() {
        // Shows loading, then runs the backup step. Success continues to requestShareCode, and a
        // granted auth restarts this whole method with the cached cplc.
        showContentLoading();

        // Produces a log tag such as "Wallet_001002 022 301", separating these log lines from the
        // 302 share-code request.
        String tag = TAG+" 301";
        LogUtil.w(tag, "start");
        DoorCardService.startShareBackup(this, cplc, appCode, new AppletDeleter.CardApiCallback() {
            @Override
            public void onSuccess(String auth) {
                LogUtil.w(tag, "end1");
                requestShareCode();
            }

            @Override
            public void onFailure(String code, String msg) {
                LogUtil.w(tag, "end2,code=" + code + ",msg=" + msg);
                if (myShareText !=null) {
                    // Failure still resets the toolbar action text so the "my shared" entry stays
                    // available.
                    myShareText.setText(getResources().getString(R.string.entrance_my_shared));
                }

                // Only code "3" is parsed and shown with the server message, for example "3"
                // becomes 3 and msg is passed along. Any other code, such as "5", shows the
                // generic load-failed text.
                if("3".equals(code)) {
                    int result = 0;
                    try {
                        result = Integer.valueOf(code);
                    }catch (Exception e){

                    }
                    showLoadingResult(result,msg);
                }else {
                    showLoadingResult(getString(R.string.load_failed));
                }
            }

            @Override
            public void onAuthing() {
                // Hides the spinner while authorisation is in progress. onAuthResult later decides
                // whether to retry.
                hideContentLoading();
            }

            @Override
            public void onAuthResult(boolean isAuth) {
                LogUtil.w(tag, "end3,auth=" + isAuth);
                if (isAuth) {
                    loadShareCode();
                }
            }
        });
    }

    /**
     * Package-visible so ShareCodeListener can repeat just this request after a granted auth,
     * without redoing the backup step.
     */
    void requestShareCode() {
        CardReq req = new CardReq();
        req.setAppCode(appCode);
        GetShareCodeReq request = new GetShareCodeReq();
        request.setCplc(cplc);
        request.setCardReq(req);

        String tag = TAG+" 302";
        LogUtil.w(tag, "start");
        DoorCardService.requestShareCode(request, new ShareCodeListener(this, tag));
    }
}
