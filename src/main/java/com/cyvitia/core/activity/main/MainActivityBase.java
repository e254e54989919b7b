/*
 * Base for the app's main tabbed screen. It shows one tab fragment at a time in a single
 * container, keeps the unread-notification and unread-message badges current, and routes
 * push-notification and deep-link intents to a tab plus a sticky event-bus message. It also
 * carries out the share, tweet, invite, referral, refresh and logout requests that its fragments
 * send back through the listener interfaces. Subclasses define the tabs and map deep links and
 * push types to tab indexes. onCreate wires the binding, broadcast receivers and first tab, while
 * onStart and stream-change broadcasts trigger one-shot reads of the unread counts. Every share
 * handler first waits for the current environment, keeps its subscription in the shared
 * subscriptions set only until that environment emits or fails, then builds a Bundle for share or
 * a message for shareToTwitter.
 */
package com.cyvitia.core.activity.main;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.ActivityFactory;
import com.cyvitia.core.ads.SafeAsyncTask;
import com.cyvitia.core.activity.base.MvpSocialNetActivityBase;
import com.cyvitia.core.activity.main.more.FragmentInviteToApp;
import com.cyvitia.core.activity.main.more.FragmentMoreContainer;
import com.cyvitia.core.activity.main.more.FragmentReferFriend;
import com.cyvitia.core.activity.main.profile.ProfileRepository;
import com.cyvitia.core.activity.post.CreatePostActivity;
import com.cyvitia.core.analytics.AnalyticsReporter;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.binding.ActivityMainBinding;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.EventBusNotifications;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.datatype.jsonmodel.PushData;
import com.cyvitia.core.datatype.jsonmodel.Voucher;
import com.cyvitia.core.domain.interactor.MainActivityInteractor;
import com.cyvitia.core.domain.interactor.ServerStreamFunc;
import com.cyvitia.core.domain.interactor.UnreadMessagesCount;
import com.cyvitia.core.domain.interactor.UnreadNotificationsCount;
import com.cyvitia.core.domain.model.CommentaryBase;
import com.cyvitia.core.domain.model.EventBase;
import com.cyvitia.core.domain.model.FeedBase;
import com.cyvitia.core.domain.model.PostBase;
import com.cyvitia.core.fragment.ChoiceDialogFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.fragment.TabFragmentAdapter;
import com.cyvitia.core.presentation.ui.activities.inbox.InboxActivity;
import com.cyvitia.core.presentation.ui.activities.news.NewsActivity;
import com.cyvitia.core.social.SocialUtils;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.storage.dbmodel.DBVoucher;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.PayloadBundle;
import com.cyvitia.core.util.SubscriptionHolder;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Set;

import org.springframework.http.HttpStatus;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpStatusCodeException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Generic over the MVP view and presenter so each subclass keeps its own types. The long list of
 * listener interfaces lets child fragments and dialogs call back into this one activity for
 * posting, sharing, inviting, logging out and dialog results.
 */
