/*
 * Keeps a table of DBNewLatestStream rows, each pointing by a type code and a table id at a news
 * feed, group event, reaction or commentary held in another repository, and turns those rows back
 * into stamped latest entries. saveAll stores each incoming entry's object through its repository
 * when its cyvitia id is unknown, then adds a stream row and resolves that row through
 * toLatestEntry. toLatestEntries runs the same resolution over query results and deletes rows that
 * no longer resolve. The find methods fetch either one object by key together with its stream row,
 * or all rows, the newest row or the oldest row. The transaction calls go straight to
 * ActiveAndroid's shared transaction, and the event methods delegate to the event repository.
 */
package com.cyvitia.core.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.cyvitia.core.domain.model.Commentary;
import com.cyvitia.core.domain.model.CommentaryImpl;
import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.domain.model.ForumTopic2;
import com.cyvitia.core.domain.model.GroupEvent;
import com.cyvitia.core.domain.model.LatestCommentary;
import com.cyvitia.core.domain.model.LatestForumTopic;
import com.cyvitia.core.domain.model.LatestNews;
import com.cyvitia.core.domain.model.LatestPost;
import com.cyvitia.core.domain.model.ModelContracts;
import com.cyvitia.core.domain.model.NewsValue;
import com.cyvitia.core.domain.model.Reaction;
import com.cyvitia.core.domain.model.PostValue;
import com.cyvitia.core.domain.repository.ContactRepository;
import com.cyvitia.core.domain.repository.EventRepository;
import com.cyvitia.core.domain.repository.MessageRepository;
import com.cyvitia.core.domain.repository.ProfileRepository;
import com.cyvitia.core.domain.repository.StatisticsRepository;
import com.cyvitia.core.domain.repository.TagRepository;
import com.cyvitia.core.storage.dbmodel.DBNewLatestStream;
import com.cyvitia.core.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Responsible for loading latest data streams as well as latest summary information for news items, forum topics,
 * posts and commentaries.
 * Database storage is relative complex as it has to perform a lookup for the actual object depending on the type.
 */

public final class LatestRepositoryImpl implements StatisticsRepository {

    /**
     * Repository for Feed news items; stream rows of type 1 hold their ids.
     */
    private final MessageRepository saveEntries;

    /**
     * Repository for GroupEvent values; stream rows of type 2 hold their ids.
     */
    private final ContactRepository contactRepo;

    /**
     * Repository for Reaction values; stream rows of type 3 hold their getEventId() value.
     */
    private final TagRepository tagRepo;

    /**
     * Repository for Commentary values; stream rows of type 4 hold their getMinute() value.
     */
    private final ProfileRepository commentaryRepo;

    /**
     * Used only by mergeEvents and findEventPairs.
     */
    private final EventRepository matchRepo;

    public LatestRepositoryImpl(@NonNull MessageRepository dependencyProviderNews, @NonNull ContactRepository contactRepo,
                                @NonNull TagRepository tagRepo, @NonNull ProfileRepository commentaryRepo, @NonNull EventRepository matchRepo) {
        this.saveEntries = dependencyProviderNews;
        this.contactRepo = contactRepo;
        this.tagRepo = tagRepo;
        this.commentaryRepo = commentaryRepo;
        this.matchRepo = matchRepo;
    }

