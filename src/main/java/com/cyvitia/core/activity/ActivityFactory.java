/*
 * Maps a CLASS_TAG to an Activity class through a public static EnumMap that any caller can fill
 * or clear. A tag with no map entry falls back to a fixed class.
 */
package com.cyvitia.core.activity;

import android.app.Activity;

import com.cyvitia.core.activity.startup.StartupActivity;

import java.util.EnumMap;

public class ActivityFactory {

    public static final Class<?> getActivityClass(CLASS_TAG tag) {

        Class<? extends Activity> clazz = activityClasses.get(tag);

        // Only ActivityStart has a fallback, so ActivityMain with no map entry returns null. The
        // fallback is returned but not written into the map.
        if (clazz == null) {
            switch (tag) {
                case ActivityStart:
                    clazz = StartupActivity.class;
                    break;
                default:
            }
        }
        return clazz;
    }

    public static void clearCache() {
        activityClasses.clear();
    }

    public enum CLASS_TAG {
        ActivityMain, ActivityStart
    }

    public static EnumMap<CLASS_TAG, Class<? extends Activity>> activityClasses = new EnumMap<CLASS_TAG, Class<? extends Activity>>(CLASS_TAG.class);
}
