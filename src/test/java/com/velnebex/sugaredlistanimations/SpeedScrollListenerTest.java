/*
 * Feeds SpeedScrollListener first-row positions while moving Robolectric's system clock by hand,
 * and checks the speed after each call.
 */
package com.velnebex.sugaredlistanimations;

import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SpeedScrollListenerTest {

	/** Rows passed over the time between first-row changes; unchanged rows keep it; rest is 0. */
	@Test
	public void speedIsRowsPerSecondUntilTheListRests() {
		SpeedScrollListener listener = new SpeedScrollListener();
		assertEquals(0, listener.getSpeed(), 0);
		listener.onScroll(null, 1, 5, 50);
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		listener.onScroll(null, 3, 5, 50);
		// The first row went from 1 to 3 in 100 ms, which is 2 rows in 0.1 s, or 20 rows a second.
		assertEquals(20, listener.getSpeed(), 0.001);
		ShadowSystemClock.advanceBy(Duration.ofMillis(400));
		listener.onScroll(null, 3, 5, 50);
		assertEquals(20, listener.getSpeed(), 0.001);
		listener.onScroll(null, 2, 5, 50);
		// This is 1 row in the 400 ms since the last change of first row. Timing from the
		// unchanged call would give 0 ms, and 3 to 2 counts as positive.
		assertEquals(2.5, listener.getSpeed(), 0.001);
		listener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(0, listener.getSpeed(), 0);
	}
}
