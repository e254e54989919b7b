/*
 * Maps server event data into the ActiveAndroid cache and derives list cells and time states from
 * cached events. checkInUsers, bookmarkUsers, saveStreamEntries and saveCategories each run one
 * transaction, upserting rows looked up by server id. The first three append cells to the caller's
 * list only for rows they create, unless addExisting asks for known rows too. toDbEvent is the
 * shared converter used by the event list and by loadPostFromServer, and createEventItem picks a
 * cell type from the event kind and hasEnded. updateEventCategories skips its request while the
 * last successful check, kept in a preference, is under an hour old.
 */
package com.cyvitia.core.activity.main.events;

import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.activity.main.profile.ProfileRepository;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.datatype.jsonmodel.Event;
import com.cyvitia.core.datatype.jsonmodel.EventCategory;
import com.cyvitia.core.datatype.jsonmodel.EventStreamEntry;
import com.cyvitia.core.datatype.jsonmodel.EventUser;
import com.cyvitia.core.datatype.jsonmodel.Venue;
import com.cyvitia.core.rest.actions.EventApi;
import com.cyvitia.core.rest.actions.EventStreamClient;
import com.cyvitia.core.storage.dbmodel.DBBookmarkedEvent;
import com.cyvitia.core.storage.dbmodel.DBCheckedInEvent;
import com.cyvitia.core.storage.dbmodel.DBCommentaryPost;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBEventCategory;
import com.cyvitia.core.storage.dbmodel.DBEventStreamBase;
import com.cyvitia.core.storage.dbmodel.DBLeague;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.storage.dbmodel.DBVenue;
import com.cyvitia.core.storage.dbmodel.DB_STREAM_ENTRY_TYPE;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.RestClientException;

public class EventOperations {

    private static final String TAG = EventOperations.class.getName();

    /**
     * Shared singletons: venues sort by name with case-sensitive String.compareTo, and categories
     * sort ascending by weight through the difference of the two weights.
     */
    public static Comparator<DBVenue> VENUE_NAME_ORDER = VenueNameComparator.getInstance();
    public static Comparator<DBEventCategory> CATEGORY_WEIGHT_ORDER = CategoryWeightComparator.getInstance();

