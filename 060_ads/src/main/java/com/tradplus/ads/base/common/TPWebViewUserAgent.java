package com.tradplus.ads.base.common;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.tradplus.ads.base.Const;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.util.PrivacyDataInfo;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * User-agent strategy shared by TradPlus components.
 *
 * <p>Manual value has highest priority and is persisted so it can be reused
 * after app restart. WebSettings.getDefaultUserAgent is used only as a delayed
 * fallback when the host app has not provided a manual value.</p>
 */
public final class TPWebViewUserAgent {

    // Delay before collecting the default WebView user agent.
    private static final long COLLECT_DELAY_MS = 10 * 1000L;

    private static final TPWebViewUserAgent INSTANCE = new TPWebViewUserAgent();

    // Explicit app-provided value. It overrides every automatically collected value.
    private final AtomicReference<String> manualUserAgent = new AtomicReference<>();

    // Shared memory cache for the persisted auto-collected user agent.
    private final AtomicReference<String> cachedAutoUa = new AtomicReference<>();

    // Set once collection has been scheduled.
    private final AtomicBoolean scheduled = new AtomicBoolean();

    // Set once the persisted manual UA has been read.
    private final AtomicBoolean manualSpResolved = new AtomicBoolean();

    // Cached privacy decision on whether automatic UA collection is blocked.
    private final AtomicReference<Boolean> autoUaPrivacyBlocked = new AtomicReference<>();

    private TPWebViewUserAgent() { }

    public static TPWebViewUserAgent getInstance() {
        return INSTANCE;
    }

    // Load the persisted manual UA once, before deciding priority. Manual wins over any automatic UA.
    private void ensureManualLoadedFromSp() {
        // An id set in memory by setManualUserAgent takes priority over the persisted value, so
        // the stored value is never read once one exists.
        if (manualUserAgent.get() != null) {
            return;
        }
        if (manualSpResolved.get()) {
            return;
        }
        Context context = GlobalTradPlus.getInstance().getContext();
        // Returns without marking the read as done, so a later call retries once a context is
        // available.
        if (context == null) {
            return;
        }
        // Only the thread that wins this flip reads the store; other threads return and may
        // briefly see no manual UA.
        if (!manualSpResolved.compareAndSet(false, true)) {
            return;
        }
        String fromSp = valid(SPCacheUtil.getString(context, Const.SPU_NAME,
                "user_agent_manual", ""));
        if (fromSp != null) {
            // compareAndSet keeps a value set by setManualUserAgent while the store was being
            // read.
            manualUserAgent.compareAndSet(null, fromSp);
        }
    }

    // Persist the manual UA. The in-memory value remains effective if the SP write fails.
    private void syncManualToSp(Context context) {
        String ua = manualUserAgent.get();
        if (context == null || ua == null) return;
        try {
            SPCacheUtil.putString(context, Const.SPU_NAME, "user_agent_manual", ua);
        } catch (Throwable ignored) {
        }
    }

    private void rememberAutoUaIfEmpty(String ua) {
        String validUa = valid(ua);
        if (validUa == null) {
            return;
        }
        // Record the reusable auto user agent without overriding an existing value.
        cachedAutoUa.compareAndSet(null, validUa);
    }

    private void publishAutoUa(String ua) {
        String validUa = valid(ua);
        if (validUa != null) {
            // Overwrites the cached auto user agent.
            cachedAutoUa.set(validUa);
        }
    }

    private boolean isDisabled() {
        // The first decision is kept for the whole process; only setAutoUaPrivacyBlocked changes
        // it afterwards.
        Boolean cached = autoUaPrivacyBlocked.get();
        if (cached != null) {
            return cached;
        }

        Boolean blocked = PrivacyDataInfo.getInstance().getPrivacyDeviceParam().containsKey("ua");
        // If another thread cached a decision first, its value is returned so every caller sees
        // the same answer.
        if (!autoUaPrivacyBlocked.compareAndSet(null, blocked)) {
            blocked = autoUaPrivacyBlocked.get();
        }
        return blocked;
    }

    /**
     * A saved UA is reused only with a non-blank value and an identical OS release string, e.g. a
     * UA saved under "13" is not reused once RELEASE reports "14".
     */
    static boolean isCacheValid(String ua, String savedOsVersion, String currentOsVersion) {
        return valid(ua) != null && currentOsVersion != null
                && currentOsVersion.equals(savedOsVersion);
    }

    /**
     * Whitespace-only counts as absent, but a usable value is returned untrimmed.
     */
    private static String valid(String value) {
        return value == null || value.trim().isEmpty() ? null : value;
    }

