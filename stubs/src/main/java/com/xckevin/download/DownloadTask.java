// Stands in for the DownloadTask class of the com.xckevin.download download-manager library (not
// served by any registry): one download of a URL into a file, with its sizes and status.
package com.xckevin.download;

public class DownloadTask {
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_CANCELED = 8;
	public static final int STATUS_WAITING = 16;
	public static final int STATUS_FINISHED = 32;

	String id;
	private String url, name, path;
	volatile long finishedSize;
	volatile long totalSize = -1;
	volatile int status;
	volatile DownloadListener listener;
	// The worker run that may write the file; a pause or cancel clears it, which stops that run at its
	// next read (a stalled connection ends at its read timeout).
	volatile DownloadManager.Run run;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getDownloadFinishedSize() {
		return finishedSize;
	}

	/** -1 while the length is not known yet. */
	public long getDownloadTotalSize() {
		return totalSize;
	}

	public int getStatus() {
		return status;
	}
}
