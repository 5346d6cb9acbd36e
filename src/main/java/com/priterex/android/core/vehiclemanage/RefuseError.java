/*
 * A response type that adds no members; its serialVersionUID fixes its serialized form.
 */
package com.priterex.android.core.vehiclemanage;

import java.io.Serializable;

public class RefuseError extends VehicleManageResponse implements Serializable {

	private static final long serialVersionUID = -2105422180879273058L;
	
}
