/*
 * Tests the sound editor on generated MP3 files. Each test writes a file of 200 fixed-size frames,
 * registers it in MediaStore, and opens it from the Make ringtone tab through the action menu's
 * edit button. It then saves a cut by typing start and end seconds. Each frame's index in its
 * fifth byte lets the tests check exactly which frames a cut kept.
 */
package com.garnelin.ringmexiconowring;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.garnelin.ringmalayalamnowring.R;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditTest extends AppTest {
    /** MPEG 1 layer III, 128 kbit/s, 44100 Hz, no padding: 417 bytes and 1152 samples a frame. */
    private static final int FRAME = 417;

    /** An ID3v2 tag, 200 frames whose fifth byte is their index, then an ID3v1 tag. */
    private File writeMp3(String title, boolean frames) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ID3v2 header whose size byte 20 matches the 20 zero bytes written next, so the
            // frames begin at byte 30.
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 20});
            out.write(new byte[20]);
            for (int index = 0; index < 200; index++) {
                byte[] frame = new byte[FRAME];
                // Without these header bytes no frame sync exists, which the no-frames test relies
                // on.
                if (frames) {
                    frame[0] = (byte) 0xff;
                    frame[1] = (byte) 0xfb;
                    frame[2] = (byte) 0x90;
                }
                frame[4] = (byte) index;
                out.write(frame);
            }
            // ID3v1 tag: "TAG" plus 125 bytes makes the 128 bytes the format uses.
            out.write("TAG".getBytes());
            out.write(new byte[125]);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        // Internal-volume rows are listed by the Make ringtone tab, which openEditor opens.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, values);
        return file;
    }

    private EditSoundActivity openEditor(boolean getContent) {
        start();
        menu(2);
        tapRow(0);
        ((FloatingActionMenu) activity.findViewById(R.id.menuMoreAcrion)).open(false);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.edit).performClick();
        // The editor is built from the intent the edit button started, with was_get_content_intent
        // added to choose how saving ends.
        Intent intent = shadowOf(activity).getNextStartedActivity().putExtra("was_get_content_intent", getContent);
        return Robolectric.buildActivity(EditSoundActivity.class, intent).setup().get();
    }

    private void save(EditSoundActivity editor, String start, String end) {
        ((EditText) editor.findViewById(R.id.edit_start)).setText(start);
        ((EditText) editor.findViewById(R.id.edit_end)).setText(end);
        editor.findViewById(R.id.edit_save).performClick();
        idle();
    }

    @Test
    public void cutKeepsTheFramesThatStartBetweenStartAndEnd() throws IOException {
        writeMp3("Song", true);
        EditSoundActivity editor = openEditor(false);
        assertEquals("Song", ((TextView) editor.findViewById(R.id.edit_title)).getText().toString());
        // 200 frames of 1152/44100 s, about 0.0261 s each, last about 5.22 s. The editor shows
        // this as 00:06, with 6 as the default end.
        assertEquals("00:06", ((TextView) editor.findViewById(R.id.edit_length)).getText().toString());
        assertEquals("6", ((TextView) editor.findViewById(R.id.edit_end)).getText().toString());
        save(editor, "1", "3");
        // Frame n starts at n * 1152 / 44100 s: frames 39 to 114 start in [1 s, 3 s).
        byte[] cut = Files.readAllBytes(new File(folder(), "Song_1_3.mp3").toPath());
        // Frame 38 starts at about 0.993 s and frame 39 at 1.019 s; frame 114 starts at 2.978 s
        // and frame 115 at 3.004 s. So 114 - 39 + 1 = 76 frames are kept, and neither ID3 tag is
        // copied.
        assertEquals(76 * FRAME, cut.length);
        assertEquals(39, cut[4]);
        assertEquals(114, cut[75 * FRAME + 4]);
        // The cut is named title_start_end, and saving keeps the editor open when it was not
        // picked for another app.
        assertEquals(editor.getString(R.string.edit_saved, "Song_1_3.mp3"), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        menu(3);
        // The Downloaded tab lists the new cut from the app folder.
        assertEquals("Song_1_3", activity.tracks.get(0).title);
    }

    @Test
    public void pickedForAnotherAppTheCutIsReturned() throws IOException {
        writeMp3("Song", true);
        EditSoundActivity editor = openEditor(true);
        save(editor, "0", "1");
        // With was_get_content_intent true, saving finishes the editor with RESULT_OK.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }

    @Test
    public void wrongInputOrNoFramesSavesNothing() throws IOException {
        writeMp3("Noise", false);
        EditSoundActivity editor = openEditor(false);
        // An empty start and a start after the end are both rejected with the same message.
        save(editor, "", "3");
        assertEquals(editor.getString(R.string.edit_wrong_time), ShadowToast.getTextOfLatestToast());
        save(editor, "3", "1");
        assertEquals(editor.getString(R.string.edit_wrong_time), ShadowToast.getTextOfLatestToast());
        save(editor, "0", "3");
        // A valid range over data without frame sync gives the no-frames message.
        assertEquals(editor.getString(R.string.edit_no_frames), ShadowToast.getTextOfLatestToast());
        // Nothing was written: the folder is either absent or empty.
        assertFalse(folder().exists() && folder().list().length > 0);
    }
}
