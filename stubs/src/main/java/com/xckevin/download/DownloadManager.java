// Stands in for the DownloadManager class of the com.xckevin.download download-manager library (not
// served by any registry): real HTTP downloads into each task's file, at most maxRunning at once (the
// rest wait, status 16), progress and each task's end told to its listener on the main thread, pause
// keeping the partial file and resume continuing it with a Range request.
package com.xckevin.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class DownloadManager {

	private static final int START = 0, UPDATE = 1, PAUSED = 2, SUCCESS = 3, CANCELED = 4, FAILED = 5;

	private final int maxRunning;
	private final DownloadTaskIDCreator idCreator;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LinkedList<DownloadTask> waiting = new LinkedList<DownloadTask>();
	private final HashSet<DownloadTask> running = new HashSet<DownloadTask>();
	private final HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

	public DownloadManager(int maxRunning, DownloadTaskIDCreator idCreator) {
		this.maxRunning = Math.max(1, maxRunning);
		this.idCreator = idCreator;
	}

	/**
	 * Queues the task (status 16) and starts it when a place is free. A task whose id another live
	 * task (running, waiting or paused) already holds is ignored; a canceled task starts again.
	 */
	public synchronized void addDownloadTask(DownloadTask task, DownloadListener listener) {
		if (task.id == null)
			task.id = idCreator.createId(task);
		DownloadTask same = tasks.get(task.id);
		if (same != null && same != task && isLive(same))
			return;
		if (task.status == DownloadTask.STATUS_RUNNING || task.status == DownloadTask.STATUS_WAITING)
			return;
		tasks.put(task.id, task);
		task.listener = listener;
		task.status = DownloadTask.STATUS_WAITING;
		waiting.add(task);
		schedule();
	}

	public void updateDownloadTaskListener(DownloadTask task, DownloadListener listener) {
		task.listener = listener;
	}

	public void removeDownloadTaskListener(DownloadTask task) {
		task.listener = null;
	}

	/** A running or waiting task stops (status 4); the bytes written so far stay in its file. */
	public synchronized void pauseDownload(DownloadTask task, DownloadListener listener) {
		if (task.status != DownloadTask.STATUS_RUNNING && task.status != DownloadTask.STATUS_WAITING)
			return;
		stop(task);
		task.listener = listener;
		task.status = DownloadTask.STATUS_PAUSED;
		tell(task, PAUSED, 0, 0, 0);
		schedule();
	}

	/** A paused task waits again and then continues its file from where it stopped. */
	public synchronized void resumeDownload(DownloadTask task, DownloadListener listener) {
		if (task.status != DownloadTask.STATUS_PAUSED)
			return;
		task.listener = listener;
		task.status = DownloadTask.STATUS_WAITING;
		waiting.add(task);
		schedule();
	}

	/** Stops a task that is not finished (status 8) and deletes its partial file. */
	public synchronized void cancelDownload(DownloadTask task, DownloadListener listener) {
		if (!isLive(task))
			return;
		stop(task);
		task.listener = listener;
		task.status = DownloadTask.STATUS_CANCELED;
		task.finishedSize = 0;
		task.totalSize = -1;
		new File(task.getPath()).delete();
		tell(task, CANCELED, 0, 0, 0);
		schedule();
	}

	private boolean isLive(DownloadTask task) {
		return task.status == DownloadTask.STATUS_RUNNING || task.status == DownloadTask.STATUS_WAITING
				|| task.status == DownloadTask.STATUS_PAUSED;
	}

	private void stop(DownloadTask task) {
		waiting.remove(task);
		running.remove(task);
		task.run = null;
	}

	private void schedule() {
		while (running.size() < maxRunning && !waiting.isEmpty()) {
			DownloadTask task = waiting.removeFirst();
			running.add(task);
			task.status = DownloadTask.STATUS_RUNNING;
			task.run = new Run(task);
			tell(task, START, 0, 0, 0);
			Thread thread = new Thread(task.run, "download " + task.id);
			thread.setDaemon(true);
			thread.start();
		}
	}

	/** Ends the task's run if it is still the current one (a pause or cancel may have come first). */
	private synchronized void end(DownloadTask task, Run run, int status, int what) {
		if (task.run != run)
			return;
		task.run = null;
		running.remove(task);
		task.status = status;
		if (status == DownloadTask.STATUS_FINISHED)
			task.totalSize = task.finishedSize;
		tell(task, what, 0, 0, 0);
		schedule();
	}

	private void tell(final DownloadTask task, final int what, final long finished, final long total,
			final long speed) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				DownloadListener l = task.listener;
				if (l == null)
					return;
				switch (what) {
				case START:
					l.onDownloadStart(task);
					break;
				case UPDATE:
					l.onDownloadUpdated(task, finished, total, speed);
					break;
				case PAUSED:
					l.onDownloadPaused(task);
					break;
				case SUCCESS:
					l.onDownloadSuccessed(task);
					break;
				case CANCELED:
					l.onDownloadCanceled(task);
					break;
				case FAILED:
					l.onDownloadFailed(task);
					break;
				}
			}
		});
	}

	class Run implements Runnable {
		private final DownloadTask task;

		Run(DownloadTask task) {
			this.task = task;
		}

		@Override
		public void run() {
			FileOutputStream out = null;
			HttpURLConnection conn = null;
			try {
				File file = new File(task.getPath());
				File dir = file.getParentFile();
				if (dir != null)
					dir.mkdirs();
				// Only a task that wrote before (a resumed one) continues its file; a new one starts at 0
				long have = task.finishedSize > 0 && file.exists() ? file.length() : 0;
				conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				// A stopped run closes its connection rather than reading the rest for reuse
				conn.setRequestProperty("Connection", "close");
				if (have > 0)
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				if (task.run != this)
					return;
				int code = conn.getResponseCode();
				long length = conn.getContentLengthLong();
				if (code == 416 && have > 0) {
					// The file already holds every byte
					task.finishedSize = have;
					end(task, this, DownloadTask.STATUS_FINISHED, SUCCESS);
					return;
				}
				if (code == HttpURLConnection.HTTP_OK)
					have = 0; // the server sent the whole file again
				else if (code != HttpURLConnection.HTTP_PARTIAL)
					throw new IOException("HTTP " + code);
				synchronized (DownloadManager.this) {
					if (task.run != this)
						return;
					out = new FileOutputStream(file, have > 0);
					task.finishedSize = have;
					task.totalSize = length < 0 ? -1 : have + length;
				}
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[8192];
				long start = System.currentTimeMillis(), got = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					synchronized (DownloadManager.this) {
						if (task.run != this)
							return;
						out.write(buf, 0, n);
						task.finishedSize += n;
						got += n;
						long ms = Math.max(1, System.currentTimeMillis() - start);
						tell(task, UPDATE, task.finishedSize, task.totalSize, got * 1000 / ms);
					}
				}
				out.close();
				if (task.totalSize >= 0 && task.finishedSize < task.totalSize)
					throw new IOException("connection closed early");
				end(task, this, DownloadTask.STATUS_FINISHED, SUCCESS);
			} catch (Exception e) {
				// end() ignores a run that a pause or cancel already replaced
				end(task, this, DownloadTask.STATUS_PAUSED, FAILED);
			} finally {
				try {
					if (out != null)
						out.close();
				} catch (IOException e) {
				}
				if (conn != null)
					conn.disconnect();
			}
		}
	}
}
