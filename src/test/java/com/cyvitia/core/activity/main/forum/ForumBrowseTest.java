/*
 * Tests the forum topics loader directly against the ActiveAndroid database, which is opened
 * before each test and disposed after it. Each test builds a loader, calls loadData synchronously
 * and reads the result's cell view types together with the loader's categoriesShown flag. One
 * stored category gives three cells and sets the flag; an empty database gives no cells and leaves
 * the flag false.
 */
package com.cyvitia.core.activity.main.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.activeandroid.ActiveAndroid;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.storage.dbmodel.DBForumCategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Forum browsing from the local database: stored categories come first, and the loader's
 * categoriesShown flag (read by ForumFragment as "no topics") says which list was built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ForumBrowseTest {

    @Before
    public void openDatabase() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    private static ForumLoaders.DBLoaderSearchableForumTopics loader() {
        // Both tests build the same arguments, three nulls and true, so only the database content
        // differs between them.
        Bundle args = ForumLoaders.DBLoaderSearchableForumTopics.buildArguments(null, null, null, true);
        return new ForumLoaders.DBLoaderSearchableForumTopics(RuntimeEnvironment.getApplication(), args);
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> viewTypes(Object items) {
        List<Integer> types = new ArrayList<>();
        // The loader's result is cast unchecked to a collection of CellItem; a result of another
        // type fails here with a ClassCastException.
        for (CellAdapters.CellItem item : (Collection<CellAdapters.CellItem>) items) {
            types.add(item.viewType);
        }
        return types;
    }

    @Test
    public void storedCategoriesAreListedBeforeAnyTopics() throws Exception {
        DBForumCategory category = new DBForumCategory();
        category.cyvitiaCategoryId = "c1";
        category.name = "Matchday";
        category.save();

        ForumLoaders.DBLoaderSearchableForumTopics loader = loader();
        Object items = loader.loadData();

        assertTrue(loader.categoriesShown);
        // One saved category yields exactly these three view types, in this order.
        assertEquals(Arrays.asList(18, 41, 42), viewTypes(items));
    }

    @Test
    public void withoutCategoriesTheTopicStreamIsRead() throws Exception {
        ForumLoaders.DBLoaderSearchableForumTopics loader = loader();
        Object items = loader.loadData();

        assertFalse(loader.categoriesShown);
        assertTrue(viewTypes(items).isEmpty());
    }
}
