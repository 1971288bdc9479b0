/*
 * Moves ad-unit and ad-source frequency records from a legacy store into a cache, either in one
 * background pass started by startIfNeeded or one id at a time through ensureAdUnitMigrated and
 * ensureAdSourceMigrated. Migrated records are kept in memory maps and written to the
 * FrequencyCache, while checked-id sets record which ids were already looked up, migrated or
 * cleared so neither path reads them again. After the full pass completes, on-demand calls stop
 * querying the legacy store and return only what is already in memory. Per-id locks keep
 * concurrent on-demand calls for one id from repeating the legacy read.
 */
package com.tradplus.ads.base.db;

import com.tradplus.ads.base.common.TPTaskManager;
import com.tradplus.ads.base.db.entity.AdSourceFrenquency;
import com.tradplus.ads.base.db.entity.AdUnitFrenquency;
import com.tradplus.ads.common.util.LogUtil;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class FrequencyMigrationManager {

    private static FrequencyMigrationManager mInstance;

    private final Object startLock = new Object();
    /**
     * Lock objects keyed by prefix plus id; the prefixes keep an ad unit and an ad source with the
     * same id from sharing a lock.
     */
    private final ConcurrentHashMap<String, Object> keyLocks =
            new ConcurrentHashMap<String, Object>();
    private final LegacyFrequencyStore legacyFrequencyStore;
    private final FrequencyCache frequencyCache;
    private final TaskRunner taskRunner;

    private volatile boolean started;
    /**
     * Set only when both lists were processed without throwing; if the pass throws it stays false
     * and on-demand calls keep reading the legacy store.
     */
    private volatile boolean fullMigrationFinished;

    private final ConcurrentHashMap<String, AdUnitFrenquency> migratedAdUnits =
            new ConcurrentHashMap<String, AdUnitFrenquency>();
    private final ConcurrentHashMap<String, AdSourceFrenquency> migratedAdSources =
            new ConcurrentHashMap<String, AdSourceFrenquency>();
    /**
     * An id in this set has been looked up, migrated or cleared; if it is also missing from
     * migratedAdUnits, ensureAdUnitMigrated returns null without another legacy read.
     */
    private final Set<String> checkedAdUnitIds = Collections.newSetFromMap(
            new ConcurrentHashMap<String, Boolean>());
    private final Set<String> checkedAdSourceIds = Collections.newSetFromMap(
            new ConcurrentHashMap<String, Boolean>());

    private static final String AD_UNIT_LOCK_PREFIX = "adunit:";
    private static final String AD_SOURCE_LOCK_PREFIX = "adsource:";


    /**
     * Built lazily with the production store, cache and runner; synchronized so concurrent first
     * calls create a single instance.
     */
    public static synchronized FrequencyMigrationManager getInstance() {
        if (mInstance == null) {
            mInstance = new FrequencyMigrationManager(
                    new StoreManagerLegacyFrequencyStore(),
                    new SPCacheFrequencyCache(),
                    new TPTaskRunner());
        }
        return mInstance;
    }

    /**
     * Package-private so tests can supply their own store, cache and runner.
     */
    FrequencyMigrationManager(LegacyFrequencyStore legacyFrequencyStore,
                              FrequencyCache frequencyCache,
                              TaskRunner taskRunner) {
        this.legacyFrequencyStore = legacyFrequencyStore;
        this.frequencyCache = frequencyCache;
        this.taskRunner = taskRunner;
    }

    private void migrateAllLegacyFrequency() {
        try {
            List<AdUnitFrenquency> adUnitRecords = legacyFrequencyStore.getAllAdUnitFrenquency();
            if (adUnitRecords != null) {
                for (AdUnitFrenquency adUnit : adUnitRecords) {
                    // Records with no id cannot be keyed, and ids already checked or cleared keep
                    // their state, so both are skipped.
                    if (adUnit == null || isEmpty(adUnit.getId())
                            || checkedAdUnitIds.contains(adUnit.getId())) {
                        continue;
                    }
                    saveMigratedAdUnit(adUnit.getId(), adUnit);
                }
            }

            List<AdSourceFrenquency> adSourceRecords = legacyFrequencyStore.getAllAdSourceFrenquency();
            if (adSourceRecords != null) {
                for (AdSourceFrenquency adSource : adSourceRecords) {
                    if (adSource == null || isEmpty(adSource.getId())
                            || checkedAdSourceIds.contains(adSource.getId())) {
                        continue;
                    }
                    saveMigratedAdSource(adSource.getId(), adSource);
                }
            }

            fullMigrationFinished = true;
        } catch (Throwable t) {
            LogUtil.developerError(t);
        }
    }

    private void saveMigratedAdUnit(String id, AdUnitFrenquency adUnit) {
        // The memory map and checked set are updated before the cache write, so if that write
        // throws the record is still served from memory, though in the full pass the throw ends
        // the remaining loop.
        migratedAdUnits.put(id, adUnit);
        checkedAdUnitIds.add(id);
        frequencyCache.saveAdUnitFrenquency(id, adUnit);
    }

    private void saveMigratedAdSource(String id, AdSourceFrenquency adSource) {
        migratedAdSources.put(id, adSource);
        checkedAdSourceIds.add(id);
        frequencyCache.saveAdSourceFrenquency(id, adSource);
    }

    /**
     * The plain get avoids allocating when a lock already exists; putIfAbsent makes racing callers
     * agree on one object, returning the winner's lock to the loser.
     */
    private Object getLock(String key) {
        Object lock = keyLocks.get(key);
        if (lock != null) {
            return lock;
        }
        Object newLock = new Object();
        Object oldLock = keyLocks.putIfAbsent(key, newLock);
        return oldLock != null ? oldLock : newLock;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public void startIfNeeded() {
        if (started) {
            return;
        }
        // Checked again under startLock so concurrent first calls schedule a single task; started
        // is never reset, so a pass that throws is not rescheduled.
        synchronized (startLock) {
            if (started) {
                return;
            }
            started = true;
        }

        taskRunner.run(new Runnable() {
            @Override
            public void run() {
                migrateAllLegacyFrequency();
            }
        });
    }

    public AdUnitFrenquency ensureAdUnitMigrated(String id) {
        if (isEmpty(id)) {
            return null;
        }

        AdUnitFrenquency migrated = migratedAdUnits.get(id);
        if (migrated != null) {
            return migrated;
        }
        // Unlocked fast path: null here means the full pass finished without storing this id or
        // the id was already checked or cleared.
        if (fullMigrationFinished || checkedAdUnitIds.contains(id)) {
            return null;
        }

        String key = AD_UNIT_LOCK_PREFIX + id;
        Object lock = getLock(key);
        // The checks are repeated inside the lock because another thread may have migrated or
        // checked this id while this one waited.
        synchronized (lock) {
            try {
                migrated = migratedAdUnits.get(id);
                if (migrated != null) {
                    return migrated;
                }
                if (fullMigrationFinished || checkedAdUnitIds.contains(id)) {
                    return null;
                }

                AdUnitFrenquency adUnit = legacyFrequencyStore.getAdUnitFrenquency(id);
                // Marked checked even when the store returns null, so an id missing from the
                // legacy store costs one read.
                checkedAdUnitIds.add(id);
                if (adUnit != null) {
                    saveMigratedAdUnit(id, adUnit);
                }
                return adUnit;
            } catch (Throwable t) {
                LogUtil.tpError(t);
                return null;
            } finally {
                // The two-argument remove deletes the entry only if it still maps to this lock;
                // later callers for the id create a new lock, and the re-checks stop them from
                // reading the store again once the id is checked.
                keyLocks.remove(key, lock);
            }
        }
    }

    /**
     * Same steps as ensureAdUnitMigrated, using the ad-source map, checked set and lock prefix.
     */
    public AdSourceFrenquency ensureAdSourceMigrated(String id) {
        if (isEmpty(id)) {
            return null;
        }

        AdSourceFrenquency migrated = migratedAdSources.get(id);
        if (migrated != null) {
            return migrated;
        }
        if (fullMigrationFinished || checkedAdSourceIds.contains(id)) {
            return null;
        }

        String key = AD_SOURCE_LOCK_PREFIX + id;
        Object lock = getLock(key);
        synchronized (lock) {
            try {
                migrated = migratedAdSources.get(id);
                if (migrated != null) {
                    return migrated;
                }
                if (fullMigrationFinished || checkedAdSourceIds.contains(id)) {
                    return null;
                }

                AdSourceFrenquency adSource = legacyFrequencyStore.getAdSourceFrenquency(id);
                checkedAdSourceIds.add(id);
                if (adSource != null) {
                    saveMigratedAdSource(id, adSource);
                }
                return adSource;
            } catch (Throwable t) {
                LogUtil.tpError(t);
                return null;
            } finally {
                keyLocks.remove(key, lock);
            }
        }
    }

    /**
     * Drops the in-memory record and marks the id checked, so neither the full pass nor the
     * on-demand path migrates it again; the FrequencyCache entry is not touched here.
     */
    public void clearAdUnitMigration(String id) {
        if (isEmpty(id)) {
            return;
        }
        migratedAdUnits.remove(id);
        checkedAdUnitIds.add(id);
        keyLocks.remove(AD_UNIT_LOCK_PREFIX + id);
    }

    /**
     * Ad-source counterpart of clearAdUnitMigration with the same effect on its own map and
     * checked set.
     */
    public void clearAdSourceMigration(String id) {
        if (isEmpty(id)) {
            return;
        }
        migratedAdSources.remove(id);
        checkedAdSourceIds.add(id);
        keyLocks.remove(AD_SOURCE_LOCK_PREFIX + id);
    }

    /**
     * Read side of the migration; a null list from either bulk getter is skipped by the full pass.
     */
    interface LegacyFrequencyStore {
        List<AdUnitFrenquency> getAllAdUnitFrenquency();

        List<AdSourceFrenquency> getAllAdSourceFrenquency();

        AdUnitFrenquency getAdUnitFrenquency(String id);

        AdSourceFrenquency getAdSourceFrenquency(String id);
    }

    interface FrequencyCache {
        void saveAdUnitFrenquency(String id, AdUnitFrenquency adUnit);

        void saveAdSourceFrenquency(String id, AdSourceFrenquency adSource);
    }

    /**
     * Runs the full pass; the production runner hands it to TPTaskManager's normal task queue.
     */
    interface TaskRunner {
        void run(Runnable task);
    }

    /**
     * Production store that delegates each lookup to StoreManager's static methods.
     */
    private static class StoreManagerLegacyFrequencyStore implements LegacyFrequencyStore {
        @Override
        public List<AdUnitFrenquency> getAllAdUnitFrenquency() {
            return StoreManager.getAdUnitFrenquencyList();
        }

        @Override
        public List<AdSourceFrenquency> getAllAdSourceFrenquency() {
            return StoreManager.getAdSourceFrenquencyList();
        }

        @Override
        public AdUnitFrenquency getAdUnitFrenquency(String id) {
            return StoreManager.getAdUnitFrenquency(id);
        }

        @Override
        public AdSourceFrenquency getAdSourceFrenquency(String id) {
            return StoreManager.getAdSourceFrenquency(id);
        }
    }

    /**
     * Production cache that forwards each save to SPCacheManager.
     */
    private static class SPCacheFrequencyCache implements FrequencyCache {
        @Override
        public void saveAdUnitFrenquency(String id, AdUnitFrenquency adUnit) {
            SPCacheManager.getInstance().saveAdUnitFrenquency(id, adUnit);
        }

        @Override
        public void saveAdSourceFrenquency(String id, AdSourceFrenquency adSource) {
            SPCacheManager.getInstance().saveAdSourceFrenquency(id, adSource);
        }
    }

    private static class TPTaskRunner implements TaskRunner {
        @Override
        public void run(Runnable task) {
            TPTaskManager.getInstance().runNormalTask(task);
        }
    }
}
