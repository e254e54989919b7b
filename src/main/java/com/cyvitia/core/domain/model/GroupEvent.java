package com.cyvitia.core.domain.model;

/**
 * A forum topic; built as a ForumTopic2.
 */
public interface GroupEvent extends EventBase {
}
