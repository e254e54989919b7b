/*
 * Shows a team's squad as a list grouped under position headers, with a progress row that asks the
 * fragment for more items and an empty-list placeholder. newInstance pairs a database loader,
 * which rebuilds the grouping from cached players, with a remote loader that fetches the profile,
 * replaces the cached players in one transaction and returns the new rows. Both loaders read the
 * "team_id" extra and emit CellItems whose viewType is one of the numbers the adapter switches on.
 */
package com.cyvitia.core.activity.main.more;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.R;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters.CellAdapter;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.EmptyListHolder;
import com.cyvitia.core.cell.ProgressViewHolder;
import com.cyvitia.core.cell.TeamPlayerHeaderHolder;
import com.cyvitia.core.cell.TeamPlayerHolder;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.jsonmodel.TeamProfile;
import com.cyvitia.core.fragment.BaseLoaderListFragment;
import com.cyvitia.core.storage.dbmodel.DBTeamPlayer;
import com.cyvitia.core.storage.dbmodel.DBTeamProfile;
import com.cyvitia.core.util.AppUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class FragmentTeamProfileList extends BaseLoaderListFragment {

    public static Bundle newInstance(final String teamId) {
        final Bundle b = new Bundle();
        b.putString("team_id", teamId);
        // The remote loader is given a clone so the two loaders are not handed the same Bundle
        // instance.
        return buildArguments(DBLoaderTeamProfile.class, b, RemoteLoaderTeamProfile.class, (Bundle) b.clone());
    }

    // view types: 1 position header, 2 player, 3 progress, 4 empty list
    private static final SortedMap<Integer, CellHolder.Factory> viewTypes = new TreeMap<Integer, CellHolder.Factory>() {{
        // The TreeMap orders the keys 1 to 4 regardless of the order they are put in.
        put(1, TeamPlayerHeaderHolder.creator);
        put(3, ProgressViewHolder.CREATOR);
        put(4, EmptyListHolder.creator);
        put(2, TeamPlayerHolder.creator);
    }};

    public static class DBLoaderTeamProfile extends BaseEntityLoader {

        @Override
        protected final Object loadData() throws Exception {
            final String teamId = extras.getString("team_id");

            Collection<CellItem> list;
            // No team id, no cached profile or no cached players each give an empty collection.
            if (TextUtils.isEmpty(teamId)) {
                list = Collections.emptyList();
            } else {
                final DBTeamProfile teamProfile = DBTeamProfile.findByTeamId(teamId);
                list = Collections.emptyList();
                if (teamProfile != null) {
                    // Players are grouped in the order the query returns them, with a position
                    // header inserted before each new group.
                    final List<DBTeamPlayer> players = new Select().from(DBTeamPlayer.class)
                            .where("teamProfile=?", teamProfile.getId()).execute();
                    if (players.size() > 0) {
                        list = new LinkedList<CellItem>();
                        String lastPos = "";
                        for (final DBTeamPlayer player : players) {
                            // A header is added when the position differs case-insensitively from
                            // the last one, so "Defender", "defender", "Midfielder" yields headers
                            // Defender and Midfielder; a player with an empty position gets no
                            // header and stays under the previous one.
                            if (!lastPos.equalsIgnoreCase(player.position)
                                    && !TextUtils.isEmpty(player.position)) {
                                lastPos = player.position;
                                list.add(new CellItem(1, lastPos));
                            }
                            list.add(new CellItem(2, player));
                        }
                    }
                }
            }
            return list;
        }

        public DBLoaderTeamProfile(final Context context, final Bundle extras) {
            super(context, extras);
        }
    }

    /**
     * Fetches the profile from the server and rewrites the cached profile and players, so a later
     * database load shows the same squad.
     */
    public static class RemoteLoaderTeamProfile extends BaseEntityLoader {

        @Override
        protected final Object loadData() throws Exception {
            return fetchTeamProfile();
        }

        public RemoteLoaderTeamProfile(final Context context, final Bundle extras) {
            super(context, extras);
            this.extras.putInt("arg_request_page_size", 25);
        }

        private Collection<CellItem> fetchTeamProfile() throws Exception {
            final String teamId = extras.getString("team_id");

            final Environment env = Application.getEnvironment();
            final String authToken = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);

            // A missing environment, token or team id fails the load before any request is made.
            if (env == null || TextUtils.isEmpty(authToken) || TextUtils.isEmpty(teamId)) {
                throw new IllegalArgumentException("Environment, token, or team id values are invalid");
            }

            final Uri requestUrl = env.buildUri("team/{teamId}?token={token}");

            // RestTemplate fills {teamId} and {token} positionally from teamId and authToken.
            final TeamProfile profile = env.restTemplate.getForObject(requestUrl.toString(),
                    TeamProfile.class, teamId, authToken);

            // The cached profile is looked up by the team id in the response, and a new profile
            // stores that same id.
            DBTeamProfile teamProfileDb = DBTeamProfile.findByTeamId(profile.teamId);
            if (teamProfileDb == null) {
                teamProfileDb = new DBTeamProfile();
                teamProfileDb.teamId = profile.teamId;
            }

            // The server's media URL is passed to the populate helpers along with the JSON.
            final Uri serverMediaUrl = env.getServerSettings().urls().media();
            DataTypeUtils.populateFromJsonTeamProfile(serverMediaUrl, profile, teamProfileDb);

            // Stays empty when the response has no ordered squad, though the profile itself is
            // still saved.
            Collection<CellItem> list = Collections.emptyList();
            try {
                ActiveAndroid.beginTransaction();

                // A previously saved profile loses all its cached players, so players missing from
                // this response disappear; a new profile has no id and nothing to delete.
                if (teamProfileDb.getId() != null) {
                    new Delete().from(DBTeamPlayer.class).where("teamProfile=?", teamProfileDb.getId()).execute();
                }

                // Saving the profile before the loop gives it an id for the player lookup and the
                // players' foreign keys.
                teamProfileDb.save();
                if (profile.orderedSquad != null && profile.orderedSquad.length > 0) {
                    list = new LinkedList<CellItem>();

                    for (final TeamProfile.SquadPositionEntry position : profile.orderedSquad) {
                        final TeamProfile.Player[] players = position.players;
                        // Positions without players are skipped and get no header.
                        if (players == null || players.length == 0) {
                            continue;
                        }
                        // The header is added before player ids are checked, so a position whose
                        // players all have blank ids shows a header with no rows.
                        list.add(new CellItem(1, position.position));

                        for (final TeamProfile.Player player : players) {
                            // Players whose id is empty after trimOrNull are neither saved nor
                            // listed.
                            player.playerId = AppUtils.trimOrNull(player.playerId);

                            if (!TextUtils.isEmpty(player.playerId)) {
                                // Since this profile's old players were deleted above, this lookup
                                // can only match a player with the same id saved earlier in this
                                // loop, which is then updated instead of inserted a second time.
                                DBTeamPlayer teamPlayerDb = new Select().from(DBTeamPlayer.class)
                                        .where("playerId=?", player.playerId)
                                        .and("teamProfile=?", teamProfileDb.getId())
                                        .executeSingle();
                                if (teamPlayerDb == null) {
                                    teamPlayerDb = new DBTeamPlayer();
                                    teamPlayerDb.playerId = player.playerId;
                                    teamPlayerDb.teamProfile = teamProfileDb;
                                }

                                DataTypeUtils.populateFromJsonTeamPlayer(serverMediaUrl, player, teamPlayerDb);

                                // Saves the profile if it still has no id so the player's foreign
                                // key can be written.
                                if (teamPlayerDb.teamProfile != null && teamPlayerDb.teamProfile.getId() == null) {
                                    teamPlayerDb.teamProfile.save();
                                }
                                teamPlayerDb.save();

                                list.add(new CellItem(2, teamPlayerDb));
                            }
                        }
                    }
                }
                // Unless this line is reached, endTransaction in the finally block rolls back
                // everything, including the delete of the old players.
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            return list;
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        final TeamProfileAdapter adapter = new TeamProfileAdapter(getActivity(), viewTypes);
        // Registers view type 4 with the empty-team message as the adapter's placeholder.
        adapter.setPlaceholder(4, R.string.list_empty_team_profile);
        setListAdapter(adapter);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the list dividers between rows.
        getListView().setDivider(null);
    }

    private final class TeamProfileAdapter extends CellAdapter {

        public TeamProfileAdapter(final Context context, final SortedMap<Integer, CellHolder.Factory> viewTypes) {
            super(context, viewTypes);
        }

        @Override
        protected final void initViewHolder(final CellHolder holder,
                                            final CellItem cellItem, final int position, final ViewGroup parent) {
            // Sizes the placeholder to the list's measured width and its height minus the top
            // padding, so the empty message fills the visible area.
            switch (cellItem.viewType) {
                case 4: {
                    final EmptyListHolder emptyListHolder = (EmptyListHolder) holder;
                    final int parentWidth = parent.getMeasuredWidth();
                    int parentHeight = parent.getMeasuredHeight();
                    if (parent instanceof ListView) {
                        parentHeight -= ((ListView) parent).getListPaddingTop();
                    }
                    emptyListHolder.itemView.setMinimumHeight(parentHeight);
                    emptyListHolder.itemView.setMinimumWidth(parentWidth);
                    break;
                }
            }
        }

        @Override
        protected final void bindViewHolder(final CellHolder holder,
                                            final CellItem cellItem, final int position, final ViewGroup parent) {
            switch (cellItem.viewType) {
                case 1: {
                    final TeamPlayerHeaderHolder stubHolder = (TeamPlayerHeaderHolder) holder;
                    // Header data is the position name string taken from the squad.
                    stubHolder.caption.setText((String) cellItem.data);
                    break;
                }
                case 2: {
                    final TeamPlayerHolder stubHolder = (TeamPlayerHolder) holder;
                    final DBTeamPlayer player = (DBTeamPlayer) cellItem.data;
                    stubHolder.shirt.setText(String.valueOf(player.shirt));
                    stubHolder.name.setText(player.name);
                    // The picture's layout width and height are passed as the target size for the
                    // image, with a profile placeholder drawable shown instead.
                    final ViewGroup.LayoutParams lp = stubHolder.picture.getLayoutParams();
                    Providers.getSessionManager();
                    ImageLoader.loadImage(stubHolder.picture, player.image,
                            R.drawable.user_profile_holder, lp.width, lp.height);
                    break;
                }
                case 3: {
                    // The progress row's data is a Boolean handed to animateIn; when it is null,
                    // binding the row calls loadMore on the fragment to fetch more items.
                    MainAdapter.animateIn(this, holder, cellItem, (Boolean) cellItem.data);
                    if (cellItem.data == null) {
                        FragmentTeamProfileList.this.loadMore();
                    }
                    break;
                }
                case 4: {
                    // Data is the string resource id for the empty message; null keeps the
                    // holder's existing text.
                    if (cellItem.data != null) {
                        final EmptyListHolder emptyListHolder = (EmptyListHolder) holder;
                        final int txtResId = (int) cellItem.data;
                        emptyListHolder.emptyView.setText(txtResId);
                    }
                    break;
                }
            }
        }
    }
}
