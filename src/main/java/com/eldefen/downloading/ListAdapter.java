/*
 * Shows download tasks in a list and lets each row control its task through the DownloadManager.
 * The adapter wraps a list of DownloadTask objects supplied by the caller. addItem appends to that
 * list and queues the task with the shared listener, while removeItem only drops the task from the
 * list. getView re-attaches that listener each time a row is drawn and fills in the row's name,
 * progress and status text. It also wires two buttons: one pauses, resumes, re-adds or detaches
 * the task depending on its status, and the other cancels it. readableFileSize is a standalone
 * helper that formats a byte count with 1024-based units.
 */
package com.eldefen.downloading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.music.djmusic.R;
import com.xckevin.download.DownloadListener;
import com.xckevin.download.DownloadManager;
import com.xckevin.download.DownloadTask;

import java.text.DecimalFormat;
import java.util.List;

public class ListAdapter extends BaseAdapter {
	/**
	 * This is the caller's list held by reference, so changes made here and by the caller show up
	 * on both sides.
	 */
	private List<DownloadTask> list;
	private Context context;
	/**
	 * This single listener is passed to every DownloadManager call, so every task reports progress
	 * to it.
	 */
	private DownloadListener listener;
	private DownloadManager downloadManager;

	public ListAdapter(List<DownloadTask> list,final DownloadListener listener,
			DownloadManager downloadManager,final Context context) {

		this.downloadManager = downloadManager;
		this.listener = listener;
		this.list = list;
		this.context = context;

	}

	@Override
	public int getCount() {

		return list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// An empty list yields null; with a non-empty list, an out-of-range position throws from
		// list.get.
		return list.size() > 0 ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return list.size() > 0 ? position : 0;
	}

	/**
	 * This only edits the adapter's list and leaves the manager's download untouched; the caller
	 * must notify the adapter for the row to disappear.
	 */
	public void removeItem(DownloadTask downloadTaskDele) {
		try {
			list.remove(downloadTaskDele);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The task is added to the list before it is queued, so if addDownloadTask throws, the task
	 * stays listed and the exception is only printed.
	 */
	public void addItem(DownloadTask downloadTask) {
		try {
			list.add(downloadTask);
			downloadManager.addDownloadTask(downloadTask, listener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final DownloadTask task = list.get(position);

		// Rebinding on every draw keeps the manager reporting this task to the adapter's listener.
		downloadManager.updateDownloadTaskListener(task, listener);

		ViewHolder holder = null;

		boolean needHolder = true;// 默认为true
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.download_list_item, null);
			needHolder = true;
		}

		// Because needHolder is always true, a new holder is built on every call, so the lookups
		// and tags also run on recycled rows with the current task's URL.
		if (needHolder) {

			holder = new ViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.title);
			// Each view's tag is the task URL plus a suffix ("name", "speed", "start", "stop"),
			// and the progress bar uses the bare URL, so every view in a row gets a distinct tag.
			holder.name
					.setTag(new StringBuilder(String.valueOf(task.getUrl()))
							.append("name").toString());
			holder.speend = (TextView) convertView.findViewById(R.id.speed);
			holder.speend.setTag(new StringBuilder(String.valueOf(task.getUrl()))
							.append("speed").toString());
			holder.start = (ImageView) convertView
					.findViewById(R.id.btn_continue);
			holder.start.setTag(new StringBuilder(String.valueOf(task.getUrl()))
							.append("start").toString());
			holder.stop = (ImageView) convertView.findViewById(R.id.btn_delete);
			holder.stop.setTag(new StringBuilder(String.valueOf(task.getUrl()))
							.append("stop").toString());
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.progress_bar);
			holder.progress.setTag(task.getUrl());

		}

		holder.name.setText(task.getName());

		if (task.getDownloadFinishedSize() != task.getDownloadTotalSize()) {
			// The size is multiplied before dividing so integer division keeps precision: 512 of
			// 2048 gives 51200 / 2048 = 25, whereas 512 / 2048 * 100 would give 0.
			int percent = (int) (task.getDownloadFinishedSize() * 100 / task
					.getDownloadTotalSize());
			holder.progress.setProgress(percent);

			// While unfinished, the text is this fixed message regardless of the actual transfer
			// speed.
			holder.speend.setText("Preparing to download..");
		if(task.getDownloadFinishedSize() != 0){
			task.getDownloadFinishedSize();

				task.getDownloadTotalSize();
		}
	} else {
			// A finished task shows what the listener shows when it completes.
			holder.progress.setProgress(100);
			holder.speend.setText("Completed");
	}

	// The status is read when the button is clicked, not when the row was drawn, so the action
	// matches the task's current state.
	holder.start.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Task status values: 2 running, 4 paused, 8 canceled, 16 waiting, 32 completed
			switch (task.getStatus()) {

			// For a waiting task, only the listener is detached; the task itself stays with the
			// manager.
			case DownloadTask.STATUS_WAITING:
				downloadManager.removeDownloadTaskListener(task);
				break;

			case DownloadTask.STATUS_RUNNING:
				downloadManager.pauseDownload(task, listener);
				break;

			case DownloadTask.STATUS_PAUSED:
				downloadManager.resumeDownload(task, listener);
				break;

			// A canceled task is queued again through addDownloadTask.
			case DownloadTask.STATUS_CANCELED:
				downloadManager.addDownloadTask(task, listener);
				break;

			case DownloadTask.STATUS_FINISHED:
				downloadManager.resumeDownload(task, listener);
				break;

			default:
				break;
			}
		}
	});

	// Cancelling goes through the manager with the shared listener; any exception is printed and
	// the row is not removed here.
	holder.stop.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				
				downloadManager.cancelDownload(task, listener);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});

	return convertView;
}
	
	/**
	 * Converts a byte count to its 1024-based unit, e.g. 1536 gives log10(1536)/log10(1024) ≈
	 * 1.06, which truncates to 1, so 1536/1024 = 1.5 and the result is "1.5 kB". Sizes of zero or
	 * less return "0" with no unit.
	 */
	public static String readableFileSize(long size) {

		if (size <= 0)
			return "0";
		final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(size
				/ Math.pow(1024, digitGroups))
				+ " " + units[digitGroups];

	}

	private class ViewHolder {

		TextView name, speend;
		ImageView start, stop;
		ProgressBar progress;
		
	}


}
