/*
 * Builds a real activity under Robolectric with a bare view as its content and uses it to anchor a
 * QuickAction holding two items. It then finds the shown popup through the application shadow and
 * clicks a child of its content row. The listener records what it receives, and the test checks
 * that value and whether the popup is still showing.
 */
package com.popupwindow.eldefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickActionTest {

	/** The popup shows one icon per item; a tap reports its position and id and closes it. */
	@Test
	public void tapReportsItemAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = new View(activity);
		// The anchor becomes the activity's content, so it sits in the activity's window when the
		// popup is shown against it.
		activity.setContentView(anchor);
		QuickAction quickAction = new QuickAction(activity, 0);
		quickAction.addActionItem(new ActionItem(7, new ColorDrawable(0)));
		quickAction.addActionItem(new ActionItem(9, new ColorDrawable(0)));
		// Anonymous classes can only capture final locals, so the listener writes into this array:
		// slot 0 holds the position, slot 1 the action id.
		final int[] got = new int[2];
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			public void onItemClick(QuickAction source, int pos, int actionId) {
				got[0] = pos;
				got[1] = actionId;
			}
		});
		quickAction.show(anchor);
		// The application shadow keeps track of popups as they are shown, so the latest one is the
		// one show() just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup row = (ViewGroup) popup.getContentView();
		assertEquals(2, row.getChildCount());
		// Child 1 is the second item added (id 9), so the expected pair is position 1 and id 9.
		row.getChildAt(1).performClick();
		assertEquals(1, got[0]);
		assertEquals(9, got[1]);
		assertFalse(popup.isShowing());
	}
}
