package com.xckevin.download;

// SKELETON: compile placeholder, to be filled by the stubs area
public class DownloadTask {
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_CANCELED = 8;
	public static final int STATUS_PENDDING = 16;
	public static final int STATUS_FINISHED = 32;
	public String getUrl() { return null; }
	public String getName() { return null; }
	public long getDownloadFinishedSize() { return 0; }
	public long getDownloadTotalSize() { return 0; }
	public int getStatus() { return 0; }
}
