package com.priterex.android.core.util;

import android.os.Bundle;

import com.priterex.android.core.model.Id;

/**
 * Keeps an Id in a Bundle as its long value.
 */
public class BundleUtils {

	public static void putId(Bundle bundle, String key, Id id) {
		// A null id throws here. Store Id.NONE for "no row"; it is written as 0 and reads back as
		// NONE.
		bundle.putLong(key, id.getId());
	}

	/** An absent key gives Id.NONE. */
	public static Id getId(Bundle bundle, String key) {
		return Id.create(bundle.getLong(key, Id.NONE.getId()));
	}
}
