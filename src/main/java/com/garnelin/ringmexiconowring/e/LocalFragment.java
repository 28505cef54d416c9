/*
 * Lists ringtones from storage in two passes that share the items list. loadRingtones runs an
 * AsyncTask that calls RingtoneLoader.loadFromStorage with true and puts the result into items.
 * Its onPostExecute then starts loadSavedRingtones, which loads with false, appends to items and
 * copies items into activity.tracks, the list behind the activity's adapter. The second pass
 * starts only from the first one's onPostExecute. Storage problems, loading and empty results show
 * on a LoadingLayout, and tapping it runs both passes again.
 */
package com.garnelin.ringmexiconowring.e;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.a.RingtoneLoader;
import com.garnelin.ringmexiconowring.b.RingtoneAdapter;
import com.garnelin.ringmexiconowring.component.LoadingLayout;
import com.garnelin.ringmexiconowring.f.OnItemClickListener;
import com.garnelin.ringmexiconowring.g.Ringtone;

import java.util.ArrayList;
import java.util.List;

public class LocalFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private LoadingLayout loadingLayout;
    private AsyncTask<Void, Void, List<Ringtone>> loadTask;
    private boolean loaded = false;

    Handler handler = new Handler();
    Runnable hideDownloadButtonRunnable = new Runnable() {
        @Override
        public void run() {
            activity.hideDownloadButton();
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_recycle_local, container, false);

        initViews(v);
        checkStorage();

        loadRingtones();
        // After 1.5 seconds the activity's download button is hidden; activity is set by then
        // because onCreate runs before onCreateView.
        handler.postDelayed(hideDownloadButtonRunnable, 1500);

        return v;
    }

    /**
     * A message appears only for read-only, shared or unmounted storage; when storage is mounted,
     * the overlay stays as it is.
     */
    private void checkStorage() {

        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            showMessage(activity.getString(R.string.sdcard_readonly));
        } else if (status.equals(Environment.MEDIA_SHARED)) {
            showMessage(activity.getString(R.string.sdcard_shared));
        } else if (!status.equals(Environment.MEDIA_MOUNTED)) {
            showMessage(activity.getString(R.string.no_sdcard));
        }
    }

    protected void initViews(View v) {

        titleView = (TextView) v.findViewById(R.id.myTextViewTitle);
        titleView.setText(getString(R.string.menu_make_ringtome));

        v.findViewById(R.id.title_bar_left_menu).setOnClickListener(this);
        items = new ArrayList<Ringtone>();
        // A new list replaces the activity's, and the adapter below is built over it, so both
        // passes show through activity.tracks.
        activity.tracks = new ArrayList<Ringtone>();

        // Item clicks hand the row position to activity.playTrack, which indexes the same
        // activity.tracks.
        activity.trackAdapter = new RingtoneAdapter(activity, activity.tracks, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                activity.playTrack(position);
            }
        });

        recyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(activity.trackAdapter);

        loadingLayout = (LoadingLayout) v.findViewById(R.id.myLoadingLayout);
        loadingLayout.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRingtones();
            }
        });
        // The overlay starts hidden; checkStorage may show it again right after.
        hideLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.setLoading(true);
    }

    protected void showMessage(final String message) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.setMessage(message, false);
    }

    protected void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * First pass: loads with loadFromStorage(activity, true). A retry tap on the overlay starts
     * here, so both passes run again.
     */
    public void loadRingtones() {
        loadTask = new AsyncTask<Void, Void, List<Ringtone>>() {

            @Override
            protected void onPreExecute() {
                showLoading();
                super.onPreExecute();
            }

            @Override
            protected List<Ringtone> doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(List<Ringtone> tracks) {
                showResults(tracks);
            }

            protected List<Ringtone> loadInBackground(Void... params) {
                return RingtoneLoader.loadFromStorage(activity, true);
            }

            protected void showResults(List<Ringtone> tracks) {
                hideLoading();

                // items is cleared on every first pass, so a reload does not keep the rows of the
                // last one; the second pass appends to it.
                items.clear();
                if (tracks != null && tracks.size() > 0) {
                    items.addAll(tracks);
                }

                // activity.tracks is not touched in this pass, so the count checked here is of the
                // rows it already held.
                activity.trackAdapter.notifyDataSetChanged();
                if (activity.trackAdapter.getItemCount() == 0) {
                    showMessage("Empty List!");
                }

                // Started here so the second pass begins only after items holds the first pass's
                // rows. It also replaces loadTask with the second task.
                loadSavedRingtones();

                super.onPostExecute(tracks);
            }
        };
        loadTask.execute();
    }

    /**
     * Second pass, started only by the first pass; it shows the loading overlay again while
     * loadFromStorage(activity, false) runs.
     */
    public void loadSavedRingtones() {
        loadTask = new AsyncTask<Void, Void, List<Ringtone>>() {

            @Override
            protected void onPreExecute() {
                showLoading();
                super.onPreExecute();
            }

            @Override
            protected List<Ringtone> doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(List<Ringtone> tracks) {
                showResults(tracks);
            }

            protected List<Ringtone> loadInBackground(Void... params) {
                return RingtoneLoader.loadFromStorage(activity, false);
            }

            protected void showResults(List<Ringtone> tracks) {
                hideLoading();
                // Rebuilt from items, so the screen shows both passes. Example: 3 entries from the
                // first pass and 2 from the second give 5 rows; an empty second pass leaves the 3.
                activity.tracks.clear();

                if (tracks != null && tracks.size() > 0) {
                    items.addAll(tracks);
                }
                activity.tracks.addAll(items);

                activity.trackAdapter.notifyDataSetChanged();
                // checkStorage runs after "Empty List!", so a storage message, when there is one,
                // is the one left showing.
                if (activity.trackAdapter.getItemCount() == 0) {
                    showMessage("Empty List!");
                    checkStorage();
                }
                super.onPostExecute(tracks);
            }
        };
        loadTask.execute();
    }
}
