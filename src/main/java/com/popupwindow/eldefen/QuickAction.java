package com.popupwindow.eldefen;

import android.content.Context;
import android.view.View;

// SKELETON: compile placeholder, to be filled by its area
public class QuickAction {
	public QuickAction(Context context, int orientation) { }
	public void addActionItem(ActionItem action) { }
	public void setOnActionItemClickListener(OnActionItemClickListener listener) { }
	public void show(View anchor) { }
	public void setAnimStyle(int animStyle) { }
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}
}