    /**
     * Stores the given users as checked in at the event and adds a cell item to {@code itemsOut} for each new
     * check in, or for every user when {@code addExisting} is set.
     */
    public static void checkInUsers(DBEvent event, Uri serverMediaUrl, List<EventUser> checkedInUsers, List<CellItem> itemsOut, int itemsViewType, boolean addExisting) {
        // endTransaction in finally runs whether or not the loop completes; writes are committed
        // only once setTransactionSuccessful has been reached, so an exception rolls back every
        // user and check-in written by this call.
        try {
            ActiveAndroid.beginTransaction();
            int transactionSize = 0;
            for (EventUser eventUser : checkedInUsers) {
                // create user object
                DBUser user = DBUser.findByCyvitiaUserId(eventUser.userId);
                // Users are matched on cyvitiaUserId, and a missing one is created; new or
                // existing, the user is refreshed from the server data before being saved.
                if (user == null) {
                    user = new DBUser();
                    user.cyvitiaUserId = eventUser.userId;
                }
                DataTypeUtils.populateFromJsonEventUser(serverMediaUrl, user, eventUser);
                user.saveWithRelations();
                // create check in information if necessary
                DBCheckedInEvent checkIn = new Select()
                        .from(DBCheckedInEvent.class)
                        .where("event = ?", event.getId())
                        .and("user = ?", user.getId())
                        .executeSingle();
                boolean addItem;
                // A check-in row is kept per event and user pair: new pairs always produce a cell,
                // while known pairs produce one only when addExisting is set, so a repeated call
                // with addExisting false adds no cells.
                if (checkIn == null) {
                    checkIn = new DBCheckedInEvent();
                    checkIn.user = user;
                    checkIn.event = event;
                    // save the related records first if they have no id yet
                    if (checkIn.event != null && checkIn.event.getId() == null) {
                        checkIn.event.saveWithRelated();
                    }
                    if (checkIn.user != null && checkIn.user.getId() == null) {
                        checkIn.user.saveWithRelations();
                    }
                    checkIn.save();
                    addItem = true;
                } else {
                    addItem = addExisting;
                }
                if (addItem) {
                    itemsOut.add(new CellItem(itemsViewType, user));
                }
                // The running count goes through AppUtils.incrementTransactionCount once per user,
                // and the returned value is carried to the next user.
                transactionSize = AppUtils.incrementTransactionCount(transactionSize);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Same flow as checkInUsers, but for DBBookmarkedEvent rows: each user is upserted, a bookmark
     * is created for each new event and user pair, and cells go to itemsOut for new bookmarks, or
     * for existing ones too when addExisting is set, all in one transaction.
     */
    public static void bookmarkUsers(DBEvent event, Uri serverMediaUrl, List<EventUser> bookmarkedUsers, List<CellItem> itemsOut, int itemsViewType, boolean addExisting) {
        try {
            ActiveAndroid.beginTransaction();
            int transactionSize = 0;
            for (EventUser eventUser : bookmarkedUsers) {
                // create user object
                DBUser user = DBUser.findByCyvitiaUserId(eventUser.userId);
                // find existing bookmark
                DBBookmarkedEvent bookmark;
                // A user who is not cached yet cannot have a bookmark row, so the lookup is
                // skipped and the bookmark is treated as missing.
                if (user == null) {
                    user = new DBUser();
                    user.cyvitiaUserId = eventUser.userId;
                    bookmark = null;
                } else {
                    bookmark = new Select()
                            .from(DBBookmarkedEvent.class)
                            .where("event = ?", event.getId())
                            .and("user = ?", user.getId())
                            .executeSingle();
                }
                // update user
                DataTypeUtils.populateFromJsonEventUser(serverMediaUrl, user, eventUser);
                user.saveWithRelations();
                // create bookmark if missing
                boolean addItem;
                if (bookmark == null) {
                    bookmark = new DBBookmarkedEvent();
                    bookmark.user = user;
                    bookmark.event = event;
                    bookmark.saveWithRelations();
                    addItem = true;
                } else {
                    addItem = addExisting;
                }
                if (addItem) {
                    itemsOut.add(new CellItem(itemsViewType, user));
                }
                transactionSize = AppUtils.incrementTransactionCount(transactionSize);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Finds the cached event by server eventId or starts a new one, then attaches the venue and,
     * for team_on_team events, the home and away results before copying the remaining fields.
     * Nothing in this method itself calls save, so callers persist the result.
     */
    public static DBEvent toDbEvent(Event serverEvent, Uri serverMediaUrl) {
        DBEvent dbEvent = DBEvent.findByCyvitiaId(serverEvent.eventId);
        if (dbEvent == null) {
            dbEvent = new DBEvent();
            dbEvent.cyvitiaId = serverEvent.eventId;

            // The league is linked only when the event is first created, so a cached event keeps
            // its stored league whatever the server sends. A league is looked up by its id and is
            // created with that id and name if absent.
            if (serverEvent.league != null && !TextUtils.isEmpty(serverEvent.league.id)) {
                DBLeague league = DBLeague.findByLeagueId(serverEvent.league.id);
                if (league == null) {
                    league = new DBLeague();
                    league.leagueId = serverEvent.league.id;
                    league.name = serverEvent.league.name;
                }
                dbEvent.league = league;
            }
        }

        final Venue serverVenue = serverEvent.venue;
        if (serverVenue != null) {
            float[] location = serverEvent.loc;
            // Fields are trimmed before the id choice and the address match, so the database
            // lookup compares trimmed values.
            DataTypeUtils.trimJsonVenueFields(serverVenue);
            String cyvitiaVenueId;
            // The id field is preferred and venueId is the fallback; for example, an empty id with
            // venueId "v1" gives "v1".
            if (TextUtils.isEmpty(serverVenue.id)) {
                cyvitiaVenueId = serverVenue.venueId;
            } else {
                cyvitiaVenueId = serverVenue.id;
            }
            DBVenue dbVenue;
            // With neither id, a cached venue must match all six of addr1, addr2, city, country,
            // name and postcode exactly. If none matches, a random id built from "fake_venue_id"
            // is made for the new venue, and a matched venue that lacks an id is given one the
            // same way, so the venue ends up with an id.
            if (TextUtils.isEmpty(cyvitiaVenueId)) {
                dbVenue = new Select()
                        .from(DBVenue.class)
                        .where("addr1=?", serverVenue.addr1)
                        .and("addr2=?", serverVenue.addr2)
                        .and("city=?", serverVenue.city)
                        .and("country=?", serverVenue.country)
                        .and("name=?", serverVenue.name)
                        .and("postcode=?", serverVenue.postcode)
                        .executeSingle();

                if (dbVenue == null) {
                    cyvitiaVenueId = AppUtils.randomizeString("fake_venue_id");
                    Logger.logDebug(TAG, "Failed to find in DB venue: " + serverVenue + ". Will use a fake id: " + cyvitiaVenueId);
                } else {
                    Logger.logDebug(TAG, "Found a matching venue in DB: " + serverVenue);
                    if (TextUtils.isEmpty(dbVenue.cyvitiaVenueId)) {
                        dbVenue.cyvitiaVenueId = AppUtils.randomizeString("fake_venue_id");
                    }
                }
            } else {
                dbVenue = DBVenue.findByCyvitiaVenueId(cyvitiaVenueId);
            }


            // Reached both when the id lookup misses and when the address match misses; in each
            // case a new venue is created with the chosen id.
            if (dbVenue == null) {
                dbVenue = new DBVenue();
                dbVenue.cyvitiaVenueId = cyvitiaVenueId;
            }

            // The event's loc array is passed as the venue location, and the venue is refreshed
            // from the server data whether it was found or newly made.
            DataTypeUtils.updateFromJsonVenue(dbVenue, serverVenue, location);
            dbEvent.venue = dbVenue;
        }

        // Only team_on_team events carry home and away results. The existing dbEvent.home and away
        // are passed in so the converter can reuse them, and when extId is empty both sides are
        // skipped and an error is logged.
        if (Event.TYPE.team_on_team.equals(serverEvent.eventType)) {
            String extId = serverEvent.extId;
            if (!TextUtils.isEmpty(extId)) {
                if (serverEvent.home != null) {
                    dbEvent.home = MatchResultConverter.convertMatchResult(extId, serverEvent.home, dbEvent.home, serverMediaUrl);
                }

                if (serverEvent.away != null) {
                    dbEvent.away = MatchResultConverter.convertMatchResult(extId, serverEvent.away, dbEvent.away, serverMediaUrl);
                }
            } else {
                Logger.logError(TAG, "Failed to parse extId " + serverEvent.extId + " for event " + serverEvent.eventId);
            }
        }
        DataTypeUtils.populateFromJsonEvent(serverMediaUrl, dbEvent, serverEvent);
        return dbEvent;
    }

    /**
     * True only when opens and ends are both set and now lies strictly between them; a null event
     * or a missing date gives false. Unlike isOngoing, this check uses opens rather than starts.
     */
    public static boolean isLive(DBEvent item) {
        if (item != null && item.opens != null && item.ends != null) {
            Date today = Calendar.getInstance().getTime();
            return today.after(item.opens) && today.before(item.ends);
        }
        return false;
    }

    /**
     * An event with no end date never counts as ended; the end must be strictly before now.
     */
    public static boolean hasEnded(DBEvent event) {
        if (event != null && event.ends != null) {
            Date today = new Date();
            return event.ends.before(today);
        } else {
            return false;
        }
    }

    /**
     * A null cancelled flag counts as not cancelled; the start must be strictly after now. An
     * event's getEndDate gives its start and getStartDate its end, as EventImpl and ModelToDb map them.
     */
    public static boolean isUpcoming(com.cyvitia.core.domain.model.Event event) {
        return (event.isCancelled() == null || !event.isCancelled()) && event.getEndDate() != null && event.getEndDate().after(new Date());
    }

    /**
     * Like isLive but bounded by starts instead of opens, again with strict comparisons at both
     * ends.
     */
    public static boolean isOngoing(DBEvent event) {
        if (event != null && event.starts != null && event.ends != null) {
            Date today = new Date();
            return event.ends.after(today) && event.starts.before(today);
        } else {
            return false;
        }
    }

    /**
     * Cancelled events are excluded, with a null cancelled flag counting as not cancelled; both
     * dates must be set, with getStartDate strictly after now and getEndDate strictly before now.
     */
    public static boolean isOngoing(com.cyvitia.core.domain.model.Event event) {
        Date today = new Date();
        return (event.isCancelled() == null || !event.isCancelled()) && event.getStartDate() != null && event.getEndDate() != null &&
                event.getStartDate().after(today) && event.getEndDate().before(today);
    }

    /**
     * Joins the first six values that are not empty, separated by ", ".
     */
    public static String joinNonEmpty(String... fields) {
        // Only indices 0 to 5 are read, so callers must pass at least six values, and any beyond
        // the sixth are dropped; empty or null values are skipped without leaving a gap. For ("a",
        // "", "b", null, "c", "d") the result is "a, b, c, d", and six empty values give "".
        StringBuilder builder = new StringBuilder(64);
        for (int index = 0; index < 6; index ++) {
            String value = fields[index];
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * Looks up the stream row by content table id, event and entry type, so one piece of content
     * appears once per event and type. A missing row is built through the model class's no-arg
     * constructor and returned unsaved with a null id, which is how callers tell a new entry from
     * a cached one; the two declared exceptions come from that reflective construction.
     */
    private static DBEventStreamBase findOrCreateStreamEntry(Class<? extends DBEventStreamBase> streamModel, DBEvent event, Long tableId, DB_STREAM_ENTRY_TYPE entryType, Date entryDate) throws IllegalAccessException, InstantiationException {
        DBEventStreamBase entry = new Select()
                .from(streamModel)
                .where("tableId = ?", tableId)
                .and("event = ?", event.getId())
                .and("entryType = ?", entryType)
                .executeSingle();
        if (entry == null) {
            entry = streamModel.newInstance();
            entry.created = entryDate;
            entry.entryType = entryType;
            entry.tableId = tableId;
            entry.event = event;
        }
        return entry;
    }

    /**
     * Writes each JSON stream entry as its content row plus a streamModel row in one transaction.
     * When itemsOut is not null, a cell is added only for stream rows that did not exist before;
     * null list elements and stream types without a case are skipped.
     */
    public static void saveStreamEntries(Uri serverMediaUrl, DBEvent event, List<EventStreamEntry> jsonEntryList, Class<? extends DBEventStreamBase> streamModel, List<CellItem> itemsOut) throws IllegalAccessException, InstantiationException {
        try {
            ActiveAndroid.beginTransaction();
            int transactionSize = 0;
            for (EventStreamEntry jsonEntry : jsonEntryList) {
                if (jsonEntry == null) {
                    continue;
                }
                final DB_STREAM_ENTRY_TYPE entryType;


                // entry stays null for stream types without a case, which keeps the save step
                // below from running for them.
                DBEventStreamBase entry = null;
                boolean entryModified = false;
                switch (jsonEntry.stream_type) {
                    case commentary: {
                        entryType = DB_STREAM_ENTRY_TYPE.Commentary;
                        JsonAdapter.JsonCommentary jsonCommentary = (JsonAdapter.JsonCommentary) jsonEntry.contentEntry;

                        // Content is matched on its server id and filled in only when first
                        // created, so an already cached commentary is not updated from newer JSON.
                        DBCommentaryPost commentaryPost = DBCommentaryPost.findByCyvitiaPostId(jsonCommentary.cyvitiaId());
                        if (commentaryPost == null) {
                            commentaryPost = new DBCommentaryPost();
                            commentaryPost.cyvitiaPostId = jsonCommentary.cyvitiaId();
                            commentaryPost.event = event;
                            DataTypeUtils.populateFromJsonCommentary(commentaryPost, jsonCommentary);
                            commentaryPost.saveWithEvent();
                            entryModified = true;
                        }
                        // The stream row takes its created date from the commentary. Only its
                        // missing id shows that it is new, so the cell check must run before the
                        // save further down.
                        entry = findOrCreateStreamEntry(streamModel, event, commentaryPost.getId(), entryType, commentaryPost.created);

                        if (itemsOut != null && entry.getId() == null) {
                            itemsOut.add(new CellItem(15, commentaryPost, null));
                        }
                        break;
                    }
                    case timed: {
                        entryType = DB_STREAM_ENTRY_TYPE.Timed_Commentary;
                        JsonAdapter.JsonCommentary jsonCommentary = (JsonAdapter.JsonCommentary) jsonEntry.contentEntry;

                        DBCommentaryPost commentaryPost = DBCommentaryPost.findByCyvitiaPostId(jsonCommentary.cyvitiaId());
                        if (commentaryPost == null) {
                            commentaryPost = new DBCommentaryPost();
                            commentaryPost.cyvitiaPostId = jsonCommentary.cyvitiaId();
                            commentaryPost.event = event;
                            // Timed entries follow the commentary flow but are filled through
                            // populateFromJsonToTimedCommentary and stored under the
                            // Timed_Commentary type.
                            DataTypeUtils.populateFromJsonToTimedCommentary(commentaryPost, jsonCommentary);
                            commentaryPost.saveWithEvent();
                            entryModified = true;
                        }

                        entry = findOrCreateStreamEntry(streamModel, event, commentaryPost.getId(), entryType, commentaryPost.created);

                        if (itemsOut != null && entry.getId() == null) {
                            itemsOut.add(new CellItem(16, commentaryPost, null));
                        }
                        break;
                    }
                    case text:
                    case photo: {
                        entryType = DB_STREAM_ENTRY_TYPE.Post;
                        JsonAdapter.JsonPost jsonPost = (JsonAdapter.JsonPost) jsonEntry.contentEntry;
                        // Text and photo posts share this case; a new post also upserts its author
                        // when a userId is present, and the cell type comes from the post's type:
                        // 12 for photo, 11 otherwise.
                        DBPost dbPost = DBPost.findByCyvitiaPostId(jsonPost.cyvitiaId());

                        if (dbPost == null) {
                            // create the post
                            dbPost = new DBPost();
                            dbPost.cyvitiaPostId = jsonPost.cyvitiaId();
                            dbPost.event = event;
                            // save user
                            if (!TextUtils.isEmpty(jsonPost.userId())) {
                                DBUser user = DBUser.findByCyvitiaUserId(jsonPost.userId());
                                if (user == null) {
                                    user = new DBUser();
                                    user.cyvitiaUserId = jsonPost.userId();
                                }
                                DataTypeUtils.updateUserFromJsonPost(serverMediaUrl, user, jsonPost);
                                user.saveWithRelations();
                                dbPost.user = user;
                            }

                            DataTypeUtils.updateFromJsonPost(serverMediaUrl, dbPost, jsonPost);
                            dbPost.saveWithRelations();
                        }

                        entry = findOrCreateStreamEntry(streamModel, event, dbPost.getId(), entryType, dbPost.created);

                        if (itemsOut != null && entry.getId() == null) {
                            int cellType = (DBPost.TYPE.photo == dbPost.type) ? 12 : 11;
                            itemsOut.add(new CellItem(cellType, dbPost, null));
                        }
                        break;
                    }
                    case news: {
                        entryType = DB_STREAM_ENTRY_TYPE.News;
                        JsonAdapter.JsonNews jsonNews = (JsonAdapter.JsonNews) jsonEntry.contentEntry;

                        // News rows are matched on their server id, and the stream row takes the
                        // news pubDate as its created date.
                        DBNews news = DBNews.findByCyvitiaId(jsonNews.cyvitiaId());
                        if (news == null) {
                            news = new DBNews();
                            news.cyvitiaId = jsonNews.cyvitiaId();
                            DataTypeUtils.populateFromJsonNews(serverMediaUrl, news, jsonNews);
                            news.saveWithDependencies();
                            entryModified = true;
                        }

                        entry = findOrCreateStreamEntry(streamModel, event, news.getId(), entryType, news.pubDate);

                        if (itemsOut != null && entry.getId() == null) {
                            itemsOut.add(new CellItem(10, news, null));
                        }
                        break;
                    }
                    default:
                        break;
                }

                // check if we need to save the new entry
                if (entry != null && entry.getId() == null) {
                    // Saving gives the entry its id, so when the same content is seen again later
                    // it is found and adds no cell.
                    entry.saveWithEvent();
                    entryModified = true;
                }

                // The count grows only when a content row or a stream row was written in this
                // pass, not for entries that were already fully cached.
                if (entryModified) {
                    transactionSize = AppUtils.incrementTransactionCount(transactionSize);
                }
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Maps end state and event type to a cell type: an ended team_on_team event gives 2, an ended
     * default_no_check_in event 37, and any other ended event 27; events that have not ended give
     * 1, 36 and 26 respectively. The event must be non-null, since hasEnded returns false for null
     * and the type check would then dereference it.
     */
    public static CellItem createEventItem(DBEvent event) {
        boolean historic = EventOperations.hasEnded(event);

        int cellType;
        if (historic) {
            cellType = 27;
            if (event.eventType == DBEvent.TYPE.team_on_team) {
                cellType = 2;
            } else if (event.eventType == DBEvent.TYPE.default_no_check_in) {
                cellType = 37;
            }
        } else {
            if (event.eventType == DBEvent.TYPE.team_on_team) {
                cellType = 1;
            } else if (event.eventType == DBEvent.TYPE.default_no_check_in) {
                cellType = 36;
            } else {
                cellType = 26;
            }
        }

        return new CellItem(cellType, event);
    }

    /**
     * Upserts every category by catId inside one transaction and refreshes each from the server
     * data, so an interrupted loop commits none of them.
     */
    private static void saveCategories(Uri serverMediaUrl, EventCategory[] serverCats) {
        try {
            ActiveAndroid.beginTransaction();

            for (EventCategory eventCat : serverCats) {
                DBEventCategory category = DBEventCategory.findByCyvitiaCategoryId(eventCat.catId);
                if (category == null) {
                    category = new DBEventCategory();
                    category.cyvitiaCategoryId = eventCat.catId;
                }
                DataTypeUtils.populateFromJsonEventCategory(serverMediaUrl, eventCat, category);
                category.save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Skips the request unless the stored check time is -1 or more than an hour (3,600,000 ms)
     * old; with a last check at 10,000 ms, calls up to 3,610,000 ms do nothing. Errors are logged,
     * not thrown, and the time is stored only after a reply that held a cats array, so a failed
     * attempt is retried on the next call.
     */
    public static void updateEventCategories(Environment env,
                                             String token) {
        try {
            // checks if it is necessary to retrieve the event categories from the server
            AppPrefs preferences = Application.getPreferences();

            long lastUpdateTimestamp = AppPrefs.getLong("event_categories_check_date");
            boolean requestData = lastUpdateTimestamp == -1L
                                || ((new Date().getTime()) > (lastUpdateTimestamp + (1000L * 60L * 60L)));
            if(requestData) {
                final Uri serverMediaUrl = env.getServerSettings().urls().media();
                // initial check
                if (env == null || TextUtils.isEmpty(token)) {
                    throw new IllegalArgumentException("Environment or token values are invalid");
                }

                // prepare request
                final Uri serverUrl = env.buildUri("categories?token={TOKEN}");

                // The token is passed as the URI variable that fills the {TOKEN} placeholder.
                JsonObject response = env.restTemplate.getForObject(
                        serverUrl.toString()
                        , JsonObject.class
                        , token);

                if (response.has("cats")) {
                    // parse the JSON reply and cache the categories
                    EventCategory[] serverCats = Providers.getGson().fromJson(response.getAsJsonArray("cats"), EventCategory[].class);
                    // A null or empty cats array clears support_events_categories instead of
                    // saving; categories already stored are left in the table.
                    if (serverCats != null && serverCats.length > 0) {
                        saveCategories(serverMediaUrl, serverCats);
                        preferences.putBoolean("support_events_categories", true);
                    } else {
                        preferences.remove("support_events_categories");
                    }
                } else {
                    // A reply without cats becomes a client error with INVALID_SERVER_REPLY, which
                    // is caught below and logged, so the timestamp is not updated.
                    throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR, NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
                }
                // update the timestamp
                long updateTime = (new Date()).getTime();
                preferences.edit().putLong("event_categories_check_date", updateTime);
                preferences.commit();
            }
        } catch (HttpServerErrorException serverError) {
            // Bad gateway errors are dropped without logging; other server errors are logged with
            // their response body.
            if (!HttpStatus.BAD_GATEWAY.equals(serverError.getStatusCode())) {
                Logger.logException(TAG, "Failed to update the list of events categories: " + serverError.getResponseBodyAsString(), serverError);
            }
        } catch (Exception e) {
            Logger.logException(TAG, "Failed to update the list of events categories", e);
        }
    }

    /**
     * Fetches the post, makes sure its event is known by loading and converting it from the server
     * when it is not cached, and resolves the author from the cache or through ProfileRepository.
     * It returns a newly built DBPost filled from the server post; nothing here looks up or saves
     * an existing post with that id, and any RestClientException from these calls passes through
     * to the caller.
     */
    public static DBPost loadPostFromServer(Environment env,
                                            String token,
                                            String eventId,
                                            String postId) throws RestClientException {
        JsonAdapter.JsonPost serverPost = EventStreamClient.fetchPost(env, token, eventId, postId);
        DBEvent event = DBEvent.findByCyvitiaId(serverPost.eventId());
        Uri serverMediaUrl = env.getServerSettings().urls().media();
        if (event == null) {
            // load event
            Event serverEvent = EventApi.getEvent(env, token, serverPost.eventId());
            event = EventOperations.toDbEvent(serverEvent, serverMediaUrl);
        }
        DBUser user = null;
        if (!TextUtils.isEmpty(serverPost.userId())) {
            user = DBUser.findByCyvitiaUserId(serverPost.userId());
            if (user == null) {
                user = ProfileRepository.fetchUserById(env, token, serverPost.userId());
            }
        }

        // prepare a new DBPost instance
        DBPost post = new DBPost();
        post.cyvitiaPostId = serverPost.cyvitiaId();
        post.event = event;
        post.user = user;
        // update the instance from server
        DataTypeUtils.updateFromJsonPost(serverMediaUrl, post, serverPost);

        return post;
    }

}
