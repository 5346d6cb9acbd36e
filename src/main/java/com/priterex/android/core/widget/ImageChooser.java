/*
 * Starts the camera and crop apps with their output going to fixed files under basePath.
 * startActionCamera clears the folder and picks time-stamped names, so it must run before
 * startActionCrop, which reads the origin file it wrote. Both requests use code 12, so the result
 * handler cannot tell them apart by code alone.
 */
package com.priterex.android.core.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.priterex.android.core.util.FileHelper;

import java.io.File;
import java.util.Date;

public class ImageChooser {
	private String basePath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/.ZSCG/crops/";
	private String originFileName = "origin.jpg";
	private String cropFileName = "crop.jpg";
	private Activity ac;

	public ImageChooser(Activity ac) {
		super();
		this.ac = ac;
	}

	public void setBasePath(String path) {
		basePath = path;
	}

	/**
	 * Returns the name in use now, which changes on each startActionCamera call.
	 */
	public String getOriginfilename() {
		return originFileName;
	}

	public void setOriginFileName(String originFileName) {
		this.originFileName = originFileName;
	}

	public void setCropFileName(String cropFileName) {
		this.cropFileName = cropFileName;
	}

	public void startActionCamera() {
		this.deleteExitFile();
		Uri uritempFile = Uri.fromFile(new File(basePath, originFileName));
		Intent cameraintent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		ac.startActivityForResult(cameraintent,
				12);
	}

	private void deleteExitFile() {
		FileHelper.deleteFilesInDirectory(basePath);
		// Two separate Date calls can differ by a millisecond, so the two stamps need not match.
		this.setOriginFileName("origin_"+new Date().getTime()+".jpg");
		this.setCropFileName("crop_"+new Date().getTime()+".jpg");
	}

	public void startActionCrop() {
		Uri uritempFile = Uri.fromFile(new File(basePath, cropFileName));
		Uri imageUri = Uri.fromFile(new File(basePath, originFileName));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("output", uritempFile);
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		ac.startActivityForResult(intent, 12);
	}
}
