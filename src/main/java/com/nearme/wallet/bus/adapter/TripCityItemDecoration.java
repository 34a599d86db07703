/*
 * Draws section headings in a city list shown in a RecyclerView. getItemOffsets reserves
 * headerHeight of empty space above the first item and above each item whose section differs from
 * the item before it. onDraw applies the same comparison and paints the section text into that
 * gap. Both methods read the shared cities list by layout position, so the list has to match the
 * adapter's data item for item. The text is placed at the item's start edge, and near the right
 * edge under right-to-left layout.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bus.model.TripCity;
import com.nearme.wallet.utils.ScreenUtils;
import com.platform.usercenter.utils.DensityUtil;

import java.util.List;

public class TripCityItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint;
    private TextPaint textPaint;
    private Rect textBounds;

    /**
     * 26 dp converted to pixels; this is the height of each heading gap.
     */
    private int headerHeight;
    private List<TripCity.AllCityEntity> cities;
    private int textColor;
    Context context;

    /**
     * Working values for the text position, written by drawSectionTitle and used only there.
     */
    int textHeight;
    int textX;

    public TripCityItemDecoration(Context context, List<TripCity.AllCityEntity> citys) {
        this.cities = citys;
        this.context = context;
        textColor = context.getResources().getColor(R.color.color_ffffff);
        headerHeight = DensityUtil.dpToPx(AppUtil.getAppContext(), 26);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textBounds = new Rect();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // 循环显示每个item的布局
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();


            // 获取数据在列表中的位置
            int position = params.getViewLayoutPosition();
            // A null or empty list, or a position outside it, gets no heading.
            if (cities == null || cities.isEmpty() || position > cities.size() - 1 || position < 0) {
                continue;
            } else if (position == 0) {
                drawSectionTitle(c, view, params, position);
            } else {
                if (cities.get(position).getTripCityBean() == null) {
                    continue;
                }
                if (cities.get(position).getTripCityBean().getSection() == null) {
                    continue;
                }
                if (!cities.get(position).getTripCityBean().getSection().equals(cities.get(position - 1).getTripCityBean().getSection())) {
                    drawSectionTitle(c, view, params, position);
                }
            }
        }
    }

    private void drawSectionTitle(Canvas c, View view, RecyclerView.LayoutParams params, int position) {

        // Positions 0 and 1 use 14 dp text and later headings use 12 dp; the color is the same in
        // both cases.
        if (position <= 1) {
            textPaint.setTextSize(DensityUtil.dpToPx(AppUtil.getAppContext(), 14));
            textPaint.setColor(context.getResources().getColor(R.color.color_8D000000));
        } else {
            textPaint.setTextSize(DensityUtil.dpToPx(AppUtil.getAppContext(), 12));
            textPaint.setColor(context.getResources().getColor(R.color.color_8D000000));
        }
        //计算text的宽度和高度
        textPaint.getTextBounds(cities.get(position).getTripCityBean().getSection(),
                0, cities.get(position).getTripCityBean().getSection().length(),
                textBounds);
        /*
         * 获取Text的高度
         */
        if (textBounds.height() <= 0) {
            textHeight = textBounds.height();
        }
        // Right-to-left layout ends the text 2 dp short of the item's measured width; otherwise
        // the text starts at the item's left padding.
        if (isLayoutRtl()) {
            textX = view.getMeasuredWidth() - textBounds.width() - ScreenUtils.dpToPx(context, 2f);
        } else {
            textX = view.getPaddingLeft();
        }

        // The baseline sits in the reserved gap above the item: the item's top edge, less its top
        // margin, raised by half the gap height less half of textHeight.
        c.drawText(cities.get(position).getTripCityBean().getSection(),
                textX,
                view.getTop() - params.topMargin - (headerHeight / 2 - textHeight / 2),
                textPaint);
    }

    /**
     * @description 判断是布局是否为从右至左布局
     */
    private boolean isLayoutRtl() {
        try {
            // Layout direction cannot be read before API 17, so older devices count as
            // left-to-right; any exception also falls back to left-to-right.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return false;
            }
            return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (cities == null || cities.isEmpty() || position > cities.size() - 1 || position < 0) {
            return;
        }
        // Offsets only add space on top, and the amount is headerHeight, which matches the gap
        // onDraw fills.
        if (position == 0) {
            outRect.set(0, headerHeight, 0, 0);
            return;
        }
        // 分类变化时留出标题的高度
        if (cities.get(position).getTripCityBean() != null
                && cities.get(position).getTripCityBean().getSection() != null) {
            // A missing bean or section at this position leaves no gap, the same rule onDraw
            // applies when it skips those items.
            String section = cities.get(position).getTripCityBean().getSection();
            if (!section.equals(cities.get(position - 1).getTripCityBean().getSection())) {
                outRect.set(0, headerHeight, 0, 0);
            }
        }
    }

}
