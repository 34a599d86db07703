/*
 * Shows the card-detection screen for an NFC tag and turns the detection result into the next
 * step. preInit reads the handed-over tag and a tech type from the arguments. initView then picks
 * the first state (unsupported, detecting, or asking to re-attach) and reports the page visit.
 * Each detection result either replaces this fragment with a tech-specific one or switches the
 * shared title, content, image, button and animation views to another state. While the fragment is
 * started, a reader callback restarts detection for every newly discovered tag, and techType
 * carries the current state into the statistics.
 */
package com.nearme.wallet.tagcard;

import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.bus.R;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.router.Router;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.tagcard.bus.BusOrderStatusUtil;
import com.nearme.wallet.utils.Navigator;

import java.util.HashMap;
import java.util.Map;

public class IdentifyFragment extends TagcardFragment {

    private TextView titleView;
    private TextView contentView;
    private LottieAnimationView animationView;
    private TextView faqButton;

    private TagWrapper nfcTag;
    /**
     * Status sent with the statistics: 0 by default or after a failed detection, -1 once the card
     * is shown as unsupported, -2 when no tag was handed over.
     */
    private int techType = 0;

    private CircleNetworkImageView entranceImage;

    private TextView entranceHintView;

    private NearButton retryButton;


    @Override
    public int getLayoutId() {
        return R.layout.layout_tagcard_identify;
    }

    @Override
    public void preInit() {
        super.preInit();

        nfcTag = getTagWrapper();
        Bundle bundle = getArguments();
        if (bundle != null) {
            techType = bundle.getInt("extra_tagcard_tech_type", 0);
        }
        // no tag handed over
        if (nfcTag == null) {
            // A missing tag overrides any tech type from the arguments, even -1, so initView falls
            // through to the re-attach prompt.
            techType = -2;
        }
    }

    @Override
    public void initView(View rootView) {
        initToolbarWithListener(rootView, new NavigationListener() {
            @Override
            public void onNavigationClick() {
                Map<String, String> data = new HashMap<>();
                // Sends techType as it is at the moment of the click, so it reflects any change
                // made by a detection result since the page opened.
                data.put(BusStatistics.K_STATUS, "" + techType);
                data.put("buttonId", "CancelButton");
                BusStatistics.getInstance().onStat("905000", "7201", "CardDetectionPage", data);
            }
        });

        titleView = rootView.findViewById(R.id.identifyingTitle);
        contentView = rootView.findViewById(R.id.identifyingContent);
        animationView = rootView.findViewById(R.id.identifyingAnim);
        faqButton = rootView.findViewById(R.id.identifyingFAQBtn);
        retryButton = rootView.findViewById(R.id.identifyingRetryBtn);
        entranceImage = rootView.findViewById(R.id.entrance_card_img);
        entranceHintView = rootView.findViewById(R.id.tv_entrance_hint);

        setOnclickListenerNonDouble(faqButton);
        setOnclickListenerNonDouble(retryButton);

        // An unsupported tech type from the arguments wins even when a tag is present, so no
        // detection runs in that case.
        if (techType == -1) {
            showUnsupportState();
        } else if (nfcTag != null) {
            startDetection(nfcTag);
        } else {
            showReattachState();
        }

        // Sent once per initView with the starting status, before any detection result can change
        // techType.
        Map<String, String> data = new HashMap<>();
        data.put(BusStatistics.K_STATUS, "" + techType);
        BusStatistics.getInstance().onStat("905000", "7002", "CardDetectionPage", data);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setViews() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // The reader callback is registered only between onStart and onStop, so tags found while
        // the fragment is stopped do not start a detection here.
        addReaderCallback(readerCallback);
    }

    @Override
    public void onStop() {
        super.onStop();
        removeReaderCallback(readerCallback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.identifyingFAQBtn == id) {
            // The same URL is both the route target and the "url" extra of the bundle.
            String url = BusOrderStatusUtil.getFaqUrl();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            Router.navigate(getActivity(), url, bundle, 0, 0, ModalEnterAnimationBean.getInstance());
            return;
        }

        if (R.id.identifyingRetryBtn == id) {
            // Retry opens the entrance category page and then leaves this fragment; a host that
            // implements TagHost is marked judged before leaving.
            Navigator.open(getContext(), "/entrance/category");
            FragmentActivity activity = getActivity();
            if (activity instanceof TagHost) {
                ((TagHost) activity).markJudged();
            }
            navigateBack();
            return;
        }

        super.onClick(v);
    }

