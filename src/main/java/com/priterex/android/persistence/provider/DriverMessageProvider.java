/*
 * Exposes the cdt_driver table of the cdt_app database through the
 * com.priterex.drivermessageprovider authority, which its content URI also uses. It hands its
 * table, URI and column list to the base collection provider and sorts rows by _id ascending
 * unless a query says otherwise.
 */
package com.priterex.android.persistence.provider;

import android.net.Uri;

public class DriverMessageProvider extends AbstractCollectionProvider {

    public DriverMessageProvider() {
        super("cdt_app", "com.priterex.drivermessageprovider", "com.priterex_driver_message", "cdt_driver", "com.priterex.DRIVER_MESSAGE_UPDATE",
                "id", "_id", DriverMessage.CONTENT_URI, true, DriverMessage.ALL_NEEDED_COLUMNS);
        setDefaultSortOrder("_id" + " ASC");
    }

    public static final class DriverMessage implements QuestionTable {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.priterex.drivermessageprovider/" + "com.priterex_driver_message");
        /**
         * Both arrays hold the same twenty names in the same order, covering every column of
         * cdt_driver; only ALL_NEEDED_COLUMNS is passed to the base class.
         */
        public static final String[] FULL_PROJECTION = new String[]{"_id",
                "xm", "sfzmmc", "sfzmhm", "dabh", "fzjg", "glbm", "lxdh", "sjhm", "lxdz", "yzbm", "zt", "gxrq", "zjcx", "cclzrq", "yxqz",
                "ljjf", "syrq", "dzyx", "qfrq"};

        public static final String[] ALL_NEEDED_COLUMNS = new String[]{"_id",
                "xm", "sfzmmc", "sfzmhm", "dabh", "fzjg", "glbm", "lxdh", "sjhm", "lxdz", "yzbm", "zt", "gxrq", "zjcx", "cclzrq",
                "yxqz", "ljjf", "syrq", "dzyx", "qfrq"};


    }

}
