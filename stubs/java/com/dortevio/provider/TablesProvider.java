// Stand-in for the other apps' content providers that this library queries: the settings
// provider's SYS_TABLE, the personalinfo provider and MediaStore's files table, each served from
// an in-memory SQLite database. The table is the URI's last path segment. Tests register it per
// authority with Robolectric.setupContentProvider.
package com.dortevio.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class TablesProvider extends ContentProvider
{
    private SQLiteDatabase db;

    @Override
    public boolean onCreate()
    {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE SYS_TABLE (_id INTEGER PRIMARY KEY, sys_tbsj INTEGER, sys_xtkd INTEGER,"
                + " sys_xtys INTEGER, sys_pmtj INTEGER, sys_zmbj INTEGER, sys_pmdj INTEGER,"
                + " sys_zdgj INTEGER, sys_fylx INTEGER, sys_fysd INTEGER, sys_jftx INTEGER)");
        db.execSQL("CREATE TABLE personalinfo (_id INTEGER PRIMARY KEY, name TEXT)");
        // MediaStore's files table has more columns, such as mime_type; querying one not created
        // here throws in this stub.
        db.execSQL("CREATE TABLE file (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
                + " date_modified INTEGER, _size INTEGER, format INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder)
    {
        return db.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null,
                sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // Unlike MediaStore, this stub notifies no content observers after insert, update or
        // delete.
        long id = db.insert(uri.getLastPathSegment(), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return db.update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return db.delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri)
    {
        return null;
    }
}
