/*
 * Shows a single screen that swaps four tab fragments into content_frame from a side menu, and
 * plays the chosen track in a bottom bar. A floating action menu acts on that track: it can set it
 * as ringtone, alarm or notification, assign it to a contact, delete, edit or download it.
 * playTrack(position) reads the public tracks list, which is not assigned here, and stores
 * currentTrack; every action and the play button read that field. Remote tracks are streamed with
 * MediaPlayer, while local ones play from their path. To become a tone, a remote track is first
 * saved by DownloadAndSetTask, which then chains into SetRingtoneTask, the task local files go to
 * directly. A handler polls the player every 250 ms to move the ring progress bar. Tab switches,
 * pausing, completion, errors and phone calls all reset playback through stopPlayback.
 */
package com.garnelin.ringmexiconowring;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.b.RingtoneAdapter;
import com.garnelin.ringmexiconowring.c.ApiConfig;
import com.garnelin.ringmexiconowring.d.DialogHelper;
import com.garnelin.ringmexiconowring.d.RatingExitDialog;
import com.garnelin.ringmexiconowring.e.DownloadFragment;
import com.garnelin.ringmexiconowring.e.HomeFragment;
import com.garnelin.ringmexiconowring.e.LocalFragment;
import com.garnelin.ringmexiconowring.e.SearchFragment;
import com.garnelin.ringmexiconowring.f.ConfirmCallback;
import com.garnelin.ringmexiconowring.f.ExitListener;
import com.garnelin.ringmexiconowring.f.MenuItemListener;
import com.garnelin.ringmexiconowring.g.Ringtone;
import com.garnelin.ringmexiconowring.network.RingApi;
import com.garnelin.ringmexiconowring.a.NetworkUtil;
import com.garnelin.ringmexiconowring.a.ShareUtils;
import com.garnelin.ringmexiconowring.a.ToastUtils;
import com.facebook.appevents.AppEventsLogger;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.special.ResideMenu.ResideMenu;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ringringme.ads.ad.AdView;
import ringringme.ads.network.AdListener;
import ringringme.ads.network.AdNetwork;
import ringringme.ads.network.NetworkCallback;
import ringringme.ads.utils.AdUtils;
import ringringme.ads.utils.NetworkChecker;

/**
 * The activity registers itself as every MediaPlayer listener in initMediaPlayer and as the click
 * listener for the action buttons in initViews, so all those events arrive at the methods below.
 */
public class MainActivity extends AppCompatActivity implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        View.OnClickListener {
    /**
     * -1 means no tab is shown yet, so the equality check in showTab never skips the first
     * showTab(0). Tab 0 is home, 1 is search and 2 is local; any other value opens the download
     * tab.
     */
    private int currentTab = -1;
    /**
     * Mirrors the play button icon. playTrack and the play button set it to true, and stopPlayback
     * clears it.
     */
    private boolean isPlaying = false;
    private boolean isPrepared = false;
    /**
     * Stays null until playTrack is called. The play button and onClick ignore taps while it is
     * null.
     */
    private Ringtone currentTrack;
    /**
     * Holds the theme's resolved colorPrimary as a packed color int, exposed publicly.
     */
    public int themeColor;

    protected MediaPlayer mediaPlayer;
    /**
     * Holds the last player position and duration in milliseconds, read by updatePlaybackProgress
     * on each tick.
     */
    protected int position;
    protected int duration;
    protected TelephonyManager telephonyManager;
    protected PhoneStateListener phoneStateListener;

    HomeFragment homeFragment;
    SearchFragment searchFragment;
    LocalFragment localFragment;
    private DownloadFragment downloadFragment;
    /**
     * True when the launching intent asked for ACTION_GET_CONTENT. It is forwarded to the edit
     * screen as was_get_content_intent.
     */
    public boolean isGetContentIntent;
    ringringme.ads.ad.AdView adView;
    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread.
     */
    Handler uiHandler = new Handler();
    ProgressDialog progressDialog;
    RatingExitDialog exitDialog;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * playTrack indexes this list by position. It is public and filled outside this class.
     */
    public List<Ringtone> tracks;
    /**
     * May be null; every use below checks it first and then calls notifyDataSetChanged so the list
     * redraws its playing state.
     */
    public RingtoneAdapter trackAdapter;

    /**
     * Defers ad setup so it does not run inside onCreate itself.
     */
    Runnable loadAdsRunnable = new Runnable() {
        @Override
        public void run() {
            loadAds();
        }
    };

