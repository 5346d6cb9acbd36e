/*
 * Lets the user fill up to four photo slots, each from the camera or the gallery, and keeps each
 * slot's picture as a Base64 JPEG string for the host to read. init reads the fragment arguments,
 * shows one row per name in zpmcList and wires that row's two buttons. A button starts an activity
 * with request code 1-4 (camera, slots 1-4) or 5-8 (gallery, slots 1-4). onActivityResult forwards
 * a successful result as a handler message with the same code. The handler loads a thumbnail,
 * shows it, sets the slot's flag and stores its Base64 string. The host then calls isPicToken,
 * picBase64 and cleanPic with the number of slots in use.
 */
package com.priterex.android.core.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priterex.android.R;
import com.priterex.android.core.util.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 多图片页面
 */
@SuppressLint("HandlerLeak")
public class PicFragment extends Fragment {

	/**
	 * Labels for the rows in order; its size, 1 to 4, decides how many rows init shows and wires.
	 */
	private ArrayList<String> zpmcList; // 照片名称
	/**
	 * Prefix of the camera file names, so slot n is saved as FILE_SAVEPATH + ywlx + n + ".jpg".
	 */
	private String ywlx = ""; // 业务类型
	private Button mBtnPz1, mBtnPz2, mBtnPz3, mBtnPz4;
	private Button mBtnXc1, mBtnXc2, mBtnXc3, mBtnXc4;
	private TextView txYw1, txYw2, txYw3, txYw4;
	private RelativeLayout relRow1, relRow2, relRow3, relRow4;

