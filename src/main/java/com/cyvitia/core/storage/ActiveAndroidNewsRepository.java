/*
 * Stores news feeds through ActiveAndroid. DBNews rows hold the content, and DBNewsStream rows
 * mark which news items belong to the stream. findAll, count, findUnsynced and clear work only
 * through stream rows, while findByKey and findById read any DBNews row. saveAll upserts each feed
 * with buildNews and adds a stream row when one is missing, all in one transaction. The
 * transaction methods forward to ActiveAndroid, so callers can group calls: begin must be paired
 * with end, and setTransactionSuccessful must come before end for the changes to be kept.
 */
package com.cyvitia.core.storage;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Set;
import com.activeandroid.query.Update;
import com.google.common.base.Objects;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.domain.model.Moderator;
import com.cyvitia.core.domain.repository.MessageRepository;
import com.cyvitia.core.storage.dbmodel.DBModerator;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBNewsStream;
import com.cyvitia.core.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ActiveAndroidNewsRepository implements MessageRepository {

    @Override
    public final Collection<Feed> findAll() {
        // The inner join drops news without a stream row, and the results are ordered newest first
        // by pubDate.
        return toNewsList(new Select().from(DBNews.class).innerJoin(DBNewsStream.class).on("NewsStream.news = News._id").orderBy("pubDate desc").execute());
    }

    @Override
    public final int count() {
        // Counts stream rows, not DBNews rows.
        return new Select().from(DBNewsStream.class).count();
    }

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

    @Override
    public final void updateSchedule(String cyvitiaId, Integer numLikes, Integer numShares, Integer numComments) {
        StringBuilder sb = new StringBuilder(64);
        DbModelMapper.appendField(sb, "numLikes", numLikes);
        DbModelMapper.appendField(sb, "numShares", numShares);
        DbModelMapper.appendField(sb, "numComments", numComments);
        // When none of the three fields appended anything, the builder stays empty and no update
        // is run.
        if ( sb.length() > 0 ) {
            new Update(DBNews.class).set(sb.toString()).where("cyvitiaId=?", cyvitiaId).execute();
        }
    }

    @Override
    public final void updateFlag(String cyvitiaId, Boolean isPinned) {
        if ( isPinned != null ) {
            // Only bit 0 is changed, and it is done in SQL without loading the row. Pinning ORs in
            // 1. Unpinning ANDs with ~1, which is -2 and clears only bit 0; for example, flags 3
            // becomes 2.
            Set update = isPinned ? new Update(DBNews.class).set("flags = flags | 1") : new Update(DBNews.class).set("flags = flags & " + ~1);
            update.where("cyvitiaId=?", cyvitiaId).execute();
        }
    }

    @Override
    public final Collection<Feed> findUnsynced() {
        // Picks the oldest publication date among streamed news. With no streamed rows the min is
        // null and an empty list is returned.
        From lastPubDateQuery = new Select("min(News.pubDate)").from(DBNews.class).innerJoin(DBNewsStream.class).on("NewsStream.news = News._id");
        Long lastPubDate = DbTransactions.executeLong(lastPubDateQuery);
        if ( lastPubDate == null ) {
            return Collections.emptyList();
        }
        From query = new Select().from(DBNews.class).innerJoin(DBNewsStream.class).on("NewsStream.news = News._id").where("News.pubDate=?", lastPubDate);
        // Several items can share the oldest date; only one of them is returned.
        query.limit(1);
        List<DBNews> list = query.execute();
        return toNewsList(list);
    }

    /**
     * Maps each row with DbModelMapper.toNews and keeps the query order.
     */
    private static List<Feed> toNewsList(List<DBNews> news) {
        if( news.size() == 0 ) {
            Collections.emptyList();
        }
        List<Feed> ret = new ArrayList<>(news.size());
        for( DBNews i: news ) {
            ret.add(DbModelMapper.toNews(i));
        }
        return ret;
    }

    @Override
    public final Feed save(Feed feed) throws Exception {
        // buildNews writes the news row only, not a stream row, so a feed saved here does not
        // appear in findAll unless it is already streamed.
        final DBNews model = buildNews(feed);
        return DbModelMapper.toNews(model);
    }

    /**
     * Loads by local id when one is given, otherwise by cyvitiaId, and creates a new row if
     * neither finds one. The row is saved only when a field changed or it has never been stored.
     */
    private static DBNews buildNews(Feed feed) {
        DBNews model;
        DBModerator mod = null;
        final Long id = feed.getId();
        if( id == null ) {
            model = DBNews.findByCyvitiaId(feed.getCyvitiaId());
        } else {
            model = DBNews.load(DBNews.class, id);
        }

        // A moderator not found by cyvitiaId is built in memory here with the venue's id and name.
        final Moderator venue = feed.getVenue();
        if( venue != null ) {
            mod = DBModerator.findByCyvitiaId(venue.getCyvitiaId());
            if( mod == null ) {
                mod = new DBModerator();
                mod.cyvitiaId = venue.getCyvitiaId();
                mod.name = venue.getName();
            }
        }

        // A new row gets an empty title when the feed has none, so its title is never null.
        if( model == null ) {
            model = new DBNews();
            model.cyvitiaId = feed.getCyvitiaId();
            model.title = feed.getTitle() != null ? feed.getTitle() : "";
        }

        // The moderator is always overwritten, so a feed without a venue clears the link. This
        // change alone does not set updated, so it is written only when another field changes or
        // the row is new.
        model.moderator = mod;
        boolean updated = false;

        // Each field is applied only when the feed value is non-null, so null means leave the
        // stored value as it is. linkUri is stored in the image column and imageUri in url.
        if ( feed.getLinkUri() != null ) {
            if ( ! Objects.equal(feed.getLinkUri(), model.image) ) {
                model.image = feed.getLinkUri();
                updated = true;
            }
        }
        if ( feed.getTitle() != null ) {
            if ( ! Objects.equal(feed.getTitle(), model.title) ) {
                model.title = feed.getTitle();
                updated = true;
            }
        }
        // Body and typeUriMap set updated whenever they are non-null, even if unchanged, which
        // forces a save.
        if ( feed.getBody() != null ) {
            model.markdown = feed.getBody();
            updated = true;
        }
        if ( feed.getImageUri() != null ) {
            if ( ! Objects.equal(feed.getImageUri(), model.url) ) {
                model.url = feed.getImageUri();
                updated = true;
            }
        }
        if ( feed.getNumberOfComments() != null ) {
            if( model.numComments != feed.getNumberOfComments() ) {
                updated = true;
                model.numComments = feed.getNumberOfComments();
            }
        }
        if ( feed.getNumberOfLikes() != null ) {
            if( model.numLikes != feed.getNumberOfLikes() ) {
                updated = true;
                model.numLikes = feed.getNumberOfLikes();
            }
        }
        if ( feed.getNumberOfShares() != null ) {
            if( model.numShares != feed.getNumberOfShares() ) {
                updated = true;
                model.numShares = feed.getNumberOfShares();
            }
        }
        if ( feed.getTypeUriMap() != null ) {
            model.shortUrls = feed.getTypeUriMap();
            updated = true;
        }
        // pubDate drives the ordering of findAll and the choice made in findUnsynced.
        if ( feed.getDate() != null ) {
            if ( ! Objects.equal(model.pubDate, feed.getDate()) ) {
                model.pubDate = feed.getDate();
                updated = true;
            }
        }

        // Pinned is bit 0. For example, flags 2 becomes 3 when pinned and 2 again when unpinned.
        if ( feed.isPinned() != null ) {
            if( model.isFlagged() != feed.isPinned() ) {
                if( feed.isPinned() ) {
                    model.flags |= 1;
                } else {
                    model.flags &= ~1;
                }
                updated = true;
            }
        }

        // Hidden is bit 1 (value 2), separate from the pinned bit. For example, flags 3 becomes 1
        // when unhidden.
        if ( feed.isHidden() != null ) {
            if( feed.isHidden() != model.isMarked() ) {
                if( feed.isHidden() ) {
                    model.flags |= 1 << 1;
                } else {
                    model.flags &= ~(1 << 1);
                }
                updated = true;
            }
        }

        // A row that was never stored is always written, which gives it an id for the stream
        // lookup in saveAll.
        if( updated || model.getId() == null ) {
            model.saveWithDependencies();
        }
        return model;
    }

    @Override
    public final Collection<Feed> saveAll(Collection<Feed> dtos) {
        Collection<Feed> ret;
        // Empty input returns an empty list without opening a transaction.
        if( dtos.isEmpty() ) {
            ret = Collections.emptyList();
        } else {
            ret = new ArrayList<>(dtos.size());
            try {
                int commitCount = 0;
                // Beginning inside the try means finally always ends the transaction. If an
                // exception skips setTransactionSuccessful, ending it discards the work of the
                // whole batch.
                ActiveAndroid.beginTransaction();
                for (Feed s : dtos) {
                    // Feeds without a cyvitiaId are logged and skipped, so the result can be
                    // shorter than the input.
                    if( TextUtils.isEmpty(s.getCyvitiaId()) ) {
                        Logger.logError("ActiveAndroidNewsRepository", "Cyvitia id not set: " + s);
                        continue;
                    }
                    final DBNews news = buildNews(s);

                    DBNewsStream existing = null;
                    // A stream row is added only when none references this news yet, so saving the
                    // same feed again does not add another one.
                    if( news.getId() != null ) {
                        existing = new Select().from(DBNewsStream.class).where("news = ?", news.getId()).executeSingle();
                    }
                    if( existing == null ) {
                        DBNewsStream retained = new DBNewsStream();
                        retained.news = news;
                        if( retained.news != null && retained.news.getId() == null ) {
                            retained.news.saveWithDependencies();
                        }
                        retained.save();
                    }

                    final Feed val = DbModelMapper.toNews(news);
                    // Only non-null mapped feeds advance the batch counter and are returned.
                    if (val != null) {
                        commitCount = DbTransactions.batchStep(commitCount);
                        ret.add(val);
                    }
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
        return ret;
    }

    @Override
    public final Feed findByKey(String cyvitiaId) {
        // The stream table is not consulted, so news removed by clear is still found here.
        return DbModelMapper.toNews(DBNews.findByCyvitiaId(cyvitiaId));
    }

    @Override
    public final void clear() {
        try {
            ActiveAndroid.beginTransaction();
            // Only stream rows are deleted. DBNews rows stay, so findAll and count become empty
            // while findByKey and findById still return the news.
            new Delete().from(DBNewsStream.class).execute();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    @Override
    public final Feed findById(long id) {
        return DbModelMapper.toNews(DBNews.load(DBNews.class, id));
    }
}