public abstract class MainActivityBase<V extends MvpView, P extends MvpPresenter<V>> extends MvpSocialNetActivityBase<V, P>
        implements TabLayout.OnTabSelectedListener,
        CreatePostMenu.PostTypeListener,
        MainCallbacks.CommentaryListener,
        MainCallbacks.EventOpenListener,
        MainCallbacks.EventClickListener,
        MainCallbacks.EventMenuListener,
        MainCallbacks.EventActionListener,
        MainCallbacks.ForumListener,
        MainCallbacks.ItemActionListener,
        MainCallbacks.TwoStringCallback,
        MainCallbacks.PostListener,
        MainCallbacks.RefreshListener,
        FragmentInviteToApp.InviteListener,
        FragmentReferFriend.EmailInviter,
        FragmentMoreContainer.LogoutListener,
        ChoiceDialogFragment.DialogueListener {

    /**
     * Constants are matched by exact, case-sensitive name against the first segment of a deep-link
     * URI fragment. For #topic/42, valueOf("topic") picks topic, so renaming a constant changes
     * which links resolve.
     */
    protected enum DeepLink {
        event,
        news,
        topic
    }

    /**
     * Passed to the dialogs this activity opens and handed back in onDialogueResult. Only RateApp
     * is acted on there; the other values just tag informational or error dialogs.
     */
    enum DIALOGUE_ID {
        Notification,
        NoInternet,
        NoCheckedInEvent,
        RateApp
    }

    /**
     * Assigned by the data-binding call in onCreate. Every view access in this class goes through
     * it, so none of that code may run before onCreate.
     */
    protected ActivityMainBinding binding;
    /**
     * Driven by hand over a FrameLayout rather than attached to a pager. showTab and
     * onTabUnselected call its startUpdate, instantiateItem, destroyItem and finishUpdate methods
     * directly, and its state travels in the saved instance state under tab_state.
     */
    private TabFragmentAdapter pagerAdapter;
    /**
     * Built once in onCreate from the current environment. subscribeNotificationCounts subscribes
     * to it again each time the badges need refreshing.
     */
    private Observable<MainActivityInteractor> notificationCounts;

    /**
     * Reacts to any TOKEN_LOST broadcast, including the one onRefresh sends. It signs out of the
     * social sessions and closes this screen.
     */
    private final BroadcastReceiver tokenLostReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            disconnectSocialSessions();
            finish();
        }
    };

    private final BroadcastReceiver streamModifiedReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Both actions are registered for this receiver in onCreate. Either one means chat or
            // notification data changed, so the badges are read again; Guava's Objects.equal also
            // accepts a null action without throwing.
            String action = intent.getAction();
            if (com.google.common.base.Objects.equal("CyvitiaService.intent.action.chat_stream_modified", action)
                    || com.google.common.base.Objects.equal("CyvitiaService.intent.action.notifications_stream_modified", action)) {
                subscribeNotificationCounts();
            }
        }
    };

    /**
     * Non-null only while a read of the unread counts is in flight. subscribeNotificationCounts
     * checks it so that two reads never overlap.
     */
    private Subscription notificationSubscription = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding has to exist before anything below, because the toolbar, tabs, buttons,
        // title and tab container are all reached through it.
        binding = DataBindingUtil.setContentView(this, AppResources.LayoutRes.activity_main);
        // Only the pipeline is built here; nothing is fetched until onStart calls
        // subscribeNotificationCounts.
        notificationCounts = EnvironmentRx.getCurrent().flatMap(new ServerStreamFunc(this));

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().show();

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        // setupTabs runs before this activity registers as the tab listener. Tabs added or
        // selected during setup therefore do not trigger showTab.
        setupTabs(binding.tabLayout, pagerAdapter);
        binding.tabLayout.addOnTabSelectedListener(this);
        binding.messagesButton.setOnClickListener(MainActivityClickListener.create(this));
        binding.notificationsButton.setOnClickListener(MainActivityMenuListener.create(this));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CyvitiaService.intent.action.chat_stream_modified");
        intentFilter.addAction("CyvitiaService.intent.action.notifications_stream_modified");
        // Registered here and unregistered in onDestroy. The two calls must stay paired across the
        // same lifecycle callbacks, or the receiver leaks or the unregister call throws.
        registerReceiver(streamModifiedReceiver, intentFilter);

        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.cyvitia.intent.TOKEN_LOST");
        registerReceiver(tokenLostReceiver, intentFilter2);

        // On a fresh start the first tab is shown here. After recreation, onRestoreInstanceState
        // shows the saved tab instead.
        if (savedInstanceState == null) {
            showTab(0);
        }

        // Process intent
        final Intent intent = getIntent();
        // Intents are processed only on a fresh start so that a rotation does not replay a
        // notification or deep link. Clearing the intent once it is handled keeps later getIntent
        // calls from seeing it again.
        if (intent != null && savedInstanceState == null) {
            if (handleIntent(intent)) {
                setIntent(null);
            }
        }

        // Count number of launches and show fragment for rating the app in Play Store
        if (savedInstanceState == null) {
            AppPrefs prefs = Application.getPreferences();
            // The stored count is read before it is incremented, so the prompt appears when that
            // old value is a positive multiple of 15. With 15 stored, the counter becomes 16 and
            // the dialog shows, which happens on the 16th, 31st and 46th fresh start while
            // show_rating stays true.
            int launchCount = prefs.getInt("launch_counter");
            prefs.putInt("launch_counter", 1 + launchCount);
            prefs.commit();
            if (prefs.getBoolean("show_rating", true) &&
                    launchCount > 0 && launchCount % 15 == 0) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The tag lookup prevents a second copy of the prompt if one is still attached.
                if (fragmentManager != null && fragmentManager.findFragmentByTag("rate_app_tag") == null) {
                    // Showing a dialog fragment throws IllegalStateException once the activity
                    // state has been saved. In that case the prompt is skipped for this launch,
                    // and the counter has already advanced.
                    try {
                        Resources res = getResources();
                        ChoiceDialogFragment.newInstance(DIALOGUE_ID.RateApp, -1,
                                res.getString(AppResources.StringIds.rate_app),
                                res.getString(AppResources.StringIds.rate_app_message),
                                res.getString(android.R.string.ok),
                                res.getString(AppResources.StringIds.later),
                                res.getString(AppResources.StringIds.no_thank_you), null)
                                .show(fragmentManager, "rate_app_tag");
                    } catch (IllegalStateException ise) {
                        // Ignore exception
                    }
                }
            }
        }
    }

    /**
     * Opens the inbox on its messages tab.
     */
    final void handleNewMessage() {
        startActivity(InboxActivity.newIntentForThirdTab(this));
    }

    /**
     * Opens the inbox on its notifications tab.
     */
    final void handleMenuAction() {
        startActivity(InboxActivity.newIntentForFirstTab(this));
    }

    /**
     * Reads the unread notification and unread message counts together.
     */
    static Observable<Integer[]> mapResult(MainActivityInteractor interactor) {
        // Each count is computed only when subscribed. zipWith waits for both counts and emits a
        // single pair, so 3 unread alerts and no messages give [3, 0].
        return Observable.fromCallable(UnreadNotificationsCount.of(interactor))
                .zipWith(Observable.fromCallable(UnreadMessagesCount.of(interactor)),
                        MainActivityBase::addNotifications);
    }

    /**
     * Pairs the unread notification count with the unread message count.
     */
    static Integer[] addNotifications(Integer alerts, Integer messages) {
        return new Integer[]{alerts, messages};
    }

    private void subscribeNotificationCounts() {
        // The null check makes repeated triggers during a read harmless. subscribeOn runs the
        // count work on the io scheduler, and observeOn delivers results to the main thread, where
        // the badge views are updated.
        if (notificationSubscription == null) {
            // Combine the unread notification and unread message counts into one array
            notificationSubscription = notificationCounts.flatMap(MainActivityBase::mapResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(
                            integers -> {
                                // The read is one-shot. On its first result the subscription drops
                                // itself, so the next onStart or stream broadcast can start a
                                // fresh read.
                                subscriptions.remove(notificationSubscription);
                                notificationSubscription = null;
                                // Index 0 holds unread notifications and index 1 unread messages,
                                // in the order addNotifications builds them.
                                if (integers.length > 1) {
                                    // Only a count above zero shows the badge. A count of 5 shows
                                    // "5" with the selected tint, while 0 hides the counter and
                                    // uses the not-selected tint.
                                    boolean haveUnreadAlerts = (0 < integers[0]);
                                    if (haveUnreadAlerts) {
                                        binding.notificationsCounter.setText(String.valueOf(integers[0]));
                                        binding.notificationsCounter.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.notificationsCounter.setVisibility(View.GONE);
                                    }
                                    setBadgeIcon(binding.notificationsButton, AppResources.DrawableRes.ic_bell, haveUnreadAlerts);

                                    boolean haveUnreadMessages = (0 < integers[1]);
                                    if (haveUnreadMessages) {
                                        binding.messagesCounter.setText(String.valueOf(integers[1]));
                                        binding.messagesCounter.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.messagesCounter.setVisibility(View.GONE);
                                    }
                                    setBadgeIcon(binding.messagesButton, AppResources.DrawableRes.ic_bubble, haveUnreadMessages);
                                }
                            },
                            e -> {
                                Logger.logDebugException("MainActivityBase", "Failed to read notifications", e);
                                // Failure also clears the field so that a later trigger can retry.
                                subscriptions.remove(notificationSubscription);
                                notificationSubscription = null;
                            }
                    );
            // Added after subscribe so that the base class's subscriptions set holds it. The
            // callbacks above remove it again once the read ends.
            subscriptions.add(notificationSubscription);
        }
    }

    /**
     * Replaces the button image with a copy of the given icon, tinted with the selected colour
     * when state is true and the not-selected colour otherwise. If the drawable cannot be loaded,
     * the button keeps its current image.
     */
    private void setBadgeIcon(ImageButton button, int drawableResId, boolean state) {
        int id = (state) ? AppResources.ColorResources.toolbar_icon_notification_selected
                : AppResources.ColorResources.toolbar_icon_notification_not_selected;
        int color = ResourcesCompat.getColor(getResources(), id, getTheme());
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), drawableResId, getTheme());
        if (drawable != null) {
            // Tint the icon according to the badge state
            drawable = DrawableCompat.wrap(drawable).mutate();
            // The wrap-and-mutate step above gives this drawable its own state, so the tint does
            // not change other views using the same icon resource.
            DrawableCompat.setTint(drawable, color);
            button.setImageDrawable(drawable);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The badges are refreshed each time the screen becomes visible, not only on creation.
        subscribeNotificationCounts();
    }

    /**
     * Replaces the container content with the fragment for the given position, selects the
     * matching tab if needed, and sets the toolbar title to that page's title.
     */
    protected final void showTab(int position) {
        final FrameLayout container = binding.mainView;
        // startUpdate, instantiateItem, finishUpdate and setPrimaryItem follow the pager-adapter
        // call order. The adapter's changes are applied at finishUpdate, so the steps must not be
        // reordered or skipped.
        pagerAdapter.startUpdate(container);
        final Fragment fragment = (Fragment) pagerAdapter.instantiateItem(container, position);
        pagerAdapter.finishUpdate(container);
        pagerAdapter.setPrimaryItem(container, position, fragment);
        final TabLayout.Tab tab = binding.tabLayout.getTabAt(position);
        // Selecting an unselected tab calls onTabSelected, which calls showTab again. By then the
        // tab is selected, so the check stops the loop after one round.
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
        final CharSequence title = pagerAdapter.getPageTitle(position);
        binding.titleText.setText(title);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Every user tap on a new tab ends up here, after onTabUnselected has removed the previous
        // tab's fragment.
        showTab(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        final FrameLayout container = binding.mainView;
        // Only a fragment the adapter still caches is destroyed. If none is cached for the old
        // position, nothing happens.
        Fragment fragment = pagerAdapter.getCachedFragment(position);
        if (fragment != null) {
            pagerAdapter.startUpdate(container);
            pagerAdapter.destroyItem(container, position, fragment);
            pagerAdapter.finishUpdate(container);
        }
    }

    /**
     * The tapped tab is already shown, so nothing changes.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    protected void onDestroy() {
        // These calls undo the registrations from onCreate before the base class tears down.
        unregisterReceiver(tokenLostReceiver);
        unregisterReceiver(streamModifiedReceiver);
        super.onDestroy();
    }

    @Override
    public final void onDialogueResult(Serializable dialogueId, final int which) {
        // Only the rate-app prompt has a result to act on; results from other dialogs are ignored.
        if (dialogueId instanceof DIALOGUE_ID) {
            if (((DIALOGUE_ID) dialogueId) == DIALOGUE_ID.RateApp) {
                AppPrefs prefs = Application.getPreferences();
                // The negative button turns off future prompts and opens the app's store page. If
                // no app can handle the market URI, a toast is shown instead.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    prefs.putBoolean("show_rating", false);
                    prefs.commit();
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, AppResources.StringIds.error_no_playstore,
                                Toast.LENGTH_LONG).show();
                    }
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    // The neutral button only turns off future prompts. Any other button leaves
                    // show_rating true, so the prompt comes back at the next multiple of 15
                    // launches.
                    prefs.putBoolean("show_rating", false);
                    prefs.commit();
                }
            }
        }
    }

    /**
     * None of this activity's dialogs offer multiple choices, so selections need no handling.
     */
    @Override
    public final void onDialogueItemsSelected(Serializable dialogueId, int[] selected, CharSequence[] dialogueData) {

    }

    @Override
    public final void onPostTypeSelected(CreatePostActivity.POST_TYPE type, String eventId) {
        // Without an event id, the user's checked-in event is looked up in the background by
        // CreatePostTask, whose result decides whether to post or to warn. With an id, the post
        // screen opens straight away.
        if (TextUtils.isEmpty(eventId)) {
            //find DBEvent already checked-in for
            String userId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
            new CreatePostTask(type).execute(new String[]{userId});
        } else {
            createPost(type, eventId);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The adapter state is restored before showTab so that the fragment for the saved index is
        // reused rather than rebuilt.
        pagerAdapter.restoreState(savedInstanceState.getParcelable("tab_state"), null);
        final int selectedItem = savedInstanceState.getInt("action_bar_index");
        showTab(selectedItem);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("tab_state", pagerAdapter.saveState());
        // The saved index is read back by onRestoreInstanceState to reselect this tab.
        final int selectedItem = binding.tabLayout.getSelectedTabPosition();
        outState.putInt("action_bar_index", selectedItem);
    }

    /**
     * Opens the post editor for the given type and event, passing the first overlay drawable from
     * the themed array.
     */
    final void createPost(CreatePostActivity.POST_TYPE type, String eventId) {
        // First overlay drawable of the themed array, or 0 if there is none
        final TypedArray array = getResources().obtainTypedArray(AppResources.ArrayRes.image_post_overlay);
        // getResourceId returns its default of 0 when the entry is not a resource, and an empty
        // array also gives 0, so the editor receives 0 for no overlay.
        int drawableId = (array.length() > 0) ? array.getResourceId(0, 0) : 0;
        // A TypedArray has to be recycled once read; its id has already been copied out.
        array.recycle();
        startActivity(CreatePostActivity.newIntent(this, type, eventId, drawableId));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles intents delivered while this activity already exists, with the same rule of
        // clearing the intent once it is handled.
        if (handleIntent(intent)) {
            setIntent(null);
        }
    }

    /**
     * Returns true when the intent was acted on, so callers can clear it. Two actions are
     * recognised: a notification being opened, and a VIEW deep link; any other action, or a null
     * intent, gives false.
     */
    private boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        boolean handled = false;

        String action = intent.getAction();
        if ("com.cyvitia.intent.NOTIFICATION_OPENED".equals(action)) {

            // The push payload is a parcelable subtype of PushData.Base. Without it, the
            // notification cannot be routed, and false leaves the intent in place.
            PushData.Base pushBase = intent.getParcelableExtra("com.cyvitia.push_data");
            if (pushBase == null) {
                return false;
            }

            // Select corresponding tab and display dialogues as needed
            int tabIndex = tabIndexFor(pushBase.type);
            // A non-negative index from the subclass means the push belongs to a tab. That tab is
            // shown first, so its fragment exists to receive the sticky message posted below. Push
            // types that map to a tab but have no case here leave handled false.
            if (tabIndex >= 0) {
                showTab(tabIndex);
                switch (pushBase.type) {

                    case user: {
                        PushData.User pushUser = (PushData.User) pushBase;
                        Context ctx = getApplicationContext();
                        new SafeAsyncTask() {
                            @Override
                            protected final Object runTask(Object[] params) throws Exception {
                                // Runs in the background. The server is asked for the profile only
                                // when the network is up and the local user is missing or has an
                                // incomplete name; otherwise the local copy, possibly null, is
                                // returned.
                                String userId = ((String[]) params)[0];
                                DBUser user = DBUser.findByCyvitiaUserId(userId);
                                if (NetUtils.isNetworkAvailable(ctx) && (user == null || ProfileRepository.isNameIncomplete(user))) {
                                    // Fetch user profile from server
                                    Environment environment = Application.getEnvironment();
                                    String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
                                    return ProfileRepository.fetchUserById(environment, token, userId);
                                } else {
                                    // Use user read from local DB
                                    return user;
                                }
                            }

                            @Override
                            protected final void onStart2() {
                                // The progress dialog is shown under a fixed tag so that onResult
                                // can dismiss the same instance.
                                FragmentUtils.showOrDismissDialog(getSupportFragmentManager(), "progress_dialogue", true, null);
                            }

                            @Override
                            protected final void onResult(Object result) {
                                DBUser user = (DBUser) result;
                                FragmentUtils.showOrDismissDialog(getSupportFragmentManager(), "progress_dialogue", false, null);
                                if (user != null) {
                                    // Posted as sticky so that a subscriber registering later,
                                    // such as the fragment of the tab just shown, still receives
                                    // it. No message is sent if no user was found.
                                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventBusNotifications.ShowUserProfile(user));
                                }
                            }
                        }.execute(new String[]{pushUser.userId});
                        handled = true;
                        break;
                    }

                    case topic: {
                        PushData.Topic pushTopic = (PushData.Topic) pushBase;
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventBusNotifications.ShowForumTopic(pushTopic.topicId));
                        handled = true;
                        break;
                    }

                    case post: {
                        PushData.Post pushPost = (PushData.Post) pushBase;
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventBusNotifications.ShowPost(pushPost.postId, pushPost.eventId));
                        handled = true;
                        break;
                    }

                    case message: {
                        // Message pushes open the inbox on its messages tab in addition to the tab
                        // shown above. The sticky ShowMessages then names the chat to open.
                        Intent chatIntent = InboxActivity.newIntentForThirdTab(this);
                        startActivity(chatIntent);
                        PushData.Message pushMessage = (PushData.Message) pushBase;
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventBusNotifications.ShowMessages(pushMessage.chatId));
                        handled = true;
                        break;
                    }

                    case news: {
                        PushData.News pushNews = (PushData.News) pushBase;
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventBusNotifications.ShowNews(pushNews.newsId));
                        handled = true;
                        break;
                    }
                }
            } else {
                // A push with no tab is handled only if it carries UI data. An alert text is shown
                // in a dialog, and the push counts as handled even when the alert is empty.
                if (!(pushBase instanceof PushData.UIBase)) {
                    return false;
                }
                PushData.UIBase pushUI = (PushData.UIBase) pushBase;
                if (!TextUtils.isEmpty(pushUI.alert)) {
                    FragmentUtils.showActivityDialog(this, "dialogue_tag", AppResources.StringIds.app_name,
                            pushUI.alert, DIALOGUE_ID.Notification);
                }
                handled = true;
            }

        } else if (Intent.ACTION_VIEW.equals(action)) {

            Set<String> categories = intent.getCategories();
            // Only VIEW intents that are browsable or in the default category are treated as deep
            // links. A null category set gives false.
            if (categories == null || (!categories.contains(Intent.CATEGORY_BROWSABLE) && !categories.contains(Intent.CATEGORY_DEFAULT))) {
                return false;
            } else {
                return handleDeepLink(intent.getData());
            }
        }

        return handled;
    }

    /**
     * Parses a URI fragment of the form type/id and routes it. For example, #news/123 shows the
     * news tab, if the subclass maps one, and opens article 123, while #event/7/x uses only "7".
     */
    private boolean handleDeepLink(Uri uri) {
        if (uri == null) {
            return false;
        }
        String fragment = uri.getFragment();
        if (TextUtils.isEmpty(fragment)) {
            return false;
        }
        // split drops trailing empty strings, so "news/" yields one part. A fragment with fewer
        // than two parts skips the routing block below and still returns true.
        String[] fragmentParts = fragment.split("/");

        try {
            if (fragmentParts.length > 1) {
                String id = fragmentParts[1];
                // Select corresponding tab and display dialogues as needed
                DeepLink deepLink = DeepLink.valueOf(fragmentParts[0]);
                if (deepLink != null) {
                    // A negative index from the subclass means no tab switch, but the action below
                    // still runs.
                    int tabIndex = tabIndexFor(deepLink);
                    if (tabIndex >= 0) {
                        showTab(tabIndex);
                    }
                    switch (deepLink) {
                        case news: {
                            startActivity(NewsActivity.createIntentForArticle(this, id, false));
                            break;
                        }
                        case topic: {
                            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventBusNotifications.ShowForumTopic(id));
                            break;
                        }
                        case event: {
                            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new EventBusNotifications.ShowEvent(id));
                            break;
                        }
                        default: {
                            return false;
                        }
                    }
                }
            }
            // Reached after a known type was routed, or after a fragment with too few parts.
            return true;
        } catch (Exception e) {
            // An unknown type such as "foo/1" makes valueOf throw IllegalArgumentException, which
            // lands here. The link is logged and reported as unhandled.
            Logger.logError("MainActivityBase", "Failed to process deep link type for uri " + uri);
        }
        return false;
    }

    /**
     * Shares an event through the base share method once the environment is known. The team id,
     * short URL, formatted message and image are gathered into a Bundle.
     */
    @Override
    public final void onEventShare(final DBEvent event) {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {

                    // The holder lets the callback remove its own subscription from the shared
                    // set. The same pattern appears in every handler below.
                    subscriptionHolder.removeFrom(subscriptions);

                    // Find teamId
                    JsonAdapter.JsonServerSettings jsonSettings = environment.getSettings();
                    // The server-provided team id wins. The team_id string resource is used when
                    // the settings or their team id are null.
                    String teamId = (jsonSettings != null) ?
                            (jsonSettings.teamId() != null) ? jsonSettings.teamId() : getString(AppResources.StringIds.team_id)
                            : getString(AppResources.StringIds.team_id);

                    Resources res = getResources();
                    String customerId = environment.getCustomerId();
                    // Short URLs are kept per customer id. The result is null when the event has
                    // no map or no entry for the current customer.
                    Uri shortUrl = (event.shortUrls != null) ? event.shortUrls.get(customerId) : null;
                    // With a start time, the message includes the localised date and short time;
                    // without one, only the event name is used.
                    String message = (event.starts != null) ? res.getString(AppResources.StringIds.facebook_event_share_message_fmt,
                            event.name, DateFormat.getDateInstance().format(event.starts),
                            DateFormat.getTimeInstance(DateFormat.SHORT).format(event.starts)) : event.name;

                    Bundle data = new Bundle();
                    data.putString("title", null);
                    data.putString("message", message);
                    data.putParcelable("short_url", shortUrl);
                    // The image key is added only when an image URI can be derived for this event
                    // and team.
                    Uri imageUri = FeedCellBinder.eventImageUri(event, teamId);
                    if (imageUri != null) {
                        data.putParcelable("image_uri", imageUri);
                    }
                    // The share type is stored as an enum ordinal, so reordering
                    // SocialUtils.SHARE_TYPE changes what earlier-built bundles mean.
                    data.putInt("share_type", SocialUtils.SHARE_TYPE.Event.ordinal());
                    data.putString("cyvitia_id", event.cyvitiaId);
                    data.putString("event_id", null);
                    share(data);
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Builds a tweet for the event with its image and short URL. A share notification is sent only
     * when shareToTwitter reports that it launched the share.
     */
    @Override
    public final void onEventBookmark(final DBEvent event) {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    String message = (event.starts != null) ? getString(AppResources.StringIds.twitter_event_share_message_fmt,
                            event.name, DateFormat.getDateInstance().format(event.starts),
                            DateFormat.getTimeInstance(DateFormat.SHORT).format(event.starts)) : event.name;
                    Uri shortUrl = (event.shortUrls != null) ? event.shortUrls.get(environment.getCustomerId()) : null;
                    if (shareToTwitter(message, event.image, shortUrl)) {
                        SocialUtils.submitShareNotification("twitter", SocialUtils.SHARE_TYPE.Event, event.cyvitiaId, null);
                    }
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Shares a forum topic through the base share method with its title message and per-customer
     * short URL. No image is attached.
     */
    @Override
    public final void onTopicAction(final DBForumTopic topic) {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Resources res = getResources();
                    String customerId = environment.getCustomerId();

                    Bundle data = new Bundle();
                    data.putString("title", null);
                    data.putString("message",
                            res.getString(AppResources.StringIds.facebook_forum_topic_share_message_fmt, topic.title));
                    data.putParcelable("short_url", (topic.shortUrls != null) ?
                            topic.shortUrls.get(customerId) : null);
                    data.putInt("share_type", SocialUtils.SHARE_TYPE.ForumTopic.ordinal());
                    data.putString("cyvitia_id", topic.cyvitiaTopicId);
                    data.putString("event_id", null);
                    share(data);
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Tweets a forum topic, and sends the share notification only when the tweet share was
     * actually launched.
     */
    @Override
    public final void onTopicOpen(final DBForumTopic topic) {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Uri shortUrl = (topic.shortUrls != null) ? topic.shortUrls.get(environment.getCustomerId()) : null;
                    String message = getString(AppResources.StringIds.twitter_forum_topic_share_message_fmt, topic.title);
                    if (shareToTwitter(message, null, shortUrl)) {
                        SocialUtils.submitShareNotification("twitter", SocialUtils.SHARE_TYPE.ForumTopic, topic.cyvitiaTopicId, null);
                    }
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Same flow as onTopicAction, but it reads title, URL map and id through the EventBase
     * accessors. The bundle is tagged as a forum-topic share.
     */
    @Override
    public final void onModelAction(final EventBase model) {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Resources res = getResources();
                    String customerId = environment.getCustomerId();

                    Bundle data = new Bundle();
                    data.putString("title", null);
                    data.putString("message",
                            res.getString(AppResources.StringIds.facebook_forum_topic_share_message_fmt, model.getTitle()));
                    data.putParcelable("short_url", (model.getTypeUriMap() != null) ?
                            model.getTypeUriMap().get(customerId) : null);
                    data.putInt("share_type", SocialUtils.SHARE_TYPE.ForumTopic.ordinal());
                    data.putString("cyvitia_id", model.getCyvitiaId());
                    data.putString("event_id", null);
                    share(data);
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Tweets an EventBase model. It reports the share as a forum-topic share only when
     * shareToTwitter returns true.
     */
    @Override
    public final void onModelOpen(final EventBase model) {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Uri shortUrl = (model.getTypeUriMap() != null) ?
                            model.getTypeUriMap().get(environment.getCustomerId()) : null;
                    String message = getString(AppResources.StringIds.twitter_forum_topic_share_message_fmt, model.getTitle());
                    if (shareToTwitter(message, null, shortUrl)) {
                        SocialUtils.submitShareNotification("twitter", SocialUtils.SHARE_TYPE.ForumTopic, model.getCyvitiaId(), null);
                    }
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Shares a post with its text, the app name and the post photo. The event id is read from
     * post.event, so a post passed here must have a non-null event.
     */
    @Override
    public final void onPostAction(final DBPost post) {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Resources res = getResources();
                    String customerId = environment.getCustomerId();

                    Bundle data = new Bundle();
                    data.putString("title", null);
                    data.putString("message",
                            res.getString(AppResources.StringIds.facebook_post_share_message_fmt,
                                    post.text, res.getString(AppResources.StringIds.app_name)));
                    data.putParcelable("short_url", (post.shortUrls != null) ?
                            post.shortUrls.get(customerId) : null);
                    // An empty Uri counts as no photo, just like null.
                    if (post.photo != null && !Uri.EMPTY.equals(post.photo)) {
                        data.putParcelable("image_uri", post.photo);
                    }
                    data.putInt("share_type", SocialUtils.SHARE_TYPE.Post.ordinal());
                    data.putString("cyvitia_id", post.cyvitiaPostId);
                    data.putString("event_id", post.event.cyvitiaId);
                    share(data);
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Tweets the post text with its photo and short URL. Both the post id and its event id go to
     * the share notification.
     */
    @Override
    public final void onPostOpen(final DBPost post) {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Uri shortUrl = (post.shortUrls != null) ? post.shortUrls.get(environment.getCustomerId()) : null;
                    String message = getString(AppResources.StringIds.twitter_post_share_message_fmt, post.text);
                    if (shareToTwitter(message, post.photo, shortUrl)) {
                        SocialUtils.submitShareNotification("twitter", SocialUtils.SHARE_TYPE.Post, post.cyvitiaPostId, post.event.cyvitiaId);
                    }
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Shares a PostBase model. Its link URI, when present and not empty, is sent under the image
     * key, and getEvent must not return null.
     */
    @Override
    public final void onStreamAction(final PostBase model) {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Resources res = getResources();
                    String customerId = environment.getCustomerId();

                    Bundle data = new Bundle();
                    data.putString("title", null);
                    data.putString("message",
                            res.getString(AppResources.StringIds.facebook_post_share_message_fmt,
                                    model.getText(), res.getString(AppResources.StringIds.app_name)));
                    data.putParcelable("short_url", (model.getTypeUriMap() != null) ?
                            model.getTypeUriMap().get(customerId) : null);
                    if (model.getLinkUri() != null && !Uri.EMPTY.equals(model.getLinkUri())) {
                        data.putParcelable("image_uri", model.getLinkUri());
                    }
                    data.putInt("share_type", SocialUtils.SHARE_TYPE.Post.ordinal());
                    data.putString("cyvitia_id", model.getCyvitiaId());
                    data.putString("event_id", model.getEvent().getCyvitiaId());
                    share(data);
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Tweets a PostBase model with its link URI as the attached media.
     */
    @Override
    public final void onStreamOpen(final PostBase model) {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Uri shortUrl = (model.getTypeUriMap() != null) ? model.getTypeUriMap().get(environment.getCustomerId()) : null;
                    String message = getString(AppResources.StringIds.twitter_post_share_message_fmt, model.getText());
                    if (shareToTwitter(message, model.getLinkUri(), shortUrl)) {
                        SocialUtils.submitShareNotification("twitter", SocialUtils.SHARE_TYPE.Post, model.getCyvitiaId(), model.getEvent().getCyvitiaId());
                    }
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Shares a commentary like a post, with no image, and tags it with its event's id.
     */
    @Override
    public final void onCommentaryAction(final CommentaryBase model) {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Resources res = getResources();
                    String customerId = environment.getCustomerId();

                    Bundle data = new Bundle();
                    data.putString("title", null);
                    data.putString("message",
                            res.getString(AppResources.StringIds.facebook_post_share_message_fmt,
                                    model.getText(), res.getString(AppResources.StringIds.app_name)));
                    data.putParcelable("short_url", (model.getTypeUriMap() != null) ?
                            model.getTypeUriMap().get(customerId) : null);
                    data.putInt("share_type", SocialUtils.SHARE_TYPE.Post.ordinal());
                    data.putString("cyvitia_id", model.getCyvitiaId());
                    data.putString("event_id", model.getEvent().getCyvitiaId());
                    share(data);
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Tweets a commentary without media, and reports it as a post share only if shareToTwitter
     * launched it.
     */
    @Override
    public final void onCommentaryOpen(final CommentaryBase model) {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Uri shortUrl = (model.getTypeUriMap() != null) ? model.getTypeUriMap().get(environment.getCustomerId()) : null;
                    String message = getString(AppResources.StringIds.twitter_post_share_message_fmt, model.getText());
                    if (shareToTwitter(message, null, shortUrl)) {
                        SocialUtils.submitShareNotification("twitter", SocialUtils.SHARE_TYPE.Post, model.getCyvitiaId(), model.getEvent().getCyvitiaId());
                    }
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    @Override
    public final void onItemSelected(final FeedBase item) {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Resources res = getResources();
                    String customerId = environment.getCustomerId();

                    // Unlike the other handlers, the whole share Bundle for a feed item is built
                    // by SocialUtils.buildShareBundle from the resources, the item and the
                    // customer id.
                    Bundle data = SocialUtils.buildShareBundle(res, item, customerId);
                    share(data);
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Tweets a feed item's title and image, and records it as a news share when the tweet was
     * launched.
     */
    @Override
    public final void onItemOpen(final FeedBase item) {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Uri shortUrl = (item.getTypeUriMap() != null) ? item.getTypeUriMap().get(environment.getCustomerId()) : null;
                    String message = getString(AppResources.StringIds.twitter_post_share_message_fmt, item.getTitle());
                    if (shareToTwitter(message, item.getImageUri(), shortUrl)) {
                        SocialUtils.submitShareNotification("twitter", SocialUtils.SHARE_TYPE.News, item.getCyvitiaId(), null);
                    }
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Shares an app invite whose message names the download app. The landing page URL comes from
     * the server settings and is null when they have no URLs.
     */
    @Override
    public final void shareInviteToFacebook() {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    JsonAdapter.JsonServerSettings jsonSettings = environment.getSettings();
                    Uri shortUrl = (jsonSettings != null && jsonSettings.urls() != null) ?
                            jsonSettings.urls().landingPage() : null;
                    // Nothing is shared when the environment has no server settings.
                    if (jsonSettings != null) {
                        Resources res = getResources();
                        Bundle data = new Bundle();
                        data.putString("title", null);
                        data.putString("message", res.getString(
                                AppResources.StringIds.facebook_invite_to_app_fmt,
                                res.getString(AppResources.StringIds.download_app_name)));
                        data.putParcelable("short_url", shortUrl);
                        share(data);
                    }
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Tweets an app invite with the landing page URL, only when server settings exist. No share
     * notification is sent for invites.
     */
    @Override
    public final void shareInviteToTwitter() {
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getCurrent().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    JsonAdapter.JsonServerSettings jsonSettings = environment.getSettings();
                    if (jsonSettings != null) {
                        Uri shortUrl = jsonSettings.urls().landingPage();
                        String message = getString(AppResources.StringIds.twitter_invite_to_app_fmt,
                                getString(AppResources.StringIds.download_app_name));
                        shareToTwitter(message, null, shortUrl);
                    }
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Returns false, after showing a warning dialog, when there is no network. Otherwise it hands
     * the message, optional photo and short URL to SocialUtils.shareTweet and returns true; true
     * means the share was handed off, not that it was posted.
     */
    private boolean shareToTwitter(String message, Uri photo, Uri shortUrl) {
        if (!NetUtils.isNetworkAvailable(this)) {
            FragmentUtils.showActivityDialog(this, "dialogue_tag", AppResources.StringIds.warning,
                    getString(AppResources.StringIds.warning_internet_needed), DIALOGUE_ID.NoInternet);
            return false;
        } else {
            SocialUtils.shareTweet(this, message, photo, shortUrl);
            return true;
        }
    }

    /**
     * Sends a single email invite in the background. The network check happens first, so a false
     * return means the warning dialog is already on screen.
     */
    @Override
    public final boolean inviteByEmail(String email) {
        if (!NetUtils.isNetworkAvailable(this)) {
            FragmentUtils.showActivityDialog(this, "dialogue_tag", AppResources.StringIds.warning,
                    getString(AppResources.StringIds.warning_internet_needed), DIALOGUE_ID.NoInternet);
            return false;
        } else {
            new SendInviteTask().execute(new String[]{email});
            return true;
        }
    }

    @Override
    public final boolean inviteByEmail(String email, String referralId) {
        if (!NetUtils.isNetworkAvailable(this)) {
            FragmentUtils.showActivityDialog(this, "dialogue_tag", AppResources.StringIds.warning,
                    getString(AppResources.StringIds.warning_internet_needed), DIALOGUE_ID.NoInternet);
            return false;
        } else {
            // The referral id goes first and the address list second, matching how
            // SendReferralTask.runTask reads params[0] and params[1].
            new SendReferralTask().execute(referralId, new String[]{email});
            return true;
        }
    }

    /**
     * Logs out of the session held in facebookSession and clears the stored social profile on
     * every call. The Google account is cleared and the client disconnected only when that client
     * exists and is connected.
     */
    private void disconnectSocialSessions() {
        facebookSession.logout();
        // Sign out of Google if the client is connected
        if (socialSession.apiClient != null && socialSession.apiClient.isConnected()) {
            com.google.android.gms.plus.Plus.AccountApi.clearDefaultAccount(socialSession.apiClient);
            socialSession.apiClient.disconnect();
        }
        socialSession.plusProfile = null;
    }

    /**
     * Signs out of social sessions and waits for a renewed environment. It then broadcasts
     * TOKEN_LOST, which also reaches this activity's own receiver, opens the start screen and
     * closes this one.
     */
    @Override
    public final void onRefresh() {
        disconnectSocialSessions();
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getRenewing().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    sendBroadcast(new Intent("com.cyvitia.intent.TOKEN_LOST"));
                    startActivity(new Intent(this, ActivityFactory.getActivityClass(ActivityFactory.CLASS_TAG.ActivityStart)));
                    finish();
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Reports the lost token, then returns to the start screen.
     */
    static void clearAction(MainActivityBase activity, PayloadBundle payloadBundle) {
        // The broadcast reaches every registered TOKEN_LOST receiver, including this activity's,
        // before the start screen is opened.
        activity.sendBroadcast(new Intent("com.cyvitia.intent.TOKEN_LOST"));
        reload(activity, payloadBundle);
    }

    /**
     * Returns to the start screen and closes the main screen.
     */
    static void reload(MainActivityBase activity, PayloadBundle payloadBundle) {
        activity.startActivity(new Intent(activity, ActivityFactory.getActivityClass(ActivityFactory.CLASS_TAG.ActivityStart)));
        activity.finish();
    }

    /**
     * Records the log-off for analytics and signs out of social sessions. After the environment
     * renews, it opens the start screen and closes this one without sending TOKEN_LOST.
     */
    @Override
    public final void logout() {
        AnalyticsReporter.logLoggedOff();
        disconnectSocialSessions();
        SubscriptionHolder subscriptionHolder = new SubscriptionHolder();
        subscriptionHolder.subscription = EnvironmentRx.getRenewing().subscribe(
                environment -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    startActivity(new Intent(this, ActivityFactory.getActivityClass(ActivityFactory.CLASS_TAG.ActivityStart)));
                    finish();
                },
                e -> {
                    subscriptionHolder.removeFrom(subscriptions);
                    Logger.logDebugException("MainActivityBase", "Failed to get the environment", e);
                }
        );
        subscriptionHolder.addTo(subscriptions);
    }

    /**
     * Opens the post editor for a text post about the tapped event. It uses the same first-overlay
     * lookup as createPost.
     */
    @Override
    public final void onEventAction(DBEvent event) {
        final CreatePostActivity.POST_TYPE postType = CreatePostActivity.POST_TYPE.Text;
        // First overlay drawable of the themed array, or 0 if there is none
        final TypedArray array = getResources().obtainTypedArray(AppResources.ArrayRes.image_post_overlay);
        int drawableId = (array.length() > 0) ? array.getResourceId(0, 0) : 0;
        array.recycle();
        startActivity(CreatePostActivity.newIntent(this, postType, event.cyvitiaId, drawableId));
    }

    @Override
    public final void onEventClick(DBEvent event) {
        // Opens the event's ticket URL through AppUtils.
        AppUtils.openUri(this, event.ticketUrl);
    }

    /**
     * Called once from onCreate, before this activity listens for tab changes. Subclasses add the
     * tabs to the layout and the matching fragments to the adapter, in the same positions.
     */
    protected abstract void setupTabs(TabLayout tabLayout, TabFragmentAdapter pagerAdapter);

    /**
     * Returns the tab position for a deep-link type, or a negative value to stay on the current
     * tab.
     */
    protected abstract int tabIndexFor(DeepLink deepLink);

    /**
     * Returns the tab position for a push type. A negative value sends the push down the
     * alert-dialog path in handleIntent instead of the tab routing.
     */
    protected abstract int tabIndexFor(PushData.TYPE pushType);

    /**
     * Finds the user's checked-in event in the background and then opens the post editor with it.
     * The lookup itself is done by the parent task, and only the dialog handling and result are
     * defined here.
     */
    final class CreatePostTask extends ProfileRepository.CurrentEventClearTask {

        private final CreatePostActivity.POST_TYPE postType;

        public CreatePostTask(CreatePostActivity.POST_TYPE postType) {
            super();
            this.postType = postType;
        }

        @Override
        protected final void onStart2() {
            FragmentUtils.showOrDismissDialog(getSupportFragmentManager(), "progress_dialogue", true, null);
        }

        @Override
        protected final void onResult(Object result) {
            DBUser user = (DBUser) result;
            FragmentUtils.showOrDismissDialog(getSupportFragmentManager(), "progress_dialogue", false, null);
            // A post needs an event. If no user is returned or the user has no current event, a
            // warning asks the user to check in first.
            if (user != null && user.currentEvent != null) {
                createPost(postType, user.currentEvent.cyvitiaId);
            } else {
                FragmentUtils.showActivityDialog(MainActivityBase.this, "dialogue_tag", AppResources.StringIds.warning,
                        getString(AppResources.StringIds.error_checkin_needed), DIALOGUE_ID.NoCheckedInEvent);
            }
        }
    }

    /**
     * Posts an email invite to the server. Failures are turned into a warning dialog whose text
     * depends on the server error.
     */
    private final class SendInviteTask extends SafeAsyncTask {

        @Override
        protected final void onStart2() {
            FragmentUtils.showOrDismissDialog(getSupportFragmentManager(), "progress_dialogue", true, null);
        }

        @Override
        protected final void onResult(Object result) {
            // The result is the address returned by runTask, used in the success toast.
            String email = (String) result;
            FragmentUtils.showOrDismissDialog(getSupportFragmentManager(), "progress_dialogue", false, null);
            // A non-null exception from the task means runTask failed. Success and failure are
            // told apart here, not by the result value.
            Exception e = getException();
            if (e == null) {
                Toast.makeText(MainActivityBase.this, getString(AppResources.StringIds.email_invitation_sent_fmt, email),
                        Toast.LENGTH_SHORT).show();
            } else {
                String errorMessage;
                if (e instanceof HttpStatusCodeException) {
                    NetUtils.SERVER_ERROR serverError = NetUtils.SERVER_ERROR.parseError((HttpStatusCodeException) e);
                    // A TOO_SOON server error gets its own message, and other HTTP errors get the
                    // message NetUtils derives. Non-HTTP failures, including the argument check in
                    // runTask, show the generic message.
                    if (serverError == NetUtils.SERVER_ERROR.TOO_SOON) {
                        errorMessage = getString(AppResources.StringIds.error_invitation_too_soon);
                    } else {
                        errorMessage = NetUtils.getErrorMessage(getResources(), e, AppResources.StringIds.server_error_fmt, AppResources.StringIds.error_something_went_wrong);
                    }
                } else {
                    errorMessage = getString(AppResources.StringIds.error_something_went_wrong);
                }
                FragmentUtils.showActivityDialog(MainActivityBase.this, "dialogue_tag", AppResources.StringIds.warning,
                        errorMessage, DIALOGUE_ID.NoInternet);
            }
        }

        @Override
        protected final Object runTask(Object[] params) throws Exception {
            String mail = ((String[]) params)[0];
            Environment environment = Application.getEnvironment();
            String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            // A missing environment, token or address fails the task before any request, so it
            // ends in the generic error dialog.
            if (environment == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(mail)) {
                throw new IllegalArgumentException("Environment, token or email are not valid");
            }

            // Sent as form fields token, type=email and email in a POST to the invite endpoint.
            // The reply body is not used.
            MultiValueMap<String, String> req = new LinkedMultiValueMap<>();
            req.add("token", token);
            req.add("type", "email");
            req.add("email", mail);

            environment.restTemplate.postForObject(environment.buildUri("invite").toString(), req, String.class);
            // Returning the address lets onResult name it in the toast.
            return mail;
        }
    }

    /**
     * Posts a referral for one or more addresses and stores any voucher the server returns. An
     * HTTP 400 reply is shown as an already-used email.
     */
    private final class SendReferralTask extends SafeAsyncTask {

        @Override
        protected final void onStart2() {
            FragmentUtils.showOrDismissDialog(getSupportFragmentManager(), "progress_dialogue", true, null);
        }

        @Override
        protected final void onResult(Object result) {
            FragmentUtils.showOrDismissDialog(getSupportFragmentManager(), "progress_dialogue", false, null);
            Exception e = getException();
            if (e == null) {
                Toast.makeText(MainActivityBase.this, getString(AppResources.StringIds.referral_sent),
                        Toast.LENGTH_SHORT).show();
            } else {
                String errorMessage;
                if (e instanceof HttpStatusCodeException) {
                    // The server's error reply is parsed, and only a code equal to 400 picks the
                    // email-used message.
                    if (NetUtils.parseServerErrorReply((HttpStatusCodeException) e).code == HttpStatus.BAD_REQUEST.value()) {
                        errorMessage = getString(AppResources.StringIds.error_email_used);
                    } else {
                        errorMessage = NetUtils.getErrorMessage(getResources(), e, AppResources.StringIds.server_error_fmt, AppResources.StringIds.error_something_went_wrong);
                    }
                } else {
                    errorMessage = getString(AppResources.StringIds.error_something_went_wrong);
                }
                FragmentUtils.showActivityDialog(MainActivityBase.this, "dialogue_tag", AppResources.StringIds.warning,
                        errorMessage, DIALOGUE_ID.NoInternet);
            }
        }

        @Override
        protected final Object runTask(Object[] params) throws Exception {
            String referralId = (String) params[0];
            String emails = TextUtils.join(",", (String[]) params[1]);
            Environment environment = Application.getEnvironment();
            String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            if (environment == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(emails) || TextUtils.isEmpty(referralId)) {
                throw new IllegalArgumentException("Environment, token, email or referral id are not valid");
            }

            MultiValueMap<String, String> req = new LinkedMultiValueMap<>();
            req.add("token", token);
            req.add("emails", emails);
            req.add("promoid", referralId);

            String responseString = environment.restTemplate.postForObject(environment.buildUri("refer-a-friend").toString(), req, String.class);
            final Gson gson = Providers.getGson();
            // An empty reply, or one without a voucher object, skips the voucher step and the task
            // still succeeds.
            final JsonObject jsonObject = (!TextUtils.isEmpty(responseString)) ? gson.fromJson(responseString, JsonObject.class) : null;
            final Voucher jsonVoucher = (jsonObject != null && jsonObject.has("voucher")) ?
                    gson.fromJson(jsonObject.getAsJsonObject("voucher"), Voucher.class) : null;
            if (jsonVoucher != null) {
                // The voucher is upserted by voucher id. A new record gets its id and promo id
                // here, and then both new and existing records are filled from the JSON and saved.
                DBVoucher voucher = DBVoucher.findByVoucherId(jsonVoucher.voucherId);
                if (voucher == null) {
                    voucher = new DBVoucher();
                    voucher.voucherId = jsonVoucher.voucherId;
                    voucher.promoId = jsonVoucher.promoId;
                }
                DataTypeUtils.populateFromJsonVoucher(voucher, jsonVoucher);
                voucher.save();
            }
            // onResult does not read the result, because success is told by the absence of an
            // exception.
            return null;
        }
    }
}
