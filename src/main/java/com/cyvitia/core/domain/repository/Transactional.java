/*
 * Begin, mark-successful and end transaction calls. Callers here call endTransaction in a finally
 * block after beginTransaction.
 */
package com.cyvitia.core.domain.repository;

public interface Transactional {
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
