/*
 * ActiveAndroid Event rows with schedule, location, counters, a league, a venue and home and away
 * match results. saveWithRelated writes an unsaved venue, league and match results before the
 * event so their ids land in its foreign keys. findByCyvitiaId loads an event and then calls the
 * cards and scorers getters of each match result through refreshMatchResult. The flag accessors
 * only change the in-memory flags value; save must follow to persist them.
 */
package com.cyvitia.core.storage.dbmodel;

import android.net.Uri;
import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

/**
 * Event row unique by cyvitiaId; flags packs several booleans as bits 1 through 64.
 */
@Table(name = "Event", id = "_id")
public class DBEvent extends Model {
    /**
     * Stored by constant name like the other enums here, so renaming a constant breaks rows
     * already saved.
     */
    public enum PHASE {
        FirstHalf, HalfTime, SecondHalf, Finished, Scheduled, Unknown
    }

    public enum TYPE {
        empty, type_default, team_on_team, default_no_check_in
    }

    @Column(name = "cyvitiaId", notNull = true, index = true, unique = true)
    public String cyvitiaId;

    @Column(name = "name")
    public String name;

    @Column(name = "eventType")
    public TYPE eventType;

    @Column(name = "desc")
    public String desc;

    @Column(name = "latitude")
    public float latitude;

    @Column(name = "longitude")
    public float longitude;

    @Column(name = "extId")
    public String extId;

    @Column(name = "extSrc")
    public String extSrc;

    @Column(name = "radius")
    public int radius;

    @Column(name = "ticketUrl")
    public Uri ticketUrl;

    @Column(name = "enquiryFormId")
    public String enquiryFormId;

    @Column(name = "relatedUrl")
    public Uri relatedUrl;

    @Column(name = "ends")
    public Date ends;

    @Column(name = "starts")
    public Date starts;

    @Column(name = "opens")
    public Date opens;

    @Column(name = "image")
    public Uri image;

    @Column(name = "shortUrls")
    public TypeUriMap shortUrls;

    /**
     * Only league cascades on delete; venue, home and away declare no delete action.
     */
    @Column(name = "league", onDelete = Column.ForeignKeyAction.CASCADE)
    public DBLeague league;

    @Column(name = "venue")
    public DBVenue venue;

    @Column(name = "flags")
    public int flags;

    @Column(name = "numPosts")
    public int numPosts;

    @Column(name = "numShares")
    public int numShares;

    @Column(name = "numCheckins")
    public int numCheckins;

    @Column(name = "numBookmarks")
    public int numBookmarks;

    @Column(name = "wideImage")
    public Uri wideImage;

    @Column(name = "phase")
    public PHASE phase;

    /**
     * home and away each reference a match result that has its own cards and scorers.
     */
    @Column(name = "home")
    public DBMatchResult home;

    @Column(name = "away")
    public DBMatchResult away;

    /**
     * Each isFlagN tests mask N alone, e.g. flags 5 gives isFlag1 and isFlag4 true but isFlag2
     * false.
     */
    public final boolean isFlag1() {
        return (flags & 1) == 1;
    }

    /**
     * Setters OR the mask in or AND with its complement, touching only that bit: flags 6 after
     * setFlag2(false) becomes 4.
     */
    public final void setFlag1(boolean enable) {
        if (enable) {
            flags |= 1;
        } else {
            flags &= ~1;
        }
    }

    public final boolean isFlag4() {
        return (flags & 4) == 4;
    }

    public final void setFlag4(boolean enable) {
        if (enable) {
            flags |= 4;
        } else {
            flags &= ~4;
        }
    }

    public final boolean isFlag8() {
        return (flags & 8) == 8;
    }

    public final void setFlag8(boolean enable) {
        if (enable) {
            flags |= 8;
        } else {
            flags &= ~8;
        }
    }

    public final boolean isFlag2() {
        return (flags & 2) == 2;
    }

    public final void setFlag2(boolean enable) {
        if (enable) {
            flags |= 2;
        } else {
            flags &= ~2;
        }
    }

    /**
     * Bits 16 and 32 have readers but no setters here, so they change only through the flags value
     * itself.
     */
    public final boolean isFlag16() {
        return (flags & 0x10) == 0x10;
    }

    public final boolean isFlag64() {
        return (flags & 0x40) == 0x40;
    }

    public final void setFlag64(boolean enable) {
        if (enable) {
            flags |= 0x40;
        } else {
            flags &= ~0x40;
        }
    }

    public final boolean isFlag32() {
        return (flags & 0x20) == 0x20;
    }

    /**
     * Venue and league are saved plainly, without their own relations, and only when they have no
     * id; already saved ones are not updated.
     */
    public final void saveWithRelated() {
        // save the venue first
        if (venue != null && venue.getId() == null) {
            venue.save();
        }

        // save the league
        if (league != null && league.getId() == null) {
            league.save();
        }

        // now save any scores
        saveMatchResult(away);
        saveMatchResult(home);

        // finally save the event
        save();
    }

    /**
     * Calls getCards and getScorers on each non-null result and drops the returned values, so any
     * effect comes from inside those getters.
     */
    public final void refreshMatchResults() {
        refreshMatchResult(home);
        refreshMatchResult(away);
    }

    private static void saveMatchResult(DBMatchResult matchResult) {
        if (matchResult != null && matchResult.getId() == null) {
            matchResult.saveWithChildren();
        }
    }

    private static void refreshMatchResult(DBMatchResult matchResult) {
        if (matchResult != null) {
            matchResult.getCards();
            matchResult.getScorers();
        }
    }

    /**
     * Null or empty ids return null without a query; otherwise the unique cyvitiaId yields at most
     * one row, whose away and home results are then refreshed.
     */
    public static DBEvent findByCyvitiaId(String cyvitiaId) {
        DBEvent event;

        if (TextUtils.isEmpty(cyvitiaId)) {
            event = null;
        } else {
            event = new Select().from(DBEvent.class).where("cyvitiaId = ?", cyvitiaId).executeSingle();

            if (event != null) {
                refreshMatchResult(event.away);
                refreshMatchResult(event.home);
            }
        }
        return event;
    }

    /**
     * Lists scalar fields and venue but omits league, phase, extId, extSrc, enquiryFormId, home
     * and away.
     */
    @Override
    public String toString() {
        return "DBEvent{" +
                "cyvitiaId='" + cyvitiaId + '\'' +
                ", name='" + name + '\'' +
                ", eventType=" + eventType +
                ", desc='" + desc + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius=" + radius +
                ", ticketUrl=" + ticketUrl +
                ", relatedUrl=" + relatedUrl +
                ", ends=" + ends +
                ", starts=" + starts +
                ", opens=" + opens +
                ", image=" + image +
                ", shortUrls=" + shortUrls +
                ", venue=" + venue +
                ", flags=" + flags +
                ", numPosts=" + numPosts +
                ", numShares=" + numShares +
                ", numCheckins=" + numCheckins +
                ", numBookmarks=" + numBookmarks +
                ", wideImage=" + wideImage +
                '}';
    }
}
