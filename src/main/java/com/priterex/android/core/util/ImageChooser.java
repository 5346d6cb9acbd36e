/*
 * Runs a two-step photo flow for an Activity. startActionCamera empties basePath, picks fresh
 * timestamped file names, and asks a camera app to write the photo to originFileName.
 * startActionCrop then asks a crop activity to read that file and write a 200 by 200 crop to
 * cropFileName. Results reach the activity's onActivityResult with request codes 10 and 12, and
 * crop must follow camera on the same instance because it uses the names camera set.
 */
package com.priterex.android.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Date;

public class ImageChooser {
	
	private Activity ac;
	private String basePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/.ZSCG/crops/";//照片在sd卡的外部路径
	private String originFileName = "origin.jpg";//调用相机拍摄的照片名称
	private String cropFileName = "crop.jpg";//裁减后照片名称
	
	public ImageChooser(Activity ac){
		this.ac = ac;
	}
	
	public void setBasePath(String basePath){
		this.basePath = basePath;
	}
	
	public void setOriginFileName(String originFileName){
		this.originFileName = originFileName;
	}
	
	/**
	 * Plain concatenation, so basePath must end with a slash when changed through setBasePath; the
	 * File-based calls elsewhere don't need it.
	 */
	public String getCropFileAbsolutePath(){
		return basePath + cropFileName;
	}
	
	public void setCropFileName(String cropFileName){
		this.cropFileName = cropFileName;
	}
	
	public void startActionCamera() {      
		// Clearing the directory and switching names before each capture makes a new capture write
		// to a new file in an emptied directory.
		deleteExitFile();
		Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		Uri output = Uri.fromFile(new File(basePath, originFileName));        
		imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);  
		ac.startActivityForResult(imageCaptureIntent, 10);  
	}
	
	private void deleteExitFile() {
		FileHelper.deleteFilesInDirectory(basePath);		
		// The names carry the current time in milliseconds, so successive captures get distinct
		// files; the two calls may stamp slightly different values.
		setOriginFileName("origin_"+new Date().getTime()+".jpg");
		setCropFileName("crop_"+new Date().getTime()+".jpg");
		
	}
	
	public void startActionCrop() {  
		Uri output = Uri.fromFile(new File(basePath, cropFileName));
		Uri origin = Uri.fromFile(new File(basePath, originFileName));
		Intent imageCropIntent = new Intent("com.android.camera.action.CROP");  
		imageCropIntent.setDataAndType(origin, "image/*");  
		imageCropIntent.putExtra(MediaStore.EXTRA_OUTPUT, output);  
		imageCropIntent.putExtra("crop", "true");  
		imageCropIntent.putExtra("outputX", 200);  
		imageCropIntent.putExtra("outputY", 200);  
		ac.startActivityForResult(imageCropIntent, 12);  
	 }  
	
	
}
