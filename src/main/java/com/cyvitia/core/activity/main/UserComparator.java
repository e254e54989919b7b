/*
 * Provides one shared Comparator for DBUser whose compare passes both arguments straight to
 * FeedCellBinder.compareUsers. Any change to the ordering belongs in that method.
 */
package com.cyvitia.core.activity.main;

import com.cyvitia.core.storage.dbmodel.DBUser;

import java.util.Comparator;

/**
 * Singleton that matches users by FeedCellBinder.compareUsers.
 */
final class UserComparator  implements Comparator<DBUser>  {
    private static final UserComparator instance = new UserComparator();

    private UserComparator() {
    }

    public static Comparator<DBUser> getInstance() {
        return instance;
    }

    @Override
    public final int compare(DBUser lhs, DBUser rhs) {
        return FeedCellBinder.compareUsers(lhs, rhs);
    }
}
