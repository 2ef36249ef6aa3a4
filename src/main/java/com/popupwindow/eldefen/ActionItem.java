package com.popupwindow.eldefen;

import android.graphics.drawable.Drawable;

// SKELETON: compile placeholder, to be filled by its area
public class ActionItem {
	public ActionItem(int actionId, Drawable icon) { }
}
