/*
 * Shows a paged list of featured profiles backed by the DBFeaturedProfileStream table.
 * RemoteLoaderFeaturedUsers fetches one page from the server with the stored token, writes users
 * and stream rows in one transaction and returns cell items only for newly added rows.
 * DBLoaderFeaturedUsers rebuilds the whole list from that table, ordered by weight.
 * FeaturedProfilesAdapter maps view types 1, 2 and 3 through profileViewTypes to featured-user,
 * progress and empty-list cells, and binding a progress cell with null data calls loadMore.
 * Clicking a featured profile passes its DBUser to a MainCallbacks.UserListener found among the
 * parent fragment and the activity.
 */
package com.cyvitia.core.activity.main.profile;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.activity.main.MainCallbacks;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.EmptyListHolder;
import com.cyvitia.core.cell.FeaturedUserHolder;
import com.cyvitia.core.cell.ProgressViewHolder;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.jsonmodel.FeaturedProfile;
import com.cyvitia.core.fragment.BaseLoaderListFragment;
import com.cyvitia.core.storage.dbmodel.DBFeaturedProfileStream;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.NetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.springframework.http.HttpStatus;

public class FragmentFeaturedProfiles extends BaseLoaderListFragment {

    @Override
    public final int getFooterViewType() {
        // The footer cell uses view type 2, the progress indicator registered in profileViewTypes.
        return 2;
    }

    /**
     * Loads one page of featured profiles from the server and caches it; its result holds only
     * profiles that had no stream row before this load.
     */
    public static class RemoteLoaderFeaturedUsers extends BaseEntityLoader {

        public RemoteLoaderFeaturedUsers(final Context context, Bundle extras) {
            super(context, extras);
        }

        @Override
        protected final Object loadData() throws Exception {
            return loadRemoteUsers();
        }

