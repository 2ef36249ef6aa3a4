// Stands in for the SwipeMenuListView library (com.baoyz.swipemenulistview): one menu item, shown
// as its icon on its background colour, at its width in pixels.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
	private int mBackground;
	private int mWidth;
	private int mIcon;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(int colorRes) {
		mBackground = colorRes;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public void setIcon(int iconRes) {
		mIcon = iconRes;
	}

	int getBackground() {
		return mBackground;
	}

	int getWidth() {
		return mWidth;
	}

	int getIcon() {
		return mIcon;
	}
}
