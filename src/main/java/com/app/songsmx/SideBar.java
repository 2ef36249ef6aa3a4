/*
 * Draws the 27 entries of LETTERS evenly down the view and, on a touch down or move, turns the
 * finger's height into one letter and scrolls the attached ListView to that letter's first row.
 * setListView has to be called first; until then touches are taken but do nothing. When the list
 * has header rows, the adapter is unwrapped and the header count is added back to the position the
 * indexer gives.
 */
package com.app.songsmx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The A-Z strip beside a list: a touch on a letter moves the list to the first row of that
 * letter, as the list's SectionIndexer adapter finds it (section = the letter's character).
 */
public class SideBar extends View {

	/**
	 * Each entry gets an equal slice of the view's height, with "#" in the top slice.
	 */
	static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView list;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		// 11 scaled pixels, so the letters follow the user's font size setting.
		paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView list) {
		this.list = list;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float height = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits a quarter slot above the slot's bottom: with a height of 540 each
			// slot is 20, so "#" is drawn at 15 and "A" at 35.
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, height * (i + 1) - height / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Every event is taken, so the view keeps receiving the moves of a gesture it started.
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
			return true;
		}
		if (list == null || getHeight() <= 0) {
			return true;
		}
		// With a height of 540 and y 100, 100 / 20 gives index 5, which is 'E'.
		int index = (int) (event.getY() / (getHeight() / (float) LETTERS.length));
		// A move can leave the view above or below, which gives a negative or too large index, so
		// it is clamped to "#" or 'Z'.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		ListAdapter adapter = list.getAdapter();
		int headers = 0;
		if (adapter instanceof HeaderViewListAdapter) {
			headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof SectionIndexer) {
			// The letter's character code is passed as the section, so the adapter must read
			// sections as characters rather than as indices of LETTERS.
			int position = ((SectionIndexer) adapter).getPositionForSection(LETTERS[index]);
			if (position >= 0) {
				// setSelection counts header rows, but the indexer's position does not.
				list.setSelection(headers + position);
			}
		}
		return true;
	}
}
