/*
 * Tracks one download: source URL, target path, bytes so far and in total, a state code and an
 * error. The byte counts and state are volatile, so one thread can write them while another reads
 * progress.
 */
package com.jalnoren.bean;

/**
 * One download's state: where it comes from and goes to, how far it is and how it ended.
 */
public class BaseDownloadInfo {
    /**
     * The codes stored in downloadState.
     */
    public static final int STATE_WAIT = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_CANCEL = 5;

    public String id;
    public String url;
    public String filePath;
    public String errorMessage;
    public volatile long soFarBytes;
    public volatile long totalBytes;
    public volatile int downloadState;
    public int errorCode;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public long getSoFarBytes() {
        return soFarBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /** Per cent done, 0 while the size is unknown. */
    public int getProgress() {
        // Multiplying before dividing keeps small fractions from truncating to 0, e.g. 512 of 2048
        // bytes gives 25; the long math holds large sizes, and a total of 0 or below gives 0.
        return totalBytes <= 0 ? 0 : (int) (soFarBytes * 100 / totalBytes);
    }

    public int getDownloadState() {
        return downloadState;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
