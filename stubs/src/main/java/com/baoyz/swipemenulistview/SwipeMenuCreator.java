package com.baoyz.swipemenulistview;

// SKELETON: compile placeholder, to be filled by the stubs area
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
