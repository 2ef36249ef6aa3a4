package com.baoyz.swipemenulistview;

// SKELETON: compile placeholder, to be filled by the stubs area
public class SwipeMenu {
	public void addMenuItem(SwipeMenuItem item) { }
}
