/*
 * Keeps per-ad-unit price probe state in a private SharedPreferences file and decides whether a
 * probe may start. Each unit's keys share a prefix and hold an initialized flag, an allowed flag,
 * a daily count, the local day that count belongs to, and the wall-clock time of the last request
 * end. An in-memory map adds an elapsed-realtime end time for the running process. initialize must
 * run first, because every check treats an uninitialized unit as not allowed.
 * tryAcquireProbeResult clears the allowed flag and counts one use, so later acquires are denied
 * until restoreProbeAllowed sets it back; recordRequestEnd stamps the end time the interval checks
 * read.
 */
package com.tradplus.ads.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.network.response.ConfigResponse;

import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

public final class PriceProbeStateManager {
    private static final String PREFERENCES_NAME = "tradplus_price_probe_state";
    private static final String KEY_INITIALIZED = ":initialized";
    private static final String KEY_ALLOWED = ":allowed";
    private static final String KEY_DAILY_COUNT = ":daily_count";
    private static final String KEY_LOCAL_DAY = ":local_day";
    private static final String KEY_LAST_END_WALL = ":last_end_wall";
    /**
     * Single shared instance. The lock map and in-memory end times live on it, so they stay
     * consistent only when callers go through getInstance().
     */
    private static final PriceProbeStateManager INSTANCE = new PriceProbeStateManager();

    /**
     * One lock object per ad unit id, so different units are checked in parallel while calls for
     * the same unit run one at a time.
     */
    private final ConcurrentHashMap<String, Object> unitLocks = new ConcurrentHashMap<>();
    /**
     * Elapsed-realtime stamps of the last request end, held only in memory. The map is empty after
     * a process restart, and the interval checks then fall back to the persisted wall-clock stamp.
     */
    private final ConcurrentHashMap<String, Long> lastEndElapsed = new ConcurrentHashMap<>();

    private PriceProbeStateManager() {
    }

    public static PriceProbeStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Static check on the config alone, reading no stored state. probe_status and ad_fill_callback
     * must both be 1, and the ad type must be interstitial-video, interstitial, or native with a
     * secType other than 3. A null config or null probe config gives false.
     */
    public static boolean isSupported(ConfigResponse configResponse) {
        if (configResponse == null
                || configResponse.getPrice_probe_config() == null
                || configResponse.getPrice_probe_config().getProbe_status() != 1
                || configResponse.getAd_fill_callback() != 1) {
            return false;
        }
        String adtype = configResponse.getAdType();
        return "interstitial-video".equals(adtype)
                || "interstitial".equals(adtype)
                || ("native".equals(adtype) && configResponse.getSecType() != 3);
    }

    /**
     * The id is appended to a fixed prefix, so every key is distinct per unit. Changing this
     * prefix leaves all previously stored state unread.
     */
    private static String prefix(String adUnitId) {
        return "price_probe_state_v1:" + adUnitId;
    }

