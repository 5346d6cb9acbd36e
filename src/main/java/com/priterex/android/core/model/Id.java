package com.priterex.android.core.model;

/**
 * Immutable key of a stored row. hashCode() and toString() give the row's number itself: the
 * theory screens store getLocalId().hashCode() as question_id and name MP4 files by toString().
 */
public final class Id {

	/** The id of an entity that has no row yet. */
	public static final Id NONE = new Id(0L);

	/**
	 * Only create() builds instances, and it maps 0 to the shared NONE, so a row-less id is always
	 * the same object.
	 */
	private final long mId;

	private Id(long id) {
		mId = id;
	}

	public static Id create(long id) {
		return id == 0L ? NONE : new Id(id);
	}

	public long getId() {
		return mId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Id && ((Id) o).mId == mId;
	}

	@Override
	public int hashCode() {
		// Folds the long into an int. Any id from 0 to 2^31-1 hashes to itself, e.g. 42 gives 42.
		return (int) (mId ^ (mId >>> 32));
	}

	@Override
	public String toString() {
		return String.valueOf(mId);
	}
}
