package com.cyvitia.core.storage;

import static org.junit.Assert.assertEquals;

import com.activeandroid.ActiveAndroid;
import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.storage.dbmodel.DBEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An event's state flags (booked, bookable, bookmarked, checked in, finished, cancelled, private)
 * survive the trip from the stored row to the domain event and back into a row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventFlagsTest {

    @Before
    public void openDatabase() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    /**
     * Only the id and flags are set; every other field keeps its default.
     */
    private static DBEvent row(String cyvitiaId, int flags) {
        DBEvent row = new DBEvent();
        row.cyvitiaId = cyvitiaId;
        row.flags = flags;
        return row;
    }

    @Test
    public void eachFlagReadFromARowIsWrittenBackToTheSameBit() {
        // 1 private, 2 cancelled, 8 checked in, 16 finished, 32 booked, 64 bookable
        for (int bit : new int[]{1, 2, 8, 16, 32, 64}) {
            // Each bit alone goes through Event and back into a zero-flag row. The whole flags
            // value is compared, so the bit must land on itself and no other.
            Event event = DbModelMapper.toEvent(row("e" + bit, bit));
            DBEvent copy = row("e" + bit, 0);

            ModelToDb.updateEvent(copy, event);

            assertEquals("bit " + bit, bit, copy.flags);
        }
    }

    @Test
    public void storedEventSavedAgainKeepsEveryFlagBit() throws Exception {
        // bookmarked 4, checked in 8, finished 16, booked 32, bookable 64
        DBEvent stored = row("e1", 4 | 8 | 16 | 32 | 64);
        stored.saveWithRelated();
        EventRepository repository = new EventRepository();

        // Saving the domain event read from the stored row must keep all five bits: 4|8|16|32|64 =
        // 124.
        repository.save(DbModelMapper.toEvent(DBEvent.findByCyvitiaId("e1")));

        assertEquals(4 | 8 | 16 | 32 | 64, DBEvent.findByCyvitiaId("e1").flags);
    }
}
