package com.priterex.android.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The current picture captcha: a code of digits and the picture that shows it.
 */
public class SecurityCodeUtil {

	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;
	private static final int LINES = 4;

	private static SecurityCodeUtil instance;

	private final Random random = new Random();
	/**
	 * The code is empty until createCode() runs. Before that, createCodeBitmap draws only the
	 * lines.
	 */
	private String code = "";

	private SecurityCodeUtil() {
	}

	/**
	 * Synchronized so that concurrent first calls still share one instance and therefore one
	 * current code.
	 */
	public static synchronized SecurityCodeUtil getInstance() {
		if (instance == null) {
			instance = new SecurityCodeUtil();
		}
		return instance;
	}

	/**
	 * Draws a new code; the previous one no longer matches.
	 */
	public void createCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			// Each character is a digit 0–9. Leading zeros are kept because the code is a String,
			// e.g. "0427".
			sb.append(random.nextInt(10));
		}
		code = sb.toString();
	}

	public String getCode() {
		return code;
	}

	/**
	 * The picture of the current code: each digit at a slight slant and height, crossed by lines.
	 */
	public Bitmap createCodeBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(HEIGHT * 2 / 3);
		paint.setFakeBoldText(true);
		// The step is 120 / 5 = 24. Digit i starts at 12 + 24i plus up to 7 px, so the last digit
		// starts by x = 91 and fits.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			// The slant ranges from -0.5 to 0.5.
			paint.setTextSkewX((random.nextInt(11) - 5) / 10f);
			// The baseline falls between 32 and 43, inside the 48 px height.
			int y = HEIGHT * 2 / 3 + random.nextInt(HEIGHT / 4);
			canvas.drawText(code.substring(i, i + 1), step / 2 + i * step + random.nextInt(step / 3), y, paint);
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINES; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	private int randomColor() {
		// Channels stay below 160, so every colour is dark enough to read on the white ground.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
