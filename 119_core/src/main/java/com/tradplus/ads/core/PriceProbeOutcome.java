/*
 * Records what happened after a price probe ran, together with the candidate eCPM and the minimum
 * eCPM before and after. It is tied to a PriceProbeDecision through the same probe id string. All
 * fields are final and set once in the constructor, with no checks on the values.
 */
package com.tradplus.ads.core;

public final class PriceProbeOutcome {
    private final String probeId;
    private final Result result;
    private final double candidateEcpm;
    private final double minEcpmBefore;
    private final double minEcpmAfter;

    public PriceProbeOutcome(String probeId, Result result, double candidateEcpm,
                             double minEcpmBefore, double minEcpmAfter) {
        this.probeId = probeId;
        this.result = result;
        this.candidateEcpm = candidateEcpm;
        this.minEcpmBefore = minEcpmBefore;
        this.minEcpmAfter = minEcpmAfter;
    }

    public String getProbeId() {
        return probeId;
    }

    public Result getResult() {
        return result;
    }

    public double getCandidateEcpm() {
        return candidateEcpm;
    }

    public double getMinEcpmBefore() {
        return minEcpmBefore;
    }

    public double getMinEcpmAfter() {
        return minEcpmAfter;
    }

    /**
     * Stored as given; nothing in this class ties a result value to how the three eCPM figures
     * compare.
     */
    public enum Result {
        HIGH_PRICE_INSERTED,
        PRICE_NOT_IMPROVED,
        LOAD_FAILED,
        NO_FILL,
        TIMEOUT,
        DOWNGRADED_TO_REFILL
    }
}
