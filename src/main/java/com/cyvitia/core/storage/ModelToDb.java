package com.cyvitia.core.storage;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.cyvitia.core.domain.model.Commentary;
import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.domain.model.EventDetails;
import com.cyvitia.core.domain.model.EventTeams;
import com.cyvitia.core.domain.model.Highlight;
import com.cyvitia.core.domain.model.Media;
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
 * Copies domain model values onto ActiveAndroid rows. Each update method returns true when it
 * changed at least one field the caller should persist.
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
     * A null source field means "not supplied" and leaves the stored value alone, so a partial
     * User2 cannot blank out stored data. Returns true if any field was overwritten.
     */
    static boolean updateUser(final DBUser userAccount, final User2 u) {        
        boolean result = false;
    	if (u.getFirstName() != null && !com.google.common.base.Objects.equal(userAccount.firstName, u.getFirstName())) {
			userAccount.firstName = u.getFirstName();
			result = true;
    	}
    	if (u.getLastName() != null && !com.google.common.base.Objects.equal(userAccount.lastName, u.getLastName())) {
			userAccount.lastName = u.getLastName();
			result = true;
		}
        if (u.getUserName() != null &&!com.google.common.base.Objects.equal(userAccount.userName, u.getUserName())) {
			userAccount.userName = u.getUserName();
			result = true;
		}
        if (u.getEmail() != null &&!com.google.common.base.Objects.equal(userAccount.email, u.getEmail())) {
			userAccount.email = u.getEmail();
			result = true;
		}
        if (u.getAuxEmail() != null &&!com.google.common.base.Objects.equal(userAccount.auxEmail, u.getAuxEmail())) {
			userAccount.auxEmail = u.getAuxEmail();
			result = true;
		}
        // Unlike the fields above, biog is copied whenever it is non-null, so this reports a
        // change even when the text is identical.
        if (u.getBiog() != null) {
			userAccount.biog = u.getBiog();
			result = true;
		}
        if (u.getFeaturedBiog() != null) {
			userAccount.featuredBiog = u.getFeaturedBiog();
			result = true;
		}
        // Comparing with != unboxes the Boolean, so the null check must come first or a missing
        // value would throw NullPointerException.
        if (u.isFlagBit4() != null && u.isFlagBit4() != userAccount.isFlagBit4()) {
			userAccount.setFlagBit4(u.isFlagBit4());
			result = true;
		}
        if (u.isFlagBit16() != null && u.isFlagBit16() != userAccount.isFlagBit16()) {
			userAccount.setFlagBit16(u.isFlagBit16());
			result = true;
		}
        if (u.getRole() != null &&!com.google.common.base.Objects.equal(u.getRole(), userAccount.role)) {
			userAccount.role = u.getRole();
			result = true;
		}
        // The intValue comparison avoids comparing Integer identity; a null count is skipped
        // rather than treated as zero.
        if (u.getNumAttended() != null && u.getNumAttended().intValue() != userAccount.numAttended) {
			userAccount.numAttended = u.getNumAttended();
			result = true;
		}
        if (u.getNumFollowees() != null && u.getNumFollowees().intValue() != userAccount.numFollowees) {
			userAccount.numFollowees = u.getNumFollowees();
			result = true;
		}
        if (u.getNumFollowers() != null && u.getNumFollowers().intValue() != userAccount.numFollowers) {
			userAccount.numFollowers = u.getNumFollowers();
			result = true;
		}
        if (u.isFlagBit1() != null && u.isFlagBit1() != userAccount.isFlagBit1()) {
			userAccount.setFlagBit1(u.isFlagBit1());
			result = true;
		}

    	return result;
    }

    /**
     * Null or unmapped source values leave the row as it is, except for eventType, which always
     * falls back to type_default. Some assignments below do not set the returned flag, so a true
     * result covers only part of the changes.
     */
    static boolean updateEvent(final DBEvent event, final Event e) {
        boolean result = false;
		EventTeams teams = e.getLeague();
		if (teams != null) {
			// The league is looked up by the teams name. A new league is attached without setting
			// result, and an existing league replaces the current one only when event.league is
			// already non-null and has a different id.
			DBLeague team = DBLeague.findByLeagueId(teams.getName());
			if (team == null) {
				team = new DBLeague();
				team.leagueId = teams.getName();
				team.name = teams.getLogoUrl();
				event.league = team;
			} else if (event.league != null && !com.google.common.base.Objects.equal(event.league.leagueId, team.leagueId)) {
				event.league = team;
				result = true;
			}
		}

        // An unmapped or null type becomes type_default, so eventType is never left null after
        // this method.
        DBEvent.TYPE eventType = DbModelMapper.eventTypeMap.get(e.getType());
        if (null == eventType) {
            eventType = DBEvent.TYPE.type_default;
        }
        if (!com.google.common.base.Objects.equal(eventType, event.eventType)) {
			event.eventType = eventType;
        }

    	// should we check trimmed value too?
    	final String name = AppUtils.trimOrNull(e.getVenueCity());
    	// Trimmed values that are empty count as absent here, so whitespace-only input never
    	// overwrites a stored name.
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
        	// Exact double comparison, so any tiny difference in coordinates marks the event as
        	// changed.
        	if (loc.getY() != event.latitude) {
				event.latitude = loc.getY();
				result = true;
        	}
        	if (loc.getX() != event.longitude) {
				event.longitude = loc.getX();
				result = true;
        	}
    	}

        if (e.isFlag64() != null) {
        	if (e.isFlag64() != event.isFlag64()) {
				event.setFlag64(e.isFlag64());
				result = true;
        	}
        }

        if (e.isFlag32() != null) {
        	if (e.isFlag32() != event.isFlag32()) {
				event.setFlag64(e.isFlag32());
				result = true;
        	}
        }

        if (e.isFlag4() != null) {
    		if (e.isFlag4() != event.isFlag4()) {
    			event.setFlag4(e.isFlag4());
    			result = true;
    		}
        }

        if (e.isFlag2() != null) {
    		if (e.isFlag2() != event.isFlag2()) {
    			event.setFlag2(e.isFlag2());
    			result = true;
    		}
        }

        if (e.isFlag1() != null) {
    		if (e.isFlag1() != event.isFlag1()) {
    			event.setFlag1(e.isFlag1());
    			result = true;
    		}
        }

        if (e.isFlag8() != null) {
    		if (e.isFlag8() != event.isFlag8()) {
    			event.setFlag8(e.isFlag8());
    			result = true;
    		}
        }

        if (e.isFlag16() != null) {
    		if (e.isFlag16() != event.isFlag16()) {
    			event.setFlag8(e.isFlag16());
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
        if (e.getStartDate() != null &&	!com.google.common.base.Objects.equal(e.getStartDate(), event.ends)) {
        	event.ends = e.getStartDate();
        	result = true;
        }
        if (e.getEndDate() != null && !com.google.common.base.Objects.equal(e.getEndDate(), event.starts)) {
        	event.starts = e.getEndDate();
        	result = true;
        }
        if (e.getCheckInDate() != null && !com.google.common.base.Objects.equal(e.getCheckInDate(), event.opens)) {
        	event.opens = e.getCheckInDate();
        	result = true;
        }

        // The image, wide image and radius assignments leave result untouched; a caller that saves
        // only on true may not persist these.
        if (e.getLogoUri() != null && !com.google.common.base.Objects.equal(e.getLogoUri(), event.image)) {
			event.image = e.getLogoUri();
        }
        if (e.getBannerUri() != null && !com.google.common.base.Objects.equal(e.getBannerUri(), event.wideImage)) {
			event.wideImage = e.getBannerUri();
        }
        if (e.getCapacity() != null && e.getCapacity().intValue() != event.radius) {
			event.radius = e.getCapacity();
        }

    	if (e.getStreamUri() != null &&	!com.google.common.base.Objects.equal(e.getStreamUri(), event.ticketUrl)) {
			event.ticketUrl = e.getStreamUri();
	    	result = true;
    	}
    	if (e.getImageUri() != null && !com.google.common.base.Objects.equal(e.getImageUri(), event.relatedUrl)) {
			event.relatedUrl = e.getImageUri();
			result = true;
    	}
    	if (e.getShortUrls() != null &&	!com.google.common.base.Objects.equal(e.getShortUrls(), event.shortUrls)) {
			event.shortUrls = e.getShortUrls();
			result = true;
    	}
    	if (e.getSubtitle() != null &&	!com.google.common.base.Objects.equal(e.getSubtitle(), event.enquiryFormId)) {
			event.enquiryFormId = e.getSubtitle();
			result = true;
    	}

    	if (e.getNumBookmarks() != null && e.getNumBookmarks().intValue() != event.numBookmarks) {
			event.numBookmarks = e.getNumBookmarks();
			result = true;
    	}
    	if (e.getNumCheckins() != null && e.getNumCheckins().intValue() != event.numCheckins) {
			event.numCheckins = e.getNumCheckins();
			result = true;
    	}
    	if (e.getNumPosts() != null && e.getNumPosts().intValue() != event.numPosts) {
			event.numPosts = e.getNumPosts();
			result = true;
    	}
    	if (e.getNumShares() != null && e.getNumShares().intValue() != event.numShares) {
			event.numShares = e.getNumShares();
			result = true;
    	}

        if (e.getPhase() != null) {
        	// A phase that is supplied but not in the map is stored as Unknown, not skipped.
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
    		String cyvitiaId = r.getCyvitiaId();
    		DBVenue res = null;
    		// Without a cyvitia id the venue is matched on every address column. A row that is
    		// found but has no id gets a random one so that later lookups by id can work.
    		if(TextUtils.isEmpty(cyvitiaId)) {
    			res = new Select().from(DBVenue.class)
    					.where("addr1=?", r.getAddr1())
    					.and("addr2=?", r.getAddr2())
    					.and("city=?", r.getCity())
    					.and("country=?", r.getCountry())
    					.and("name=?", r.getName())
    					.and("postcode=?", r.getPostcode())
    					.executeSingle();
        		if(res == null) {
        			// The random id only takes effect if no row matched, when a new DBVenue is
        			// created below with it.
        			cyvitiaId = AppUtils.randomizeString("fake_venue_id");
        			Logger.logDebug(TAG, "Failed to find in DB venue: " + r + ". Will use a fake id: " + cyvitiaId);
        		} else {
        			Logger.logDebug(TAG, "Found a matching venue in DB: " + r);
        			if(TextUtils.isEmpty(res.cyvitiaVenueId)) {
        				res.cyvitiaVenueId = AppUtils.randomizeString("fake_venue_id");
        			}
        		}
    		} else {
    			res = DBVenue.findByCyvitiaVenueId(cyvitiaId);
    		}

    		boolean changed = false;
    		if(res == null) {
    			res = new DBVenue();
    			res.cyvitiaVenueId = cyvitiaId;
    		}
        	if (r.getAddr1() != null &&	!com.google.common.base.Objects.equal(r.getAddr1(), res.addr1)) {
    			res.addr1 = r.getAddr1();
    			changed = true;
        	}
        	if (r.getAddr2() != null && !com.google.common.base.Objects.equal(r.getAddr2(), res.addr2)) {
    			res.addr2 = r.getAddr2();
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


        	Position location = r.getLocation();
        	// If the venue has no position of its own, the event location is used instead.
        	if (location == null) {
        		location = pos;
        	}
        	if (location  != null) {
	        	if (!com.google.common.base.Objects.equal(location.getY(), res.latitude)) {
	    			res.latitude = location.getY();
	    			changed = true;
	        	}
	        	if (!com.google.common.base.Objects.equal(location.getX(), res.longitude)) {
	    			res.longitude = location.getX();
	    			changed = true;
	        	}
        	}

        	// The venue is saved when it changed or has never been saved, so it has a row id
        	// before the event references it.
        	if(changed || res.getId() == null) {
        		res.save();
        	}

        	// Effectively re-writing the same venue for every event in DB
        	if(event.getId() == null) {
        		res.save();
        	}

        	if(!com.google.common.base.Objects.equal(event.venue, res)) {
        		event.venue = res;
        		result = true;
        	}
    	}

    	// Match results are keyed by the sport value, so team data is dropped and an error is
    	// logged when that value is empty.
    	if (Event.TYPE.team_on_team.equals(e.getType())) {
    		String extId = e.getSport();
    		if (!TextUtils.isEmpty(extId)) {
	    		if (e.getHomeTeam() != null) {
	    			// The current home or away row is passed in, so an existing result is updated
	    			// in place instead of being looked up again.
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
    
    private static void updateScorers(Collection<Highlight> eventHighlights, DBMatchResult dbMatchResult) {
    	if (eventHighlights == null) {
    		return;
    	}

    	// Highlights without a label are skipped because the label, together with the end time,
    	// forms the map key. A missing key would merge unrelated entries.
    	for (Highlight h : eventHighlights) {
    		if (TextUtils.isEmpty(h.getLabel())) {
    			continue;
    		}

    		// The key is label plus end millis. A highlight whose end time changes maps to a new
    		// scorer, and the old entry stays in the map.
    		DBMatchResult.PlayerKey key = new DBMatchResult.PlayerKey(h.getLabel(), h.getEndMillis());
    		DBScorer s = dbMatchResult.getScorers().get(key);
    		boolean changed = false;
    		if (s == null) {
	    		changed = true;
    			s = new DBScorer();
	    		s.matchResult = dbMatchResult;
	    		dbMatchResult.getScorers().put(key, s);
    		}

    		if (h.getStartMillis() != s.period) {
    			s.period = h.getStartMillis();
    			changed = true;
    		}
    		if (h.getEndMillis() != s.time) {
    			s.time = h.getEndMillis();
    			changed = true;
    		}
    		if (!com.google.common.base.Objects.equal(h.getLabel(), s.playerName)) {
    			s.playerName = h.getLabel();
    			changed = true;
    		}
    		if (h.getUrl() != null && !com.google.common.base.Objects.equal(h.getUrl(), s.type)) {
    			s.type = h.getUrl();
    			changed = true;
    		}

    		if (changed) {
	    		// Only new or changed scorers are written, which keeps repeated syncs from
	    		// rewriting unchanged rows.
	    		s.saveWithMatchResult();
    		}
    	}
    }

    private static void updateCards(Collection<Media> cards, DBMatchResult dbMatchResult) {
    	if (cards == null) {
    		return;
    	}
    	for (Media m : cards) {
    		// Cards are keyed by URL and size. Unlike scorers, a null URL is not skipped and
    		// becomes part of the key.
    		DBMatchResult.PlayerKey key = new DBMatchResult.PlayerKey(m.getUrl(), m.getSize());
    		DBCard card = dbMatchResult.getCards().get(key);
    		boolean changed = false;
    		if (card == null) {
	    		changed = true;
	    		card = new DBCard();
	    		card.matchResult = dbMatchResult;
	    		dbMatchResult.getCards().put(key, card);
	    	}

    		if (m.getUrl() != null && !com.google.common.base.Objects.equal(m.getUrl(), card.playerName)) {
    			card.playerName = m.getUrl();
    			changed = true;
    		}
    		if (m.getSize() != card.time) {
    			card.time = m.getSize();
    			changed = true;
    		}
    		if (m.getMimeType() != null && !com.google.common.base.Objects.equal(m.getMimeType(), card.type)) {
    			card.type = m.getMimeType();
    			changed = true;
    		}

    		if (changed) {
    			card.saveWithMatchResult();
    		}
    	}
    }

    /**
     * Returns null only when there is no existing row and the team name is empty. Otherwise it
     * returns a row, which may be new and unsaved if nothing changed.
     */
    private static DBMatchResult updateMatchResult(String resultId, EventDetails dbMatchResult, DBMatchResult localHost) {
    	DBMatchResult host = localHost;

    	if (host == null) {
    		if (TextUtils.isEmpty(dbMatchResult.getSubtitle())) {
    			// at this stage we should always know the name of the team
    			Logger.logDebug(TAG, "Team name hasn't been specified for match resultId: " + resultId);
    			return null;
    		}
    		// Without a local id the row is found by result id and team name; with an id it is
    		// loaded directly.
    		if (dbMatchResult.getId() == null) {
    			host = DBMatchResult.findByResultAndTeam(resultId, dbMatchResult.getSubtitle());
    		} else {
    			host = Model.load(DBMatchResult.class, dbMatchResult.getId());
    		}
    	}

    	boolean changed = false;

    	// A newly created result is always marked changed so that it gets saved along with its
    	// children.
    	if (host == null) {
    		changed = true;
    		host = new DBMatchResult();
    		host.resultId = resultId;
    		host.teamName = dbMatchResult.getSubtitle();
    		host.teamId = dbMatchResult.getTitle();
    	}

    	if (dbMatchResult.getImageUri() != null && !com.google.common.base.Objects.equal(dbMatchResult.getImageUri(), host.image)) {
    		host.image = dbMatchResult.getImageUri();
    		changed = true;
    	}

    	if (dbMatchResult.getHomeScore() != null && !com.google.common.base.Objects.equal(dbMatchResult.getHomeScore(), host.score)) {
    		host.score = dbMatchResult.getHomeScore();
    		changed = true;
    	}

    	if (dbMatchResult.getAwayScore() != null && !com.google.common.base.Objects.equal(dbMatchResult.getAwayScore(), host.standing)) {
    		host.standing = dbMatchResult.getAwayScore();
    		changed = true;
    	}

    	// Cards and scorers save themselves as they change, before the parent's own save below.
    	updateCards(dbMatchResult.getMedia(), host);
    	updateScorers(dbMatchResult.getHighlights(), host);

    	if (changed) {
    		host.saveWithChildren();
    	}

    	return host;
    }
    
        static DBEvent createEvent(Event e) {
        DBEvent res = new DBEvent();
        res.cyvitiaId = e.getCyvitiaId();
        // The phase starts as Unknown so that an event without a phase never holds null.
        res.phase = DBEvent.PHASE.Unknown;
        updateEvent(res, e);
        return res;
    }

    
    static boolean updatePost(DBPost res, Reaction e) {
    	boolean result = false;
        if (e.isPublished() != null) {
        	if (e.isPublished() != res.isPublished()) {
				res.setPublished(e.isPublished());
				result = true;
        	}
        }
        if (e.getText() != null) {
        	if (!com.google.common.base.Objects.equal(res.text, e.getText())) {
        		res.text = e.getText();
        		result = true;
        	}
        }
        if (e.getPhoto() != null) {
        	if (!com.google.common.base.Objects.equal(res.photo, e.getPhoto())) {
        		res.photo = e.getPhoto();
        		result = true;
        	}
        }
        if (e.getShortUrls() != null) {
        	if (!com.google.common.base.Objects.equal(res.shortUrls, e.getShortUrls())) {
        		res.shortUrls = e.getShortUrls();
        		result = true;
        	}
        }
        if (e.getNumComments() != null) {
        	if (e.getNumComments().intValue() != res.numComments) {
        		res.numComments = e.getNumComments();
        		result = true;
        	}
        }
        if (e.getNumShares() != null) {
        	if (e.getNumShares().intValue() != res.numShares) {
        		res.numShares = e.getNumShares();
        		result = true;
        	}
        }
        if (e.getNumLikes() != null) {
        	if (e.getNumLikes().intValue() != res.numLikes) {
        		res.numLikes = e.getNumLikes();
        		result = true;
        	}
        }
        return result;
    }

    static boolean updateCommentaryPost(DBCommentaryPost res, Commentary e) {
    	boolean result = false;
    	
    	if (e.getMatchType() != null) {
            DBCommentaryPost.MATCH_TYPE matchEventType 
            	= DbModelMapper.matchTypeMap.get(e.getMatchType());

            if (null == matchEventType) {
                matchEventType = DBCommentaryPost.MATCH_TYPE.general;
            }

            if (!matchEventType.equals(res.matchEventType)) {
				res.matchEventType = matchEventType;
				result = true;
            }
        }
    	if (e.isVisible() != null) {
        	if (e.isVisible() != res.isVisible()) {
        		// bit 1 of flags holds the visibility
        		if (e.isVisible()) {
        			// Only the lowest bit is set or cleared, so the other flag bits are kept.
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
        if (e.getNumComments() != null) {
        	if (e.getNumComments().intValue() != res.numComments) {
        		res.numComments = e.getNumComments();
        		result = true;
        	}
        }
        if (e.getNumShares() != null) {
        	if (e.getNumShares().intValue() != res.numShares) {
        		res.numShares = e.getNumShares();
        		result = true;
        	}
        }
        if (e.getNumLikes() != null) {
        	if (e.getNumLikes().intValue() != res.numLikes) {
        		res.numLikes = e.getNumLikes();
        		result = true;
        	}
        }
        if (e.getHomeScore() != null) {
        	// A null score leaves the stored minute unchanged. A value of zero is still copied.
        	if (e.getHomeScore().intValue() != res.postMinute) {
				res.postMinute = e.getHomeScore();
        		result = true;
        	}
        }
        return result;
    }
}
