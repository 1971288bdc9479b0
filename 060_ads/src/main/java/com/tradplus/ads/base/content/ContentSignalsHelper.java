/*
 * Keeps content signals in memory, one global map plus one map per placement id, and chooses which
 * map a load request receives. Setters store a copy of the input only when it passes validation;
 * invalid input leaves the previous value in place. resolve copies the placement entry, then
 * mergeResolvedSignals returns a copy of the placement map if it is valid, else a copy of the
 * global map if that is valid, else an immutable empty map. A map is valid only with a non-blank
 * String genre, a Number length whose int value is above zero, and a Number rating.
 */
package com.tradplus.ads.base.content;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Public entry point for third-party content signals.
 *
 * <p>Usage:</p>
 * <pre>
 * // Global signals — no placement param
 * ContentSignalsHelper.setGlobalContentSignals(signals)
 * ContentSignalsHelper.clearGlobalContentSignals()
 *
 * // Per-placement signals
 * ContentSignalsHelper.setPlacementContentSignals(placementId, signals)
 * ContentSignalsHelper.clearPlacementContentSignals(placementId)
 *
 * // Internal: resolve for a load request
 * ContentSignalsHelper.resolve(placementId)
 * </pre>
 *
 * <p>Setters only write in-memory state.</p>
 */
public final class ContentSignalsHelper {

    public static final String KEY_CONTENT_GENRE = "content_genre";
    public static final String KEY_CONTENT_LEN = "content_len";
    public static final String KEY_CONTENT_RATING = "content_contentrating";

    /**
     * Set and clear assign a new map instead of changing this one, and resolve reads whichever
     * reference is current.
     */
    private static Map<String, Object> sGlobalContentSignals = new HashMap<>();

    private static final ConcurrentHashMap<String, Map<String, Object>> sPlacementContentSignals
            = new ConcurrentHashMap<>();

    private ContentSignalsHelper() {
    }

    /**
     * Sets global content signals for placements without a valid placement-specific override.
     * Invalid input is ignored.
     */
    public static void setGlobalContentSignals(Map<String, Object> signals) {
        if (!isValidContentSignals(signals)) {
            return;
        }
        // Copying means later changes to the caller's map do not reach the stored signals.
        sGlobalContentSignals = new HashMap<>(signals);
    }

    public static void clearGlobalContentSignals() {
        sGlobalContentSignals = new HashMap<>();
    }

    // ---- Placement-level signals ----

    public static void setPlacementContentSignals(String placementId, Map<String, Object> signals) {
        if (isEmpty(placementId) || !isValidContentSignals(signals)) {
            return;
        }
        // A later valid call for the same id replaces the earlier map.
        sPlacementContentSignals.put(placementId, new HashMap<>(signals));
    }

    public static void clearPlacementContentSignals(String placementId) {
        if (isEmpty(placementId)) {
            return;
        }
        sPlacementContentSignals.remove(placementId);
    }


    // ---- Internal resolution ----

    /**
     * Resolves content signals for an ad load request.
     *
     * @return placement-level signals if valid, otherwise global signals if valid, otherwise an empty map
     */
    public static Map<String, Object> resolve(String placementId) {
        Map<String, Object> placementSignals = Collections.emptyMap();
        if (!isEmpty(placementId)) {
            Map<String, Object> raw = sPlacementContentSignals.get(placementId);
            if (raw != null) {
                // Copied so the merge works on a snapshot of this placement's entry.
                placementSignals = new HashMap<>(raw);
            }
        }
        return mergeResolvedSignals(placementSignals, sGlobalContentSignals);
    }

    static Map<String, Object> mergeResolvedSignals(Map<String, Object> placementSignals,
                                                    Map<String, Object> globalSignals) {
        // Placement signals win whole and are never key-merged with global ones; for example, a
        // placement map without content_contentrating is invalid, so the global map is returned
        // even if the placement map has a genre and length.
        if (isValidContentSignals(placementSignals)) {
            return new HashMap<>(placementSignals);
        }
        if (isValidContentSignals(globalSignals)) {
            return new HashMap<>(globalSignals);
        }
        // Collections.emptyMap is immutable, so a caller that tries to add to this result gets
        // UnsupportedOperationException.
        return Collections.emptyMap();
    }


    // ---- Validation ----

    public static boolean isValidContentSignals(Map<String, Object> signals) {
        if (signals == null || signals.isEmpty()) {
            return false;
        }
        Object genre = signals.get(KEY_CONTENT_GENRE);
        // A whitespace-only genre such as "  " trims to empty and is rejected.
        if (!(genre instanceof String) || isEmpty(((String) genre).trim())) {
            return false;
        }
        Object len = signals.get(KEY_CONTENT_LEN);
        // intValue truncates, so a length of 0.5 becomes 0 and is rejected.
        if (!(len instanceof Number) || ((Number) len).intValue() <= 0) {
            return false;
        }
        // Any numeric rating passes, including zero or a negative value.
        return signals.containsKey(KEY_CONTENT_RATING)
                && signals.get(KEY_CONTENT_RATING) instanceof Number;
    }

    /**
     * Puts both maps back to empty so each test starts without signals.
     */
    static void resetForTests() {
        sGlobalContentSignals = new HashMap<>();
        sPlacementContentSignals.clear();
    }


    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
