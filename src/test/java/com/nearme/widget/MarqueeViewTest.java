/*
 * Builds a notice bar by hand and hands its root to NoticeManager.NoticeViewHolder. It then shows
 * two notices, drives the main looper and the marquee's view animations by hand so the messages
 * flip, and clicks close twice. The views get their ids before the holder is built from root. The
 * window is made visible before showNotices, because the host never shows it on its own.
 */
package com.nearme.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.lib.common.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.domain.rsp.PageNoticeDetailVO;
import com.nearme.wallet.notice.NoticeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarqueeViewTest {

    /** A page's notice bar: the notices roll by in the marquee; closing one drops it, closing the last hides the bar. */
    @Test
    public void noticesRollAndCloseOneByOne() {
        // Only create runs here; the content view is set before start, resume and visible.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity page = controller.get();
        LinearLayout root = new LinearLayout(page);
        RelativeLayout bar = new RelativeLayout(page);
        // The ids let the views be found from root when the holder is built.
        bar.setId(R.id.rlNotice);
        CircleNetworkImageView icon = new CircleNetworkImageView(page);
        icon.setId(R.id.cniNoticeIcon);
        MarqueeView marquee = new MarqueeView(page, null);
        marquee.setId(R.id.mvNotice);
        ImageView close = new ImageView(page);
        close.setId(R.id.ivClose);
        bar.addView(icon);
        // A fixed 600 by 80 size gives the marquee real bounds, because no device screen measures
        // it here.
        bar.addView(marquee, new RelativeLayout.LayoutParams(600, 80));
        bar.addView(close);
        root.addView(bar);
        page.setContentView(root);
        controller.start().resume().visible();
        // the host reports the activity window as not shown (GONE); a device shows it
        page.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);

        List<PageNoticeDetailVO> notices = new ArrayList<>();
        for (String name : new String[]{"Service upgrade tonight", "New transit cards"}) {
            PageNoticeDetailVO notice = new PageNoticeDetailVO();
            // Ids come from the list size before each add, giving "notice-0" and "notice-1".
            notice.setBizId("notice-" + notices.size());
            notice.setShowName(name);
            notice.setPageType((byte) 1);
            notices.add(notice);
        }
        NoticeManager.NoticeViewHolder holder = new NoticeManager.NoticeViewHolder(root);
        holder.showNotices(notices, List.of("1"));
        // Runs the work that showNotices posted before visibility and the first message are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The first notice in the list is the first one shown.
        assertEquals("Service upgrade tonight", ((TextView) marquee.getCurrentView()).getText().toString());

        // the host draws no frames: run the messages' view animations every 100 ms for 5 s as frames would
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < marquee.getChildCount(); i++) {
                Animation animation = marquee.getChildAt(i).getAnimation();
                // Null or finished animations are skipped; stepping the rest by the animation
                // clock lets them end and call their listeners, as drawing would.
                if (animation != null && !animation.hasEnded()) {
                    animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
                }
            }
        }
        // After 50 steps of 100 ms, the marquee has moved on to the second notice at index 1.
        assertEquals("New transit cards", ((TextView) marquee.getCurrentView()).getText().toString());
        assertEquals(1, marquee.getPosition());

        // Closing while the second notice shows removes that one and leaves only the first.
        close.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("Service upgrade tonight"), marquee.getMessages());
        // the one notice left stays still: no flipping goes on from the two before
        assertFalse(marquee.isFlipping());
        // The second click removes the last notice, so the whole bar is hidden.
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
    }
}
