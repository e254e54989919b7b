/*
 * Local storage upkeep for the environment. resetStorage wipes preferences, push subscriptions,
 * caches and database tables, but carries over the stored server settings, main league, obsolition
 * flag and customer id. saveLeagues writes the leagues from server settings and records a main
 * league. EnvironmentRx calls resetStorage from its constructor and its clear flow, and calls
 * saveLeagues after each remote settings load.
 */
package com.cyvitia.core.application;

import android.content.Context;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.json.JsonAdapter.JsonLeagueEntry;
import com.cyvitia.core.push.PushHandler;
import com.cyvitia.core.storage.dbmodel.DBCard;
import com.cyvitia.core.storage.dbmodel.DBCategory;
import com.cyvitia.core.storage.dbmodel.DBContent;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBEventCategory;
import com.cyvitia.core.storage.dbmodel.DBEventCategoryStream;
import com.cyvitia.core.storage.dbmodel.DBEventStream;
import com.cyvitia.core.storage.dbmodel.DBEventStreamCommentary;
import com.cyvitia.core.storage.dbmodel.DBEventStreamFollowees;
import com.cyvitia.core.storage.dbmodel.DBForumCategory;
import com.cyvitia.core.storage.dbmodel.DBInfoPage;
import com.cyvitia.core.storage.dbmodel.DBLatestStream;
import com.cyvitia.core.storage.dbmodel.DBLeague;
import com.cyvitia.core.storage.dbmodel.DBMatchResult;
import com.cyvitia.core.storage.dbmodel.DBNewLatestStream;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBNewsComment;
import com.cyvitia.core.storage.dbmodel.DBNewsCommentsStream;
import com.cyvitia.core.storage.dbmodel.DBNotification;
import com.cyvitia.core.storage.dbmodel.DBOfficialEventStream;
import com.cyvitia.core.storage.dbmodel.DBOutboxComment;
import com.cyvitia.core.storage.dbmodel.DBOutboxForum;
import com.cyvitia.core.storage.dbmodel.DBOutboxPost;
import com.cyvitia.core.storage.dbmodel.DBResults;
import com.cyvitia.core.storage.dbmodel.DBScorer;
import com.cyvitia.core.storage.dbmodel.DBTeamPlayer;
import com.cyvitia.core.storage.dbmodel.DBTeamProfile;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.storage.dbmodel.DBVenue;

import java.util.List;

public final class EnvironmentStorage {
    /**
     * Preferences are committed before the database wipe, so a failing delete leaves them already
     * reset. The exception then reaches the caller: EnvironmentRx's clear drops it, while the
     * constructor passes it on to init's onError.
     */
    static void resetStorage(Context context, AppPrefs prefs) {
        // This should be clean restart, but still keep the server settings!
        String prevSettings = AppPrefs.getString(AppConfig.PrefKeys.SERVER_SETTINGS_KEY);
        String mainLeagueId = AppPrefs.getString("main_league_id");
        boolean obsoletion = AppPrefs.getBoolean("obsolition_shown", false);
        String customerId = AppPrefs.getString("group_customer_id");

        // A null prevSettings is stored as-is; whether putString writes or removes the key is up
        // to AppPrefs.
        prefs.edit().clear();
        prefs.putString(AppConfig.PrefKeys.SERVER_SETTINGS_KEY, prevSettings);

        // Empty values are not written back, and the obsolition flag is written only when true,
        // since false is also what a missing key reads as.
        if (!TextUtils.isEmpty(mainLeagueId))
            prefs.putString("main_league_id", mainLeagueId);
        if (obsoletion)
            prefs.putBoolean("obsolition_shown", true);
        if (!TextUtils.isEmpty(customerId))
            prefs.putString("group_customer_id", customerId);

        prefs.commit();
        // Wipe subscription
        PushHandler.unsubscribeAllChannels();
        // Session caches
        Providers.clearSessionCache();
        // Image caches
        ImageLoader.clearDiskCache(context.getApplicationContext());
        // All deletes share one transaction; endTransaction without setTransactionSuccessful rolls
        // back, so a failing delete leaves every table as it was.
        try {
            ActiveAndroid.beginTransaction();
            new Delete().from(DBForumCategory.class).execute();
            new Delete().from(DBNotification.class).execute();
            new Delete().from(DBEventStream.class).execute();
            new Delete().from(DBOfficialEventStream.class).execute();
            new Delete().from(DBEventStreamFollowees.class).execute();
            new Delete().from(DBEventStreamCommentary.class).execute();
            new Delete().from(DBLatestStream.class).execute();
            new Delete().from(DBOutboxComment.class).execute();
            new Delete().from(DBOutboxPost.class).execute();
            new Delete().from(DBOutboxForum.class).execute();
            new Delete().from(DBUser.class).execute();
            new Delete().from(DBEvent.class).execute();
            new Delete().from(DBNews.class).execute();
            new Delete().from(DBContent.class).execute();
            new Delete().from(DBCategory.class).execute();
            new Delete().from(DBVenue.class).execute();
            new Delete().from(DBInfoPage.class).execute();
            new Delete().from(DBEventCategory.class).execute();
            new Delete().from(DBTeamProfile.class).execute();
            new Delete().from(DBTeamPlayer.class).execute();
            new Delete().from(DBLeague.class).execute();
            new Delete().from(DBMatchResult.class).execute();
            new Delete().from(DBResults.class).execute();
            new Delete().from(DBScorer.class).execute();
            new Delete().from(DBCard.class).execute();
            new Delete().from(DBEventCategoryStream.class).execute();
            new Delete().from(DBNewLatestStream.class).execute();
            new Delete().from(DBNewsComment.class).execute();
            new Delete().from(DBNewsCommentsStream.class).execute();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Updates or inserts each league by leagueId, then takes the last flagged entry in list order
     * as the main league, or else the first entry. For example [A flagged, B, C flagged] gives C,
     * and [A, B] gives A. A null or empty list changes nothing and keeps any previous
     * main_league_id.
     */
    static void saveLeagues(AppPrefs prefs, List<JsonLeagueEntry> leagues) {
        // Store the leagues and use the last flagged one as the main league:
        if (leagues != null && leagues.size() > 0) {
            DBLeague flagged = null;
            for (JsonLeagueEntry league : leagues) {
                // An existing row is reused, so a league already stored is updated in place.
                DBLeague entry = DBLeague.findByLeagueId(league.leagueId());
                if (entry == null) {
                    entry = new DBLeague();
                    entry.leagueId = league.leagueId();
                }
                DataTypeUtils.populateFromJsonLeague(league, entry);
                entry.save();
                // Overwritten on each flagged entry, so the last flagged one wins.
                if (entry.isFlagged())
                    flagged = entry;
            }
            DBLeague mainLeague = flagged;
            if (mainLeague == null)
                mainLeague = DBLeague.findByLeagueId(leagues.get(0).leagueId());
            // Save the main league ID
            if (mainLeague != null) {
                prefs.putString("main_league_id", mainLeague.leagueId);
                prefs.commit();
            }
        }
    }
}
