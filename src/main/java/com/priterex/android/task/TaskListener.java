/*
 * Callbacks for following a task's start, progress, result and cancellation, plus a name for the
 * listener.
 */
package com.priterex.android.task;

public interface TaskListener {
	public String getName();

	public void onPreExecute(GenericTask task);

	public void onPostExecute(GenericTask task, TaskResult result);

	public void onProgressUpdate(GenericTask task, Object param);

	public void onCancelled(GenericTask task);
}
