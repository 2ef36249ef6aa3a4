package com.eldefen.downloading;

import com.xckevin.download.DownloadTask;
import com.xckevin.download.DownloadTaskIDCreator;

/**
 * Two tasks with the same URL therefore receive the same id.
 */
public class IDCreate implements DownloadTaskIDCreator {

	@Override
	public String createId(DownloadTask task) {
		// The task URL serves as its id
		return task.getUrl();
	}

}
