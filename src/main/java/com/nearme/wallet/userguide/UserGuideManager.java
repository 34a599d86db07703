/*
 * Shows one-time onboarding hints on tagged views of the current activity, as a tooltip popup or
 * as a snack bar with a clickable link. startMonitor picks a per-page list of hints, and
 * showNextItem finds the view carrying the matching tag and displays the next hint not yet shown.
 * scheduleItem then waits that hint's duration before clearing it and moving on. Each shown hint
 * is persisted through WalletSPHelper, so it is skipped on later visits. A static new-hand flag
 * gates everything, EventBus TextHolder events restart monitoring after a short debounce, and view
 * work runs on the main looper through the shared handler or View.post.
 */
package com.nearme.wallet.userguide;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.snackbar.NearSnackBar;
import com.heytap.nearx.uikit.widget.snackbar.SnackBarActionClickListener;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.event.TextHolder;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.router.Router;
import com.nearme.wallet.R;
import com.nearme.wallet.db.WalletSPHelper;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserGuideManager {
    private static final String TAG = UserGuideManager.class.getSimpleName();
    /**
     * Count formatted into the snack bar text; it is reset to -1 as soon as a snack bar is built,
     * so each value is used by one snack bar only.
     */
    public static int pendingCount = -1;
    /**
     * Global switch set through setNewHandMode; while it is false, startMonitor and markView
     * return immediately.
     */
    private static boolean newHandMode = false;
    /**
     * restoreView dismisses and nulls the popup and the snack bar, and enterMonitor uses their
     * nullness to tell whether a hint is on screen.
     */
    private com.heytap.nearx.uikit.widget.NearToolTips tipsPopup;
    private NearSnackBar snackBar;
    /**
     * Bound to the main looper so scheduled hint steps and debounced restarts touch views on the
     * UI thread; stopMonitor clears all of its pending work.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Assigned by startMonitor, including null when the page has no hint config.
     */
    private PageCache currentPage;
    Activity activity;
    /**
     * Debounced restart posted by markView; it re-runs startMonitor on the stored activity only
     * when no tooltip or snack bar is showing, so an active hint is not replaced.
     */
    private Runnable enterMonitor = new Runnable() {
        @Override
        public void run() {
            LogUtil.w(TAG, "monitorEnter from markView");
            if (snackBar == null && tipsPopup == null) {
                startMonitor(activity);
            } else {
                LogUtil.w(TAG, "view running, skip");
            }
        }
    };

    /**
     * Registers with the default EventBus so markView receives TextHolder events; the isRegistered
     * check keeps the same instance from being registered twice.
     */
    public UserGuideManager() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns null when NFC is unsupported or the page id has no entry. Each call builds a new
     * PageCache whose indexes start at zero, while each ItemCache reads its shown flag from
     * preferences. For page 7001, CARD_PKG uses the short constructor (tooltip, dismiss on outside
     * touch, 5000 ms), and SHIFT_IN_SNACK is a snack bar kept for 600000 ms.
     */
    private static PageCache getPageCache(String pageId) {
        if (!NfcSettingHelper.isNfcSupported(AppUtil.getAppContext())) {
            return null;
        }
        switch (pageId) {
            case "7001":
                return new PageCache(
                        new ItemCache("CARD_PKG", AppUtil.getAppContext().getString(R.string.user_guide_card_pkg)),
                        new ItemCache("SHIFT_IN_SNACK", AppUtil.getAppContext().getString(R.string.user_guide_shift_in_snack), SHOW_TYPE.SNACK_BAR, false, 600000)
                );
            case "2000":
                return new PageCache(
                        new ItemCache("SHIFT_IN_TIPS", AppUtil.getAppContext().getString(R.string.user_guide_shift_in_tips)
                                , SHOW_TYPE.POP_TIPS, true, 5000)
                );
            default:
                return null;
        }
    }

    /**
     * Requires new-hand mode and a non-null activity. Switching to a different activity first
     * calls stopMonitor, which cancels scheduled steps and dismisses any hint left from the
     * previous one.
     */
    public final void startMonitor(Activity activity) {
        if (!newHandMode) {
            LogUtil.w(TAG, "not new hand, skip monitor");
            return;
        }
        if (activity == null) {
            LogUtil.w(TAG, "activity is not ready");
            return;
        }
        if (this.activity != null && activity != this.activity) {
            stopMonitor();
        }
        LogUtil.w(TAG, "monitor Enter");
        // The page id comes from the activity's simple class name, so the hint list is chosen per
        // screen.
        String pageId = StatisticLoader.getPageId(activity.getClass().getSimpleName());
        PageCache pageCache = getPageCache(pageId);
        this.currentPage = pageCache;
        if (pageCache == null) {
            LogUtil.w(TAG, "not found page config");
            return;
        }
        // The activity is stored only when a config exists; the posted display callback, the close
        // listener and the link span read it later.
        this.activity = activity;
        showNextItem(pageCache);
    }

    /**
     * Takes the next unshown item. If its tagged view is missing or not visible, nothing is shown
     * and nothing is scheduled, so the page stops here until startMonitor runs again.
     */
    private void showNextItem(final PageCache pageCache) {
        final ItemCache itemCache = pageCache.nextItem();
        LogUtil.w(TAG, "showNextItem: " + itemCache);
        if (itemCache == null) {
            return;
        }
        final View view = findTaggedView(activity.getWindow().getDecorView(), itemCache.tag);
        if (view == null) {
            LogUtil.w(TAG, "not found view, or view is not visible " + itemCache.tag);
        } else {
            // Posting defers display until the view has been laid out; stopMonitor may have
            // cleared activity by then, hence the null check inside.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (activity == null) {
                        return;
                    }
                    switch (itemCache.showType) {
                        case POP_TIPS:
                            tipsPopup = new com.heytap.nearx.uikit.widget.NearToolTips(activity.getWindow());
                            tipsPopup.setContent(itemCache.tips.toString());
                            tipsPopup.setDismissOnTouchOutside(itemCache.dismissOnTouchOutside);
                            tipsPopup.show(view);
                            // The flag is persisted as soon as the hint appears, so it is not
                            // offered again on a later visit even if it is dismissed early.
                            PageCache.markShown(itemCache.tag);
                            scheduleItem(pageCache);
                            break;
                        case SNACK_BAR:
                            int toolbarHeight = activity.getResources().getDimensionPixelSize(R.dimen.len_76);
                            snackBar = NearSnackBar.make(view, "X", itemCache.duration, toolbarHeight);
                            TextView textView = snackBar.getContentView();
                            textView.setTextColor(activity.getResources().getColor(R.color.white));
                            String conText = activity.getResources().getString(R.string.user_guide_shift_in_snack,
                                    "" + pendingCount);
                            String messageClickAble = activity.getResources().getString(R.string.user_guide_shift_in_click);
                            String messageTip = conText + " " + messageClickAble;
                            // When conText does not contain the click text, the span starts just
                            // after conText and the separating space; for example, a 20-character
                            // conText gives startIndex 21 and an endIndex 21 plus the click text
                            // length.
                            int startIndex = messageTip.indexOf(messageClickAble);
                            int endIndex = startIndex + messageClickAble.length();
                            pendingCount = -1;
                            SpannableString spannableString = new SpannableString(messageTip);
                            spannableString.setSpan(new ShiftInLinkSpan(new WeakReference<>(UserGuideManager.this)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // LinkMovementMethod is what lets the ClickableSpan receive taps
                            // inside the TextView.
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                            textView.setText(spannableString);

                            snackBar.getContentView().setTextColor(activity.getResources().getColor(R.color.white));
                            snackBar.getActionView().setBackground(activity.getResources().getDrawable(R.drawable.ic_snack_close));
                            snackBar.getActionView().setTextColor(activity.getResources().getColor(R.color.transparent));
                            // Close button handler: dismisses any hint and reports the close click
                            // for this page.
                            View.OnClickListener closeListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    restoreView();
                                    AppStatisticManager.getInstance().onStateViewClick(
                                            StatisticLoader.getPageId(activity.getClass().getSimpleName()),
                                            "qianka_close",
                                            "close");
                                }
                            };
                            // set the close action
                            if (TextUtils.isEmpty("HH")) {
                                snackBar.actionView.setVisibility(View.GONE);
                                snackBar.actionView.setOnClickListener(null);
                                if (snackBar.dismissRunnable != null) {
                                    snackBar.removeCallbacks(snackBar.dismissRunnable);
                                }
                            } else {
                                snackBar.actionView.setVisibility(View.VISIBLE);
                                snackBar.setActionText("HH");
                                snackBar.actionView.setOnClickListener(new SnackBarActionClickListener(snackBar, closeListener));
                            }
                            // show the snack bar
                            if (snackBar.getDuration() != 0 && snackBar.dismissRunnable != null) {
                                snackBar.removeCallbacks(snackBar.dismissRunnable);
                                snackBar.postDelayed(snackBar.dismissRunnable, snackBar.getDuration());
                            }
                            snackBar.setVisibility(View.VISIBLE);
                            // Slides the content panel to translationY 0 over 220 ms to reveal the
                            // snack bar.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(snackBar.contentPanel, "translationY", new float[]{0.0F});
                            animator.setDuration(220L);
                            animator.setInterpolator(NearSnackBar.SLIDE_INTERPOLATOR);
                            animator.start();
                            AppStatisticManager.getInstance().onAppViewExposure(
                                    StatisticLoader.getPageId(StatisticLoader.getPageId(activity.getClass().getSimpleName())),
                                    "qianka",
                                    messageTip
                            );
                            PageCache.markShown(itemCache.tag);
                            scheduleItem(pageCache);
                            break;
                        default:
                            break;
                    }

                }
            });

        }
    }

    /**
     * Waits the duration of the item at lastIndex, which nextItem set to the item just shown. When
     * the delay ends, the current hint is cleared and the next unshown item, if any, is shown. For
     * page 7001 with neither flag set, the tooltip stays for 5000 ms and then the snack bar
     * replaces it.
     */
    private void scheduleItem(final PageCache config) {
        if (config == null) {
            return;
        }
        // A lastIndex past the array end yields no item, so nothing is scheduled.
        final ItemCache last = config.lastIndex >= config.itemCaches.length ? null : config.itemCaches[config.lastIndex];
        if (last == null) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.w(TAG, "it's show time");
                restoreView();
                showNextItem(config);
            }
        }, last.duration);
    }

    /**
     * Both references are nulled after dismissing, which lets enterMonitor treat the screen as
     * free again; with nothing shown, only the log line runs.
     */
    final void restoreView() {
        LogUtil.w(TAG, "restoreView State");
        if (tipsPopup != null) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
        if (snackBar != null) {
            snackBar.dismiss();
            snackBar = null;
        }
    }

    /**
     * Each TextHolder event cancels any pending restart and posts a new one 300 ms later, so a
     * burst of events leads to a single startMonitor call after the last one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void markView(TextHolder textHolder) {
        if (!newHandMode) {
            LogUtil.w(TAG, "not new hand, skip mark");
            return;
        }
        if (textHolder != null && textHolder.text != null) {
            LogUtil.w(TAG, "markView: " + textHolder.text);
        }
        handler.removeCallbacks(enterMonitor);
        handler.postDelayed(enterMonitor, 300);
    }

    /**
     * Depth-first search by the usr_guide_tag view tag. The starting view matches without a
     * visibility check, but a match found under a child is returned only if that matched view is
     * VISIBLE; otherwise the search moves on to the next child. Returns null when nothing
     * qualifies.
     */
    private View findTaggedView(View view, String tag) {
        if (TextUtils.equals((CharSequence) view.getTag(R.id.usr_guide_tag), tag)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = viewGroup.getChildAt(i);
                View taggedView = findTaggedView(childView, tag);
                if (taggedView != null && taggedView.getVisibility() == View.VISIBLE) {
                    return taggedView;
                }
            }
        }
        return null;
    }

    /**
     * Clears the stored activity and removes every pending handler callback, both scheduled steps
     * and the debounced restart, then dismisses any visible hint.
     */
    public final void stopMonitor() {
        LogUtil.w(TAG, "monitor exit");
        activity = null;
        handler.removeCallbacksAndMessages(null);
        restoreView();
    }

    public static void setNewHandMode(boolean newHandMode) {
        UserGuideManager.newHandMode = newHandMode;
    }

    /**
     * Clickable part of the snack bar text. It draws the text in its own colour without an
     * underline, and a tap opens the card package list, dismisses the hint and reports the click.
     */
    final class ShiftInLinkSpan extends ClickableSpan {
        private WeakReference<?> managerRef;

        public ShiftInLinkSpan(WeakReference<?> managerRef) {
            this.managerRef = managerRef;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setColor(AppUtil.getAppContext().getResources().getColor(R.color.color_007AFF));
            textPaint.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            // Does nothing once the referenced manager has been garbage-collected.
            if (managerRef == null || managerRef.get() == null) {
                return;
            }
            Router.navigate(AppUtil.getAppContext(), "/main/cardPackageList");
            restoreView();
            if (activity != null) {
                String message = activity.getResources().getString(R.string.user_guide_shift_in_click);
                AppStatisticManager.getInstance().onStateViewClick(
                        StatisticLoader.getPageId(activity.getClass().getSimpleName()),
                        "qianka_quqianyi",
                        message);
            }
        }
    }

    /**
     * Ordered hints for one page. nextIndex is where the next search starts, and lastIndex is the
     * item most recently returned, which scheduleItem reads for its delay.
     */
    static final class PageCache {
        ItemCache[] itemCaches;
        int nextIndex;
        int lastIndex;

        public PageCache(ItemCache... itemCaches) {
            this.itemCaches = itemCaches;
        }

        /**
         * Scans forward from nextIndex and skips items whose persisted flag was true when they
         * were built. Example: with CARD_PKG already shown, the first call returns index 1 and
         * sets lastIndex to 1 and nextIndex to 2, and the next call returns null.
         */
        public final ItemCache nextItem() {
            if (nextIndex >= itemCaches.length) {
                return null;
            }
            for (int i = nextIndex; i < itemCaches.length; i++) {
                if (!itemCaches[i].showed) {
                    lastIndex = i;
                    nextIndex = i + 1;
                    return itemCaches[i];
                }
            }
            return null;
        }

        /**
         * Writes only to preferences; existing ItemCache objects keep their showed value, but
         * PageCache objects built later read the new flag.
         */
        public static void markShown(String itemTag) {
            WalletSPHelper.setBoolean("user_guide_" + itemTag, true);
        }

        @Override
        public String toString() {
            return "PageCache{" +
                    "itemCaches=" + Arrays.toString(itemCaches) +
                    ", cur=" + nextIndex +
                    '}';
        }
    }

    /**
     * One hint: the view tag to find, its text, display type, outside-touch behaviour and display
     * time in milliseconds.
     */
    static final class ItemCache {
        String tag;
        boolean showed;
        CharSequence tips;
        SHOW_TYPE showType;
        boolean dismissOnTouchOutside;
        int duration;

        public ItemCache(String tag, CharSequence tips) {
            this(tag, tips, SHOW_TYPE.POP_TIPS, true, 5000);
        }

        public ItemCache(String tag, CharSequence tips, SHOW_TYPE showType, boolean outsideTouchDismiss, int duration) {
            this.tag = tag;
            this.tips = tips;
            // The flag is read under the user_guide_ prefix plus the tag, the same key that
            // markShown writes.
            this.showed = WalletSPHelper.getBoolean("user_guide_" + tag, false);
            this.showType = showType;
            this.dismissOnTouchOutside = outsideTouchDismiss;
            this.duration = duration;
        }

        @Override
        public String toString() {
            return "ItemCache{" +
                    "tag='" + tag + '\'' +
                    ", showed=" + showed +
                    ", tips='" + tips + '\'' +
                    ", showType=" + showType +
                    ", dismissOnTouchOutside=" + dismissOnTouchOutside +
                    ", duration=" + duration +
                    '}';
        }
    }

    enum SHOW_TYPE {
        SNACK_BAR,
        POP_TIPS
    }
}
