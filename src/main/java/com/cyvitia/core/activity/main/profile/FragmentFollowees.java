/*
 * Lists the users that a given user follows, keyed by the user id in the fragment arguments.
 * newArguments pairs a local loader and a remote loader that share one extras bundle carrying that
 * id. RemoteLoaderFolloweesUsers fetches one page of followees, clears this user's stored follow
 * rows on a refresh, and hands the page to ProfileRepository.addFollowees, which fills the
 * returned cell items. DBLoaderFolloweesUsers reads the same relation back from DBFollower rows
 * where the user is the follower, joined to DBUser.
 */
package com.cyvitia.core.activity.main.profile;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.rest.actions.FolloweesTypeToken;
import com.cyvitia.core.storage.dbmodel.DBFollower;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.NetUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.springframework.http.HttpStatus;

public class FragmentFollowees extends ProfileListFragment {

    public static Bundle newArguments(String userId) {
        Bundle singleUserArgs = new Bundle();
        singleUserArgs.putString("arg_user_id", userId);
        // Both loaders get the same bundle holding the user id; the id is also put in the
        // top-level arguments, where getKeySuffix reads it, returning null if the fragment has no
        // arguments.
        Bundle args = buildArguments(
                DBLoaderFolloweesUsers.class, singleUserArgs,
                RemoteLoaderFolloweesUsers.class, singleUserArgs);
        args.putString("arg_user_id", userId);
        return args;
    }

    @Override
    protected final String getKeySuffix() {
        return getArguments() != null ? getArguments().getString("arg_user_id") : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter comes from the base class, so it is read only after super.onActivityCreated
        // and cast to ProfileListAdapter to set the view-type-3 placeholder text.
        super.onActivityCreated(savedInstanceState);

        // 3 = empty list placeholder
        ((ProfileListAdapter) getListAdapter()).setPlaceholder(3,
                AppResources.StringIds.list_empty_followees);
    }

    public static class RemoteLoaderFolloweesUsers extends BaseEntityLoader {

        public RemoteLoaderFolloweesUsers(final Context context, Bundle extras) {
            super(context, extras);
        }

        @Override
        protected final Object loadData() throws Exception {
            return loadRemoteFollowees();
        }

        private List<CellAdapters.CellItem> loadRemoteFollowees() throws Exception {

            String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            if (TextUtils.isEmpty(token)) {
                throw NetUtils.createClientError(HttpStatus.UNAUTHORIZED,
                        NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN);
            }


            String userId = extras.getString("arg_user_id");

            // The user must already be stored locally, since follow rows refer to its database id;
            // if not, an empty list is returned and no request is made.
            DBUser user = DBUser.findByCyvitiaUserId(userId);
            if (user == null) {
                return Collections.emptyList();
            }

            int page;
            boolean clearData;
            int direction = extras.getInt("arg_request_direction");
            // Directions 1 and 2 refresh from page 0; anything else, including the missing-extra
            // default of 0, continues paging.
            switch (direction) {
                case 1:
                case 2:
                    // refresh
                    clearData = true;
                    page = 0;
                    break;
                default:
                    // check data and set next page
                    int duplicateSafetyNetCount = new Select().from(DBFollower.class)
                            .where("follower = ?", user.getId())
                            .count();
                    if (duplicateSafetyNetCount != 0) {
                        // Rows where this user is the follower are counted at 25 per page, e.g. 30
                        // stored followees give page 1, so a partial last page is requested again.
                        page = duplicateSafetyNetCount / 25;
                        clearData = false;
                    } else {
                        page = 0;
                        clearData = false;
                    }
                    break;
            }

            // generate request path
            final Environment env = Application.getEnvironment();
            // The token was already checked above; this also rejects a missing environment or an
            // empty user id.
            if (env == null || TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
                throw new IllegalArgumentException("Environment, user id or token are not valid");
            }

            final Uri followeesUri = env.buildUri("users/{userid}/followees?token={TOKEN}&page={PAGE}");
            // RestTemplate fills the URI variables in order: userId for {userid}, token for
            // {TOKEN} and page for {PAGE}.
            JsonObject server_reply = env.restTemplate.getForObject(followeesUri.toString(),
                    JsonObject.class, userId, token, page);

            // A reply without a followees array fails as a 500 client error before any stored rows
            // are touched.
            if (!server_reply.has("followees")) {
                throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR,
                        NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
            }

            Type type = new FolloweesTypeToken().getType();
            // The raw List element type comes from FolloweesTypeToken; the elements are passed
            // unchecked to addFollowees.
            List followees = Providers.getGson().fromJson(server_reply.getAsJsonArray("followees"), type);

            // Clears only this user's followee rows, once the first page has arrived, so a user
            // with none left shows none.
            if (clearData) {
                try {
                    ActiveAndroid.beginTransaction();
                    new Delete().from(DBFollower.class)
                            .where("follower = ?", user.getId())
                            .execute();
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
            List<CellAdapters.CellItem> userItems;
            // An empty page adds nothing, so after a refresh the stored list for this user stays
            // empty.
            if (followees.size() > 0) {
                userItems = new LinkedList<>();

                ProfileRepository.addFollowees(user, env.getServerSettings().urls().media(), followees, userItems);
            } else {
                userItems = Collections.emptyList();
            }

            return userItems;
        }
    }

    public static class DBLoaderFolloweesUsers extends BaseEntityLoader {

        public DBLoaderFolloweesUsers(final Context context, Bundle extras) {
            super(context, extras);
        }

        @Override
        protected final Object loadData() throws Exception {
            List<CellAdapters.CellItem> userItems;
            DBUser followerUser = DBUser.findByCyvitiaUserId(extras.getString("arg_user_id"));

            if (followerUser == null) {
                return Collections.emptyList();
            }

            // Selects the users on the followee side of every follow row whose follower is this
            // user, with no ordering; each becomes a type-1 cell holding the DBUser itself.
            List<DBUser> list = new Select().from(DBUser.class)
                    .innerJoin(DBFollower.class).on("Follower.followee = User._id")
                    .where("Follower.follower = ?", followerUser.getId())
                    .execute();
            if (list.size() > 0) {
                userItems = new ArrayList<>(list.size());

                for (DBUser user : list) {
                    userItems.add(new CellAdapters.CellItem(1, user));
                }
            } else {
                userItems = Collections.emptyList();
            }

            return userItems;
        }
    }
}
