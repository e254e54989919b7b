package com.cyvitia.core.domain.model;

/**
 * A goal scored in a match; built as a MatchScorer.
 */
public interface MatchScorerInfo {

    /**
     * Period and time are primitive longs, so neither can be null.
     */
    long getPeriod();

    long getTime();

    String getPlayerName();

    String getType();
}
