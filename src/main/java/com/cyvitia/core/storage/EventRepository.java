/*
 * Stores Event domain objects as DBEvent rows through ActiveAndroid and reads them back through
 * DbModelMapper. toDbEvent is the shared upsert. saveAll also links each event into the
 * upcoming-event table, while deleteAll links each one into the past-event table. findEvents and
 * findEventsAfter read events back through those link tables, split by whether the event's end
 * time is before the current time. The batch methods run in a single ActiveAndroid transaction.
 */
package com.cyvitia.core.storage;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBEventCategory;
import com.cyvitia.core.storage.dbmodel.DBPastEvent;
import com.cyvitia.core.storage.dbmodel.DBUpcomingEvent;
import com.cyvitia.core.storage.dbmodel.DBVenue;
import com.cyvitia.core.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class EventRepository implements com.cyvitia.core.domain.repository.EventRepository {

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

	@Override
	public Event save(Event event) throws Exception {
		// Upserts the row and maps the stored row back, so the result carries the row's data,
		// including its local id.
		DBEvent eventDb = toDbEvent(event);
		return DbModelMapper.toEvent(eventDb);
	}

	@Override
	public Collection<Event> saveAll(Collection<Event> events) throws Exception {
		// An empty input returns at once, without opening a transaction.
		if (events.isEmpty()) {
			return Collections.emptyList();
		}
		Collection<Event> collection = new ArrayList<Event>(events.size());
		int batchCounter = 0;
		try {
			// The whole batch is one transaction. endTransaction in finally commits only if
			// setTransactionSuccessful was reached, so an exception thrown for any event rolls
			// back every event in the batch.
			ActiveAndroid.beginTransaction();

			for (Event event : events) {
				// Events without a cyvitia id are skipped and logged, so the result may be smaller
				// than the input.
				if (TextUtils.isEmpty(event.getCyvitiaId())) {
					Logger.logError("EventsRepositoryImpl", "Cyvitia id not set: " + event);
					continue;
				}
				DBEvent eventDb = toDbEvent(event);
				// Looks up the link row by event id before inserting, so saving the same event
				// again does not add a second upcoming link.
				DBUpcomingEvent upcomingEvent = new Select().from(DBUpcomingEvent.class)
						.where("event = ?", eventDb.getId())
						.executeSingle();
				if (upcomingEvent == null) {
					upcomingEvent = new DBUpcomingEvent();
					upcomingEvent.event = eventDb;
					upcomingEvent.saveWithRelations();
				}

				Event eventLocal = DbModelMapper.toEvent(eventDb);
				if (eventLocal != null) {
					collection.add(eventLocal);
					// The counter advances only for events actually added to the result.
					batchCounter = DbTransactions.batchStep(batchCounter);
				}
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
		return collection;
	}

	@Override
	public Collection<Event> deleteAll(Collection<Event> events) throws Exception {
		int batchCounter = 0;
		if (events.isEmpty()) {
			return Collections.emptyList();
		}
		Collection<Event> collection = new ArrayList<Event>(events.size());
		try {
			ActiveAndroid.beginTransaction();

			for (Event event : events) {
				if (TextUtils.isEmpty(event.getCyvitiaId())) {
					Logger.logError("EventsRepositoryImpl", "Cyvitia id not set: " + event);
					continue;
				}
				DBEvent eventDb = toDbEvent(event);
				// As in saveAll, the link row is created only if none exists for this event.
				DBPastEvent pastEvent = new Select().from(DBPastEvent.class)
						.where("event = ?", eventDb.getId())
						.executeSingle();
				if (pastEvent == null) {
					pastEvent = new DBPastEvent();
					pastEvent.event = eventDb;
					pastEvent.saveWithRelations();
				}

				Event eventLocal = DbModelMapper.toEvent(eventDb);
				if (eventLocal != null) {
					collection.add(eventLocal);
					batchCounter = DbTransactions.batchStep(batchCounter);
				}
			}
			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}
		return collection;
	}

	/**
	 * Looks up by local id, else by cyvitia id; creates the row if neither finds it and saves an
	 * existing row only when updateEvent reports a change.
	 */
	private static DBEvent toDbEvent(Event event) {
		// Prefers the local id; the cyvitia id is used only when no local id is set.
		final Long localId = event.getId();
		DBEvent eventDb;
		if (localId == null) {
			// no local id - look it up by cyvitia id
			eventDb = DBEvent.findByCyvitiaId(event.getCyvitiaId());
		} else {
			eventDb = DBEvent.load(DBEvent.class, localId);
		}
		if (eventDb == null) {
			eventDb = ModelToDb.createEvent(event);
			eventDb.saveWithRelated();
		} else {
			// updateEvent reports whether anything changed, so unchanged rows are not rewritten.
			if (ModelToDb.updateEvent(eventDb, event)) {
				eventDb.saveWithRelated();
			}
		}
		return eventDb;
	}

	@Override
	public Collection<Event> findEvents(Integer limit) {
		DBVenue venue = null;
		Date currentTime = new Date();
		DBEventCategory cat = null;
		if (!TextUtils.isEmpty(null)) {
			venue = DBVenue.findByCyvitiaVenueId(null);
		}
		if (!TextUtils.isEmpty(null)) {
			cat = DBEventCategory.findByCyvitiaCategoryId(null);
		}
		// fill events list
		From query = new Select().from(DBEvent.class)
				.innerJoin(DBUpcomingEvent.class).on("UpcomingEvent.event = Event._id")
				.where("Event.ends >= ?", currentTime.getTime());
		// When no category row is resolved, the query keeps only links whose category column is
		// NULL; the venue condition below works the same way.
		if (cat != null) {
			query.and("UpcomingEvent.category=?", cat.getId());
		} else {
			query.and("UpcomingEvent.category IS NULL");
		}
		if (venue != null) {
			query.and("UpcomingEvent.venue=?", venue.getId());
		} else {
			query.and("UpcomingEvent.venue IS NULL");
		}
		// A null limit returns every matching row.
		if (limit != null) {
			query.limit(limit.intValue());
		}
		// Upcoming events come back earliest start first.
		List<DBEvent> events = query.orderBy("Event.starts asc").execute();
		if (events.isEmpty()) {
			return Collections.emptyList();
		}
		Collection<Event> collection = new ArrayList<Event>(events.size());
		for (DBEvent event : events) {
			// Each row is mapped and added, null or not; the empty case above returns a shared
			// empty list instead.
			Event result = DbModelMapper.toEvent(event);
			collection.add(result);
		}
		return collection;
	}

	@Override
	public Collection<Event> findEventsAfter(Integer limit) {
		DBVenue venue = null;
		Date currentTime = new Date();
		DBEventCategory cat = null;
		if (!TextUtils.isEmpty(null)) {
			venue = DBVenue.findByCyvitiaVenueId(null);
		}
		if (!TextUtils.isEmpty(null)) {
			cat = DBEventCategory.findByCyvitiaCategoryId(null);
		}
		// fill events list
		From query = new Select().from(DBEvent.class)
				.innerJoin(DBPastEvent.class).on("PastEvent.event = Event._id")
				.where("Event.ends < ?", currentTime.getTime());
		if (cat != null) {
			query.and("PastEvent.category=?", cat.getId());
		} else {
			query.and("PastEvent.category IS NULL");
		}
		if (venue != null) {
			query.and("PastEvent.venue=?", venue.getId());
		} else {
			query.and("PastEvent.venue IS NULL");
		}
		if (limit != null) {
			query.limit(limit.intValue());
		}
		// Past events come back most recently ended first.
		List<DBEvent> events = query.orderBy("Event.ends desc").execute();
		if (events.isEmpty()) {
			return Collections.emptyList();
		}
		Collection<Event> collection = new ArrayList<Event>(events.size());
		for (DBEvent event : events) {
			Event result = DbModelMapper.toEvent(event);
			collection.add(result);
		}
		return collection;
	}
}
