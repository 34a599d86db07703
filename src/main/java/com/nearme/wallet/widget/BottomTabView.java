/*
 * A single bottom-navigation tab that shows a Lottie icon, a red-dot badge and a title. The owning
 * layout writes the package-private fields and then calls refresh() to apply them. The icon comes
 * from a remote animation URL loaded asynchronously, a local animation name, or, when
 * animationFileName is empty, a static image loaded through loadImage. Frames 0 to 0.5 of an
 * animation are the selecting transition and 0.5 to 1.0 the deselecting one, so progress 0.5 shows
 * the selected state. The lottie view's loaded name is shared state that prevents reloading the
 * same animation.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.heytap.EncryptionSwitch;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.customcompenents.R;
import com.nearme.reddot.RedDotListener;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotNode;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.widget.RedDotView;

/**
 * 底部tab custom view
 *
 */
public class BottomTabView extends FrameLayout {
    /**
     * lottie view
     */
    private CustomLottieView lottieView;

    /**
     * 红点 view
     */
    private RedDotView redDotView;

    private TextView titleView;

    /**
     * lottie 动画文件路径
     */
    String animationFileName;
    /**
     * These two image addresses are used only when animationFileName is empty, in refresh() and
     * select().
     */
    String selectedAnimationName;
    String normalAnimationName;
    /**
     * tab title
     */
    String title;

    /**
     * 红点当前监听的reddot key
     */
    String redDotKey;

    /**
     * 动画播放速度, 默认1.0
     */
    float animationSpeed = 1.0f;

    /**
     * tab 是否选中
     */
    boolean selected;

    /**
     * title normalColor
     */
    private int normalColor;

    /**
     * title selectedColor
     */
    private int selectedColor;

    /**
     * Only the most recent remote load is kept, so that onDetachedFromWindow can unhook listeners
     * from it.
     */
    private LottieTask<LottieComposition> compositionTask;

    // 网络 lottie 动画加载成功后设置到 lottieView
    private LottieListener<LottieComposition> successListener = new LottieListener<LottieComposition>() {
        @Override
        public void onResult(LottieComposition composition) {
            // The file name is read when the load finishes, so it may no longer be the one the
            // request was made for; the name recorded is the current field value.
            if (!TextUtils.isEmpty(animationFileName)) {
                lottieView.setLoadedJsonName(animationFileName);
                lottieView.cancelAnimation();
                lottieView.clearAnimation();
                lottieView.setComposition(composition);
                if (selected) {
                    // Playing 0 to 0.5 at 100 times normal speed jumps to the selected frame
                    // almost at once; the speed stays at 100 until select() sets animationSpeed
                    // again.
                    lottieView.setMinAndMaxProgress(0f, 0.5f);
                    lottieView.setSpeed(100);
                    lottieView.playAnimation();
                } else {
                    // An unselected tab rests on its first frame.
                    lottieView.setProgress(0f);
                }
            }

        }
    };

    private LottieListener<Throwable> failureListener = new LottieListener<Throwable>() {
        @Override
        public void onResult(Throwable result) {
            LogUtil.w("BottomTabView", "addFailureListener Throwable result:" + result);
        }
    };

    public BottomTabView(Context context) {
        this(context, null);
    }

    public BottomTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_custom_bottom_tab, this);
        lottieView = findViewById(R.id.tab_content_iv);
        redDotView = findViewById(R.id.tab_content_red_dot);
        titleView = findViewById(R.id.tab_content_tv);
        // Both fields hold color resource IDs, not color values, and setTitleColor resolves them.
        // While EncryptionSwitch.isEnabled() is true, both states use the same color.
        if (EncryptionSwitch.isEnabled()) {
            normalColor = R.color.color_000000;
            selectedColor = R.color.color_000000;
        } else {
            normalColor = R.color.color_000000;
            selectedColor = R.color.color_007AFF;
        }
        selected = false;
    }

    /**
     * 创建tab
     */
    public final BottomTabView refresh() {
        LogUtil.w("BottomTabView", "create fileName：" + animationFileName);
        if (!TextUtils.isEmpty(animationFileName)) {
            if (URLUtil.isHttpsUrl(animationFileName) || URLUtil.isHttpUrl(animationFileName)) {
                //热加载url
                addUrlComposition(animationFileName);
            } else {
                // 本地文件名变化时才重新设置动画
                if (!animationFileName.equals(lottieView.getLoadedJsonName())) {
                    lottieView.setLoadedJsonName(animationFileName);
                    lottieView.setAnimation(animationFileName);
                }
                // The progress is applied even when the animation is unchanged, so toggling
                // selected and calling refresh() again moves the icon to 0.5 or to 0.
                lottieView.setProgress(selected ? 0.5f : 0);
            }
        } else {
            lottieView.cancelAnimation();
            // Stops any running animation first so that it cannot draw over the static image.
            lottieView.loadImage(selected ? selectedAnimationName : normalAnimationName);
        }
        titleView.setText(title);
        setTitleColor(selected ? selectedColor : normalColor);

        //add red dot
        String simpleName = getContext().getClass().getSimpleName();
        // A new listener is registered on every refresh() call, under a page id derived from the
        // simple class name of the hosting context.
        RedDotManager.getInstance().register(StatisticLoader.getPageId(simpleName), redDotKey, new RedDotListener() {
            @Override
            public void update(RedDotNode node) {
                RedDotViewBinder.bind(redDotView, node);
            }
        });

        // Returning this lets callers chain calls such as setTag onto refresh().
        return this;
    }

    /**
     * 设置tab选中<br>
     * 设置动画
     */
    public final void select(boolean selected) {

        if (!TextUtils.isEmpty(animationFileName)) {
            lottieView.setSpeed(animationSpeed);
            // Example: when the user moves from tab A to tab B, A plays 0.5→1.0 and B plays 0→0.5,
            // both at animationSpeed.
            float fromProgress = selected ? 0.0f : 0.5f;
            float toProgress = !selected ? 1.0f : 0.5f;
            lottieView.setMinAndMaxProgress(fromProgress, toProgress);
            // An animation already in progress only has its range changed and is not restarted.
            if (!lottieView.isAnimating()) {
                lottieView.playAnimation();
            }
        } else {
            lottieView.loadImage(selected ? selectedAnimationName : normalAnimationName);
        }

        // The flag is stored after the animation is started; successListener reads it later when a
        // remote load completes.
        this.selected = selected;
        setTitleColor(selected ? selectedColor : normalColor);
    }

    public void setLottieViewProgress(float progress) {
        lottieView.setProgress(progress);
    }

    private void addUrlComposition(String jsonUrl) {
        // 与已加载的动画地址相同时不再重复加载
        if (jsonUrl.equals(lottieView.getLoadedJsonName())) {
            LogUtil.w("BottomTabView", "addUrlComposition fileName is equals return.");
            return;
        }
        // The application context is used so that a pending load does not hold on to the activity.
        compositionTask = com.airbnb.lottie.LottieCompositionFactory.fromUrl(getContext().getApplicationContext(), jsonUrl);
        compositionTask.addListener(successListener).addFailureListener(failureListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed so a load that finishes later does not touch a detached view. The
        // task itself keeps running, and nothing adds the listeners back on reattach.
        if (compositionTask != null) {
            compositionTask.removeListener(successListener);
            compositionTask.removeFailureListener(failureListener);
        }
    }

    public void setTitleColor(int selectedTitleColor) {
        // The argument is a color resource ID, despite its name; a plain color value would be
        // looked up as a resource.
        titleView.setTextColor(getResources().getColor(selectedTitleColor));
    }

}
