/*
 * Checks, under Robolectric, that the manifest's label matches the compiled app_name string, and
 * that a value put through an AppPrefs wrapper round a private SharedPreferences file comes back
 * through the class's static getString.
 */
package com.cyvitia.core.application;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvitia.thfcfanapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The runner, the manifest and the compiled resources, through the app's preference wrapper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppPrefsTest {

    @Test
    public void storesPreferencesAndReadsResources() {
        Context context = RuntimeEnvironment.getApplication();
        // The label resolved from the manifest must equal the string resource, so both the
        // manifest and the resources have to be loaded.
        assertEquals(context.getString(R.string.app_name),
                context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString());

        SharedPreferences shared = context.getSharedPreferences("com.cyvitia.preferences", Context.MODE_PRIVATE);
        // The empty braces create an anonymous subclass of AppPrefs that wraps the shared
        // preferences opened above.
        AppPrefs prefs = new AppPrefs(shared) { };
        prefs.putString("user", "anna");
        prefs.commit();
        // The value is read through the static getString after commit, not through the instance
        // that stored it.
        assertEquals("anna", AppPrefs.getString("user"));
        // An absent key reads as an empty string, not null.
        assertEquals("", AppPrefs.getString("missing"));
    }
}
