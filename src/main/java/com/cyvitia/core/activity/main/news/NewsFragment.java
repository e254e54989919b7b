/*
 * Hosts the news list as a child fragment and opens NewsActivity for a chosen article or list
 * position. The list is added once as the first child back-stack entry, and the up arrow shows
 * only while something is stacked above it. onStart and onStop pair the EventBus registration, so
 * ShowNews events reach the fragment only while it is started.
 */
package com.cyvitia.core.activity.main.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.datatype.EventBusNotifications;
import com.cyvitia.core.fragment.BaseCommentFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.presentation.ui.activities.news.NewsActivity;
import com.cyvitia.core.presentation.ui.activities.news.NewsStreamFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends BaseCommentFragment implements NewsStreamFragment.ViewPositionListener {

    @Override
    public void onStart() {
        super.onStart();
        final FragmentManager fm = getChildFragmentManager();
        // The list itself is the first back-stack entry, so up is shown only when something is
        // stacked above it.
        FragmentUtils.updateHomeAsUp((android.support.v7.app.AppCompatActivity) getActivity(), fm.getBackStackEntryCount() > 1);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public final boolean onBackPressed() {
        final FragmentManager fm = getChildFragmentManager();
        final int count = fm.getBackStackEntryCount();
        // Update the back button indicator as appropriate
        if (count == 2) {
            FragmentUtils.updateHomeAsUp((android.support.v7.app.AppCompatActivity) getActivity(), false);
        }
        return super.onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs only on a fresh view, since after a restore the child manager brings back the list
        // itself. The tag lookup also stops a second copy from being added.
        if (savedInstanceState == null) {
            // load List View
            final Fragment f = getChildFragmentManager().findFragmentByTag(":fragment_news_list");
            if (f == null) {
                final Fragment newsList = new NewsStreamFragment();
                newsList.setArguments(NewsStreamFragment.createArguments());
                final FragmentTransaction trans = getChildFragmentManager().beginTransaction();
                trans.add(AppResources.Ids.container_fragments, newsList, ":fragment_news_list");
                // Putting the list on the back stack makes it entry one, which the counts in
                // onStart and onBackPressed rely on.
                trans.addToBackStack("Home");
                trans.commit();
            }
        }
    }

    /**
     * Sticky, so a ShowNews posted before registration is still delivered when onStart registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventBusNotifications.ShowNews e) {
        if (!TextUtils.isEmpty(e.newsId)) {
            Intent newsIntent = NewsActivity.createIntentForArticle(getContext(), e.newsId, false);
            startActivity(newsIntent);
        }

        // Removed even when the id is empty, so the same event is not delivered again at the next
        // registration.
        EventBus.getDefault().removeStickyEvent(e);
    }

    @Override
    public final void onItemPositionChanged(ArrayList<String> newsIds, int index) {
        // Passes the whole id list with the chosen index rather than a single article.
        Intent newsIntent = NewsActivity.createIntentForList(getContext(), newsIds, index);
        startActivity(newsIntent);
    }
}
