package com.cyvitia.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one per page of a {@link ViewPager}: it marks the pager's current page, and a
 * tapped tab makes its page the current one. The strip scrolls sideways when the tabs do not fit.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Layout inflated for each tab; 0 gives a plain text tab. Set before {@link #setViewPager}.
     */
    public int tabItemLayoutId;

    /**
     * Id of the text view inside {@link #tabItemLayoutId} that shows the page title; 0 when the
     * layout itself is that text view.
     */
    public int tabTitleId;

    /** Shown on a tab whose page has no title, so the strip still works as a page indicator. */
    private static final String UNTITLED_TAB = "\u2022";

    /**
     * Alpha for every tab except the selected one, which is drawn fully opaque.
     */
    private static final float UNSELECTED_ALPHA = 0.6f;

    private final TabStrip tabStrip;
    private final int tabHeight;
    /**
     * Both are captured in setViewPager. A later setAdapter on the pager is followed only after
     * setViewPager is called again.
     */
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Registered on the pager. It updates the selection first and then forwards every callback to
     * pageChangeListener.
     */
    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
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
    };

    /**
     * Rebuilds every tab whenever the adapter reports a change, such as after
     * notifyDataSetChanged.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabs();
        }
    };

    private final View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tab's index in the strip equals its page index, because populateTabs adds one tab
            // per page in order. A view that is no longer in the strip gives -1 and is ignored.
            final int index = tabStrip.indexOfChild(view);
            if (viewPager != null && index >= 0) {
                viewPager.setCurrentItem(index);
            }
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The tabs share out the full width when they need less than it.
        setFillViewport(true);
        // 48dp in pixels; at a density of 2 this is 96 px.
        tabHeight = (int) (48 * getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context, resolveIndicatorColor(context));
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Receives the pager's page changes after this strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Shows a tab for each page of the pager's adapter, marks its current page and follows it from
     * now on; null detaches the strip from its pager.
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from the old pager and adapter first, so their callbacks no longer reach this
        // strip.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pagerListener);
        }
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(adapterObserver);
            pagerAdapter = null;
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pagerListener);
            pagerAdapter = pager.getAdapter();
            if (pagerAdapter != null) {
                pagerAdapter.registerDataSetObserver(adapterObserver);
            }
        }
        populateTabs();
    }

    private void populateTabs() {
        // Tabs are rebuilt from scratch each time, so old tabs and their state are discarded.
        tabStrip.removeAllViews();
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            final View tab;
            final TextView title;
            if (tabItemLayoutId != 0) {
                tab = inflater.inflate(tabItemLayoutId, tabStrip, false);
                // tabTitleId must name a TextView inside the layout, or the layout itself must be
                // one; otherwise the cast or setText fails.
                title = (TextView) (tabTitleId != 0 ? tab.findViewById(tabTitleId) : tab);
            } else {
                title = createDefaultTab(getContext());
                tab = title;
            }
            final CharSequence pageTitle = pagerAdapter.getPageTitle(i);
            title.setText(pageTitle != null ? pageTitle : UNTITLED_TAB);
            tab.setOnClickListener(tabClickListener);
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, tabHeight);
            // With the viewport filled, weight 1 shares spare width equally among tabs. When the
            // tabs overflow, each keeps its wrapped width and the strip scrolls.
            lp.weight = 1;
            tabStrip.addView(tab, lp);
        }
        // New tabs start unselected, so the pager's current page is marked again.
        selectTab(viewPager.getCurrentItem());
    }

    private TextView createDefaultTab(Context context) {
        final TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setAllCaps(true);
        // 16dp of horizontal padding on each side.
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        return tab;
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            final View tab = tabStrip.getChildAt(i);
            final boolean selected = i == position;
            tab.setSelected(selected);
            tab.setAlpha(selected ? 1f : UNSELECTED_ALPHA);
        }
        // Read by onDraw to place the bar; an index with no tab draws no bar.
        tabStrip.selected = position;
        tabStrip.invalidate();
        // Example: on a 360 px wide strip, a 120 px tab at left 500 scrolls to 500 - (360 - 120) /
        // 2 = 380. HorizontalScrollView clamps this to its scroll range.
        final View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Keeps the selected tab in view, centred where the strip can scroll that far.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private static int resolveIndicatorColor(Context context) {
        final TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent,
                android.R.attr.textColorPrimary});
        // Uses colorAccent, then textColorPrimary, then opaque black when the theme sets neither.
        final int color = a.getColor(0, a.getColor(1, 0xff000000));
        a.recycle();
        return color;
    }

    /**
     * The row of tabs; draws a bar under the selected one.
     */
    private static final class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        int selected;

        TabStrip(Context context, int indicatorColor) {
            super(context);
            // LinearLayout skips onDraw by default; without this line the bar would never be
            // drawn.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorPaint.setColor(indicatorColor);
            // The bar is 3dp tall.
            indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            final View tab = getChildAt(selected);
            if (tab != null) {
                // Spans the selected tab's width along the bottom edge of the strip.
                canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(),
                        indicatorPaint);
            }
        }
    }
}
