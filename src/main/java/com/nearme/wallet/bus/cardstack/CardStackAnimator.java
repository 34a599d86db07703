/*
 * Drives a stack of five card views. create wraps the front, three middle and end views into an
 * ordered slot list; each list position has a fixed scale, offset and z-order. setCards binds
 * images starting at index, in normal mode (current and following cards) or pile mode (earlier
 * cards behind, current card in the end slot). animateShift plays one animator per position from
 * the chosen table. When the set ends, index advances, the slots are rotated and rebound rather
 * than re-inflated, and z-order is reapplied; ShiftListener hears the start and end.
 */
package com.nearme.wallet.bus.cardstack;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.Build;
import android.view.View;

import com.nearme.bus.R;
import com.nearme.wallet.bus.widget.ColouringCircleNetworkImageView;
import com.nearme.wallet.common.widget.CircleNetworkImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class CardStackAnimator {

    /**
     * Only the image URL is read; bind shows it in both the mask and card images.
     */
    public interface CardData {
        String getImageUrl();
    }

    /**
     * One animator resource per slot position (front, first, second, third, end), picked by the
     * slot's current place in slots, for successful shifts in normal mode.
     */
    private static final int[] shiftOutAnims = new int[]{ // 往前
            R.animator.bus_shift_out_front,
            R.animator.bus_shift_out_first,
            R.animator.bus_shift_out_second,
            R.animator.bus_shift_out_third,
            R.animator.bus_shift_out_end,
    };
    /**
     * Normal-mode table used when shiftIn is false; it covers all five positions, and the slots
     * rotate afterwards exactly as on success.
     */
    private static final int[] shiftOutFailAnims = new int[]{
            R.animator.bus_shift_out_front_fail,
            R.animator.bus_shift_out_first_fail,
            R.animator.bus_shift_out_second_fail,
            R.animator.bus_shift_out_third_fail,
            R.animator.bus_shift_out_end_fail,
    };
    /**
     * Mask animators target each slot's maskImage and run alongside the card animators for the
     * same position.
     */
    private static final int[] maskOutAnims = new int[]{
            R.animator.bus_shift_mask_set_hide,
            R.animator.bus_shift_mask_set_hide,
            R.animator.bus_shift_out_second_mask,
            R.animator.bus_shift_mask_set_show,
            R.animator.bus_shift_mask_set_show,
    };
    private static final int[] maskOutFailAnims = new int[]{
            R.animator.bus_shift_mask_set_hide,
            R.animator.bus_shift_mask_set_hide,
            R.animator.bus_shift_out_second_mask_fail,
            R.animator.bus_shift_mask_set_show,
            R.animator.bus_shift_mask_set_show,
    };

    private static final int[] shiftInAnims = new int[]{
            R.animator.bus_shift_in_front,
            R.animator.bus_shift_in_first,
            R.animator.bus_shift_in_second,
            R.animator.bus_shift_in_third,
            R.animator.bus_shift_in_end,
    };
    private static final int[] maskInAnims = new int[]{ // 往后
            R.animator.bus_shift_mask_set_hide,
            R.animator.bus_shift_in_first_mask,
            R.animator.bus_shift_mask_set_show,
            R.animator.bus_shift_in_third_mask,
            R.animator.bus_shift_mask_set_hide,
    };
    /**
     * A 0 entry means that position gets no animator. In pile mode a failed shift animates only
     * the front and end slots, matching the first/last swap done when it ends.
     */
    private static final int[] shiftInFailAnims = new int[]{
            R.animator.bus_shift_in_front_fail,
            0, 0, 0,
            R.animator.bus_shift_in_end_fail};
    private static final int[] maskInFailAnims = new int[]{
            R.animator.bus_shift_mask_set_hide, 0, 0, 0, R.animator.bus_shift_mask_set_hide};

    /**
     * A private copy made in setCards, never the caller's list.
     */
    ArrayList<CardData> cards;
    /**
     * Position of the current card in cards; it goes up by one after each completed shift, whether
     * shiftIn was true or false.
     */
    int index;
    CardData currentCard;
    /**
     * Checked when the animation ends; while it is true, both the listener call and the slot
     * rotation are skipped. setCards resets it.
     */
    boolean cancelled;

    /**
     * Fixed at create; it selects the animation tables, layoutBack or layoutFront, and the
     * rotation done after a shift.
     */
    boolean pileMode;

    public ShiftListener listener;

    public interface ShiftListener {
        void onShiftStart();
        void onShiftEnd();
    }

    private float farTransY;
    private float frontTransY;
    private float firstTransY;
    private float secondTransY;

    /**
     * Wraps one stack view together with its mask and card image children, found by the mask and
     * card ids.
     */
    protected static final class CardSlot {
        public ColouringCircleNetworkImageView maskImage;
        public CircleNetworkImageView cardImage;
        public View view;

        public static CardSlot wrap(View view) {
            if (view == null) return null;
            CardSlot slot = new CardSlot();
            slot.view = view;
            slot.maskImage = view.findViewById(R.id.mask);
            slot.cardImage = view.findViewById(R.id.card);
            return slot;
        }

        /**
         * The cast selects the String overload of setImageBitmap, so a null card clears both
         * images.
         */
        public final void bind(CardData card) {
            if (card != null) {
                maskImage.setImageBitmap(card.getImageUrl());
                cardImage.setImageBitmap(card.getImageUrl());
            } else  {
                maskImage.setImageBitmap((String) null);
                cardImage.setImageBitmap((String) null);
            }
        }
    }

    /**
     * Ordered from front to end. List position, not view identity, decides which animator, scale
     * and z-order a slot gets, so rotating the list changes a view's role.
     */
    LinkedList<CardSlot> slots;

    private CardStackAnimator() {
    }

    /**
     * The views must be added in this order, because position 0 is the front and position 4 the
     * end in every table and in applyLayout.
     */
    public static CardStackAnimator create(View container, boolean pileMode) {
        CardStackAnimator animator = new CardStackAnimator();
        animator.pileMode = pileMode;
        animator.farTransY = container.getResources().getDimension(R.dimen.shif_cards_piler_far_trans_y);
        animator.frontTransY = container.getResources().getDimension(R.dimen.shif_cards_piler_front_trans_y);
        animator.secondTransY = container.getResources().getDimensionPixelSize(R.dimen.shif_cards_piler_second_trans_y);
        animator.firstTransY = container.getResources().getDimensionPixelSize(R.dimen.shif_cards_piler_first_trans_y);
        animator.slots = new LinkedList<>();
        CardSlot frontSlot = CardSlot.wrap(container.findViewById(R.id.shift_cards_front));
        animator.slots.add(frontSlot);

        CardSlot slot;
        slot = CardSlot.wrap(container.findViewById(R.id.shift_cards_0));
        animator.slots.add(slot);

        slot = CardSlot.wrap(container.findViewById(R.id.shift_cards_1));
        animator.slots.add(slot);

        slot = CardSlot.wrap(container.findViewById(R.id.shift_cards_2));
        animator.slots.add(slot);

        slot = CardSlot.wrap(container.findViewById(R.id.shift_cards_end));
        animator.slots.add(slot);
        animator.applyLayout(true);
        return animator;
    }

    /**
     * Resets to the first card and snaps every slot back to its resting transform before binding.
     * It must be called before animateShift, which does nothing while cards is null.
     */
    public final void setCards(List<? extends CardData> data) {
        if (data != null && data.size() > 0) {
            ArrayList<CardData> cards = new ArrayList<>(data.size());
            cards.addAll(data);
            this.cards = cards;
        } else {
            this.cards = new ArrayList<>();
        }
        this.index = 0;
        this.currentCard = null;
        this.cancelled = false;
        this.applyLayout(true);
        if (pileMode) layoutBack();
        else layoutFront();
    }

    /**
     * Returns the index read before animating. If there is no card at index, it returns at once
     * without animating or calling the listener. index itself only changes in onAnimationEnd,
     * after the animation has run.
     */
    public final int animateShift(final boolean shiftIn) {
        final int currentIndex = this.index;
        if (this.cards == null || this.cards.size() <= this.index) {
            return currentIndex;
        }
        final AnimatorSet mainSet = new AnimatorSet();
        int[] shiftAnims;
        if (pileMode) { // 往后
            shiftAnims = shiftIn ? shiftInAnims : shiftInFailAnims;
        } else { // 往前
            shiftAnims = shiftIn ? shiftOutAnims : shiftOutFailAnims;
        }
        int[] maskAnims;
        if (pileMode) { // 往后
            maskAnims = shiftIn ? maskInAnims : maskInFailAnims;
        } else { // 往前
            maskAnims = shiftIn ? maskOutAnims : maskOutFailAnims;
        }
        AnimatorSet.Builder builder = null;
        // Each position adds up to two animators, card then mask, and every one joins the set in
        // parallel.
        for (int i = 0; i < this.slots.size(); ++i) {
            // 卡片层的动画
            if (i < shiftAnims.length) {
                CardSlot slot = this.slots.get(i);
                if (shiftAnims[i] > 0)
                    builder = loadAnimator(slot, shiftAnims[i], builder, mainSet);
            }
            // 遮罩层的动画
            if (i < maskAnims.length) {
                CardSlot slot = this.slots.get(i);
                if (maskAnims[i] > 0)
                    builder = loadMaskAnimator(slot, maskAnims[i], builder, mainSet);
            }
        }
        // If no animator was loaded, the set is never started, so neither listener callback fires
        // and index stays where it is.
        if (builder != null) {
            mainSet.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(final Animator animation) {
                    if (CardStackAnimator.this.listener != null) {
                        CardStackAnimator.this.listener.onShiftStart();
                    }
                }
                @Override
                public final void onAnimationEnd(final Animator animation) {
                    animation.removeAllListeners();
                    if (CardStackAnimator.this.cancelled) {
                        return;
                    }
                    if (CardStackAnimator.this.listener != null) {
                        CardStackAnimator.this.listener.onShiftEnd();
                    }
                    // Incremented before the rebinding below, so the bindings use the new index.
                    CardStackAnimator.this.index++;
                    if (CardStackAnimator.this.pileMode) { // 堆叠模式
                        // On success the end slot moves to the front, and the slot that becomes
                        // last is rebound. Example: index 3→4 with 5 cards; the slot showing
                        // cards[3] becomes position 0, and the slot that showed cards[0] now shows
                        // cards[4].
                        if (shiftIn) {
                            CardSlot slot = CardStackAnimator.this.slots.pollLast();
                            CardStackAnimator.this.slots.addFirst(slot);
                            CardSlot newbie = CardStackAnimator.this.slots.getLast();
                            if (CardStackAnimator.this.cards != null && CardStackAnimator.this.cards.size() > CardStackAnimator.this.index) {
                                newbie.bind(CardStackAnimator.this.cards.get(CardStackAnimator.this.index));
                            } else {
                                newbie.bind(null);
                            }
                        } else {
                            // On failure the first and last slots swap places; the old first slot,
                            // now last, shows cards[index], or nothing once index is past the end.
                            CardSlot slot = CardStackAnimator.this.slots.pollFirst();
                            CardSlot stepped = CardStackAnimator.this.slots.pollLast();
                            CardStackAnimator.this.slots.addLast(slot);
                            CardStackAnimator.this.slots.addFirst(stepped);
                            if (CardStackAnimator.this.cards != null && CardStackAnimator.this.cards.size() > CardStackAnimator.this.index) {
                                slot.bind(CardStackAnimator.this.cards.get(CardStackAnimator.this.index));
                            } else {
                                slot.bind(null);
                            }
                        }

                    } else { // 普通模式，左移一个，多加一个
                        // The front slot is recycled to the end with the card three past the new
                        // current one. Example: 6 cards with index 0→1; the slots that showed
                        // cards[0..3] move forward, and the recycled slot shows cards[4].
                        CardSlot slot = CardStackAnimator.this.slots.pollFirst();
                        if (CardStackAnimator.this.cards != null && CardStackAnimator.this.cards.size() > CardStackAnimator.this.index + 3) {
                            slot.bind(CardStackAnimator.this.cards.get(CardStackAnimator.this.index + 3));
                        } else {
                            slot.bind(null);
                        }
                        CardStackAnimator.this.slots.addLast(slot);
                    }
                    // false only redoes translationZ for the new order; scale and translation stay
                    // where the animators left them.
                    CardStackAnimator.this.applyLayout(false);
                }
                @Override
                public final void onAnimationCancel(final Animator animation) {
                    animation.removeAllListeners();
                }
                @Override
                public final void onAnimationRepeat(Animator animation) {
                }
            });
            mainSet.start();
        }
        return currentIndex;
    }

    /**
     * Position 0 is left empty; positions 1–4 show cards[index] through cards[index+3], and
     * position 1 sets currentCard. Example: index 2 with 4 cards puts cards[2] and cards[3] in
     * positions 1 and 2 and leaves 3 and 4 empty.
     */
    private void layoutFront() { // 标准层叠
        if (this.cards == null || this.slots == null) {
            this.currentCard = null;
            return;
        }
        // 前面为0，后面为N
        this.slots.get(0).bind(null);
        for (int slotIndex = 1; slotIndex < this.slots.size(); ++slotIndex) {
            int dataIndex = this.index + slotIndex - 1;
            if (dataIndex < 0 || dataIndex >= cards.size()) {
                if (slotIndex == 1) this.currentCard = null;
                this.slots.get(slotIndex).bind(null);
                continue;
            }
            CardData data = this.cards.get(dataIndex);
            if (slotIndex == 1) this.currentCard = data;
            this.slots.get(slotIndex).bind(data);
        }
    }

    /**
     * Positions 1–3 show earlier cards in reverse order, cards[index-1] down to cards[index-3].
     * Example: index 2 puts cards[1] and cards[0] in positions 1 and 2, leaves 3 empty, and shows
     * cards[2] at position 4.
     */
    private void layoutBack() {
        if (this.cards == null || this.slots == null) {
            this.currentCard = null;
            return;
        }
        // 前面为0，后面为N
        this.slots.get(0).bind(null);
        for (int pos = 1; pos < this.slots.size() - 1; ++pos) {
            int index = this.index - pos;
            if (index < 0 || index >= cards.size()) {
                this.slots.get(pos).bind(null);
                continue;
            }
            CardData data = this.cards.get(index);
            this.slots.get(pos).bind(data);
        }

        // 后面为N+1, 特殊层，为了实现入场效果
        // 他的现象应该和下一张卡不一样。所以应该是和当前的这个相同
        if (this.slots.size() > 0 && this.index < this.cards.size()) {
            this.currentCard = this.cards.get(this.index);
            this.slots.get(this.slots.size() - 1).bind(this.currentCard);
        } else {
            this.currentCard = null;
        }
    }

    /**
     * true sets each position's resting scale, offset and alpha as well as its z-order; false only
     * redoes z-order.
     */
    final void applyLayout(boolean postOrPre) {
        for (int index = 0; index < this.slots.size(); ++index) {
            CardSlot slot = this.slots.get(index);
            // setTranslationZ exists from API 21 onward, so older devices keep the layout's own
            // drawing order.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lower positions draw above higher ones: with five slots, position 0 gets 5 and
                // position 4 gets 1. In normal mode the front slot is then dropped to 0, below all
                // the others.
                slot.view.setTranslationZ(this.slots.size() - index);
                if (index == 0 && !this.pileMode) {
                    slot.view.setTranslationZ(0F);
                }
            }
            if (postOrPre) {
                slot.view.getLayoutParams();
                if (index == 0) { // 第一次运行像，要让第一个矩阵保持大小关系
                    slot.view.setScaleX(0.705F);
                    slot.view.setScaleY(0.705F);
                    slot.view.setTranslationY(this.frontTransY);
                    slot.view.setTranslationX(0F);
                } else if (index == 1) {
                    slot.view.setScaleX(1F);
                    slot.view.setScaleY(1F);
                    slot.maskImage.setAlpha(0F);
                    slot.view.setTranslationY(this.firstTransY);
                    slot.view.setTranslationX(0F);
                } else if (index == 2) {
                    slot.view.setScaleX(0.96F);
                    slot.view.setScaleY(0.96F);
                    slot.view.setTranslationY(this.secondTransY);
                    slot.view.setTranslationX(0F);
                } else {
                    // Positions 3 and 4 share a scale and sit with no vertical offset. Position 4
                    // is also made transparent and, in pile mode, shrunk to the front slot's 0.705
                    // scale.
                    slot.view.setScaleX(0.922F);
                    slot.view.setScaleY(0.922F);
                    // 为了填充3、4的位置，防止镂空
                    slot.view.setTranslationY(0F);
                    slot.view.setTranslationX(0F);
                    if (index == 4) {
                        slot.view.setAlpha(0F);
                        // 堆叠模式, 保持和最前一张一样大
                        if (this.pileMode) {
                            slot.view.setScaleX(0.705F);
                            slot.view.setScaleY(0.705F);
                        }
                    }
                }
            }
        }
    }

    /**
     * The first animator loaded starts the builder with play(), and later ones are added with
     * with(), so the whole set runs in parallel. A null result leaves the builder unchanged.
     */
    private AnimatorSet.Builder loadAnimator(CardSlot slot, int id,
                              AnimatorSet.Builder builder, AnimatorSet set) {
        Animator animator = AnimatorInflater.loadAnimator(slot.view.getContext(), id);
        if (null != animator) {
            if (null == builder) {
                builder = set.play(animator);
            } else {
                builder.with(animator);
            }
            animator.setTarget(slot.view);
        }
        return builder;
    }

    /**
     * Same as loadAnimator, but the animator targets the slot's mask image instead of its whole
     * view.
     */
    private AnimatorSet.Builder loadMaskAnimator(CardSlot slot, int id,
                              AnimatorSet.Builder builder, AnimatorSet set) {
        Animator animator = AnimatorInflater.loadAnimator(slot.view.getContext(), id);
        if (null != animator) {
            if (null == builder) {
                builder = set.play(animator);
            } else {
                builder.with(animator);
            }
            animator.setTarget(slot.maskImage);
        }
        return builder;
    }
}
