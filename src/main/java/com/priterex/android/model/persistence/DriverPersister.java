package com.priterex.android.model.persistence;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.priterex.android.core.model.Driver;
import com.priterex.android.persistence.provider.DriverMessageProvider;

import roboguice.inject.ContextSingleton;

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

    @Override
    protected void writeContentValues(ContentValues values, Driver data) {
        values.put("", data.getSjhm());
        values.put("dabh", data.getDabh());
        values.put("", data.getXm());
        values.put("", data.getSfzmhm());
        values.put("dabh", data.getDabh());
        values.put("", data.getZt());
        values.put("", data.getLxdz());
        values.put("", data.getLjjf());
        values.put("", data.getSyrq());
        values.put("", data.getYzbm());
        values.put("", data.getQfrq());
        values.put("", data.getDzyx());
        values.put("", data.getLxdh());
    }

    @Override
    public Driver read(Cursor cursor) {
        Driver.Builder builder = Driver.newBuilder();
        builder.set_id(readId(cursor, ""))
                .setDabh(readString(cursor, "dabh"))
                .setGxrq(readString(cursor, ""))
                .setFzjg(readString(cursor, ""))
                .setGlbm(readString(cursor, ""))
                .setLxdh(readString(cursor, ""))
                .setLxdz(readString(cursor, ""))
                .setSfzmhm(readString(cursor, ""))
                .setSfzmmc(readString(cursor, ""))
                .setSjhm(readString(cursor, ""))
                .setZjcx(readString(cursor, ""))
                .setCclzrq(readString(cursor, ""))
                .setXm(readString(cursor, "")).setYzbm(readString(cursor, ""))
                .setZt(readString(cursor, "")).setYxqz(readString(cursor, ""))
                .setSyrq(readString(cursor, "")).setLjjf(readString(cursor, ""))
                .setQfrq(readString(cursor, "")).setDzyx(readString(cursor, ""));
        return builder.build();
    }

    @Override
    public Uri getContentUri() {
        return DriverMessageProvider.DriverMessage.CONTENT_URI;
    }
}
