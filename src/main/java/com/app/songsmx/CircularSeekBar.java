/*
 * A circular seek control kept as an int from 0 to MAX. onDraw draws a faint full ring, an arc as
 * long as the progress and a thumb at the arc's end. onTouchEvent accepts only touches that start
 * near the ring. It turns each touch point into a progress value through progressAt and sends it
 * through setProgress with fromUser set. The tracking flag links the down, move and up events of
 * one drag. Calls from code go through the public setProgress and report fromUser false.
 */
package com.app.songsmx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.music.djmusic.R;

/**
 * The player's seek ring: progress 0..100 drawn clockwise from the top, with a thumb. A touch on
 * the ring moves the progress there and tells the listener (fromUser true), between
 * onStartTrackingTouch and onStopTrackingTouch.
 */
public class CircularSeekBar extends View {

	public interface OnCircularSeekBarChangeListener {
		void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);
		void onStopTrackingTouch(CircularSeekBar seekBar);
		void onStartTrackingTouch(CircularSeekBar seekBar);
	}

	static final int MAX = 100;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * Four density-independent pixels turned into pixels; radius, the touch band and the thumb
	 * size all scale from it.
	 */
	private final float strokeWidth;
	private int progress;
	private boolean tracking;
	private OnCircularSeekBarChangeListener listener;

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeWidth = 4 * getResources().getDisplayMetrics().density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);
		ringPaint.setColor(Color.argb(90, 255, 255, 255));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(getResources().getColor(R.color.theme_color));
		thumbPaint.setColor(Color.WHITE);
	}

	public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener l) {
		listener = l;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	private void setProgress(int value, boolean fromUser) {
		// Clamped first, so 130 becomes 100 and -5 becomes 0. A value set from code that is
		// unchanged neither redraws nor notifies, but a touch always notifies, even on the same
		// value.
		value = Math.max(0, Math.min(MAX, value));
		if (value == progress && !fromUser) {
			return;
		}
		progress = value;
		invalidate();
		if (listener != null) {
			listener.onProgressChanged(this, progress, fromUser);
		}
	}

	private float radius() {
		// Leaves two stroke widths between the ring and each edge, enough room for the thumb,
		// whose radius is 1.8 stroke widths.
		return (Math.min(getWidth(), getHeight()) - 4 * strokeWidth) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = radius();
		if (r <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawOval(oval, ringPaint);
		float sweep = 360f * progress / MAX;
		// The sweep starts at -90 degrees, which is the top; progress 25 sweeps 90 degrees and
		// ends at the right.
		canvas.drawArc(oval, -90, sweep, false, progressPaint);
		// The thumb sits on the ring at the angle where the arc ends.
		double angle = Math.toRadians(sweep - 90);
		canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)),
				strokeWidth * 1.8f, thumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener, or when disabled, touches are declined and go to the views beneath.
		if (!isEnabled() || listener == null) {
			return false;
		}
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// only a touch near the ring, not on the cover inside it
			double distance = Math.sqrt(dx * dx + dy * dy);
			float r = radius();
			// The band runs from 0.6 of the radius to four strokes past it; with r 100 and strokes
			// of 8 pixels, touches from 60 to 132 pixels from the centre start a drag.
			if (distance < r * 0.6 || distance > r + 4 * strokeWidth) {
				return false;
			}
			tracking = true;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			listener.onStartTrackingTouch(this);
			setProgress(progressAt(dx, dy), true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				setProgress(progressAt(dx, dy), true);
			}
			// Moves are consumed only while a drag that started on the ring is running.
			return tracking;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (tracking) {
				tracking = false;
				// A cancel ends the drag without moving the progress; only a real lift sets the
				// final value.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setProgress(progressAt(dx, dy), true);
				}
				listener.onStopTrackingTouch(this);
			}
			return true;
		}
		return false;
	}

	/** The progress at a point: 0 at the top, rising clockwise. */
	private int progressAt(float dx, float dy) {
		// Screen y grows downward, so atan2(dx, -dy) is the angle clockwise from straight up: a
		// point right of centre gives 90, one to the left gives -90, which becomes 270.
		double degrees = Math.toDegrees(Math.atan2(dx, -dy));
		if (degrees < 0) {
			degrees += 360;
		}
		// 90 degrees gives 25 and 270 gives 75; anything from 358.2 degrees up rounds to 100, the
		// same spot as 0.
		return (int) Math.round(degrees * MAX / 360);
	}
}
