// Stands in for the DownloadListener interface of the com.xckevin.download download-manager
// library (not served by any registry). Every callback arrives on the main thread.
package com.xckevin.download;

public interface DownloadListener {

	void onDownloadStart(DownloadTask task);

	/** totalSize is -1 while the server has not told the length; speed is in bytes a second. */
	void onDownloadUpdated(DownloadTask task, long finishedSize, long totalSize, long speed);

	void onDownloadPaused(DownloadTask task);

	void onDownloadSuccessed(DownloadTask task);

	void onDownloadCanceled(DownloadTask task);

	/** The task stops as a paused one (status 4) and keeps its partial file, so resuming retries it. */
	void onDownloadFailed(DownloadTask task);
}
