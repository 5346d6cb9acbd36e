/*
 * Exposes the article table of the cdt_app database through a content provider whose authority,
 * com.priterex.articleprovider, is also the authority of its content URI. It hands its table, URI
 * and column list to the base collection provider and sorts by _id ascending by default.
 */
package com.priterex.android.persistence.provider;

import android.net.Uri;

public class ArtilceProvider extends AbstractCollectionProvider {

    public ArtilceProvider() {
        super("cdt_app", "com.priterex.articleprovider", "com.priterex_ARTICLE_SELECT", "article", "com.priterex.ARTICLE_UPDATE", "id", "_id", ArticleMessage.CONTENT_URI, true, ArticleMessage.ALL_NEEDED_COLUMNS);
        setDefaultSortOrder("_id" + " ASC");
    }

    public static final class ArticleMessage implements QuestionTable {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.priterex.articleprovider/" + "com.priterex_ARTICLE_SELECT");
        /**
         * Both arrays list the same six columns; gxrq, which the article table also has, appears
         * in neither.
         */
        public static final String[] FULL_PROJECTION = new String[]{"_id",
                "title", "lbbh", "fbrq", "xh", "is_new"};

        public static final String[] ALL_NEEDED_COLUMNS = new String[]{"_id",
                "title", "lbbh", "fbrq", "xh", "is_new"};


    }

}
