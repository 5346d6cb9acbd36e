/*
 * The outcomes a task can report: OK, cancellation, or one of several failure kinds.
 */
package com.priterex.android.task;

public enum TaskResult {
	OK, FAILED, CANCELLED, NOT_FOLLOWED_ERROR, IO_ERROR, AUTH_ERROR, PASSWORD_ERROR, USER_NOT_EXIST, LOAD_TIME_OUT, EXCEPTION
}
