package com.cyvitia.core.domain.model;

/**
 * The forum category a topic belongs to; built as a ForumCategoryImpl.
 */
public interface Participant {

    /**
     * Plain key and value strings; no type restricts what either holds.
     */
    String getKey();

    String getValue();
}
