/*
 * Concrete main screen with five tabs: Latest, Fixtures, News, Forums and More. It keeps the
 * floating button for Latest, Fixtures and any untagged tab, and maps push types and deep links to
 * tab indices. Its LatestView callbacks mostly switch to the right tab and then post a sticky
 * EventBus event for that tab's content. News articles are the exception and open NewsActivity
 * instead. Tab indices are TAB_IDS ordinals, so the order of the enum must match the order in
 * which setupTabs adds the tabs.
 */
package com.cyvitia.core.activity.main;

import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.main.fixtures.FragmentSportsFixturesContainer;
import com.cyvitia.core.activity.main.forum.ForumContainerFragment;
import com.cyvitia.core.activity.main.more.FragmentMoreContainer;
import com.cyvitia.core.activity.main.news.NewsFragment;
import com.cyvitia.core.datatype.EventBusNotifications;
import com.cyvitia.core.datatype.jsonmodel.PushData;
import com.cyvitia.core.fragment.TabFragmentAdapter;
import com.cyvitia.core.presentation.ui.activities.latest.LatestHostFragment;
import com.cyvitia.core.presentation.ui.activities.latest.view.LatestView;
import com.cyvitia.core.presentation.ui.activities.news.NewsActivity;
import com.cyvitia.core.presentation.ui.Presenters.DefaultPresenter;
import com.cyvitia.core.storage.dbmodel.DBEvent;

import org.greenrobot.eventbus.EventBus;

public class SportsMainActivity extends FloatingButtonActivity implements LatestView {
    @Override
    public final MvpPresenter createPresenter() {
        // The presenter is a DefaultPresenter bound to this activity as its view.
        return new DefaultPresenter<>(this);
    }

    @Override
    protected final void setupTabs(TabLayout tabLayout, TabFragmentAdapter fragmentAdapter) {
        LayoutInflater layoutInflater = getLayoutInflater();

        {
            final String title = getString(AppResources.StringIds.title_latest);
            TabLayout.Tab tab = tabLayout.newTab();
            TabLayout.Tab customTab = tab.setCustomView(layoutInflater.inflate(
                    AppResources.LayoutRes.action_tab_view, null));
            customTab.setTag(TAB_IDS.Latest);
            customTab.setIcon(AppResources.DrawableRes.abc_tab_latest_selector).setText(title);
            tabLayout.addTab(tab);
            fragmentAdapter.addFragment(LatestHostFragment.class, null, title);
        }

        {
            final String title = getString(AppResources.StringIds.title_fixtures);
            TabLayout.Tab tab = tabLayout.newTab();
            TabLayout.Tab customTab = tab.setCustomView(layoutInflater.inflate(
                    AppResources.LayoutRes.action_tab_view, null));
            customTab.setTag(TAB_IDS.Fixtures);
            customTab.setIcon(AppResources.DrawableRes.abc_tab_fixtures_selector).setText(title);
            tabLayout.addTab(tab);
            fragmentAdapter.addFragment(FragmentSportsFixturesContainer.class, null, title);
        }

        {
            final String title = getString(AppResources.StringIds.title_news);
            TabLayout.Tab tab = tabLayout.newTab();
            TabLayout.Tab customTab = tab.setCustomView(layoutInflater.inflate(
                    AppResources.LayoutRes.action_tab_view, null));
            customTab.setTag(TAB_IDS.News);
            customTab.setIcon(AppResources.DrawableRes.abc_tab_news_selector).setText(title);
            tabLayout.addTab(tab);
            fragmentAdapter.addFragment(NewsFragment.class, null, title);
        }

        {
            final String title = getString(AppResources.StringIds.title_forums);
            TabLayout.Tab tab = tabLayout.newTab();
            TabLayout.Tab customTab = tab.setCustomView(layoutInflater.inflate(
                    AppResources.LayoutRes.action_tab_view, null));
            customTab.setTag(TAB_IDS.Forums);
            customTab.setIcon(AppResources.DrawableRes.abc_tab_forums_selector).setText(title);
            tabLayout.addTab(tab);
            fragmentAdapter.addFragment(ForumContainerFragment.class, null, title);
        }

        {
            final String title = getString(AppResources.StringIds.title_more);
            TabLayout.Tab tab = tabLayout.newTab();
            TabLayout.Tab customTab = tab.setCustomView(layoutInflater.inflate(
                    AppResources.LayoutRes.action_tab_view, null));
            customTab.setTag(TAB_IDS.More);
            customTab.setIcon(AppResources.DrawableRes.abc_tab_more_selector).setText(title);
            tabLayout.addTab(tab);
            fragmentAdapter.addFragment(FragmentMoreContainer.class, null, title);
        }
    }

