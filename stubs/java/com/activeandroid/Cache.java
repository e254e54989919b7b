// Stand-in for the ActiveAndroid ORM (not served by any registry): holds the database opened by ActiveAndroid.initialize.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class Cache {
    private static SQLiteOpenHelper helper;

    private Cache() {
    }

    static synchronized boolean isOpen() {
        return helper != null;
    }

    static synchronized void open(SQLiteOpenHelper openHelper) {
        helper = openHelper;
    }

    static synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /** The open database; ActiveAndroid.initialize must have run. */
    public static synchronized SQLiteDatabase openDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize has not been called");
        }
        return helper.getWritableDatabase();
    }
}
