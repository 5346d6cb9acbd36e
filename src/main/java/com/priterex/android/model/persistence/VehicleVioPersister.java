/*
 * Maps VehicleVio entities to and from rows of the vehicle_vio content provider, supplying
 * AbstractEntityPersister with the entity name, content URI, projection and both field mappings.
 * Most fields use a column of the same name, but five getters map to short columns: vioTime to
 * wfsj, vioAddress to wfdd, vioAction to wfxw, selectionDepart to cjjg and state to zt. Unlike the
 * other persisters, the projection here comes from FULL_PROJECTION.
 */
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

    /**
     * The read mapping below expects this projection to include _id and all twenty-one data
     * columns.
     */
    @Override
    public String[] getFullProjection() {
        return VehicleVioProvider.VehicleVioMessage.FULL_PROJECTION;
    }

    /**
     * Writes twenty-one columns keyed by name, so the order of the puts is free; the point field
     * has no column of its own and is not written.
     */
    @Override
    protected void writeContentValues(ContentValues values, VehicleVio data) {
        values.put("xh", data.getXh());
        values.put("hphm", data.getHphm());
        values.put("hpzl", data.getHpzl());
        values.put("wfsj", data.getVioTime());
        values.put("wfdd", data.getVioAddress());
        values.put("wfxw", data.getVioAction());
        values.put("cjjg", data.getSelectionDepart());
        values.put("zt", data.getState());
        values.put("is_new", data.getIs_new());
        values.put("dsr", data.getDsr());
        values.put("wfxwmc", data.getWfxwmc());
        values.put("fkje", data.getFkje());
        values.put("wfgd", data.getWfgd());
        values.put("fltw", data.getFltw());
        values.put("cjjgmc", data.getCjjgmc());
        values.put("wfsd", data.getWfsd());
        values.put("wfxs", data.getWfxs());
        values.put("wfjfs", data.getWfjfs());
        values.put("deal_mark", data.getDeal_mark());
        values.put("jdsbh", data.getJdsbh());
        values.put("jszh", data.getJszh());
    }

    /**
     * read fills the five descriptively named setters from their short columns, wfsj, wfdd, wfxw,
     * zt and cjjg, matching writeContentValues.
     */
    @Override
    public VehicleVio read(Cursor cursor) {
        VehicleVio.Builder builder = VehicleVio.newBuilder();
        // The wfjfs column is read twice, feeding both setWfjfs and setPoint, so after a save and
        // reload point always equals wfjfs; all other fields come from their own columns.
        builder.set_id(readId(cursor, "_id"))
                .setHphm(readString(cursor, "hphm"))
                .setXh(readString(cursor, "xh"))
                .setJdsbh(readString(cursor, "jdsbh"))
                .setHpzl(readString(cursor, "hpzl"))
                .setVioAddress(readString(cursor, "wfdd"))
                .setVioTime(readString(cursor, "wfsj"))
                .setVioAction(readString(cursor, "wfxw"))
                .setState(readString(cursor, "zt"))
                .setIs_new(readString(cursor, "is_new"))
                .setDsr(readString(cursor, "dsr"))
                .setWfxwmc(readString(cursor, "wfxwmc"))
                .setFkje(readString(cursor, "fkje"))
                .setWfgd(readString(cursor, "wfgd"))
                .setFltw(readString(cursor, "fltw"))
                .setCjjgmc(readString(cursor, "cjjgmc"))
                .setWfsd(readString(cursor, "wfsd"))
                .setWfxs(readString(cursor, "wfxs"))
                .setWfjfs(readString(cursor, "wfjfs"))
                .setDeal_mark(readString(cursor, "deal_mark"))
                .setPoint(readString(cursor, "wfjfs"))
                .setJszh(readString(cursor, "jszh"))
                .setSelectionDepart(readString(cursor, "cjjg"));
        return builder.build();
    }

    @Override
    public Uri getContentUri() {
        return VehicleVioProvider.VehicleVioMessage.CONTENT_URI;
    }
}
