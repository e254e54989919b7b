/*
 * Shows a list of users, each with a follow toggle, plus a load-more footer and an empty-list
 * banner. Subclasses fill the list, and this base handles taps and binding. Each list entry is a
 * CellItem whose view type selects its holder: 1 is a DBUser row, 2 is a progress footer and 3 is
 * an empty banner. Tapping a user row is passed to a UserListener found in the parent fragment or
 * the activity. Tapping a follow button starts a FollowUserService request and shows a spinner.
 * While the fragment is started, it listens on EventBus for follow results and restarts loader 1,
 * which rebinds the buttons through updateFollowButton.
 */
package com.cyvitia.core.activity.main.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.activity.main.MainCallbacks.UserListener;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.FollowUserService;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.EmptyListHolder;
import com.cyvitia.core.cell.FollowRowHolder;
import com.cyvitia.core.cell.ProgressViewHolder;
import com.cyvitia.core.fragment.BaseLoaderListFragment;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.ViewUtils;

import java.util.SortedMap;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ProfileListFragment extends BaseLoaderListFragment {

    // view types: 1 = user row, 2 = load-more row, 3 = empty-list banner
    private final static SortedMap<Integer, CellHolder.Factory> itemViewTypes =
            new TreeMap<Integer, CellHolder.Factory>() {{
                put(1, FollowRowHolder.creator);
                put(3, EmptyListHolder.creator);
                put(2, ProgressViewHolder.CREATOR);
            }};

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position is saved before any listener lookup, so it is recorded even when no
        // UserListener is found.
        saveListPosition(position);
        // If neither the parent fragment nor the activity implements UserListener, the tap has no
        // further effect.
        UserListener callbacks = AppUtils.findInstanceInFragments(UserListener.class, getParentFragment(), getActivity());

        if (callbacks != null) {
            CellAdapters.CellItem<Object> cellItem = (CellAdapters.CellItem<Object>) getListAdapter().getItem(position);
            // Only user rows (type 1) are forwarded. Taps on the footer or the empty banner fall
            // through the switch.
            switch (cellItem.viewType) {
                case 1: {
                    callbacks.onUserSelected((DBUser) cellItem.data);
                    break;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so follow results are delivered only between onStart
        // and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final FollowUserService.FollowUserResult message) {
        // When visible, the loader is always restarted so the follow state is refreshed. The error
        // toast appears only when the user-visible hint is also set. When hidden but still
        // attached, loader 1 is destroyed instead, and the getActivity() check keeps a detached
        // fragment away from its loader manager.
        if (isVisible()) {
            if (getUserVisibleHint() && message.error != null) {
                Toast.makeText(getActivity(), AppResources.StringIds.please_connect, Toast.LENGTH_SHORT).show();
            }
            getLoaderManager().restartLoader(1, getArguments(), this);
        } else if (getActivity() != null) {
            getLoaderManager().destroyLoader(1);
        }
    }

    /**
     * Has three outcomes. A pending request gives a spinner with no icon and no clicks. Otherwise,
     * flag bit 1 set gives the "following" background and icon, and flag bit 1 clear gives the
     * add-person icon. The click listener sends the inverse of this flag, so flag bit 1 acts as
     * the current follow state.
     */
    static void updateFollowButton(ImageButton followButton, DBUser follower) {
        if (!FollowUserService.isFollowPending(follower.cyvitiaUserId)) {
            int backgroundDrawable, foregroundDrawable;
            ViewUtils.stopProgressSpinner(followButton);
            followButton.setClickable(true);
            if (follower.isFlagBit1()) {
                backgroundDrawable = AppResources.DrawableRes.follow_button_bg_selector;
                foregroundDrawable = AppResources.DrawableRes.ic_person_following;
            } else {
                backgroundDrawable = AppResources.DrawableRes.default_button_bg_selector;
                foregroundDrawable = AppResources.DrawableRes.ic_person_add;
            }
            followButton.setBackgroundResource(backgroundDrawable);
            followButton.setImageResource(foregroundDrawable);
            followButton.setClickable(true);
        } else {
            followButton.setImageDrawable(null);
            ViewUtils.startProgressSpinner(followButton);
            followButton.setClickable(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter is installed before the super call, so it already exists while the base
        // class runs its own activity-created work.
        setListAdapter(new ProfileListAdapter(getActivity(), itemViewTypes));
        super.onActivityCreated(savedInstanceState);
    }

    public final class ProfileListAdapter extends CellAdapters.CellAdapter {

        private final ImageLoader imageLoader = Providers.getSessionManager();
        /**
         * Read once when the adapter is created. It is compared in bindViewHolder to hide the
         * follow button on the signed-in user's own row.
         */
        private final String currentUserId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
        /**
         * A single listener is shared by every row. It depends on each button carrying its row
         * position under tag_id_position.
         */
        final View.OnClickListener followClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int position = (Integer) v.getTag(AppResources.IdRes.tag_id_position);
                CellAdapters.CellItem<Object> item = (CellAdapters.CellItem<Object>) getItem(position);
                ImageButton followButton = (ImageButton) v;
                DBUser user = (DBUser) item.data;
                if (!NetUtils.isNetworkAvailable(ProfileListFragment.this.getActivity())) {
                    Toast.makeText(ProfileListFragment.this.getActivity(), AppResources.StringIds.please_connect, Toast.LENGTH_SHORT).show();
                } else if (user != null && FollowUserService.followUser(user.cyvitiaUserId, !user.isFlagBit1())) {
                    ViewUtils.startProgressSpinner(followButton);
                    followButton.setImageDrawable(null);
                    followButton.setClickable(false);
                }
            }
        };

        public ProfileListAdapter(Context context, SortedMap<Integer, CellHolder.Factory> viewTypeFactory) {
            super(context, viewTypeFactory);
        }

        @Override
        protected final void initViewHolder(CellHolder holder, CellAdapters.CellItem item, int position, ViewGroup parentView) {
            // Only listener wiring and sizing happen here; the per-item content is set in
            // bindViewHolder.
            switch (item.viewType) {
                case 1: {
                    FollowRowHolder vh = (FollowRowHolder) holder;
                    vh.action.setOnClickListener(followClickListener);
                    break;
                }
                case 3: {
                    EmptyListHolder vh = (EmptyListHolder) holder;
                    // The banner is stretched to fill the list. For example, a list measured 800
                    // tall with 24 of top padding gives a minimum height of 776.
                    int width = parentView.getMeasuredWidth();
                    int height = parentView.getMeasuredHeight();
                    if (parentView instanceof ListView) {
                        height -= ((ListView) parentView).getListPaddingTop();
                    }
                    vh.itemView.setMinimumHeight(height);
                    vh.itemView.setMinimumWidth(width);
                    break;
                }
            }
        }

        @Override
        protected final void bindViewHolder(CellHolder holder, CellAdapters.CellItem item, int position, ViewGroup parentView) {
            switch (item.viewType) {
                case 1: {
                    FollowRowHolder vh = (FollowRowHolder) holder;
                    DBUser user = (DBUser) item.data;
                    vh.name.setText(user.userName);
                    ViewGroup.LayoutParams layoutParams = vh.picture.getLayoutParams();
                    ImageLoader.loadImage(vh.picture, FeedCellBinder.userPhotoUri(user), AppResources.DrawableRes.user_profile_holder, layoutParams.width, layoutParams.height);
                    // On the user's own row the follow button is blanked and made unclickable, so
                    // a user cannot follow themselves.
                    if (user.cyvitiaUserId.equals(currentUserId)) {
                        vh.action.setBackgroundDrawable(null);
                        vh.action.setImageDrawable(null);
                        vh.action.setClickable(false);
                    } else {
                        updateFollowButton(vh.action, user);
                    }
                    break;
                }
                case 2: {
                    // The footer's data is a Boolean. Only a null value calls loadMore, so binding
                    // a fresh footer when it scrolls into view requests the next page.
                    MainAdapter.animateIn(this, holder, item, (Boolean) item.data);
                    if (item.data == null) {
                        ProfileListFragment.this.loadMore();
                    }
                    break;
                }
                case 3: {
                    // The data holds a string resource id. When it is null, the banner keeps
                    // whatever text its holder already had.
                    if (item.data != null) {
                        EmptyListHolder vh = (EmptyListHolder) holder;
                        int emptyListMessageId = (Integer) item.data;
                        vh.emptyView.setText(emptyListMessageId);
                    }
                }
            }
        }
    }

    @Override
    public final int getFooterViewType() {
        // Matches the ProgressViewHolder type registered under key 2.
        return 2;
    }
}
