/*
 * Exposes the cdt_vehicle table of the cdt_app database through the
 * com.priterex.vehiclemessageprovider authority, which its content URI also uses. The table name,
 * URI and column list go to the base collection provider, and rows sort by _id ascending unless a
 * query overrides it.
 */
package com.priterex.android.persistence.provider;

import android.net.Uri;

public class VehicleMessageProvider extends AbstractCollectionProvider {

    public VehicleMessageProvider() {
        super("cdt_app", "com.priterex.vehiclemessageprovider", "com.priterex_VEHICLE_MESSAGE_SELECT", "cdt_vehicle", "com.priterex.VEHICLE_MESSAGE_UPDATE", "id", "_id", VehicleMessage.CONTENT_URI, true, VehicleMessage.ALL_NEEDED_COLUMNS);
        setDefaultSortOrder("_id" + " ASC");
    }

    public static final class VehicleMessage implements QuestionTable {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.priterex.vehiclemessageprovider/" + "com.priterex_VEHICLE_MESSAGE_SELECT");
        /**
         * Both arrays hold the same twenty names in the same order, covering every column of
         * cdt_vehicle, though in an order different from the table's.
         */
        public static final String[] FULL_PROJECTION = new String[]{"_id",
                "hphm", "hpzl", "clpp", "syr", "clsbdh", "lxdz", "bxzzrq", "zt", "fzjg", "glbm", "ccdjrq",
                "djrq", "yxqz", "qzbfqz", "lxdh", "sjhm", "gxrq", "yzbm", "dzyx"};

        public static final String[] ALL_NEEDED_COLUMNS = new String[]{"_id",
                "hphm", "hpzl", "clpp", "syr", "clsbdh", "lxdz", "bxzzrq", "zt", "fzjg", "glbm", "ccdjrq",
                "djrq", "yxqz", "qzbfqz", "lxdh", "sjhm", "gxrq", "yzbm", "dzyx"};


    }

}
