/*
 * Shows one league's standings as a list: a header row followed by one row per team, with the
 * caller's team highlighted. Two loaders produce the same shape of result, a collection of
 * CellItems whose viewType is a DATA_TYPE ordinal. One loader reads rows already cached in the
 * database. The other fetches the table from the server, replaces that league's cached rows inside
 * a transaction and returns the freshly saved rows. Both read the league id from the "league_id"
 * extra, and the adapter maps each ordinal back to DATA_TYPE to size the empty placeholder and to
 * bind row text, colours and text style.
 */
package com.cyvitia.core.activity.main.more;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.R;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters.CellAdapter;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.EmptyListHolder;
import com.cyvitia.core.cell.LeagueTableHeaderHolder;
import com.cyvitia.core.cell.LeagueTableRowHolder;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.jsonmodel.LeagueTable;
import com.cyvitia.core.fragment.BaseLoaderListFragment;
import com.cyvitia.core.storage.dbmodel.DBLeague;
import com.cyvitia.core.storage.dbmodel.DBLeagueTable;
import com.cyvitia.core.util.ViewUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class FragmentLeagueTable extends BaseLoaderListFragment {

    /**
     * The ordinals of these constants are the view-type keys used by viewTypes, both loaders and
     * the adapter, which converts back with values()[viewType]; they stay in step only while every
     * site goes through ordinal().
     */
    private static enum DATA_TYPE {
        Header,
        LeagueEntry,
        EmptyList
    }

    /**
     * Maps each view-type ordinal to the factory for its holder; the TreeMap sorts keys whatever
     * the put order, so Header 0, LeagueEntry 1 and EmptyList 2 come out in that order.
     */
    private static final SortedMap<Integer, CellHolder.Factory> viewTypes = new TreeMap<Integer, CellHolder.Factory>() {{
        put(DATA_TYPE.Header.ordinal(), LeagueTableHeaderHolder.FACTORY);
        put(DATA_TYPE.EmptyList.ordinal(), EmptyListHolder.creator);
        put(DATA_TYPE.LeagueEntry.ordinal(), LeagueTableRowHolder.FACTORY);
    }};

    /**
     * Reads the cached standings for a league without any network access, so it can show the last
     * saved table.
     */
    public static class DBLoaderLeagueTable extends BaseEntityLoader {

        @Override
        protected final Object loadData() throws Exception {
            // An absent or empty league id yields an empty collection and no query is run.
            final String leagueId = extras.getString("league_id");

            final Collection<CellItem> list;
            if (TextUtils.isEmpty(leagueId)) {
                list = Collections.emptyList();
            } else {
                // Joins each cached row to its league through the league foreign key, filters on
                // the public leagueId and sorts by orderPos, the value stored from the server's
                // order field, so rows come back in table order.
                final List<DBLeagueTable> tableEntries = new Select().from(DBLeagueTable.class)
                        .innerJoin(DBLeague.class).on("LeagueTable.league=League._id")
                        .where("League.leagueId=?", leagueId)
                        .orderBy("LeagueTable.orderPos asc").execute();
                // The header is added only when at least one row exists, so no cached rows means
                // an empty collection with no header; the header CellItem carries no data.
                if (tableEntries != null && tableEntries.size() > 0) {
                    list = new LinkedList<CellItem>();
                    list.add(new CellItem(DATA_TYPE.Header.ordinal(), null));
                    for (final DBLeagueTable entry : tableEntries) {
                        list.add(new CellItem(DATA_TYPE.LeagueEntry.ordinal(), entry));
                    }
                } else {
                    list = Collections.emptyList();
                }
            }
            return list;
        }

        public DBLoaderLeagueTable(final Context context, final Bundle extras) {
            super(context, extras);
        }
    }

    /**
     * Fetches the table from the server and rewrites the cached copy, so a later database load
     * shows the same rows.
     */
    public static class RemoteLoaderLeagueTable extends BaseEntityLoader {

        @Override
        protected final Object loadData() throws Exception {
            return fetchLeagueTable();
        }

        public RemoteLoaderLeagueTable(final Context context, final Bundle extras) {
            super(context, extras);
            this.extras.putInt("arg_request_page_size", 25);
        }

        private Collection<CellItem> fetchLeagueTable() throws Exception {
            final String leagueId = extras.getString("league_id");

            final Collection<CellItem> list;
            if (TextUtils.isEmpty(leagueId)) {
                list = Collections.emptyList();
            } else {
                final Environment env = Application.getEnvironment();
                final String authToken = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);

                // A missing environment or token fails the load with an IllegalArgumentException
                // before any request is sent.
                if (env == null || TextUtils.isEmpty(authToken) || TextUtils.isEmpty(leagueId)) {
                    throw new IllegalArgumentException("Environment, token, or league id values are invalid");
                }

                final Uri requestUrl = env.buildUri("stats/leaguetable/{leagueId}?token={token}");

                // RestTemplate fills the URI template variables in the order given, so leagueId
                // goes into {leagueId} and authToken into {token}.
                final LeagueTable table = env.restTemplate.getForObject(requestUrl.toString(),
                        LeagueTable.class, leagueId, authToken);
                // A response with no entries returns an empty collection and leaves this league's
                // cached rows untouched.
                if (table.tables != null && table.tables.length > 0) {
                    list = new LinkedList<CellItem>();
                    try {
                        // The league lookup, delete and inserts share one transaction; if anything
                        // throws before setTransactionSuccessful, endTransaction in the finally
                        // block rolls it all back, so the old cached rows survive a failed
                        // refresh.
                        ActiveAndroid.beginTransaction();

                        DBLeague league = DBLeague.findByLeagueId(leagueId);
                        // An unknown league is created with the name from the response; a known
                        // league keeps its row and loses only its previous table entries, which
                        // the loop below replaces.
                        if (league == null) {
                            league = new DBLeague();
                            league.leagueId = leagueId;
                            league.name = table.league.name;
                            league.save();
                        } else {
                            // delete existing table entries of this league
                            new Delete().from(DBLeagueTable.class).where("league=?", league.getId()).execute();
                        }

                        // place header first
                        list.add(new CellItem(DATA_TYPE.Header.ordinal(), null));

                        // Every entry copies the table-wide id and time plus its own order, then
                        // the JSON helper fills the remaining columns.
                        for (final LeagueTable.TableEntry tableEntry : table.tables) {
                            final DBLeagueTable leagueTableEntry = new DBLeagueTable();
                            leagueTableEntry.cyvitiaTableId = table.cyvitiaTableId;
                            leagueTableEntry.league = league;
                            leagueTableEntry.orderPos = tableEntry.order;
                            leagueTableEntry.time = table.time;

                            DataTypeUtils.populateFromJsonLeagueTable(tableEntry, leagueTableEntry);

                            // Saves the league first when it still has no database id so the
                            // entry's foreign key can be written.
                            if (leagueTableEntry.league != null && leagueTableEntry.league.getId() == null) {
                                leagueTableEntry.league.save();
                            }
                            leagueTableEntry.save();

                            // The list holds the saved entities themselves, so the adapter binds
                            // the same objects that were written.
                            list.add(new CellItem(DATA_TYPE.LeagueEntry.ordinal(), leagueTableEntry));
                        }
                        ActiveAndroid.setTransactionSuccessful();
                    } finally {
                        ActiveAndroid.endTransaction();
                    }
                } else {
                    list = Collections.emptyList();
                }
            }
            return list;
        }
    }

    /**
     * Uses the league id as the key suffix; String.valueOf on a null id gives the text "null", and
     * the method returns null only when there are no arguments at all.
     */
    @Override
    protected final String getKeySuffix() {
        String s = null;
        if (getArguments() != null) {
            s = String.valueOf(getArguments().getString("league_id"));
        }
        return s;
    }

    /**
     * The team_id argument picks the highlighted row, and the EmptyList type with the empty-league
     * message is registered as the placeholder; getArguments() must be non-null here.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        final LeagueTableAdapter adapter = new LeagueTableAdapter(getActivity(), viewTypes,
                getArguments().getString("team_id"));
        adapter.setPlaceholder(DATA_TYPE.EmptyList.ordinal(), R.string.list_empty_team_league);
        setListAdapter(adapter);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Removes the list dividers so row backgrounds meet edge to edge.
        getListView().setDivider(null);
    }

    /**
     * Binds league rows, highlighting the row whose teamId equals selectedTeamId; with a null
     * selectedTeamId no row matches.
     */
    private final class LeagueTableAdapter extends CellAdapter {

        private final String selectedTeamId;

        public LeagueTableAdapter(final Context context, final SortedMap<Integer, CellHolder.Factory> viewTypes, final String selectedTeamId) {
            super(context, viewTypes);
            this.selectedTeamId = selectedTeamId;
        }

        @Override
        protected final void initViewHolder(final CellHolder holder,
                                            final CellItem cellItem, final int position, final ViewGroup parent) {
            // Sizes the placeholder cell to the list's measured width and its height minus the
            // list's top padding, so the empty message fills the visible area; other types need no
            // setup here.
            final DATA_TYPE viewType = DATA_TYPE.values()[cellItem.viewType];
            switch (viewType) {
                case EmptyList: {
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
            final DATA_TYPE viewType = DATA_TYPE.values()[cellItem.viewType];
            switch (viewType) {
                case EmptyList: {
                    // The placeholder's data is a string resource id; with no data the holder
                    // keeps its existing text.
                    if (cellItem.data != null) {
                        final EmptyListHolder emptyListHolder = (EmptyListHolder) holder;
                        final int txtResId = (int) cellItem.data;
                        emptyListHolder.emptyView.setText(txtResId);
                    }
                    break;
                }
                case LeagueEntry: {
                    final LeagueTableRowHolder stubHolder = (LeagueTableRowHolder) holder;
                    final DBLeagueTable tableRow = (DBLeagueTable) cellItem.data;
                    final int bgResId;
                    final int txtAppearance;
                    // The selected team gets bold text on the selected background and skips the
                    // position colours entirely.
                    if (tableRow.teamId.equals(selectedTeamId)) {
                        txtAppearance = R.style.AppTextAppearance_LeagueTable_Bold;
                        bgResId = R.color.league_table_selected_team_bg;
                    } else {
                        txtAppearance = R.style.AppTextAppearance_LeagueTable;
                        // Colours by adapter position, where position 0 is the header: positions 1
                        // to 4 take the top colour, 5 its own colour, and positions above
                        // getCount() - 4 the bottom colour, so with getCount() of 21 positions 18,
                        // 19 and 20 get it; all others use the default background.
                        bgResId = position == 5
                                ? R.color.league_table_5_bg : position < 5
                                ? R.color.league_table_top_4_bg : position > (getCount() - 4)
                                ? R.color.league_table_bottom_4_bg : R.color.default_background;
                    }
                    final Resources res = stubHolder.itemView.getResources();
                    stubHolder.itemView.setBackgroundColor(res.getColor(bgResId));

                    // formatStat turns Long.MIN_VALUE into null, which TextView shows as empty
                    // text.
                    stubHolder.position.setText(formatStat(tableRow.orderPos));
                    stubHolder.title.setText(tableRow.name);
                    stubHolder.played.setText(formatStat(tableRow.played));
                    stubHolder.goalDifference.setText(formatStat(tableRow.goalDiff));
                    stubHolder.points.setText(formatStat(tableRow.points));

                    // The callback is invoked directly on each of the five cells so they all share
                    // the chosen text appearance.
                    final ViewUtils.ViewCallback callback = new ViewUtils.ViewCallback() {
                        @Override
                        public void onViewReady(final View view) {
                            ((TextView) view).setTextAppearance(view.getContext(), txtAppearance);
                        }
                    };
                    final View[] views = {
                            stubHolder.position, stubHolder.title, stubHolder.played,
                            stubHolder.goalDifference, stubHolder.points
                    };
                    for (int i = 0; i < views.length; i++) {
                        callback.onViewReady(views[i]);
                    }
                    break;
                }
            }
        }

        /**
         * Long.MIN_VALUE marks a missing statistic; any other value is shown as its decimal
         * string, so -3 becomes "-3".
         */
        private String formatStat(final long stat) {
            return (stat == Long.MIN_VALUE) ? null : String.valueOf(stat);
        }
    }
}