    /**
     * Resolves one stream row into a stamped entry: latestType picks the repository and tableId is
     * the id looked up there. For stored types 2, 1, 3 and 4 the built entry gets latest types 5,
     * 2, 1 and 3, the same numbers saveAll reads from getVersion when it picks the stored type.
     * Returns null for a null row, an unknown type, a missing target object, or any throwable
     * during lookup or build.
     */
    @Nullable
    private ModelContracts.Stamped toLatestEntry(@Nullable DBNewLatestStream dbLatestStream) {
        ModelContracts.Stamped entry = null;
        if (!(dbLatestStream == null))
            try {
                switch (dbLatestStream.latestType) {
                    case 2:
                        GroupEvent club = contactRepo.findById(dbLatestStream.tableId);
                        if (club != null)
                            entry = LatestForumTopic.builder().from(club)
                                    .setLatestType(5)
                                    .setLatestDate(dbLatestStream.latestDate)
                                    .build();
                        break;
                    case 1:
                        Feed news = saveEntries.findById(dbLatestStream.tableId);
                        if (news != null)
                            entry = LatestNews.builder().from(news)
                                    .setLatestType(2)
                                    .setLatestDate(dbLatestStream.latestDate)
                                    .build();
                        break;
                    case 3:
                        Reaction post = tagRepo.findById(dbLatestStream.tableId);
                        if (post != null)
                            entry = LatestPost.builder().mergeFrom(post)
                                    .setLatestType(1)
                                    .setLatestDate(dbLatestStream.latestDate)
                                    .build();
                        break;
                    case 4:
                        Commentary comment = commentaryRepo.findById(dbLatestStream.tableId);
                        if (comment != null) entry = LatestCommentary.builder().copyFrom(comment)
                                .latestType(3)
                                .latestDate(dbLatestStream.latestDate)
                                .build();
                        break;
                    default:
                        break;
                }
            } catch (Throwable ex) {
                // Catching Throwable keeps one bad row from aborting the caller, and the
                // assignment to entry only happens after build returns. So entry stays null here,
                // and toLatestEntries deletes the row.
                Logger.logException("LatestRepositoryImpl", "Failed to create latest entry from db record", ex);

            }
        return entry;
    }

    /**
     * Maps the rows in their given order and skips any row toLatestEntry cannot resolve; null or
     * empty input returns an immutable empty list.
     */
    @NonNull
    private Collection<ModelContracts.Stamped> toLatestEntries(@Nullable List<DBNewLatestStream> streams) {
        List<ModelContracts.Stamped> result;

        if (streams == null || streams.isEmpty())
            result = Collections.emptyList();
        else {
            result = new ArrayList<>(streams.size());

            for (DBNewLatestStream stream : streams) {
                final ModelContracts.Stamped entry = toLatestEntry(stream);

                // An unresolvable row is deleted from the stream table, so the find methods that
                // go through here also prune rows whose target is gone or whose type is unknown.
                if (entry != null)
                    result.add(entry);
                else stream.delete();
            }
        }
        return result;
    }

    /**
     * Inserts a stream row for (type, key, date) only if no identical row exists. It returns the
     * new row, or null for a duplicate; that null makes toLatestEntry return null, which keeps
     * duplicates out of saveAll's result. The same object can still hold several rows with
     * different dates.
     */
    @Nullable
    private static DBNewLatestStream createStreamRecord(@NonNull Long key, int type, @NonNull Date date) {
        DBNewLatestStream stream = null;
        // The date is matched as epoch milliseconds from getTime(), so timestamps that differ by
        // one millisecond count as distinct rows.
        final DBNewLatestStream dbLatestStream = new Select()
                .from(DBNewLatestStream.class)
                .where("latestType=?", type)
                .and("tableId=?", key)
                .and("latestDate=?", date.getTime())
                .executeSingle();

        if (dbLatestStream == null) {
            stream = new DBNewLatestStream();
            stream.latestDate = date;
            stream.tableId = key;
            stream.latestType = type;
            stream.save();
        }
        return stream;
    }

