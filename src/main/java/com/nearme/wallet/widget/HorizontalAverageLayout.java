/*
 * Lays out adapter-built item views in one centred horizontal row where each item gets an equal
 * share of the width. The Adapter creates, binds and tracks holders, and adds or removes their
 * views through a weak reference to the layout that setAdapter gives it. updateItems matches the
 * holder list to getCount by rebinding existing holders, appending new ones and removing extras.
 * setAdapter must come before updateItems, which otherwise does nothing.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nearme.wallet.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 横向平均分布布局
 */
public class HorizontalAverageLayout extends LinearLayout {

    /**
     * Wraps one item view; a null view is rejected at construction, so every holder has a view to
     * add.
     */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    private static final String TAG = HorizontalAverageLayout.class.getSimpleName();

    /**
     * Start and end margin of each item in pixels, read from the style, so neighbours sit twice
     * this apart. Example: 8 gives 8 at each edge and 16 between items.
     */
    private int itemMargin = 0;

    private Context context;

    private Adapter adapter;

    public HorizontalAverageLayout(Context context) {
        this(context, null);
    }

    public HorizontalAverageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalAverageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalAverageLayout);
        itemMargin = (int)typedArray.getDimension(0, itemMargin);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Hides the layout and makes the adapter forget its holders, so the next updateItems builds
     * every item anew.
     */
    public final void clearItems(){
        removeAllViews();
        setVisibility(GONE);
        if(adapter != null){
            adapter.clearItems();
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * The adapter must not be null. The layout holds the adapter strongly, and the adapter holds
     * the layout through a WeakReference.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.layoutRef = new WeakReference<>(this);
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        WeakReference<HorizontalAverageLayout> layoutRef;

        private List<VH> items = new ArrayList<>();

        public abstract int getItemViewType();

        public abstract int getCount();

        public abstract VH createViewHolder(int viewType);

        public abstract void bindViewHolder(VH holder, int position);

        /**
         * The holder is bound and given weighted params before it is recorded and its view
         * appended at the end of the row.
         */
        private void addItem(int position) {
            VH viewHolder = createViewHolder(getItemViewType());
            bindViewHolder(viewHolder, position);
            applyItemLayout(viewHolder.itemView);
            items.add(viewHolder);
            layoutRef.get().addView(viewHolder.itemView);
        }

        private void bindItem(int position) {
            final VH holder = items.get(position);
            bindViewHolder(holder, position);
        }

        /**
         * Width 0 with weight 1 splits the row evenly: with no margins, three items in a 300-pixel
         * row get 100 each. Existing params must be LinearLayout.LayoutParams for the cast.
         */
        private void applyItemLayout(View itemView) {
            LayoutParams lp;
            if (itemView.getLayoutParams() != null) {
                lp = (LayoutParams) itemView.getLayoutParams();
            } else {
                lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            lp.width = 0;
            lp.weight = 1;

            lp.setMarginStart(layoutRef.get().itemMargin);
            lp.setMarginEnd(layoutRef.get().itemMargin);

            itemView.setLayoutParams(lp);
        }

        /**
         * Only drops the holder list; views already in the layout stay.
         */
        public final void clearItems(){
            items.clear();
        }

        /**
         * Returns early when no layout is attached or the layout has been collected. Example: with
         * 3 holders and count 5, positions 0 to 2 are rebound and 3 and 4 are added. With 4
         * holders and count 2, positions 0 and 1 are rebound and index 2 is removed twice, leaving
         * 2 holders.
         */
        public final void updateItems() {
            if(layoutRef == null) return;

            if(layoutRef . get() == null) return;

            final int count = getCount();
            // Zero items hides the whole layout and clears its holders rather than keeping unbound
            // views.
            if(count == 0){
                layoutRef.get().clearItems();
                return;
            }
            layoutRef.get().setVisibility(VISIBLE);
            Log.w(TAG, "update data start");
            if(items.size() == 0) {
                for (int i = 0; i < count; i++) {
                    addItem(i);
                }
                return;
            }

            if(count > items.size()) {
                for(int i = 0; i < count; i++) {
                    Log.w(TAG, "add view internal : " + i);
                    if(i >= items.size()) {
                        addItem(i);
                    } else {
                        Log.w(TAG, "reuse view " + i);
                        bindItem(i);
                    }
                }
                return;
            }

            if(count <= items.size()) {
                for(int i = 0; i < items.size(); i++) {
                    Log.w(TAG, "reuse view internal " + i);
                    if(i < count) {
                        bindItem(i);
                    } else {
                        Log.w(TAG, "remove view: " + i);
                        VH viewHolder = items.get(i);
                        layoutRef.get().removeView(viewHolder.itemView);
                        items.remove(viewHolder);
                        // the next item has shifted into this index
                        i--;
                    }
                }
            }
        }
    }

}
