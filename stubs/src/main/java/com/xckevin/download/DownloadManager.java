package com.xckevin.download;

// SKELETON: compile placeholder, to be filled by the stubs area
public class DownloadManager {
	public void addDownloadTask(DownloadTask task, DownloadListener listener) { }
	public void updateDownloadTaskListener(DownloadTask task, DownloadListener listener) { }
	public void removeDownloadTaskListener(DownloadTask task) { }
	public void pauseDownload(DownloadTask task, DownloadListener listener) { }
	public void resumeDownload(DownloadTask task, DownloadListener listener) { }
	public void cancelDownload(DownloadTask task, DownloadListener listener) { }
}
