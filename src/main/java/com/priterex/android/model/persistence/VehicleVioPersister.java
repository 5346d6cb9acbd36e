package com.priterex.android.model.persistence;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.priterex.android.core.model.VehicleVio;
import com.priterex.android.persistence.provider.VehicleVioProvider;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class VehicleVioPersister extends AbstractEntityPersister<VehicleVio> {
    @Override
    protected String getEntityName() {
        return "vehicle_vio";
    }

    public VehicleVioPersister(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    public String[] getFullProjection() {
        return VehicleVioProvider.VehicleVioMessage.FULL_PROJECTION;
    }

    @Override
    protected void writeContentValues(ContentValues values, VehicleVio data) {
        values.put("", data.getXh());
        values.put("", data.getHphm());
        values.put("", data.getHpzl());
        values.put("", data.getVioTime());
        values.put("", data.getVioAddress());
        values.put("", data.getVioAction());
        values.put("", data.getSelectionDepart());
        values.put("", data.getState());
        values.put("is_new", data.getIs_new());
        values.put("", data.getDsr());
        values.put("", data.getWfxwmc());
        values.put("", data.getFkje());
        values.put("", data.getWfgd());
        values.put("", data.getFltw());
        values.put("", data.getCjjgmc());
        values.put("", data.getWfsd());
        values.put("", data.getWfxs());
        values.put("", data.getWfjfs());
        values.put("deal_mark", data.getDeal_mark());
        values.put("", data.getJdsbh());
        values.put("", data.getJszh());
    }

    @Override
    public VehicleVio read(Cursor cursor) {
        VehicleVio.Builder builder = VehicleVio.newBuilder();
        builder.set_id(readId(cursor, ""))
                .setHphm(readString(cursor, ""))
                .setXh(readString(cursor, ""))
                .setJdsbh(readString(cursor, ""))
                .setHpzl(readString(cursor, ""))
                .setVioAddress(readString(cursor, ""))
                .setVioTime(readString(cursor, ""))
                .setVioAction(readString(cursor, ""))
                .setState(readString(cursor, ""))
                .setIs_new(readString(cursor, "is_new"))
                .setDsr(readString(cursor, ""))
                .setWfxwmc(readString(cursor, ""))
                .setFkje(readString(cursor, ""))
                .setWfgd(readString(cursor, ""))
                .setFltw(readString(cursor, ""))
                .setCjjgmc(readString(cursor, ""))
                .setWfsd(readString(cursor, ""))
                .setWfxs(readString(cursor, ""))
                .setWfjfs(readString(cursor, ""))
                .setDeal_mark(readString(cursor, "deal_mark"))
                .setPoint(readString(cursor, ""))
                .setJszh(readString(cursor, ""))
                .setSelectionDepart(readString(cursor, ""));
        return builder.build();
    }

    @Override
    public Uri getContentUri() {
        return VehicleVioProvider.VehicleVioMessage.CONTENT_URI;
    }
}
