/*
 * Tests the two local tabs. Make ringtone (menu item 2) lists MediaStore audio, and Downloaded
 * (item 3) lists files in the app's download folder. MediaStore rows go into TestProvider through
 * the content resolver and point at empty files on Robolectric's external storage. The tests check
 * ordering, field mapping, storage-state messages and the delete flow with its confirmation
 * dialog.
 */
package com.garnelin.ringmexiconowring;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.g.Ringtone;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalTabsTest extends AppTest {

    /** Adds a MediaStore row (external or internal volume) for a new file of that name. */
    private File addAudio(Uri volume, String title, String artist, long millis) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), title + ".mp3");
        assertTrue(file.createNewFile());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase());
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.DURATION, millis);
        RuntimeEnvironment.getApplication().getContentResolver().insert(volume, values);
        return file;
    }

    private void openActionMenu() {
        ((FloatingActionMenu) activity.findViewById(R.id.menuMoreAcrion)).open(false);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void makeRingtoneTabListsExternalThenInternalAudio() throws IOException {
        addAudio(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Beta", "Band B", 65000);
        // Alpha is added after Beta yet expected first, so external rows are ordered by title, not
        // by insertion.
        addAudio(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Alpha", "Band A", 3000);
        // The internal row is expected after both external ones.
        addAudio(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "Chime", "Android", 2000);
        start();
        menu(2);
        assertEquals(3, activity.tracks.size());
        Ringtone beta = activity.tracks.get(1);
        assertEquals("Alpha", activity.tracks.get(0).title);
        assertEquals("Beta", beta.title);
        assertEquals("Band B", beta.description);
        // 65000 ms gives a duration of 65, and the .mp3 file name gives the extension mp3.
        assertEquals(65, beta.duration);
        assertEquals("mp3", beta.extension);
        assertTrue(beta.isLocal);
        // Beta, inserted first, is expected to carry MediaStore id 1.
        assertEquals("1", beta.mediaId);
        assertEquals("Chime", activity.tracks.get(2).title);
        // After the internal rows are deleted, loadRingtones rereads MediaStore and the list drops
        // to the two external tracks.
        activity.getContentResolver().delete(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null);
        activity.localFragment.loadRingtones();
        idle();
        assertEquals(2, activity.tracks.size());
    }

    @Test
    public void storageStatesShowTheirMessages() {
        String[][] states = {{Environment.MEDIA_MOUNTED_READ_ONLY, "sdcard_readonly"},
                {Environment.MEDIA_SHARED, "sdcard_shared"}, {Environment.MEDIA_REMOVED, "no_sdcard"}};
        for (String[] state : states) {
            start();
            // The state changes after start, so it is read when the tab opens, not when the
            // activity is created.
            ShadowEnvironment.setExternalStorageState(state[0]);
            menu(2);
            // Each message is looked up by resource name, so one loop covers all three states.
            int id = activity.getResources().getIdentifier(state[1], "string", activity.getPackageName());
            assertEquals(activity.getString(id), message());
        }
    }

    @Test
    public void downloadedTabListsTheAudioFilesOfTheAppFolder() throws IOException {
        assertTrue(folder().mkdirs());
        assertTrue(new File(folder(), "b.mp3").createNewFile());
        assertTrue(new File(folder(), "a.mp3").createNewFile());
        // Only audio files count: notes.txt is left out, and b.mp3, though created first, comes
        // second.
        assertTrue(new File(folder(), "notes.txt").createNewFile());
        start();
        menu(3);
        assertEquals(2, activity.tracks.size());
        assertEquals("a", activity.tracks.get(0).title);
        assertEquals(new File(folder(), "b.mp3").getAbsolutePath(), activity.tracks.get(1).path);
        // Folder files have no MediaStore row, so mediaId keeps its "" default.
        assertEquals("", activity.tracks.get(1).mediaId);
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndItsRowAndReloads() throws IOException {
        File chime = addAudio(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "Chime", "Android", 2000);
        addAudio(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "Drum", "Android", 2000);
        start();
        menu(2);
        assertEquals(2, activity.tracks.size());
        tapRow(0);
        openActionMenu();
        // A selected local track offers delete and edit but not download.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.download).getVisibility());

        activity.findViewById(R.id.delete).performClick();
        // The negative answer leaves the file in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(chime.exists());

        activity.findViewById(R.id.delete).performClick();
        // Confirming removes the file and its row, hides the bottom bar and reloads the tab.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(chime.exists());
        assertEquals(activity.getString(R.string.success_delete), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.myLayoutBottom).getVisibility());
        assertEquals(1, activity.tracks.size());
        assertEquals("Drum", activity.tracks.get(0).title);
        // One of the two internal rows remains; the deleted track's row is gone.
        try (Cursor rows = activity.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                null, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void deleteOfAFileThatIsGoneFails() throws IOException {
        assertTrue(folder().mkdirs());
        File file = new File(folder(), "a.mp3");
        assertTrue(file.createNewFile());
        start();
        menu(3);
        tapRow(0);
        // The file vanishes after it was listed, so the confirmed delete finds nothing to remove.
        assertTrue(file.delete());
        // performClick works without opening the action menu first.
        activity.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.delete_failed), ShadowToast.getTextOfLatestToast());
    }
}
