/*
 * Copies domain models for users, events, venues, match results, posts and commentary into
 * ActiveAndroid database rows, field by field. Most fields are written only when the incoming
 * value is non-null and differs from the stored one. Each update method returns whether it changed
 * a tracked field, so the caller can decide whether the row needs saving. The create methods build
 * a new row, set its identity column once, then delegate to the matching update method.
 * updateEvent also resolves related rows and saves them itself: the league by its league id, the
 * venue by cyvitia id or by address, and, for team-on-team events, the home and away match results
 * together with their cards and scorers.
 */
package com.cyvitia.core.storage;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.cyvitia.core.domain.model.Commentary;
import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.domain.model.EventDetails;
import com.cyvitia.core.domain.model.EventTeams;
import com.cyvitia.core.domain.model.MatchScorerInfo;
import com.cyvitia.core.domain.model.MatchCardInfo;
import com.cyvitia.core.domain.model.Position;
import com.cyvitia.core.domain.model.Reaction;
import com.cyvitia.core.domain.model.User2;
import com.cyvitia.core.domain.model.Venue3;
import com.cyvitia.core.storage.dbmodel.DBCard;
import com.cyvitia.core.storage.dbmodel.DBCommentaryPost;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBLeague;
import com.cyvitia.core.storage.dbmodel.DBMatchResult;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBScorer;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.storage.dbmodel.DBVenue;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;

import java.util.Collection;

/**
 * Holds only static, package-private helpers and no state. Every row is passed in by the caller
 * and changed in place.
 */
final class ModelToDb {
    private static final String TAG = "ModelToDb";

    /**
     * The cyvitia id is set only here; updateUser never touches it, so an existing row keeps its
     * identity.
     */
    static DBUser createUser(User2 u) {
        DBUser userAccount = new DBUser();
        userAccount.cyvitiaUserId = u.getCyvitiaId();
        updateUser(userAccount, u);
        return userAccount;
    }

    /**
     * Sets result to true as soon as any column is assigned. Domain fields land in differently
     * named columns: city goes into firstName, county into lastName, country into auxEmail, phone
     * into role, postcode into featuredBiog, blocked into numAttended, rating into numFollowees
     * and score into numFollowers. A null input leaves its column untouched, so a User2 with only
     * an email set changes only the email column.
     */
    static boolean updateUser(final DBUser userAccount, final User2 u) {        
        boolean result = false;
    	if (u.getCity() != null && !com.google.common.base.Objects.equal(userAccount.firstName, u.getCity())) {
			userAccount.firstName = u.getCity();
			result = true;
    	}
    	if (u.getCounty() != null && !com.google.common.base.Objects.equal(userAccount.lastName, u.getCounty())) {
			userAccount.lastName = u.getCounty();
			result = true;
		}
        if (u.getName() != null &&!com.google.common.base.Objects.equal(userAccount.userName, u.getName())) {
			userAccount.userName = u.getName();
			result = true;
		}
        if (u.getEmail() != null &&!com.google.common.base.Objects.equal(userAccount.email, u.getEmail())) {
			userAccount.email = u.getEmail();
			result = true;
		}
        if (u.getCountry() != null &&!com.google.common.base.Objects.equal(userAccount.auxEmail, u.getCountry())) {
			userAccount.auxEmail = u.getCountry();
			result = true;
		}
        // Bio and postcode are assigned and reported whenever they are non-null, even when equal
        // to the stored value. A user with a bio therefore always makes this method return true.
        if (u.getBio() != null) {
			userAccount.biog = u.getBio();
			result = true;
		}
        if (u.getPostcode() != null) {
			userAccount.featuredBiog = u.getPostcode();
			result = true;
		}
        // The null check runs before the Boolean is unboxed for the != comparison with the flag
        // bit, so a missing value is skipped instead of throwing.
        if (u.getVerified() != null && u.getVerified() != userAccount.isFlagBit4()) {
			userAccount.setFlagBit4(u.getVerified());
			result = true;
		}
        if (u.getActive() != null && u.getActive() != userAccount.isFlagBit16()) {
			userAccount.setFlagBit16(u.getActive());
			result = true;
		}
        if (u.getPhone() != null &&!com.google.common.base.Objects.equal(u.getPhone(), userAccount.role)) {
			userAccount.role = u.getPhone();
			result = true;
		}
        // The Integer is unboxed with intValue and compared against the int column. Blocked,
        // rating and score all follow this pattern.
        if (u.getBlocked() != null && u.getBlocked().intValue() != userAccount.numAttended) {
			userAccount.numAttended = u.getBlocked();
			result = true;
		}
        if (u.getRating() != null && u.getRating().intValue() != userAccount.numFollowees) {
			userAccount.numFollowees = u.getRating();
			result = true;
		}
        if (u.getScore() != null && u.getScore().intValue() != userAccount.numFollowers) {
			userAccount.numFollowers = u.getScore();
			result = true;
		}
        if (u.getPrivate() != null && u.getPrivate() != userAccount.isFlagBit1()) {
			userAccount.setFlagBit1(u.getPrivate());
			result = true;
		}

    	return result;
    }

