/* Stand-in for the Banner 1.4.x library (com.youth.banner); only 2.x is served, with another API. Only the members the app calls. */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;
import com.youth.banner.view.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A paging image banner: one page per image item, made and filled by the image loader, with
 * optional auto play (one page every 2 s, wrapping round) and a click listener.
 */
public class Banner extends FrameLayout {
    private static final long DELAY_MS = 2000;

    private final BannerViewPager viewPager;
    private final List<Object> imageUrls = new ArrayList<>();
    private final List<View> imageViews = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    @SuppressWarnings("rawtypes")
    private ImageLoaderInterface imageLoader;
    private boolean autoPlay = true;
    private OnBannerListener listener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Touching the banner leaves auto play running here, unlike Banner 1.4, which stops it on
     * touch down and restarts it on release.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            int count = imageViews.size();
            if (count > 1 && autoPlay) {
                // Wrapping from the last page back to page 0 scrolls back across the pages, unlike
                // Banner 1.4, which adds an extra page at each end so the loop keeps moving
                // forward.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
                handler.postDelayed(this, DELAY_MS);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike Banner 1.4, this constructor reads none of the banner's XML attributes, such as
     * delay_time or is_auto_play, so only the built-in defaults apply.
     */
    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewPager = new BannerViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    @SuppressWarnings("rawtypes")
    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls.clear();
        this.imageUrls.addAll(imageUrls);
        return this;
    }

    /** The stand-in draws no indicator. */
    public Banner setIndicatorGravity(int gravity) {
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /** Builds the pages and starts auto play. */
    public Banner start() {
        setImageList();
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.setCurrentItem(0);
        if (autoPlay) {
            startAutoPlay();
        }
        return this;
    }

    public void update(List<?> imageUrls) {
        setImages(imageUrls);
        start();
    }

    public void startAutoPlay() {
        handler.removeCallbacks(task);
        handler.postDelayed(task, DELAY_MS);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(task);
    }

    /** With wrap_content height a banner is as tall as its tallest page (none: 0), not all the height offered. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutParams() != null && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            int height = 0;
            for (View page : imageViews) {
                page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, page.getMeasuredHeight());
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @SuppressWarnings("unchecked")
    private void setImageList() {
        imageViews.clear();
        if (imageLoader == null) {
            return;
        }
        for (Object url : imageUrls) {
            View view = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), url, view);
            imageViews.add(view);
        }
    }

    private final class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = imageViews.get(position);
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnBannerClick(position);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
