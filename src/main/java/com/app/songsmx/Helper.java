package com.app.songsmx;

import android.graphics.Bitmap;

/**
 * Blur of the player's and album's backgrounds.
 */
public class Helper {

	/**
	 * A new bitmap: sentBitmap blurred by three box passes of the given radius each way, which
	 * comes close to a Gaussian blur. null gives null; a radius under 1 gives a plain copy.
	 */
	public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
		if (sentBitmap == null) {
			return null;
		}
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * One box pass along rows (or columns) from src into dst, with a running sum per channel;
	 * the edges repeat their last pixel.
	 */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean rows) {
		int lines = rows ? h : w;
		int len = rows ? w : h;
		int step = rows ? 1 : w;
		int div = 2 * r + 1;
		for (int line = 0; line < lines; line++) {
			int start = rows ? line * w : line;
			long a = 0, red = 0, g = 0, b = 0;
			for (int k = -r; k <= r; k++) {
				int p = src[start + clamp(k, len) * step];
				a += p >>> 24;
				red += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < len; i++) {
				dst[start + i * step] = (int) (((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div));
				int out = src[start + clamp(i - r, len) * step];
				int in = src[start + clamp(i + r + 1, len) * step];
				a += (in >>> 24) - (out >>> 24);
				red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : (i >= len ? len - 1 : i);
	}
}
