package com.cyvitia.core.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Variation of {@link FragmentStatePagerAdapter} which uses a {@code ViewPager} for tabs
 * and allows referencing previous {@link Fragment}s for the {@code ViewPager} instance.
 *
 * <p>The pages are represented by fragments and associated arguments via
 * {@link #addFragment(Class, Bundle, CharSequence)} (in contrast to the methods
 * implemented by the {@code FragmentStatePagerAdapter}).</p>
 *
 * <p>Access to the fragments is implemented through {@link #getCachedFragment(int)}
 * and {@link #getCurrentFragment()}.</p>
 */
public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    // Class members.
    private static final String TAG = TabFragmentAdapter.class.getName();

    // The fragment manager of the parent activity.
    private final FragmentManager fragmentManager;

    // The fragment and argument classes.
    private final ArrayList<Class> fragmentClasses;
    /**
     * These three lists are parallel: index i of each describes page i, so they must always be
     * added to together.
     */
    private final ArrayList<Bundle> fragmentArgs;
    private final ArrayList<CharSequence> pageTitles;

    // The associations of the page indices to its instantiated fragments.
    private final SparseArray<WeakReference<Fragment>> fragmentRefs;

    /**
     * Create new instance of this class.
     *
     * @param fragmentManager The parent activity {@code FragmentManager}.
     */
    public TabFragmentAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);

        // Prepare class members.
        this.fragmentClasses = new ArrayList<Class>(10);
        this.fragmentArgs = new ArrayList<Bundle>(10);
        this.pageTitles = new ArrayList<CharSequence>(10);

        this.fragmentRefs = new SparseArray<WeakReference<Fragment>>();
        this.fragmentManager = fragmentManager;
    }

    /**
     * Add new page to the adapter. The order of the pages is based on the order this
     * method is called. Each page consists of a title and the {@code Fragment} and its
     * arguments. The latter is instantiated as soon as the tab is accessed the first
     * time.
     *
     * @param fragmentClass The tab {@code Fragment}.
     * @param fragmentArgs  The arguments for the tab fragment.
     * @param title         The tab title.
     */
    public final void addFragment(final Class fragmentClass, final Bundle fragmentArgs, final CharSequence title) {
        this.fragmentClasses.add(fragmentClass);
        this.fragmentArgs.add(fragmentArgs);
        this.pageTitles.add(title);
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        return this.pageTitles.get(position);
    }

    @Override
    public Fragment getItem(final int position) {
        Fragment fragment = null;
        try {
            // Create instance of fragment and cache it.
            fragment = (Fragment) this.fragmentClasses.get(position).newInstance();
            fragment.setArguments(this.fragmentArgs.get(position));

            // Remember reference to fragment.
            this.fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
        } catch (final InstantiationException ie) {
            Logger.logException(TabFragmentAdapter.TAG, "Failed to create fragment", ie);
        } catch (final IllegalAccessException ia) {
            Logger.logException(TabFragmentAdapter.TAG, "Failed to create fragment", ia);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return this.fragmentClasses.size();
    }

    /**
     * Return the fragment which has already been instantiated at the given position.
     *
     * @param position The position.
     * @return The fragment or {@code null} if none exists.
     */
    public final Fragment getCachedFragment(final int position) {
        // Check fragment from map.
        final WeakReference<Fragment> ref = this.fragmentRefs.get(position);

        // Is a reference available?
        Fragment fragment = null;
        if (ref != null) {
            // Retrieve instance.
            fragment = ref.get();
        }

        return fragment;
    }

    /**
     * @return The last centered {@link Fragment} of the assigned {@code ViewPager},
     * otherwise {@code null} if no fragment is eligible anymore.
     */
    public final Fragment getCurrentFragment() {
        // This reads the private mCurrentPrimaryItem field of FragmentStatePagerAdapter by
        // reflection, so it depends on that field name.
        return (Fragment) AppUtils.getFieldValue("mCurrentPrimaryItem", this);
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // Remove weak reference of fragment.
        this.fragmentRefs.remove(position);

        // Let super class perform work.
        super.destroyItem(container, position, object);
    }

    /**
     * Obtain {@link Fragment}s from the restored {@code Bundle} instance.
     */
    @Override
    public void restoreState(final Parcelable in, final ClassLoader loader) {
        // Restore the state of the manager
        super.restoreState(in, loader);

        // The saved state uses keys of the form "f" plus the page index (for example "f2" for page
        // 2), each holding a fragment reference. Those fragments are re-registered here because
        // getItem is not called for pages the manager restores.
        if (in != null) {
            final Bundle bundle = (Bundle) in;
            bundle.setClassLoader(loader);

            // Restore the state of the fragments themselves.
            this.fragmentRefs.clear();
            final Iterator<String> keys = bundle.keySet().iterator();

            while (keys.hasNext()) {
                final String key = keys.next();

                // Obtain page index and fragment.
                if (key.startsWith("f")) {
                    // A key that starts with "f" but is not followed by digits throws
                    // NumberFormatException.
                    final int index = Integer.parseInt(key.substring(1));
                    final Fragment fragment = this.fragmentManager.getFragment(bundle, key);

                    if (fragment != null) {
                        // Remember reference to fragment.
                        this.fragmentRefs.put(index, new WeakReference<Fragment>(fragment));
                    }
                }
            }
        }
    }
}
