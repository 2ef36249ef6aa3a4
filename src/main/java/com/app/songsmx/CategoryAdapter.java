package com.app.songsmx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velnebex.sugaredlistanimations.SpeedScrollListener;

import java.util.ArrayList;

// SKELETON: compile placeholder, to be filled by its area
public class CategoryAdapter extends BaseAdapter {
	public CategoryAdapter(Context context, SpeedScrollListener listener, ArrayList<CategoryItems> items) { }
	public int getCount() { return 0; }
	public Object getItem(int position) { return null; }
	public long getItemId(int position) { return position; }
	public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
