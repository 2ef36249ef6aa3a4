/*
 * Checks, under Robolectric, the helpers behind the player screen and the library: Utilities' time
 * maths, TinyDB's store, Helper.fastblur, CircularSeekBar's touch handling and SideBar's jump to a
 * letter. Each test builds its own objects on the application context. The seek ring and side bar
 * are laid out by hand at fixed sizes so that touch coordinates map to known progress values and
 * letters. The Letters adapter gives the side bar a list that can find the first row of a letter.
 */
package com.app.songsmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The helpers of the player screen and the library: times, store, blur, seek ring, A-Z bar. */
@RunWith(RobolectricTestRunner.class)
public class PlayerHelpersTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void timesOfTheRingAndTheLibrary() {
		// progressToTimer takes a percentage and a duration in ms: 25% of 200000 is 50000, and
		// 100% returns the whole duration.
		assertEquals(50000, Utilities.progressToTimer(25, 200000));
		assertEquals(200000, Utilities.progressToTimer(100, 200000));
		// no int overflow on long files
		assertEquals(30000000, Utilities.progressToTimer(50, 60000000));
		// Below an hour the text is minutes and seconds: 210000 ms is 3 min 30 sec. From an hour
		// on it switches to hours and minutes, so 3930000 ms, 65.5 minutes, shows as 1 hr 5 min
		// with the 30 seconds dropped.
		assertEquals("3 min 30 sec", Utilities.getDurationBreakdown(210000));
		assertEquals("0 min 0 sec", Utilities.getDurationBreakdown(0));
		assertEquals("1 hr 5 min", Utilities.getDurationBreakdown(3930000));
	}

	@Test
	public void tinyDbClearEmptiesOnlyWhatItStored() {
		// page_number is written to the default shared preferences outside TinyDB, so the test can
		// show clear() leaves it alone.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("page_number", "3").commit();
		TinyDB db = new TinyDB(app);
		db.putInt("type", 7);
		db.putString("playlist_id", "12");
		// Fresh TinyDB instances read the values, so what is stored outlives the object that wrote
		// it.
		assertEquals(7, new TinyDB(app).getInt("type", 0));
		assertEquals("12", new TinyDB(app).getString("playlist_id"));
		// After clear, ints read as the default passed in and strings as the empty string.
		db.clear();
		assertEquals(0, db.getInt("type", 0));
		assertEquals("", db.getString("playlist_id"));
		assertEquals("3", PreferenceManager.getDefaultSharedPreferences(app).getString("page_number", "1"));
	}

	@Test
	public void blurSpreadsAPixelIntoANewBitmap() {
		// A null bitmap gives null back.
		assertNull(Helper.fastblur(null, 30));
		// A black 21x21 square with one white centre pixel: a radius of 2 must dim the centre
		// below 255, spread some white to (11,11) and leave the far corner black and opaque.
		Bitmap src = Bitmap.createBitmap(21, 21, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.BLACK);
		src.setPixel(10, 10, Color.WHITE);
		Bitmap out = Helper.fastblur(src, 2);
		// fastblur returns a new bitmap, and the source keeps its white pixel.
		assertNotSame(src, out);
		assertEquals(Color.WHITE, src.getPixel(10, 10));
		int centre = Color.red(out.getPixel(10, 10));
		int near = Color.red(out.getPixel(11, 11));
		assertTrue(centre < 255 && centre > 0);
		assertTrue(near > 0 && near <= centre);
		assertEquals(0, Color.red(out.getPixel(0, 0)));
		assertEquals(255, Color.alpha(out.getPixel(0, 0)));
	}

	private static MotionEvent touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with meta state 0.
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	@Test
	public void ringReportsTouchesOnItAsTheUsers() {
		// Laid out at 200x200, so the ring's centre is (100,100).
		CircularSeekBar ring = new CircularSeekBar(app, null);
		ring.layout(0, 0, 200, 200);
		final List<String> heard = new ArrayList<String>();
		ring.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
			public void onProgressChanged(CircularSeekBar bar, int progress, boolean fromUser) {
				heard.add(progress + (fromUser ? " user" : " code"));
			}
			public void onStopTrackingTouch(CircularSeekBar bar) {
				heard.add("stop");
			}
			public void onStartTrackingTouch(CircularSeekBar bar) {
				heard.add("start");
			}
		});
		// setProgress reports to the listener with fromUser false, the first entry heard.
		ring.setProgress(40);
		assertEquals(40, ring.getProgress());
		// the centre holds the cover: not the ring's
		assertEquals(false, ring.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100)));
		// right of the ring is a quarter, bottom a half
		ring.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 195, 100));
		// Progress runs clockwise from 12 o'clock: the down at 3 o'clock gives 25 and a start, and
		// the up at 6 o'clock gives 50 and a stop, both marked as the user's.
		ring.onTouchEvent(touch(MotionEvent.ACTION_UP, 100, 195));
		assertEquals(50, ring.getProgress());
		assertEquals("[40 code, start, 25 user, 50 user, stop]", heard.toString());
	}

	static class Letters extends ArrayAdapter<String> implements SectionIndexer {
		Letters(List<String> names) {
			super(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, names);
		}
		public Object[] getSections() {
			return null;
		}
		/**
		 * Treats the section as a character and returns the first row whose name starts with it,
		 * or -1 if none does.
		 */
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++)
				if (getItem(i).charAt(0) == section)
					return i;
			return -1;
		}
		public int getSectionForPosition(int position) {
			return 0;
		}
	}

	@Test
	public void sideBarMovesTheListToTheLettersSection() {
		List<String> names = new ArrayList<String>();
		// Three names per letter from A to Z, so a letter's first row is 3 times its place after
		// A: C at 6, M at 36.
		for (char c = 'A'; c <= 'Z'; c++)
			for (int i = 0; i < 3; i++)
				names.add(c + " song " + i);
		ListView list = new ListView(app);
		list.setAdapter(new Letters(names));
		SideBar bar = new SideBar(app, null);
		bar.setListView(list);
		// 270 px tall for 27 entries gives 10 px per entry.
		bar.layout(0, 0, 30, 270);
		// The list is laid out again after each touch so getFirstVisiblePosition reflects the
		// jump.
		layout(list);
		// 27 rows of 10 px: "#", "A", ... ; y 35 is "C", y 135 "M"
		bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 15, 35));
		layout(list);
		assertEquals(6, list.getFirstVisiblePosition());
		bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 15, 135));
		layout(list);
		assertEquals(36, list.getFirstVisiblePosition());
	}

	private static void layout(View v) {
		// Views built in a test have no parent to size them, so this measures and places the view
		// at exactly 200x300 px.
		v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 200, 300);
	}
}
