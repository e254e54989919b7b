package com.cyvitia.core.storage;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.From;
import com.cyvitia.core.domain.model.User2;
import com.cyvitia.core.domain.repository.SettingsRepository;
import com.cyvitia.core.util.Logger;

import java.util.Map;

/**
 * Helpers for batched ActiveAndroid transactions and raw scalar queries.
 */
public class DbTransactions {
    private static final String TAG = DbTransactions.class.getName();

    /**
     * Call once per saved row inside an open transaction. Every 50 calls it commits and opens a
     * new transaction, so the caller must still end the last one. Returns the updated counter, for
     * example 49 becomes 0 after a commit.
     */
    public static int batchStep(int counter) {
        counter++;
        if (50 <= counter) {
            // commit the current batch and start a new transaction
            ActiveAndroid.setTransactionSuccessful();
            ActiveAndroid.endTransaction();

            counter = 0;
            try {
                // An interrupt only ends the pause early. The next transaction is still started,
                // so the caller's transaction stays balanced.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Logger.logException(TAG, "Not finished with saving data", e);
            }
            ActiveAndroid.beginTransaction();
        }
        return counter;
    }

    public static Long executeLong(From f) {
        return queryLong(f.toSql(), f.getArguments());
    }

    // returns the first column of the first row, or null
    private static Long queryLong(final String sql, final String[] args) {
        Cursor c = null;
        Long result = null;
        try {
            c = Cache.openDatabase().rawQuery(sql, args);
            if (c.moveToFirst()) {
                // A SQL NULL gives null instead of getLong's 0, so "no value" and zero stay
                // distinct.
                result = c.isNull(0) ? null : c.getLong(0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Returns the cached user for the post's cyvitia id. An unsaved user is looked up in the
     * repository and, if not found, saved. An already saved user is returned as is. Only users
     * found in the repository are cached, so saved ones are resolved again on the next call.
     */
    static User2 resolveUser(final User2 post, final SettingsRepository settingsRepo, Map<String, User2> userCache)
            throws Exception {
        User2 u = userCache.get(post.getCyvitiaId());
        if (u == null) {
            if (post.getId() == null) {
                u = settingsRepo.findByKey(post.getCyvitiaId());
                if (u != null) {
                    userCache.put(post.getCyvitiaId(), u);
                } else {
                    u = settingsRepo.save(post);
                }
            } else {
                u = post;
            }
        }
        return u;
    }

}
