/*
 * Shows a user's profile: a header with avatar, name, follow and message buttons, three counters,
 * and a tabbed pager with bookmarks and an optional biography. Data comes from two loaders. The
 * local loader reads the stored DBUser, and its result starts the remote loader when the network
 * is up and this user has no entry yet in the cached state. A remote success is shown, marked in
 * the cached state, and both loaders are then destroyed. Follow results arriving over EventBus
 * restart the local loader so the header reflects the new state. A ProfileGestureDetector links
 * header scrolling to the tab lists, and its offset and reveal state survive view recreation
 * through stateBundle.
 */
package com.cyvitia.core.activity.main.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.EntityLoader;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.activity.main.profile.FragmentProfileUtils.ProfileGestureDetector;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.FollowUserService;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.cell.ButtonContainerHolder;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.CountersViewHolder;
import com.cyvitia.core.fragment.BaseFragment;
import com.cyvitia.core.fragment.ListScrollCallbacks;
import com.cyvitia.core.fragment.TabFragmentAdapter;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.ViewUtils;
import com.cyvitia.core.view.SlidingTabLayout;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.springframework.http.HttpStatus;

public class FragmentUserProfile extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Object> {
    /**
     * Implemented by a host fragment or activity and looked up with
     * AppUtils.findInstanceInFragments by the counter listener and the edit menu item. Every
     * method receives the profile's user id.
     */
    public static interface ProfileActions {

        void showFollowers(String userId);
        void showFollowing(String userId);
        void showAttended(String userId);
        void editProfile(String userId);
    }


    /**
     * Builds the arguments the rest of the fragment reads. "arg_user_id" selects the user for both
     * loaders, the tabs and the cache key. "show_biog" adds the biography tab. "support_edit"
     * enables the edit menu.
     */
    public static Bundle newArguments(final String userId, final boolean showBiog, final boolean support_edit) {
        Bundle args = new Bundle();
        args.putString("arg_user_id", userId);
        args.putBoolean("show_biog", showBiog);
        args.putBoolean("support_edit", support_edit);
        return args;
    }

    /**
     * Both ids are compile-time constants, which is what lets them serve as case labels in
     * onCreateLoader and onLoadFinished.
     */
    private final int userLoaderId = 1;
    private final int remoteLoaderId = 2;

