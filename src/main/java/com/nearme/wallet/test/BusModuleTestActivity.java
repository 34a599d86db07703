/*
 * A test screen whose public View-taking methods act as button handlers. They open wallet routes,
 * in one case passing a bundle of fixed values, log keyguard state, switch NFC on or off and toast
 * the result, and unregister push. They also drive a card-stack animation. The animation state
 * lives in two fields: the first tap on the animation handler builds and fills the animator, and
 * each later tap shifts it in a direction chosen by a running tap count.
 */
package com.nearme.wallet.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nearme.bus.R;
import com.nearme.common.lib.BaseActivity;
import com.nearme.common.lib.push.PushUtils;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.setting.NfcAdapterUtils;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.router.Router;
import com.nearme.wallet.bus.cardstack.CardStackAnimator;
import com.nearme.wallet.utils.KeyGuardHelper;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BusModuleTestActivity extends BaseActivity {
    /**
     * Created lazily by onTestAnim and reused afterwards; a null value is how onTestAnim tells the
     * first tap from later ones.
     */
    CardStackAnimator shiftCardAnimator;
    /**
     * Counts animation taps made after the animator exists; it is never reset, so once it passes 4
     * it stays past 4.
     */
    int animTapCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set here, before onTestAnim calls findViewById for shift_card_layout,
        // or that lookup has no view to find.
        setContentView(R.layout.activity_bus_module_test);

    }


    public void testInBound(View view) {
    }

    public void deleteCard(View view) {
        // The card-delete route reads these fixed values by the keys appCode, orderNO and aid, so
        // the key spelling must match what that screen expects.
        Bundle bundle = new Bundle();
        bundle.putString("appCode", "1551");
        bundle.putString("orderNO", "99000086");
        bundle.putString("aid", "A0000000032300869807010000000000");
        Navigator.navigate(this, "/nfc/carddelete/choose", bundle);
    }

    public void getRfConfigLinkApp(View view) {
    }

    public void getParam(View view) {
    }

    public void zhiFuBaoTest(View view) {
        // Both keyguard checks are written at error level through LogUtil, one reporting whether a
        // secure lock is set and one whether the device is locked now.
        LogUtil.e("isKeyguardSecure = " + KeyGuardHelper.isKeyguardSecure(this));
        LogUtil.e("isKeyguardLocked = " + KeyGuardHelper.isKeyguardLocked(this));
    }

    public void testBusRealName(View view) {
        Router.route(this, "/nfc/cardshow/realNameCheck");
    }

    public void noticeMoneyLow(View view) {
    }

    public void noticeRecharge(View view) {
    }

    public void noticeRecommand(View view) {
    }

    public void noticeConsume(View view) {
    }

    public void checkUnfinishOrder(View view) {
        LogUtil.d("EVENT_TEST_ACTIVITY", "checkUnfinishOrder");
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2<String>() {
            @Override
            public void onResult(String cplc) {
            }
        });


    }

    public void getJingJingJi(View view) {
        AppUtil.getAppContext();
        ToastUtils.showToast("测试Toast叠加");

        PushUtils.unRegister(AppUtil.getAppContext());
    }

    /**
     * 打开
     *
     * @param view
     */
    public void openNfc(View view) {
        // The boolean returned by ensureNfcState is shown in a toast, so the outcome of the
        // request to turn NFC on can be seen without reading logs.
        boolean result = NfcAdapterUtils.ensureNfcState(true, "enable");
        ToastUtils.showToast("打开结果：" + result);
    }

    /**
     * 关闭
     *
     * @param view
     */
    public void closeNfc(View view) {
        // Mirrors openNfc with false and a different reason string; the toast shows whether
        // turning NFC off was reported as done.
        boolean result = NfcAdapterUtils.ensureNfcState(false, "disable");
        ToastUtils.showToast("关闭结果：" + result);
    }

    public void noTabTrip(View view) {
        // Starts the trip route through a RouteBuilder with the application context rather than
        // this activity.
        new Navigator.RouteBuilder().start(AppUtil.getAppContext(), "/nfc/trip");
    }

    public void startTagcard(View view) {
        Router.route(this, "/tagcard/main");
    }

    public void onSwingRecord(View view) {
        startActivity(new Intent(this, SwingCardRecordersTestActivity.class));
    }


    /**
     * Adapts a plain URL string to the CardData type the animator consumes; getImageUrl returns
     * the stored string unchanged.
     */
    static final class ImageUrlItem implements CardStackAnimator.CardData {
        private String url;

        public ImageUrlItem(String url) {
            this.url = url;
        }

        @Override
        public final String getImageUrl() {
            return url;
        }
    }

    public void onTestAnim(View view) {
        // The first tap only builds the animator on shift_card_layout, loads the cards and
        // attaches the listener; no shift runs on this tap.
        if (shiftCardAnimator == null) {
            shiftCardAnimator = CardStackAnimator.create(findViewById(R.id.shift_card_layout), true);
            // Seven items are loaded, and several URLs repeat, so the same image appears at more
            // than one position in the stack.
            List<ImageUrlItem> imageUrlList = new ArrayList<>();
            imageUrlList.add(new ImageUrlItem("https://img.wallet.example/img/0625635f4430795ef7aceab12facccda.png"));
            imageUrlList.add(new ImageUrlItem("https://img.wallet.example/img/390af56e52fa73d4c4ac372f28ad19d5.png"));
            imageUrlList.add(new ImageUrlItem("https://img.wallet.example/img/1c6727101399d0dd2de133bf0c351fa0.png"));
            imageUrlList.add(new ImageUrlItem("https://img.wallet.example/img/0625635f4430795ef7aceab12facccda.png"));
            imageUrlList.add(new ImageUrlItem("https://img.wallet.example/img/1c6727101399d0dd2de133bf0c351fa0.png"));
            imageUrlList.add(new ImageUrlItem("https://img.wallet.example/img/390af56e52fa73d4c4ac372f28ad19d5.png"));
            imageUrlList.add(new ImageUrlItem("https://img.wallet.example/img/0625635f4430795ef7aceab12facccda.png"));
            shiftCardAnimator.setCards(imageUrlList);
            // The listener is set by assigning the animator's public field, and both callbacks
            // here do nothing.
            shiftCardAnimator.listener = new CardStackAnimator.ShiftListener() {
                @Override
                public void onShiftStart() {

                }

                @Override
                public void onShiftEnd() {

                }
            };
        } else {
            // Pre-increment makes the count 1 on the first shift tap. Taps 2 to 5 give counts 1 to
            // 4 and call animateShift(true). Tap 6 gives 5, and every later tap calls
            // animateShift(false).
            if (++animTapCount > 4) {
                shiftCardAnimator.animateShift(false);
            } else {
                shiftCardAnimator.animateShift(true);
            }
        }
    }
}