    /**
     * Stores a manual user agent in memory and persists it. Blank values are ignored.
     */
    public void setManualUserAgent(String ua) {
        // Memory is updated first; the value is then written to the store when a context is
        // available, and again in the manual branch of collectAsync.
        String validUa = valid(ua);
        if (validUa == null) {
            return;
        }
        manualUserAgent.set(validUa);
        syncManualToSp(GlobalTradPlus.getInstance().getContext());
    }

    /** True when a manual UA is set in memory or persisted. */
    boolean usesManualUserAgent() {
        ensureManualLoadedFromSp();
        return manualUserAgent.get() != null;
    }

    /**
     * Schedules automatic collection once. With a manual UA it only persists
     * that value and never collects.
     */
    public void collectAsync() {
        // Runs its body at most once while the flag stays set.
        if (!scheduled.compareAndSet(false, true)) {
            return;
        }
        if (usesManualUserAgent()) {
            syncManualToSp(GlobalTradPlus.getInstance().getContext());
            return;
        }
        if (isDisabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        Context context = GlobalTradPlus.getInstance().getContext();
        if (context == null) {
            return;
        }

        String cachedUa = SPCacheUtil.getString(context, Const.SPU_NAME,
                "user_agent", "");
        String cachedOsVersion = SPCacheUtil.getString(context, Const.SPU_NAME,
                "user_agent_os_version", "");
        // Captured now and stored with the collected UA so isCacheValid can compare it on a later
        // run.
        String currentOsVersion = Build.VERSION.RELEASE;

        if (isCacheValid(cachedUa, cachedOsVersion, currentOsVersion)) {
            // A valid stored UA is published at once, with no delay and no WebView read.
            publishAutoUa(cachedUa);
            return;
        }

        // Wait, then read WebSettings on a background pool.
        TPTaskManager.getInstance().runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay is posted to the main thread, then the WebSettings read runs on a
                // background pool.
                TPTaskManager.getInstance().runDyCorePool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Do not overwrite or WebView-collect when the app explicitly supplied a UA.
                            if (usesManualUserAgent()) return;
                            // Checked again because setAutoUaPrivacyBlocked may have run during
                            // the delay.
                            if (isDisabled()) return;
                            Context ctx = GlobalTradPlus.getInstance().getContext();
                            // Clearing the flag lets a later collectAsync call schedule a new
                            // attempt.
                            if (ctx == null) { scheduled.set(false); return; }
                            String ua = valid(WebSettings.getDefaultUserAgent(ctx));
                            if (ua == null) return;
                            // The UA and its OS version are written before publishing, so the
                            // stored pair always matches.
                            SPCacheUtil.putString(ctx, Const.SPU_NAME, "user_agent", ua);
                            SPCacheUtil.putString(ctx, Const.SPU_NAME,
                                    "user_agent_os_version",
                                    currentOsVersion);
                            // Overwrites, unlike rememberAutoUaIfEmpty, so a fresh value replaces
                            // anything read from the store.
                            publishAutoUa(ua);
                        } catch (Throwable ignore) {
                        }
                    }
                });
            }
        }, COLLECT_DELAY_MS);
    }

    /**
     * Returns the best available user agent and never creates a WebView.
     */
    public String getUA() {
        // Any exception yields null instead of reaching the caller.
        try {
            // 1. Manual UA always wins and never triggers WebView collection.
            ensureManualLoadedFromSp();
            String manual = manualUserAgent.get();
            if (manual != null) {
                return manual;
            }

            // 2. Without manual UA, automatic UA is allowed only when privacy permits it.
            if (isDisabled()) {
                return null;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return null;
            }

            // 3. Reuse the process-level memory cache.
            String cached = cachedAutoUa.get();
            if (cached != null) {
                return cached;
            }

            // 4. Fall back to the persisted automatic UA from a prior run.
            Context context = GlobalTradPlus.getInstance().getContext();
            if (context == null) {
                return null;
            }
            // This path does not compare OS versions; collectAsync does.
            String stored = valid(SPCacheUtil.getString(context, Const.SPU_NAME,
                    "user_agent", ""));
            if (stored != null) {
                // compareAndSet keeps a value already published by collection.
                rememberAutoUaIfEmpty(stored);
                return stored;
            }

            // 5. Nothing cached: schedule collection.
            collectAsync();

            // 6. Return nothing while the delayed WebView collection completes.
            return null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Sets the cached privacy decision for the current process.
     * True suppresses automatic collection.
     */
    public void setAutoUaPrivacyBlocked(boolean blocked) {
        // Overrides the value computed from PrivacyDataInfo for all later isDisabled calls.
        autoUaPrivacyBlocked.set(blocked);
    }

}
