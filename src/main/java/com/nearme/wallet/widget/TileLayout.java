/*
 * Shows up to four rounded network images as tiles and reports taps by tile index. setImageUrls
 * rebuilds the child views, sizes the container by tile count and drops the cached layout
 * delegate. The next onLayout then builds a TileLayoutDelegate from the current size and child
 * count; the delegate picks the one-, two-, three- or four-tile strategy, and each visible child
 * is placed at the rectangle that strategy returns for its index. Neighbouring tiles are kept 4dp
 * away from each center line on both sides.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Objects;
import com.nearme.customcompenents.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.ui.TouchScaleHelper;
import com.nearme.wallet.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class TileLayout extends FrameLayout {
    /**
     * Kept for the inner tile strategies, which use it to convert the 4dp gap to pixels.
     */
    private Context context;
    /**
     * Cached placement delegate; null means the next onLayout must rebuild it from the current
     * width, height and child count.
     */
    private TileLayoutDelegate layoutHelper;
    private OnItemClickListener itemClickListener;
    /**
     * Copy of the last accepted URL list, compared against new input to skip redundant rebuilds.
     */
    private List<String> imageUrls;

    public TileLayout(Context context) {
        this(context, null);
    }

    public TileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        imageUrls = new ArrayList<>();
    }

    /**
     * Receives the zero-based position of the tapped tile in the list given to setImageUrls.
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutHelper == null) {
            layoutHelper = new TileLayoutDelegate(getWidth(), getHeight());
            layoutHelper.selectStrategy(getChildCount());
        }

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // GONE children are skipped but keep their index, so the other children still take the
            // slot of their own position.
            if (child.getVisibility() != GONE) {
                child.layout(layoutHelper.getLeft(i), layoutHelper.getTop(i),
                        layoutHelper.getRight(i), layoutHelper.getBottom(i));
            }
        }
    }

    /**
     * Replaces all tiles with images for the first four URLs of imgList; any extra URLs are stored
     * in imageUrls but get no tile.
     */
    public final void setImageUrls(List<String> imgList) {
        // An equal list returns before any view is touched, so passing the same URLs again keeps
        // the current tiles and their loaded images.
        if (Objects.equal(imageUrls, imgList)) {
            LogUtil.w("TileLayout", " call showImage all image url is equal");
            return;
        }

        removeAllViews();
        // For example, 6 URLs give size 4 and 2 URLs give size 2.
        int size = Math.min(imgList.size(), 4);
        // An empty list leaves no tiles and an empty cache, while the layout params keep their
        // earlier size.
        if (size <= 0) {
            imageUrls.clear();
            return;
        }
        imageUrls.clear();
        imageUrls.addAll(imgList);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        // Three or four tiles get a 185dp-high area and one or two get 88dp.
        switch (size) {
            case 4:
            case 3:
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ScreenUtils.dpToPx(getContext(), 185);
                break;
            case 2:
            case 1:
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ScreenUtils.dpToPx(getContext(), 88);
                break;
            default:
                break;
        }
        setLayoutParams(layoutParams);


        // Forces onLayout to build a new delegate, because the child count and height have just
        // changed.
        layoutHelper = null;

        for (int i = 0; i < size; i++) {
            CircleNetworkImageView iv = new CircleNetworkImageView(getContext());
            iv.setImgType(576);
            iv.setBackgroundResource(R.drawable.circle_imageview_bg);
            iv.setRoundPx(ScreenUtils.dpToPx(getContext(), 8));
            iv.setErrorDrawable(R.drawable.circle_imageview_bg);
            iv.setImageUrl(imgList.get(i));
            // The tag holds the tile index that the click handler reads back and reports.
            iv.setTag(i);
            TouchScaleHelper.create().attachTo(iv);
            // The handler calls the listener directly, so setOnItemClickListener must have been
            // called before a tile is tapped.
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tag = (int) view.getTag();
                    itemClickListener.onItemClick(tag);
                }
            });

            TouchScaleHelper.create().attachTo(iv);
            addView(iv);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Places two full-height tiles side by side, split at the horizontal center.
     */
    public final class TwoTileHelper extends TileLayoutStrategy {

        TwoTileHelper(int width, int height) {
            super(width, height);
        }

        @Override
        public final int getTop(int index) {
            checkIndex(index);
            return 0;
        }

        @Override
        public final int getBottom(int index) {
            checkIndex(index);
            return height;
        }

        @Override
        public final int getRight(int index) {
            checkIndex(index);
            switch (index) {
                case 0:
                    // With a 1000 px width, if 4dp comes to 10 px, tile 0 ends at 490 and tile 1
                    // starts at 510, leaving a 20 px gap.
                    return width / 2 - ScreenUtils.dpToPx(context, 4);
                case 1:
                    return width;
                default:
                    return 0;
            }
        }

        @Override
        public final int getLeft(int index) {
            checkIndex(index);
            switch (index) {
                case 0:
                    return 0;
                case 1:
                    return width / 2 + ScreenUtils.dpToPx(context, 4);
                default:
                    return 0;
            }
        }

        private void checkIndex(int index) {
            if (index > 1) {
                throw new IllegalArgumentException("index must lower 1");
            }
        }
    }

    /**
     * Tile 0 fills the left half at full height, while tiles 1 and 2 share the right half as top
     * and bottom, split at height / 2 with the gap. With a height of 400 and a 10 px gap, tile 1
     * spans 0 to 190 and tile 2 spans 210 to 400.
     */
    public final class ThreeTileHelper extends TileLayoutStrategy {
        ThreeTileHelper(int width, int height) {
            super(width, height);
        }

        @Override
        public final int getTop(int index) {
            checkIndex(index);
            switch (index) {
                case 2:
                    return height / 2 + ScreenUtils.dpToPx(context, 4);
                default:
                    return 0;
            }
        }

        @Override
        public final int getBottom(int index) {
            checkIndex(index);
            switch (index) {
                case 0:
                    return height;
                case 1:
                    return height / 2 - ScreenUtils.dpToPx(context, 4);
                case 2:
                    return height;
                default:
                    return 0;
            }
        }

        @Override
        public final int getRight(int index) {
            checkIndex(index);
            switch (index) {
                case 0:
                    return width / 2 - ScreenUtils.dpToPx(context, 4);
                case 1:
                    return width;
                case 2:
                    return width;
                default:
                    return 0;
            }
        }

        @Override
        public final int getLeft(int index) {
            checkIndex(index);
            switch (index) {
                case 1:
                    return width / 2 + ScreenUtils.dpToPx(context, 4);
                case 2:
                    return width / 2 + ScreenUtils.dpToPx(context, 4);
                default:
                    return 0;
            }
        }

        private void checkIndex(int index) {
            if (index > 2) {
                throw new IllegalArgumentException("index must lower 2");
            }
        }
    }

    /**
     * Two-by-two grid in reading order: tiles 0 and 1 form the top row and tiles 2 and 3 the
     * bottom row, with the same gap around both center lines.
     */
    public final class FourTileHelper extends TileLayoutStrategy {
        FourTileHelper(int width, int height) {
            super(width, height);
        }

        @Override
        public final int getTop(int index) {
            checkIndex(index);
            switch (index) {
                case 2:
                    return height / 2 + ScreenUtils.dpToPx(context, 4);
                case 3:
                    return height / 2 + ScreenUtils.dpToPx(context, 4);
                default:
                    return 0;
            }
        }

        @Override
        public final int getBottom(int index) {
            checkIndex(index);
            switch (index) {
                case 0:
                    return height / 2 - ScreenUtils.dpToPx(context, 4);
                case 1:
                    return height / 2 - ScreenUtils.dpToPx(context, 4);
                case 2:
                    return height;
                case 3:
                    return height;
                default:
                    return 0;
            }
        }

        @Override
        public final int getRight(int index) {
            checkIndex(index);
            switch (index) {
                case 0:
                    return width / 2 - ScreenUtils.dpToPx(context, 4);
                case 1:
                    return width;
                case 2:
                    return width / 2 - ScreenUtils.dpToPx(context, 4);
                case 3:
                    return width;
                default:
                    return 0;
            }
        }

        @Override
        public final int getLeft(int index) {
            checkIndex(index);
            switch (index) {
                case 1:
                    return width / 2 + ScreenUtils.dpToPx(context, 4);
                case 3:
                    return width / 2 + ScreenUtils.dpToPx(context, 4);
                default:
                    return 0;
            }
        }

        private void checkIndex(int index) {
            if (index > 3) {
                throw new IllegalArgumentException("index must lower 3");
            }
        }
    }

    /**
     * Fills the whole area with tile 0; it is also the fallback for zero children or more than
     * four.
     */
    public final class SingleTileHelper extends TileLayoutStrategy {

        SingleTileHelper(int width, int height) {
            super(width, height);
        }

        @Override
        public final int getTop(int index) {
            checkIndex(index);
            return 0;
        }

        @Override
        public final int getBottom(int index) {
            checkIndex(index);
            return height;
        }

        @Override
        public final int getRight(int index) {
            checkIndex(index);
            return width;
        }

        @Override
        public final int getLeft(int index) {
            checkIndex(index);
            return 0;
        }

        /**
         * Any index above 0 is logged and then rejected; this happens if more than four children
         * are laid out, since that count falls back to this strategy.
         */
        private void checkIndex(int index) {
            if (index > 0) {
                LogUtil.w("TileLayout", "index = "+index);
                throw new IllegalArgumentException("index must lower 0");
            }
        }
    }

    /**
     * Wraps whichever strategy matches the tile count and forwards each edge query to it, so
     * onLayout needs no per-count logic.
     */
    public final class TileLayoutDelegate extends TileLayoutStrategy {
        private TileLayoutStrategy strategy;

        TileLayoutDelegate(int width, int height) {
            super(width, height);
            // Starts with the single-tile strategy so edge queries always have a target; onLayout
            // then replaces it based on the child count.
            selectStrategy(0);
        }

        /**
         * Called with the child count; any count other than 1 to 4 takes the single-tile default.
         */
        public final void selectStrategy(int position) {
            switch (position) {
                case 1:
                    strategy = new SingleTileHelper(width, height);
                    break;
                case 2:
                    strategy = new TwoTileHelper(width, height);
                    break;
                case 3:
                    strategy = new ThreeTileHelper(width, height);
                    break;
                case 4:
                    strategy = new FourTileHelper(width, height);
                    break;
                default:
                    strategy = new SingleTileHelper(width, height);
                    break;
            }
        }

        @Override
        final int getTop(int index) {
            return strategy.getTop(index);
        }

        @Override
        final int getBottom(int index) {
            return strategy.getBottom(index);
        }

        @Override
        final int getRight(int index) {
            return strategy.getRight(index);
        }

        @Override
        final int getLeft(int index) {
            return strategy.getLeft(index);
        }
    }

    /**
     * Gives a tile's edge coordinates by index, in pixels relative to this layout, computed from
     * the size captured at construction.
     */
    public abstract class TileLayoutStrategy {
        protected int height;
        protected int width;

        TileLayoutStrategy(int width, int height) {
            this.height = height;
            this.width = width;
        }

        abstract int getTop(int index);

        abstract int getBottom(int index);

        abstract int getRight(int index);

        abstract int getLeft(int index);
    }
}
