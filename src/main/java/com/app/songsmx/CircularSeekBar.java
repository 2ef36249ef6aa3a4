package com.app.songsmx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON: compile placeholder, to be filled by its area
public class CircularSeekBar extends View {
	public CircularSeekBar(Context context, AttributeSet attrs) { super(context, attrs); }
	public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener l) { }
	public int getProgress() { return 0; }
	public void setProgress(int progress) { }
	public interface OnCircularSeekBarChangeListener {
		void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);
		void onStopTrackingTouch(CircularSeekBar seekBar);
		void onStartTrackingTouch(CircularSeekBar seekBar);
	}
}
