/*
 * Runs searches against a remote API and shows the results in a RecyclerView that loads more pages
 * as it scrolls. onCreateView submits the app name as the first query. A submitted query runs
 * search(0), which fills KEY_SEARCH in ApiConfig.searchUrl; scrolling near the end runs search(1),
 * which requests nextHref plus ApiConfig.pageUrl. Each request runs in a SearchTask off the main
 * thread, and its response becomes Ringtone rows in activity.tracks, the list behind the
 * activity's adapter, and sets nextHref for the next page. The loading flag allows only one
 * request at a time, and a LoadingLayout shows progress and errors and retries on tap.
 */
package com.garnelin.ringmexiconowring.e;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.a.NetworkUtil;
import com.garnelin.ringmexiconowring.b.RingtoneAdapter;
import com.garnelin.ringmexiconowring.c.ApiConfig;
import com.garnelin.ringmexiconowring.component.LoadingLayout;
import com.garnelin.ringmexiconowring.f.OnItemClickListener;
import com.garnelin.ringmexiconowring.g.Ringtone;
import com.garnelin.ringmexiconowring.network.SearchResultParser;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment {
    public SearchView searchView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LoadingLayout loadingLayout;
    private LinearLayout rootLayout;
    private boolean loading = false;

    /**
     * Stays 1 in this class and is read only by the scroll check; SearchTask keeps its own page
     * field.
     */
    int page = 1;
    /**
     * Refreshed on every scroll event for the next-page check.
     */
    int visibleCount, totalCount, firstVisible;
    /**
     * Replaced by the app name in onCreateView and by each submitted query.
     */
    String query = "Ringtone";

    // total results for a query
    private int totalResults = 100;
    // URL for next page of results
    private String nextHref = "";
    /**
     * A new task is made per request because an AsyncTask executes only once.
     */
    SearchTask searchTask;

    Handler handler = new Handler();
    Runnable hideEditButtonsRunnable = new Runnable() {
        @Override
        public void run() {
            activity.hideEditButtons();
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        initViews(view);
        query = activity.getString(R.string.app_name);
        // Passing true submits the query, which calls onQueryTextSubmit, so the first search(0)
        // starts here.
        searchView.setQuery(query, true);

        handler.postDelayed(hideEditButtonsRunnable, 1500);

        return view;
    }

    protected void initViews(View v) {

        searchView = (SearchView) v.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                if (s != null) {
                    query = s;
                    search(0);
                }
                // Returning false leaves SearchView to run its own submit handling as well.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        activity.tracks = new ArrayList<Ringtone>();
        v.findViewById(R.id.title_bar_left_menu).setOnClickListener(this);

        activity.trackAdapter = new RingtoneAdapter(activity, activity.tracks, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                activity.playTrack(position);
            }
        });

        rootLayout = (LinearLayout) v.findViewById(R.id.myLayoutRootView);
        recyclerView = (RecyclerView) v.findViewById(R.id.my_recycler_view);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(activity.trackAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleCount = recyclerView.getChildCount();
                totalCount = layoutManager.getItemCount();
                firstVisible = layoutManager.findFirstVisibleItemPosition();

                // Example: with 20 rows, 8 on screen and first visible 11, 20 - 8 = 12 and 11 + 1
                // = 12, so the next page loads. It also needs no request running, at least 5 rows
                // and a non-empty nextHref, so an empty next_href in the last response ends the
                // paging.
                if (((totalCount - visibleCount) <= (firstVisible + page))
                        && loading == false && activity.trackAdapter.getItems().size() >= 5
                        && nextHref != null && !nextHref.equals("")) {
                    search(1);
                }
            }
        });

        loadingLayout = (LoadingLayout) v.findViewById(R.id.myLoadingLayout);
        loadingLayout.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the overlay repeats the first-page search with the current query.
                search(0);
            }
        });
        hideLoading();
    }

    public void search(final int pageNumber) {
        // While a request is running, further calls are dropped, not queued.
        if (loading == false) {
            // A request goes out only when searchUrl is set and NetworkUtil reports 1; otherwise
            // the list root is hidden and the cannot-connect message shows.
            if (ApiConfig.searchUrl != null && !ApiConfig.searchUrl.equals("") && NetworkUtil.getNetworkStatus(activity) == 1) {

                searchTask = new SearchTask(activity, pageNumber);
                // Set before execute, so scroll events that arrive during the request see it and
                // skip search(1).
                loading = true;
                String url = "";
                if (pageNumber == 0) {
                    // The query text, URL-encoded, replaces every KEY_SEARCH in the URL.
                    url = ApiConfig.searchUrl.replace("KEY_SEARCH", Uri.encode(query));
                } else {
                    url = nextHref + ApiConfig.pageUrl;
                }
                searchTask.execute(url);

            } else {
                hideLoading();
                rootLayout.setVisibility(View.GONE);
                showMessage(activity.getString(R.string.can_not_connect));
            }
        }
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

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Takes one URL and returns the response body, or null, from the background thread. On the
     * main thread it merges the parsed rows into activity.tracks: page 0 replaces them and any
     * other page appends.
     */
    private class SearchTask extends AsyncTask<String, String, String> {

        int page;
        Context context;

        @Override
        protected String doInBackground(String... params) {
            return fetchResponse(params);
        }

        @Override
        protected void onPostExecute(String responseString) {
            handleResponse(responseString);
        }


        public SearchTask(Context context, int page) {
            this.page = page;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A first-page search hides rootLayout and shows the full overlay; a next-page search
            // makes rootLayout visible and hides the overlay.
            if (page == 0) {
                rootLayout.setVisibility(View.GONE);
                showLoading();
            } else {
                rootLayout.setVisibility(View.VISIBLE);
                hideLoading();
            }

        }

        /**
         * Runs on the background thread. A null, empty or malformed URL, a network error or any
         * other exception prints a trace and returns null.
         */
        protected String fetchResponse(String... params) {
            String urlString = null;

            if (params != null && params.length > 0) {
                urlString = params[0];
                if (urlString != null && !urlString.equals("")) {
                    try {
                        URL fetchUrl = new URL(urlString);
                        OkHttpClient okHttpClient = new OkHttpClient();
                        // The 10-second connect and read limits also cap how long the loading flag
                        // can block new searches.
                        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
                        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
                        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                                .url(fetchUrl)
                                .header("User-Agent",
                                        "Mozilla/5.0 (Windows NT 6.1; rv:14.0) Gecko/20100101 Firefox/14.0.1")
                                .build();
                        com.squareup.okhttp.Response response = okHttpClient.newCall(request).execute();
                        return response.body().string();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        protected void handleResponse(final String responseString) {

            super.onPostExecute(responseString);

            hideLoading();
            rootLayout.setVisibility(View.GONE);
            // Cleared before parsing, so a failed or empty response still lets the next search
            // start.
            loading = false;

            if (responseString != null && !responseString.equals("")) {
                try {

                    List<Ringtone> tracks = SearchResultParser.parseTracks(responseString);
                    JSONObject object = new JSONObject(responseString);

                    if (tracks != null && tracks.size() > 0) {
                        // Rows are cleared only when a page-0 response has results, so a query
                        // with no results leaves the previous rows on screen.
                        if (page == 0)
                            activity.tracks.clear();

                        activity.tracks.addAll(tracks);
                    }
                    // optInt gives 0 when total_results is absent, and optString gives "" when
                    // next_href is, which ends the paging.
                    totalResults = object.optInt("total_results");
                    nextHref = object.optString("next_href");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activity.trackAdapter.notifyDataSetChanged();
                // The no-result message shows only when the adapter has no rows at all, so a
                // failed next page leaves the list as it was.
                if (activity.trackAdapter.getItems().size() == 0) {
                    showMessage(getString(R.string.no_result));
                }

            } else {
                // A null or empty body, which fetchResponse gives on any failure, changes no rows
                // and keeps nextHref.
                if (activity.trackAdapter.getItems().size() == 0) {
                    showMessage(getString(R.string.no_result));
                }
            }
        }
    }
}
