package com.app.songsmx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

// SKELETON: compile placeholder, to be filled by its area
public class SideBar extends View {
	public SideBar(Context context, AttributeSet attrs) { super(context, attrs); }
	public void setListView(ListView list) { }
}