    /**
     * Package-visible so the click listeners can reach the buttons. It is null between
     * onDestroyView and the next onCreateView, so any code reading it must run only while a view
     * exists.
     */
    ProfileHolder profileViews;
    private ProfileGestureDetector gestureDetector;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The options menu is requested only when "support_edit" is true. Without that,
        // onCreateOptionsMenu is not called and the edit item never appears.
        if(
                getArguments() != null &&
                getArguments().getBoolean("support_edit", false)){
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(AppResources.LayoutIds.edit_profile, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Every item other than action_edit_profile goes to super. The edit item is reported as
        // consumed even when no ProfileActions host or user id is found.
        boolean consumed = true;

        if(item.getItemId() == AppResources.IdRes.action_edit_profile){
            final ProfileActions profileActions =
                    AppUtils.findInstanceInFragments(ProfileActions.class, getParentFragment(), getActivity());
            if(profileActions != null &&
                    getArguments() != null) {
                final String userId =
                        getArguments().getString("arg_user_id");
                if (!TextUtils.isEmpty(userId)) {
                    profileActions.editProfile(userId);
                }
            }
        }
        else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    protected final String getCacheKeySuffix() {
        // Returns a per-user suffix for the base fragment's cache key, or null when the fragment
        // has no arguments.
        return getArguments() != null ?
                getArguments().getString("arg_user_id") : null;
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        FragmentManager fm = getChildFragmentManager();
        // Expects arguments built by newArguments; unlike onCreate, no null check is made here.
        // The user id is forwarded into each tab's own arguments.
        String userId = getArguments().getString("arg_user_id");
        boolean showBiog = getArguments().getBoolean("show_biog", false);

        Resources res = inflater.getContext().getResources();

        ProfileAdapter adapter = new ProfileAdapter(
                fm);

        // The bookmarks tab is always first. The biography tab is added only when "show_biog" is
        // set, so the pager holds one or two tabs.
        adapter.addFragment(
                FragmentUserBookmarks.class,
                FragmentUserBookmarks.createArguments(userId),
                res.getString(AppResources.StringIds.tab_profile_bookmarked));
        if(showBiog) {
            adapter.addFragment(
                    FragmentBiography.class,
                    FragmentBiography.newInstance(userId),
                    res.getString(AppResources.StringIds.tab_profile_biography));
        }

        // The ProfileHolder constructor sets this adapter on the ViewPager and attaches the tab
        // strip to that pager.
        profileViews = new ProfileHolder(
                (ViewGroup) inflater.inflate(AppResources.LayoutRes.fragment_profile, container, false),
                adapter);

        // Both buttons start hidden. showUser reveals the follow button only for users other than
        // the logged-in one, so they stay hidden on one's own profile.
        profileViews.followButton.itemView.setVisibility(View.GONE);
        profileViews.messageButton.itemView.setVisibility(View.GONE);

        final View.OnClickListener followButtonClickListener = FollowButtonClickListener.create(this);
        profileViews.followButton.setClickListener(followButtonClickListener);
        profileViews.messageButton.setClickListener(followButtonClickListener);

        profileViews.tabLayout.setVisibility(View.VISIBLE);
        // The detector receives stateBundle so it can resume from the offset and reveal state
        // saved in onDestroyView. It also receives the header, tab strip and adapter it needs to
        // move the header and pad the lists.
        gestureDetector =
                new ProfileGestureDetector(
                        inflater.getContext(),
                        stateBundle,
                        profileViews.headerContainer,
                        profileViews.tabLayout,
                        adapter);

        // ProfileAdapter.getItem and restoreState attach whatever listener is stored here to each
        // ListScrollCallbacks page.
        adapter.listener = gestureDetector;

        final View.OnClickListener counterClickListener =
                CounterClickListener.create(this);
        // All three counters share one listener, which tells them apart by view id.
        profileViews.counters.counter1Holder.itemView.setOnClickListener(counterClickListener);
        profileViews.counters.counter2Holder.itemView.setOnClickListener(counterClickListener);
        profileViews.counters.counter3Holder.itemView.setOnClickListener(counterClickListener);

        return profileViews.itemView;
    }

    @Override
    public void onDestroyView() {

        // The gesture state is written to stateBundle before teardown so the detector built in the
        // next onCreateView can restore it.
        stateBundle.putInt(ProfileGestureDetector.topPaddingKey, gestureDetector.scrollOffset);
        stateBundle.putSerializable(
                ProfileGestureDetector.uiStateKey, gestureDetector.revealState);

        final ProfileAdapter adapter = (ProfileAdapter) profileViews.viewPager.getAdapter();
        Fragment fragment;

        // Detaches the listener from every cached page so those pages no longer hold the detector
        // being discarded.
        for(int i = 0; i < adapter.getCount(); i++){
            fragment = adapter.getCachedFragment(i);

            if(ListScrollCallbacks.class.isInstance(fragment)){
                ((ListScrollCallbacks) fragment).removeTouchListener(adapter.listener);
            }
        }

        profileViews = null;

        // Removing the layout listener and clearing pagerAdapter drops the detector's links to the
        // header's view tree and to the adapter before the detector is released.
        gestureDetector.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(gestureDetector.layoutListener);
        gestureDetector.pagerAdapter = null;
        gestureDetector = null;

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so follow results posted while the fragment
        // is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {

        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final FollowUserService.FollowUserResult event) {
        // The error toast appears only when the fragment is both visible and the user-visible
        // page. The local loader is restarted whenever the fragment is visible, whether or not
        // there was an error.
        if(isVisible()){
            if(getUserVisibleHint()) {
                if (event.error != null) {
                    Toast.makeText(getActivity(), AppResources.StringIds.please_connect, Toast.LENGTH_SHORT).show();
                }
            }

            // restartLoader drops the previous local result and queries the DBUser again. The
            // result flows through onLoadFinished, which may also start the remote loader.
            getLoaderManager().restartLoader(userLoaderId, getArguments(), this);
        }
        else if(getActivity() != null){
            //simply remove any previous data by destroying the user loader
            getLoaderManager().destroyLoader(userLoaderId);
        }
    }

    @Override
    public void onActivityCreated( final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // initLoader reuses an existing loader with this id if one exists and otherwise creates it
        // through onCreateLoader; the first result arrives in onLoadFinished.
        getLoaderManager().initLoader(userLoaderId, bundle, this);
    }


    /**
     * Set only by showUser on a successful load and read by FollowButtonClickListener. A later
     * failed or empty load leaves the last shown user in place.
     */
    DBUser profileUser = null;

    private void showUser(final DBUser user, final Exception error){
        // When there is an error or no user, the view is left untouched, including zero counters
        // and hidden buttons on the first load.
        if(error == null && user != null) {
            profileUser = user;

            CountersViewHolder counters = profileViews.counters;

            counters.counter1Holder.counterView.setText(String.valueOf(user.numFollowers));
            counters.counter2Holder.counterView.setText(String.valueOf(user.numFollowees));
            counters.counter3Holder.counterView.setText(String.valueOf(user.numAttended));

            ProfileHolder holder = profileViews;

            int imageSize =
                    (int) getResources().getDimension(AppResources.DimenResources.profile_picture_size);
            Providers.getSessionManager();
            ImageLoader.loadImage(
                    this,
                    holder.avatar,
                    FeedCellBinder.userPhotoUri(user),
                    AppResources.DrawableRes.user_profile_holder,
                    imageSize,
                    imageSize);
            holder.nameView.setText(user.userName);

            // A user other than the logged-in one gets the follow and message buttons. One's own
            // profile skips them and only refreshes the options menu.
            String loggedInUserId =
                    AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);

            if(!user.cyvitiaUserId.equals(loggedInUserId)) {
                final Resources res = getResources();

                // An animation still running from an earlier showUser is ended first. Its end
                // listener then applies that animation's final message-button visibility before
                // the new state is computed.
                Animator a = (Animator)
                        holder.followButton.itemView.getTag(AppResources.IdRes.tag_id_view_animation);
                if(null != a){
                    a.end();
                }

                // This flag is true only while the follow button is still GONE. In the shown code
                // that holds only until the first showUser for another user, which makes it
                // visible at alpha 0 so it can fade in.
                final boolean defaultButtonVisivilityAnim =
                        holder.followButton.itemView.getVisibility() == View.GONE;
                if (defaultButtonVisivilityAnim) {
                    holder.followButton.itemView.setAlpha(0f);
                    holder.followButton.itemView.setVisibility(View.VISIBLE);
                }
                final LinkedList<Animator> anims = new LinkedList<>();

                int vis;
                // isFlagBit1 marks a followed user: the button reads "unfollow" and a hidden
                // message button fades in. Otherwise the button reads "follow", and a visible
                // message button fades out and is set GONE only in the end listener. For example,
                // a first showing of a followed user queues two animators, the message fade-in and
                // the follow fade-in.
                if (user.isFlagBit1()) {
                    holder.followButton.button.setText(
                            AppResources.StringIds.unfollow);
                    if(holder.messageButton.itemView.getVisibility() == View.GONE){
                        holder.messageButton.itemView.setAlpha(0f);
                        holder.messageButton.itemView.setVisibility(View.VISIBLE);
                        anims.add(
                                ObjectAnimator.ofFloat(holder.messageButton.itemView, "alpha", 0f, 1f));
                    }
                    vis = View.VISIBLE;
                }
                else {
                    holder.followButton.button.setText(
                            AppResources.StringIds.follow);
                    if(holder.messageButton.itemView.getVisibility() == View.VISIBLE){
                        anims.add(ObjectAnimator.ofFloat(holder.messageButton.itemView, "alpha", 1f, 0f));
                    }
                    vis = View.GONE;
                }

                if (defaultButtonVisivilityAnim) {
                    anims.add(
                            ObjectAnimator.ofFloat(holder.followButton.itemView, "alpha", 0f, 1f));
                }

                // The spinner follows FollowUserService's pending flag, so a header rebuilt while
                // a request is still in flight keeps spinning.
                if (FollowUserService.isFollowPending(user.cyvitiaUserId)) {
                    ViewUtils.startImageSpinner(
                            holder.followButton.button,
                            holder.followButton.icon);
                }
                else {
                    ViewUtils.stopImageSpinner(
                            holder.followButton.button,
                            holder.followButton.icon);
                }

                // When nothing changed no animator is created, and message-button visibility stays
                // as it was. For example, a repeat load of an unfollowed user whose buttons are
                // already shown queues nothing.
                if(anims.size() > 0) {
                    AnimatorSet animatorSet = new AnimatorSet();

                    animatorSet.playTogether(anims);
                    animatorSet.setDuration(
                            res.getInteger(android.R.integer.config_mediumAnimTime));

                    final int finalVis = vis;
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(final Animator animation) {
                            // Clearing the tag marks that no animation is running. The visibility
                            // is set only when it differs from finalVis, so a finished fade-out
                            // ends as GONE.
                            holder.followButton.itemView.setTag(AppResources.IdRes.tag_id_view_animation, null);
                            if (finalVis != holder.messageButton.itemView.getVisibility()) {
                                holder.messageButton.itemView.setVisibility(finalVis);
                            }
                        }
                    });
                    // Stored on the follow button so the next showUser can find it and end it.
                    holder.followButton.itemView.setTag(AppResources.IdRes.tag_id_view_animation, animatorSet);
                    animatorSet.start();
                }
            }
            else {
                getActivity().supportInvalidateOptionsMenu();
            }
        }
    }


    @Override
    public Loader<Object> onCreateLoader(
            final int id, final Bundle args) {
        // Any id other than the two loader ids yields a null loader.
        BaseEntityLoader loader = null;
        switch(id){
            case userLoaderId:
                String userId = args.getString("arg_user_id");
                // The local loader selects DBUser rows whose cyvitiaUserId equals the argument id,
                // with the id bound as a query parameter.
                From f = new Select().from(DBUser.class).where("cyvitiaUserId =?", userId);
                loader = new EntityLoader<DBUser>(
                        getActivity(), f);
            break;

            case remoteLoaderId:
                loader = new LocalRemoteUserLoader(getActivity(), args);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(final Loader<Object> loader, final Object data) {

        // Both ids produce BaseEntityLoader instances, so the cast holds for either. A failure is
        // reported through loadException next to the data.
        final Exception loadException = ((BaseEntityLoader) loader).loadException;

        switch (loader.getId()) {
            case userLoaderId:
                DBUser user = (DBUser) data;
                showUser(user, loadException);

                // The remote fetch runs only when online and when the cached state has no entry
                // for this user. A null local user, meaning none is stored yet, always triggers it
                // when online. Because the entry is written after a remote success, each user is
                // fetched at most once per cached state.
                if (NetUtils.isNetworkAvailable(getActivity()) &&
                        (user == null || !getCachedState().containsKey(user.cyvitiaUserId))){

                    getLoaderManager().initLoader(remoteLoaderId, getArguments(), this);
                }
                break;

            case remoteLoaderId:
                // On a remote failure, the exception goes to handleAuthError and the local result
                // stays on screen.
                if(loadException != null) {
                    AppUtils.handleAuthError(loadException, getActivity());
                }
                else {
                    user = (DBUser) data;
                    final Bundle instanceBundle = getCachedState();
                    if(user != null) {
                        // The key alone matters here, since the local branch only checks
                        // containsKey.
                        instanceBundle.putString(user.cyvitiaUserId, user.cyvitiaUserId);
                    }
                    showUser(user, null);
                    // Destroying the local loader stops it from delivering further results over
                    // the fetched user.
                    getLoaderManager().destroyLoader(userLoaderId);
                }
                // The remote loader is destroyed on success and on failure alike, so the next
                // initLoader with remoteLoaderId creates a fresh loader rather than reusing the
                // finished one.
                getLoaderManager().destroyLoader(remoteLoaderId);
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(final Loader<Object> loader) {

    }

    /**
     * Fetches the profile from the server using the stored token. When the token or the logged-in
     * user id is missing, it throws an UNAUTHORIZED client error, which onLoadFinished passes to
     * handleAuthError. The logged-in user's own id is fetched with fetchSelfUser and any other id
     * with fetchUserById.
     */
    public static class LocalRemoteUserLoader extends BaseEntityLoader {

        public LocalRemoteUserLoader(Context context, Bundle extras) {
            super(context, extras);
        }

        @Override
        protected final Object loadData() throws Exception {

            final String userId =
                    extras.getString("arg_user_id");

            Environment env =
                    Application.getEnvironment();

            String userToken =
                    AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);

            String ownerId =
                    AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);

            if(TextUtils.isEmpty(userToken) || TextUtils.isEmpty(ownerId)){
                throw
                        NetUtils.createClientError(HttpStatus.UNAUTHORIZED, NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN);
            }
            else if(ownerId.equals(userId)){
                return ProfileRepository.fetchSelfUser(env, userToken, ownerId);
            }
            else {
                return ProfileRepository.fetchUserById(env, userToken, userId);
            }
        }
    }

    /**
     * Gives each ListScrollCallbacks page the shared touch listener and statePadding when the page
     * is created or restored, and detaches the listener when the page is destroyed. statePadding
     * is carried through saveState and restoreState inside the adapter's state Bundle.
     */
    public static final class ProfileAdapter extends TabFragmentAdapter {

        ListScrollCallbacks.TouchListener listener = null;
        int statePadding = 0;

        public ProfileAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public final Fragment getItem(final int position) {
            Fragment f = super.getItem(position);

            if (ListScrollCallbacks.class.isInstance(f)) {
                final ListScrollCallbacks scrollCallbacks = (ListScrollCallbacks) f;

                scrollCallbacks.addTouchListener(listener);
                // A newly created page gets the stored padding so it lines up with the other
                // pages.
                scrollCallbacks.setTopPaddingAndSelect(statePadding, Integer.MIN_VALUE);
            }

            return f;
        }

        @Override
        public final void destroyItem(final ViewGroup container, final int position, final Object object) {
            if (ListScrollCallbacks.class.isInstance(object)) {
                ((ListScrollCallbacks) object).removeTouchListener(listener);
            }

            super.destroyItem(container, position, object);
        }

        @Override
        public final Parcelable saveState() {
            Parcelable p = super.saveState();
            // Only a Bundle state can carry the padding. Any other Parcelable is returned
            // unchanged, and restoreState then keeps the current value.
            if(Bundle.class.isInstance(p)){
                ((Bundle)p).putInt("state_padding", this.statePadding);
            }
            return p;
        }

        @Override
        public final void restoreState(final Parcelable state, final ClassLoader loader) {
            super.restoreState(state, loader);
            if(Bundle.class.isInstance(state)){
                final Bundle s = (Bundle) state;
                // A Bundle without "state_padding" yields 0.
                this.statePadding = s.getInt("state_padding");
            }
            Fragment cached;
            // Pages already cached at restore time get the same listener and padding that getItem
            // gives to new pages.
            for (int i = 0; i < this.getCount(); i++) {

                cached = this.getCachedFragment(i);
                if (ListScrollCallbacks.class.isInstance(cached)) {
                    final ListScrollCallbacks scrollCallbacks = (ListScrollCallbacks) cached;

                    scrollCallbacks.addTouchListener(listener);
                    scrollCallbacks.setTopPaddingAndSelect(statePadding, Integer.MIN_VALUE);

                }
            }
        }
    }

    /**
     * Looks up the header views, sets fixed labels and zero counters, and binds the pager and tab
     * strip. The avatar, name and buttons are searched inside headerContainer, while the counters,
     * pager and tabs are searched in the whole item view.
     */
    static final class ProfileHolder extends CellHolder {

        final TextView nameView;
        final ImageView avatar;
        final ButtonContainerHolder followButton;
        final ButtonContainerHolder messageButton;
        final CountersViewHolder counters;
        final ViewPager viewPager;
        final SlidingTabLayout tabLayout;
        final ViewGroup headerContainer;

        ProfileHolder(final ViewGroup itemView, final PagerAdapter pagerAdapter) {
            super(itemView);

            View v;

            int id = AppResources.IdRes.container_profile_header;
            v = itemView.findViewById(id);
            headerContainer = (ViewGroup) v;

            id = AppResources.IdRes.imageViewProfilePicture;
            v = headerContainer.findViewById(id);

            avatar = (ImageView) v;

            id = AppResources.IdRes.textViewName;
            v = headerContainer.findViewById(id);

            nameView = (TextView) v;

            followButton = new ButtonContainerHolder(
                    headerContainer.findViewById(AppResources.IdRes.container_button1));

            messageButton = new ButtonContainerHolder(
                    headerContainer.findViewById(AppResources.IdRes.container_button2));

            messageButton.button.setText(AppResources.StringIds.message);

            counters = new CountersViewHolder(
                    itemView.findViewById(AppResources.IdRes.container_profile_counters));

            // Counters show the "zero" string until showUser writes the real numbers.
            counters.counter1Holder.counterView.setText(AppResources.StringIds.zero);
            counters.counter1Holder.descriptionView.setText(AppResources.StringIds.followers);

            counters.counter2Holder.descriptionView.setText(AppResources.StringIds.following);
            counters.counter2Holder.counterView.setText(AppResources.StringIds.zero);

            counters.counter3Holder.descriptionView.setText(AppResources.StringIds.attended);
            counters.counter3Holder.counterView.setText(AppResources.StringIds.zero);

            viewPager = (ViewPager)itemView.findViewById(
                    AppResources.IdRes.container_viewpager);
            viewPager.setAdapter(pagerAdapter);

            tabLayout = (SlidingTabLayout) itemView.findViewById(AppResources.IdRes.sliding_tabs);
            tabLayout.setId(AppResources.IdRes.user_profile_tab_layout);
            tabLayout.setViewPager(viewPager);
        }
    }

}