	private ImageView img1, img2, img3, img4;
	/**
	 * Gallery result URI, written by onActivityResult just before the message for codes 5-8 is
	 * sent and read back by the handler; one field serves all four slots.
	 */
	private Uri uri;
	/**
	 * Most recently loaded thumbnail, shared by all slots; each slot's ImageView holds its own
	 * reference once set.
	 */
	private Bitmap photo;
	/**
	 * Maximum thumbnail width and height passed to FileHelper; init replaces the 800 here with the
	 * "imgwidth" argument.
	 */
	private int imgWidth = 800;
	private String imgPath;
	/**
	 * flagN turns true once slot N shows a loaded thumbnail; isPicToken reads these and cleanPic
	 * clears them.
	 */
	private boolean flag1 = false, flag2 = false, flag3 = false, flag4 = false;
	/**
	 * baseN holds slot N's last image as Base64 JPEG, or null when the last load gave no bitmap;
	 * picBase64 joins these.
	 */
	private String base1, base2, base3, base4;
	/**
	 * Folder on external storage where the camera writes its output; handler cases 1-4 read back
	 * from the same folder and file names.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/.ZSCG/Portrait/";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// All four rows are looked up even when fewer are used; init decides which ones are shown.
		View view = inflater.inflate(R.layout.pic_take_fragment, container,
				false);
		txYw1 = (TextView) view.findViewById(R.id.textView01);
		txYw2 = (TextView) view.findViewById(R.id.textView02);
		txYw3 = (TextView) view.findViewById(R.id.textView03);
		txYw4 = (TextView) view.findViewById(R.id.textView04);
		img1 = (ImageView) view.findViewById(R.id.ivfzzp);
		img2 = (ImageView) view.findViewById(R.id.ivbzzp);
		img3 = (ImageView) view.findViewById(R.id.ivschkzp);
		img4 = (ImageView) view.findViewById(R.id.ivzczp);
		relRow1 = (RelativeLayout) view.findViewById(R.id.RelRow1old);
		relRow2 = (RelativeLayout) view.findViewById(R.id.RelRow2old);
		relRow3 = (RelativeLayout) view.findViewById(R.id.RelRow3old);
		relRow4 = (RelativeLayout) view.findViewById(R.id.RelRow4old);

		mBtnPz1 = (Button) view.findViewById(R.id.btnpzzc1);
		mBtnPz2 = (Button) view.findViewById(R.id.btnpzzc2);
		mBtnPz3 = (Button) view.findViewById(R.id.btnpzzc3);
		mBtnPz4 = (Button) view.findViewById(R.id.btnpzzc4);
		mBtnXc1 = (Button) view.findViewById(R.id.btnxcxz1);
		mBtnXc2 = (Button) view.findViewById(R.id.btnxcxz2);
		mBtnXc3 = (Button) view.findViewById(R.id.btnxcxz3);
		mBtnXc4 = (Button) view.findViewById(R.id.btnxcxz4);

		init();
		return view;
	}

	/**
	 * Must run after every view field is found, because it sets visibility, listeners and texts on
	 * them.
	 */
	private void init() {

		Bundle bundle = getArguments();
		zpmcList = bundle.getStringArrayList("zpmclist");
		ywlx = bundle.getString("ywlx");
		imgWidth = bundle.getInt("imgwidth");

		// Each case shows rows 1..n and wires only their buttons. For example, size 3 shows rows
		// 1-3 and makes row 4 INVISIBLE, so it keeps its space with no listeners. With one name,
		// row 2 is INVISIBLE and rows 3-4 are GONE. A size outside 1-4 matches no case, so no
		// button gets a listener.
		switch (zpmcList.size()) {
		case 1:
			relRow1.setVisibility(RelativeLayout.VISIBLE);
			relRow2.setVisibility(RelativeLayout.INVISIBLE);
			relRow3.setVisibility(RelativeLayout.GONE);
			relRow4.setVisibility(RelativeLayout.GONE);

			mBtnPz1.setOnClickListener(img1Listener);
			mBtnXc1.setOnClickListener(Xc1Listener);
			txYw1.setText(zpmcList.get(0));
			break;
		case 2:
			relRow1.setVisibility(RelativeLayout.VISIBLE);
			relRow2.setVisibility(RelativeLayout.VISIBLE);
			relRow3.setVisibility(RelativeLayout.GONE);
			relRow4.setVisibility(RelativeLayout.GONE);

			mBtnPz1.setOnClickListener(img1Listener);
			mBtnXc1.setOnClickListener(Xc1Listener);
			mBtnPz2.setOnClickListener(img2Listener);
			mBtnXc2.setOnClickListener(Xc2Listener);
			txYw1.setText(zpmcList.get(0));
			txYw2.setText(zpmcList.get(1));
			break;
		case 3:
			relRow1.setVisibility(RelativeLayout.VISIBLE);
			relRow2.setVisibility(RelativeLayout.VISIBLE);
			relRow3.setVisibility(RelativeLayout.VISIBLE);
			relRow4.setVisibility(RelativeLayout.INVISIBLE);

			mBtnPz1.setOnClickListener(img1Listener);
			mBtnXc1.setOnClickListener(Xc1Listener);
			mBtnPz2.setOnClickListener(img2Listener);
			mBtnXc2.setOnClickListener(Xc2Listener);
			mBtnPz3.setOnClickListener(img3Listener);
			mBtnXc3.setOnClickListener(Xc3Listener);
			txYw1.setText(zpmcList.get(0));
			txYw2.setText(zpmcList.get(1));
			txYw3.setText(zpmcList.get(2));
			break;
		case 4:
			relRow1.setVisibility(RelativeLayout.VISIBLE);
			relRow2.setVisibility(RelativeLayout.VISIBLE);
			relRow3.setVisibility(RelativeLayout.VISIBLE);
			relRow4.setVisibility(RelativeLayout.VISIBLE);

			mBtnPz1.setOnClickListener(img1Listener);
			mBtnXc1.setOnClickListener(Xc1Listener);
			mBtnPz2.setOnClickListener(img2Listener);
			mBtnXc2.setOnClickListener(Xc2Listener);
			mBtnPz3.setOnClickListener(img3Listener);
			mBtnXc3.setOnClickListener(Xc3Listener);
			mBtnPz4.setOnClickListener(img4Listener);
			mBtnXc4.setOnClickListener(Xc4Listener);
			txYw1.setText(zpmcList.get(0));
			txYw2.setText(zpmcList.get(1));
			txYw3.setText(zpmcList.get(2));
			txYw4.setText(zpmcList.get(3));
			break;
		}
	}

