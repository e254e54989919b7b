/*
 * Stores reactions as DBPost rows through ActiveAndroid. save looks up the post by a local id or
 * by cyvitiaPostId. A new post first has its user and event found or created and its type mapped;
 * an existing post is saved only when ModelToDb.updatePost reports a change. updateFlag and
 * updateSchedule run direct SQL updates matched by cyvitiaPostId. The transaction methods forward
 * to ActiveAndroid.
 */
package com.cyvitia.core.storage;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Set;
import com.activeandroid.query.Update;
import com.cyvitia.core.domain.model.Reaction;
import com.cyvitia.core.domain.repository.TagRepository;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBUser;

public final class ActiveAndroidPostRepository implements TagRepository {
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
    public final Reaction save(Reaction dto) throws Exception {
        DBPost model;
        // The dto's event id is used as the DBPost local id. When it is null, the lookup falls
        // back to cyvitiaPostId.
        final Long id = dto.getEventId();
        if( id == null ) {
            model = DBPost.findByCyvitiaPostId(dto.getCyvitiaId());
        } else {
            model = DBPost.load(DBPost.class, id);
        }

        if( model == null ) {
            // For a new post, both the author and the event of the dto are dereferenced, so they
            // must be non-null.
            DBUser u = DBUser.findByCyvitiaUserId(dto.getAuthor().getCyvitiaId());
            if( u == null ) {
                u = ModelToDb.createUser(dto.getAuthor());
                u.saveWithRelations();
            }
            DBEvent event = DBEvent.findByCyvitiaId(dto.getEvent().getCyvitiaId());
            if( event == null ) {
                event = ModelToDb.createEvent(dto.getEvent());
                event.saveWithRelated();
            }
            model = new DBPost();
            model.cyvitiaPostId = dto.getCyvitiaId();
            model.user = u;
            model.event = event;
            // Types missing from postTypeMap are stored as unspecified.
            model.type = DbModelMapper.postTypeMap.get(dto.getType());
            if( model.type == null ) {
                model.type = DBPost.TYPE.unspecified;
            }
            // created is set only when the post is created; updates keep the stored date.
            model.created = dto.getDate();
            ModelToDb.updatePost(model, dto);
            model.saveWithRelations();
        } else {
            if( ModelToDb.updatePost(model, dto) ) {
                model.saveWithRelations();
            }
        }

        return DbModelMapper.toEventPost(model);
    }

    @Override
    public final Reaction findByKey(String cyvitiaId) {
        return DbModelMapper.toEventPost(DBPost.findByCyvitiaPostId(cyvitiaId));
    }

    @Override
    public final Reaction findById(long id) {
        return DbModelMapper.toEventPost(DBPost.load(DBPost.class, id));
    }

    @Override
    public final void updateFlag(String cyvitiaId, Boolean isPinned) {
        if ( isPinned != null ) {
            // Only bit 0 is set or cleared in SQL. ~1 is -2, so unpinning turns flags 3 into 2.
            Set update = isPinned ? new Update(DBPost.class).set("flags = flags | 1") : new Update(DBPost.class).set("flags = flags & " + ~1);
            update.where("cyvitiaPostId=?", cyvitiaId).execute();
        }
    }

    @Override
    public final void updateSchedule(String cyvitiaId, Integer numLikes, Integer numShares, Integer numComments) {
        StringBuilder sb = new StringBuilder(64);
        DbModelMapper.appendField(sb, "numLikes", numLikes);
        DbModelMapper.appendField(sb, "numShares", numShares);
        DbModelMapper.appendField(sb, "numComments", numComments);
        // When no counts were appended, no update runs.
        if ( sb.length() > 0 ) {
            new Update(DBPost.class).set(sb.toString()).where("cyvitiaPostId=?", cyvitiaId).execute();
        }
    }
}
