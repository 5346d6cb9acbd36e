/*
 * Implements EntityPersister's reads and writes through a ContentResolver. Subclasses supply the
 * content URI, projection, cursor read and value write, and element URIs are built by appending
 * the entity's id. Deletion is physical, so the trash methods reduce to deleting or doing nothing.
 * The protected read helpers look columns up by name on each call.
 */
package com.priterex.android.model.persistence;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.priterex.android.core.model.Entity;
import com.priterex.android.core.model.Id;

import java.util.Collection;

/**
 * Reads and writes one kind of entity through its provider's content URI.
 * The first column of getFullProjection() is the row key (_id, or id in question.db).
 */
public abstract class AbstractEntityPersister<E extends Entity> implements EntityPersister<E> {

    protected final ContentResolver mResolver;

    public AbstractEntityPersister(ContentResolver resolver) {
        mResolver = resolver;
    }

    protected abstract String getEntityName();

    /**
     * Used by insert, both updates and bulkInsert, so every write path stores the same columns.
     */
    protected abstract void writeContentValues(ContentValues values, E data);

    @Override
    public E findById(Id id) {
        E entity = null;
        // The element URI narrows the query to one row. Null is returned when none matches.
        Cursor cursor = mResolver.query(ContentUris.withAppendedId(getContentUri(), id.getId()),
                getFullProjection(), null, null, null);
        if (cursor.moveToFirst()) {
            entity = read(cursor);
        }
        // Closed before returning, so read must not keep the cursor.
        cursor.close();
        return entity;
    }

    @Override
    public Uri insert(E data) {
        ContentValues values = new ContentValues();
        writeContentValues(values, data);
        return mResolver.insert(getContentUri(), values);
    }

    @Override
    public void update(E data) {
        // The entity must carry its local id, which becomes the row key in the URI.
        update(ContentUris.withAppendedId(getContentUri(), data.getLocalId().getId()), data);
    }

    public void update(Uri uri, E data) {
        ContentValues values = new ContentValues();
        writeContentValues(values, data);
        // The updated row count is ignored, so a URI that matches nothing changes nothing and
        // raises nothing.
        mResolver.update(uri, values, null, null);
    }

    @Override
    public void bulkInsert(Collection<E> data) {
        // The array is sized once, so the collection must not change during the loop.
        ContentValues[] valuesArray = new ContentValues[data.size()];
        int i = 0;
        for (E entity : data) {
            ContentValues values = new ContentValues();
            writeContentValues(values, entity);
            valuesArray[i++] = values;
        }
        mResolver.bulkInsert(getContentUri(), valuesArray);
    }

    @Override
    public boolean deletePermanently(Id entityId) {
        // True only when exactly one row was removed.
        return mResolver.delete(ContentUris.withAppendedId(getContentUri(), entityId.getId()), null, null) == 1;
    }

    /**
     * The tables keep no deleted flag and so no trash: deleting removes the row, and a removed
     * row cannot be brought back.
     */
    @Override
    public boolean updateDeletedFlag(Id entityId, boolean isDeleting) {
        // Undeleting (false) returns false without touching the row.
        return isDeleting && deletePermanently(entityId);
    }

    @Override
    public int emptyTrash() {
        return 0;
    }

    /** Position of the row whose key is id, or -1. */
    @Override
    public int getPositionOfItemWithId(Cursor cursor, long id) {
        // The key column is found by the name of the first projection column.
        int keyIndex = cursor.getColumnIndex(getFullProjection()[0]);
        // moveToPosition returns false past the last row, which ends the loop. The cursor is left
        // moved, so callers must reposition it. Example: keys 5, 9, 12 and id 9 return 1.
        for (int position = 0; cursor.moveToPosition(position); position++) {
            if (cursor.getLong(keyIndex) == id) {
                return position;
            }
        }
        return -1;
    }

    protected Id readId(Cursor cursor, String column) {
        return Id.create(cursor.getLong(cursor.getColumnIndex(column)));
    }

    protected String readString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndex(column));
    }

    protected String readString(Cursor cursor, int index) {
        return cursor.getString(index);
    }

    protected int readInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndex(column));
    }
}
