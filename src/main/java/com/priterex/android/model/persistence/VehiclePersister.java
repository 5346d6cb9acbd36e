package com.priterex.android.model.persistence;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.priterex.android.core.model.Vehicle;
import com.priterex.android.persistence.provider.VehicleMessageProvider;

import roboguice.inject.ContextSingleton;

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

    @Override
    protected void writeContentValues(ContentValues values, Vehicle data) {
        values.put("", data.getSjhm());
        values.put("", data.getHphm());
        values.put("", data.getHpzl());
        values.put("", data.getClsbdh());
        values.put("", data.getZt());
        values.put("", data.getBxzzrq());
        values.put("", data.getYxqz());
        values.put("", data.getLxdz());
        values.put("", data.getYzbm());
        values.put("", data.getDzyx());
        values.put("", data.getLxdh());
    }

    @Override
    public Vehicle read(Cursor cursor) {
        Vehicle.Builder builder = Vehicle.newBuilder();
        builder.set_id(readId(cursor, ""))
                .setHphm(readString(cursor, ""))
                .setHpzl(readString(cursor, ""))
                .setClpp(readString(cursor, ""))
                .setSyr(readString(cursor, ""))
                .setYzbm(readString(cursor, ""))
                .setCcdjrq(readString(cursor, ""))
                .setDjrq(readString(cursor, ""))
                .setYxqz(readString(cursor, ""))
                .setQzbfqz(readString(cursor, ""))
                .setLxdh(readString(cursor, ""))
                .setSjhm(readString(cursor, ""))
                .setLxdz(readString(cursor, ""))
                .setClsbdh(readString(cursor, ""))
                .setGxrq(readString(cursor, ""))
                .setGlbm(readString(cursor, ""))
                .setZt(readString(cursor, ""))
                .setBxzzrq(readString(cursor, ""))
                .setFzjg(readString(cursor, ""))
                .setDzyx(readString(cursor, ""));
        return builder.build();
    }

    @Override
    public Uri getContentUri() {
        return VehicleMessageProvider.VehicleMessage.CONTENT_URI;
    }
}
