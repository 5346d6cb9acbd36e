/*
 * Exposes the remind_type table of the cdt_app database through the
 * com.priterex.remindtypeprovider authority, which its content URI also uses, and sorts rows by
 * _id ascending by default. Its table, URI and column list are handed to the base collection
 * provider.
 */
package com.priterex.android.persistence.provider;

import android.net.Uri;

public class RemindTypeProvider extends AbstractCollectionProvider {

    public RemindTypeProvider() {
        super("cdt_app", "com.priterex.remindtypeprovider", "com.priterex_REMIND_TYPE_SELECT", "remind_type", "com.priterex.REMIND_TYPE_UPDATE", "id", "_id", RemindTypeMessage.CONTENT_URI, true, RemindTypeMessage.ALL_NEEDED_COLUMNS);
        setDefaultSortOrder("_id" + " ASC");
    }

    public static final class RemindTypeMessage implements QuestionTable {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.priterex.remindtypeprovider/" + "com.priterex_REMIND_TYPE_SELECT");
        /**
         * Both arrays list the same five columns; gxrq from remind_type is left out.
         */
        public static final String[] FULL_PROJECTION = new String[]{"_id",
                "lbmc", "lbbh", "is_default", "is_select"};

        public static final String[] ALL_NEEDED_COLUMNS = new String[]{"_id",
                "lbmc", "lbbh", "is_default", "is_select"};


    }

}
