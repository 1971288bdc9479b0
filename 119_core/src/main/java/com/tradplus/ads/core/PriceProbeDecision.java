/*
 * Holds one immutable record of whether a price probe request should go out and, if not, why. It
 * also keeps the floor and daily-quota figures seen at that moment. Instances are made only
 * through the nested Builder, either fresh from builder() or seeded from an existing decision by
 * buildUpon(). A copy made that way can change a few fields while keeping the rest, including the
 * probe id. The before and after quota fields have the same shape as the values in
 * PriceProbeStateManager.AcquireResult.
 */
package com.tradplus.ads.core;

import java.util.UUID;

public final class PriceProbeDecision {
    /**
     * Identifier kept by every copy made through buildUpon(). A fresh Builder draws a random UUID
     * string, so independent builds get different ids unless one is set explicitly.
     */
    private final String probeId;
    /**
     * False unless the builder sets it, so a decision built without setShouldRequest(true) means
     * no request.
     */
    private final boolean shouldRequest;
    /**
     * Defaults to SkipReason.NONE. The constructor does not check that it agrees with
     * shouldRequest.
     */
    private final SkipReason skipReason;
    private final int configuredFloorLevel;
    private final int actualFloorLevel;
    private final double floorPriceUsd;
    private final int dailyLimit;
    /**
     * Stored as given: nothing here checks that the after count is the before count plus one, or
     * that either stays within dailyLimit.
     */
    private final int dailyUsedBefore;
    private final int dailyUsedAfter;
    private final boolean probeAllowedBefore;
    private final boolean probeAllowedAfter;

