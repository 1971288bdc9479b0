/*
 * Checks that frequency records kept as JSON in the two legacy StoreManager preference files are
 * copied once into the SPCacheManager file under "adunit_" and "adsource_" keys, and that clearing
 * a migration keeps them gone. The test seeds both legacy files, starts the copy with
 * startIfNeeded, and waits for the copied keys. It then reads the records back through the ensure
 * methods, changes the legacy record, and clears both migrations.
 */
package com.tradplus.ads.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.core.CoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrequencyMigrationManagerTest {

    private static SharedPreferences preferences(String file) {
        return GlobalTradPlus.getInstance().getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    @Test
    public void legacyRecordsAreCopiedOnce_andStayClearedOnceCleared() throws Exception {
        CoreTestSupport.init();
        preferences(StoreManager.AD_UNIT_FILE).edit().putString("unit-1", "{\"id\":\"unit-1\",\"count\":3,\"startTime\":1000}").commit();
        preferences(StoreManager.AD_SOURCE_FILE).edit().putString("source-1", "{\"id\":\"source-1\",\"count\":2,\"startTime\":2000}").commit();
        FrequencyMigrationManager manager = FrequencyMigrationManager.getInstance();

        manager.startIfNeeded();
        // The copy finishes in the background, so the test waits for the ad-source key, and the
        // next assertion relies on the ad-unit record already being written by then.
        CoreTestSupport.waitFor(() -> preferences(SPCacheManager.FILE).contains("adsource_source-1"));
        // The expected keys are in a different order from the seeded string, so the copy stores a
        // re-serialised record, not the legacy text.
        assertEquals("{\"count\":3,\"id\":\"unit-1\",\"startTime\":1000}", preferences(SPCacheManager.FILE).getString("adunit_unit-1", null));
        assertEquals(3, manager.ensureAdUnitMigrated("unit-1").getCount());
        assertEquals(2, manager.ensureAdSourceMigrated("source-1").getCount());

        // a record changed in the legacy store later is not copied again
        preferences(StoreManager.AD_UNIT_FILE).edit().putString("unit-1", "{\"id\":\"unit-1\",\"count\":9}").commit();
        // The legacy store now says 9, but the copied count of 3 is still returned.
        assertEquals(3, manager.ensureAdUnitMigrated("unit-1").getCount());
        manager.clearAdUnitMigration("unit-1");
        manager.clearAdSourceMigration("source-1");
        // After clearing, null comes back even though the legacy file still holds a record for
        // this id.
        assertNull(manager.ensureAdUnitMigrated("unit-1"));
        assertNull(manager.ensureAdSourceMigrated("source-1"));
    }
}