    /**
     * Returns true only for the changes that set result. Event type, a newly created league, logo,
     * banner and capacity are written to the row without setting it, so a change confined to those
     * fields yields false.
     */
    static boolean updateEvent(final DBEvent event, final Event e) {
        boolean result = false;
		EventTeams teams = e.getTeams();
		if (teams != null) {
			// The league is looked up by its league id. A new league is attached without setting
			// result; an existing league is attached when the event has none or another one.
			DBLeague team = DBLeague.findByLeagueId(teams.getLeagueId());
			if (team == null) {
				team = new DBLeague();
				team.leagueId = teams.getLeagueId();
				team.name = teams.getName();
				event.league = team;
			} else if (event.league == null || !com.google.common.base.Objects.equal(event.league.leagueId, team.leagueId)) {
				event.league = team;
				result = true;
			}
		}

        // A type that has no entry in the map becomes type_default. For example, an unknown type
        // on a row currently holding type_default changes nothing.
        DBEvent.TYPE eventType = DbModelMapper.eventTypeMap.get(e.getType());
        if (null == eventType) {
            eventType = DBEvent.TYPE.type_default;
        }
        if (!com.google.common.base.Objects.equal(eventType, event.eventType)) {
			event.eventType = eventType;
        }

    	// should we check trimmed value too?
    	final String name = AppUtils.trimOrNull(e.getVenueCity());
    	// The trimmed venue city is both compared and stored, in the name column. The trimmed
    	// venue name goes into desc.
    	if (name != null && !com.google.common.base.Objects.equal(event.name, name)) {
			event.name = name;
			result = true;
    	}

    	final String dspName = AppUtils.trimOrNull(e.getVenueName());
    	if (dspName != null && !com.google.common.base.Objects.equal(dspName, event.desc)) {
			event.desc = dspName;
			result = true;
    	}

    	// TODO: Check location instances
    	final Position loc = e.getLocation();
    	if (loc != null) {
        	// Latitude comes from the position's Y and longitude from its X. A null location
        	// leaves both coordinates as they are.
        	if (loc.getY() != event.latitude) {
				event.latitude = loc.getY();
				result = true;
        	}
        	if (loc.getX() != event.longitude) {
				event.longitude = loc.getX();
				result = true;
        	}
    	}

        if (e.isBookable() != null) {
        	if (e.isBookable() != event.isFlag64()) {
				event.setFlag64(e.isBookable());
				result = true;
        	}
        }

        if (e.isBooked() != null) {
        	if (e.isBooked() != event.isFlag32()) {
				// Bit 0x20 is set or cleared directly on flags. Worked example: flags 0x05 with
				// booked true becomes 0x25, and 0x25 with booked false becomes 0x05.
				event.flags = e.isBooked() ? event.flags | 0x20 : event.flags & ~0x20;
				result = true;
        	}
        }

        if (e.isBookmarked() != null) {
    		if (e.isBookmarked() != event.isFlag4()) {
    			event.setFlag4(e.isBookmarked());
    			result = true;
    		}
        }

        if (e.isCancelled() != null) {
    		if (e.isCancelled() != event.isFlag2()) {
    			event.setFlag2(e.isCancelled());
    			result = true;
    		}
        }

        if (e.isPrivate() != null) {
    		if (e.isPrivate() != event.isFlag1()) {
    			event.setFlag1(e.isPrivate());
    			result = true;
    		}
        }

        if (e.isCheckedIn() != null) {
    		if (e.isCheckedIn() != event.isFlag8()) {
    			event.setFlag8(e.isCheckedIn());
    			result = true;
    		}
        }

        if (e.isFinished() != null) {
    		if (e.isFinished() != event.isFlag16()) {
    			// This is the same pattern on bit 0x10. Worked example: 0x30 with finished false
    			// becomes 0x20.
    			event.flags = e.isFinished() ? event.flags | 0x10 : event.flags & ~0x10;
    			result = true;
    		}
        }

        if (e.getSport() != null &&	!com.google.common.base.Objects.equal(e.getSport(), event.extId)) {
        	event.extId = e.getSport();
        	result = true;
        }
        if (e.getTitle() != null && !com.google.common.base.Objects.equal(e.getTitle(), event.extSrc)) {
        	event.extSrc = e.getTitle();
        	result = true;
        }
        // The start date is stored in ends and the end date in starts. Readers of these columns
        // must keep that mapping.
        if (e.getStartDate() != null &&	!com.google.common.base.Objects.equal(e.getStartDate(), event.ends)) {
        	event.ends = e.getStartDate();
        	result = true;
        }
        if (e.getEndDate() != null && !com.google.common.base.Objects.equal(e.getEndDate(), event.starts)) {
        	event.starts = e.getEndDate();
        	result = true;
        }
        // The check-in date is stored in opens.
        if (e.getCheckInDate() != null && !com.google.common.base.Objects.equal(e.getCheckInDate(), event.opens)) {
        	event.opens = e.getCheckInDate();
        	result = true;
        }

        // Logo, banner and capacity are written to image, wideImage and radius without setting
        // result.
        if (e.getLogoUri() != null && !com.google.common.base.Objects.equal(e.getLogoUri(), event.image)) {
			event.image = e.getLogoUri();
        }
        if (e.getBannerUri() != null && !com.google.common.base.Objects.equal(e.getBannerUri(), event.wideImage)) {
			event.wideImage = e.getBannerUri();
        }
        if (e.getCapacity() != null && e.getCapacity().intValue() != event.radius) {
			event.radius = e.getCapacity();
        }

    	// The stream URI goes into ticketUrl, the image URI into relatedUrl and the subtitle into
    	// enquiryFormId.
    	if (e.getStreamUri() != null &&	!com.google.common.base.Objects.equal(e.getStreamUri(), event.ticketUrl)) {
			event.ticketUrl = e.getStreamUri();
	    	result = true;
    	}
    	if (e.getImageUri() != null && !com.google.common.base.Objects.equal(e.getImageUri(), event.relatedUrl)) {
			event.relatedUrl = e.getImageUri();
			result = true;
    	}
    	if (e.getTypeUriMap() != null &&	!com.google.common.base.Objects.equal(e.getTypeUriMap(), event.shortUrls)) {
			event.shortUrls = e.getTypeUriMap();
			result = true;
    	}
    	if (e.getSubtitle() != null &&	!com.google.common.base.Objects.equal(e.getSubtitle(), event.enquiryFormId)) {
			event.enquiryFormId = e.getSubtitle();
			result = true;
    	}

    	if (e.getNumberOfBookmarks() != null && e.getNumberOfBookmarks().intValue() != event.numBookmarks) {
			event.numBookmarks = e.getNumberOfBookmarks();
			result = true;
    	}
    	if (e.getNumberOfCheckins() != null && e.getNumberOfCheckins().intValue() != event.numCheckins) {
			event.numCheckins = e.getNumberOfCheckins();
			result = true;
    	}
    	if (e.getNumberOfPosts() != null && e.getNumberOfPosts().intValue() != event.numPosts) {
			event.numPosts = e.getNumberOfPosts();
			result = true;
    	}
    	if (e.getNumberOfShares() != null && e.getNumberOfShares().intValue() != event.numShares) {
			event.numShares = e.getNumberOfShares();
			result = true;
    	}

        // Phase is touched only when the event carries one. A value missing from eventPhaseMap is
        // stored as Unknown.
        if (e.getPhase() != null) {
        	DBEvent.PHASE phase = DbModelMapper.eventPhaseMap.get(e.getPhase());
            if (phase == null) {
                phase = DBEvent.PHASE.Unknown;
            }
        	if (!com.google.common.base.Objects.equal(phase, event.phase)) {
				event.phase = phase;
				result = true;
        	}
        }

    	if (e.getVenue() != null) {
    		// look up the venue in DB
    		final Venue3 r = e.getVenue();
    		final Position pos = e.getLocation();
    		// This id may be replaced below by a random fake id when the venue is new and arrives
    		// without one.
    		String cyvitiaId = r.getCyvitiaId();
    		DBVenue res = null;
    		// Without a cyvitia id the venue is matched on every address column. A row that is
    		// found but has no id gets a random one so that later lookups by id can work.
    		if(TextUtils.isEmpty(cyvitiaId)) {
    			res = new Select().from(DBVenue.class)
    					.where("addr1=?", r.getAddress1())
    					.and("addr2=?", r.getAddress2())
    					.and("city=?", r.getCity())
    					.and("country=?", r.getCountry())
    					.and("name=?", r.getName())
    					.and("postcode=?", r.getPostcode())
    					.executeSingle();
        		if(res == null) {
        			// The row created further down takes this generated id as its cyvitiaVenueId.
        			cyvitiaId = AppUtils.randomizeString("fake_venue_id");
        			Logger.logDebug(TAG, "Failed to find in DB venue: " + r + ". Will use a fake id: " + cyvitiaId);
        		} else {
        			Logger.logDebug(TAG, "Found a matching venue in DB: " + r);
        			if(TextUtils.isEmpty(res.cyvitiaVenueId)) {
        				res.cyvitiaVenueId = AppUtils.randomizeString("fake_venue_id");
        			}
        		}
    		} else {
    			// With an id, only the id lookup is used. A miss creates a new row that carries
    			// this id.
    			res = DBVenue.findByCyvitiaVenueId(cyvitiaId);
    		}

    		boolean changed = false;
    		// The new row is not saved here; it is saved below because its id is still null.
    		if(res == null) {
    			res = new DBVenue();
    			res.cyvitiaVenueId = cyvitiaId;
    		}
        	if (r.getAddress1() != null &&	!com.google.common.base.Objects.equal(r.getAddress1(), res.addr1)) {
    			res.addr1 = r.getAddress1();
    			changed = true;
        	}
        	if (r.getAddress2() != null && !com.google.common.base.Objects.equal(r.getAddress2(), res.addr2)) {
    			res.addr2 = r.getAddress2();
    			changed = true;
        	}
        	if (r.getName() != null &&	!com.google.common.base.Objects.equal(r.getName(), res.name)) {
    			res.name = r.getName();
    			changed = true;
        	}
        	if (r.getCountry() != null &&	!com.google.common.base.Objects.equal(r.getCountry(), res.country)) {
    			res.country = r.getCountry();
    			changed = true;
        	}
        	if (r.getCounty() != null &&	!com.google.common.base.Objects.equal(r.getCounty(), res.county)) {
    			res.county = r.getCounty();
    			changed = true;
        	}
        	if (r.getPostcode() != null &&	!com.google.common.base.Objects.equal(r.getPostcode(), res.postcode)) {
    			res.postcode = r.getPostcode();
    			changed = true;
        	}
        	if (r.getCity() != null &&	!com.google.common.base.Objects.equal(r.getCity(), res.city)) {
    			res.city = r.getCity();
    			changed = true;
        	}


        	// The venue's own location is preferred. The event's location fills in only when the
        	// venue has none.
        	Position location = r.getLocation();
        	if (location == null) {
        		location = pos;
        	}
        	if (location  != null) {
	        	// The coordinates are compared with Objects.equal, and each one that differs marks
	        	// the venue as changed.
	        	if (!com.google.common.base.Objects.equal(location.getY(), res.latitude)) {
	    			res.latitude = location.getY();
	    			changed = true;
	        	}
	        	if (!com.google.common.base.Objects.equal(location.getX(), res.longitude)) {
	    			res.longitude = location.getX();
	    			changed = true;
	        	}
        	}

        	// A new row is saved even when no field changed, so that it has an id before the event
        	// references it.
        	if(changed || res.getId() == null) {
        		res.save();
        	}

        	// Effectively re-writing the same venue for every event in DB
        	if(event.getId() == null) {
        		res.save();
        	}

        	// The comparison uses equals. A venue row that differs from the stored one replaces it
        	// and marks the event as changed.
        	if(!com.google.common.base.Objects.equal(event.venue, res)) {
        		event.venue = res;
        		result = true;
        	}
    	}

    	// Match results are built only for team-on-team events. The sport value serves as their
    	// resultId, so an empty sport skips both sides and is logged.
    	if (Event.TYPE.team_on_team.equals(e.getType())) {
    		String extId = e.getSport();
    		if (!TextUtils.isEmpty(extId)) {
	    		if (e.getHomeTeam() != null) {
	    			// The event's current home row is passed in so that an existing result is
	    			// updated in place instead of being looked up again.
	    			DBMatchResult mr = updateMatchResult(extId, e.getHomeTeam(), event.home);
	    			if (!com.google.common.base.Objects.equal(event.home, mr)) {
	    				event.home = mr;
	    				result = true;
	    			}
	    		}
	
	    		if (e.getAwayTeam() != null) {
	    			DBMatchResult mr = updateMatchResult(extId, e.getAwayTeam(), event.away);
	    			if (!com.google.common.base.Objects.equal(event.away, mr)) {
	    				event.away = mr;
	    				result = true;
	    			}
	    		}
	    		
    		} else {
				Logger.logError(TAG, "Failed to parse extId " + e.getSport() + " for event " + e.getCyvitiaId());
    		}
    	}

        return result;
    }
    
