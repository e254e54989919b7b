package com.cyvitia.core.domain.model;

/**
 * The league an event is played in; built as a League.
 */
public interface EventTeams {

    /**
     * Both values describe the league; no team data is exposed here.
     */
    String getLeagueId();

    String getName();
}
