/*
 * Hosts the forum screens as child fragments in one container: the root forum list, category
 * lists, a topic's posts and a web view for links. Each screen after the root is pushed with the
 * up arrow shown, and the arrow is turned off again when the child back stack falls back to the
 * root. Between onStart and onStop it listens on the default EventBus. A sticky ShowForumTopic
 * event returns to the root list and opens that topic. Report results for posts and topics are
 * shown as toasts.
 */
package com.cyvitia.core.activity.main.forum;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.base.FragmentProfileBase;
import com.cyvitia.core.activity.main.MainCallbacks;
import com.cyvitia.core.application.ForumPostReportResult;
import com.cyvitia.core.application.ForumTopicReportResult;
import com.cyvitia.core.datatype.EventBusNotifications;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.fragment.FragmentWebView;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.storage.dbmodel.DBForumCategory;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForumContainerFragment extends FragmentProfileBase implements MainCallbacks.UriCallback, ForumFragment.ForumItemListener {

    @Override
    public final boolean onBackPressed() {
        final FragmentManager fm = getChildFragmentManager();
        // The root list is the first entry, so two entries means one more back press leads back to
        // it; the arrow is hidden before the base class handles the press.
        int count = fm.getBackStackEntryCount();
        if (count == 2)
            FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), false);
        return super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();

        final FragmentManager fm = getChildFragmentManager();
        int count = fm.getBackStackEntryCount();
        // The child back stack survives recreation, so the arrow is set from its depth: more than
        // the root entry means the user is inside a sub-screen.
        FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), count > 1);
        // register the event bus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // un-register the event bus
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After a restore the child fragment manager brings back its own fragments, so the root
        // list is added only on a fresh start, and the tag lookup keeps it from being added twice.
        if (savedInstanceState == null) {
            Fragment fragStreams = getChildFragmentManager().findFragmentByTag("list_forums");
            if (null == fragStreams) {
                fragStreams = new ForumFragment();
                fragStreams.setArguments(ForumFragment.createArguments(null));
                // The entry is named "Home" so that the sticky topic event can pop back to exactly
                // this point.
                getChildFragmentManager().beginTransaction().add(AppResources.IdRes.container_fragments, fragStreams, "list_forums").addToBackStack("Home").commit();
            }
        }
    }

    @Override
    public final void onTopicClicked(DBForumTopic dbForumTopic) {
        // open the posts for this topic
        openTopicPosts(dbForumTopic.cyvitiaTopicId);
    }

    @Override
    public final void onCategoryClicked(DBForumCategory dbForumCategory) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        FragmentUtils.updateHomeAsUp(activity, true);

        // Each category gets a new ForumFragment built with the category id; the root list is
        // built with a null id.
        Fragment fragment = new ForumFragment();
        fragment.setArguments(ForumFragment.createArguments(dbForumCategory.cyvitiaCategoryId));
        showFragment(fragment, AppResources.IdRes.container_fragments, "list_forum_category", null);
    }

    private void openTopicPosts(String  topicId) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        FragmentUtils.updateHomeAsUp(activity, true);

        FragmentForumTopicPostsList fragment = new FragmentForumTopicPostsList();
        Bundle extras = FragmentForumTopicPostsList.createArguments(topicId);
        fragment.setArguments(extras);
        showFragment(fragment, AppResources.IdRes.container_fragments, "stream_forums", null);
    }

    /**
     * Being sticky, an event posted before this fragment registered is delivered as soon as
     * onStart registers it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(EventBusNotifications.ShowForumTopic event) {
        try {
            // Flag 0 pops every entry above "Home" but keeps the root list, so the topic opens one
            // level deep however far the user had gone.
            getChildFragmentManager().popBackStack("Home", 0);
            openTopicPosts(event.topicId);
        } catch (IllegalStateException issue) {
            // ignore
        } finally {
            // Removed in finally, even when the transaction was refused, so the same topic is not
            // opened again at the next registration.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /*
        Results of reporting a forum post or topic from a thread
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ForumPostReportResult result) {
        // With an error, the server error is mapped to a message resource, falling back to the
        // generic report error; without one, the thank-you text is shown.
        Toast.makeText(getActivity(), result.error != null ? ServerErrors.messageResIdOf(result.error,
                AppResources.StringIds.error_report) : AppResources.StringIds.thank_you_report_event_post, Toast.LENGTH_LONG).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ForumTopicReportResult result) {
        Toast.makeText(getActivity(), result.error != null ? ServerErrors.messageResIdOf(result.error,
                AppResources.StringIds.error_report) : AppResources.StringIds.thank_you_report_forum_topic, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void accept(Uri uri) {
        // Links passed in through the Uri callback open inside this container, so back returns to
        // the forum screen they came from.
        FragmentUtils.updateHomeAsUp((AppCompatActivity) getActivity(), true);

        final Bundle args = FragmentWebView.createArguments(uri);
        Fragment fragment = new FragmentWebView();
        fragment.setArguments(args);
        showFragment(fragment, AppResources.IdRes.container_fragments, "web_view fragment", null);
    }
}
