/*
 * Maps Vehicle entities to and from rows of the vehicle content provider, supplying
 * AbstractEntityPersister with the entity name, content URI, projection and both field mappings.
 * Each Vehicle field is stored under a lowercase column of the same name, and read restores each
 * of those columns through the builder. The row id is read from _id and never written, so an
 * insert relies on the provider to assign it.
 */
package com.priterex.android.model.persistence;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.priterex.android.core.model.Vehicle;
import com.priterex.android.persistence.provider.VehicleMessageProvider;

import roboguice.inject.ContextSingleton;

/**
 * RoboGuice keeps one instance per Android context.
 */
@ContextSingleton
public class VehiclePersister extends AbstractEntityPersister<Vehicle> {
    @Override
    protected String getEntityName() {
        return "vehicle";
    }

    public VehiclePersister(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    public String[] getFullProjection() {
        return VehicleMessageProvider.VehicleMessage.ALL_NEEDED_COLUMNS;
    }

    /**
     * Puts nineteen columns keyed by name, so their order is free; these are the same nineteen
     * columns read loads back.
     */
    @Override
    protected void writeContentValues(ContentValues values, Vehicle data) {
        values.put("sjhm", data.getSjhm());
        values.put("hphm", data.getHphm());
        values.put("hpzl", data.getHpzl());
        values.put("clsbdh", data.getClsbdh());
        values.put("zt", data.getZt());
        values.put("bxzzrq", data.getBxzzrq());
        values.put("yxqz", data.getYxqz());
        values.put("lxdz", data.getLxdz());
        values.put("yzbm", data.getYzbm());
        values.put("dzyx", data.getDzyx());
        values.put("lxdh", data.getLxdh());
        values.put("clpp", data.getClpp());
        values.put("syr", data.getSyr());
        values.put("fzjg", data.getFzjg());
        values.put("glbm", data.getGlbm());
        values.put("ccdjrq", data.getCcdjrq());
        values.put("djrq", data.getDjrq());
        values.put("qzbfqz", data.getQzbfqz());
        values.put("gxrq", data.getGxrq());
    }

    /**
     * Setter order differs from the puts above, which is harmless because each value is found by
     * column name; every field comes back as a string, and the row id comes from _id.
     */
    @Override
    public Vehicle read(Cursor cursor) {
        Vehicle.Builder builder = Vehicle.newBuilder();
        builder.set_id(readId(cursor, "_id"))
                .setHphm(readString(cursor, "hphm"))
                .setHpzl(readString(cursor, "hpzl"))
                .setClpp(readString(cursor, "clpp"))
                .setSyr(readString(cursor, "syr"))
                .setYzbm(readString(cursor, "yzbm"))
                .setCcdjrq(readString(cursor, "ccdjrq"))
                .setDjrq(readString(cursor, "djrq"))
                .setYxqz(readString(cursor, "yxqz"))
                .setQzbfqz(readString(cursor, "qzbfqz"))
                .setLxdh(readString(cursor, "lxdh"))
                .setSjhm(readString(cursor, "sjhm"))
                .setLxdz(readString(cursor, "lxdz"))
                .setClsbdh(readString(cursor, "clsbdh"))
                .setGxrq(readString(cursor, "gxrq"))
                .setGlbm(readString(cursor, "glbm"))
                .setZt(readString(cursor, "zt"))
                .setBxzzrq(readString(cursor, "bxzzrq"))
                .setFzjg(readString(cursor, "fzjg"))
                .setDzyx(readString(cursor, "dzyx"));
        return builder.build();
    }

    @Override
    public Uri getContentUri() {
        return VehicleMessageProvider.VehicleMessage.CONTENT_URI;
    }
}
