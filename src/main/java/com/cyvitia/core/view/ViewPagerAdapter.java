package com.cyvitia.core.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager adapter whose pages are plain views: subclasses build each page in createView.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

    /**
     * Builds the view of the page at the given position; the adapter adds it to the pager.
     */
    public abstract View createView(int position, ViewPager container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast means this adapter works only when the container is a ViewPager.
        final View view = createView(position, (ViewPager) container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so it can be removed as it is.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object of each page is its view.
        return view == object;
    }

    /**
     * Pages are rebuilt after notifyDataSetChanged, as the data behind a page may have changed.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
