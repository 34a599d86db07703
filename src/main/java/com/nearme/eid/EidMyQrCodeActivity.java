/*
 * Shows the user's eID QR code and refreshes it every 300000 ms, which is five minutes, through a
 * Handler loop. The presenter fetches the code; showQrCode displays the bitmap and queues the next
 * refresh as message 1, while showError reveals a fail layout that retries when tapped.
 * Network-change events update the error view and fetch again as soon as the connection returns.
 * onDestroy clears the handler's queue so that no refresh fires after the page is gone.
 */
package com.nearme.eid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.utils.DrawableUtils;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.eid.mvp.EidCardOperations;
import com.nearme.eid.mvp.EidPresenter;
import com.nearme.eid.mvp.MyQrContract;
import com.nearme.eid.mvp.MyQrView;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.util.StatusBarUtil;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.widget.ToolbarHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * eid二维码展示页面
 */
public class EidMyQrCodeActivity extends EidBaseActivity implements MyQrView {
    private TextView remarkView;
    private ImageView qrImageView;
    private LinearLayout failLayout;
    private Handler handler;
    /**
     * Delay between one showQrCode call and the next fetch: 300000 ms / 60000 = 5 minutes.
     */
    private int refreshDelayMs = 300000;

    private NetStatusErrorView errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status bar is made translucent, and finish2 later pushes the toolbar down by the
        // status bar height to make room for it.
        StatusBarUtil.setTranslucentStatus(this);
        super.onCreate(savedInstanceState);
        // Lets onNetworkChanged receive NetStateChangeEvent until onDestroy unregisters it.
        registerEventBus();
    }

    @Override
    public final void initData() {
        StatusBarUtil.setStatusBarColor(this, R.color.color_217AD9);
        StatusBarUtil.applyStatusBarStyle(getWindow());
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_eid_my_qr_code;
    }

    @Override
    public final void finish2() {
        NearToolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.color_no_night_FFFFFF));
        mToolbar.setTitle(getString(R.string.title_eid_qr));
        setSupportActionBar(mToolbar);
        ToolbarHelper.getInstance().setupDefault(this, mToolbar);
        Drawable drawable = mToolbar.getNavigationIcon();
        // The toolbar may have no navigation icon; when it has one, it is tinted white to match
        // the title.
        if (drawable != null) {
            DrawableUtils.tintDrawable(drawable, getResources().getColor(R.color.color_no_night_FFFFFF));
        }
        remarkView = findViewById(R.id.tv_remark);
        qrImageView = findViewById(R.id.iv_qr);
        failLayout = findViewById(R.id.lly_fail);
        errorView = (NetStatusErrorView) findViewById(R.id.error_view);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mToolbar.getLayoutParams();
        // Pushes the toolbar below the translucent status bar so the two do not overlap.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        mToolbar.setLayoutParams(layoutParams);

        // The no-argument Handler binds to the looper of the thread running finish2. Message 1
        // fetches when online; offline, it only shows the error view and queues nothing, so
        // refreshing resumes through onNetworkChanged or the retry tap.
        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // 定时刷新二维码
                    case 1:
                        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                            ((EidCardOperations) presenter).fetchQrCode();
                        } else {
                            checkNetworkState();
                        }
                        break;
                    default:
                }
            }
        };
    }

    @Override
    public final EidPresenter createPresenter() {
        return new MyQrContract.MyQrPresenterImpl(this);
    }

    @Override
    public final void showQrCode(Bitmap bmp) {
        // A null bitmap leaves the current image and fail state as they are, but the next refresh
        // is still scheduled.
        if (bmp != null) {
            qrImageView.setImageBitmap(bmp);
            failLayout.setVisibility(View.GONE);
            remarkView.setVisibility(View.VISIBLE);
        }
        // Removing pending messages first keeps at most one refresh queued, even when a
        // network-change fetch and the timer overlap.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, refreshDelayMs);
    }

    @Override
    public final void showError(String msg) {
        LogUtil.d(TAG, "getQrImageFail:" + msg);
        failLayout.setVisibility(View.VISIBLE);
        remarkView.setVisibility(View.GONE);
        // Tapping the fail layout fetches again through retryListener.
        failLayout.setOnClickListener(retryListener);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops any queued refresh so the presenter is not asked to fetch after the activity
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
        unRegisterEventBus();
    }

    public final boolean checkNetworkState() {
        boolean isNetworkAvailable = true;
        if (!NetworkHelper.isNetworkAvailable(this)) {
            isNetworkAvailable = false;
            errorView.setVisibility(View.VISIBLE);
            errorView.showError(false, 3, getString(R.string.network_not));
            errorView.setBg(R.color.white);
        } else {
            errorView.setBg(R.color.transparent);
            errorView.setVisibility(View.GONE);
        }
        return isNetworkAvailable;
    }

    /**
     * 网络连接变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent event) {
        // Ignores events delivered after the activity has stopped being usable.
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        // Only a connected event acts here, fetching right away instead of waiting for the
        // five-minute timer; loss of connection is shown when the timer next fires.
        if (event != null && !event.isNoneNet()) {
            checkNetworkState();
            ((EidCardOperations) presenter).fetchQrCode();
        }
    }

    @Override
    public final Activity getActivity3() {
        return this;
    }

    @Override
    protected final String getPageId() {
        return "Wallet_001004 006 ";
    }

    private DebouncedClickListener retryListener = new DebouncedClickListener() {
        @Override
        public final void onSafeClick(View view) {
            int id = view.getId();
            if (id == R.id.lly_fail) {
                ((EidCardOperations) presenter).fetchQrCode();
            }
        }
    };

    public int onSetViewDarkMode() {
        return 2;
    }
}
