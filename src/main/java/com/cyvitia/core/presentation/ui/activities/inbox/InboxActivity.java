/*
 * Hosts the inbox fragment once the presenter has resolved a stored user id. Each onStart calls
 * the presenter's clear, which starts an asynchronous user id load. On success the presenter calls
 * showResults, which adds an InboxFragment under the tag "container_inbox", using the tab index
 * from the launching intent. On failure showCleared opens the start activity and finishes this
 * one. Back presses go first to the topmost visible fragment, and the fragment's Home/Up callback
 * closes the activity.
 */
package com.cyvitia.core.presentation.ui.activities.inbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.ActivityFactory;
import com.cyvitia.core.activity.main.inbox.InboxFragment;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.binding.ActivityInboxBinding;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.presentation.ui.presenters.SearchPresenter;
import com.cyvitia.core.util.AppUtils;

import java.util.List;
import java.util.ListIterator;

public class InboxActivity extends MvpActivity implements InboxFragment.HomeUpListener, SearchPresenter.SearchView2 {
    private ActivityInboxBinding binding;

    @Override
    public final MvpPresenter createPresenter() {
        return new InboxPresenterImpl(getApplicationContext());
    }

    /**
     * The "displayed_tab" extra is read back in showResults. An intent without it also falls back
     * to tab 0.
     */
    public static Intent newIntentForFirstTab(Context context) {
        Intent intent = new Intent(context, InboxActivity.class);
        intent.putExtra("displayed_tab", 0);
        return intent;
    }

    /**
     * Uses the same extra with index 2, which showResults passes to InboxFragment.createArguments.
     */
    public static Intent newIntentForThirdTab(Context context) {
        Intent intent = new Intent(context, InboxActivity.class);
        intent.putExtra("displayed_tab", 2);
        return intent;
    }

    @Override
    @SuppressLint("PrivateResource")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before the toolbar is used on the next lines.
        binding = DataBindingUtil.setContentView(this, AppResources.LayoutRes.activity_inbox);

        binding.toolbar.setTitle(AppResources.StringIds.title_inbox);
        setSupportActionBar(binding.toolbar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Application.getBus returns a LeakCanary RefWatcher here. Watching the destroyed activity
        // lets LeakCanary report it if it is never collected.
        com.squareup.leakcanary.RefWatcher refWatcher = Application.getBus(this);
        refWatcher.watch(this);
    }

    @Override
    public void onStart() {
        // After the superclass start, the presenter's clear runs on every start.
        // InboxPresenterImpl ignores the call while an earlier load is still in progress.
        super.onStart();
        ((SearchPresenter) getPresenter()).clear();
    }

    @Override
    public final void showResults(String userId) {
        Intent intent = getIntent();
        // Skips the work when the activity is finishing, since the load result can arrive after
        // finish was called.
        if (!isFinishing() && intent != null) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment inboxFragment = fragmentManager.findFragmentByTag
                    ("container_inbox");
            // The tag lookup stops a later load result from adding a second fragment when one is
            // already attached, for example after a second onStart.
            if (inboxFragment == null) {
                // commit throws IllegalStateException once the activity state has been saved. That
                // exception is swallowed, so the fragment is simply not added.
                try {
                    inboxFragment = new InboxFragment();
                    inboxFragment.setArguments(InboxFragment.createArguments(
                            userId, intent.getIntExtra("displayed_tab", 0)));
                    fragmentManager.beginTransaction()
                            .replace(AppResources.IdRes.container_inbox_content,
                                    inboxFragment, "container_inbox").commit();
                } catch (IllegalStateException ignore) {
                }
            }
        }
    }

    @Override
    public final void showCleared() {
        // Reached when the user id could not be loaded. It starts whatever class ActivityFactory
        // maps to ActivityStart, then closes the inbox.
        startActivity(new Intent(this, ActivityFactory.getActivityClass
                (ActivityFactory.CLASS_TAG.ActivityStart)));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Stays false when there are no fragments, none is visible, or the top visible one has no
        // BackPressHandler.
        boolean handled = false;

        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // The null check covers a fragment manager that returns no list.
        if (fragments != null && fragments.size() > 0) {
            /* Reverse iteration order */
            ListIterator<Fragment> listIterator = fragments.listIterator(fragments.size());
            while (listIterator.hasPrevious()) {
                Fragment fragment = listIterator.previous();
                if (fragment != null && fragment.isVisible()) {
                    /* Only the topmost visible fragment is asked to handle the back press. */
                    FragmentUtils.BackPressHandler handler = AppUtils.findInstance(FragmentUtils
                            .BackPressHandler.class, fragment);
                    if (handler != null) {
                        handled = handler.onBackPressed();
                    }
                    // The loop stops at the first visible fragment, so lower fragments never see
                    // the press, even when its handler returned false.
                    break;
                }
            }
        }

        // Falls back to default back handling and ignores the IllegalStateException it can throw
        // after state is saved.
        if (!handled) {
            try {
                super.onBackPressed();
            } catch (IllegalStateException ignore) {
            }
        }
    }

    @Override
    public final void onHomeUp() {
        /* Close activity on Home/Up button click. */
        finish();
    }
}
