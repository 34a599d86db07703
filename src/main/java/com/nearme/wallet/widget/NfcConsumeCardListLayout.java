/*
 * Shows a card switcher: tapping the bottom select strip slides up a list of NFC cards over a
 * dimmed background, and tapping a row asks an NFC operate task to activate that card. The task
 * reports back through CardChangeCallback, which posts a StatusCodeEvent, shows a toast on
 * failure, resets the checked row to 0, collapses the list and logs statistics. The row handler
 * and the callbacks share selectedIndex, switching, fromCard, toCard and previousModel. setData
 * needs onFinishInflate to have run first, because that is where listView is found. Sheet heights
 * are measured once on the list layout's first global layout, which also hides the list off
 * screen.
 */
package com.nearme.wallet.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.callback.BaseActiveTask;
import com.nearme.wallet.R;
import com.nearme.wallet.bank.payment.adapter.NfcCardAdapter;
import com.nearme.wallet.bank.widget.DebouncedItemClickListener;
import com.nearme.wallet.bus.util.interfaces.BusOperaterService;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.event.StatusCodeEvent;
import com.nearme.wallet.nfc.operate.NfcOperateFactory;
import com.nearme.wallet.nfc.ui.mvp.NfcConsumeContract;
import com.nearme.wallet.routing.BusServiceLocator;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NfcConsumeCardListLayout extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "NfcConsumeCardSwitcher";

    /**
     * Used only when a card of type "4" is tapped, so it must be set before such a row can be
     * clicked.
     */
    NfcConsumeContract.NfcConsumePresenter presenter;
    NfcCardAdapter adapter;
    /**
     * Both cards are set on every row tap and read later by CardChangeCallback to fill the from/to
     * statistics.
     */
    NfcCard fromCard;
    NfcCard toCard;
    /**
     * This view keeps its own list, which setData clears and refills, and row positions index into
     * it.
     */
    List<NfcCard> cards = new ArrayList<>();

    private ListView listView;

    View listLayout;

    TextView tipsText;
    private TextView cancelText;
    private View selectBg;
    private ShadowBgFrameLayout cardListContainer;
    private ShadowBgFrameLayout selectContainer;
    /**
     * Index into cards of the currently checked row, reset to 0 when a collapse animation ends and
     * after every activation result.
     */
    int selectedIndex = 0;
    /**
     * A new set is built on each expand and collapse, so listeners from an earlier run never fire
     * on the next one.
     */
    private AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Passed unchanged to both activation calls; nothing in this class assigns it.
     */
    boolean cardFlag = false;

    /**
     * True while an activation request is in flight, so that row taps made in the meantime are
     * dropped.
     */
    boolean switching;

    private int collapseHeight;
    private int containerHeight;
    private int selectHeight;
    /**
     * Pixels subtracted from collapseHeight to give the distance the select strip slides.
     */
    private final int selectOffset = 90;

    public NfcConsumeCardListLayout(Context context) {
        this(context, null);
    }

    public NfcConsumeCardListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNfcConsumePresent(NfcConsumeContract.NfcConsumePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The first call creates the adapter and marks selectedIndex as checked with state 2, and
     * later calls refill adapter.cards from this view's list.
     */
    public void setData(List<NfcCard> cards) {
        this.cards.clear();
        this.cards.addAll(cards);
        if (this.adapter == null) {
            this.adapter = new NfcCardAdapter(getContext(), cards);
            listView.setAdapter(adapter);
            adapter.setCheckedState(true, selectedIndex, 2);
        } else {
            adapter.cards.clear();
            adapter.cards.addAll(this.cards);
            adapter.notifyDataSetChanged();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        selectBg = Views.findViewById(this, R.id.card_select_bg);
        selectBg.setOnClickListener(this);

        cardListContainer = (ShadowBgFrameLayout) Views.findViewById(this, R.id.card_list_container);
        // Inflated without attaching to this view, then added to cardListContainer so the list
        // sits inside the shadowed container.
        listLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_nfc_consume_list, this, false);
        cardListContainer.addView(listLayout);
        cardListContainer.setOnClickListener(this);

        listView = (ListView) Views.findViewById(this, R.id.list_view);

        // The debounced listener drops rapid repeat taps, and the switching guard further down
        // drops taps made while an activation is still in progress.
        listView.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(int position) {
                toCard = cards.get(position);
                fromCard = cards.get(selectedIndex);
                LogUtil.w(TAG, "user switch from [" + fromCard + "] to [" + toCard + "]");
                // A type "4" row triggers no activation: the presenter is resumed, the click is
                // logged, the row is recorded as selected and the sheet closes.
                if (toCard.getCardType().equals("4")) {
                    presenter.onResume();
                    AppStatisticManager.getInstance().onPopViewClick(
                            "1000",
                            "pop1",
                            tipsText.getText().toString(), "view1", "Add Card", null);
                    selectedIndex = position;
                    collapse();
                    return;
                } else {
                    // Tapping the row that is already selected just closes the sheet.
                    if (selectedIndex == position) {
                        collapse();
                        return;
                    }
                }
                // This guard comes after the type "4" and same-row checks, so those two cases
                // still close the sheet during a switch.
                if (switching) {
                    return;
                }
                // The model of the card being left is kept so that onFailure can restore it.
                if (fromCard != null) {
                    previousModel = fromCard.getNfcCardModelInt();
                }
                selectedIndex = position;
                // The new row is shown as checked before the result arrives, and the callbacks set
                // the check back to row 0 on both success and failure.
                adapter.setCheckedState(false, selectedIndex, 0);
                adapter.notifyDataSetChanged();
                // If the factory returns null for this card type, the flag is cleared again at
                // once so later taps on other rows are not ignored.
                switching = true;
                BaseActiveTask task = NfcOperateFactory.createOperate(toCard.getCardType());
                if (task != null) {
                    // Card types "5", "6" and "9" are activated by AID and app code, while every
                    // other type is activated by its model number alone.
                    if (toCard.getCardType().equals("5") || "6".equals(toCard.getCardType()) || "9".equals(toCard.getCardType())) {
                        task.activateCardByAid(
                                toCard.getAid(),
                                toCard.getAppCode(),
                                new CardChangeCallback(position),
                                cardFlag, toCard.getNfcCardModelInt());
                    } else {
                        task.activateCard(
                                toCard.getNfcCardModelInt(),
                                cardFlag,
                                new CardChangeCallback(position));
                    }
                } else {
                    switching = false;
                }
            }
        });

        Views.findViewById(this, R.id.tv_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                collapse();
            }
        });
        setOnClickListener(this);
        // Heights are only known after the first layout pass, so the listener removes itself,
        // measures once, and parks the container in its collapsed position.
        listLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                listLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                measureHeights();
                hideContainer();
            }
        });

        tipsText = (TextView) Views.findViewById(this, R.id.tv_select_tips);
        cancelText = (TextView) Views.findViewById(this, R.id.tv_cancel);
        cancelText.setTextColor(getResources().getColor(R.color.color_000000));
        selectContainer =(ShadowBgFrameLayout) Views.findViewById(this, R.id.select_container);
        selectContainer.setOnClickListener(this);
    }

    /**
     * For example, a container 600 px high with a 120 px select strip gives collapseHeight 480 and
     * selectHeight 390.
     */
    final void measureHeights() {
        containerHeight = cardListContainer.getMeasuredHeight();
        int selectTvHeight = selectContainer.getMeasuredHeight();
        collapseHeight = containerHeight - selectTvHeight;
        selectHeight = collapseHeight - selectOffset;
        Log.w(TAG, "mHeight = " + containerHeight + ", selectTvHeight = " + selectTvHeight + ", collapseHeight = " + collapseHeight + ", mselectHeight = " + selectHeight);
    }

    /**
     * Moves the list container down by collapseHeight and hides it, which is the start position
     * that expand animates from.
     */
    final void hideContainer() {
        cardListContainer.setTranslationY(collapseHeight);
        if (cardListContainer.getVisibility() != View.INVISIBLE){
            cardListContainer.setVisibility(INVISIBLE);
        }
    }

    /**
     * Does nothing unless expanded. Heights are re-measured so the slide matches the current
     * layout, and a hardware layer is used only while the animations run.
     */
    public final void collapse() {
        if (!expanded) {
            return;
        }
        measureHeights();
        expanded = false;
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ViewAnimations.dimAnimation(selectBg, false),
                ViewAnimations.fadeDelayedAnimation(listLayout, false),
                ViewAnimations.slideAnimation(cardListContainer, false, collapseHeight),
                ViewAnimations.fadeAnimation(selectContainer, false),
                ViewAnimations.slideAnimationReverse(selectContainer, false, selectHeight)
        );
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getLayerType() != LAYER_TYPE_NONE) {
                    setLayerType(LAYER_TYPE_NONE, null);
                }
                if (cardListContainer != null && cardListContainer.getVisibility() != View.INVISIBLE) {
                    cardListContainer.setVisibility(View.INVISIBLE);
                }
                // Once the sheet is closed, the selection goes back to the first row.
                selectedIndex = 0;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (getLayerType() != LAYER_TYPE_HARDWARE) {
                    setLayerType(LAYER_TYPE_HARDWARE, null);
                }
                if (cardListContainer != null && cardListContainer.getVisibility() != View.VISIBLE){
                    cardListContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Checked by expand and collapse so each one runs only from the opposite state, and then
     * flipped before the animation starts.
     */
    public boolean expanded = false;

    public final void expand() {
        if (expanded) {
            return;
        }
        measureHeights();
        // Resets the container to its collapsed offset so the slide-up always starts from the same
        // place.
        hideContainer();
        expanded = true;
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ViewAnimations.dimAnimation(selectBg, true),
                ViewAnimations.fadeDelayedAnimation(listLayout, true),
                ViewAnimations.slideAnimation(cardListContainer, true, collapseHeight),
                ViewAnimations.fadeAnimation(selectContainer, true),
                ViewAnimations.slideAnimationReverse(selectContainer, true, selectHeight)
        );
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (getLayerType() != LAYER_TYPE_HARDWARE) {
                    setLayerType(LAYER_TYPE_HARDWARE, null);
                }
                if (cardListContainer != null && cardListContainer.getVisibility() != View.VISIBLE) {
                    cardListContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getLayerType() != LAYER_TYPE_NONE) {
                    setLayerType(LAYER_TYPE_NONE, null);
                }
                if (cardListContainer != null && cardListContainer.getVisibility() != View.VISIBLE){
                    cardListContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        animatorSet.start();
        // Each expand is reported as an exposure of the popup, titled by the current tips text.
        AppStatisticManager.getInstance().onPopViewExposure(
                "1000",
                "pop1",
                tipsText.getText().toString()
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_select_bg:
                collapse();
                break;
            case R.id.select_container:
                // When the locator returns a bus service, its auto-switch handler is started
                // before the list opens.
                BusOperaterService service = BusServiceLocator.getInstance().getBusOperateService(AppUtil.getAppContext());
                if (service != null) {
                    service.getAutoSwitchHandler().onStart();
                }
                expand();
                AppStatisticManager.getInstance().onStateViewClick(
                        "1000",
                        "view2",
                        tipsText.getText().toString()
                );
                break;
        }
    }

    /**
     * Stays -1 until a switch starts from a non-null card, and is passed to restoreCardModel when
     * activation fails.
     */
    int previousModel = -1;

    /**
     * Carries the tapped row position, and moves each result onto the main thread before touching
     * views and shared fields.
     */
    final class CardChangeCallback extends BaseActiveTask.Callback {

        int cardIndex;

        public CardChangeCallback(int cardIndex) {
            this.cardIndex = cardIndex;
        }

        @Override
        public void onSuccess(String successMsg) {
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    LogUtil.w(TAG, "change card success");
                    // The event carries the tapped position, which is posted before cardIndex is
                    // reset to 0 on the next line.
                    EventBus.getDefault().post(new StatusCodeEvent(cardIndex));
                    switching = false;
                    // After a successful switch both the selection and this callback's index go
                    // back to row 0, and row 0 is checked with state 2.
                    selectedIndex = cardIndex = 0;
                    adapter.setCheckedState(true, cardIndex, 2);
                    adapter.notifyDataSetChanged();
                    collapse();
                    // Statistics are sent only when both cards and both card types are non-null.
                    if (fromCard != null && toCard != null) {
                        if (fromCard.getCardType() != null && toCard.getCardType() != null) {
                            final Map<String, String> map = new ArrayMap<>();

                            map.put("from", fromCard.getCardType());
                            map.put("to", toCard.getCardType());
                            map.put("result", String.valueOf(true));
                            map.put("reason", "success");
                            map.put(StatisticManager.K_BACKGROUND_PAGE_ID, "1000");
                            map.put(StatisticManager.K_DIALOG_ID, "pop1");
                            map.put(StatisticManager.K_DIALOG_TITLE, tipsText.getText().toString());
                            map.put(StatisticManager.K_VIEW_ID, "view2");
                            map.put(StatisticManager.K_VIEW_NAME, toCard.getDisplayName());

                            AppStatisticManager.getInstance().onViewClick("901000", map);
                        }
                    }
                }
            });

        }

        @Override
        public void onProgress(String type, String progressMsg) {

        }

        @Override
        public void onFailure(final String msg, final String reason) {
            ThreadUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    LogUtil.w(TAG, "change failed");
                    // The previous card model is restored only if the factory returns a task for
                    // an empty type string.
                    BaseActiveTask task = NfcOperateFactory.createOperate("");
                    if (task != null) {
                        BaseActiveTask.restoreCardModel(previousModel);
                    }
                    selectedIndex = 0;
                    adapter.setCheckedState(true, 0, 2);
                    AppUtil.getAppContext();
                    ToastUtils.showToast(msg);
                    // Cleared only after the toast, so a new tap can start another switch once
                    // this failure has been handled.
                    switching = false;
                    collapse();
                    // Uses the same statistic keys as onSuccess, with result false and the reason
                    // given by the task.
                    if (fromCard != null && toCard != null) {
                        if (fromCard.getCardType() != null && toCard.getCardType() != null) {
                            final Map<String, String> map = new ArrayMap<>();
                            map.put("from", fromCard.getCardType());
                            map.put("to", toCard.getCardType());
                            map.put("result", String.valueOf(false));
                            map.put("reason", reason);
                            map.put(StatisticManager.K_BACKGROUND_PAGE_ID, "1000");
                            map.put(StatisticManager.K_DIALOG_ID, "pop1");
                            map.put(StatisticManager.K_DIALOG_TITLE, tipsText.getText().toString());
                            map.put(StatisticManager.K_VIEW_ID, "view2");
                            map.put(StatisticManager.K_VIEW_NAME, toCard.getDisplayName());

                            AppStatisticManager.getInstance().onViewClick("901000", map);
                        }
                    }
                }
            });

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (selectBg.getVisibility() == View.VISIBLE) {
                return super.onTouchEvent(event);
            }
            if (event.getY() < getHeight() - tipsText.getMeasuredHeight()) {
                return false;
            }
        }
        return super.onTouchEvent(event);
    }
}
