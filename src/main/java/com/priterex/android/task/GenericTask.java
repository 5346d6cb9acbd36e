/*
 * Runs a subclass's _doInBackground off the UI thread and forwards each AsyncTask stage (start,
 * progress, result, cancellation) to an optional listener. It also acts as an Observer: when
 * notified with TaskManager.CANCEL_ALL it cancels itself and allows interruption of the running
 * work.
 */
package com.priterex.android.task;

import java.util.Observable;
import java.util.Observer;

import android.os.AsyncTask;

/**
 * Background task that reports each stage of its run to a TaskListener on the UI thread.
 */
public abstract class GenericTask extends AsyncTask<TaskParams, Object, TaskResult> implements Observer {

	/**
	 * While this is null the stages run unreported. Set it before execute, or the start stage is
	 * missed.
	 */
	private TaskListener mListener = null;

	protected abstract TaskResult _doInBackground(TaskParams... params);

	public void setListener(TaskListener taskListener) {
		mListener = taskListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mListener != null) {
			mListener.onPreExecute(this);
		}
	}

	@Override
	protected TaskResult doInBackground(TaskParams... params) {
		return _doInBackground(params);
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		super.onPostExecute(result);
		if (mListener != null) {
			mListener.onPostExecute(this, result);
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
		// Only the first progress value is passed on; a call with no values reports nothing.
		if (mListener != null && values != null && values.length > 0) {
			mListener.onProgressUpdate(this, values[0]);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mListener != null) {
			mListener.onCancelled(this);
		}
	}

	public void update(Observable o, Object arg) {
		if (TaskManager.CANCEL_ALL.equals(arg)) {
			cancel(true);
		}
	}
}