	/**
	 * Camera button for slot 1 asks the capture app to write the full image to
	 * FILE_SAVEPATH/<ywlx>1.jpg under request code 1. The img2-img4 listeners do the same, using
	 * their slot number as both the file suffix and the code.
	 */
	private OnClickListener img1Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Uri imageUri = Uri.fromFile(new File(FILE_SAVEPATH, ywlx + "1.jpg"));
			Intent i = new Intent();
			i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// Started from the fragment rather than the activity, so the result comes back to this
			// fragment's onActivityResult.
			PicFragment.this.startActivityForResult(i, 1);
		}
	};
	private OnClickListener img2Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Uri imageUri = Uri.fromFile(new File(FILE_SAVEPATH, ywlx + "2.jpg"));
			Intent i = new Intent();
			i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			PicFragment.this.startActivityForResult(i, 2);
		}
	};
	private OnClickListener img3Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Uri imageUri = Uri.fromFile(new File(FILE_SAVEPATH, ywlx + "3.jpg"));
			Intent i = new Intent();
			i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			PicFragment.this.startActivityForResult(i, 3);
		}
	};
	private OnClickListener img4Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Uri imageUri = Uri.fromFile(new File(FILE_SAVEPATH, ywlx + "4.jpg"));
			Intent i = new Intent();
			i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			PicFragment.this.startActivityForResult(i, 4);
		}
	};

	/**
	 * Gallery button for slot 1 opens a picker over external images with request code 5; Xc2-Xc4
	 * use 6, 7 and 8, that is, the slot number plus 4.
	 */
	private OnClickListener Xc1Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			PicFragment.this.startActivityForResult(intent, 5);
		}
	};
	private OnClickListener Xc2Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			PicFragment.this.startActivityForResult(intent, 6);
		}
	};
	private OnClickListener Xc3Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			PicFragment.this.startActivityForResult(intent, 7);
		}
	};
	private OnClickListener Xc4Listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			PicFragment.this.startActivityForResult(intent, 8);
		}
	};

	/**
	 * Turns a successful result into a handler message with the same code. A result that is not
	 * RESULT_OK is dropped, so the slot keeps its old image and flag.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		getActivity();

		if (resultCode == Activity.RESULT_OK) {

			switch (requestCode) {
			case 1:
				mHandler.sendEmptyMessage(1);
				break;
			case 2:
				mHandler.sendEmptyMessage(2);
				break;
			case 3:
				mHandler.sendEmptyMessage(3);
				break;
			case 4:
				mHandler.sendEmptyMessage(4);
				break;
			case 5:
				// A gallery pick returns the chosen image's URI in the intent data. It is stored
				// in the field before the message is sent, because the handler reads it from
				// there. Camera results need no data, since the image was written to the preset
				// file.
				uri = data.getData();
				mHandler.sendEmptyMessage(5);
				break;
			case 6:
				uri = data.getData();
				mHandler.sendEmptyMessage(6);
				break;
			case 7:
				uri = data.getData();
				mHandler.sendEmptyMessage(7);
				break;
			case 8:
				uri = data.getData();
				mHandler.sendEmptyMessage(8);
				break;

			}
		}

	}

	/**
	 * Runs on the looper of the thread that creates the fragment. Cases 1-4 reload a camera file,
	 * while cases 5-8 first resolve a gallery URI to a path; both then load a thumbnail into the
	 * matching slot.
	 */
	private Handler mHandler = new Handler(Looper.myLooper()) {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// Only drops the field's reference to the previous thumbnail; nothing is recycled.
				if (photo != null && !photo.isRecycled()) {
					photo = null;
				}
				// Same path the camera listener wrote to; for example, ywlx "A" and slot 1 give
				// FILE_SAVEPATH + "A1.jpg".
				photo = FileHelper.loadImgThumbnail(FILE_SAVEPATH + ywlx + "1.jpg",
						imgWidth, imgWidth);
				if (photo != null) {
					img1.setImageBitmap(photo);
					img1.setBackgroundDrawable(null);
					flag1 = true;
				}
				// Runs even when loading failed, so base1 becomes null while flag1 keeps its
				// earlier value.
				base1 = imgToBase64(photo);

				break;
			case 2:
				if (photo != null && !photo.isRecycled()) {
					photo = null;
				}
				photo = FileHelper.loadImgThumbnail(FILE_SAVEPATH + ywlx + "2.jpg",
						imgWidth, imgWidth);
				if (photo != null) {
					img2.setImageBitmap(photo);
					img2.setBackgroundDrawable(null);
					flag2 = true;
				}
				base2 = imgToBase64(photo);
				break;
			case 3:
				if (photo != null && !photo.isRecycled()) {
					photo = null;
				}
				photo = FileHelper.loadImgThumbnail(FILE_SAVEPATH + ywlx + "3.jpg",
						imgWidth, imgWidth);
				if (photo != null) {
					img3.setImageBitmap(photo);
					img3.setBackgroundDrawable(null);
					flag3 = true;
				}
				base3 = imgToBase64(photo);
				break;
			case 4:
				if (photo != null && !photo.isRecycled()) {
					photo = null;
				}
				photo = FileHelper.loadImgThumbnail(FILE_SAVEPATH + ywlx + "4.jpg",
						imgWidth, imgWidth);
				if (photo != null) {
					img4.setImageBitmap(photo);
					img4.setBackgroundDrawable(null);
					flag4 = true;
				}
				base4 = imgToBase64(photo);
				break;
			case 5:
				// A URI whose text starts with "file" already holds the path. Anything else is
				// treated as a content URI and queried for the DATA column.
				imgPath = uri.toString();
				if (!imgPath.substring(0, 4).equals("file")) {
					String[] proj = { MediaStore.Images.Media.DATA };
					// 好像是android多媒体数据库的封装接口，具体的看Android文档
					Cursor cursor = getActivity().getContentResolver().query(uri,
							proj, null, null, null);
					try {
						// 这个是获得用户选择的图片的索引值
						int column_index = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						if (column_index < 0 || !cursor.moveToFirst()) {
							// This break leaves the whole switch case once finally has closed the
							// cursor, so no thumbnail is loaded and the slot stays unchanged.
							break;
						}
						// 最后根据索引值获取图片路径
						imgPath = cursor.getString(column_index);
					} finally {
						cursor.close();
					}
				} else {
					imgPath = imgPath.split("file://")[1];
				}
				if (photo != null && !photo.isRecycled()) {
					photo = null;
				}
				// From here on, case 5 fills slot 1 exactly as case 1 does; cases 6-8 repeat this
				// for slots 2-4.
				photo = FileHelper.loadImgThumbnail(imgPath, imgWidth, imgWidth);
				if (photo != null) {
					img1.setImageBitmap(photo);
					img1.setBackgroundDrawable(null);
					flag1 = true;
				}
				base1 = imgToBase64(photo);
				break;
			case 6:
				imgPath = uri.toString();
				if (!imgPath.substring(0, 4).equals("file")) {
					String[] proj = { MediaStore.Images.Media.DATA };
					// 好像是android多媒体数据库的封装接口，具体的看Android文档
					Cursor cursor = getActivity().getContentResolver().query(uri,
							proj, null, null, null);
					try {
						// 这个是获得用户选择的图片的索引值
						int column_index = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						if (column_index < 0 || !cursor.moveToFirst()) {
							break;
						}
						// 最后根据索引值获取图片路径
						imgPath = cursor.getString(column_index);
					} finally {
						cursor.close();
					}
				} else {
					imgPath = imgPath.split("file://")[1];
				}
				if (photo != null && !photo.isRecycled()) {
					photo = null;
				}
				photo = FileHelper.loadImgThumbnail(imgPath, imgWidth, imgWidth);
				if (photo != null) {
					img2.setImageBitmap(photo);
					img2.setBackgroundDrawable(null);
					flag2 = true;
				}
				base2 = imgToBase64(photo);
				break;
			case 7:
				imgPath = uri.toString();
				if (!imgPath.substring(0, 4).equals("file")) {
					String[] proj = { MediaStore.Images.Media.DATA };
					// 好像是android多媒体数据库的封装接口，具体的看Android文档
					Cursor cursor = getActivity().getContentResolver().query(uri,
							proj, null, null, null);
					try {
						// 这个是获得用户选择的图片的索引值
						int column_index = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						if (column_index < 0 || !cursor.moveToFirst()) {
							break;
						}
						// 最后根据索引值获取图片路径
						imgPath = cursor.getString(column_index);
					} finally {
						cursor.close();
					}
				} else {
					imgPath = imgPath.split("file://")[1];
				}
				if (photo != null && !photo.isRecycled()) {
					photo = null;
				}
				photo = FileHelper.loadImgThumbnail(imgPath, imgWidth, imgWidth);
				if (photo != null) {
					img3.setImageBitmap(photo);
					img3.setBackgroundDrawable(null);
					flag3 = true;
				}
				base3 = imgToBase64(photo);
				break;
			case 8:
				imgPath = uri.toString();
				if (!imgPath.substring(0, 4).equals("file")) {
					String[] proj = { MediaStore.Images.Media.DATA };
					// 好像是android多媒体数据库的封装接口，具体的看Android文档
					Cursor cursor = getActivity().getContentResolver().query(uri,
							proj, null, null, null);
					try {
						// 这个是获得用户选择的图片的索引值
						int column_index = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						// 将光标移至开头 ，这个很重要，不小心很容易引起越界
						if (column_index < 0 || !cursor.moveToFirst()) {
							break;
						}
						// 最后根据索引值获取图片路径
						imgPath = cursor.getString(column_index);
					} finally {
						cursor.close();
					}
				} else {
					imgPath = imgPath.split("file://")[1];
				}
				if (photo != null && !photo.isRecycled()) {
					photo = null;
				}
				photo = FileHelper.loadImgThumbnail(imgPath, imgWidth, imgWidth);
				if (photo != null) {
					img4.setImageBitmap(photo);
					img4.setBackgroundDrawable(null);
					flag4 = true;
				}
				base4 = imgToBase64(photo);
				break;

			}
		}
	};

	/**
	 * Compresses the bitmap to JPEG at quality 100 and Base64-encodes the bytes. Returns null for
	 * a null bitmap or when any step throws.
	 */
	public static String imgToBase64(Bitmap bitmap) {

		String res = null;
		if (bitmap != null) {
			ByteArrayOutputStream out = null;
			try {
				out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				out.close();

				byte[] imgBytes = out.toByteArray();
				// Base64.DEFAULT inserts line breaks into the output, so the string spans several
				// lines for any sizeable image.
				res = Base64.encodeToString(imgBytes, Base64.DEFAULT);
			} catch (Exception e) {
			} finally {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return res;
	}

	/**
	 * Joins the first num Base64 strings with "$$": num 3 gives base1$$base2$$base3, while num 1
	 * gives base1 followed by "$$". Any num outside 1-4 returns the empty string.
	 */
	public String picBase64(int num) {

		String result = "";
		switch (num) {
		case 1:
			result = base1 + "$$";
			break;
		case 2:
			result = base1 + "$$" + base2;
			break;
		case 3:
			result = base1 + "$$" + base2 + "$$" + base3;
			break;
		case 4:
			result = base1 + "$$" + base2 + "$$" + base3 + "$$" + base4;
			break;
		}

		return result;
	}

	/**
	 * True when every one of the first num slots has a loaded picture; for example, num 2 needs
	 * both flag1 and flag2. num 0 always passes, and any num outside 0-4 returns false.
	 */
	public boolean isPicToken(int num) {

		boolean res = false;
		switch (num) {
		case 0:
			res = true;

			break;
		case 1:
			if (flag1) {
				res = true;
			}
			break;
		case 2:
			if (flag1 && flag2) {
				res = true;
			}

			break;
		case 3:
			if (flag1 && flag2 && flag3) {
				res = true;
			}
			break;
		case 4:
			if (flag1 && flag2 && flag3 && flag4) {
				res = true;
			}
			break;
		}

		return res;
	}

	/**
	 * Resets slots 1..num to the placeholder background with no image and clears their flags.
	 * baseN strings keep their values, and a num outside 1-4 does nothing.
	 */
	public void cleanPic(int num) {

		switch (num) {
		case 1:
			img1.setBackgroundResource(R.drawable.no_photo_custom_app);
			img1.setImageDrawable(null);
			flag1 = false;
			break;
		case 2:
			img1.setBackgroundResource(R.drawable.no_photo_custom_app);
			img2.setBackgroundResource(R.drawable.no_photo_custom_app);
			img1.setImageDrawable(null);
			img2.setImageDrawable(null);
			flag1 = false;
			flag2 = false;
			break;
		case 3:
			img1.setBackgroundResource(R.drawable.no_photo_custom_app);
			img2.setBackgroundResource(R.drawable.no_photo_custom_app);
			img3.setBackgroundResource(R.drawable.no_photo_custom_app);
			img1.setImageDrawable(null);
			img2.setImageDrawable(null);
			img3.setImageDrawable(null);
			flag1 = false;
			flag2 = false;
			flag3 = false;
			break;
		case 4:
			img1.setBackgroundResource(R.drawable.no_photo_custom_app);
			img2.setBackgroundResource(R.drawable.no_photo_custom_app);
			img3.setBackgroundResource(R.drawable.no_photo_custom_app);
			img4.setBackgroundResource(R.drawable.no_photo_custom_app);
			img1.setImageDrawable(null);
			img2.setImageDrawable(null);
			img3.setImageDrawable(null);
			img4.setImageDrawable(null);
			flag1 = false;
			flag2 = false;
			flag3 = false;
			flag4 = false;
			break;
		}

	}

}