    /**
     * Merges incoming scorer entries into the result's scorer map. Entries with an empty player
     * name are skipped, and a null collection is a no-op.
     */
    private static void updateScorers(Collection<MatchScorerInfo> eventHighlights, DBMatchResult dbMatchResult) {
    	if (eventHighlights == null) {
    		return;
    	}

    	for (MatchScorerInfo h : eventHighlights) {
    		if (TextUtils.isEmpty(h.getPlayerName())) {
    			continue;
    		}

    		// Entries are keyed by player name plus time. Two entries for player A at time 67
    		// resolve to the same DBScorer, so the later one overwrites the first.
    		DBMatchResult.PlayerKey key = new DBMatchResult.PlayerKey(h.getPlayerName(), h.getTime());
    		DBScorer s = dbMatchResult.getScorers().get(key);
    		boolean changed = false;
    		// A new scorer is linked to its match result and put into the map before its fields
    		// are filled, and it is always saved.
    		if (s == null) {
	    		changed = true;
    			s = new DBScorer();
	    		s.matchResult = dbMatchResult;
	    		dbMatchResult.getScorers().put(key, s);
    		}

    		if (h.getPeriod() != s.period) {
    			s.period = h.getPeriod();
    			changed = true;
    		}
    		if (h.getTime() != s.time) {
    			s.time = h.getTime();
    			changed = true;
    		}
    		if (!com.google.common.base.Objects.equal(h.getPlayerName(), s.playerName)) {
    			s.playerName = h.getPlayerName();
    			changed = true;
    		}
    		if (h.getType() != null && !com.google.common.base.Objects.equal(h.getType(), s.type)) {
    			s.type = h.getType();
    			changed = true;
    		}

    		// Only new or modified scorers are written to the database.
    		if (changed) {
	    		s.saveWithMatchResult();
    		}
    	}
    }

