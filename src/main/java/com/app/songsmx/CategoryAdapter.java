package com.app.songsmx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.music.djmusic.R;
import com.velnebex.sugaredlistanimations.SpeedScrollListener;

import java.util.ArrayList;

/**
 * A row per category name. Each row slides in the first time it comes into view (even rows from
 * the left, odd rows from the right); the faster the list scrolls, the shorter the slide.
 */
public class CategoryAdapter extends BaseAdapter {
	private Context context;
	private SpeedScrollListener scrollListener;
	private ArrayList<CategoryItems> items;
	private LayoutInflater inflater;
	// Highest row already animated in; rows above it show without sliding again.
	private int lastAnimated = -1;

	public CategoryAdapter(Context context, SpeedScrollListener listener, ArrayList<CategoryItems> items) {
		this.context = context;
		this.scrollListener = listener;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_row, parent, false);
		}
		TextView cat_name = (TextView) convertView.findViewById(R.id.cat_name);
		cat_name.setText(items.get(position).GetCatName());

		if (position > lastAnimated) {
			lastAnimated = position;
			Animation animation = AnimationUtils.loadAnimation(context, position % 2 == 0
					? com.velnebex.sugaredlistanimations.R.anim.slide_up_left
					: com.velnebex.sugaredlistanimations.R.anim.slide_up_right);
			int slide_time = context.getResources().getInteger(com.velnebex.sugaredlistanimations.R.integer.config_slide_time);
			// At rest or up to one row a second the slide takes config_slide_time; at 4 rows a
			// second a quarter of it.
			animation.setDuration((long) (slide_time / Math.max(1.0, scrollListener.getSpeed())));
			convertView.startAnimation(animation);
		}
		return convertView;
	}
}
