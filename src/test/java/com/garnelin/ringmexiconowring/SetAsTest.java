/*
 * Covers the actions offered for a chosen track: setting it as ringtone, alarm or contact
 * ringtone, and the download button. Setting a track downloads it from the ringtone server into
 * folder() and registers the file as a media row. It then points the system or contact ringtone at
 * that row's URI. A failed download must leave no file behind.
 */
package com.garnelin.ringmexiconowring;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.c.ApiConfig;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetAsTest extends AppTest {

    /** Chooses the Home list's first track (Mexico Mariachi, id 1) and opens the action menu. */
    private void chooseFirstTrack() {
        start();
        chooseHomeTrack();
    }

    /**
     * Opens the action menu without animation. It then advances the main looper by one second, so
     * delayed work from the tap and the menu runs before any button is clicked.
     */
    private void chooseHomeTrack() {
        tapRow(0);
        ((FloatingActionMenu) activity.findViewById(R.id.menuMoreAcrion)).open(false);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void remoteTrackIsDownloadedSetAsRingtoneAndCounted() throws Exception {
        chooseFirstTrack();
        activity.findViewById(R.id.setRingtone).performClick();
        idle();
        // The saved name is the title without its space, unlike the download button's destination,
        // which keeps it.
        File file = new File(folder(), "MexicoMariachi.mp3");
        // The same length as the served file shows that the whole body was written.
        assertEquals(new File("stubs/server/files/1.mp3").length(), file.length());
        assertEquals(activity.getString(R.string.success_set_ringtone), ShadowToast.getTextOfLatestToast());
        // The default ringtone must be a media row whose DATA is the saved file and which is
        // flagged as a ringtone.
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        try (Cursor row = activity.getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.IS_RINGTONE}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(file.getAbsolutePath(), row.getString(0));
            assertEquals(1, row.getInt(1));
        }
        assertEquals(1, count("1", 1));
    }

    @Test
    public void failedDownloadLeavesNoFileAndSetAsRefusesAnUnknownType() throws Exception {
        chooseFirstTrack();
        // This is an id with no file on the server, so the download fails.
        activity.tracks.get(0).path = ApiConfig.baseUrl + "/files/99.mp3";
        activity.findViewById(R.id.setAsAlarm).performClick();
        idle();
        // The failed download must leave no file.
        assertFalse(new File(folder(), "MexicoMariachi.mp3").exists());
        assertEquals(activity.getString(R.string.fail_set_alarm), ShadowToast.getTextOfLatestToast());
        // Second failure: the server no longer accepts connections.
        server.stop(0);
        activity.findViewById(R.id.setAsAlarm).performClick();
        idle();
        assertFalse(new File(folder(), "MexicoMariachi.mp3").exists());

        File file = new File(activity.getFilesDir(), "tone.mp3");
        assertTrue(file.createNewFile());
        // setAs refuses type 3 by returning false, even for a file that exists.
        assertFalse(com.garnelin.ringmexiconowring.a.ShareUtils.setAs(activity, file, 3));
    }

    @Test
    public void contactGetsTheDownloadedTrackAsRingtone() throws Exception {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, "Zoe");
        // Zoe is inserted before Ana, yet Ana is listed first, so the list is not in insertion
        // order and position 1 is Zoe.
        Uri zoe = RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
        values.put(ContactsContract.Contacts.DISPLAY_NAME, "Ana");
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, values);
        chooseFirstTrack();
        activity.findViewById(R.id.setAssContact).performClick();
        // The contact screen receives the saved file's name, not its path, in the FILE_SAVE extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("MexicoMariachi.mp3", intent.getStringExtra("FILE_SAVE"));
        ListContactActivity contacts = Robolectric.buildActivity(ListContactActivity.class, intent).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.contact_list);
        assertEquals("Ana", list.getAdapter().getItem(0));
        // Picking Zoe must set her custom ringtone and close the screen.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertTrue(contacts.isFinishing());
        String ringtone;
        try (Cursor row = contacts.getContentResolver().query(zoe,
                new String[]{ContactsContract.Contacts.CUSTOM_RINGTONE}, null, null, null)) {
            assertTrue(row.moveToFirst());
            ringtone = row.getString(0);
        }
        // The contact's ringtone is a media URI whose row points at the same downloaded file.
        try (Cursor row = contacts.getContentResolver().query(Uri.parse(ringtone),
                new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(new File(folder(), "MexicoMariachi.mp3").getAbsolutePath(), row.getString(0));
        }
        assertEquals(1, count("1", 1));
    }

    @Test
    public void downloadButtonEnqueuesTheRemoteTrack() {
        // Robolectric's DownloadManager applies the standard-folder rule of apps that target
        // Android 10; this app targets 22, where any folder is allowed: admit the app's one.
        String[] folders = ReflectionHelpers.getStaticField(Environment.class, "STANDARD_DIRECTORIES");
        // Puts the app's own Music subfolder in the last slot of that list, so the destination
        // passes the check.
        folders[folders.length - 1] = Environment.DIRECTORY_MUSIC + ApiConfig.folderName;
        start();
        menu(2);
        // Two seconds of looper time let that screen finish loading before the download button is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.download).getVisibility());
        menu(0);
        chooseHomeTrack();
        // A remote track from Home offers download and hides delete.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.delete).getVisibility());
        activity.findViewById(R.id.download).performClick();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // There must be exactly one request, carrying the track's URL and description. Its
        // destination is named after the title with the space kept, inside the MexicoRingtones
        // folder.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(activity.tracks.get(0).path, shadowOf(request).getUri().toString());
        assertEquals(activity.tracks.get(0).description, shadowOf(request).getDescription().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/MexicoRingtones/Mexico Mariachi.mp3"));
    }
}
