package com.cyvitia.core.storage;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Update;
import com.cyvitia.core.domain.model.GroupEvent;
import com.cyvitia.core.domain.model.Participant;
import com.cyvitia.core.domain.repository.ContactRepository;
import com.cyvitia.core.storage.dbmodel.DBForumCategory;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBUser;

/**
 * Stores forum topics; author and category rows are created in memory when missing and saved with
 * the topic.
 */
public final class ForumTopicRepository implements ContactRepository {

	@Override
	public GroupEvent findByKey(String cyvitiaContactId) {
		DBForumTopic topic = DBForumTopic.findByCyvitiaTopicId(cyvitiaContactId);
		return DbModelMapper.toForumTopic(topic);
	}

	@Override
	public GroupEvent findById(long localContactId) {
		DBForumTopic topic = DBForumTopic.load(DBForumTopic.class, localContactId);
		return DbModelMapper.toForumTopic(topic);
	}

	@Override
	public GroupEvent save(GroupEvent topic) throws Exception {
		DBForumTopic topicDb;
		final Long localId = topic.getId();
		// A local id takes precedence over the cyvitia topic id.
		if (localId == null) {
			topicDb = DBForumTopic.findByCyvitiaTopicId(topic.getCyvitiaId());
		} else {
			topicDb = DBForumTopic.load(DBForumTopic.class, localId);
		}
		boolean dirty = false;
		if (topicDb == null) {
			// topic is not yet in DB
			topicDb = new DBForumTopic();
			topicDb.cyvitiaTopicId = topic.getCyvitiaId();
			topicDb.firstPostId = topic.getFirstPostId();
			topicDb.created = topic.getCreated();
			topicDb.user = DBUser.findByCyvitiaUserId(topic.getAuthor().getCyvitiaId());
			if (topicDb.user == null) {
				topicDb.user = new DBUser();
				topicDb.user.cyvitiaUserId = topic.getAuthor().getCyvitiaId();
				topicDb.user.userName = topic.getAuthor().getUserName();
				topicDb.user.userPhoto = topic.getAuthor().getUserPhoto();
			}
			Participant category = topic.getCategory();
			if (category != null) {
				topicDb.category = DBForumCategory.findByCyvitiaCategoryId(category.getKey());
				if (topicDb.category == null) {
					topicDb.category = new DBForumCategory();
					topicDb.category.cyvitiaCategoryId = category.getKey();
					topicDb.category.name = category.getValue();
					// A category without a name uses its key as the name.
					if (topicDb.category.name == null) {
						topicDb.category.name = category.getKey();
					}
				}
			}
		}
		// update the changed data
		if (topic.getFirstPostId() != null && !com.google.common.base.e.a(topic.getFirstPostId(), topicDb.firstPostId)) {
			dirty = true;
			topicDb.firstPostId = topic.getFirstPostId();
		}
		if (topic.getTitle() != null && !com.google.common.base.e.a(topic.getTitle(), topicDb.title)) {
			dirty = true;
			topicDb.title = topic.getTitle();
		}
		if (topic.getUpdated() != null && !com.google.common.base.e.a(topic.getUpdated(), topicDb.updated)) {
			dirty = true;
			topicDb.updated = topic.getUpdated();
		}
		if (topic.getLastPosted() != null && !com.google.common.base.e.a(topic.getLastPosted(), topicDb.lastPosted)) {
			dirty = true;
			topicDb.lastPosted = topic.getLastPosted();
		}
		// Short urls are copied whenever present, marking the topic dirty even if unchanged.
		if (topic.getShortUrls() != null) {
			dirty = true;
			topicDb.shortUrls = topic.getShortUrls();
		}
		if (topic.getNumLikes() != null && topic.getNumLikes().intValue() != topicDb.numLikes) {
			dirty = true;
			topicDb.numLikes = topic.getNumLikes();
		}
		if (topic.getNumShares() != null && topic.getNumShares().intValue() != topicDb.numShares) {
			dirty = true;
			topicDb.numShares = topic.getNumShares();
		}
		if (topic.getNumReplies() != null && topic.getNumReplies().intValue() != topicDb.numReplies) {
			dirty = true;
			topicDb.numReplies = topic.getNumReplies();
		}
		if (topic.isMarked() != null && topic.isMarked().booleanValue() != topicDb.isMarked()) {
			dirty = true;
			if (topic.isMarked()) {
				// Bit 1 holds the marked state; bit 0 is the flagged bit also written by
				// updateFlag.
				topicDb.flags |= 1 << 1;
			} else {
				topicDb.flags &= ~(1 << 1);
			}
		}
		if (topic.isFlagged() != null && topic.isFlagged().booleanValue() != topicDb.isFlagged()) {
			dirty = true;
			topicDb.setFlagged(topic.isFlagged().booleanValue());
		}

		if (dirty) {
			topicDb.saveWithRelations();
		}
		// The topic is saved again even when nothing changed.
		topicDb.saveWithRelations();
		return DbModelMapper.toForumTopic(topicDb);
	}

	@Override
	public void updateSchedule(String cyvitiaPostId, Integer numLikes, Integer numShares, Integer numReplies) {
		// Only non-null counters are written; with all three null no update runs.
		StringBuilder builder = new StringBuilder(64);
		DbModelMapper.appendField(builder, "numLikes", numLikes);
		DbModelMapper.appendField(builder, "numShares", numShares);
		DbModelMapper.appendField(builder, "numReplies", numReplies);
		if (builder.length() > 0) {
			new Update(DBForumTopic.class).set(builder.toString())
					.where("cyvitiaTopicId=?", cyvitiaPostId)
					.execute();
		}
	}

	@Override
	public void updateFlag(String cyvitiaPostId, Boolean flagged) {
		// A null flag leaves the row untouched; & -2 clears only bit 0.
		if (flagged != null) {
			(flagged.booleanValue()
					? new Update(DBForumTopic.class).set("flags = flags | 1")
					: new Update(DBForumTopic.class).set("flags = flags & -2"))
					.where("cyvitiaTopicId=?", cyvitiaPostId)
					.execute();
		}
	}

	@Override
	public void beginTransaction() {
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
