/*
 * Contract for stored records: a local id and name, plus validity, deletion and activity flags.
 */
package com.priterex.android.core.model;

public interface Entity {

	public Id getLocalId();

	public boolean isValid();

	public boolean isDeleted();

	public boolean isActive();

	public String getLocalName();
}
