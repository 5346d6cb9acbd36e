/*
 * An Observable whose only own member is the constant CANCEL_ALL, equal to 1.
 */
package com.priterex.android.task;

import java.util.Observable;

public class TaskManager extends Observable {
	public static final Integer CANCEL_ALL = 1;

}
