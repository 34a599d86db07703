/*
 * Draws group headings in a RecyclerView of CityCardDTO rows. A row starts a new group when its
 * getSection() text is non-null and differs from the previous row's. getItemOffsets reserves a
 * 28dp band above such rows and onDraw paints the section text inside that band, so both methods
 * must follow the same rule. The sections list must stay in the same order as the adapter's items.
 */
package com.nearme.wallet.bus.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.transit.rsp.CityCardDTO;
import com.platform.usercenter.utils.DensityUtil;

import java.util.List;

public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Indexed by adapter layout position; positions outside the list get neither an offset nor a
     * header.
     */
    public List<CityCardDTO> sections;
    private Rect textBounds;
    private TextPaint textPaint;
    private int sectionHeight, textSize, textColor;

    public SectionItemDecoration(Context context, List<CityCardDTO> data) {
        sections = data;
        // Band height and text size in pixels, converted from 28dp and 12dp.
        sectionHeight = DensityUtil.dpToPx(AppUtil.getAppContext(), 28);
        textSize = DensityUtil.dpToPx(AppUtil.getAppContext(), 12);
        textColor = context.getResources().getColor(R.color.color_FF000000);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        // The typeface is loaded from the app assets once, here, and reused for every draw.
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OPPOSANS_En_OS_Medium_1.0.ttf"));
        textPaint.setColor(textColor);
        textBounds = new Rect();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int leftMargin = parent.getPaddingLeft();
        int rightMargin = parent.getWidth() - parent.getPaddingRight();
        int childrenSize = parent.getChildCount();
        // Only attached children are visited, so headers are drawn only for rows currently laid
        // out.
        for (int i = 0; i < childrenSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = params.getViewLayoutPosition();
            if (sections == null || sections.isEmpty()|| position > sections.size() - 1 || position < 0) {
                continue;
            }
            // Position 0 draws a header whenever its section is non-null; later rows draw one only
            // when their section changes from the row before. For example, sections A, A, B draw
            // headers at positions 0 and 2.
            if (position == 0 && sections.get(position).getSection() != null) {
                drawSectionHeader(c, child, params, position);
            } else if (sections.get(position).getSection() != null && !sections.get(position).getSection().equals(sections.get(position - 1).getSection())) {
                drawSectionHeader(c, child, params, position);
            }
        }

    }

    private void drawSectionHeader(Canvas c, View child, RecyclerView.LayoutParams params, int position) {
        textPaint.getTextBounds(sections.get(position).getSection(),
                0,
                sections.get(position).getSection().length(),
                textBounds);
        // The text starts at the child's left padding. Its baseline sits half the band height
        // minus half the text height above the child's top, less the top margin; with an 84px band
        // and 30px text bounds, the baseline is 27px above the top, centering the text in the
        // band.
        c.drawText(sections.get(position).getSection(),
                child.getPaddingLeft(),
                child.getTop() - params.topMargin -(sectionHeight/2 - textBounds.height()/2),
                textPaint);

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Uses the same position and bounds checks as onDraw, so offsets and drawn headers stay in
        // step.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (sections == null || sections.isEmpty()|| position > sections.size() - 1 || position < 0) {
            return;
        }
        if (position == 0) {
            // Position 0 always gets the header band; no header text is drawn when its section
            // is null.
            outRect.set(0, sectionHeight, 0, 0);
        } else {
            // Rows inside a group keep the zero offset set by super.
            if (sections.get(position).getSection() != null && !sections.get(position).getSection().equals(sections.get(position - 1).getSection())) {
                outRect.set(0, sectionHeight, 0, 0);
            }
        }

    }

}
