/*
 * Every operation takes its table from the URI's first segment. Through where and args, it adds an
 * _id condition when the last segment is a number. A row URI returned by insert can therefore be
 * queried, updated or deleted directly. The database lives only as long as the provider: onCreate
 * builds it and shutdown closes it.
 */
package com.garnelin.ringmexiconowring;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test double of MediaStore's and the contacts' providers: a table for each first path segment
 * (external, internal, contacts) in an in-memory database; a numeric last segment selects a row.
 */
public class TestProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"external", "internal", "contacts"}) {
            // All three tables share one column set, so media and contact columns are accepted in
            // any of them.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data, title, title_key, artist,"
                    + " duration, mime_type, _size, is_ringtone, is_alarm, is_notification, is_music,"
                    + " display_name, custom_ringtone)");
        }
        return true;
    }

    private String where(Uri uri, String selection) {
        String id = uri.getLastPathSegment();
        // Example: a URI ending in external/7 with selection is_ringtone = ? gives _id = ? AND
        // (is_ringtone = ?). Without a numeric id the selection passes through unchanged, even
        // when null.
        return id.matches("\\d+") ? "_id = ?" + (selection == null ? "" : " AND (" + selection + ")") : selection;
    }

    private String[] args(Uri uri, String[] selectionArgs) {
        String id = uri.getLastPathSegment();
        List<String> args = new ArrayList<>();
        // The id goes first so it fills the _id placeholder that where puts first.
        if (id.matches("\\d+")) {
            args.add(id);
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        return args.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(uri.getPathSegments().get(0), projection, where(uri, selection), args(uri, selectionArgs),
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, and that -1 then ends the returned URI.
        return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(uri.getPathSegments().get(0), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(uri.getPathSegments().get(0), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        // Every URI, contacts included, reports audio/mpeg.
        return "audio/mpeg";
    }
}
