/*
 * Writes a paid top-up onto a physical transit card over NFC and shows progress, success, failure
 * or a lost-card prompt. initView reads the card and payment parameters from the arguments and
 * opens an IsoDep session only when the current tag's uid equals the card's getCardType value.
 * initData then starts the top-up if an order number is present. CardScriptExecutor runs the init
 * script on that session and reports through topupCallback, while ProgressTicker advances a bar
 * until showResult stops it. The NFC reader callback, active from onStart to onStop, swaps in a
 * newly tapped matching tag and resumes a top-up interrupted by a lost card. The finish button
 * posts a TopupEvent carrying the computed balance.
 */
package com.nearme.wallet.tagcard.bus;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.bus.R;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.nfc.domain.transit.req.EntityInitRequestReqVo;
import com.nearme.nfc.domain.transit.rsp.RechargeAmountRspVo;
import com.nearme.nfc.domain.transit.rsp.TopupFee;
import com.nearme.router.Router;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.tagcard.TagcardFragment;
import com.nearme.wallet.tagcard.TagWrapper;
import com.nearme.wallet.tagcard.card.BusCard;
import com.nearme.wallet.tagcard.reader.IsoDepTech;
import com.nearme.wallet.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公交卡充值执行 Fragment
 */
public class TopupFragment extends TagcardFragment {
    /**
     * Card being topped up; it is read, along with payParam, from the fragment arguments in
     * initView.
     */
    private BusCard busCard;

    private PayParam payParam;

    private TagWrapper nfcTag;
    /**
     * Current IsoDep session; it stays null unless the tag matches the card, and the reader
     * callback replaces it whenever a matching tag is tapped.
     */
    private IsoDepTech cardSession;
    /**
     * Created on the first startTopup and reused on retries; its tagAccessor is repointed when a
     * new tag arrives.
     */
    private CardScriptExecutor topupProcessor;

    private boolean viewsReady;
    private RechargeAmountRspVo rechargeAmount;
    /**
     * Set in onComplete only when the card is known; until then it is null and is posted as null
     * in TopupEvent.
     */
    private Integer newBalance; // 充值后余额

    /**
     * Bound to the looper of the thread that creates the fragment; ProgressTicker schedules itself
     * through it.
     */
    private Handler handler = new Handler();

    private TextView topupTypeView;

    private View loadingView;

    private NearButton actionButton;

    /**
     * Back presses are intercepted while this is false: from creation, and again from each
     * startTopup, until completion, failure, a lost tag or a network loss sets it.
     */
    private boolean tagDisconnected = false;
    private View contentView;

    @Override
    public int getLayoutId() {
        return R.layout.layout_tagcard_topup_content;
    }

    @Override
    public void initView(View contentView) {
        Bundle args = getArguments();
        if (args != null) {
            busCard = args.getParcelable("extra_bean_parcelable");
            payParam = args.getParcelable("extra_payparam_parcelable");
        }

        nfcTag = getTagWrapper();
        // The session is opened only when the launch tag's uid equals the card's getCardType
        // value; otherwise startTopup falls through to the lost-card view.
        if (nfcTag != null && busCard != null && TextUtils.equals(busCard.getCardType(), nfcTag.getUid())) {
            cardSession = new IsoDepTech(nfcTag);
        }

        this.contentView = contentView;
        initToolbar(contentView);

        loadingView = contentView.findViewById(R.id.topuping);
        progressBar = (ProgressBar) Views.findViewById(loadingView, R.id.progress);
        paySuccessView = contentView.findViewById(R.id.pay_success);
        payFailedView = contentView.findViewById(R.id.pay_failed);

        topupTypeView = (TextView) contentView.findViewById(R.id.topup_type);

        // Without network, back is released and the toolbar shown at once; the top-up can still
        // start in initData if a session exists.
        boolean notAvailable = !NetworkUtil.isNetworkAvailable(AppUtil.getAppContext());
        if (notAvailable) {
            tagDisconnected = true;
            showLoading4(true);
        }

        viewsReady = true;
    }

