package com.cyvitia.core.domain.model;

import android.net.Uri;

import java.util.Collection;

/**
 * One team's side of a match event: its score, standing, cards and scorers; built as a
 * MatchResult2.
 */
public interface EventDetails {

    Long getId();

    String getTeamId();

    String getTeamName();

    Uri getImage();

    /**
     * Integer, not int, so unboxing a missing score throws NullPointerException.
     */
    Integer getScore();

    Integer getStanding();

    Collection<MatchCardInfo> getCards();

    Collection<MatchScorerInfo> getScorers();
}
