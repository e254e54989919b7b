/*
 * Stores Commentary domain objects as DBCommentaryPost rows through ActiveAndroid and maps them
 * back with DbModelMapper. save looks up or creates the row and creates the owning DBEvent first
 * when it is not stored yet. updateFlag and updateSchedule change single columns with direct SQL
 * UPDATE statements keyed by cyvitiaPostId, without loading the row. The transaction methods pass
 * through to ActiveAndroid's transaction.
 */
package com.cyvitia.core.storage;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Update;
import com.cyvitia.core.domain.model.Commentary;
import com.cyvitia.core.domain.repository.ProfileRepository;
import com.cyvitia.core.storage.dbmodel.DBCommentaryPost;
import com.cyvitia.core.storage.dbmodel.DBEvent;

public final class CommentaryPostRepository implements ProfileRepository {

	@Override
	public Commentary findById(long localId) {
		// Loads by primary key; the mapper receives whatever load returns, including null for a
		// missing row.
		DBCommentaryPost commentary = Model.load(DBCommentaryPost.class, localId);
		return DbModelMapper.toCommentaryPost(commentary);
	}

	@Override
	public Commentary findByKey(String cyvitiaId) {
		DBCommentaryPost commentary = DBCommentaryPost.findByCyvitiaPostId(cyvitiaId);
		return DbModelMapper.toCommentaryPost(commentary);
	}

	@Override
	public Commentary save(Commentary commentary) throws Exception {
		// A local id takes precedence over the cyvitia id when locating the stored row.
		DBCommentaryPost commentaryDb;
		// The value from getMinute serves as the local row id for the lookup.
		final Long localId = commentary.getMinute();
		if (localId == null) {
			commentaryDb = DBCommentaryPost.findByCyvitiaPostId(commentary.getCyvitiaId());
		} else {
			commentaryDb = DBCommentaryPost.load(DBCommentaryPost.class, localId);
		}
		if (commentaryDb == null) {
			// post is not yet in DB
			DBEvent event = DBEvent.findByCyvitiaId(commentary.getEvent().getCyvitiaId());
			// New posts need a stored event to refer to, so the event is looked up by its cyvitia
			// id and created with its related rows if absent.
			if (event == null) {
				// event not yet in DB - create and save event
				event = ModelToDb.createEvent(commentary.getEvent());
				event.saveWithRelated();
			}
			commentaryDb = new DBCommentaryPost();
			commentaryDb.cyvitiaPostId = commentary.getCyvitiaId();
			commentaryDb.event = event;
			// A type with no entry in commentaryTypeMap falls back to Commentary, so the column is
			// never left null.
			commentaryDb.type = DbModelMapper.commentaryTypeMap.get(commentary.getType());
			if (commentaryDb.type == null) {
				commentaryDb.type = DBCommentaryPost.TYPE.Commentary;
			}
			// The creation date is set only on insert; later saves do not change it.
			commentaryDb.created = commentary.getDate();
			// fill the data
			ModelToDb.updateCommentaryPost(commentaryDb, commentary);
			commentaryDb.saveWithEvent();
		} else {
			// post is present in DB -> update data
			if (ModelToDb.updateCommentaryPost(commentaryDb, commentary)) {
				commentaryDb.saveWithEvent();
			}
		}
		commentaryDb.saveWithEvent();
		return DbModelMapper.toCommentaryPost(commentaryDb);
	}

	@Override
	public void updateFlag(String cyvitiaPostId, Boolean flagged) {
		// A null flag leaves the row untouched. True sets bit 0 with flags | 1. False clears it
		// with & -2, since -2 has every bit set except the lowest: for example, flags 3 becomes 2.
		if (flagged != null) {
			(flagged.booleanValue()
					? new Update(DBCommentaryPost.class).set("flags = flags | 1")
					: new Update(DBCommentaryPost.class).set("flags = flags & -2"))
					.where("cyvitiaPostId=?", cyvitiaPostId)
					.execute();
		}
	}

	@Override
	public void updateSchedule(String cyvitiaPostId, Integer numLikes, Integer numShares, Integer numComments) {
		StringBuilder builder = new StringBuilder(64);
		DbModelMapper.appendField(builder, "numLikes", numLikes);
		DbModelMapper.appendField(builder, "numShares", numShares);
		DbModelMapper.appendField(builder, "numComments", numComments);
		// If nothing was appended, no UPDATE is issued.
		if (builder.length() > 0) {
			new Update(DBCommentaryPost.class).set(builder.toString())
					.where("cyvitiaPostId=?", cyvitiaPostId)
					.execute();
		}
	}

	@Override
	public void beginTransaction() {
		// These three calls map directly onto ActiveAndroid's transaction; callers pair begin with
		// end and mark success in between to commit.
		ActiveAndroid.beginTransaction();
	}

	@Override
	public void endTransaction() {
		ActiveAndroid.endTransaction();
	}

	@Override
	public void setTransactionSuccessful() {
		ActiveAndroid.setTransactionSuccessful();
	}

}
