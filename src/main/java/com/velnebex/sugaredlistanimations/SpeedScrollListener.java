package com.velnebex.sugaredlistanimations;

import android.widget.AbsListView;

// SKELETON: compile placeholder, to be filled by its area
public class SpeedScrollListener implements AbsListView.OnScrollListener {
	public void onScrollStateChanged(AbsListView view, int scrollState) { }
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }
}
