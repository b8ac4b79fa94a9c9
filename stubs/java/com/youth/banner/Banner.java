/*
 * Stand-in for youth banner 1.4's Banner (an image carousel), which can't be had here. A small
 * working one: a support ViewPager shows one page per image (made and filled by the app's
 * ImageLoader), a tap on a page calls OnBannerListener.OnBannerClick(index), and with auto play it
 * moves to the next image every delay ms (wrapping round; paused while touched or detached).
 * A line at the bottom shows the indicator by style: 1 dots, 2 "n/N", 3 "n/N" and title, 4 dots
 * and title, 5 title only, 0 nothing; indicator gravity 5 left, 6 centre, 7 right.
 * setCurrentItem counts from 1, as the looping original does (0 is the last image).
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    protected final ViewPager pager;
    private final TextView titleView;
    private final TextView indicatorView;
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int bannerStyle = 1;
    private int indicatorGravity = 6;
    private int delayTime = 2000;
    private boolean autoPlay = true;
    private int startItem = 1;
    private boolean started;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = images.size();
            if (count > 1) {
                // Wrapping is a plain modulo over the real pages, so from the last image the pager
                // animates backwards across every page to the first; the library's Banner adds
                // extra copies of the first and last image so that it can loop forward without
                // that sweep back.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        bottom.setPadding(pad * 2, pad, pad * 2, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        bottom.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        indicatorView = new TextView(context);
        indicatorView.setTextColor(Color.WHITE);
        bottom.addView(indicatorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles != null ? titles : new ArrayList<String>();
        return this;
    }

    public Banner setBannerStyle(int style) {
        bannerStyle = style;
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images != null ? images : new ArrayList<>();
        return this;
    }

    public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
        try {
            pager.setPageTransformer(true, transformer.newInstance());
        } catch (Exception e) {
            pager.setPageTransformer(false, null);
        }
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setCurrentItem(int item) {
        startItem = item;
        if (started) {
            pager.setCurrentItem(indexOf(item), false);
        }
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(Math.max(1, limit));
        return this;
    }

    public Banner start() {
        pager.setAdapter(new Pages());
        int first = indexOf(startItem);
        pager.setCurrentItem(first, false);
        showIndicator(first);
        started = true;
        restartAutoPlay();
        return this;
    }

    /** Makes the view of one page; BigBanner makes its own. */
    protected View createPage(Context context) {
        if (imageLoader != null) {
            return imageLoader.createImageView(context);
        }
        return new ImageView(context);
    }

    /** Shows image path in a page made by createPage. */
    protected void displayPage(Context context, Object path, View page) {
        if (imageLoader != null && page instanceof ImageView) {
            imageLoader.displayImage(context, path, (ImageView) page);
        }
    }

    private int indexOf(int item) {
        int count = images.size();
        if (count == 0) return 0;
        return ((item - 1) % count + count) % count;
    }

    private void showIndicator(int position) {
        int count = images.size();
        String number = count == 0 ? "" : (position + 1) + "/" + count;
        StringBuilder dots = new StringBuilder();
        // The dots are text characters in one TextView here, while the library's Banner builds a
        // row of ImageViews, one per dot.
        for (int i = 0; i < count; i++) dots.append(i == position ? '●' : '○');
        String title = position < titles.size() && titles.get(position) != null ? titles.get(position) : "";
        boolean showTitle = bannerStyle == 3 || bannerStyle == 4 || bannerStyle == 5;
        titleView.setText(title);
        titleView.setVisibility(showTitle ? VISIBLE : GONE);
        String indicator = bannerStyle == 1 || bannerStyle == 4 ? dots.toString()
                : bannerStyle == 2 || bannerStyle == 3 ? number : "";
        indicatorView.setText(indicator);
        indicatorView.setVisibility(indicator.isEmpty() ? GONE : VISIBLE);
        LinearLayout bottom = (LinearLayout) indicatorView.getParent();
        bottom.setGravity(showTitle ? Gravity.CENTER_VERTICAL
                : indicatorGravity == 5 ? Gravity.START : indicatorGravity == 7 ? Gravity.END : Gravity.CENTER_HORIZONTAL);
    }

    private void restartAutoPlay() {
        removeCallbacks(nextPage);
        if (started && autoPlay && images.size() > 1 && isAttachedToWindow()) {
            postDelayed(nextPage, delayTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(nextPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restartAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View page = createPage(getContext());
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            displayPage(getContext(), images.get(position), page);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.OnBannerClick(position);
                }
            });
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
