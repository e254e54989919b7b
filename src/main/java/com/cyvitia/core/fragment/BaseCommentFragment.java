package com.cyvitia.core.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvitia.core.AppResources;

/**
 * Base of the container fragments: screens opened from them (lists, comments, profiles) are
 * stacked in the child back stack, and a back press pops them while more than the bottom
 * screen is stacked.
 */
public abstract class BaseCommentFragment extends BaseFragment implements FragmentUtils.BackPressHandler {

    /**
     * Id of the post whose comments this fragment shows, if any.
     */
    protected String getPostId() {
        // Null by default; subclasses that show a post's comments override it.
        return null;
    }

    /**
     * A container's view is the frame its screens are stacked in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FrameLayout frame = new FrameLayout(inflater.getContext());
        // This id lets showFragment(fragment, tag, name) place screens inside this frame.
        frame.setId(AppResources.IdRes.container_fragments);
        return frame;
    }

    @Override
    public boolean onBackPressed() {
        final FragmentManager fm = getChildFragmentManager();
        // The bottom entry is the container's first screen, so it stays.
        if (fm.getBackStackEntryCount() > 1) {
            // If popping throws, the press is reported as unhandled, so the host deals with it.
            try {
                return fm.popBackStackImmediate();
            } catch (IllegalStateException ignore) {
            }
        }
        return false;
    }

    /**
     * Replaces the content of {@code containerId} with {@code fragment} and stacks it under
     * {@code backStackName}.
     */
    public final void replaceFragment(Fragment fragment, int containerId, String tag, String backStackName) {
        final FragmentManager fm = getChildFragmentManager();
        // A destroyed manager cannot begin a transaction, so the request is dropped.
        if (fm.isDestroyed()) {
            return;
        }
        // commit() throws once state is saved; the screen is then simply not shown.
        try {
            fm.beginTransaction()
                    .replace(containerId, fragment, tag)
                    .addToBackStack(backStackName)
                    .commit();
        } catch (IllegalStateException ignore) {
        }
    }

    /**
     * Shows {@code fragment} in the container {@code containerId}.
     */
    public void showFragment(Fragment fragment, int containerId, String tag, String backStackName) {
        replaceFragment(fragment, containerId, tag, backStackName);
    }

    /**
     * Shows {@code fragment} in the fragments container of the layout.
     */
    public void showFragment(Fragment fragment, String tag, String backStackName) {
        replaceFragment(fragment, AppResources.IdRes.container_fragments, tag, backStackName);
    }
}
