package com.priterex.android.task;

/**
 * TaskListener with empty callbacks, so a listener overrides only the stages it handles.
 */
public abstract class TaskAdapter implements TaskListener {

	/**
	 * Still abstract, so every listener must supply a name.
	 */
	public abstract String getName();

	public void onPreExecute(GenericTask task) {
	}

	public void onPostExecute(GenericTask task, TaskResult result) {
	}

	public void onProgressUpdate(GenericTask task, Object param) {
	}

	public void onCancelled(GenericTask task) {
	}
}
