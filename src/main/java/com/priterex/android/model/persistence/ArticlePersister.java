/*
 * Maps Article entities to and from rows of the article content provider, supplying
 * AbstractEntityPersister with the entity name, content URI, projection and both field mappings.
 * writeContentValues turns an Article into ContentValues keyed by column name, and read rebuilds
 * one from the cursor's current row. Both use the same five data columns, title, lbbh, fbrq, xh
 * and is_new, while the row id is only read from _id and never written.
 */
package com.priterex.android.model.persistence;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.priterex.android.core.model.Article;
import com.priterex.android.persistence.provider.ArtilceProvider;

import roboguice.inject.ContextSingleton;

/**
 * RoboGuice keeps one instance per Android context.
 */
@ContextSingleton
public class ArticlePersister extends AbstractEntityPersister<Article> {
    @Override
    protected String getEntityName() {
        return "article";
    }

    public ArticlePersister(ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    public String[] getFullProjection() {
        return ArtilceProvider.ArticleMessage.ALL_NEEDED_COLUMNS;
    }

    @Override
    protected void writeContentValues(ContentValues values, Article data) {
        values.put("title", data.getTitle());
        values.put("lbbh", data.getLbbh());
        values.put("fbrq", data.getFbrq());
        values.put("xh", data.getXh());
        values.put("is_new", data.getIsNew());
    }


    /**
     * Expects a cursor already moved to a row whose projection, such as getFullProjection's, holds
     * _id and the five data columns; is_new is read back as a string.
     */
    @Override
    public Article read(Cursor cursor) {
        Article.Builder builder = Article.newBuilder();
        builder.setId(readId(cursor, "_id"))
                .setTitle(readString(cursor, "title"))
                .setLbbh(readString(cursor, "lbbh"))
                .setFbrq(readString(cursor, "fbrq"))
                .setXh(readString(cursor, "xh"))
                .setIsNew(readString(cursor, "is_new"));
        return builder.build();
    }

    @Override
    public Uri getContentUri() {
        return ArtilceProvider.ArticleMessage.CONTENT_URI;
    }

}
