package com.cyvitia.core.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.PopupMenu;
import android.view.View;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBPost;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FragmentUtils {
    // ***** Methods *****

    /**
     * Toggle the {@code DISPLAY_HOME_AS_UP} flag of the action bar.
     *
     * @param activity The parent activity.
     * @param visible  Indicator whether the option should be visible.
     * @return Indicator whether the action bar state has actually changed.
     */
    public static boolean updateHomeAsUp(final android.support.v7.app.AppCompatActivity activity, final boolean visible) {
        // The action bar may be absent, for example under a theme without one; in that case
        // nothing changes and false is returned.
        final ActionBar bar = activity.getSupportActionBar();
        boolean changed = false;

        if (bar != null) {
            // Is the flag active?
            final boolean active = (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
            // The bar is updated only when the requested state differs from the current flag, so
            // repeated calls with the same value return false and do no work.
            if (visible) {
                changed = !active;
            } else {
                changed = active;
            }

            // Need to update the action bar?
            if (changed) {
                bar.setDisplayHomeAsUpEnabled(visible);
            }
        }

        return changed;
    }

    /**
     * Show or dismiss message dialog.
     *
     * @param manager  The {@code FragmentManager}.
     * @param tag      The dialog tag.
     * @param show     Indicator whether the dialog should be shown.
     * @param Message  The message text.
     */
    public static void showOrDismissDialog(final FragmentManager manager, final String tag,
                                           final boolean show, final String Message) {
        if (show) {
            // A destroyed manager rejects transactions, so the show request is dropped instead of
            // failing.
            if (!manager.isDestroyed()) {
                try {
                    final MessageDialogFragment dialogFragment = new MessageDialogFragment();

                    // Have the fragment displayed by using supplied message text.
                    dialogFragment.setArguments(
                            MessageDialogFragment.createArguments(Message, true));

                    // The dialog has no frame and uses the full-frame theme; it is also made
                    // non-cancelable, so only a later call with show set to false removes it.
                    dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, AppResources.StyleIds.Theme_CoreApplication_Dialog_Fullframe);
                    dialogFragment.setCancelable(false);

                    // The dialog is added with the tag so that dismissDialog can find it later. An
                    // IllegalStateException, for example when committing after the state has been
                    // saved, is swallowed and the dialog is not shown.
                    manager.beginTransaction().add(dialogFragment, tag).commit();
                } catch (final IllegalStateException ignore) {
                }
            }
        } else {
            dismissDialog(manager, tag);
        }
    }

    /**
     * @param fragment The parent fragment.
     * @param view     The anchor view.
     * @param Event    The {@code DBEvent}.
     */
    public static void showEventShareMenu(final Fragment fragment, final View view, final DBEvent Event) {
        // Without an attached activity or an anchor view no popup can be built, so the call does
        // nothing.
        if (fragment.getActivity() != null && view != null) {
            // Prepare popup.
            final PopupMenu popup = new PopupMenu(fragment.getActivity(), view);

            popup.getMenuInflater().inflate(AppResources.LayoutIds.social_share, popup.getMenu());
            // The listener maps the share items to event actions; see EventShareMenuListener.
            popup.setOnMenuItemClickListener(new EventShareMenuListener(fragment, Event));

            // Show popup.
            popup.show();
        }
    }

    /**
     * Display dialog as child of specific fragment.
     *
     * @param fragment The parent fragment.
     * @param tag      The tag.
     * @param id       The ID.
     * @param arg      An argument for the dialog.
     */
    public static void showChildDialog(final Fragment fragment, final String tag,
                                       final int id, final String title, final Serializable arg) {
        final FragmentManager manager = fragment.getChildFragmentManager();

        if (!manager.isDestroyed()) {
            try {
                // Dismiss previous dialog (if any).
                final DialogFragment prev = (DialogFragment) manager.findFragmentByTag(tag);
                if (prev != null) {
                    manager.beginTransaction().remove(prev).commit();
                }

                // Launch the dialog.
                ChoiceDialogFragment.newInstance(fragment.getResources(), arg, id, title).show(manager, tag);
            } catch (final IllegalStateException ignore) {
            }
        }
    }

    /**
     * This works like showChildDialog but on any manager, with the resources passed in explicitly.
     */
    public static void replaceAndShowDialog(final FragmentManager manager, Resources resources, final String tag,
                                       final int id, final String title, final Serializable arg) {

        if (!manager.isDestroyed()) {
            try {
                // Dismiss previous dialog (if any).
                final DialogFragment prev = (DialogFragment) manager.findFragmentByTag(tag);
                if (prev != null) {
                    manager.beginTransaction().remove(prev).commit();
                }

                // Launch the dialog.
                ChoiceDialogFragment.newInstance(resources, arg, id, title).show(manager, tag);
            } catch (final IllegalStateException ignore) {
            }
        }
    }

    /**
     * Display dialog as child of specific fragment.
     *
     * @param fragment The parent fragment.
     * @param tag      The tag.
     * @param id       The ID.
     * @param titleId  The title ID.
     * @param arg      An argument for the dialog.
     */
    public static void showChildDialogWithResId(final Fragment fragment, final String tag,
                                       final int id, final int titleId, final Serializable arg) {
        final FragmentManager manager = fragment.getChildFragmentManager();

        if (!manager.isDestroyed()) {
            try {
                // Dismiss previous dialog (if any).
                final DialogFragment prev = (DialogFragment) manager.findFragmentByTag(tag);
                if (prev != null) {
                    manager.beginTransaction().remove(prev).commit();
                }

                // Launch the dialog.
                ChoiceDialogFragment.newInstance(fragment.getResources(), arg, id, titleId).show(manager, tag);
            } catch (final IllegalStateException ignore) {
            }
        }
    }

    /**
     * Display dialog as child of specific activity.
     *
     * @param activity The parent activity.
     * @param tag      The tag.
     * @param id       The ID.
     * @param arg      An argument for the dialog.
     */
    public static void showActivityDialog(final FragmentActivity activity, final String tag,
                                          final int id, final String title, final Serializable arg) {
        final FragmentManager manager = activity.getSupportFragmentManager();

        if (!manager.isDestroyed()) {
            try {
                // Dismiss previous dialog (if any).
                final DialogFragment prev = (DialogFragment) manager.findFragmentByTag(tag);
                if (prev != null) {
                    manager.beginTransaction().remove(prev).commit();
                }

                // Launch the dialog.
                ChoiceDialogFragment.newInstance(activity.getResources(), arg, id, title).show(manager, tag);
            } catch (final IllegalStateException ignore) {
            }
        }
    }

    /**
     * @param fragment The parent fragment.
     * @param view     The anchor view.
     * @param Post     The {@code DBPost}.
     */
    public static void showPostShareMenu(final Fragment fragment, final View view, final DBPost Post) {
        // Unlike the event menu, this also requires a non-null post.
        if (fragment.getActivity() != null && view != null && Post != null) {
            // Prepare popup.
            final PopupMenu popup = new PopupMenu(fragment.getActivity(), view);
            popup.getMenuInflater().inflate(AppResources.LayoutIds.social_share, popup.getMenu());
            popup.setOnMenuItemClickListener(new PostShareMenuListener(fragment, Post));

            // Show popup.
            popup.show();
        }
    }

    /**
     * Dismiss dialog based on its tag.
     *
     * @param manager The parent {@code FragmentManager}.
     * @param tag     The tag.
     * @return Indicator whether the dialog was found and dismissed with success.
     */
    public static boolean dismissDialog(final FragmentManager manager, final String tag) {
        // Try to remove the fragment based on its tag.
        boolean result = false;
        // The lookup runs before the destroyed check. The result is true only when a fragment was
        // found and its removal was committed without an IllegalStateException.
        final Fragment fragment = manager.findFragmentByTag(tag);

        if (!manager.isDestroyed() && fragment != null) {
            try {
                manager.beginTransaction().remove(fragment).commit();
                result = true;
            } catch (final IllegalStateException ignore) {
            }
        }

        return result;
    }

    /**
     * Register a click listener to child views.
     *
     * @param parent   The parent view.
     * @param ids      The IDs of the child views.
     * @param listener The click listener to register.
     */
    public static void setClickListeners(final View parent, final int[] ids, final View.OnClickListener listener) {
        // Ids without a matching child view are skipped silently. A null array throws
        // NullPointerException.
        for (final int id : ids) {
            final View child = parent.findViewById(id);

            if (child != null) {
                child.setOnClickListener(listener);
            }
        }
    }

    /**
     * @param key    The key of the {@code Bundle} storage.
     * @param maxAge The number of seconds how long the temporary bundle is stored
     *               until expiration. If not positive, the bundle does not expire.
     * @return The stored or newly created {@code Bundle} instance.
     */
    public static Bundle getTempBundle(final String key, final int maxAge) {
        // The bundle is shared by everyone who uses the same key in this process; see
        // TempBundleCache.
        return TempBundleCache.getInstance().getOrCreateBundle(key, maxAge);
    }

    /**
     * Convert the list of integer {@code values} to its primitive value.
     *
     * @param values The list of values.
     * @return A new array with primitive values, or {@code null} if {@code values} is {@code null}.
     */
    public static int[] toIntArray(final List<Integer> values) {
        // Copy all elements inside the array.
        final int[] nativeArray;
        // A null list gives null, not an empty array. A null element throws NullPointerException
        // while it is unboxed.
        if (values == null) {
            nativeArray = null;
        } else {
            nativeArray = new int[values.size()];
            int index = 0;
            for (final Integer value : values) {
                nativeArray[index] = value;
                ++index;
            }
        }

        return nativeArray;
    }

    // ***** Inner classes *****
    public static interface BackPressHandler {
        /**
         * @return The fragment returns true if its {@code on back pressed} event was consumed.
         */
        boolean onBackPressed();
    }

    /**
     * Encapsulation of a temporary storage. The {@link Bundle} is stored temporarily
     * until it expires or the storage is reset via {@link #reset()}. The storage is
     * kept in memory while the application is running and not persisted.
     */
    public static final class TempBundleCache {
        /** The instance of the storage. */
        private static TempBundleCache instance;

        /** The map of bundles. */
        private final Map<String, Bundle> bundles;

        /**
         * Create new instance of this class.
         */
        public TempBundleCache() {
            bundles = new HashMap<String, Bundle>();
        }

        /**
         * @return A reference to the storage of this class.
         */
        public static TempBundleCache getInstance() {
            // The instance is created lazily and without synchronization, so it is meant to be
            // used from a single thread, normally the main thread.
            if (instance == null) {
                instance = new TempBundleCache();
            }

            return instance;
        }

        /**
         * This empties the map and drops the singleton. Bundles that callers still hold keep their
         * contents but are no longer cached.
         */
        public static void reset() {
            if (instance != null) {
                instance.bundles.clear();
            }

            instance = null;
        }

        /**
         * @param key    The key of the {@code Bundle} storage.
         * @param maxAge The number of seconds how long the temporary bundle is stored
         *               until expiration. If not positive, the bundle does not expire.
         * @return The stored or newly created {@code Bundle} instance.
         */
        public Bundle getOrCreateBundle(final String key, final int maxAge) {
            // Look up the bundle and calculate the current date.
            Bundle bundle = bundles.get(key);
            final Calendar now = GregorianCalendar.getInstance();

            // Does the bundle exist?
            if (bundle != null) {
                // Check expiration date.
                if (bundle.containsKey(":key_temp_storage_expiry")) {
                    // Does the bundle exist and has it expired?
                    final Date date = new Date(bundle.getLong(":key_temp_storage_expiry"));
                    // An expired entry is removed and replaced by a new empty bundle under the
                    // same key. Bundles without the expiry key never expire.
                    if (now.getTime().after(date)) {
                        // Bundle has expired, do not return it.
                        bundle = null;
                        bundles.remove(key);
                    }
                }
            }

            // Create bundle if none exists.
            if (bundle == null) {
                bundle = new Bundle();

                // For example, with maxAge 180 the expiry is set to now plus 3 minutes in epoch
                // milliseconds. With zero or a negative value no expiry is stored.
                if (maxAge > 0) {
                    // Calculate the expiration date.
                    now.add(Calendar.SECOND, maxAge);

                    // Store the expiration date inside the bundle.
                    bundle.putLong(":key_temp_storage_expiry", now.getTime().getTime());
                }

                // The expiry is fixed when the bundle is created. Later lookups with a different
                // maxAge do not extend or shorten it.
                bundles.put(key, bundle);
            }

            return bundle;
        }
    }

    /**
     * Transformation of a {@link ViewPager} page.
     */
    public static final class ZoomPageTransformer implements ViewPager.PageTransformer {
        // The minimal zoom value.
        private static final float MIN_ZOOM = 0.75f;

        @Override
        public final void transformPage(final View page, final float pos) {
            // Negative values of "pos" means the page is on the left
            // of the center page; positive "pos" values means the
            // page is on the right of the center page.
            final int pageWidth = page.getWidth();

            // Pages to the left stay at full size with no translation, while pages to the right
            // fade and shrink. As a result, the incoming page appears from underneath.
            if (pos < -1) {
                // [-Infinity, -1): This page is way off-screen to the left.
                page.setAlpha(0);
            } else if (pos <= 0) {
                // [-1, 0]: This page is to the left of the center page;
                page.setAlpha(1);
                page.setTranslationX(0);
                page.setScaleX(1);
                page.setScaleY(1);
            } else if (pos <= 1) {
                // (0, 1]: This page is to the right of the center page;
                page.setAlpha(1 - pos);
                // This counters the normal slide, so the right page stays in place behind the
                // current one.
                page.setTranslationX(pageWidth * -pos);

                // Scale the page down between MIN_ZOOM and 1.
                final float scaleFactor = MIN_ZOOM + (1 - MIN_ZOOM) * (1 - Math.abs(pos));
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            } else {
                // (1, +Infinity]: This page is way off-screen to the right.
                page.setAlpha(0);
            }
        }
    }
}
