// Stands in for the AndroidEasyAnimations library (com.easyandroidanimations.library): animate()
// makes the view visible and scales it in from nothing to its full size about its centre.
package com.easyandroidanimations.library;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ScaleInAnimation {
	private View view;

	public ScaleInAnimation(View view) {
		this.view = view;
	}

	public void animate() {
		ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(500);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(scale);
	}
}