    @Override
    protected final boolean shouldShowFloatingButton(TabLayout.Tab tab) {
        TAB_IDS tabId = (TAB_IDS) tab.getTag();
        // A tab without a tag gets null here, which matches none of the excluded ids, so the
        // button is shown for it.
        return (tabId != TAB_IDS.Forums && tabId != TAB_IDS.News && tabId != TAB_IDS.More);
    }

    @Override
    protected final int tabIndexFor(PushData.TYPE type) {
        int tabIndex;
        // Example: message maps to More, ordinal 4, and post maps to Fixtures, ordinal 1. Types
        // that are not listed yield -1.
        switch (type) {
            case post:
                tabIndex = TAB_IDS.Fixtures.ordinal();
                break;
            case news:
                tabIndex = TAB_IDS.News.ordinal();
                break;
            case topic:
                tabIndex = TAB_IDS.Forums.ordinal();
                break;
            case user:
            case message:
                tabIndex = TAB_IDS.More.ordinal();
                break;
            default:
                tabIndex = -1;
        }

        return tabIndex;
    }

    @Override
    protected final int tabIndexFor(MainActivityBase.DeepLink deepLink) {
        int tabIndex;
        // Only news, topic and event links have a tab; for example, event gives Fixtures, index 1.
        // Any other link yields -1.
        switch (deepLink) {
            case news:
                tabIndex = TAB_IDS.News.ordinal();
                break;
            case topic:
                tabIndex = TAB_IDS.Forums.ordinal();
                break;
            case event:
                tabIndex = TAB_IDS.Fixtures.ordinal();
                break;
            default:
                tabIndex = -1;
        }

        return tabIndex;
    }

    /**
     * The declaration order is the tab order; reordering it changes every index returned above.
     */
    protected enum TAB_IDS {Latest, Fixtures, News, Forums, More}

    @Override
    public final void onEventOpen(DBEvent event) {
        showTab(TAB_IDS.Fixtures.ordinal());
        // The event is posted as sticky, so a subscriber that registers after the tab switch still
        // receives it.
        EventBus.getDefault().postSticky(new EventBusNotifications.ShowEvent(event.cyvitiaId));
    }

    @Override
    public final void accept(String eventId, String postId) {
        showTab(TAB_IDS.Fixtures.ordinal());
        EventBus.getDefault().postSticky(new EventBusNotifications.ShowPost(eventId, postId));
    }

    @Override
    public final void openNews(String articleId) {
        // The last flag is false here and true in openNewsFeatured; that is the only difference
        // between the two.
        startActivity(NewsActivity.createIntentForArticle(this, articleId, false));
    }

    @Override
    public final void openNewsFeatured(String articleId) {
        startActivity(NewsActivity.createIntentForArticle(this, articleId, true));
    }

    @Override
    public final void showForumTopic(String topicId) {
        showTab(TAB_IDS.Forums.ordinal());
        EventBus.getDefault().postSticky(new EventBusNotifications.ShowForumTopic(topicId));
    }

    @Override
    public final void showFixturePost(String fixtureId, String postId) {
        showTab(TAB_IDS.Fixtures.ordinal());
        EventBus.getDefault().postSticky(new EventBusNotifications.ShowPost(fixtureId, postId));
    }

    @Override
    public final void showCommentary(String fixtureId, String commentaryId) {
        showTab(TAB_IDS.Fixtures.ordinal());
        EventBus.getDefault().postSticky(new EventBusNotifications.ShowCommentary(fixtureId, commentaryId));
    }

    @Override
    public final void showEventById(String fixtureId) {
        showTab(TAB_IDS.Fixtures.ordinal());
        EventBus.getDefault().postSticky(new EventBusNotifications.ShowEvent(fixtureId));
    }
}
