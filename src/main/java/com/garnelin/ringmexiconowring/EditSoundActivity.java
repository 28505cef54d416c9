/*
 * Loads the whole MP3 named by the intent's data into memory, measures its length by walking its
 * frames, and fills the end field with that length in seconds while the start field starts at 0.
 * Save parses both fields and runs the same frame walk again, this time with an output stream that
 * collects only the frames inside the range. It writes them to a file in the music folder and
 * registers that file in MediaStore. When the screen was started to pick content, the new track's
 * URI goes back as the result and the screen closes.
 */
package com.garnelin.ringmexiconowring;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.a.ShareUtils;
import com.garnelin.ringmexiconowring.a.ToastUtils;
import com.garnelin.ringmexiconowring.c.ApiConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cuts the MP3 track of the intent's data between a start and an end time (seconds) and saves
 * the part as a new ringtone in the app's music folder.
 */
public class EditSoundActivity extends AppCompatActivity {
    /**
     * Rows are in kbps and the column is bitrateIndex - 1, because indexes 0 and 15 are rejected
     * before the lookup; cut picks the row from the version and layer.
     */
    private static final int[][] BITRATES = {
            {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448}, // MPEG 1, layer I
            {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},    // MPEG 1, layer II
            {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},     // MPEG 1, layer III
            {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},    // MPEG 2 and 2.5, layer I
            {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};        // MPEG 2 and 2.5, layers II, III
    /**
     * Indexed by the header's two rate bits; cut halves these for MPEG 2 and quarters them for
     * MPEG 2.5, so index 0 gives 22050 or 11025 Hz.
     */
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    /**
     * The whole file's bytes, used both for the length measure and for each save; empty when the
     * read fails, which makes the length 0 and every save report no frames.
     */
    private byte[] data;
    private String title;
    private EditText startView;
    private EditText endView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sound);
        title = getIntent().getStringExtra("FILETITLE");
        try {
            data = readFile(new File(getIntent().getData().getPath()));
        } catch (IOException e) {
            data = new byte[0];
        }
        // A null output makes cut only count time; ceil rounds up so the end field covers the last
        // partial second, e.g. 184.3 s becomes 185 and shows as 03:05.
        int length = (int) Math.ceil(cut(data, 0, 0, null));
        ((TextView) findViewById(R.id.edit_title)).setText(title);
        ((TextView) findViewById(R.id.edit_length)).setText(String.format("%02d:%02d", length / 60, length % 60));
        startView = (EditText) findViewById(R.id.edit_start);
        endView = (EditText) findViewById(R.id.edit_end);
        startView.setText("0");
        endView.setText(String.valueOf(length));
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    private void save() {
        double start;
        double end;
        try {
            start = Double.parseDouble(startView.getText().toString());
            end = Double.parseDouble(endView.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtils.from(this).show(getString(R.string.edit_wrong_time));
            return;
        }
        if (end <= start) {
            ToastUtils.from(this).show(getString(R.string.edit_wrong_time));
            return;
        }
        // Filled by cut with the frames whose start time lies in [start, end); the returned length
        // is still the whole file's duration.
        ByteArrayOutputStream part = new ByteArrayOutputStream();
        double length = cut(data, start, end, part);
        // Empty when start is at or past the track's length or the data has no frames, so nothing
        // is written to disk.
        if (part.size() == 0) {
            ToastUtils.from(this).show(getString(R.string.edit_no_frames));
            return;
        }
        // folderName starts with a slash, which gives Music/<folderName> under the external
        // storage root; mkdirs does nothing when the folder exists.
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC + ApiConfig.folderName);
        folder.mkdirs();
        // Runs of non-alphanumeric characters are dropped from the title and the raw field texts
        // are appended, so title "My Song!" with 5 and 20 gives MySong_5_20.mp3; the same title
        // and times overwrite the earlier file, and a null title becomes "null".
        File file = new File(folder, String.valueOf(title).replaceAll("[^a-zA-Z0-9]+", "")
                + "_" + startView.getText().toString().trim() + "_" + endView.getText().toString().trim() + ".mp3");
        try {
            OutputStream output = new FileOutputStream(file);
            part.writeTo(output);
            output.close();
        } catch (IOException e) {
            // Removes the partly written file so no broken track stays in the folder.
            file.delete();
            ToastUtils.from(this).show(getString(R.string.edit_save_failed));
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        // End is capped at the real length, so asking for 0 to 999 on a 30 s track records 30000
        // ms.
        values.put(MediaStore.Audio.Media.DURATION, (long) ((Math.min(end, length) - start) * 1000));
        Uri uri = ShareUtils.addToMediaStore(this, file, values);
        ToastUtils.from(this).show(getString(R.string.edit_saved, file.getName()));
        // Only a caller that asked for content gets a result; otherwise the screen stays open for
        // another cut.
        if (getIntent().getBooleanExtra("was_get_content_intent", false)) {
            // Falls back to a file URI when MediaStore gave no row.
            setResult(RESULT_OK, new Intent().setData(uri != null ? uri : Uri.fromFile(file)));
            finish();
        }
    }

    /**
     * Walks the MPEG audio frames of mp3 (after an ID3v2 tag) and writes to out, when it is not
     * null, each frame that starts at or after start and before end (seconds). Stops at the first
     * byte that is not a frame header. Returns the duration of all frames, in seconds.
     */
    static double cut(byte[] mp3, double start, double end, OutputStream out) {
        int offset = 0;
        // An ID3v2 tag is skipped: its size is four bytes of seven bits each after the ten-byte
        // header, plus a ten-byte footer when flag bit 0x10 is set.
        if (mp3.length >= 10 && mp3[0] == 'I' && mp3[1] == 'D' && mp3[2] == '3') {
            int size = (mp3[6] & 0x7f) << 21 | (mp3[7] & 0x7f) << 14 | (mp3[8] & 0x7f) << 7 | (mp3[9] & 0x7f);
            offset = 10 + size + ((mp3[5] & 0x10) != 0 ? 10 : 0);
        }
        double time = 0;
        // Four bytes are needed for a header; a frame that runs past the end also stops the walk.
        while (offset + 4 <= mp3.length) {
            int header = (mp3[offset] & 0xff) << 24 | (mp3[offset + 1] & 0xff) << 16
                    | (mp3[offset + 2] & 0xff) << 8 | (mp3[offset + 3] & 0xff);
            int version = header >> 19 & 3; // 0: MPEG 2.5, 2: MPEG 2, 3: MPEG 1
            int layer = 4 - (header >> 17 & 3); // 1, 2 or 3
            int bitrateIndex = header >> 12 & 15;
            int rateIndex = header >> 10 & 3;
            // The top 11 bits must be the sync pattern; a reserved version or layer, a free-format
            // or bad bitrate, or a reserved rate ends the walk, since the frame length can't be
            // derived.
            if ((header & 0xffe00000) != 0xffe00000 || version == 1 || layer == 4
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                break;
            }
            int bitrate = BITRATES[version == 3 ? layer - 1 : layer == 1 ? 3 : 4][bitrateIndex - 1] * 1000;
            int sampleRate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
            int padding = header >> 9 & 1;
            int samples = layer == 1 ? 384 : layer == 3 && version != 3 ? 576 : 1152;
            int length = layer == 1 ? (12 * bitrate / sampleRate + padding) * 4
                    : samples / 8 * bitrate / sampleRate + padding;
            if (offset + length > mp3.length) {
                break;
            }
            // A frame is kept by its start time, so one that begins just before end is kept whole.
            if (out != null && time >= start && time < end) {
                try {
                    out.write(mp3, offset, length);
                } catch (IOException e) {
                    // A failed write ends the walk; the returned time then covers only the frames
                    // read so far.
                    break;
                }
            }
            // Time advances for every frame, kept or not, so the cut points stay aligned with the
            // whole track.
            time += (double) samples / sampleRate;
            offset += length;
        }
        return time;
    }

    /**
     * Reads the file fully into memory in 8 KB chunks.
     */
    private static byte[] readFile(File file) throws IOException {
        InputStream input = new FileInputStream(file);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = input.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        input.close();
        return bytes.toByteArray();
    }
}
