/*
 * Exposes the cdt_vehicle_vio table of the cdt_app database through the
 * com.priterex.vehiclevioprovider authority, which its content URI also uses. The table name, URI
 * and column list go to the base collection provider, and rows sort by _id ascending unless a
 * query overrides it.
 */
package com.priterex.android.persistence.provider;

import android.net.Uri;

public class VehicleVioProvider extends AbstractCollectionProvider {

    public VehicleVioProvider() {
        super("cdt_app", "com.priterex.vehiclevioprovider", "com.priterex_VEHICLE_VIO_SELECT", "cdt_vehicle_vio", "com.priterex.VEHICLE_VIO_UPDATE", "id", "_id", VehicleVioMessage.CONTENT_URI, true, VehicleVioMessage.ALL_NEEDED_COLUMNS);
        setDefaultSortOrder("_id" + " ASC");
    }

    public static final class VehicleVioMessage implements QuestionTable {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.priterex.vehiclevioprovider/" + "com.priterex_VEHICLE_VIO_SELECT");
        /**
         * Both arrays hold the same twenty-three names, every column of cdt_vehicle_vio, in an
         * order that differs from the table's.
         */
        public static final String[] FULL_PROJECTION = new String[]{"_id",
                "xh", "hphm", "hpzl", "wfsj", "wfdd", "wfxw", "cjjg", "zt", "gxrq", "is_new", "dsr", "wfxwmc", "fkje",
                "wfgd", "fltw", "cjjgmc", "wfsd", "wfxs", "wfjfs", "deal_mark", "jdsbh", "jszh"};

        public static final String[] ALL_NEEDED_COLUMNS = new String[]{"_id",
                "xh", "hphm", "hpzl", "wfsj", "wfdd", "wfxw", "cjjg", "zt", "gxrq", "is_new", "dsr", "wfxwmc", "fkje",
                "wfgd", "fltw", "cjjgmc", "wfsd", "wfxs", "wfjfs", "deal_mark", "jdsbh", "jszh"};


    }

}
