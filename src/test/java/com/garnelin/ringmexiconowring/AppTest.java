/*
 * Each test calls start, drives the UI through menu, tapRow and the looper helpers, and reads
 * results through list, message, folder and count. setUpApp prepares the shadows, providers and
 * server before the test, and stopServer tears the server and providers down after it. Because the
 * server's URLs go into ApiConfig's static fields, the app talks only to this test's server.
 */
package com.garnelin.ringmexiconowring;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.c.ApiConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import server.RingServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs MainActivity against the stand-in ringtone server (stubs/server) on a free port, with
 * AsyncTasks run in place and TestProvider as MediaStore and the contacts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected HttpServer server;
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;
    private final List<TestProvider> providers = new ArrayList<>();

    @Before
    public void setUpApp() throws IOException {
        // Runnable::run executes each AsyncTask body at once on the submitting thread, so its
        // result is ready as soon as the main looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every data source reports a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        providers.add(Robolectric.setupContentProvider(TestProvider.class, "media"));
        providers.add(Robolectric.setupContentProvider(TestProvider.class, ContactsContract.AUTHORITY));
        // Port 0 lets the system pick a free port, so runs do not collide on a fixed one.
        startServer(0);
    }

    @After
    public void stopServer() {
        server.stop(0);
        for (TestProvider provider : providers) {
            provider.shutdown();
        }
    }

    /**
     * ApiConfig fields are static and shared by the whole app, so they are rewritten from the
     * bound port every time a server starts.
     */
    protected void startServer(int port) throws IOException {
        server = RingServer.start(port, new File("stubs/server"));
        ApiConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        ApiConfig.homeUrl = ApiConfig.baseUrl + "/home";
        ApiConfig.searchUrl = ApiConfig.baseUrl + "/search?limit=10&q=KEY_SEARCH";
        ApiConfig.pageUrl = "&limit=10";
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
        // The main looper is paused, so idling for 2 s runs the posts and delayed tasks queued
        // during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps side menu item index and lets its delayed action run. */
    protected void menu(int index) {
        // The title bar button opens the menu first, as a user would. Item views are the children
        // of the menu's child 0, in menu order.
        activity.findViewById(R.id.title_bar_left_menu).performClick();
        ((ViewGroup) activity.resideMenu.getChildAt(0)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    protected RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.my_recycler_view);
    }

    protected void tapRow(int position) {
        RecyclerView list = list();
        list.scrollToPosition(position);
        // Robolectric does no layout pass on its own, so measuring and laying out at 480 by 800
        // binds the view holder used below. Scrolling first brings a far row into that window.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The message of the visible LoadingLayout, or null when it is hidden. */
    protected String message() {
        ViewGroup loading = (ViewGroup) activity.findViewById(R.id.myLoadingLayout);
        // Child 1 of the loading layout is read as its message TextView.
        return loading.getVisibility() == View.VISIBLE ? ((TextView) loading.getChildAt(1)).getText().toString() : null;
    }

    protected File folder() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC + ApiConfig.folderName);
    }

    /** The server's download count of item, waiting up to 5 s for it to reach expected. */
    protected int count(String item, int expected) throws Exception {
        int count = -1;
        // If the count never matches, the last value read is returned rather than -1, so callers
        // can assert on it and see the actual count.
        for (int tries = 0; tries < 50 && count != expected; tries++) {
            // Idling first lets work posted to the main thread run before each read.
            idle();
            try (InputStream input = new URL(ApiConfig.baseUrl + "/count?item=" + item).openStream()) {
                String json = new Scanner(input).useDelimiter("\\A").next();
                // The regex keeps only the digits after "count": in the response.
                count = Integer.parseInt(json.replaceAll(".*\"count\":(\\d+).*", "$1"));
            }
            if (count != expected) {
                Thread.sleep(100);
            }
        }
        return count;
    }
}