    @Override
    public void setViews() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {
        // A top-up needs the card, the payment parameters and a non-empty order number; without
        // them the layout stays as inflated.
        if (busCard != null && payParam != null && !TextUtils.isEmpty(payParam.orderNo)) {
            startTopup();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The reader callback is registered only while the fragment is started, so tags tapped
        // while it is stopped are not handled here.
        addReaderCallback(tagReaderCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        removeReaderCallback(tagReaderCallback);
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.accomplish_btn == v.getId()) {
            // Hands the new balance to subscribers; newBalance is null if onComplete never ran
            // with a known card.
            EventBus.getDefault().post(new TopupEvent(newBalance));
            return;
        }
        if (R.id.retryBtn == v.getId()) {
            retryTopup();
            return;
        }

        // Opens the FAQ URL from BusOrderStatusUtil and also passes it under the "url" key of the
        // bundle.
        if (R.id.identifyingFAQBtn == id) {
            String faq = BusOrderStatusUtil.getFaqUrl();
            Bundle bundle = new Bundle();
            bundle.putString("url", faq);
            Router.navigate(getActivity(), faq, bundle, 0, 0, ModalEnterAnimationBean.getInstance());
            return;
        }

        // Any other view falls through to the base fragment's click handling.
        super.onClick(v);
    }

    @Override
    public final boolean interceptBack() {
        return !tagDisconnected;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent netEvent) {
        // Only loss of connectivity is handled; regaining it changes nothing here.
        if (!NetworkUtil.isNetworkAvailable(AppUtil.getAppContext())) {
            this.tagDisconnected = true;
            showLoading4(true);
        }
    }


    private View paySuccessView; // 成功布局
    ProgressBar progressBar;
    private View payFailedView; // 失败布局
    private ProgressTicker progressTicker = new ProgressTicker(this);

    /**
     * 用于更新等待进度
     */
    final class ProgressTicker implements Runnable {
        /**
         * Each run reads the fragment through this weak reference and stops once it has been
         * cleared.
         */
        private WeakReference<TopupFragment> fragmentRef;

        public ProgressTicker(TopupFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }


        @Override
        public final void run() {
            if (fragmentRef == null) {
                return;
            }
            TopupFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }

            Random rand = new Random();
            // Adds a random step of 0 to 29 and caps the result at 95, e.g. 80 + 20 gives 95; the
            // final 100 is left to showResult.
            int speed = rand.nextInt(30);
            int newProgress = fragment.progressBar.getProgress() + speed;
            if (newProgress > 95) {
                fragment.progressBar.setProgress(95);
            } else {
                fragment.progressBar.setProgress(newProgress);
            }
            // Reschedules itself every second until showResult, or a restarting startTopup,
            // removes it from the outer fragment's handler.
            handler.postDelayed(progressTicker, 1000);
        }
    }

    /**
     * Stores a received recharge-amount response and formats its fee fields through TopupFee; a
     * failure is passed only to the base listener.
     */
    private UiTransactionListener<RechargeAmountRspVo> amountCallback = new UiTransactionListener<RechargeAmountRspVo>() {
        @Override
        public void onTransactionSuccessUI(int requestCode, int taskType, Object task, RechargeAmountRspVo data) {
            if (data != null) {
                rechargeAmount = data;
                // 格式化充值手续费
                TopupFee.format(rechargeAmount);
            }
        }

        @Override
        public void onTransactionFailedUI(int requestCode, int taskType, Object task, Object result) {
            super.onTransactionFailedUI(requestCode, taskType, task, result);
        }
    };