    /**
     * Works like updateScorers but does not skip empty player names, so a card with a null name is
     * still keyed and stored.
     */
    private static void updateCards(Collection<MatchCardInfo> cards, DBMatchResult dbMatchResult) {
    	if (cards == null) {
    		return;
    	}
    	for (MatchCardInfo m : cards) {
    		DBMatchResult.PlayerKey key = new DBMatchResult.PlayerKey(m.getPlayerName(), m.getTime());
    		DBCard card = dbMatchResult.getCards().get(key);
    		boolean changed = false;
    		if (card == null) {
	    		changed = true;
	    		card = new DBCard();
	    		card.matchResult = dbMatchResult;
	    		dbMatchResult.getCards().put(key, card);
	    	}

    		if (m.getPlayerName() != null && !com.google.common.base.Objects.equal(m.getPlayerName(), card.playerName)) {
    			card.playerName = m.getPlayerName();
    			changed = true;
    		}
    		if (m.getTime() != card.time) {
    			card.time = m.getTime();
    			changed = true;
    		}
    		if (m.getType() != null && !com.google.common.base.Objects.equal(m.getType(), card.type)) {
    			card.type = m.getType();
    			changed = true;
    		}

    		if (changed) {
    			card.saveWithMatchResult();
    		}
    	}
    }

