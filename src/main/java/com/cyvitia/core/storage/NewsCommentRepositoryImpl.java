/*
 * Stores comments on news items as DBNewsComment rows and keeps a separate DBNewsCommentsStream
 * table marking which comments are streamed; the read methods return only comments that have a
 * stream row. saveAll matches each incoming comment by local id or cyvitia id, creates it with its
 * author and news when unknown, and updates its text. It then adds a stream row if one is missing
 * and returns only the comments newly added to the stream. Authors not yet stored are saved
 * through the settings repository, and the transaction methods delegate to ActiveAndroid's shared
 * transaction.
 */
package com.cyvitia.core.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.domain.model.NewsPostCommentValue;
import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.domain.model.User2;
import com.cyvitia.core.domain.repository.GroupRepository;
import com.cyvitia.core.domain.repository.SettingsRepository;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBNewsComment;
import com.cyvitia.core.storage.dbmodel.DBNewsCommentsStream;
import com.cyvitia.core.storage.dbmodel.DBUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class NewsCommentRepositoryImpl implements GroupRepository {

    /**
     * Saves comment authors that have no local DBUser yet and is passed to resolveUser when result
     * entries are built.
     */
    private final SettingsRepository newsRepo;

    public NewsCommentRepositoryImpl(@NonNull SettingsRepository newsRepo) {
        this.newsRepo = newsRepo;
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

    /**
     * Looks up the news by cyvitia id; an unknown news, or one with no streamed comments, gives an
     * empty list. The inner join keeps only comments that have a stream row.
     */
    @NonNull
    @Override
    public final Collection<Post> findMembers(@NonNull String key) {
        Collection<Post> result;
        DBNews News = DBNews.findByCyvitiaId(key);
        if (News == null)
            result = Collections.emptyList();
        else {
            final Collection<DBNewsComment> members = new Select().from(DBNewsComment.class)
                    .innerJoin(DBNewsCommentsStream.class).on("NewsCommentsStream.newsComment=NewsComment._id")
                    .where("NewsComment.news=?", News.getId())
                    .execute();

            result = members.isEmpty() ? Collections.emptyList() : DbModelMapper.toComments(DbModelMapper.toNews(News), members);
        }
        return result;
    }

    /**
     * Counts the same joined rows as findMembers without mapping them, and returns 0 for an
     * unknown news.
     */
    @Override
    public final int countMembers(@NonNull String key) {
        int result;
        final DBNews news = DBNews.findByCyvitiaId(key);
        if (news == null)
            result = 0;
        else
            result = new Select().from(DBNewsComment.class).innerJoin(DBNewsCommentsStream.class).on("NewsCommentsStream.newsComment=NewsComment._id").where("NewsComment.news=?", news.getId()).count();
        return result;
    }

    @Nullable
    @Override
    public final Post findByKey(@NonNull String key) {
        // Matches by cyvitia comment id whether or not the comment has a stream row.
        return DbModelMapper.toComment(DBNewsComment.findByCyvitiaCommentId(key));
    }

    /**
     * Any exception here leaves the loop and ends the transaction without success, so one failing
     * comment discards the whole batch.
     */
    @NonNull
    @Override
    public final Collection<Post> saveAll(@NonNull Collection<Post> entries) throws Exception {
        Collection<Post> result;
        if (entries.isEmpty())
            result = Collections.emptyList();
        else {
            // Per-call cache handed to resolveUser for each new result entry; it is cleared in
            // finally.
            final Map<String, User2> userCache = new HashMap<>();

            try {
                Feed news = null;
                DBNews News = null;
                ActiveAndroid.beginTransaction();
                result = new ArrayList<>(entries.size());

                int batchSize = 0;
                final Iterator<Post> it = entries.iterator();
                while (it.hasNext()) {
                    final Post comment = it.next();
                    // The news for the built results is resolved only once, from the first
                    // comment: its local DBNews mapped to a Feed when one is stored, otherwise the
                    // comment's own feed. Later comments reuse it.
                    if (news == null) {
                        News = DBNews.findByCyvitiaId(comment.getFeed().getCyvitiaId());
                        if (News != null) news = DbModelMapper.toNews(News);
                        if (news == null) news = comment.getFeed();
                    }
                    DBNewsComment dbComment;
                    // A known local id takes precedence; otherwise the comment is matched by its
                    // cyvitia id.
                    if (comment.getId() != null)
                        dbComment = Model.load(DBNewsComment.class, comment.getId());
                    else
                        dbComment = DBNewsComment.findByCyvitiaCommentId(comment.getCyvitiaId());

                    // A new comment row needs a stored author and a stored news. An unknown author
                    // is saved through newsRepo and reloaded by the returned id, and a missing
                    // news row throws.
                    if (dbComment == null) {
                        DBUser member = DBUser.findByCyvitiaUserId(comment.getAuthor().getCyvitiaId());
                        if (member == null) {
                            member = Model.load(DBUser.class, this.newsRepo.save(comment.getAuthor()).getId());
                            if (member == null)
                                throw new IllegalStateException("Failed to obtain news comment user information");
                        }
                        News = DBNews.findByCyvitiaId(comment.getFeed().getCyvitiaId());
                        if (News == null)
                            throw new IllegalStateException("Failed to retrieve local news information");
                        dbComment = new DBNewsComment();
                        dbComment.cyvitiaCommentId = comment.getCyvitiaId();
                        dbComment.user = member;
                        dbComment.news = News;
                        dbComment.created = comment.getCreatedDate();
                    }
                    boolean updatedRecord = false;

                    // Text only changes when the incoming text is non-null and differs, so a null
                    // text never clears stored text. The row is then saved if it changed or has
                    // not been inserted yet.
                    if (comment.getText() != null && !com.google.common.base.Objects.equal(comment.getText(), dbComment.text)) {
                        dbComment.text = comment.getText();
                        updatedRecord = true;
                    }
                    if (updatedRecord || (dbComment.getId() == null)) {
                        dbComment.saveWithUser();
                    }

                    // An existing stream row means the comment was already streamed: its text may
                    // still have been updated above, but it is not returned or counted.
                    DBNewsCommentsStream dbStream = null;
                    if (dbComment.getId() != null) {
                        dbStream = new Select().from(DBNewsCommentsStream.class).where("newsComment=?", dbComment.getId()).executeSingle();
                    }
                    if (dbStream == null) {
                        dbStream = new DBNewsCommentsStream();
                        dbStream.newsComment = dbComment;
                        // Makes sure the referenced comment has an id before the stream row that
                        // points at it is saved.
                        if (dbStream.newsComment != null && dbStream.newsComment.getId() == null)
                            dbStream.newsComment.saveWithUser();

                        dbStream.save();


                        // Only newly streamed comments are built into results. Each carries the
                        // shared news, the resolved author, the local comment id and the incoming
                        // text, which may be null even when stored text exists.
                        final User2 savedUser2 = DbTransactions.resolveUser(comment.getAuthor(), newsRepo, userCache);
                        final NewsPostCommentValue.NewsPostCommentBuilder upsertBuilder = NewsPostCommentValue.builder();

                        upsertBuilder.setNews(news);
                        upsertBuilder.setUser(savedUser2);

                        upsertBuilder.setCreated(comment.getCreatedDate());


                        upsertBuilder.setCyvitiaId(comment.getCyvitiaId());

                        upsertBuilder.id = dbComment.getId();
                        upsertBuilder.text = comment.getText();
                        final Post commentEntry = upsertBuilder.build();

                        result.add(commentEntry);
                        // batchStep advances only for new stream rows.
                        batchSize = DbTransactions.batchStep(batchSize);
                    }
                }

                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
                userCache.clear();
            }
        }
        return result;
    }
}
