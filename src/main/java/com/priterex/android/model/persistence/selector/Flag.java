package com.priterex.android.model.persistence.selector;

/**
 * Three-state flag: set, not set, or not taken into account.
 */
public enum Flag {
	yes,
	no,
	ignored
}