    /**
     * Re-attach prompt: hides the entrance image, retry button and hint and loops the animation;
     * the FAQ button keeps whatever visibility it had.
     */
    private void showReattachState() {
        titleView.setText(R.string.tagcard_reattach_title);
        contentView.setText(R.string.tagcard_reattach_content);
        entranceImage.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        entranceHintView.setVisibility(View.GONE);
        showAnimation(true);
    }

    private void showUnsupportState() {
        titleView.setText(R.string.tagcard_unsupport_title);
        contentView.setText(R.string.tagcard_unsupport_content);
        entranceImage.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        entranceHintView.setVisibility(View.GONE);
        faqButton.setVisibility(View.VISIBLE);
        // A running animation is stopped but left visible; otherwise the animation is started and
        // plays once without looping.
        if (animationView != null && animationView.isAnimating()) {
            resetAnimation();
        } else if (animationView != null) {
            showAnimation(false);
        }
    }

    private void startDetection(final TagWrapper wrapper) {
        TagDetectionManager.DetectCallback callback = new TagDetectionManager.DetectCallback() {
            @Override
            public void onDetectResult(final boolean success, int resultCode, TagcardBean bean) {
                // Each call builds its own callback and TagDetectionManager, so a tag discovered
                // while a detection is running starts a second, independent detection.
                if (success && bean != null) {
                    // A non-null fragment for the bean's state takes over the screen; this
                    // fragment shows a state itself only when none exists.
                    Fragment fragment = TagCardManager.createTechFragment(bean.getState(), bean);
                    if (fragment != null) {
                        replaceFragment(fragment);
                    } else {
                        // State 4 shows the entrance-card layout, with the retry button in place
                        // of the FAQ button. The animation is stopped and then hidden, because
                        // resetAnimation leaves it visible.
                        if (bean.getState() == 4) {
                            titleView.setText(R.string.detect_entrance_card_title);
                            contentView.setText(R.string.detect_entrance_card_sub_title);
                            entranceImage.setVisibility(View.VISIBLE);
                            retryButton.setVisibility(View.VISIBLE);
                            entranceHintView.setVisibility(View.VISIBLE);
                            faqButton.setVisibility(View.GONE);
                            if (animationView != null) {
                                resetAnimation();
                                animationView.setVisibility(View.GONE);
                            }
                        } else {
                            // Any other state without a fragment is shown as unsupported.
                            techType = -1;
                            showUnsupportState();
                        }
                    }
                } else {
                    // A failure with result code 2 shows the unsupported state; any other failure,
                    // including success with a null bean, resets techType to 0 and asks to
                    // re-attach.
                    if (resultCode != 2) {
                        techType = 0;
                        showReattachState();
                    } else {
                        techType = -1;
                        showUnsupportState();
                    }
                }
            }
        };
        TagDetectionManager manager = new TagDetectionManager();
        manager.detect(wrapper, callback);
    }


    private NfcAdapter.ReaderCallback readerCallback = new NfcAdapter.ReaderCallback() {
        @Override
        public void onTagDiscovered(Tag tag) {
            // Wraps the raw tag so it goes through the same detection path as the tag handed over
            // in preInit.
            TagWrapper t = new TagWrapper(tag);
            startDetection(t);
        }
    };

    private void showAnimation(boolean loop) {
        resetAnimation();
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            playAnimation(animationView, "gongjiaoka.json", "images", loop);
        }
    }

    /**
     * Stops playback but leaves the view visible, so callers that need it hidden must set it to
     * GONE afterwards.
     */
    private void resetAnimation() {
        if (animationView != null) {
            animationView.pauseAnimation();
            animationView.cancelAnimation();
            animationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the asset folder for the animation's images, loads the named JSON from assets, applies
     * looping and starts playback; a null view is ignored.
     */
    private static void playAnimation(LottieAnimationView view, String fileName, String imageDirPath,
                                      boolean loop) {
        if (view != null) {
            view.setImageAssetsFolder(imageDirPath);
            view.setAnimation(fileName);
            view.loop(loop);
            view.playAnimation();
        }
    }
}
