/*
 * Serializable base for response types such as RefuseError. Its static formatMap is shared by
 * every instance and is not part of the serialized form.
 */
package com.priterex.android.core.vehiclemanage;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class VehicleManageResponse implements Serializable {
	
	private static final long serialVersionUID = 3519962197957449562L;
	
    private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();
}