    /**
     * Finds the row to update in this order: the passed-in row, then a load by the details' id,
     * then a search by resultId and team name. A new row is created only when all of these fail.
     */
    private static DBMatchResult updateMatchResult(String resultId, EventDetails dbMatchResult, DBMatchResult localHost) {
    	DBMatchResult host = localHost;

    	if (host == null) {
    		if (TextUtils.isEmpty(dbMatchResult.getTeamName())) {
    			// at this stage we should always know the name of the team
    			Logger.logDebug(TAG, "Team name hasn't been specified for match resultId: " + resultId);
    			// Null is returned only when localHost was null, so the caller's equality check
    			// leaves that side of the event unchanged.
    			return null;
    		}
    		if (dbMatchResult.getId() == null) {
    			host = DBMatchResult.findByResultAndTeam(resultId, dbMatchResult.getTeamName());
    		} else {
    			host = Model.load(DBMatchResult.class, dbMatchResult.getId());
    		}
    	}

    	boolean changed = false;

    	// The identity fields resultId, teamName and teamId are set only when the row is created;
    	// later calls never update them.
    	if (host == null) {
    		changed = true;
    		host = new DBMatchResult();
    		host.resultId = resultId;
    		host.teamName = dbMatchResult.getTeamName();
    		host.teamId = dbMatchResult.getTeamId();
    	}

    	if (dbMatchResult.getImage() != null && !com.google.common.base.Objects.equal(dbMatchResult.getImage(), host.image)) {
    		host.image = dbMatchResult.getImage();
    		changed = true;
    	}

    	if (dbMatchResult.getScore() != null && !com.google.common.base.Objects.equal(dbMatchResult.getScore(), host.score)) {
    		host.score = dbMatchResult.getScore();
    		changed = true;
    	}

    	if (dbMatchResult.getStanding() != null && !com.google.common.base.Objects.equal(dbMatchResult.getStanding(), host.standing)) {
    		host.standing = dbMatchResult.getStanding();
    		changed = true;
    	}

    	// Cards and scorers are merged first and save themselves when they change. The host's own
    	// save below depends only on image, score and standing, or on the row being new.
    	updateCards(dbMatchResult.getCards(), host);
    	updateScorers(dbMatchResult.getScorers(), host);

    	if (changed) {
    		host.saveWithChildren();
    	}

    	return host;
    }
    