    /**
     * Copies every builder field, so later changes to the builder do not reach a decision that was
     * already built.
     */
    private PriceProbeDecision(Builder builder) {
        this.probeId = builder.probeId;
        this.shouldRequest = builder.shouldRequest;
        this.skipReason = builder.skipReason;
        this.configuredFloorLevel = builder.configuredFloorLevel;
        this.actualFloorLevel = builder.actualFloorLevel;
        this.floorPriceUsd = builder.floorPriceUsd;
        this.dailyLimit = builder.dailyLimit;
        this.dailyUsedBefore = builder.dailyUsedBefore;
        this.dailyUsedAfter = builder.dailyUsedAfter;
        this.probeAllowedBefore = builder.probeAllowedBefore;
        this.probeAllowedAfter = builder.probeAllowedAfter;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Starts a Builder from this decision's values, keeping its probeId. Building from it yields a
     * new object and leaves this one unchanged.
     */
    public Builder buildUpon() {
        return new Builder(this);
    }

    public String getProbeId() {
        return probeId;
    }

    public boolean shouldRequest() {
        return shouldRequest;
    }

    public SkipReason getSkipReason() {
        return skipReason;
    }

    public int getConfiguredFloorLevel() {
        return configuredFloorLevel;
    }

    public int getActualFloorLevel() {
        return actualFloorLevel;
    }

    public double getFloorPriceUsd() {
        return floorPriceUsd;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public int getDailyUsedBefore() {
        return dailyUsedBefore;
    }

    public int getDailyUsedAfter() {
        return dailyUsedAfter;
    }

    public boolean isProbeAllowedBefore() {
        return probeAllowedBefore;
    }

    public boolean isProbeAllowedAfter() {
        return probeAllowedAfter;
    }

    /**
     * Mutable and not synchronized; each setter returns the same builder for chaining. build() may
     * be called more than once, and each call makes a separate decision from the current values.
     */
    public static final class Builder {
        /**
         * Evaluated per Builder instance, so each builder() call gets a new random id. The copying
         * constructor then overwrites it with the source decision's id.
         */
        private String probeId = UUID.randomUUID().toString();
        private boolean shouldRequest;
        private SkipReason skipReason = SkipReason.NONE;
        private int configuredFloorLevel;
        private int actualFloorLevel;
        private double floorPriceUsd;
        private int dailyLimit;
        private int dailyUsedBefore;
        private int dailyUsedAfter;
        private boolean probeAllowedBefore;
        private boolean probeAllowedAfter;

        /**
         * Private, so builders are reached only through builder() and buildUpon().
         */
        private Builder() {
        }

        private Builder(PriceProbeDecision decision) {
            this.probeId = decision.probeId;
            this.shouldRequest = decision.shouldRequest;
            this.skipReason = decision.skipReason;
            this.configuredFloorLevel = decision.configuredFloorLevel;
            this.actualFloorLevel = decision.actualFloorLevel;
            this.floorPriceUsd = decision.floorPriceUsd;
            this.dailyLimit = decision.dailyLimit;
            this.dailyUsedBefore = decision.dailyUsedBefore;
            this.dailyUsedAfter = decision.dailyUsedAfter;
            this.probeAllowedBefore = decision.probeAllowedBefore;
            this.probeAllowedAfter = decision.probeAllowedAfter;
        }

        /**
         * Accepts any value, including null; no check is made here.
         */
        public Builder setProbeId(String probeId) {
            this.probeId = probeId;
            return this;
        }

        public Builder setShouldRequest(boolean shouldRequest) {
            this.shouldRequest = shouldRequest;
            return this;
        }

        public Builder setSkipReason(SkipReason skipReason) {
            this.skipReason = skipReason;
            return this;
        }

        public Builder setConfiguredFloorLevel(int configuredFloorLevel) {
            this.configuredFloorLevel = configuredFloorLevel;
            return this;
        }

        public Builder setActualFloorLevel(int actualFloorLevel) {
            this.actualFloorLevel = actualFloorLevel;
            return this;
        }

        public Builder setFloorPriceUsd(double floorPriceUsd) {
            this.floorPriceUsd = floorPriceUsd;
            return this;
        }

        public Builder setDailyLimit(int dailyLimit) {
            this.dailyLimit = dailyLimit;
            return this;
        }

        public Builder setDailyUsedBefore(int dailyUsedBefore) {
            this.dailyUsedBefore = dailyUsedBefore;
            return this;
        }

        public Builder setDailyUsedAfter(int dailyUsedAfter) {
            this.dailyUsedAfter = dailyUsedAfter;
            return this;
        }

        public Builder setProbeAllowedBefore(boolean probeAllowedBefore) {
            this.probeAllowedBefore = probeAllowedBefore;
            return this;
        }

        public Builder setProbeAllowedAfter(boolean probeAllowedAfter) {
            this.probeAllowedAfter = probeAllowedAfter;
            return this;
        }

        public PriceProbeDecision build() {
            return new PriceProbeDecision(this);
        }
    }

    /**
     * Reasons a probe is not requested. PriceProbeStateManager produces NONE, PROBE_NOT_ALLOWED,
     * DAILY_LIMIT_REACHED, INTERVAL_NOT_REACHED and ACQUIRE_RACE_LOST from its checks.
     */
    public enum SkipReason {
        NONE,
        CONFIG_MISSING,
        FEATURE_DISABLED,
        AUTOLOAD_DISABLED,
        UNSUPPORTED_LOAD_MODE,
        UNSUPPORTED_AD_TYPE,
        LOADING,
        SMART_STRATEGY_LOADING,
        INVALID_CACHE_CAPACITY,
        NO_VALID_CACHE,
        CACHE_NOT_FULL,
        INTERVAL_NOT_REACHED,
        PROBE_NOT_ALLOWED,
        DAILY_LIMIT_REACHED,
        EMPTY_WATERFALL,
        ADUNIT_FREQUENCY_LIMITED,
        GROUP_FREQUENCY_LIMITED,
        NO_PROBE_FLOOR,
        EXCLUSIVE_CACHE,
        NO_NETWORK,
        LOAD_FAILED_INTERVAL,
        ACQUIRE_RACE_LOST,
        SHARE_FREQUENCY_LIMITED
    }
}
