/*
 * Maps Driver entities to and from rows of the driver content provider, supplying
 * AbstractEntityPersister with the entity name, content URI, projection and both field mappings.
 * Each Driver field is stored under a lowercase column of the same name, and read restores every
 * one of those columns through the builder. The row id is taken from _id on read and
 * writeContentValues puts no _id.
 */
package com.priterex.android.model.persistence;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.priterex.android.core.model.Driver;
import com.priterex.android.persistence.provider.DriverMessageProvider;

import roboguice.inject.ContextSingleton;

/**
 * RoboGuice keeps one instance per Android context.
 */
@ContextSingleton
public class DriverPersister extends AbstractEntityPersister<Driver> {
    @Override
    protected String getEntityName() {
        return "driver";
    }

    public DriverPersister(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    public String[] getFullProjection() {
        return DriverMessageProvider.DriverMessage.ALL_NEEDED_COLUMNS;
    }

    /**
     * ContentValues is keyed by column name, so the order of these puts has no effect on the row
     * written; all nineteen distinct columns here are the ones read loads back.
     */
    @Override
    protected void writeContentValues(ContentValues values, Driver data) {
        values.put("sjhm", data.getSjhm());
        values.put("dabh", data.getDabh());
        values.put("xm", data.getXm());
        values.put("sfzmhm", data.getSfzmhm());
        values.put("dabh", data.getDabh());
        values.put("zt", data.getZt());
        values.put("lxdz", data.getLxdz());
        values.put("ljjf", data.getLjjf());
        values.put("syrq", data.getSyrq());
        values.put("yzbm", data.getYzbm());
        values.put("qfrq", data.getQfrq());
        values.put("dzyx", data.getDzyx());
        values.put("lxdh", data.getLxdh());
        values.put("sfzmmc", data.getSfzmmc());
        values.put("fzjg", data.getFzjg());
        values.put("glbm", data.getGlbm());
        values.put("gxrq", data.getGxrq());
        values.put("zjcx", data.getZjcx());
        values.put("cclzrq", data.getCclzrq());
        values.put("yxqz", data.getYxqz());
    }

    /**
     * Builder setters run in a different order from the puts above, which is harmless because each
     * column is found by name; every value comes back as a string, and the row id comes from _id
     * through readId.
     */
    @Override
    public Driver read(Cursor cursor) {
        Driver.Builder builder = Driver.newBuilder();
        builder.set_id(readId(cursor, "_id"))
                .setDabh(readString(cursor, "dabh"))
                .setGxrq(readString(cursor, "gxrq"))
                .setFzjg(readString(cursor, "fzjg"))
                .setGlbm(readString(cursor, "glbm"))
                .setLxdh(readString(cursor, "lxdh"))
                .setLxdz(readString(cursor, "lxdz"))
                .setSfzmhm(readString(cursor, "sfzmhm"))
                .setSfzmmc(readString(cursor, "sfzmmc"))
                .setSjhm(readString(cursor, "sjhm"))
                .setZjcx(readString(cursor, "zjcx"))
                .setCclzrq(readString(cursor, "cclzrq"))
                .setXm(readString(cursor, "xm")).setYzbm(readString(cursor, "yzbm"))
                .setZt(readString(cursor, "zt")).setYxqz(readString(cursor, "yxqz"))
                .setSyrq(readString(cursor, "syrq")).setLjjf(readString(cursor, "ljjf"))
                .setQfrq(readString(cursor, "qfrq")).setDzyx(readString(cursor, "dzyx"));
        return builder.build();
    }

    @Override
    public Uri getContentUri() {
        return DriverMessageProvider.DriverMessage.CONTENT_URI;
    }
}
