package com.popupwindow.eldefen;

import android.graphics.drawable.Drawable;

/**
 * One icon of a QuickAction, with the id handed back when it is tapped.
 */
public class ActionItem {
	private int actionId;
	private Drawable icon;

	public ActionItem(int actionId, Drawable icon) {
		this.actionId = actionId;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public Drawable getIcon() {
		return icon;
	}
}