    /**
     * Stores each entry's underlying object if it is not yet known by its cyvitia id, then records
     * a stream row for it, all inside one transaction. Entry version 5 is stored as type 2, 2 as
     * 1, 1 as 3 and 3 as 4. Only entries that produced a new stream row are returned; duplicates
     * and unknown versions are left out.
     */
    @Override
    public final Collection<ModelContracts.Stamped> saveAll(@NonNull Collection<ModelContracts.Stamped> entries) {
        Collection<ModelContracts.Stamped> result;
        if (entries.isEmpty())
            result = Collections.emptyList();
        else {
            result = new ArrayList<>(entries.size());
            try {
                // All inserts share one ActiveAndroid transaction. If an exception escapes before
                // setTransactionSuccessful, for example from beginTransaction or batchStep,
                // endTransaction in finally discards the work.
                ActiveAndroid.beginTransaction();
                ModelContracts.Stamped entry, mapped;
                int count = 0;

                Iterator<ModelContracts.Stamped> it = entries.iterator();
                while (it.hasNext()) {
                    entry = it.next();
                    mapped = null;
                    try {
                        // Each case casts the entry to the model type of its version, and a
                        // mismatched cast throws and is caught below. Versions other than 5, 2, 1
                        // and 3 match no case and leave mapped null.
                        switch (entry.getVersion()) {
                            case 5:
                                final ForumTopic2.Builder upsertBuilder = ForumTopic2.builder();
                                final ModelContracts.ReviewModel topic = (ModelContracts.ReviewModel) entry;
                                // The lookup by cyvitia id decides between reusing the stored
                                // event and saving a new ForumTopic2 built from the entry; an
                                // existing event is not updated from the entry.
                                final GroupEvent savedTopic = contactRepo.findByKey(topic.getCyvitiaId());
                                GroupEvent result2 = savedTopic;
                                if (result2 == null) {
                                    upsertBuilder.setValues(topic);
                                    final ForumTopic2 newTopic = upsertBuilder.build();
                                    result2 = contactRepo.save(newTopic);
                                }
                                final ModelContracts.ReviewModel topicModel = (ModelContracts.ReviewModel) entry;
                                // Example: a version 5 entry whose event has local id 42 gets the
                                // row (type 2, tableId 42, its timestamp), which toLatestEntry
                                // reads back as a latest forum topic with latest type 5.
                                mapped = toLatestEntry(createStreamRecord(result2.getId(), 2, topicModel.getTimestamp()));

                                break;
                            case 2:
                                final NewsValue.NewsBuilder upsertBuilder2 = NewsValue.builder();
                                final ModelContracts.ProfileModel news = (ModelContracts.ProfileModel) entry;
                                final Feed newsValue = saveEntries.findByKey(news.getCyvitiaId());
                                Feed savedNews = newsValue;
                                if (savedNews == null) {
                                    upsertBuilder2.setValues(news);
                                    final NewsValue entryValue = upsertBuilder2.build();
                                    savedNews = saveEntries.save(entryValue);
                                }
                                final ModelContracts.ProfileModel profileModel = (ModelContracts.ProfileModel) entry;
                                // News entries are keyed by the saved feed's id under type 1, the
                                // same key findSummary queries.
                                mapped = toLatestEntry(createStreamRecord(savedNews.getId(), 1, profileModel.getTimestamp()));

                                break;
                            case 1:
                                final PostValue.PostBuilder upsertBuilder3 = PostValue.builder();
                                final ModelContracts.AlbumModel post = (ModelContracts.AlbumModel) entry;
                                final Reaction postValue = tagRepo.findByKey(post.getCyvitiaId());
                                Reaction savedPost = postValue;
                                if (savedPost == null) {
                                    upsertBuilder3.setValues(post);
                                    final PostValue postEntry = upsertBuilder3.build();
                                    savedPost = tagRepo.save(postEntry);
                                }
                                final ModelContracts.AlbumModel albumModel = (ModelContracts.AlbumModel) entry;
                                // Posts are keyed by getEventId() under type 3, the same key
                                // findTotals queries.
                                mapped = toLatestEntry(createStreamRecord(savedPost.getEventId(), 3, albumModel.getTimestamp()));

                                break;
                            case 3:
                                final CommentaryImpl.CommentaryBuilder upsertBuilder4 = CommentaryImpl.builder();
                                final ModelContracts.CommentaryModel comment = (ModelContracts.CommentaryModel) entry;
                                final Commentary savedComment = commentaryRepo.findByKey(comment.getCyvitiaId());
                                Commentary result3 = savedComment;
                                if (result3 == null) {
                                    upsertBuilder4.setValues(comment);
                                    final CommentaryImpl commentValue = upsertBuilder4.build();
                                    result3 = commentaryRepo.save(commentValue);
                                }
                                final ModelContracts.CommentaryModel commentaryModel = (ModelContracts.CommentaryModel) entry;
                                // Commentaries are keyed by getMinute() under type 4, the same key
                                // findCounts queries.
                                mapped = toLatestEntry(createStreamRecord(result3.getMinute(), 4, commentaryModel.getTimestamp()));

                        }
                        if (mapped != null) result.add(mapped);

                    } catch (Exception ex) { // a failing entry is logged and skipped, the remaining entries are still stored
                        Logger.logException("LatestRepositoryImpl", "Failed to add latest entry from collection", ex);
                    }
                    // batchStep runs once per input entry, including skipped and failed ones, and
                    // is given the running count it last returned.
                    count = DbTransactions.batchStep(count);
                }
                // This is reached even when some entries failed, so every entry stored before or
                // after a logged failure is committed.
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
        return result;
    }

    /**
     * Returns the news item for a cyvitia key stamped with its stream date, or null when the feed
     * or its type 1 row is missing. With several rows for one feed the query sets no order, so
     * which date is used is not fixed. The latest type set here is 1, while toLatestEntry sets 2
     * for the same stored type.
     */
    @Override
    @Nullable
    public final ModelContracts.ProfileModel findSummary(@NonNull String key) {
        final Feed NewsToLoad = this.saveEntries.findByKey(key);
        ModelContracts.ProfileModel entry = null;
        if (NewsToLoad == null)
            entry = null;
        else {
            final DBNewLatestStream dbLatestStream = new Select().from(DBNewLatestStream.class).where("tableId=?", NewsToLoad.getId()).and("latestType=?", 1).executeSingle();
            if (dbLatestStream == null)
                entry = null;
            else {
                final LatestNews.LatestNewsBuilder builder = LatestNews.builder();
                entry = builder.from(NewsToLoad)
                        .setLatestDate(dbLatestStream.latestDate)
                        .setLatestType(1)
                        .build();
            }
        }
        return entry;
    }

    /**
     * Same pattern for group events: the stream row is found under type 2, and the topic carries
     * latest type 2 rather than the 5 that toLatestEntry sets.
     */
    @Override
    @Nullable
    public final ModelContracts.ReviewModel findDetails(@NonNull String key) {
        final GroupEvent club = this.contactRepo.findByKey(key);
        ModelContracts.ReviewModel topic = null;
        if (club == null)
            topic = null;
        else {
            final DBNewLatestStream dbLatestStream = new Select().from(DBNewLatestStream.class).where("tableId=?", club.getId()).and("latestType=?", 2).executeSingle();
            if (dbLatestStream == null)
                topic = null;
            else {
                final LatestForumTopic.LatestForumTopicBuilder builder = LatestForumTopic.builder();
                topic = builder.from(club)
                        .setLatestDate(dbLatestStream.latestDate).setLatestType(2)
                        .build();
            }
        }
        return topic;
    }

    /**
     * Same pattern for posts: the stream row is found by the post's event id under type 3, and the
     * result carries latest type 3.
     */
    @Override
    @Nullable
    public final ModelContracts.AlbumModel findTotals(@NonNull String key) {
        final Reaction post = this.tagRepo.findByKey(key);
        ModelContracts.AlbumModel totals = null;
        if (post == null)
            totals = null;
        else {
            final DBNewLatestStream dbLatestStream = new Select().from(DBNewLatestStream.class).where("tableId=?", post.getEventId()).and("latestType=?", 3).executeSingle();
            if (dbLatestStream == null)
                totals = null;
            else {
                final LatestPost.LatestPostBuilder builder = LatestPost.builder();
                totals = builder.mergeFrom(post)
                        .setLatestDate(dbLatestStream.latestDate)
                        .setLatestType(3).build();
            }
        }
        return totals;
    }

    /**
     * Same pattern for commentaries: the stream row is found by getMinute() under type 4, and the
     * result carries latest type 4.
     */
    @Override
    @Nullable
    public final ModelContracts.CommentaryModel findCounts(@NonNull String key) {
        final Commentary comment = this.commentaryRepo.findByKey(key);
        ModelContracts.CommentaryModel counts = null;
        if (comment == null) {
            counts = null;
        } else {
            final DBNewLatestStream dbLatestStream = new Select().from(DBNewLatestStream.class).where("tableId=?", comment.getMinute()).and("latestType=?", 4).executeSingle();
            if (dbLatestStream == null)
                counts = null;
            else {
                final LatestCommentary.Builder builder = LatestCommentary.builder();
                counts = builder.copyFrom(comment)
                        .latestDate(dbLatestStream.latestDate)
                        .latestType(4).build();
            }
        }
        return counts;
    }

    @Override
    @NonNull
    public final Collection<ModelContracts.Stamped> findAllStats() {
        // Returns every stream row with the newest date first, resolved through toLatestEntries,
        // which also deletes rows that no longer resolve.
        return toLatestEntries(new Select().from(DBNewLatestStream.class).orderBy("latestDate desc").execute());
    }

    @Override
    @NonNull
    public final Collection<ModelContracts.Stamped> findRecent() {
        // A null maximum is treated as an empty table, so no second query runs.
        Long latestDate = DbTransactions.executeLong(new Select("max(latestDate)").from(DBNewLatestStream.class));
        Collection<ModelContracts.Stamped> result;
        if (latestDate == null)
            result = Collections.emptyList();
        else {
            // The column is qualified with the NewLatestStream table name. limit(1) caps the
            // result at one entry even when several rows share the newest date, and which of them
            // is returned is not fixed. If that row fails to resolve it is deleted and the result
            // is empty.
            final From dynamicRelations = new Select().from(DBNewLatestStream.class).where("NewLatestStream.latestDate=?", latestDate);
            dynamicRelations.limit(1);
            result = toLatestEntries(dynamicRelations.execute());
        }
        return result;
    }

    /**
     * Works like findRecent but uses the smallest date, giving at most one entry from the oldest
     * rows.
     */
    @Override
    @NonNull
    public final Collection<ModelContracts.Stamped> findUnsynced() {
        Long oldestDate = DbTransactions.executeLong(new Select("min(latestDate)").from(DBNewLatestStream.class));
        Collection<ModelContracts.Stamped> result;
        if (oldestDate == null)
            result = Collections.emptyList();
        else {
            final From queryResult = new Select().from(DBNewLatestStream.class).where("NewLatestStream.latestDate=?", oldestDate);
            queryResult.limit(1);
            result = toLatestEntries(queryResult.execute());
        }
        return result;
    }

    /**
     * Deletes every stream row and leaves the feeds, events, reactions and commentaries in their
     * own repositories.
     */
    @Override
    public final void clear() {
        new Delete().from(DBNewLatestStream.class).execute();
    }

    /**
     * These three calls drive ActiveAndroid's shared transaction. Callers begin, mark success, and
     * then always end; ending without marking success discards the work.
     */
    @Override
    public final void beginTransaction() {
        ActiveAndroid.beginTransaction();
    }

    @Override
    public final void endTransaction() {
        ActiveAndroid.endTransaction();
    }

    @Override
    public final void setTransactionSuccessful() {
        ActiveAndroid.setTransactionSuccessful();
    }

    /**
     * Saves the added events, then deletes the removed ones, and returns [saved, deleted] in that
     * order. When both inputs are empty it returns an empty list rather than two empty
     * collections. If saving throws, no deletion is attempted.
     */
    @Override
    public final List<Collection<Event>> mergeEvents(@NonNull Collection<Event> addedMatches, @NonNull Collection<Event> removedMatches) throws Exception {
        List<Collection<Event>> result;
        if (addedMatches.isEmpty() && removedMatches.isEmpty())
            result = Collections.emptyList();
        else {
            final Collection<Event> matchUpdates = this.matchRepo.saveAll(addedMatches);
            final Collection<Event> matchDeletions = this.matchRepo.deleteAll(removedMatches);
            result = new ArrayList<>(2);
            result.add(matchUpdates);
            result.add(matchDeletions);
        }
        return result;
    }

    /**
     * Returns two collections in a fixed order: index 0 holds the result of findEvents(10) and
     * index 1 the result of findEventsAfter(10).
     */
    @Override
    public final List<Collection<Event>> findEventPairs() {
        final Collection<Event> liveMatches = this.matchRepo.findEvents(10);
        final Collection<Event> upcomingMatches = this.matchRepo.findEventsAfter(10);
        final List<Collection<Event>> result = new ArrayList<>(2);
        result.add(liveMatches);
        result.add(upcomingMatches);
        return result;
    }

}
