/*
 * Encodes a string as a Code 128 bit matrix with zxing, paints it black on white into a bitmap,
 * and can add the string as a caption under the bars on a taller white canvas.
 */
package com.priterex.android.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Makes Code 128 barcode pictures (zxing).
 */
public class BarcodeCreater {

	/**
	 * The barcode of contents, width x height; with displayCode the text is written under the bars
	 * (the picture grows by a text line). Null when contents cannot be encoded.
	 */
	public static Bitmap creatBarcode(Context context, String contents, int width, int height,
			boolean displayCode) {
		Bitmap barcode;
		// zxing rejects contents it cannot encode with either exception; both end in null, so
		// callers must check the result.
		try {
			barcode = encode(contents, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
		if (!displayCode) {
			return barcode;
		}
		int w = barcode.getWidth();
		int h = barcode.getHeight();
		// Caption size scales with bar height: h = 100 gives 20px text, a 130px-tall result and a
		// text baseline at y = 120, centered horizontally.
		int textSize = h / 5;
		Bitmap result = Bitmap.createBitmap(w, h + textSize * 3 / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(barcode, 0, 0, null);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(contents, w / 2, h + textSize, paint);
		return result;
	}

	private static Bitmap encode(String contents, int width, int height) throws WriterException {
		BitMatrix matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height);
		// The bitmap takes the matrix's own size, which may differ from the width and height asked
		// for.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major fill: pixel (x, y) lands at index y * w + x, matching setPixels with
				// stride w.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