        /**
         * The cyvitia id is set only here, before the shared update logic runs.
         */
        static DBEvent createEvent(Event e) {
        DBEvent res = new DBEvent();
        res.cyvitiaId = e.getCyvitiaId();
        // Phase starts as Unknown because updateEvent leaves it untouched when the incoming event
        // has no phase.
        res.phase = DBEvent.PHASE.Unknown;
        updateEvent(res, e);
        return res;
    }

    
    /**
     * Published state is kept in flag bit 1, and the link URI is stored in photo. The counts are
     * compared after unboxing, with null counts skipped.
     */
    static boolean updatePost(DBPost res, Reaction e) {
    	boolean result = false;
        if (e.isPublished() != null) {
        	if (e.isPublished() != res.isFlagBit1()) {
				res.setFlagBit1(e.isPublished());
				result = true;
        	}
        }
        if (e.getText() != null) {
        	if (!com.google.common.base.Objects.equal(res.text, e.getText())) {
        		res.text = e.getText();
        		result = true;
        	}
        }
        if (e.getLinkUri() != null) {
        	if (!com.google.common.base.Objects.equal(res.photo, e.getLinkUri())) {
        		res.photo = e.getLinkUri();
        		result = true;
        	}
        }
        if (e.getTypeUriMap() != null) {
        	if (!com.google.common.base.Objects.equal(res.shortUrls, e.getTypeUriMap())) {
        		res.shortUrls = e.getTypeUriMap();
        		result = true;
        	}
        }
        if (e.getNumberOfComments() != null) {
        	if (e.getNumberOfComments().intValue() != res.numComments) {
        		res.numComments = e.getNumberOfComments();
        		result = true;
        	}
        }
        if (e.getNumberOfShares() != null) {
        	if (e.getNumberOfShares().intValue() != res.numShares) {
        		res.numShares = e.getNumberOfShares();
        		result = true;
        	}
        }
        if (e.getNumberOfLikes() != null) {
        	if (e.getNumberOfLikes().intValue() != res.numLikes) {
        		res.numLikes = e.getNumberOfLikes();
        		result = true;
        	}
        }
        return result;
    }

