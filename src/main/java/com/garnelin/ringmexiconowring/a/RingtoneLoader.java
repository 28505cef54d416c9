/*
 * Builds local Ringtone entries from two sources. loadFromStorage maps MediaStore audio rows, with
 * the artist as description and milliseconds turned into whole seconds. loadDownloaded lists the
 * audio files in the app's music folder and asks MediaMetadataRetriever for each duration. Both go
 * through local, which sets path, extension, the local flag and duration, so entries from either
 * list look alike to the adapter.
 */
package com.garnelin.ringmexiconowring.a;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.garnelin.ringmexiconowring.c.ApiConfig;
import com.garnelin.ringmexiconowring.g.Ringtone;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the tracks on the device: MediaStore's audio and the app's download folder.
 */
public class RingtoneLoader {

    /** MediaStore.Audio.Media's rows, of the external storage when external is true. */
    public static List<Ringtone> loadFromStorage(Context context, boolean external) {
        Uri uri = external ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        List<Ringtone> tracks = new ArrayList<Ringtone>();
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null,
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
        if (cursor == null) {
            return tracks;
        }
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the columns array: 3 is the path and 4 the duration in ms,
                // so 29500 ms becomes 29 s.
                Ringtone track = local(cursor.getString(3), cursor.getLong(4) / 1000);
                track.title = cursor.getString(1);
                track.description = cursor.getString(2);
                track.mediaId = cursor.getString(0);
                tracks.add(track);
            }
        } finally {
            cursor.close();
        }
        return tracks;
    }

    /** The audio files in Music/folderName of the external storage, sorted by name. */
    public static List<Ringtone> loadDownloaded(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_MUSIC + ApiConfig.folderName);
        List<Ringtone> tracks = new ArrayList<Ringtone>();
        File[] files = folder.listFiles();
        // Null when the folder is missing or unreadable, which gives an empty list.
        if (files == null) {
            return tracks;
        }
        // Files are ordered by comparing their pathnames.
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            // The extension check guarantees a dot in the name, so lastIndexOf below never returns
            // -1.
            if (!file.isFile() || !name.toLowerCase().matches(".*\\.(mp3|m4a|aac|ogg|wav|amr|flac|mid)")) {
                continue;
            }
            long duration = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getAbsolutePath());
                String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = millis == null ? 0 : Long.parseLong(millis) / 1000;
                retriever.release();
            } catch (Exception e) {
                // An unreadable file still appears with duration 0, which makes the adapter show
                // its empty description instead of a time.
                duration = 0;
            }
            Ringtone track = local(file.getAbsolutePath(), duration);
            track.title = name.substring(0, name.lastIndexOf('.'));
            track.description = "";
            tracks.add(track);
        }
        return tracks;
    }

    private static Ringtone local(String path, long seconds) {
        Ringtone track = new Ringtone();
        track.path = path;
        // The text after the last dot, or empty for a null path or one with no dot.
        track.extension = path != null && path.contains(".") ? path.substring(path.lastIndexOf('.') + 1) : "";
        track.isLocal = true;
        track.duration = (int) seconds;
        return track;
    }
}
