/*
 * Declares the persistence contract for one entity type on a content provider: its content URI and
 * projection, reading a cursor row, lookup by Id, inserts, updates, deletion, trash handling and
 * cursor positioning.
 */
package com.priterex.android.model.persistence;

import android.database.Cursor;
import android.net.Uri;

import com.priterex.android.core.model.Entity;
import com.priterex.android.core.model.Id;

import java.util.Collection;

public interface EntityPersister<E extends Entity> {

    public Uri getContentUri();

    public String[] getFullProjection();

    public E read(Cursor cursor);

    E findById(Id id);

    Uri insert(E data);

    void update(E data);

    void bulkInsert(Collection<E> data);

    boolean deletePermanently(Id entityId);

    boolean updateDeletedFlag(Id entityId, boolean isDeleting);

    int emptyTrash();

    int getPositionOfItemWithId(Cursor cursor, long id);

}
