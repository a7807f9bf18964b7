/*
 * Holds one download's title, status and byte counts: the id and the total size are fixed, while
 * the title, status and bytes so far can be updated as progress arrives.
 */
package com.daltalio.airnavigation.mapstore.downloading;

/**
 * One DownloadManager download as shown in the download lists.
 */
public final class DownloadItem {
    public String title;
    public int status;
    public final long id;
    public long bytesSoFar;
    public final long totalSize;

    public DownloadItem(String title, int status, long id, long bytesSoFar, long totalSize) {
        this.title = title;
        this.status = status;
        this.id = id;
        this.bytesSoFar = bytesSoFar;
        this.totalSize = totalSize;
    }

    /**
     * Percent downloaded, 0 while the total size is unknown.
     */
    public final int getProgress() {
        // Multiplies before dividing, in long arithmetic, so small fractions are kept and nothing
        // overflows: 512 of 2048 bytes gives 25, and the result is truncated toward zero.
        return totalSize > 0 ? (int) (bytesSoFar * 100L / totalSize) : 0;
    }
}
