/*
 * Builder contract for T: merge, set local id and flags, then build.
 */
package com.priterex.android.core.model;

public interface EntityBuilder<T> {

	EntityBuilder<T> mergeFrom(T e);

	EntityBuilder<T> setLocalId(Id id);

	EntityBuilder<T> setActive(boolean value);

	EntityBuilder<T> setDeleted(boolean value);

	T build();

}
