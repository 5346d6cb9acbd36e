/*
 * Contract for writing an entity into a Bundle and rebuilding it from one.
 */
package com.priterex.android.core.model.encoding;

import android.os.Bundle;

public interface EntityEncoder<Entity> {
	void save(Bundle b, Entity entity);
	Entity restore(Bundle b);
}