    /**
     * Shows the toolbar when show is true and makes it invisible otherwise; it is hidden while a
     * top-up runs and shown again on failure, a lost tag or no network.
     */
    private void showLoading4(boolean show) {
        if (toolbar == null) {
            return;
        }

        if (show) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.INVISIBLE);
        }
    }

    private void startTopup() {
        // Proceeds only with a session whose tag is still available; otherwise the lost-card view
        // asks for the card to be tapped again.
        if (cardSession != null && cardSession.isAvailable()) {
            showLoading4(false);

            tagDisconnected = false;
            ProgressBar pb = (ProgressBar) Views.findViewById(loadingView, R.id.progress);
            pb.setProgress(0);
            // Removing a pending tick first keeps a single ticker chain; without it, a second
            // chain would advance the bar twice per second.
            handler.removeCallbacks(progressTicker);
            handler.postDelayed(progressTicker, 1000);

            // Reused across retries; the reader callback updates its tagAccessor, so the same
            // executor talks to the newly tapped tag.
            if (topupProcessor == null) {
                topupProcessor = new CardScriptExecutor(cardSession, topupCallback);
            }
            // The script request carries the card's aid, number and current balance together with
            // the paid order number.
            EntityInitRequestReqVo topupBean = new EntityInitRequestReqVo();
            topupBean.setAid(busCard.getAid());
            topupBean.setCardNo(busCard.getCardNo());
            topupBean.setOrderNo(payParam.orderNo);
            topupBean.setBalance(busCard.getBalance());
            topupProcessor.startInitScript(topupBean);
        } else {
            showTagDisconnected();
        }
    }

    private void retryTopup() {
        // Restores the loading state and hides every result view before starting again, so only
        // one panel shows at a time.
        loadingView.setVisibility(View.VISIBLE);
        paySuccessView.setVisibility(View.GONE);
        payFailedView.setVisibility(View.GONE);
        if (tagLostView != null) {
            tagLostView.setVisibility(View.GONE);
        }
        startTopup();
    }

    private void showTagDisconnected() {
        // Ends the in-progress state: back is released, the toolbar is shown and the bar is
        // stopped at 100 without a success.
        tagDisconnected = true;
        showLoading4(true);
        showResult(false);
        loadingView.setVisibility(View.GONE);
        payFailedView.setVisibility(View.GONE);
        paySuccessView.setVisibility(View.GONE);
        // A ViewStub can be inflated only once, so the inflated view is kept and reused on later
        // disconnections.
        if (tagLostView == null) {
            ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.tag_lost_stub);
            tagLostView = viewStub.inflate();
        }
        tagLostView.setVisibility(View.VISIBLE);
        ((TextView) tagLostView.findViewById(R.id.identifyingTitle)).setText(R.string.tagcard_topup_tag_disconnect_title);
        setOnclickListenerNonDouble(tagLostView.findViewById(R.id.identifyingFAQBtn));
        // 具体的充值金额
        TextView contentTextView = (TextView) tagLostView.findViewById(R.id.identifyingContent);
        // The amount is shown as payParam.amount divided by 100 with two decimals, e.g. 1050
        // becomes 10.50.
        if (payParam != null) {
            contentTextView.setText(getString(R.string.tagcard_topup_tag_disconnect_sub_title,
                    String.format(Locale.getDefault(), "%.2f", payParam.amount / 100F)));
        }

        playTagAnimation();
    }

    private void playTagAnimation() {
        if (tagLostView == null) {
            return;
        }
        // 启动动画
        LottieAnimationView view = (LottieAnimationView) tagLostView.findViewById(R.id.identifyingAnim);
        // Stops any running playback before loading the looping asset, so repeated disconnections
        // restart the animation from the beginning.
        resetAnimation(view);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            loadAnimation(view, "gongjiaoka.json", "images");
        }
    }

    private static void resetAnimation(LottieAnimationView animation) {
        if (animation != null) {
            animation.pauseAnimation();
            animation.cancelAnimation();
        }
    }

    private static void loadAnimation(LottieAnimationView animation, String animName, String imageFolder) {
        if (animation != null) {
            animation.setImageAssetsFolder(imageFolder);
            animation.setAnimation(animName);
            animation.loop(true);
            animation.playAnimation();
        }
    }

    private View tagLostView;
    private String statusText;
    private CardScriptExecutor.ScriptCallback topupCallback = new CardScriptExecutor.ScriptCallback() {
        @Override
        public void onComplete() {
            // Marks the top-up as finished: the ticker stops, the bar reaches 100 and back presses
            // are no longer intercepted.
            showResult(true);
            tagDisconnected = true;

            showLoading4(false);
            showResult(true);
            // 调整 页面标示
            loadingView.setVisibility(View.GONE);
            paySuccessView.setVisibility(View.VISIBLE);
            payFailedView.setVisibility(View.GONE);
            if (tagLostView != null) {
                tagLostView.setVisibility(View.GONE);
            }

            // 获取view
            TextView orderAmountContentView = (TextView) paySuccessView.findViewById(R.id.orderAmountViewContent);
            TextView actualPayViewContent = (TextView) paySuccessView.findViewById(R.id.actualPayViewContent);

            TextView amount = (TextView) paySuccessView.findViewById(R.id.amount);
            TextView productName = (TextView) paySuccessView.findViewById(R.id.product_name);
            TextView order_no = (TextView) paySuccessView.findViewById(R.id.order_no);
            actionButton = (NearButton) paySuccessView.findViewById(R.id.accomplish_btn);

            TextView cardNo = (TextView) paySuccessView.findViewById(R.id.tv_cardNo_value);
            TextView newBalanceTv = (TextView) paySuccessView.findViewById(R.id.balance);
            View actualPayView = paySuccessView.findViewById(R.id.actualPayView);

            // Without payment parameters the price is 0 and the order number is empty.
            int price = payParam != null ? payParam.amount : 0;
            String orderId = payParam != null ? payParam.orderNo : "";

            // Amounts are integers divided by 100 for display, e.g. 1050 shows as 10.50 in the
            // amount, actual-pay and order-amount fields.
            float fp = price / 100.0F;

            // 真实支付
            amount.setText(String.format(Locale.getDefault(), "%.2f", fp));
            TypefaceUtil.setFont(amount, "OPPOSANS_En_OS_Medium_1.0.ttf");
            actualPayView.setVisibility(View.VISIBLE);
            actualPayViewContent.setText(getString(R.string.pay_unit_logo, String.format(Locale.getDefault(), "%.2f", fp)));
            orderAmountContentView.setText(getString(R.string.pay_unit_logo, String.format(Locale.getDefault(), "%.2f", fp)));

            order_no.setText(orderId);
            // 绑定事件
            setOnclickListenerNonDouble(actionButton);

            // 基础内容
            if (busCard != null) {
                productName.setText(busCard.getCardSerial());
                topupTypeView.setText(getResources().getString(R.string.balance_topup, busCard.getCardSerial()));

                cardNo.setText(busCard.getCardNo());
                // New balance is the card balance read before the top-up plus the paid price, e.g.
                // 2000 + 1050 = 3050, displayed as 30.50.
                newBalance = busCard.getBalance() + price;
                newBalanceTv.setText(getString(R.string.pay_unit, String.format(Locale.getDefault(), "%.2f", newBalance / 100f)));
            }

        }

        @Override
        public void onFailure(String msg, String errorCode) {
            // Switches to the failure panel, whose retry button leads to retryTopup through
            // onClick.
            tagDisconnected = true;
            showLoading4(true);
            showResult(false);
            loadingView.setVisibility(View.GONE);
            payFailedView.setVisibility(View.VISIBLE);
            paySuccessView.setVisibility(View.GONE);
            if (tagLostView != null) {
                tagLostView.setVisibility(View.GONE);
            }

            TextView failResult = (TextView) payFailedView.findViewById(R.id.pay_result);
            TextView code = (TextView) payFailedView.findViewById(R.id.error_code);
            failResult.setText(R.string.topup_failed_retry);

            actionButton = (NearButton) payFailedView.findViewById(R.id.retryBtn);
            setOnclickListenerNonDouble(actionButton);


            // A non-empty message is appended in brackets, e.g. code "E1" with message "timeout"
            // shows E1[timeout]; a null code with a message shows only the bracketed part.
            if (!TextUtils.isEmpty(msg)) {
                errorCode = (errorCode == null ? "" : errorCode) + "[" + msg + "]";
            }
            code.setText(errorCode);
        }

        @Override
        public void onRetry() {
            // A retry request from the executor means the card must be tapped again; the reader
            // callback resumes the top-up while the lost-card view is visible.
            showTagDisconnected();
        }
    };


    private void showResult(boolean success) {
        // Removing the ticker keeps a pending tick from pulling the final 100 back down to 95.
        statusText = this.getString(success ? R.string.topup_success : R.string.topup_failed);
        handler.removeCallbacks(progressTicker);
        if (progressBar != null) {
            progressBar.setProgress(100);
        }
    }

    private NfcAdapter.ReaderCallback tagReaderCallback = new NfcAdapter.ReaderCallback() {
        @Override
        public void onTagDiscovered(final Tag tag) {
            // This callback runs off the main thread, so the tag is wrapped and checked here and
            // all session and view changes are posted to the main thread.
            final TagWrapper discoverTag = new TagWrapper(tag);
            final IsoDepTech discoveredSession = new IsoDepTech(discoverTag);

            // Any tag is accepted when no card is known; otherwise its uid must equal the card's
            // getCardType value.
            boolean isValidCard = busCard == null || TextUtils.equals(busCard.getCardType(), discoverTag.getUid());
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (!isValidCard) {
                        // A different card only triggers a toast; the existing session is kept.
                        ToastUtil.getInstance(getContext()).showLong(R.string.tagcard_topup_diffrent_card);
                        return;
                    }
                    cardSession = discoveredSession;
                    if (topupProcessor != null) {
                        // Repointing the executor lets an interrupted script continue on the new
                        // tag.
                        topupProcessor.tagAccessor = cardSession;
                    }
                    // A top-up restarts automatically only when the lost-card view is showing; a
                    // tap at any other time just replaces the session.
                    if (tagLostView != null && tagLostView.getVisibility() == View.VISIBLE) {
                        // 说明之前处于掉卡状态,直接执行充值动作
                        retryTopup();
                    }
                }
            });

        }
    };
}
