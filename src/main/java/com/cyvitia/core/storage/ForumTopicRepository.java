/*
 * Stores forum topics, carried in the GroupEvent domain type, as DBForumTopic rows through
 * ActiveAndroid. save finds or creates the row, attaching a DBUser and DBForumCategory that it
 * looks up or creates. It then copies each non-null changed field, tracking whether anything
 * changed. updateSchedule and updateFlag change columns with direct SQL UPDATE statements keyed by
 * cyvitiaTopicId. The transaction methods pass through to ActiveAndroid.
 */
package com.cyvitia.core.storage;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Update;
import com.cyvitia.core.domain.model.GroupEvent;
import com.cyvitia.core.domain.model.Participant;
import com.cyvitia.core.domain.repository.ContactRepository;
import com.cyvitia.core.storage.dbmodel.DBForumCategory;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBUser;

public final class ForumTopicRepository implements ContactRepository {

	@Override
	public GroupEvent findByKey(String cyvitiaContactId) {
		// The cyvitia contact id is matched against the stored topic id.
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
		// A local id takes precedence, so a stale local id finds no row and a new one is created.
		final Long localId = topic.getId();
		// A local id takes precedence over the cyvitia topic id.
		if (localId == null) {
			topicDb = DBForumTopic.findByCyvitiaTopicId(topic.getCyvitiaId());
		} else {
			topicDb = DBForumTopic.load(DBForumTopic.class, localId);
		}
		// Set when any field below differs. Each incoming field is applied only when it is
		// non-null and differs from the stored value, so nulls never erase stored data.
		boolean dirty = false;
		if (topicDb == null) {
			// topic is not yet in DB
			topicDb = new DBForumTopic();
			topicDb.cyvitiaTopicId = topic.getCyvitiaId();
			topicDb.firstPostId = topic.getDescription();
			topicDb.created = topic.getCreatedDate();
			// An existing user row is reused; otherwise a new user row is filled from the author's
			// id, name and avatar.
			topicDb.user = DBUser.findByCyvitiaUserId(topic.getAuthor().getCyvitiaId());
			if (topicDb.user == null) {
				topicDb.user = new DBUser();
				topicDb.user.cyvitiaUserId = topic.getAuthor().getCyvitiaId();
				topicDb.user.userName = topic.getAuthor().getName();
				topicDb.user.userPhoto = topic.getAuthor().getAvatarUri();
			}
			Participant category = topic.getParticipant();
			// Without a participant the topic gets no category.
			if (category != null) {
				topicDb.category = DBForumCategory.findByCyvitiaCategoryId(category.getKey());
				if (topicDb.category == null) {
					topicDb.category = new DBForumCategory();
					topicDb.category.cyvitiaCategoryId = category.getKey();
					topicDb.category.name = category.getValue();
					// A category with no name takes its key as the name, so the name column is
					// filled.
					if (topicDb.category.name == null) {
						topicDb.category.name = category.getKey();
					}
				}
			}
		}
		// update the changed data
		if (topic.getDescription() != null && !com.google.common.base.Objects.equal(topic.getDescription(), topicDb.firstPostId)) {
			dirty = true;
			topicDb.firstPostId = topic.getDescription();
		}
		if (topic.getTitle() != null && !com.google.common.base.Objects.equal(topic.getTitle(), topicDb.title)) {
			dirty = true;
			topicDb.title = topic.getTitle();
		}
		if (topic.getEndDate() != null && !com.google.common.base.Objects.equal(topic.getEndDate(), topicDb.updated)) {
			dirty = true;
			topicDb.updated = topic.getEndDate();
		}
		if (topic.getStartDate() != null && !com.google.common.base.Objects.equal(topic.getStartDate(), topicDb.lastPosted)) {
			dirty = true;
			topicDb.lastPosted = topic.getStartDate();
		}
		// The URL map has no equality check, so any non-null map marks the topic changed.
		if (topic.getTypeUriMap() != null) {
			dirty = true;
			topicDb.shortUrls = topic.getTypeUriMap();
		}
		// The rank is stored as numLikes, the away score as numShares and the home score as
		// numReplies.
		if (topic.getRank() != null && topic.getRank().intValue() != topicDb.numLikes) {
			dirty = true;
			topicDb.numLikes = topic.getRank();
		}
		if (topic.getAwayScore() != null && topic.getAwayScore().intValue() != topicDb.numShares) {
			dirty = true;
			topicDb.numShares = topic.getAwayScore();
		}
		if (topic.getHomeScore() != null && topic.getHomeScore().intValue() != topicDb.numReplies) {
			dirty = true;
			topicDb.numReplies = topic.getHomeScore();
		}
		// The featured state is bit 1 (value 2). For example, featuring a topic with flags 1 gives
		// 3, and unfeaturing 3 gives 1.
		if (topic.isFeatured() != null && topic.isFeatured().booleanValue() != topicDb.isMarked()) {
			dirty = true;
			if (topic.isFeatured()) {
				topicDb.flags |= 1 << 1;
			} else {
				topicDb.flags &= ~(1 << 1);
			}
		}
		// isEnabled is compared with the flagged state and written through setFlagged.
		if (topic.isEnabled() != null && topic.isEnabled().booleanValue() != topicDb.isFlagged()) {
			dirty = true;
			topicDb.setFlagged(topic.isEnabled().booleanValue());
		}

		if (dirty) {
			topicDb.saveWithRelations();
		}
		topicDb.saveWithRelations();
		return DbModelMapper.toForumTopic(topicDb);
	}

	@Override
	public void updateSchedule(String cyvitiaPostId, Integer numLikes, Integer numShares, Integer numReplies) {
		// Writes only the counts that are passed; the UPDATE is skipped when nothing was appended.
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
		// Works on bit 0 as the commentary repository does: | 1 sets it and & -2 clears it; a null
		// flag changes nothing.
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
		// Pass-through to ActiveAndroid's transaction; pair begin with end and call
		// setTransactionSuccessful to commit.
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
