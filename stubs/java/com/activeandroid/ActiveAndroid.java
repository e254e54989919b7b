// Stand-in for the ActiveAndroid ORM (not served by any registry): opens the database, creates the model tables, runs transactions.
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;

import com.activeandroid.serializer.TypeSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * The database name, the model classes and the type serializers are read from the manifest's
 * application meta-data: AA_DB_NAME, AA_MODELS and AA_SERIALIZERS (class names separated by
 * commas).
 */
public final class ActiveAndroid {
    /**
     * Fixed at 1 in this stub, unlike ActiveAndroid, which reads the version from the
     * AA_DB_VERSION meta-data.
     */
    private static final int DB_VERSION = 1;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (Cache.isOpen()) {
            return;
        }
        Bundle metaData;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> type : classes(metaData.getString("AA_SERIALIZERS"))) {
            try {
                TableInfo.registerSerializer((TypeSerializer) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create serializer " + type.getName(), e);
            }
        }
        List<TableInfo> tables = new ArrayList<>();
        // If AA_MODELS is absent, this stub creates no tables, unlike ActiveAndroid, which then
        // scans the app for Model classes.
        for (Class<?> type : classes(metaData.getString("AA_MODELS"))) {
            tables.add(TableInfo.of(type.asSubclass(Model.class)));
        }
        String name = metaData.getString("AA_DB_NAME", "Application.db");
        Cache.open(new Helper(context.getApplicationContext(), name, tables));
        Cache.openDatabase();
    }

    public static synchronized void dispose() {
        Cache.close();
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }

    private static List<Class<?>> classes(String names) {
        List<Class<?>> result = new ArrayList<>();
        if (names == null) {
            return result;
        }
        for (String name : names.split(",")) {
            name = name.trim();
            if (name.length() > 0) {
                try {
                    result.add(Class.forName(name, true, ActiveAndroid.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError e) {
                    // A class left out of this build: its table is not created.
                    Log.w("ActiveAndroid", "Class in manifest meta-data not found: " + name);
                }
            }
        }
        return result;
    }

    private static final class Helper extends SQLiteOpenHelper {
        private final List<TableInfo> tables;

        Helper(Context context, String name, List<TableInfo> tables) {
            super(context, name, null, DB_VERSION);
            this.tables = tables;
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            db.setForeignKeyConstraintsEnabled(true);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (TableInfo table : tables) {
                db.execSQL(table.createTableSql());
                for (String sql : table.createIndexSql()) {
                    db.execSQL(sql);
                }
            }
        }

        /**
         * Empty in this stub, unlike ActiveAndroid, which runs the SQL migration scripts from the
         * app's assets on upgrade.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
