package com.velnebex.sugaredlistanimations;

import android.os.SystemClock;
import android.widget.AbsListView;

/**
 * Measures how fast a list scrolls, in rows a second, from the time between changes of its first
 * visible row. The speed is 0 before any scroll and again once the list comes to rest.
 */
public class SpeedScrollListener implements AbsListView.OnScrollListener {
	private int previousFirstVisibleItem = 0;
	private long previousEventTime = 0;
	private double speed = 0;

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			speed = 0;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem != previousFirstVisibleItem) {
			long now = SystemClock.uptimeMillis();
			long elapsed = Math.max(1, now - previousEventTime);
			// Rows passed since the last change, over the time it took: 2 rows in 100 ms is 20.
			speed = Math.abs(firstVisibleItem - previousFirstVisibleItem) * 1000.0 / elapsed;
			previousFirstVisibleItem = firstVisibleItem;
			previousEventTime = now;
		}
	}

	public double getSpeed() {
		return speed;
	}
}