    private TextView titleView;
    private TextView descriptionView;
    private CircularProgressView progressView;
    private RingProgressBar ringProgressBar;
    private FloatingActionMenu actionMenu;
    private View opticalView;
    private LinearLayout bottomLayout;
    private ImageButton playButton;
    private FloatingActionButton downloadButton;
    private FloatingActionButton deleteButton;
    private FloatingActionButton editButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);


        // One non-cancelable dialog is shared by both tasks, which keeps the user waiting until a
        // set or download finishes.
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("Please wait...");
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);

        // With resolveRefs set to true, data holds the final color value rather than a reference
        // id.
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        themeColor = typedValue.data;
        // Must come before showTab, because showTab calls stopPlayback and setBottomBarVisible,
        // which need the player, play button and bottom layout that initViews creates.
        initViews();
        // Compares the action against ACTION_GET_CONTENT to record how the screen was opened.
        isGetContentIntent = getIntent().getAction().equals(Intent.ACTION_GET_CONTENT);
        fragmentManager = getSupportFragmentManager();

        // Forces the first showTab(0) to build the home fragment.
        currentTab = -1;
        showTab(0);

        // Ad loading is deferred by 1 second after creation through loadAdsRunnable.
        uiHandler.postDelayed(loadAdsRunnable, 1000);
        // Leaves the bottom bar with no track, so play and action taps do nothing until a list
        // item is played.
        currentTrack = null;
        // Turns on app event logging and logs one event named by the package name.
        AppEventsLogger.activateApp(this);
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent(getPackageName());
        // Every choice stores the current time with saveTime. onBackPressed reads that time back
        // with getLastTime and shows this dialog again only after two hours. rateMe then opens the
        // rating page, exit finishes the activity, and close shows an interstitial.
        exitDialog = new RatingExitDialog(this, new ExitListener() {
            @Override
            public void onChoice(int choice) {
                long current = new Date().getTime();
                switch (choice) {
                    case R.id.rateMe:
                        NetworkUtil.saveTime(MainActivity.this, current);
                        ShareUtils.rateApp(MainActivity.this, getPackageName());
                        break;
                    case R.id.exit:
                        NetworkUtil.saveTime(MainActivity.this, current);
                        finish();
                        break;
                    case R.id.close:
                        NetworkUtil.saveTime(MainActivity.this, current);
                        // An exception from the interstitial is swallowed, so closing the dialog
                        // never ends in a crash.
                        try {
                            AdUtils.showInterstitial(MainActivity.this, getString(R.string.facebook_interstitial_id));
                        } catch (Exception e) {
                        }

                        break;
                }

            }
        });
    }

    /**
     * Runs in order: side menu, views and listeners, then the media player, the progress polling
     * and the phone listener. onCreate relies on all of these existing before showTab runs.
     */
    private void initViews() {

        initResideMenu();
        titleView = (TextView) findViewById(R.id.myTextViewRingtoneTitle);
        descriptionView = (TextView) findViewById(R.id.myTextViewRingtoneDes);
        playButton = (ImageButton) findViewById(R.id.myImageButtonPlay);
        playButton.setImageResource(R.drawable.ic_play_white_36dp);
        // The button toggles between stop and play only when a track is selected. Starting uses
        // the stored currentTrack again, so the same track restarts from the beginning.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTrack != null) {
                    if (isPlaying) {
                        isPlaying = false;
                        playButton.setImageResource(R.drawable.ic_play_white_36dp);
                        stopPlayback();
                    } else {
                        isPlaying = true;
                        playButton.setImageResource(R.drawable.ic_stop_white_36dp);
                        startPlayback();
                    }
                }

            }
        });
        progressView = (CircularProgressView) findViewById(R.id.progress_view);
        ringProgressBar = (RingProgressBar) findViewById(R.id.progress_bar_1);
        bottomLayout = (LinearLayout) findViewById(R.id.myLayoutBottom);
        opticalView = findViewById(R.id.myViewOptical);
        // The overlay is shown only while the action menu is open, so a tap outside the menu
        // closes it.
        opticalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.close(true);
            }
        });
        // All seven action buttons route to this activity's onClick, which switches on the view
        // id.
        findViewById(R.id.download).setOnClickListener(this);
        findViewById(R.id.setNotificationTone).setOnClickListener(this);
        findViewById(R.id.setAsAlarm).setOnClickListener(this);
        findViewById(R.id.setRingtone).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.setAssContact).setOnClickListener(this);
        // Sets the starting visibility of the download button from the saved download mode. The
        // toggle listener below recomputes it from isLocal and adMode each time the menu opens.
        if (NetworkUtil.getDownloadMode(this) == 1) {
            findViewById(R.id.download).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.download).setVisibility(View.GONE);
        }
        // actionMenu is assigned only here, after the overlay listener that uses it. That listener
        // reads the field when tapped, so it sees this value.
        actionMenu = (FloatingActionMenu) findViewById(R.id.menuMoreAcrion);
        deleteButton = (FloatingActionButton) findViewById(R.id.delete);
        editButton = (FloatingActionButton) findViewById(R.id.edit);
        downloadButton = (FloatingActionButton) findViewById(R.id.download);
        // Swaps the menu icon and shows or hides the overlay. When the menu opens it picks which
        // buttons fit the current track.
        actionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (!opened) {
                    actionMenu.getMenuIconView().setImageResource(R.drawable.ic_music_note_black_24dp);
                    opticalView.setVisibility(View.GONE);
                } else {
                    actionMenu.getMenuIconView().setImageResource(R.drawable.ic_plus_black_36dp);
                    opticalView.setVisibility(View.VISIBLE);
                    // currentTrack must be non-null when the menu opens. When isLocal is true,
                    // the delete and edit buttons are offered and download is hidden.
                    if (currentTrack.isLocal) {
                        downloadButton.setVisibility(View.GONE);
                        if (deleteButton.getVisibility() != View.VISIBLE) {
                            deleteButton.setVisibility(View.VISIBLE);
                        }
                        if (editButton.getVisibility() != View.VISIBLE) {
                            editButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        deleteButton.setVisibility(View.GONE);
                        editButton.setVisibility(View.GONE);
                        // When adMode is 0, remote tracks offer no download button; any other
                        // value shows it.
                        if (ApiConfig.adMode == 0) {
                            if (downloadButton.getVisibility() != View.GONE) {
                                downloadButton.setVisibility(View.GONE);
                            }
                        } else {
                            if (downloadButton.getVisibility() != View.VISIBLE) {
                                downloadButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                }
            }
        });
        actionMenu.getMenuIconView().setImageResource(R.drawable.ic_music_note_black_24dp);

        // The player must exist before startProgressUpdates, whose first tick reads it 250 ms
        // later.
        initMediaPlayer();

        startProgressUpdates();

        // Registers for call state changes, which onDestroy unregisters.
        initPhoneStateListener();
    }

    /**
     * The side menu scales the content to 0.8 when open. Its item ids double as tab numbers for
     * showTab.
     */
    private void initResideMenu() {
        resideMenu = new ResideMenu(this);
        resideMenu.attachToActivity(this);
        resideMenu.setMenuListener(menuListener);
        resideMenu.setScaleValue(0.8f);
        resideMenu.setDisable(false);
        // Every item first closes the menu. Ids 0 to 3 switch tabs; the other actions are posted
        // through their own handlers.
        resideMenu.setOnMenuItemClick(new MenuItemListener() {
            @Override
            public void onItemClick(int itemId) {
                resideMenu.closeMenu();
                // items 4, 5 and 6 open feedback, policy and share instead of a tab
                if (itemId == 6 || itemId == 5 || itemId == 4) {
                    if (itemId == 6) {
                        // Removes any pending share before posting, so quick repeated taps start
                        // the share only once.
                        shareHandler.removeCallbacks(shareRunnable);
                        // The share and the other two actions run 200 ms after closeMenu has been
                        // called.
                        shareHandler.postDelayed(shareRunnable, 200);
                    } else if (itemId == 4) {
                        feedbackHandler.postDelayed(openFeedbackRunnable, 200);
                    } else {
                        policyHandler.postDelayed(openPolicyRunnable, 200);
                    }
                } else {

                    showTab(itemId);
                }
            }
        });
        // Marks item 0 as selected to match the home tab that onCreate shows.
        resideMenu.setlectItem(0);
    }

    public void openPolicy() {
        Intent policyIntent = new Intent(this, PolicyActivity.class);
        startActivity(policyIntent);
    }

    public void openFeedback() {
        Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
        startActivity(feedbackIntent);
    }

    public ResideMenu resideMenu;
    /**
     * Both callbacks are empty; opening and closing the side menu changes nothing else.
     */
    private ResideMenu.OnMenuListener menuListener = new ResideMenu.OnMenuListener() {
        @Override
        public void openMenu() {

        }

        @Override
        public void closeMenu() {

        }
    };
    /**
     * Each action has its own main-thread handler and runnable that initResideMenu posts with a
     * 200 ms delay.
     */
    Handler policyHandler = new Handler();
    Runnable openPolicyRunnable = new Runnable() {
        @Override
        public void run() {
            openPolicy();
        }
    };
    Handler feedbackHandler = new Handler();
    Runnable openFeedbackRunnable = new Runnable() {
        @Override
        public void run() {
            openFeedback();
        }
    };
    Handler shareHandler = new Handler();
    Runnable shareRunnable = new Runnable() {
        @Override
        public void run() {
            // The shared text is the application_url string with the package name appended.
            ShareUtils.share(MainActivity.this, getString(R.string.share),
                    getString(R.string.application_url) + getPackageName());
        }
    };

    /**
     * Does nothing if the tab is already shown. Otherwise it stops playback, hides the bottom bar
     * and replaces content_frame with a new fragment instance, so no earlier tab state carries
     * over. Any tab other than 0 shows an interstitial first. For example, showTab(3) or
     * showTab(7) both open the download fragment.
     */
    private void showTab(int tab) {
        if (currentTab != tab) {
            // The new list has no playing row, so the player and bar are reset before the swap.
            stopPlayback();
            setBottomBarVisible(false);
            currentTab = tab;
            if (tab == 0) {
                fragmentTransaction = fragmentManager.beginTransaction();
                homeFragment = new HomeFragment();
                fragmentTransaction.replace(R.id.content_frame, homeFragment);
                fragmentTransaction.commit();
            } else if (tab == 2) {
                AdUtils.showInterstitial(MainActivity.this, getString(R.string.facebook_interstitial_id));
                fragmentTransaction = fragmentManager.beginTransaction();
                localFragment = new LocalFragment();
                fragmentTransaction.replace(R.id.content_frame, localFragment);
                fragmentTransaction.commit();
            } else if (tab == 1) {
                AdUtils.showInterstitial(MainActivity.this, getString(R.string.facebook_interstitial_id));
                fragmentTransaction = fragmentManager.beginTransaction();
                searchFragment = new SearchFragment();
                fragmentTransaction.replace(R.id.content_frame, searchFragment);
                fragmentTransaction.commit();
            } else {
                AdUtils.showInterstitial(MainActivity.this, getString(R.string.facebook_interstitial_id));
                fragmentTransaction = fragmentManager.beginTransaction();
                downloadFragment = new DownloadFragment();
                fragmentTransaction.replace(R.id.content_frame, downloadFragment);
                fragmentTransaction.commit();
            }
        }

    }

    /**
     * Only action_settings is consumed, and it does nothing; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the track to the contact picker screen. PATH and IS_LOCAL tell the receiver where the
     * audio is, FILE_NAME carries the raw title, and FILE_SAVE carries the sanitized file name.
     */
    private void openContactSetter(Ringtone ringtone) {

        // Every run of characters other than ASCII letters and digits is dropped. For example,
        // title = "Ring Me #1" with extension = "mp3" gives "RingMe1.mp3", the same name
        // DownloadAndSetTask uses in onClick.
        String saveName = ringtone.title.replaceAll("[^a-zA-Z0-9]+", "") + "." + ringtone.extension;

        Intent contactIntent = new Intent(this, ListContactActivity.class);
        Bundle extras = new Bundle();

        extras.putString("PATH", ringtone.path);
        extras.putString("FILE_NAME", ringtone.title);
        extras.putBoolean("IS_LOCAL", ringtone.isLocal);
        extras.putString("FILE_SAVE", saveName);
        // item_id is added only for a non-empty itemId, so the receiver must handle the key being
        // absent.
        if (ringtone.itemId != null && !ringtone.itemId.equals("")) {
            extras.putString("item_id", ringtone.itemId);
        }
        contactIntent.putExtras(extras);
        startActivity(contactIntent);
    }

    /**
     * Asks for confirmation; the cancel callback is empty. The confirm path removes the MediaStore
     * row matching the file path and then the file itself. On success it resets playback, clears
     * the adapter's playing row, reloads the tab that listed the file and shows a toast.
     */
    private void confirmDelete(final Ringtone ringtone) {
        DialogHelper.showDialog(this,
                "Are you sure want to delete file " + ringtone.title + " from MediaStore?",
                "Delete File",
                "Agree",
                "Cancel",
                new ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        File file = new File(ringtone.path);
                        if (file != null) {
                            // Tracks with a mediaId check the row count and reload the local tab
                            // (2). Tracks without one ignore the count and reload the download tab
                            // (3).
                            if (ringtone.mediaId != null && !ringtone.mediaId.equals("")) {
                                // Picks the internal or external audio content URI based on the
                                // path, so the delete targets the store that holds the file.
                                Uri trackUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                                int deletedRows = getContentResolver().delete(trackUri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                                // ContentResolver.delete returns a row count, so 0 rows also
                                // passes this check and the file delete still runs.
                                if (deletedRows != -1) {
                                    if (file.delete()) {
                                        stopPlayback();
                                        setBottomBarVisible(false);
                                        if (trackAdapter != null) {
                                            // -1 means no row is shown as playing.
                                            trackAdapter.setPlayingPosition(-1);
                                        }
                                        if (currentTab == 2){
                                            localFragment.loadRingtones();
                                        }
                                        ToastUtils.from(MainActivity.this).show(getString(R.string.success_delete));
                                    } else {
                                        ToastUtils.from(MainActivity.this).show(getString(R.string.delete_failed));
                                    }
                                } else {
                                    ToastUtils.from(MainActivity.this).show(getString(R.string.delete_failed));
                                }
                            } else {
                                Uri trackUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                                // The row count is ignored here; only the file delete decides
                                // success.
                                getContentResolver().delete(trackUri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                                if (file.delete()) {
                                    stopPlayback();
                                    setBottomBarVisible(false);
                                    if (trackAdapter != null) {
                                        trackAdapter.setPlayingPosition(-1);
                                    }
                                    if (currentTab == 3) {
                                        downloadFragment.loadRingtones();
                                    }
                                    ToastUtils.from(MainActivity.this).show(getString(R.string.success_delete));
                                } else {
                                    ToastUtils.from(MainActivity.this).show(getString(R.string.delete_failed));
                                }
                            }


                        }

                    }
                },
                new ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                    }
                }, true);
    }

    /**
     * Hands a remote track to the system DownloadManager, which downloads it in the background
     * into the public Music folder joined with folderName. Malformed URLs throw, and onClick
     * catches that and shows download_failed.
     */
    public void downloadTrack(Ringtone ringtone) throws Exception {
        File destFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + ApiConfig.folderName);
        if (!destFolder.exists()) {
            destFolder.mkdirs();
        }
        URL url = new URL(ringtone.path);
        // Rebuilding through the multi-argument URI constructor quotes characters that are illegal
        // in a URI. For example, a path of "/t/my tone.mp3" becomes "/t/my%20tone.mp3".
        URI uri = new URI(url.getProtocol(), url.getUserInfo(),
                url.getHost(), url.getPort(), url.getPath(),
                url.getQuery(), url.getRef());
        URL newUrl = uri.toURL();
        // The enqueue call below returns a download id that is not kept, so this method does not
        // track progress or completion.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(newUrl.toString()));
        request.setDescription(ringtone.description);
        request.setTitle(getString(R.string.app_name));
        request.allowScanningByMediaScanner();
        // The file is named from the title plus ".mp3". Scanning by the media scanner lets the
        // finished download appear in MediaStore.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC + ApiConfig.folderName, ringtone.title + ".mp3");
        // get download service and enqueue file
        if (downloadManager == null) {
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        }
        downloadManager.enqueue(request);


    }

    private DownloadManager downloadManager;

    /**
     * Hides the button right away. The toggle listener may show it again the next time the menu
     * opens.
     */
    public void hideDownloadButton() {
        downloadButton.setVisibility(View.GONE);
    }

    /**
     * Like hideDownloadButton, this holds only until the next menu toggle recomputes visibility.
     */
    public void hideEditButtons() {
        editButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * Opens EditSoundActivity with an ACTION_EDIT intent whose data is the track path, along with
     * the title and the get-content flag. Any exception from building or starting the intent is
     * ignored.
     */
    public void editTrack(Ringtone ringtone) {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(ringtone.path));
            intent.putExtra("FILETITLE", ringtone.title);
            intent.putExtra("was_get_content_intent", isGetContentIntent);
            intent.setClass(this, EditSoundActivity.class);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Nothing is inflated, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }


    /**
     * Set by a first back press on the home tab and cleared 2 seconds later. A second press within
     * that window leaves the activity.
     */
    boolean backPressedOnce = false;

    /**
     * Each press handles one thing, in this order: close the side menu, close the action menu,
     * return to home from any other tab, and only then think about exiting.
     */
    @Override
    public void onBackPressed() {
        if (resideMenu.isOpened()) {
            resideMenu.closeMenu();
        } else if (actionMenu.isOpened()) {
            actionMenu.close(true);
        } else {
            if (currentTab != 0) {
                resideMenu.setlectItem(0);
                showTab(0);
            } else {
                // lastTime is 0 when no exit dialog choice was ever saved. For example, with
                // current - lastTime = 10,800,000 ms (three hours), 10,800,000 > 7,200,000, so the
                // dialog shows. With one hour, it falls through to the double-press path.
                long lastTime = NetworkUtil.getLastTime(this);
                long current = new Date().getTime();
                // show the exit dialog when it was last answered more than two hours ago
                if (lastTime == 0 || current - lastTime > 7200000) {
                    exitDialog.show();
                    return;
                }
                if (backPressedOnce) {
                    super.onBackPressed();
                } else {
                    backPressedOnce = true;
                    ToastUtils.from(this).show(getString(R.string.msg_press_back_press_again));
                    // A throwaway main-thread handler resets the flag after 2000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2000);
                }
            }
        }
    }

    /**
     * Initializes the ad network. Success and failure both go on to loadInterstitialAd, so the
     * next step always runs.
     */
    private void loadAds() {
        AdNetwork.get(this).load(new NetworkCallback() {
            @Override
            public void onSuccess(String status) {
                loadInterstitialAd();
            }

            @Override
            public void onFailure() {
                loadInterstitialAd();
            }
        });

    }

    /**
     * Creates an AdView. Every listener event, whether loaded, failed, closed or clicked,
     * refreshes the banner.
     */
    private void loadInterstitialAd() {
        adView = new AdView(this);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AdUtils.refreshBanner(MainActivity.this);
            }

            @Override
            public void onAdFailed() {
                AdUtils.refreshBanner(MainActivity.this);
            }

            @Override
            public void onAdClosed() {
                AdUtils.refreshBanner(MainActivity.this);
            }

            @Override
            public void onAdClicked() {
                AdUtils.refreshBanner(MainActivity.this);
            }
        });
    }

    /**
     * Unregisters the call listener, stops the progress chain and releases the player. Nothing may
     * touch mediaPlayer after release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        progressHandler.removeCallbacks(progressRunnable);
        mediaPlayer.release();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    protected final Handler progressHandler = new Handler();

    /**
     * Prepares currentTrack asynchronously: the player is reset, given a data source, and started
     * later in onPrepared. Remote tracks need a network connection and are requested with
     * ApiConfig.headers. The spinner stays up until onPrepared or stopPlayback hides it. Any
     * failure shows play_error and resets through stopPlayback.
     */
    protected void startPlayback() {
        if (currentTrack != null) {
            ringProgressBar.setProgress(0);
            if (!currentTrack.isLocal) {
                if (NetworkChecker.get(this).isOnline()) {
                    try {
                        playButton.setImageResource(R.drawable.ic_stop_white_36dp);
                        URL url = new URL(currentTrack.path);
                        // setDataSource is only allowed in the Idle state, and reset() returns the
                        // player there from whatever it was doing.
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        // Quotes illegal characters the same way downloadTrack does, so titles
                        // with spaces in the URL path still stream.
                        URI uri = new URI(url.getProtocol(), url.getUserInfo(),
                                url.getHost(), url.getPort(), url.getPath(),
                                url.getQuery(), url.getRef());
                        URL newUrl = uri.toURL();
                        mediaPlayer.setDataSource(this, Uri.parse(newUrl.toString()), ApiConfig.headers);
                        // Returns immediately; onPrepared starts playback once enough data is
                        // buffered.
                        mediaPlayer.prepareAsync();
                        this.setProgressVisible(true);
                        if (trackAdapter != null) {
                            trackAdapter.setPlaying(true);
                            trackAdapter.notifyDataSetChanged();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtils.from(this).show(getString(R.string.play_error));
                        stopPlayback();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        ToastUtils.from(this).show(getString(R.string.play_error));
                        stopPlayback();
                    }

                } else {
                    // Offline, the stored currentTrack is left as is and only the player state is
                    // reset.
                    ToastUtils.from(this).show(getString(R.string.check_network_connection));
                    stopPlayback();
                }
            } else {
                try {
                    playButton.setImageResource(R.drawable.ic_stop_white_36dp);
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    // When isLocal is true, path is passed as a plain path with no headers and no
                    // network check.
                    mediaPlayer.setDataSource(currentTrack.path);
                    mediaPlayer.prepareAsync();
                    this.setProgressVisible(true);
                    if (trackAdapter != null) {
                        trackAdapter.setPlaying(true);
                        trackAdapter.notifyDataSetChanged();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.from(this).show(getString(R.string.play_error));
                    stopPlayback();
                }
            }

        }
    }

    /**
     * Action codes 0, 1 and 2 mean ringtone, alarm and notification. Both tasks and
     * ShareUtils.setAs use these codes, and the toasts in SetRingtoneTask are chosen by them.
     */
    @Override
    public void onClick(View view) {
        if (currentTrack != null) {
            String fileName = null;
            if (!currentTrack.isLocal) {
                // A file name is needed only for tracks that must be downloaded first. When
                // isLocal is true, path is used directly as a file path.
                fileName = currentTrack.title.replaceAll("[^a-zA-Z0-9]+", "") + "." + currentTrack.extension;
            }
            switch (view.getId()) {
                case R.id.setRingtone:
                    actionMenu.close(true);
                    if (currentTrack.isLocal) {
                        // A local file is already on disk, so it goes straight to the set task.
                        new SetRingtoneTask(0, new File(currentTrack.path)).execute();
                    } else {
                        if (fileName != null) {
                            // The fourth argument, the track's itemId, becomes the task's
                            // description and is sent to logCount after a successful download.
                            new DownloadAndSetTask(0, currentTrack.path, fileName, currentTrack.itemId).execute();
                        }
                    }
                    break;
                case R.id.setAsAlarm:
                    actionMenu.close(true);
                    if (currentTrack.isLocal) {
                        new SetRingtoneTask(1, new File(currentTrack.path)).execute();
                    } else {
                        if (fileName != null) {
                            new DownloadAndSetTask(1, currentTrack.path, fileName, currentTrack.itemId).execute();
                        }
                    }
                    break;
                case R.id.setNotificationTone:
                    actionMenu.close(true);
                    if (currentTrack.isLocal) {
                        new SetRingtoneTask(2, new File(currentTrack.path)).execute();
                    } else {
                        if (fileName != null) {
                            new DownloadAndSetTask(2, currentTrack.path, fileName, currentTrack.itemId).execute();
                        }
                    }
                    break;
                // Contact assignment is offered for both local and remote tracks; the receiver
                // gets IS_LOCAL to tell them apart.
                case R.id.setAssContact:
                    actionMenu.close(true);
                    openContactSetter(currentTrack);
                    break;
                case R.id.delete:
                    actionMenu.close(true);
                    // Delete and edit apply only to local files; the menu hides them for remote
                    // ones.
                    if (currentTrack.isLocal) {
                        confirmDelete(currentTrack);
                    }
                    break;
                case R.id.edit:
                    actionMenu.close(true);
                    if (currentTrack.isLocal) {
                        editTrack(currentTrack);
                    }
                    break;
                case R.id.download:
                    actionMenu.close(true);
                    // The download action does nothing for tracks whose isLocal is true.
                    if (!currentTrack.isLocal) {
                        try {
                            downloadTrack(currentTrack);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.from(this).show(getString(R.string.download_failed));
                        }
                    }
                    break;
            }
        } else {
            // With no track selected, any action button only closes the menu.
            actionMenu.close(true);
        }
    }

    /**
     * position must be a valid index into tracks, or List.get throws. Local tracks always show
     * mm:ss, even for 0, which gives "00:00".
     */
    public void playTrack(int position) {
        currentTrack = tracks.get(position);
        setBottomBarVisible(true);
        titleView.setText(tracks.get(position).title);
        // Duration formatting uses minutes and seconds with no hour field. For example, duration =
        // 95 gives "01:35" and duration = 3600 gives "60:00". When isLocal is false and duration
        // is 0, description is shown instead of a time.
        String subtitle = tracks.get(position).isLocal ? String.format("%02d", (tracks.get(position).duration / 60))
                + ":" + String.format("%02d", (tracks.get(position).duration % 60))
                : tracks.get(position).duration == 0 ?
                tracks.get(position).description
                : String.format("%02d", (tracks.get(position).duration / 60))
                + ":" + String.format("%02d", (tracks.get(position).duration % 60));
        // The title and subtitle are updated before playback starts, so they show while the track
        // prepares.
        descriptionView.setText(subtitle);
        // isPlaying is set here rather than in startPlayback, so the next play button press takes
        // the stop branch; a start that fails clears it again through stopPlayback.
        isPlaying = true;
        startPlayback();

    }

    /**
     * Gets the current position and then updates the progress bars
     */
    protected Runnable progressRunnable = new Runnable() {
        // The runnable re-posts itself, so once started it polls every 250 ms, four times a
        // second, until onDestroy removes it.
        public void run() {
            // Ticks while nothing is playing do nothing, so the loop can run for the whole life of
            // the activity.
            updatePlaybackProgress();
            progressHandler.postDelayed(this, 250);
        }
    };

    /**
     * Removing first keeps a second call from starting a second chain that would tick twice as
     * often.
     */
    protected void startProgressUpdates() {
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.postDelayed(progressRunnable, 250);
    }

    /**
     * Reads position and duration in milliseconds only while playing. Any exception from the
     * player, such as IllegalStateException in a state where isPlaying is not allowed, is ignored
     * and the next tick tries again.
     */
    protected void updatePlaybackProgress() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                position = mediaPlayer.getCurrentPosition();
                duration = mediaPlayer.getDuration();
                // Uses the track duration as the bar's maximum, so the ring fills as position
                // approaches duration.
                updateProgress(duration, position);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Resets the player to Idle and every playback indicator: icon, flags, both progress views,
     * spinner and adapter. It is called from tab switches, pause, completion, errors, calls,
     * deletion and failed starts, and it does not clear currentTrack.
     */
    protected void stopPlayback() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        playButton.setImageResource(R.drawable.ic_play_white_36dp);
        isPrepared = false;
        isPlaying = false;
        progressView.setProgress(0f);
        ringProgressBar.setProgress(0);
        this.setProgressVisible(false);
        if (trackAdapter != null) {
            // isPlaying is false here, so the adapter stops marking a row as playing.
            trackAdapter.setPlaying(isPlaying);
            trackAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * A finished track returns the bar to its play icon with zero progress.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayback();
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it also calls onCompletion,
     * which runs stopPlayback again.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlayback();
        return false;
    }

    /**
     * No info events are handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * mp is the player registered in initMediaPlayer. Hiding the spinner here ends the wait that
     * startPlayback began.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        this.setProgressVisible(false);
        mediaPlayer = mp;
        mediaPlayer.start();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * Sets the progress first and the maximum second. Hiding the spinner once progress arrives
     * covers the case where onPrepared did not already hide it.
     */
    public void updateProgress(int total, int progress) {
        if (ringProgressBar != null) {
            ringProgressBar.setProgress(progress);
            ringProgressBar.setMax(total);
            progressView.setVisibility(View.GONE);

        }
    }

    /**
     * Only the circular spinner is toggled; the ring bar stays visible.
     */
    public void setProgressVisible(boolean vis) {
        if (progressView != null) {
            progressView.setVisibility(vis ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Playback stops whenever another screen covers this one, such as the contact picker, the edit
     * screen or a share chooser.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPlayback();
    }

    /**
     * The bar and action menu appear and disappear together. Each animation runs only when the
     * visibility actually changes, so repeated calls do nothing.
     */
    private void setBottomBarVisible(boolean isVis) {
        if (isVis) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_from_bottom);
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                bottomLayout.setVisibility(View.VISIBLE);
                actionMenu.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(animation);
                actionMenu.startAnimation(animation);
            }


        } else {

            // The views are set to GONE before the hide animation starts.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_to_bottom);
            if (bottomLayout.getVisibility() != View.GONE) {
                bottomLayout.setVisibility(View.GONE);
                actionMenu.setVisibility(View.GONE);
                bottomLayout.startAnimation(animation);
                actionMenu.startAnimation(animation);
            }
        }
    }

    /**
     * Uses the music stream, so the preview follows the media volume rather than the ringer
     * volume.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    /**
     * Stops playback when a call rings or is answered. Returning to idle does nothing, so playback
     * does not resume after the call.
     */
    private void initPhoneStateListener() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        // stop playback during calls
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            stopPlayback();
                        }
                        break;
                }
            }
        };
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Applies a file on disk as ringtone (0), alarm (1) or notification (2). ShareUtils.setAs runs
     * off the UI thread, and a toast reports the result. An unknown action code returns false and
     * shows no toast.
     */
    class SetRingtoneTask extends AsyncTask<Void, Void, Boolean> {
        File file;
        int ringtoneAction;

        public SetRingtoneTask(int ringtoneAction, File file) {
            this.ringtoneAction = ringtoneAction;
            this.file = file;
        }

        @Override
        protected void onPreExecute() {
            // When chained from DownloadAndSetTask, the shared dialog has just been dismissed and
            // is shown again here.
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays false for any action code other than 0, 1 or 2.
            Boolean isSuccess = false;
            switch (ringtoneAction) {
                case 0:
                    isSuccess = ShareUtils.setAs(MainActivity.this, file, 0);
                    break;
                case 1:
                    isSuccess = ShareUtils.setAs(MainActivity.this, file, 1);
                    break;
                case 2:
                    isSuccess = ShareUtils.setAs(MainActivity.this, file, 2);
                    break;

            }
            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            progressDialog.dismiss();
            switch (ringtoneAction) {
                case 0:
                    if (isSuccess) {
                        ToastUtils.from(MainActivity.this).show(getString(R.string.success_set_ringtone));
                    } else {
                        ToastUtils.from(MainActivity.this).show(getString(R.string.fail_set_ringtone));
                    }
                    break;
                case 1:
                    if (isSuccess) {
                        ToastUtils.from(MainActivity.this).show(getString(R.string.success_set_alarm));
                    } else {
                        ToastUtils.from(MainActivity.this).show(getString(R.string.fail_set_alarm));
                    }
                    break;
                case 2:
                    if (isSuccess) {
                        ToastUtils.from(MainActivity.this).show(getString(R.string.success_set_notification));
                    } else {
                        ToastUtils.from(MainActivity.this).show(getString(R.string.fail_set_notification));
                    }
                    break;
            }

        }
    }

    /**
     * Saves a remote track to external storage under Music and folderName, then chains
     * SetRingtoneTask with the same action code and logs a download count. The constructor creates
     * the folder on the calling thread, before execute.
     */
    class DownloadAndSetTask extends AsyncTask<Void, Void, Boolean> {
        String url;
        String fileName;
        int ringtoneAction;
        String description;
        File destFile;

        public DownloadAndSetTask(int ringtoneAction, String url, String fileName, String description) {
            this.ringtoneAction = ringtoneAction;
            this.url = url;
            this.fileName = fileName;
            // Unlike downloadTrack, this path inserts "/" separators itself between the storage
            // root, Music and folderName.
            String destPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + Environment.DIRECTORY_MUSIC + "/" + ApiConfig.folderName;
            File destFolder = new File(destPath);

            if (!destFolder.exists()) {
                destFolder.mkdirs();
            }
            // The file name comes from onClick's sanitized title. For example, "Ring Me #1" with
            // extension "mp3" is saved as RingMe1.mp3.
            destFile = new File(destFolder.getPath(), fileName);
            this.description = description;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // If the file already exists, no download is made and the task reports success. Titles
            // that sanitize to the same name with the same extension therefore reuse one file.
            if (!destFile.exists()) {

                OutputStream output = null;
                InputStream stream = null;
                try {

                    URL downloadUrl = new URL(url);

                    // Quotes illegal characters the same way startPlayback does before the request
                    // is built.
                    URI uri = new URI(downloadUrl.getProtocol(), downloadUrl.getUserInfo(),
                            downloadUrl.getHost(), downloadUrl.getPort(), downloadUrl.getPath(),
                            downloadUrl.getQuery(), downloadUrl.getRef());
                    URL newUrl = uri.toURL();


                    // A new client is built for each task, with 10 second connect and read
                    // timeouts.
                    OkHttpClient okHttpClient = new OkHttpClient();
                    okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
                    okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
                    Request request = new Request.Builder()
                            .url(newUrl)
                            .build();

                    // download the file
                    com.squareup.okhttp.Response response = okHttpClient.newCall(request).execute();
                    // The body stream is opened before the status check so that the finally block
                    // closes it in every case.
                    stream = response.body().byteStream();
                    // An error status, such as 404, is a failed download, not a tone to save.
                    if (!response.isSuccessful()) {
                        // Returning from inside the try still runs the finally block, and no
                        // output file has been created yet.
                        return false;
                    }
                    output = new FileOutputStream(destFile);

                    // Copies the body in 4096-byte chunks until read returns -1.
                    byte data[] = new byte[4096];
                    int count;
                    while ((count = stream.read(data)) != -1) {
                        // allow canceling
                        if (isCancelled()) {
                            stream.close();
                            // A cancelled task gets onCancelled instead of onPostExecute, so this
                            // null is never unboxed there. The partial file is left in place.
                            return null;
                        }
                        output.write(data, 0, count);
                    }
                } catch (Exception e) {
                    // Deleting a partial file on any error keeps the exists() check above from
                    // treating it as a finished download next time.
                    if (destFile != null) destFile.delete();
                    return false;
                } finally {
                    try {
                        if (output != null)
                            output.close();
                        if (stream != null)
                            stream.close();
                    } catch (IOException ignored) {
                    }
                }

                // Reached only after the loop has copied the whole body.
                return true;
            }
            // The file was already on disk, so nothing was downloaded.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Dismissed here before SetRingtoneTask shows the same dialog again.
            progressDialog.dismiss();

            if (isSuccess) {
                // Chains the set task with the same action code on the saved file.
                switch (ringtoneAction) {
                    case 0:
                        new SetRingtoneTask(0, destFile).execute();
                        break;
                    case 1:
                        new SetRingtoneTask(1, destFile).execute();
                        break;
                    case 2:
                        new SetRingtoneTask(2, destFile).execute();
                        break;
                }
                // Logs a dl_count event with the description and package name. Both callbacks are
                // empty, so the outcome never affects the user.
                RingApi.create(false).logCount("", ApiConfig.apiKey, "dl_count", description, getPackageName(), new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {

                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
            } else {
                // A failed download shows the fail message for the requested action, and no count
                // is logged.
                switch (ringtoneAction) {
                    case 0:
                        ToastUtils.from(MainActivity.this).show(getString(R.string.fail_set_ringtone));
                        break;
                    case 1:
                        ToastUtils.from(MainActivity.this).show(getString(R.string.fail_set_alarm));
                        break;
                    case 2:
                        ToastUtils.from(MainActivity.this).show(getString(R.string.fail_set_notification));
                        break;
                }
            }
        }
    }

}
