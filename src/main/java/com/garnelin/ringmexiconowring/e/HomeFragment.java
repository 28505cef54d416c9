/*
 * Builds the home list screen: it creates the activity's track list and adapter, sends a tap to
 * the activity's player, and fetches the home URL on a background thread. The response body is
 * parsed into tracks that replace the list's contents; otherwise a message appears in the loading
 * layout, which also serves as a retry button. About 1.5 s after the view is built, a posted
 * runnable asks the activity to hide its edit buttons.
 */
package com.garnelin.ringmexiconowring.e;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.a.NetworkUtil;
import com.garnelin.ringmexiconowring.b.RingtoneAdapter;
import com.garnelin.ringmexiconowring.c.ApiConfig;
import com.garnelin.ringmexiconowring.component.LoadingLayout;
import com.garnelin.ringmexiconowring.f.OnItemClickListener;
import com.garnelin.ringmexiconowring.g.Ringtone;
import com.garnelin.ringmexiconowring.network.SearchResultParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The server's Home list, loaded once like the first page of SearchFragment.
 */
public class HomeFragment extends BaseFragment {
    private LoadingLayout loadingLayout;

    /**
     * Created with the fragment on the main thread, so the posted runnable runs there too.
     */
    Handler handler = new Handler();
    Runnable hideEditButtonsRunnable = new Runnable() {
        @Override
        public void run() {
            activity.hideEditButtons();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout, which supplies the title and the menu button.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        titleView = (TextView) v.findViewById(R.id.myTextViewTitle);
        titleView.setText(getString(R.string.menu_home));
        // The fragment itself handles the menu button's click.
        v.findViewById(R.id.title_bar_left_menu).setOnClickListener(this);

        // The adapter keeps this list object; the response fills it in place.
        activity.tracks = new ArrayList<Ringtone>();
        activity.trackAdapter = new RingtoneAdapter(activity, activity.tracks, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                activity.playTrack(position);
            }
        });
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(activity.trackAdapter);

        loadingLayout = (LoadingLayout) v.findViewById(R.id.myLoadingLayout);
        // A tap on the error or empty message retries the load.
        loadingLayout.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTracks();
            }
        });
        loadTracks();
        handler.postDelayed(hideEditButtonsRunnable, 1500);
        return v;
    }

    /** Shows can_not_connect without a network or an answer, no_result for an empty list. */
    public void loadTracks() {
        // Without a connection no request is made and the spinner is never shown.
        if (NetworkUtil.getNetworkStatus(activity) != 1) {
            showMessage(getString(R.string.can_not_connect));
            return;
        }
        new AsyncTask<String, Void, List<Ringtone>>() {
            @Override
            protected void onPreExecute() {
                // The layout was hidden by an earlier success, so it is made visible again here.
                loadingLayout.setVisibility(View.VISIBLE);
                loadingLayout.setLoading(true);
            }

            @Override
            protected List<Ringtone> doInBackground(String... params) {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
                    okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
                    // params[0] is the home URL passed to execute.
                    Request request = new Request.Builder().url(params[0]).build();
                    return SearchResultParser.parseTracks(okHttpClient.newCall(request).execute().body().string());
                } catch (JSONException e) {
                    return new ArrayList<Ringtone>();
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Ringtone> tracks) {
                // The fragment may have left its activity during the request; getString and the
                // views would then fail, so the result is dropped.
                if (!isAdded()) {
                    return;
                }
                loadingLayout.setVisibility(View.GONE);
                if (tracks == null) {
                    showMessage(getString(R.string.can_not_connect));
                } else if (tracks.isEmpty()) {
                    showMessage(getString(R.string.no_result));
                } else {
                    // Replaces the contents rather than the list object, which keeps the adapter's
                    // reference valid, and a retry never appends duplicates.
                    activity.tracks.clear();
                    activity.tracks.addAll(tracks);
                    activity.trackAdapter.notifyDataSetChanged();
                }
            }
        }.execute(ApiConfig.homeUrl);
    }

    private void showMessage(String message) {
        // Shown with the text and no spinner; the text is what the user taps to retry.
        loadingLayout.setVisibility(View.VISIBLE);
        loadingLayout.setMessage(message, false);
    }
}
