/*
 * Maps RemindType entities to and from rows of the remind type content provider, supplying
 * AbstractEntityPersister with the entity name, content URI, projection and both field mappings.
 * Four columns, lbmc, lbbh, is_default and is_select, are written from the entity and read back
 * under the same names, with the row id taken only from _id on read.
 */
package com.priterex.android.model.persistence;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.priterex.android.core.model.RemindType;
import com.priterex.android.persistence.provider.RemindTypeProvider;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class RemindTypePersister extends AbstractEntityPersister<RemindType> {
    @Override
    protected String getEntityName() {
        return "remind_type";
    }

    public RemindTypePersister(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    public String[] getFullProjection() {
        return RemindTypeProvider.RemindTypeMessage.ALL_NEEDED_COLUMNS;
    }

    /**
     * is_default and is_select are written from whatever their getters return and read back as
     * strings rather than booleans.
     */
    @Override
    protected void writeContentValues(ContentValues values, RemindType data) {
        values.put("lbmc", data.getLbmc());
        values.put("lbbh", data.getLbbh());
        values.put("is_default", data.getIsDefault());
        values.put("is_select", data.getIsSelect());
    }

    /**
     * Expects a cursor positioned on a row whose projection holds _id and the four data columns.
     */
    @Override
    public RemindType read(Cursor cursor) {
        RemindType.Builder builder = RemindType.newBuilder();
        builder.set_id(readId(cursor, "_id"))
                .setLbmc(readString(cursor, "lbmc"))
                .setLbbh(readString(cursor, "lbbh"))
                .setIsDefault(readString(cursor, "is_default"))
                .setIsSelect(readString(cursor, "is_select"));
        return builder.build();
    }

    @Override
    public Uri getContentUri() {
        return RemindTypeProvider.RemindTypeMessage.CONTENT_URI;
    }
}
