/*
 * Shows a QR code that another phone scans to move the selected transit cards, then polls the
 * server until that code is used or expires. onCplcReady builds an UploadQrCodeInfoReq and asks
 * UpdateShiftQrCodePresenter for the code. onUpdateQrCodeInfo draws the returned URL as a bitmap,
 * takes cardType and voucherExtra from its query, and starts a Handler loop that asks
 * QueryMigrateVoucherPresenter for the voucher status. onQueryQrCodeInfo and onQueryError post
 * each next tick, so the loop runs only while results keep coming back. USED hands the voucher,
 * card list and phone to the /nfc/batchMigrateIn route, EXPIRED shows a toast, and both finish the
 * page; finish and onDestroy remove any pending tick.
 */
package com.nearme.wallet.bus.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.nearme.bus.R;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.transit.req.QueryQrCodeInfoReq;
import com.nearme.nfc.domain.transit.req.UploadQrCodeInfoReq;
import com.nearme.nfc.domain.transit.rsp.QueryQrCodeInfoRsp;
import com.nearme.nfc.domain.transit.rsp.UpdateQrCodeInfoRsp;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.DarkModeUtil;
import com.nearme.utils.QrCodeUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bus.mvp.QueryQrCodeCallbacks;
import com.nearme.wallet.bus.mvp.UploadQrCodeCallbacks;
import com.nearme.wallet.bus.present.QueryMigrateVoucherPresenter;
import com.nearme.wallet.bus.present.UpdateShiftQrCodePresenter;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransitQRCodeToMigrateActivity extends BusBaseActivity implements QueryQrCodeCallbacks.QueryQrCodeView,
        UploadQrCodeCallbacks.UploadQrCodeView {

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_transit_qr_code_migrate_card;
    }

    /**
     * Set by the ARouter injector from a string extra, then assigned again in onCplcReady from the
     * Serializable extra under the same key.
     */
    @Autowired(name = "select_card_list")
    protected List<UserAllDeviceCardDto> mSelectedCardList;
    @Autowired(name = "select_card_device_name")
    protected String cardDeviceName;
    @Autowired(name = "select_phone")
    protected String selectPhone;
    /**
     * Sent alongside the inherited cplc in UploadQrCodeInfoReq.
     */
    @Autowired(name = "select_card_cplc")
    protected String cplc2;
    @Autowired(name = "QRShiftUrl")
    protected String qrShiftUrl;
    @Autowired(name = "DarkQRShiftUrl")
    protected String darkQrShiftUrl;
    private TextView mTitleView;
    private TextView mTVCheckIntroduction;
    private ImageView mIvQRCode;

    private UpdateShiftQrCodePresenter mMigratePresenter;
    private UploadQrCodeInfoReq mReq;
    private QueryMigrateVoucherPresenter mQueryPresenter;
    /**
     * Assigned on every update result, null included. Once it is non-null, network-change events
     * no longer fetch the code.
     */
    private UpdateQrCodeInfoRsp mRsp;
    /**
     * Voucher that is polled and then handed on. It is set by onUploadQrCodeInfo or, while still
     * null, from the QR URL's voucherExtra parameter, so a refetched code keeps the first voucher.
     */
    private String mVoucher;
    private Byte cardType;
    /**
     * Makes sure the migrate-in route opens at most once, even if another USED result arrives
     * before finish takes effect.
     */
    private boolean migrateStarted;
    /**
     * Counted in milliseconds from the previous result, so 3000 starts each poll 3 s after the
     * last answer arrives.
     */
    private long timeInterval = 3000;   // 轮询查询间隔

    @Override
    @SuppressWarnings("unchecked")
    public final void onCplcReady() {
        mSelectedCardList = (List<UserAllDeviceCardDto>) getIntent().getSerializableExtra("select_card_list");
        cardDeviceName = getIntent().getStringExtra("select_card_device_name");
        cplc2 = getIntent().getStringExtra("select_card_cplc");
        qrShiftUrl = getIntent().getStringExtra("QRShiftUrl");
        darkQrShiftUrl = getIntent().getStringExtra("DarkQRShiftUrl");
        mTitleView = findViewById(R.id.tv_title);
        mTVCheckIntroduction = findViewById(R.id.tv_check_introduction);
        mIvQRCode = findViewById(R.id.iv_qr);
        mTVCheckIntroduction.setOnClickListener(new DebouncedClickListener() {
            @Override
            public final void onSafeClick(View v) {
                // Picks the help URL that matches the system theme. An empty URL for that theme
                // does nothing, with no fallback to the other URL.
                if (DarkModeUtil.isSystemDarkModeOn(getActivity())) {
                    if (!TextUtils.isEmpty(darkQrShiftUrl)) {
                        Navigator.navigate(TransitQRCodeToMigrateActivity.this, darkQrShiftUrl);
                    }
                } else {
                    if (!TextUtils.isEmpty(qrShiftUrl)) {
                        Navigator.navigate(TransitQRCodeToMigrateActivity.this, qrShiftUrl);
                    }
                }
            }
        });

        mMigratePresenter = new UpdateShiftQrCodePresenter(this);
        mQueryPresenter = new QueryMigrateVoucherPresenter(this);
        showContentLoading();
        // The request is kept in mReq so that requestQrCode can resend it on retry or reconnect.
        mReq = new UploadQrCodeInfoReq(cplc, cplc2, mSelectedCardList);
        mMigratePresenter.updateShiftQrCodeInfo(mReq);
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageEvent("CardMovementQRCodePage", null);
    }

    /**
     * Resends the stored mReq, which is first built in onCplcReady.
     */
    private void requestQrCode() {
        mMigratePresenter.updateShiftQrCodeInfo(mReq);
    }

    /**
     * 将请求的二维码信息显示出来并开启查询拉起任务
     */
    @Override
    public final void onUpdateQrCodeInfo(UpdateQrCodeInfoRsp rsp) {
        // Stored before the check, so a response without a URL still counts as received for
        // onNetworkChanged.
        mRsp = rsp;
        if (rsp != null && !TextUtils.isEmpty(rsp.getQrCodeShiftUrl())) {
            hideContentLoading();
            if (!TextUtils.isEmpty(cardDeviceName)) {
                mTitleView.setText(String.format(getString(R.string.transit_scan_qr_code_hint), cardDeviceName));
            } else {
                mTitleView.setText("请用钱包扫描二维码");
            }
            // The code is drawn at 170 dp converted to pixels, e.g. 510 px on a screen with
            // density 3.0.
            Bitmap bitmap = QrCodeUtil.createQrCode(rsp.getQrCodeShiftUrl(),
                    ScreenUtils.dpToPx(AppUtil.getAppContext(), 170), null);
            mIvQRCode.setImageBitmap(bitmap);
            // cardType must be in the URL query as a decimal number from -128 to 127. Byte.valueOf
            // throws NumberFormatException when it is absent or out of that range.
            cardType = Byte.valueOf(Uri.parse(rsp.getQrCodeShiftUrl()).getQueryParameter("cardType"));
            // nothing calls onUploadQrCodeInfo: the voucher the other phone scans is the URL's own (the move-out
            // route's voucherExtra)
            if (mVoucher == null) {
                mVoucher = Uri.parse(rsp.getQrCodeShiftUrl()).getQueryParameter("voucherExtra");
            }
            LogUtil.w(TAG, "cardType=" + cardType);
            // Each successful fetch posts one more tick. The query request itself is built only on
            // the first call, so later fetches poll with the first voucher and cardType.
            startQuery(mVoucher, cplc, cardType);
        } else {
            LogUtil.w(TAG, "fetch url is null");
            showLoadingResult("data is null");
        }
    }

    /**
     * Replaces the stored request and voucher, then resends. Because mVoucher is then non-null,
     * onUpdateQrCodeInfo keeps this voucher instead of reading it from the URL.
     */
    @Override
    public final void onUploadQrCodeInfo(String voucher, UploadQrCodeInfoReq req) {
        mReq = req;
        mVoucher = voucher;
        requestQrCode();
    }

    @Override
    public final void onQueryQrCodeInfo(QueryQrCodeInfoRsp rsp) {
        // The next tick is posted only further down, so a null result ends polling.
        if (rsp == null) {
            LogUtil.w(TAG, "query data is null");
            return;
        }

        // The next tick is posted before the status is checked. A USED or EXPIRED status then
        // calls finish, which removes that pending tick.
        if (mHandler != null) {
            mHandler.postDelayed(mRunnable, timeInterval);
        }
        LogUtil.w(TAG, "voucher status is" + rsp.getVouchStatus());
        // INIT means the code has not been scanned yet. Any status other than USED or EXPIRED just
        // keeps polling.
        if (!"INIT".equals(rsp.getVouchStatus())) {
            //二维码已被扫描使用
            if ("USED".equals(rsp.getVouchStatus())) {
                LogUtil.w(TAG, "voucher status is" + rsp.getVouchStatus());
                if (!migrateStarted) {
                    migrateStarted = true;
                    // Passes on the voucher, card list, phone and cardType so the migrate-in route
                    // can carry on with what this page already holds.
                    final Bundle bundle = new Bundle();
                    bundle.putString("voucherExtra", mVoucher);
                    bundle.putSerializable("select_card_list", (Serializable) mSelectedCardList);
                    bundle.putString("select_phone", selectPhone);
                    bundle.putString("from", "CardMovementQRCodePage");
                    bundle.putByte("cardType", cardType);
                    Navigator.navigate(AppUtil.getAppContext(), "/nfc/batchMigrateIn", bundle);
                    finish();
                }
                finish();
            } else if ("EXPIRED".equals(rsp.getVouchStatus())) {
                ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.transit_qr_code_outdate);
                finish();
            }
        }
    }

    @Override
    public final void onUploadError(int errorId, Object extra) {
        // extra is cast to String, so the presenter must report a String message. Upload errors do
        // not retry on their own; a RetryEvent, or a regained network while mRsp is null, requests
        // the code again.
        final String msg = (String) extra;
        showLoadingResult(errorId, msg);
        ToastUtil.getInstance(AppUtil.getAppContext()).showShort(msg);
    }

    /**
     * Query errors show a toast and schedule the next poll, so polling goes on after a failed
     * query; a failed sign-in (-1) stops it.
     */
    @Override
    public final void onQueryError(int errorId, Object extra) {
        final String msg = (String) extra;
        ToastUtil.getInstance(AppUtil.getAppContext()).showShort(msg);
        if (mHandler != null && errorId != -1) {
            mHandler.postDelayed(mRunnable, timeInterval);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(RetryEvent event) {
        // Received on the main thread. Once the activity is no longer alive, the event is ignored.
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        retryShowContentLoading();
        requestQrCode();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        // Once any response has been stored, connection changes are ignored, so a code already on
        // screen is not fetched again.
        if (mRsp != null) {
            return;
        }
        if (event != null && !event.isNoneNet()) {
            retryShowContentLoading();
            requestQrCode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelQueryLoop();
    }

    @Override
    public void finish() {
        super.finish();
        cancelQueryLoop();
    }

    /**
     * Removes the pending tick and drops the Handler. A second call, as finish followed by
     * onDestroy makes, finds null and does nothing. With mHandler null, the query callbacks stop
     * posting ticks.
     */
    private void cancelQueryLoop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
    }

    private Handler mHandler;
    private QueryQrCodeInfoReq mQueryReq;

    //每3秒刷新一次
    private void startQuery(String voucher, String cplc, Byte cardType) {
        // new Handler() binds to the Looper of the thread that calls startQuery; that thread is
        // the one onUpdateQrCodeInfo runs on while it updates views.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mQueryReq == null) {
            mQueryReq = new QueryQrCodeInfoReq(voucher, cplc);
            mQueryReq.setCardType(cardType);
        }
        mHandler.postDelayed(mRunnable, timeInterval);
    }

    /**
     * One tick sends a single status query; the result callbacks post the next one.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mQueryPresenter.queryMigrateVoucherStatus(mQueryReq);
        }
    };

    @Override
    protected final String requestCplc() {
        return null;
    }
}
