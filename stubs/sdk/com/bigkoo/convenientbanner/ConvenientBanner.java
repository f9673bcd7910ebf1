/* Replacement for the ConvenientBanner 2.0 library (not served by any registry): the members the app calls, doing the work for real. */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages made by holders in a ViewPager, with a row of indicator dots along the bottom.
 * A looping banner wraps from the last page to the first; startTurning moves on one page per
 * period (paused while a finger is down).
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /**
     * Only ALIGN_PARENT_RIGHT exists in this stub, unlike the library, whose enum also offers
     * ALIGN_PARENT_LEFT and CENTER_HORIZONTAL.
     */
    public enum PageIndicatorAlign { ALIGN_PARENT_RIGHT }

    /** A looping pager holds the pages this many times over and starts in the middle. */
    private static final int LAPS = 1000;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final List<ImageView> dots = new ArrayList<ImageView>();
    private int[] dotIds;
    private CBViewHolderCreator holderCreator;
    private List<T> datas = new ArrayList<T>();
    private boolean canLoop;
    private boolean turning;
    private long period;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            if (!turning || count < 2) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            viewPager.setCurrentItem(next < count ? next : 0);
            postDelayed(this, period);
        }
    };

    /**
     * This stub has only a Context constructor, unlike the library, which also takes an
     * AttributeSet so the banner can be inflated from XML.
     */
    public ConvenientBanner(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas == null ? new ArrayList<T>() : datas;
        showPages();
        return this;
    }

    /** Two drawables: a page's dot, and the dot of the page shown. */
    public ConvenientBanner<T> setPageIndicator(int[] page_indicatorId) {
        dotIds = page_indicatorId;
        indicator.removeAllViews();
        dots.clear();
        int gap = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            indicator.addView(dot);
            dots.add(dot);
        }
        markDot(viewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        // The align argument is ignored in this stub, so the dots always sit bottom right with an
        // 8 dp margin, unlike the library, which places them as the given value asks.
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        params.setMargins(margin, margin, margin, margin);
        indicator.setLayoutParams(params);
        return this;
    }

    /** Moves on one page every {@code autoTurningTime} ms. */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        removeCallbacks(turn);
        period = autoTurningTime;
        turning = true;
        postDelayed(turn, period);
        return this;
    }

    private void showPages() {
        viewPager.setAdapter(new BannerAdapter());
        int count = viewPager.getAdapter().getCount();
        viewPager.setCurrentItem(count > datas.size() ? datas.size() * (LAPS / 2) : 0, false);
        markDot(viewPager.getCurrentItem());
    }

    private void markDot(int position) {
        if (dotIds == null || dots.isEmpty()) {
            return;
        }
        int shown = position % dots.size();
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(dotIds[i == shown ? 1 : 0]);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (turning) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(turn);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(turn);
                postDelayed(turn, period);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(turn);
        if (turning) {
            postDelayed(turn, period);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return canLoop && datas.size() > 1 ? datas.size() * LAPS : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int page = position % datas.size();
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), page, datas.get(page));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
