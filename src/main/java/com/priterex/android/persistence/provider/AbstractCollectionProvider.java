package com.priterex.android.persistence.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.priterex.android.persistence.migrations.V1Migration;

/**
 * A provider over one table: content://authority/collectionPath for the whole table and
 * content://authority/collectionPath/# for the row with that rowid (the _id of the cdt_app tables,
 * as insert() hands it back).
 * A provider that owns its schema keeps its table in a database the migrations create; otherwise
 * the database is a file made elsewhere (the downloaded question.db, in the databases folder) that is
 * opened as it is and never created.
 */
public abstract class AbstractCollectionProvider extends ContentProvider {

    /**
     * The version never changes, so onUpgrade does not run against an existing owned database.
     */
    private static final int DATABASE_VERSION = 1;

    private static final int COLLECTION = 1;
    private static final int ELEMENT = 2;

    private final String mDatabaseName;
    private final String mAuthority;
    private final String mTableName;
    private final String mUpdateIntentAction;
    private final Uri mContentUri;
    private final boolean mOwnsSchema;
    private final String[] mFullProjection;
    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private String mDefaultSortOrder = null;

    private SQLiteOpenHelper mOpenHelper;
    private SQLiteDatabase mDatabase;

    /**
     * keyColumn and idColumn name the table's key and the _id column; rows are addressed by rowid,
     * which both are wherever they exist.
     */
    protected AbstractCollectionProvider(String databaseName, String authority, String collectionPath,
            String tableName, String updateIntentAction, String keyColumn, String idColumn, Uri contentUri,
            boolean ownsSchema, String[] fullProjection) {
        mDatabaseName = databaseName;
        mAuthority = authority;
        mTableName = tableName;
        mUpdateIntentAction = updateIntentAction;
        mContentUri = contentUri;
        mOwnsSchema = ownsSchema;
        mFullProjection = fullProjection;
        mUriMatcher.addURI(authority, collectionPath, COLLECTION);
        // "#" matches only digits, so a non-numeric last segment matches neither URI and is
        // rejected.
        mUriMatcher.addURI(authority, collectionPath + "/#", ELEMENT);
    }

    protected void setDefaultSortOrder(String defaultSortOrder) {
        mDefaultSortOrder = defaultSortOrder;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            new V1Migration().migrate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade reruns the same schema migration as a fresh create.
            new V1Migration().migrate(db);
        }
    }

    @Override
    public boolean onCreate() {
        if (mOwnsSchema) {
            mOpenHelper = new DatabaseHelper(getContext(), mDatabaseName);
        }
        return true;
    }

    /**
     * The foreign database is opened on first use and again after it was closed (a new bank was
     * downloaded over it).
     */
    protected synchronized SQLiteDatabase getWriteableDatabase() {
        if (mOwnsSchema) {
            return mOpenHelper.getWritableDatabase();
        }
        if (mDatabase == null || !mDatabase.isOpen()) {
            // NO_LOCALIZED_COLLATORS lets a file without an android_metadata table open.
            mDatabase = SQLiteDatabase.openDatabase(getContext().getDatabasePath(mDatabaseName).getPath(), null,
                    SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
        return mDatabase;
    }

    @Override
    public String getType(Uri uri) {
        switch (mUriMatcher.match(uri)) {
        case COLLECTION:
            return "vnd.android.cursor.dir/vnd." + mAuthority + "." + mTableName;
        case ELEMENT:
            return "vnd.android.cursor.item/vnd." + mAuthority + "." + mTableName;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The caller's selection, narrowed to one row for an element URI (its rowid the first argument). */
    private String whereFor(Uri uri, String selection) {
        switch (mUriMatcher.match(uri)) {
        case COLLECTION:
            return selection;
        case ELEMENT:
            // The caller's selection is wrapped in parentheses so that an OR inside it cannot
            // widen the match beyond the rowid. For example, "a=? OR b=?" becomes "rowid=? AND
            // (a=? OR b=?)".
            String where = "rowid=?";
            return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The caller's selection arguments, after the rowid of an element URI. */
    private String[] argsFor(Uri uri, String[] selectionArgs) {
        if (mUriMatcher.match(uri) != ELEMENT) {
            return selectionArgs;
        }
        // The rowid goes first to match its placeholder. Continuing the example, the arguments
        // become [rowid, a, b].
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, n);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = whereFor(uri, selection);
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(mTableName);
        // An empty sort order falls back to the provider's default order.
        String orderBy = TextUtils.isEmpty(sortOrder) ? mDefaultSortOrder : sortOrder;
        Cursor c = qb.query(getWriteableDatabase(), projection == null ? mFullProjection : projection, where,
                argsFor(uri, selectionArgs), null, null, orderBy);
        // Cursors reload when notifyChanged reports a change under this URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (mUriMatcher.match(uri) != COLLECTION) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long rowId = getWriteableDatabase().insert(mTableName, null, values);
        if (rowId < 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // The row URI is built on the provider's content URI, not on the URI that was passed in.
        Uri rowUri = ContentUris.withAppendedId(mContentUri, rowId);
        notifyChanged(rowUri);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // A collection URI with no selection updates every row.
        int count = getWriteableDatabase().update(mTableName, values, whereFor(uri, selection),
                argsFor(uri, selectionArgs));
        notifyChanged(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null where clause deletes every row and still reports how many.
        String where = whereFor(uri, selection);
        int count = getWriteableDatabase().delete(mTableName, where == null ? "1" : where,
                argsFor(uri, selectionArgs));
        notifyChanged(uri);
        return count;
    }

    /**
     * Both content observers and receivers of the update action hear about each change.
     */
    private void notifyChanged(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        getContext().sendBroadcast(new Intent(mUpdateIntentAction));
    }
}
