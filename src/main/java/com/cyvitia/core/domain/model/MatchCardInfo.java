package com.cyvitia.core.domain.model;

/**
 * A card shown to a player in a match; built as a MatchCard.
 */
public interface MatchCardInfo {

    /**
     * A primitive long, so a missing time cannot be told apart from zero.
     */
    long getTime();

    String getPlayerName();

    String getType();
}
