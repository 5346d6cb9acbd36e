/*
 * Displays the detail of one article identified by the xh extra, taking it from a local text cache
 * when present and otherwise fetching it over the network. onCreate stores the extras, and
 * onResume checks for ANNOUNCE_DIR_PATH plus xh plus .txt: a hit renders the cached HTML at once,
 * and a miss runs LawsRegulationDetailInfoAsyctask. That task calls
 * VehicleManager.getArticleDetail in the background and stores the result in shared fields. Its
 * listener checks connectivity and shows a progress dialog before the task runs, then fills the
 * views and saves the decoded content to a file afterward.
 */
package com.priterex.android.messagesearch;

import com.priterex.android.R;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.priterex.android.core.activity.LockBaseActivity;
import com.priterex.android.core.util.FileHelper;
import com.priterex.android.core.vehiclemanage.AppException;
import com.priterex.android.core.vehiclemanage.Status;
import com.priterex.android.core.vehiclemanage.VehicleManager;
import com.priterex.android.http.ConnectionJudge;
import com.priterex.android.task.GenericTask;
import com.priterex.android.task.TaskAdapter;
import com.priterex.android.task.TaskListener;
import com.priterex.android.task.TaskParams;
import com.priterex.android.task.TaskResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import roboguice.inject.InjectView;

public class LawsAndRegulationDetailActivity extends LockBaseActivity implements View.OnClickListener {
	
	/**
	 * This is the cache directory that onResume reads, where each article is looked up as its xh
	 * value followed by .txt.
	 */
	public static final String ANNOUNCE_DIR_PATH = Environment.getExternalStorageDirectory()
														+ "/.ZSCG/announcedetail/";
	
