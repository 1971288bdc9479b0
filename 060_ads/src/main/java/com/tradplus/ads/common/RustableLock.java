package com.tradplus.ads.common;

/**
 * A lock that one holder takes without blocking and that lapses on its own: once held longer than
 * the expiry time, the next tryLock takes it again.
 */
public class RustableLock {

    private long mExpireTime;
    private long mLockedAt;
    private boolean mLocked;

    public void setLockExpireTime(long expireTimeMillis) {
        mExpireTime = expireTimeMillis;
    }

    /** True when the lock was free or had lapsed, and is now held. */
    public synchronized boolean tryLock() {
        long now = System.currentTimeMillis();
        if (mLocked && now - mLockedAt < mExpireTime) {
            return false;
        }
        mLocked = true;
        mLockedAt = now;
        return true;
    }

    public synchronized void unlock() {
        mLocked = false;
    }
}
