/*
 * Draws the drawable cropped to a circle through a BitmapShader rather than clipping the canvas.
 * onDraw works out the area inside the padding and takes its smaller side as the diameter. It asks
 * bitmapOf for the bitmap, which also puts the shader on the paint, so that call has to come
 * before the shader is read. onDraw then sets the shader's matrix to scale and centre the bitmap
 * and fills one circle with the paint. The paint, matrix and cached drawable and bitmap are reused
 * across draws.
 */
package com.app.songsmx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image cropped to the largest centred circle (the player's cover).
 */
public class CircleImageView extends ImageView {

	/**
	 * Carries the BitmapShader that bitmapOf installs; onDraw only changes its local matrix.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();
	/**
	 * The cache key is compared by identity, so setting a new drawable rebuilds the bitmap and
	 * shader on the next draw.
	 */
	private Drawable shaderDrawable;
	private Bitmap shaderBitmap;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		float diameter = Math.min(w, h);
		Bitmap bitmap = bitmapOf(drawable, (int) diameter);
		if (bitmap == null) {
			return;
		}
		// scale the image to cover the circle, centred
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// With a 100 pixel diameter and a 400x200 bitmap, scale is max(0.25, 0.5) = 0.5, giving
		// 200x100: the height fills the circle, the sides are cropped, and the translate puts the
		// scaled centre on (cx, cy).
		matrix.setScale(scale, scale);
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		paint.getShader().setLocalMatrix(matrix);
		canvas.drawCircle(cx, cy, diameter / 2f, paint);
	}

	/**
	 * The drawable as a bitmap with its shader on the paint, built again only when the drawable
	 * changes.
	 */
	private Bitmap bitmapOf(Drawable drawable, int size) {
		if (drawable != shaderDrawable || shaderBitmap == null) {
			Bitmap bitmap;
			if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				// A drawable with no intrinsic size, such as a plain colour, is drawn at the
				// circle's size instead.
				int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
				int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
				bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bitmap);
				drawable.setBounds(0, 0, bw, bh);
				drawable.draw(c);
			}
			shaderDrawable = drawable;
			shaderBitmap = bitmap;
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		return shaderBitmap;
	}
}