	@InjectView(R.id.drivermessage_return_btn)
	private ImageButton mBtnBack;
	@InjectView(R.id.txt_laws_regulation_title)
	private TextView mTxtLawsRegulationTitle;
	@InjectView(R.id.txt_laws_regulation_detail)
	private TextView mTxtLawsRegulationDetail;
	@InjectView(R.id.txt_laws_regulation_date)
	private TextView mTxtLawsRegulationDate;
	@InjectView(R.id.txt_laws_regulation_time)
	private TextView mTxtLawsRegulationTime;
	
	
	private VehicleManager mVehicleManager = new VehicleManager();
	/**
	 * The background task writes the status, mBody and exception, and onPostExecute reads them on
	 * the UI thread. mBody holds only the first map of the response body.
	 */
	private Status mAnnounceDtailStatus;
	private AppException exception = null;
	private String mXh;
	private String mTime;
	private String mTitle;
	private ProgressDialog dialog;
	private LawsRegulationDetailInfoAsyctask mLawsRegulationDetailAsyctask;
	private Map<String, String> mBody;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laws_and_regulation_detail);
        
        // This must run before onResume, which builds the cache path from mXh and slices mTime.
        getExtras();
        
        mBtnBack.setOnClickListener(this);
        
    }
	
	private TaskListener LawsRegulationDetailInfo = new TaskAdapter() {

		@Override
		public String getName() {
			return "get driver information";
		}

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// On OK, init displays mBody first. saveFile then caches the decoded content rather
			// than the Base64 form, so the cached copy is later read through detailContentTo
			// without decoding.
			switch (result) {
			case OK:
				init();
				saveFile(base64ToString(mBody.get("content")), mXh);
				stopProgressDialog();
				break;
			case FAILED:
				stopProgressDialog();
				if (exception != null) {
					exception.makeToast(LawsAndRegulationDetailActivity.this);
				}
				break;
			}
		}

		@Override
		public void onPreExecute(GenericTask task) {
			// Without connectivity the task is cancelled before it starts and no dialog is shown,
			// which is why onCancelled checks dialog for null.
			if (!internetCon()) {
				mLawsRegulationDetailAsyctask.cancel(true);
			} else {
				startProgressDialog();
				super.onPreExecute(task);
			}
		}

		@Override
		public void onCancelled(GenericTask task) {
			super.onCancelled(task);
			if (dialog != null) {
				stopProgressDialog();
			}
		}
	};
	
	private class LawsRegulationDetailInfoAsyctask extends GenericTask {
		@Override
		protected TaskResult _doInBackground(TaskParams... params) {
			Log.d("LawsAndRegulationDetailActivity", "_doInBackground");
			try {
				 mAnnounceDtailStatus = mVehicleManager.getArticleDetail(mXh);
			} catch (AppException e) {
				exception = e;
				e.printStackTrace();
				return TaskResult.FAILED;
			}
			// Any code other than 1 fails without setting exception, so onPostExecute shows no
			// toast for it.
			if (mAnnounceDtailStatus.getCode() != 1) {
				return TaskResult.FAILED;
			} else {
				mBody = mAnnounceDtailStatus.getBody().get(0);
				return TaskResult.OK;
			}
		}
	}
	
	public void excuteTask() {
		mLawsRegulationDetailAsyctask = new LawsRegulationDetailInfoAsyctask();
		mLawsRegulationDetailAsyctask.setListener(LawsRegulationDetailInfo);
		mLawsRegulationDetailAsyctask.execute();
	}
	
	public void getExtras() {
		Bundle extras = getIntent().getExtras();
		mXh = extras.getString("xh");
		mTime = extras.getString("fbrq");
		mTitle = extras.getString("title");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Show the cached copy if present, otherwise fetch it
		File file = new File(ANNOUNCE_DIR_PATH + mXh + ".txt");
		// On a cache hit the title and time come from the launching extras, because the file holds
		// only the content. mTime is split into its first 10 characters and characters 11 to 18,
		// and a value shorter than 19 characters makes substring throw.
		if (file.exists()) {
			String newString = detailContentTo(readFile(ANNOUNCE_DIR_PATH  + mXh + ".txt"));
			mTxtLawsRegulationTitle.setText(mTitle);
			mTxtLawsRegulationDate.setText(mTime.substring(0, 10));
			mTxtLawsRegulationTime.setText(mTime.substring(11, 19));
			mTxtLawsRegulationDetail.setText(Html.fromHtml(newString));
		} else if (dialog == null || !dialog.isShowing()) {
			excuteTask();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.drivermessage_return_btn:
			finish();
			break;
		}
	}
	
	public boolean isInternetConnection() {
		ConnectionJudge con = new ConnectionJudge(this);
		return con.juageConnection();
	}
	
	public boolean internetCon() {
		if (!isInternetConnection()) {
			Toast.makeText(this, "请检查网络连接！！！！", Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}
	}
	
public void startProgressDialog() {
		
		// The dialog is indeterminate and the user cannot cancel it, so it stays until
		// stopProgressDialog runs.
		dialog = ProgressDialog.show(LawsAndRegulationDetailActivity.this, "数据加载", "请稍等....", true, false);
	}
	
	/**
	 * This assumes startProgressDialog has already assigned dialog; otherwise dismiss throws a
	 * NullPointerException.
	 */
	public void stopProgressDialog() {
		dialog.dismiss();
	}
	
	/**
	 * Decodes the Base64 content and inserts a tab after each <p> tag, so paragraphs are indented
	 * when Html.fromHtml renders them.
	 */
	public String detailContent(String contentStr) {
		return base64ToString(contentStr).replace("<p>","<p>\t");
	}
	
	/**
	 * Does the same tab insertion on text that is already decoded, which is how the cached copy is
	 * stored.
	 */
	public String detailContentTo(String contentStr) {
		return contentStr.replace("<p>","<p>\t");
	}

	/**
	 * Decodes with Base64.DEFAULT and reads the bytes as GBK, returning null if that charset is
	 * unsupported.
	 */
	public  String base64ToString(String base64) { 
       String out = null; 
       byte[] bytes = Base64.decode(base64, Base64.DEFAULT); 
       try { 
           out = new String(bytes,"GBK"); 
       } catch (UnsupportedEncodingException e) {  
               e.printStackTrace(); 
       } 
      return out; 
    } 
	
	/**
	 * This reads mBody, so it is only valid after a successful fetch, and the fbrq value is sliced
	 * the same way as in onResume.
	 */
	public void init() {
		mTxtLawsRegulationTitle.setText(mBody.get("title"));
		mTxtLawsRegulationDetail.setText(Html.fromHtml(detailContent(mBody.get("content"))));
		mTxtLawsRegulationDate.setText(mBody.get("fbrq").substring(0, 10));
		mTxtLawsRegulationTime.setText(mBody.get("fbrq").substring(11, 19));
	}
	
	public String readFile(String path) {
		return FileHelper.ReadTxtFile(path);
	}
	
	/**
	 * The file is written on a new thread to keep I/O off the UI thread. The directory is
	 * FileHelper.getBasePath plus announcedetail, and the text is written with the platform
	 * default charset. The same path and text are then also passed to FileHelper.write.
	 */
	public void saveFile(final String text, final String fileName) {
	     new Thread(new Runnable() {   
	    	  public void run() {
        		  String dirPath = null;
	    		  try {
	    			  dirPath = FileHelper.getBasePath().getAbsolutePath() + "/announcedetail/";
	    		  }catch (IOException e) {
	    		  	  e.printStackTrace();
	    		  }
	    		  String fileNamePath = dirPath + fileName + ".txt";
	    		  FileOutputStream fout = null;
	    		try {
	    			fout = new FileOutputStream(FileHelper.createFile(dirPath, fileName + ".txt"));
	    			fout.write(text.getBytes());
	    		} catch (FileNotFoundException e1) {
	    			e1.printStackTrace();
	    		}catch (IOException e) {
	    			e.printStackTrace();
	    		} finally{
	    			if (fout != null) {
	    				try {
	    					fout.close();
	    				} catch (IOException e) {
	    					e.printStackTrace();
	    				}
	    			}
	    		}

	    		FileHelper.write(LawsAndRegulationDetailActivity.this, fileNamePath, text);
	    	  }
	        }).start();  
	}
}