    /**
     * Unlike updateEvent, a null match type leaves the stored one untouched instead of falling
     * back to a default.
     */
    static boolean updateCommentaryPost(DBCommentaryPost res, Commentary e) {
    	boolean result = false;
    	
    	if (e.getMatchType() != null) {
            DBCommentaryPost.MATCH_TYPE matchEventType 
            	= DbModelMapper.matchTypeMap.get(e.getMatchType());

            if (null == matchEventType) {
                matchEventType = DBCommentaryPost.MATCH_TYPE.general;
            }

            // matchEventType is never null at this point, so calling equals on it is safe even
            // when the row's value is null.
            if (!matchEventType.equals(res.matchEventType)) {
				res.matchEventType = matchEventType;
				result = true;
            }
        }
    	if (e.isVisible() != null) {
        	if (e.isVisible() != res.isFlagged()) {
        		// bit 1 of flags holds the visibility
        		if (e.isVisible()) {
        			// Worked example: flags 6 becomes 7 when the commentary is made visible, and 7
        			// becomes 6 when it is hidden.
        			res.flags |= 1;
        		} else {
        			res.flags &= ~1;
        		}
        		result = true;
        	}
        }
        if (e.getText() != null) {
        	if (!com.google.common.base.Objects.equal(res.text, e.getText())) {
        		res.text = e.getText();
        		result = true;
        	}
        }
        if (e.getTypeUriMap() != null) {
        	if (!com.google.common.base.Objects.equal(res.shortUrls, e.getTypeUriMap())) {
        		res.shortUrls = e.getTypeUriMap();
        		result = true;
        	}
        }
        if (e.getNumberOfComments() != null) {
        	if (e.getNumberOfComments().intValue() != res.numComments) {
        		res.numComments = e.getNumberOfComments();
        		result = true;
        	}
        }
        if (e.getNumberOfShares() != null) {
        	if (e.getNumberOfShares().intValue() != res.numShares) {
        		res.numShares = e.getNumberOfShares();
        		result = true;
        	}
        }
        if (e.getNumberOfLikes() != null) {
        	if (e.getNumberOfLikes().intValue() != res.numLikes) {
        		res.numLikes = e.getNumberOfLikes();
        		result = true;
        	}
        }
        // The home score is stored in the postMinute column.
        if (e.getHomeScore() != null) {
        	if (e.getHomeScore().intValue() != res.postMinute) {
				res.postMinute = e.getHomeScore();
        		result = true;
        	}
        }
        return result;
    }
}
