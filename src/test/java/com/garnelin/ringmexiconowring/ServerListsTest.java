/*
 * Runs MainActivity's list screens against the HTTP ringtone server that ApiConfig.baseUrl names:
 * the Home list with its error, empty and retry states, search with paging, and the bottom player
 * bar. A test may repoint ApiConfig's static URLs before start(). After an action that fetches or
 * plays, it calls idle() before asserting. Row counts and titles come from the server's catalogue,
 * so editing that catalogue changes these expectations.
 */
package com.garnelin.ringmexiconowring;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.c.ApiConfig;
import com.garnelin.ringmexiconowring.e.SearchFragment;
import com.garnelin.ringmexiconowring.g.Ringtone;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServerListsTest extends AppTest {

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeListsTheServersTracks() {
        start();
        assertEquals(8, activity.trackAdapter.getItemCount());
        RecyclerView list = list();
        // RecyclerView binds rows only during layout; without measure and layout,
        // findViewHolderForAdapterPosition below would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mexico Mariachi", ((TextView) row.findViewById(R.id.ringtone_title)).getText().toString());
        // The subtitle is the duration as mm:ss, here 3 seconds.
        assertEquals("00:03", ((TextView) row.findViewById(R.id.ringtone_subtitle)).getText().toString());
        assertNull(message());
    }

    @Test
    public void homeShowsWhyItIsEmptyAndRetriesOnATap() throws Exception {
        // Keeps the port so the server can be restarted at the address ApiConfig.baseUrl already
        // points to.
        int port = server.getAddress().getPort();
        server.stop(0);
        start();
        assertEquals(activity.getString(R.string.can_not_connect), message());
        startServer(port);
        // A search that matches nothing makes the server send an empty collection, which Home must
        // report as no result rather than as a connection failure.
        ApiConfig.homeUrl = ApiConfig.baseUrl + "/search?q=nothingmatches";
        ((android.view.ViewGroup) activity.findViewById(R.id.myLoadingLayout)).getChildAt(1).performClick();
        idle();
        assertEquals(activity.getString(R.string.no_result), message());
        ApiConfig.homeUrl = ApiConfig.baseUrl + "/home";
        ((android.view.ViewGroup) activity.findViewById(R.id.myLoadingLayout)).getChildAt(1).performClick();
        idle();
        assertEquals(8, activity.trackAdapter.getItemCount());
        assertNull(message());
    }

    @Test
    public void searchRunsTheAppNameThenANewQueryAndKeepsRowsOnNoMatch() {
        start();
        menu(1);
        // After menu(1) the content frame holds the SearchFragment.
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Titles go into a set, so the check holds whatever the row order and however often a
        // title repeats.
        Set<String> titles = new HashSet<String>();
        for (Ringtone track : activity.tracks) {
            titles.add(track.title);
        }
        assertEquals(new HashSet<String>(java.util.Arrays.asList("Mexico Mariachi", "Mexico Marimba", "Ranchera Guitar")), titles);
        search.searchView.setQuery("alarm", true);
        idle();
        assertEquals(2, activity.tracks.size());
        assertEquals("Sunrise Alarm", activity.tracks.get(0).title);
        // An empty answer must neither wipe the rows already shown nor raise the status message.
        search.searchView.setQuery("nothingmatches", true);
        idle();
        assertEquals(2, activity.tracks.size());
        assertNull(message());
        // With no active network the message must appear at once, with no idle() in between.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search.search(0);
        assertEquals(activity.getString(R.string.can_not_connect), message());
    }

    @Test
    public void scrollingAppendsPagesUntilNextHrefIsEmpty() {
        // With pages of 5, the first request gets rows 0 to 4 and a next_href at offset 5. The
        // second gets rows 5 to 7, and since 5 + 5 >= 8 the server's next_href is empty, which
        // must end loading.
        ApiConfig.searchUrl = ApiConfig.baseUrl + "/search?limit=5&q=KEY_SEARCH";
        // The server's next_href carries only q and offset, and with those alone it would fall
        // back to 10 rows per page.
        ApiConfig.pageUrl = "&limit=5";
        start();
        menu(1);
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        search.searchView.setQuery("a", true);
        idle();
        // Four scrolls are more than the two pages need, so the extra ones must neither fetch
        // again nor append duplicates.
        for (int scroll = 0; scroll < 4; scroll++) {
            list().scrollBy(0, 100);
            idle();
        }
        Set<String> ids = new HashSet<String>();
        for (Ringtone track : activity.tracks) {
            ids.add(track.itemId);
        }
        assertEquals(8, activity.tracks.size());
        // This equals the row count only if no page was appended twice.
        assertEquals(8, ids.size());
    }

    @Test
    public void tappingARowPlaysItAndPlayStopsIt() {
        start();
        // Tapping the second Home row opens the bottom bar and starts playback at once.
        tapRow(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myLayoutBottom).getVisibility());
        assertEquals("Sunrise Alarm", text(R.id.myTextViewRingtoneTitle));
        assertEquals("00:04", text(R.id.myTextViewRingtoneDes));
        assertTrue(activity.mediaPlayer.isPlaying());
        // The play button toggles: this tap pauses at once, while the next one resumes only after
        // the main looper runs.
        activity.findViewById(R.id.myImageButtonPlay).performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        activity.findViewById(R.id.myImageButtonPlay).performClick();
        idle();
        assertTrue(activity.mediaPlayer.isPlaying());
        // An incoming call must pause playback.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "123");
        idle();
        assertFalse(activity.mediaPlayer.isPlaying());

        MediaPlayer player = activity.mediaPlayer;
        // Tearing down must release the player (END state) and stop listening for calls. After 5
        // seconds of looper time, it must also leave nothing scheduled.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(PhoneStateListener.LISTEN_NONE,
                shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getEventFlags());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void subtitleIsTheDurationOrTheDescriptionOfAnUntimedRemoteTrack() {
        start();
        Ringtone remote = activity.tracks.get(0);
        // A remote track with duration 0 shows its description instead of a time.
        remote.duration = 0;
        activity.playTrack(0);
        assertEquals(remote.description, text(R.id.myTextViewRingtoneDes));
        // A local track always shows its duration, even 0; 95 s gives 01:35 (1 × 60 + 35).
        remote.isLocal = true;
        remote.path = "/tmp/none.mp3";
        activity.playTrack(0);
        assertEquals("00:00", text(R.id.myTextViewRingtoneDes));
        remote.duration = 95;
        activity.playTrack(0);
        assertEquals("01:35", text(R.id.myTextViewRingtoneDes));
    }

    @Test
    public void remoteTrackNeedsTheNetwork() {
        start();
        // Without an active network, playing a remote track toasts the network warning and never
        // starts the player.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.playTrack(0);
        assertEquals(activity.getString(R.string.check_network_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.mediaPlayer.isPlaying());
    }
}
