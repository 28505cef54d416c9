/*
 * Queries all contacts sorted by display name without regard to case, fills a simple list with the
 * names and keeps their ids in a parallel list, so a tap's position maps to an id. The tap starts
 * a background task that resolves the track to a file, downloading a remote one unless it was
 * saved before. The task registers the file in MediaStore and writes that row's URI into the
 * contact's custom ringtone column. Back on the main thread it logs a download count for remote
 * tracks, toasts the outcome and closes the screen whatever the result.
 */
package com.garnelin.ringmexiconowring;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.a.ShareUtils;
import com.garnelin.ringmexiconowring.a.ToastUtils;
import com.garnelin.ringmexiconowring.c.ApiConfig;
import com.garnelin.ringmexiconowring.network.RingApi;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the contacts; a tap makes the track of the extras (PATH, FILE_NAME, IS_LOCAL, FILE_SAVE,
 * item_id) that contact's ringtone. A remote track is downloaded into the app's folder first.
 */
public class ListContactActivity extends AppCompatActivity {
    /**
     * Kept in the same order as the adapter's names, since both are filled together in onCreate,
     * so the position of a tap picks the matching contact.
     */
    private final List<Long> contactIds = new ArrayList<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_contact);
        List<String> names = new ArrayList<String>();
        Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");
        // A null cursor leaves the list empty, and the empty view is shown.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contactIds.add(cursor.getLong(0));
                names.add(cursor.getString(1));
            }
            cursor.close();
        }
        ListView listView = (ListView) findViewById(R.id.contact_list);
        listView.setEmptyView(findViewById(R.id.contact_empty));
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new SetContactRingtoneTask(contactIds.get(position)).execute();
            }
        });
    }

    class SetContactRingtoneTask extends AsyncTask<Void, Void, Boolean> {
        final long contactId;
        /**
         * Read on the main thread when the task is built, before doInBackground runs; every track
         * detail the task uses comes from these extras.
         */
        final Bundle extras = getIntent().getExtras();

        SetContactRingtoneTask(long contactId) {
            this.contactId = contactId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File file = new File(extras.getString("PATH"));
            // A remote track is stored under Music/<folderName>/FILE_SAVE; a file already there is
            // reused and no download happens.
            if (!extras.getBoolean("IS_LOCAL")) {
                file = new File(Environment.getExternalStorageDirectory(),
                        Environment.DIRECTORY_MUSIC + ApiConfig.folderName + "/" + extras.getString("FILE_SAVE"));
                if (!file.exists() && !download(extras.getString("PATH"), file)) {
                    return false;
                }
            }
            try {
                // The values are empty because addToMediaStore fills in path, title, type and size
                // itself; a null URI fails in toString and lands in the catch, giving false.
                Uri uri = ShareUtils.addToMediaStore(ListContactActivity.this, file, new ContentValues());
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                // Success means at least one contact row was updated.
                return getContentResolver().update(contactUri, values, null, null) > 0;
            } catch (Exception e) {
                return false;
            }
        }

        /** Leaves no partial file when the download fails. */
        private boolean download(String url, File file) {
            // The folder may not exist yet on a first download.
            file.getParentFile().mkdirs();
            try {
                OkHttpClient client = new OkHttpClient();
                client.setConnectTimeout(10, TimeUnit.SECONDS);
                client.setReadTimeout(10, TimeUnit.SECONDS);
                com.squareup.okhttp.Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                // A non-success status returns before the output file is opened, so nothing is
                // created.
                if (!response.isSuccessful()) {
                    return false;
                }
                InputStream input = response.body().byteStream();
                OutputStream output = new FileOutputStream(file);
                byte[] data = new byte[4096];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
                return true;
            } catch (Exception e) {
                // The catch covers network and write errors after the output file was opened, and
                // removes the partial content.
                file.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Only a successful remote set with an item_id is counted; the empty callbacks ignore
            // the server's answer.
            if (isSuccess && !extras.getBoolean("IS_LOCAL") && extras.containsKey("item_id")) {
                RingApi.create(false).logCount("", ApiConfig.apiKey, "dl_count", extras.getString("item_id"),
                        getPackageName(), new Callback<Object>() {
                            @Override
                            public void success(Object o, Response response) {
                            }

                            @Override
                            public void failure(RetrofitError error) {
                            }
                        });
            }
            ToastUtils.from(ListContactActivity.this).show(getString(isSuccess
                    ? R.string.contact_set_success : R.string.contact_set_fail, extras.getString("FILE_NAME")));
            // The screen closes after the toast on both success and failure.
            finish();
        }
    }
}
