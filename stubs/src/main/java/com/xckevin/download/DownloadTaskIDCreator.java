// Stands in for the DownloadTaskIDCreator interface of the com.xckevin.download download-manager
// library (not served by any registry): the app hands one in to name each task.
package com.xckevin.download;

public interface DownloadTaskIDCreator {
	String createId(DownloadTask task);
}
