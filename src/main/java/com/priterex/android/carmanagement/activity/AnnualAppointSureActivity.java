/*
 * Shows the result of an annual-inspection booking: onCreate puts the server's booking text and
 * the vehicle from the intent extras on screen, and encodes plate type and number as a QR code
 * into the bitmap field. The save button makes saveImage write that bitmap as a JPEG and record
 * the outcome in imageSaved, which onClick reads straight after. On success the file is handed to
 * the media scanner and the user is sent back to the home screen.
 */
package com.priterex.android.carmanagement.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priterex.android.R;
import com.priterex.android.core.activity.HomePageMainActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.util.MsgChangeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import roboguice.inject.InjectView;

/***
 * 年检预约成功详细信息: 服务器返回的预约信息, 预约车辆和检测站扫描用的二维码(与预约记录页相同: 号牌种类#号牌号码)
 */
public class AnnualAppointSureActivity extends LockBaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.step_btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.step_register_title)
	private TextView mTitle;
	@InjectView(R.id.tx_success)
	private TextView mSuccess;
	@InjectView(R.id.annual_appoint_vehicle)
	private TextView mVehicle;
	@InjectView(R.id.annual_appoint_qrcode)
	private ImageView mQrCode;
	@InjectView(R.id.annual_appoint_save)
	private Button mBtnSave;

	/**
	 * QR code built once in onCreate and reused by saveImage; null when encoding failed.
	 */
	private Bitmap bitmap;
	/**
	 * Outcome of the last saveImage call, read by onClick right after the call.
	 */
	private boolean imageSaved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_annual_appoint_sure);

		mTitle.setText("年检预约");
		mBtnBack.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);

		// 上一个页面传递过来的值
		String yyxx = getIntent().getStringExtra("yyxx");
		String hpzl = getIntent().getStringExtra("hpzl");
		String hphm = getIntent().getStringExtra("hphm");
		mSuccess.setText(yyxx);
		mVehicle.setText(MsgChangeUtil.getVehicleType(hpzl) + "：" + hphm);

		// 生成二维码
		bitmap = encodeQRCode(hpzl + "#" + hphm);
		// A null bitmap from a failed encode leaves the ImageView empty.
		mQrCode.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.step_btn_back:
			finish();
			break;
		case R.id.annual_appoint_save:
			// 保存二维码图片
			saveImage();
			if (!imageSaved) {
				Toast.makeText(this, "二维码保存失败！", Toast.LENGTH_LONG).show();
				break;
			}
			// Asks the media scanner to index the file saveImage just wrote, so it shows up in the
			// gallery; this path must stay equal to the one built in saveImage.
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.fromFile(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/AnnualAppoint.jpg"))));
			Toast.makeText(this, "二维码保存成功！", Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, HomePageMainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		default:
			break;
		}
	}

	/**
	 * 200x200 QR code of the contents, UTF-8, black on white (as AnnualAppointCancleActivity draws it).
	 */
	private Bitmap encodeQRCode(String contents) {
		try {
			QRCodeWriter writer = new QRCodeWriter();
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// The hint makes ZXing encode the text as UTF-8 so non-ASCII characters survive; the
			// matrix comes back at the requested 200 by 200.
			BitMatrix m = writer.encode(contents, BarcodeFormat.QR_CODE, 200, 200, hst);
			int[] pixels = new int[200 * 200];
			for (int y = 0; y < 200; y++) {
				for (int x = 0; x < 200; x++) {
					// Row-major copy: module (x, y) goes to index y * 200 + x, so x = 3, y = 1
					// lands at 203; set modules become black, the rest white.
					pixels[y * 200 + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap qr = Bitmap.createBitmap(200, 200, Config.ARGB_8888);
			// Stride 200 equals the row width, matching the index used above.
			qr.setPixels(pixels, 0, 200, 0, 0, 200, 200);
			return qr;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Writes DCIM/Camera/AnnualAppoint.jpg, replacing an earlier one.
	 */
	private void saveImage() {
		File myDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/DCIM/Camera/");
		// Creates the folder if absent; if it still cannot be made, the FileOutputStream below
		// throws and the catch records failure.
		myDir.mkdirs();
		File file = new File(myDir, "AnnualAppoint.jpg");
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 90 of 100; a null bitmap from a failed encode throws here and also ends with
			// imageSaved false.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			imageSaved = true;
		} catch (Exception e) {
			imageSaved = false;
			e.printStackTrace();
		}
	}

}