    // Encodes the local date as year * 1000 + day of year.
    private static int currentLocalDay() {
        Calendar calendar = Calendar.getInstance();
        // Day of year is at most 366, so values from different years never collide. The value is
        // only stored and compared for equality.
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Clamps into 1..10000: 0 or a negative value becomes 1, 20000 becomes 10000, and 5 stays 5.
     */
    private static int normalizeLimit(int dailyLimit) {
        return Math.max(1, Math.min(10000, dailyLimit));
    }

    /**
     * Returns false without a context or with an empty id. The first call writes allowed=true,
     * count 0, today's day and a zero end time, and returns whether that commit succeeded. Later
     * calls keep existing state, only resetting the count if the day changed, and return true.
     */
    public boolean initialize(String adUnitId) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null || TextUtils.isEmpty(adUnitId)) {
            return false;
        }
        synchronized (getUnitLock(adUnitId)) {
            String prefix = prefix(adUnitId);
            if (preferences.getBoolean(prefix + KEY_INITIALIZED, false)) {
                rolloverDayIfNeeded(preferences, prefix);
                return true;
            }
            return preferences.edit()
                    .putBoolean(prefix + KEY_INITIALIZED, true)
                    .putBoolean(prefix + KEY_ALLOWED, true)
                    .putInt(prefix + KEY_DAILY_COUNT, 0)
                    .putInt(prefix + KEY_LOCAL_DAY, currentLocalDay())
                    .putLong(prefix + KEY_LAST_END_WALL, 0L)
                    .commit();
        }
    }

    public boolean canProbe(String adUnitId, int dailyLimit, long minRequestIntervalMs) {
        return evaluateEligibility(adUnitId, dailyLimit, minRequestIntervalMs).isEligible();
    }

    /**
     * Previews tryAcquireProbeResult's checks without consuming anything, apart from a possible
     * day rollover. The checks run in a fixed order: not allowed, then daily limit, then interval.
     * The first failure decides the reason.
     */
    public EligibilityResult evaluateEligibility(String adUnitId, int dailyLimit, long minRequestIntervalMs) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null || TextUtils.isEmpty(adUnitId)) {
            // Even without preferences or an id, the limit is normalized so the result reports a
            // usable limit, with zero used.
            return EligibilityResult.denied(PriceProbeDecision.SkipReason.PROBE_NOT_ALLOWED,
                    normalizeLimit(dailyLimit), 0, false);
        }
        synchronized (getUnitLock(adUnitId)) {
            String prefix = prefix(adUnitId);
            if (!preferences.getBoolean(prefix + KEY_INITIALIZED, false)) {
                return EligibilityResult.denied(PriceProbeDecision.SkipReason.PROBE_NOT_ALLOWED,
                        normalizeLimit(dailyLimit), 0, false);
            }
            // Rolls over before reading the count, so a count left from an earlier day does not
            // block today.
            rolloverDayIfNeeded(preferences, prefix);
            int normalizedLimit = normalizeLimit(dailyLimit);
            int dailyUsed = preferences.getInt(prefix + KEY_DAILY_COUNT, 0);
            if (!preferences.getBoolean(prefix + KEY_ALLOWED, true)) {
                return EligibilityResult.denied(PriceProbeDecision.SkipReason.PROBE_NOT_ALLOWED,
                        normalizedLimit, dailyUsed, false);
            }
            // Example: with a limit of 3 and 3 used, the result is DAILY_LIMIT_REACHED; with 2
            // used, the check passes.
            if (dailyUsed >= normalizedLimit) {
                return EligibilityResult.denied(PriceProbeDecision.SkipReason.DAILY_LIMIT_REACHED,
                        normalizedLimit, dailyUsed, true);
            }
            Long last = lastEndElapsed.get(adUnitId);
            Long checkedLast = last;
            // Example: an end recorded 20,000 ms ago with a 30,000 ms minimum is denied, and it
            // passes once 30,000 ms have gone by. elapsedRealtime does not go backwards, so a
            // minimum of zero or less never denies here.
            if (checkedLast != null
                    && SystemClock.elapsedRealtime() - checkedLast < minRequestIntervalMs) {
                return EligibilityResult.denied(PriceProbeDecision.SkipReason.INTERVAL_NOT_REACHED,
                        normalizedLimit, dailyUsed, true);
            }
            // Without an in-process end time, fall back to the persisted wall-clock end time.
            long lastWall = preferences.getLong(prefix + KEY_LAST_END_WALL, 0L);
            // A stored value of 0 means no end was ever recorded, so this check is skipped. When
            // an in-memory stamp exists, the wall value is ignored.
            if (checkedLast == null
                    && lastWall > 0L
                    && System.currentTimeMillis() - lastWall < minRequestIntervalMs) {
                return EligibilityResult.denied(PriceProbeDecision.SkipReason.INTERVAL_NOT_REACHED,
                        normalizedLimit, dailyUsed, true);
            }
            return EligibilityResult.allowed(normalizedLimit, dailyUsed);
        }
    }

    /**
     * Boolean shortcut; the quota and flag changes still happen whenever it returns true.
     */
    public boolean tryAcquireProbe(String adUnitId, int dailyLimit, long minRequestIntervalMs) {
        return tryAcquireProbeResult(adUnitId, dailyLimit, minRequestIntervalMs).isAcquired();
    }

    /**
     * Runs the same ordered checks as evaluateEligibility, but on success it consumes the probe in
     * one commit. The allowed flag goes false and the count goes up by one. All of this happens
     * inside the unit lock, so two threads cannot both pass the checks with the same count.
     */
    public AcquireResult tryAcquireProbeResult(String adUnitId, int dailyLimit,
                                               long minRequestIntervalMs) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null || TextUtils.isEmpty(adUnitId)) {
            return AcquireResult.denied(PriceProbeDecision.SkipReason.PROBE_NOT_ALLOWED,
                    normalizeLimit(dailyLimit), 0, false);
        }
        synchronized (getUnitLock(adUnitId)) {
            String prefix = prefix(adUnitId);
            if (!preferences.getBoolean(prefix + KEY_INITIALIZED, false)) {
                return AcquireResult.denied(PriceProbeDecision.SkipReason.PROBE_NOT_ALLOWED,
                        normalizeLimit(dailyLimit), 0, false);
            }
            rolloverDayIfNeeded(preferences, prefix);
            int normalizedLimit = normalizeLimit(dailyLimit);
            int dailyUsed = preferences.getInt(prefix + KEY_DAILY_COUNT, 0);
            if (!preferences.getBoolean(prefix + KEY_ALLOWED, true)) {
                return AcquireResult.denied(PriceProbeDecision.SkipReason.PROBE_NOT_ALLOWED,
                        normalizedLimit, dailyUsed, false);
            }
            if (dailyUsed >= normalizedLimit) {
                return AcquireResult.denied(PriceProbeDecision.SkipReason.DAILY_LIMIT_REACHED,
                        normalizedLimit, dailyUsed, true);
            }
            Long lastElapsed = lastEndElapsed.get(adUnitId);
            Long checkedLastElapsed = lastElapsed;
            if (checkedLastElapsed != null
                    && SystemClock.elapsedRealtime() - checkedLastElapsed < minRequestIntervalMs) {
                return AcquireResult.denied(PriceProbeDecision.SkipReason.INTERVAL_NOT_REACHED,
                        normalizedLimit, dailyUsed, true);
            }
            long lastWall = preferences.getLong(prefix + KEY_LAST_END_WALL, 0L);
            if (checkedLastElapsed == null
                    && lastWall > 0L
                    && System.currentTimeMillis() - lastWall < minRequestIntervalMs) {
                return AcquireResult.denied(PriceProbeDecision.SkipReason.INTERVAL_NOT_REACHED,
                        normalizedLimit, dailyUsed, true);
            }
            // Example: with 2 used of a limit of 5, this stores count 3 and allowed=false, and the
            // result reports 2 before and 3 after. If commit returns false, the result is
            // ACQUIRE_RACE_LOST and reports the count read earlier as both before and after.
            boolean committed = preferences.edit()
                    .putBoolean(prefix + KEY_ALLOWED, false)
                    .putInt(prefix + KEY_DAILY_COUNT, dailyUsed + 1)
                    .commit();
            return committed
                    ? AcquireResult.acquired(normalizedLimit, dailyUsed)
                    : AcquireResult.denied(PriceProbeDecision.SkipReason.ACQUIRE_RACE_LOST,
                    normalizedLimit, dailyUsed, true);
        }
    }

    /**
     * Sets allowed back to true so the next acquire can pass, leaving the daily count and end
     * times alone. Does nothing for an empty id or an uninitialized unit.
     */
    public void restoreProbeAllowed(String adUnitId) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null || TextUtils.isEmpty(adUnitId)) {
            return;
        }
        synchronized (getUnitLock(adUnitId)) {
            String prefix = prefix(adUnitId);
            if (!preferences.getBoolean(prefix + KEY_INITIALIZED, false)) {
                return;
            }
            rolloverDayIfNeeded(preferences, prefix);
            preferences.edit().putBoolean(prefix + KEY_ALLOWED, true).commit();
        }
    }

    /**
     * Stamps the end of a request for the interval checks. The wall-clock time is persisted first,
     * and the in-memory elapsed time is stored only if that commit succeeds. The allowed flag and
     * the count are not touched.
     */
    public void recordRequestEnd(String adUnitId) {
        SharedPreferences preferences = getPreferences();
        if (preferences == null || TextUtils.isEmpty(adUnitId)) {
            return;
        }
        synchronized (getUnitLock(adUnitId)) {
            String prefix = prefix(adUnitId);
            if (!preferences.getBoolean(prefix + KEY_INITIALIZED, false)) {
                return;
            }
            long nowWall = System.currentTimeMillis();
            boolean committed = preferences.edit()
                    .putLong(prefix + KEY_LAST_END_WALL, nowWall)
                    .commit();
            if (committed) {
                lastEndElapsed.put(adUnitId, SystemClock.elapsedRealtime());
            }
        }
    }

    /**
     * Reads the stored count directly, without the lock or a day rollover. It can therefore show
     * an earlier day's count until another method rolls the day over.
     */
    int getDailyCount(String adUnitId) {
        SharedPreferences preferences = getPreferences();
        return preferences == null ? 0 : preferences.getInt(prefix(adUnitId) + KEY_DAILY_COUNT, 0);
    }

    /**
     * Unlocked read; with no context or a missing key it returns false.
     */
    boolean isProbeAllowed(String adUnitId) {
        SharedPreferences preferences = getPreferences();
        return preferences != null && preferences.getBoolean(prefix(adUnitId) + KEY_ALLOWED, false);
    }

    /**
     * Removes every stored key for the unit, plus its in-memory end time and lock, so the next
     * initialize starts from defaults.
     */
    void clearForTest(String adUnitId) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            String prefix = prefix(adUnitId);
            preferences.edit()
                    .remove(prefix + KEY_INITIALIZED)
                    .remove(prefix + KEY_ALLOWED)
                    .remove(prefix + KEY_DAILY_COUNT)
                    .remove(prefix + KEY_LOCAL_DAY)
                    .remove(prefix + KEY_LAST_END_WALL)
                    .commit();
        }
        lastEndElapsed.remove(adUnitId);
        unitLocks.remove(adUnitId);
    }

    /**
     * Returns null until the global context is set. The callers in this class then deny, return a
     * default, or do nothing.
     */
    private SharedPreferences getPreferences() {
        Context context = GlobalTradPlus.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing day key defaults to today, so no reset happens. On a day change only the count and
     * the day are rewritten; the allowed flag and last end time carry over. The callers in this
     * class hold the unit lock.
     */
    private void rolloverDayIfNeeded(SharedPreferences preferences, String prefix) {
        int currentDay = currentLocalDay();
        int lastDay = preferences.getInt(prefix + KEY_LOCAL_DAY, currentDay);
        if (lastDay != currentDay) {
            preferences.edit()
                    .putInt(prefix + KEY_DAILY_COUNT, 0)
                    .putInt(prefix + KEY_LOCAL_DAY, currentDay)
                    .commit();
        }
    }

    /**
     * putIfAbsent makes all threads agree on one lock per id. The first caller's new object is
     * stored, and later callers get that object back while their own is dropped.
     */
    private Object getUnitLock(String adUnitId) {
        Object lock = new Object();
        Object existing = unitLocks.putIfAbsent(adUnitId, lock);
        return existing == null ? lock : existing;
    }

    /**
     * Snapshot of one check. When eligible, the reason is NONE and probeAllowed is true, and
     * dailyUsed is the count read before any change.
     */
    public static class EligibilityResult {
        private final boolean eligible;
        private final PriceProbeDecision.SkipReason reason;
        private final int dailyLimit;
        private final int dailyUsed;
        private final boolean probeAllowed;

        private EligibilityResult(boolean eligible, PriceProbeDecision.SkipReason reason,
                                  int dailyLimit, int dailyUsed, boolean probeAllowed) {
            this.eligible = eligible;
            this.reason = reason;
            this.dailyLimit = dailyLimit;
            this.dailyUsed = dailyUsed;
            this.probeAllowed = probeAllowed;
        }

        static EligibilityResult allowed(int dailyLimit, int dailyUsed) {
            return new EligibilityResult(true, PriceProbeDecision.SkipReason.NONE,
                    dailyLimit, dailyUsed, true);
        }

        static EligibilityResult denied(PriceProbeDecision.SkipReason reason, int dailyLimit,
                                        int dailyUsed, boolean probeAllowed) {
            return new EligibilityResult(false, reason, dailyLimit, dailyUsed, probeAllowed);
        }

        public boolean isEligible() {
            return eligible;
        }

        public PriceProbeDecision.SkipReason getReason() {
            return reason;
        }

        public int getDailyLimit() {
            return dailyLimit;
        }

        public int getDailyUsed() {
            return dailyUsed;
        }

        public boolean isProbeAllowed() {
            return probeAllowed;
        }
    }

    /**
     * Adds the after-state of an acquire attempt. On success the used count rises by one and
     * allowed turns false; on denial the after values equal the before values.
     */
    public static final class AcquireResult extends EligibilityResult {
        private final boolean acquired;
        private final int dailyUsedAfter;
        private final boolean probeAllowedAfter;

        private AcquireResult(boolean acquired, PriceProbeDecision.SkipReason reason,
                              int dailyLimit, int dailyUsedBefore, int dailyUsedAfter,
                              boolean probeAllowedBefore, boolean probeAllowedAfter) {
            super(acquired, reason, dailyLimit, dailyUsedBefore, probeAllowedBefore);
            this.acquired = acquired;
            this.dailyUsedAfter = dailyUsedAfter;
            this.probeAllowedAfter = probeAllowedAfter;
        }

        /**
         * Example: 4 used before gives 5 after, with allowed true before and false after, matching
         * what tryAcquireProbeResult committed.
         */
        static AcquireResult acquired(int dailyLimit, int dailyUsedBefore) {
            return new AcquireResult(true, PriceProbeDecision.SkipReason.NONE,
                    dailyLimit, dailyUsedBefore, dailyUsedBefore + 1, true, false);
        }

        static AcquireResult denied(PriceProbeDecision.SkipReason reason, int dailyLimit,
                                    int dailyUsed, boolean probeAllowed) {
            return new AcquireResult(false, reason, dailyLimit, dailyUsed, dailyUsed,
                    probeAllowed, probeAllowed);
        }

        public boolean isAcquired() {
            return acquired;
        }

        public int getDailyUsedAfter() {
            return dailyUsedAfter;
        }

        public boolean isProbeAllowedAfter() {
            return probeAllowedAfter;
        }
    }
}
