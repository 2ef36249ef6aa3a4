// Stands in for the SwipeMenuListView library (com.baoyz.swipemenulistview): fills the menu that a
// row of a SwipeMenuListView shows when it is swiped or opened.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
