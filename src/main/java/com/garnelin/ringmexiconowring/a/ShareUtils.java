/*
 * Wraps system intents and MediaStore writes. share and rateApp only start activities. setAs and
 * the contact screen both go through addToMediaStore, which finds the audio row by file path and
 * updates it or inserts a new one, so repeated calls for one file reuse a single row. setAs then
 * points the chosen system default at that row's URI.
 */
package com.garnelin.ringmexiconowring.a;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.garnelin.ringmalayalamnowring.R;

import java.io.File;

public class ShareUtils {

    public static void share(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser shows title and lets the user pick the app that receives the plain text.
        context.startActivity(Intent.createChooser(intent, title));
    }

    /** Opens the app's store page, in the browser when no store app answers. */
    public static void rateApp(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(context.getString(R.string.application_url) + packageName)));
        }
    }

    /**
     * Makes file the default ringtone (type 0), alarm (1) or notification tone (2). False on any
     * failure and for another type.
     */
    public static boolean setAs(Context context, File file, int type) {
        // Parallel to types: index type picks both the MediaStore flag and the RingtoneManager
        // kind, e.g. 1 marks IS_ALARM and sets TYPE_ALARM.
        String[] flags = {MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM,
                MediaStore.Audio.Media.IS_NOTIFICATION};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM,
                RingtoneManager.TYPE_NOTIFICATION};
        // The range check comes before indexing, so a bad type returns false instead of throwing.
        if (type < 0 || type > 2 || !file.exists()) {
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(flags[type], true);
            Uri uri = addToMediaStore(context, file, values);
            if (uri == null) {
                return false;
            }
            RingtoneManager.setActualDefaultRingtoneUri(context, types[type], uri);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Puts file into MediaStore.Audio with values, reusing its row when the file is there already.
     * Returns the row's URI, or null when the insert fails.
     */
    public static Uri addToMediaStore(Context context, File file, ContentValues values) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        // These keys are written into the caller's values, so the map passed in comes back holding
        // them too.
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        // Every file is tagged audio/mpeg whatever its extension.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // Chooses the internal or external audio table from where the path lies.
        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
        ContentResolver resolver = context.getContentResolver();
        // Looks up an existing row by exact path, so a second call updates it instead of adding a
        // duplicate.
        Cursor cursor = resolver.query(contentUri, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                Uri uri = ContentUris.withAppendedId(contentUri, cursor.getLong(0));
                resolver.update(uri, values, null, null);
                return uri;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return resolver.insert(contentUri, values);
    }
}
