package com.cyvitia.core.storage.dbmodel;

///The different entry types that can be stored in the local DB
public enum DB_STREAM_ENTRY_TYPE {
    /**
     * The constant names may be stored by name, so renaming one would stop older rows from
     * matching.
     */
    Event,
    Post,

    News,

    Commentary,

    Timed_Commentary,

    OutgoingPost,

    PollQuestions,
}
