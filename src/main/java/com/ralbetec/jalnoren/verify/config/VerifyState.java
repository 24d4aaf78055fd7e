/*
 * Keeps the gate's state in one lazily created instance: a success sets enabled and the success
 * time, isValid checks them against validDuration, blockVerify starts a block that isBlocked lifts
 * itself after blockDuration, and isIntervalElapsed throttles calls. The fields are public and
 * plain, so setters and direct writes both change them.
 */
package com.ralbetec.jalnoren.verify.config;

import com.ralbetec.android.ipc.annotation.IPCAnnotation;

/**
 * Process-wide verification state: the validity window, the block window and the call throttle.
 * All times are epoch milliseconds.
 */
public class VerifyState {
    public static volatile VerifyState instance;
    public boolean enabled;
    public long wellDoneTime;
    /**
     * 1000 * 60 * 15 = 900000 ms, i.e. 15 minutes.
     */
    public long validDuration = 1000 * 60 * 15;
    public int maxAttempts = 3;
    /**
     * 60000 ms, i.e. one minute.
     */
    public long blockDuration = 1000 * 60;
    public boolean blocked;
    public boolean checked;
    public long blockedAt;
    /**
     * Starts at 0, so the first isIntervalElapsed call sees a very large delta and returns true.
     */
    public long lastCallTime;
    
    @IPCAnnotation
    public static VerifyState getInstance() {
        // Double-checked locking: the volatile field lets the second check see a fully built
        // instance, and the lock keeps two threads from creating two.
        if (instance == null) {
            synchronized (VerifyState.class) {
                if (instance == null) {
                    instance = new VerifyState();
                }
            }
        }
        return instance;
    }
    
    @IPCAnnotation
    public static void blockVerify() {
        getInstance().startBlock();
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }
    
    public void setValidDuration(long validDuration) {
        this.validDuration = validDuration;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public boolean isValid() {
        // True only when enabled and the last verify time lies within validDuration of now. For
        // example, with a 900000 ms window, a verify 10 minutes ago is still valid.
        return enabled && Math.abs(System.currentTimeMillis() - wellDoneTime) <= validDuration;
    }
    
    public void setLastVerifyTime(long time) {
        this.wellDoneTime = time;
    }
    
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    
    public long getBlockDuration() {
        return blockDuration;
    }
    
    public void setBlockDuration(long blockDuration) {
        this.blockDuration = blockDuration;
    }
    
    public int getMaxAttempts() {
        return maxAttempts;
    }
    
    public boolean isChecked() {
        return checked;
    }
    
    /**
     * Clears the block as a side effect once blockDuration has passed since startBlock, so this
     * and later calls return false.
     */
    public boolean isBlocked() {
        if (blocked) {
            long now = System.currentTimeMillis();
            // Math.abs also ends the block if the clock moves back by blockDuration or more.
            if (Math.abs(now - blockedAt) >= blockDuration) {
                blocked = false;
            }
        }
        return blocked;
    }
    
    /**
     * lastCallTime is updated on every call, including rejected ones. A steady stream of calls
     * under 800 ms apart therefore keeps returning false.
     */
    public boolean isIntervalElapsed() {
        long now = System.currentTimeMillis();
        long delta = Math.abs(now - lastCallTime);
        lastCallTime = now;
        // For example, calls at 0 and 500 ms return false for the second; a third at 1400 ms
        // returns true, measured from 500.
        return delta >= 800L;
    }

    public void startBlock() {
        // A new block restarts the window from now even if one is already running.
        blocked = true;
        blockedAt = System.currentTimeMillis();
    }
}
