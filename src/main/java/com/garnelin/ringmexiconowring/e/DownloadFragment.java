/*
 * Lists downloaded ringtones. onCreateView builds the views, reports any external-storage problem
 * and starts an AsyncTask that reads the rows through RingtoneLoader.loadDownloaded off the main
 * thread. The rows are then copied into activity.tracks, the list behind the adapter that this
 * fragment stores on the activity, so the positions passed to playTrack index the same rows. A
 * LoadingLayout over the list shows loading, empty and storage messages, and tapping it reloads.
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

public class DownloadFragment extends BaseFragment {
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_recycle_local, container, false);

        initViews(v);
        checkStorage();

        // onPreExecute switches the layout to loading; a load that ends empty shows the storage
        // message again.
        loadRingtones();
        // After 1.5 seconds the activity's download button is hidden; the runnable reads activity,
        // which onCreate has already set.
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
        titleView.setText(getString(R.string.menu_downloaded));

        v.findViewById(R.id.title_bar_left_menu).setOnClickListener(this);
        items = new ArrayList<Ringtone>();
        // The adapter below is built over this new list, so later changes to activity.tracks show
        // once the adapter is notified.
        activity.tracks = new ArrayList<Ringtone>();

        // Item clicks hand the row position to activity.playTrack, which reads the same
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

    public void loadRingtones() {
        // A new task is made on each call because an AsyncTask can execute only once; loadTask
        // keeps the latest one.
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
                return RingtoneLoader.loadDownloaded(activity);
            }

            protected void showResults(List<Ringtone> tracks) {
                hideLoading();
                // Cleared first, so a null or empty result leaves no rows shown, while items still
                // holds the rows of the last non-empty load.
                activity.tracks.clear();
                if (tracks != null && tracks.size() > 0) {
                    items.clear();
                    items.addAll(tracks);
                    activity.tracks.addAll(items);
                }

                activity.trackAdapter.notifyDataSetChanged();
                // Example: if loadDownloaded returns an empty list, the count is 0 and "Empty
                // List!" shows; checkStorage then replaces it with a storage message when storage
                // is not mounted.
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