        private List<CellAdapters.CellItem> loadRemoteUsers() throws Exception {

            String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            // Without a stored token no request is made; the loader fails with a 401 client error
            // instead.
            if (TextUtils.isEmpty(token)) {
                throw NetUtils.createClientError(HttpStatus.UNAUTHORIZED,
                        NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN);
            }

            int page;
            boolean clearData;
            int direction = extras.getInt("arg_request_direction");
            // Directions 1 and 2 both reload from page 0 and replace the cache; any other value,
            // including the 0 that getInt returns when the extra is absent, appends the next page.
            switch (direction) {
                case 1:
                case 2:
                    // refresh
                    clearData = true;
                    page = 0;
                    break;
                default:
                    // check data and set next page
                    int duplicateSafetyNetCount = new Select().from(DBFeaturedProfileStream.class).count();
                    if (duplicateSafetyNetCount != 0) {
                        // Page size is taken as 25, so the next page index is the cached row count
                        // divided by 25: 60 rows give page 2, while 24 rows give page 0 again and
                        // re-fetch a partial page, whose rows saveProfiles then updates rather
                        // than duplicates.
                        page = duplicateSafetyNetCount / 25;
                        clearData = false;
                    } else {
                        // An empty table starts at page 0; clearData stays false because there is
                        // nothing to remove.
                        page = 0;
                        clearData = false;
                    }
                    break;
            }

            final Environment env = Application.getEnvironment();
            FeaturedProfile[] profiles = ProfileRepository.fetchFeaturedProfiles(env, token, page);
            List<CellAdapters.CellItem> userItems;
            // An empty reply returns an immutable empty list and leaves the cached rows as they
            // are, even on a refresh.
            if (profiles.length > 0) {
                userItems = new LinkedList<>();
                // On refresh the whole stream table is emptied in its own transaction before
                // saving, so saveProfiles can skip the per-user lookup and treat every row as new.
                if (clearData) {
                    try {
                        ActiveAndroid.beginTransaction();
                        new Delete().from(DBFeaturedProfileStream.class).execute();
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                }

                saveProfiles(env.getServerSettings().urls().media(), clearData, profiles, userItems);
            } else {
                userItems = Collections.emptyList();
            }

            return userItems;
        }

        /**
         * Upserts each profile's DBUser by server user id, then its stream row, all in one
         * transaction, and appends a type-1 cell item to outUserItems only for stream rows created
         * here. With clearData true the caller has just emptied the table, so no existing row is
         * looked up. An exception anywhere ends the transaction without marking it successful, so
         * none of the page is kept.
         */
        private static void saveProfiles(Uri mediaBaseUrl, boolean clearData,
                                         FeaturedProfile[] profiles,
                                         List<CellAdapters.CellItem> outUserItems) {

            try {

                ActiveAndroid.beginTransaction();

                int size = profiles.length;
                int transaction = 0;
                for (int i = 0; i < size; i++) {
                    FeaturedProfile profile = profiles[i];
                    DBUser user = DBUser.findByCyvitiaUserId(profile.userId);
                    if (user == null) {
                        user = new DBUser();
                        user.cyvitiaUserId = profile.userId;
                    }
                    // User fields are refreshed from the reply on every fetch, whether the user
                    // was just created or already stored, using the server's media base URL.
                    DataTypeUtils.populateFromJsonFeaturedProfile(user, profile, mediaBaseUrl);
                    user.saveWithRelations();

                    boolean newFeaturedProfile = false;
                    DBFeaturedProfileStream profileStream;
                    if (!clearData) {
                        // One stream row per user is kept: an existing row is reused, so paging
                        // over the same data again updates position and weight instead of adding a
                        // duplicate.
                        profileStream = new Select().from(DBFeaturedProfileStream.class)
                                .where("user=?", user.getId()).executeSingle();
                    } else {
                        profileStream = null;
                    }

                    if (profileStream == null) {
                        profileStream = new DBFeaturedProfileStream();
                        profileStream.user = user;
                        newFeaturedProfile = true;
                    }
                    profileStream.position = profile.position;
                    profileStream.weight = profile.weight;

                    // Make sure the referenced user is stored before the stream entry.
                    if (profileStream.user != null && profileStream.user.getId() == null) {
                        profileStream.user.saveWithRelations();
                    }

                    profileStream.save();

                    // Rows that already existed are updated in place but not returned, so the
                    // caller only gets cells for profiles not yet listed.
                    if (newFeaturedProfile) {
                        outUserItems.add(new CellAdapters.CellItem(1, profileStream));
                    }
                    transaction = AppUtils.incrementTransactionCount(transaction);
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter is built and installed before the base class's onActivityCreated runs; its
        // placeholder uses view type 3 with the empty-featured-profiles text.
        FeaturedProfilesAdapter adapter = new FeaturedProfilesAdapter(getActivity());
        adapter.setPlaceholder(3, AppResources.StringIds.list_empty_featured_profiles);
        setListAdapter(adapter);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The listener is looked up among the parent fragment and the activity; when none is
        // found, clicks do nothing.
        MainCallbacks.UserListener userListener = AppUtils.findInstanceInFragments(
                MainCallbacks.UserListener.class, getParentFragment(), getActivity());
        if (userListener != null) {
            CellAdapters.CellItem cellItem = (CellAdapters.CellItem) getListAdapter().getItem(position);
            // Only featured-profile cells react; progress and placeholder cells have other view
            // types and fall through.
            switch (cellItem.viewType) {
                case 1: // featured profile
                    userListener.onUserSelected(((DBFeaturedProfileStream) cellItem.data).user);
                    break;
            }
        }
    }

    /**
     * Rebuilds the full list from the local stream table, lowest weight first, without a network
     * call; every row becomes a type-1 cell.
     */
    public static class DBLoaderFeaturedUsers extends BaseEntityLoader {

        public DBLoaderFeaturedUsers(final Context context, Bundle extras) {
            super(context, extras);
        }

        @Override
        protected final Object loadData() throws Exception {
            List<DBFeaturedProfileStream> list = new Select().from(DBFeaturedProfileStream.class)
                    .orderBy("weight")
                    .execute();

            List<CellAdapters.CellItem> userItems;
            if (list.size() > 0) {
                userItems = new ArrayList<>(list.size());
                for (DBFeaturedProfileStream user : list) {
                    userItems.add(new CellAdapters.CellItem(1, user));
                }
            } else {
                userItems = Collections.emptyList();
            }

            return userItems;
        }
    }

    // view types: 1 = featured profile, 2 = progress indicator, 3 = empty list placeholder
    private static final SortedMap<Integer, CellHolder.Factory> profileViewTypes = new TreeMap<Integer, CellHolder.Factory>() {{
        // Being a TreeMap, the factories are kept sorted by view type, so the order of these puts
        // does not change iteration order.
        put(1, FeaturedUserHolder.creator);
        put(3, EmptyListHolder.creator);
        put(2, ProgressViewHolder.CREATOR);
    }};

    final class FeaturedProfilesAdapter extends CellAdapters.CellAdapter {

        private final ImageLoader imageLoader = Providers.getSessionManager();

        public FeaturedProfilesAdapter(Context context) {
            super(context, profileViewTypes);
        }

        @Override
        protected final void initViewHolder(CellHolder holder, CellAdapters.CellItem cellItem, int position, ViewGroup parent) {
            switch (cellItem.viewType) {

                case 3: // empty list placeholder
                    EmptyListHolder emptyListHolder = (EmptyListHolder) holder;

                    // The placeholder is sized to fill the list: the parent's measured width, and
                    // its measured height less the ListView's top padding, both read when the
                    // holder is created.
                    int w = parent.getMeasuredWidth();
                    int h = parent.getMeasuredHeight();

                    if (parent instanceof ListView) {
                        h -= ((ListView) parent).getListPaddingTop();
                    }

                    emptyListHolder.itemView.setMinimumHeight(h);
                    emptyListHolder.itemView.setMinimumWidth(w);

                    break;
            }
        }


        @Override
        protected final void bindViewHolder(CellHolder holder, CellAdapters.CellItem cellItem, int position, ViewGroup parent) {
            switch (cellItem.viewType) {

                case 2: // progress indicator
                    // The cell's data is the Boolean passed to animateIn; when it is null, binding
                    // the footer also calls loadMore to fetch the next page.
                    MainAdapter.animateIn(this, holder, cellItem, (Boolean) cellItem.data);
                    if (cellItem.data == null) {
                        loadMore();
                    }
                    break;


                case 3: // empty list placeholder
                    // Placeholder data, when set, is a string resource id; otherwise the layout's
                    // own text is kept.
                    if (cellItem.data != null) {
                        EmptyListHolder emptyListHolder = (EmptyListHolder) holder;
                        final int stringId = (Integer) cellItem.data;
                        emptyListHolder.emptyView.setText(stringId);
                    }
                    break;

                case 1: // featured profile
                    FeaturedUserHolder viewHolder = (FeaturedUserHolder) holder;
                    final DBFeaturedProfileStream user = ((DBFeaturedProfileStream) cellItem.data);

                    // The picture is requested at the image view's layout width and height, with
                    // the user profile placeholder drawable.
                    final ViewGroup.LayoutParams lp = viewHolder.picture.getLayoutParams();

                    // Set picture
                    ImageLoader.loadImage(viewHolder.picture, FeedCellBinder.userPhotoUri(user.user),
                            AppResources.DrawableRes.user_profile_holder, lp.width, lp.height);

                    // Set name + position
                    String nameAndPosition = user.user.userName + "\n" + user.position;
                    // sep marks the newline: for name "Ana" and position 7 the text is "Ana", a
                    // newline, then "7"; sep is 3, the medium style covers characters 0 to 2 and
                    // the small style starts at 4, so the newline carries neither span.
                    int sep = user.user.userName.length();

                    SpannableStringBuilder ssb = new SpannableStringBuilder(nameAndPosition);
                    ssb.setSpan(new TextAppearanceSpan(getContext(),
                            AppResources.StyleIds.AppTextAppearance_Medium),
                            0, sep,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new TextAppearanceSpan(getContext(),
                            AppResources.StyleIds.AppTextAppearance_Small),
                            sep + 1, nameAndPosition.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.name.setText(ssb);

                    break;

            }
        }
    }
}
