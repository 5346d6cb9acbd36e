/*
 * Wraps a private map from string keys to parameter objects, made empty by the constructor.
 */
package com.priterex.android.task;

import java.util.HashMap;

public class TaskParams {
	private HashMap<String, Object> params = null;

	public TaskParams() {
		params = new HashMap<String, Object>();
	}

}
