/*
 * Shows the confirmation screen after an exam appointment succeeds: it displays the message passed
 * in the intent and a barcode built from the appointment's sfzmhm value. The back button returns
 * to the appointment screen. The save button writes the barcode as a JPEG to the camera folder and
 * asks the media scanner to index it. On a successful save it also records a "testOk" flag in
 * shared preferences and goes to the home page. The bitmap built in onCreate is what saveImage
 * later writes, so onCreate must run before any click.
 */
package com.priterex.android.carmanagement.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.R;
import com.priterex.android.core.activity.HomePageMainActivity;
import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.category.activity.AppointmentActivity;
import com.priterex.android.core.model.TestAppointment;
import com.priterex.android.core.util.BarcodeCreater;

import java.io.File;
import java.io.FileOutputStream;

import roboguice.inject.InjectView;

/***
 * 考试预约成功详细信息
 */
public class TestAppointSureActivity extends LockBaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.step_btn_back)
	private ImageButton mBtnBack;
	@InjectView(R.id.btn_mine_question)
	private Button mBtnAppoint;
	@InjectView(R.id.tx_success)
	private TextView mSuccess;
	@InjectView(R.id.step_register_title)
	private TextView mTitle;
	@InjectView(R.id.appoint_ks)
	private ImageView mQrCode;

	private TestAppointment mTestAppointment;
	private String message = null;
	/**
	 * Built once in onCreate and reused by saveImage, so the saved file matches the barcode on
	 * screen.
	 */
	private Bitmap bitmap;
	/**
	 * Written on every saveImage call, true or false, so a failure after an earlier success is
	 * still reported.
	 */
	private boolean imageSaved = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_appoint_sure);

		mTitle.setText("考试预约");

		// 添加按钮点击事件
		mBtnBack.setOnClickListener(this);
		mBtnAppoint.setOnClickListener(this);

		// 上一个页面传递过来的值
		mTestAppointment = (TestAppointment) getIntent().getSerializableExtra(
				"testStu");
		message = getIntent().getStringExtra("message");
		mSuccess.setText(message);

		// 生成条形码
		bitmap = BarcodeCreater.creatBarcode(getApplicationContext(),
				mTestAppointment.getSfzmhm(), 1000, 300, true);
		mQrCode.setImageBitmap(bitmap);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.step_btn_back:
			// FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an AppointmentActivity already in the
			// task and drop the screens above it, instead of stacking a new copy.
			startActivity(new Intent(this, AppointmentActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;
		case R.id.btn_mine_question:
			// 保存条形码图片
			saveImage();
			// On failure the handler stops here, so no broadcast, preference flag or navigation
			// happens.
			if (!imageSaved) {
				Toast.makeText(this, "条形码保存失败！", Toast.LENGTH_LONG).show();
				break;
			}

			// Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE on the saved file asks the media scanner to pick
			// up the newly written JPEG so galleries show it.
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.fromFile(new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/DCIM/Camera/TestAppoint.jpg"))));

			// 存储预约成功标志
			SharedPreferences sharePreferences = this.getSharedPreferences(
					"com.priterex.android_preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharePreferences.edit();
			// The "testOk" flag is set to "1" only after saveImage succeeded.
			editor.putString("testOk", "1");
			editor.commit();

			Toast.makeText(this, "条形码保存成功！", Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, HomePageMainActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			break;

		default:
			break;
		}

	}

	private void saveImage() {

		// The file always has the same name, so each save replaces the previous barcode. If the
		// folder cannot be made, the stream below throws and the catch marks the save as failed.
		File myDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/DCIM/Camera/");
		myDir.mkdirs();
		String fname = "TestAppoint.jpg";
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The barcode is written as JPEG at quality 90 of 100.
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
