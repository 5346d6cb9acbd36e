/*
 * Declares an entity cache that looks up entities by Id, singly or as a list, and can be flushed.
 */
package com.priterex.android.model.persistence;

import com.priterex.android.core.model.Entity;
import com.priterex.android.core.model.Id;

import java.util.List;

public interface EntityCache<E extends Entity> {
    E findById(Id id);

    List<E> findById(List<Id> ids);

    void flush();
}
