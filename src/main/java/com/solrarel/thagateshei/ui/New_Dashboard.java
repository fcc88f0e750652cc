/*
 * Runs the app's main screen: a bottom-navigation fragment area above a sliding player panel,
 * driven by one ExoPlayer that plays a queue of Track_Playlist entries. A queue enters through
 * InitializePlayerList, usually from PlaySongById, and PlayTrack starts one of its windows. The
 * player listener then refreshes the panel, counts each play once in Firestore, and publishes
 * state to the media session and to SeishakService through showNotification. CURRENT_PLAYING_TRACK
 * stays index-aligned with the player's windows, so the like, download, queue and detail handlers
 * all read the current track by player.getCurrentWindowIndex(). onCreate must build the panel and
 * the player before the shuffle, repeat and song-loading steps, since those call into both.
 */
package com.solrarel.thagateshei.ui;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.media.session.MediaButtonReceiver;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;
import com.ohoussein.playpause.PlayPauseView;
import com.solrarel.thagateshei.R;
import com.solrarel.thagateshei.common.Constants;
import com.solrarel.thagateshei.common.DBTrack;
import com.solrarel.thagateshei.common.SessionManager;
import com.solrarel.thagateshei.fragment.Fragment_Home;
import com.solrarel.thagateshei.fragment.Fragment_Me;
import com.solrarel.thagateshei.fragment.Fragment_More_Album;
import com.solrarel.thagateshei.fragment.Fragment_More_Artist;
import com.solrarel.thagateshei.fragment.Fragment_favorite;
import com.solrarel.thagateshei.fragment.Fragment_latest_songs;
import com.solrarel.thagateshei.fragment.Fragment_search;
import com.solrarel.thagateshei.model.Track_Playlist;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One player, one media session and one queue live for the activity's lifetime; fragments share
 * one container and are switched by show and hide rather than replace, so each keeps its state
 * once it has been added.
 */
public class New_Dashboard extends AppCompatActivity {

    SlidingUpPanelLayout sliding_layout;
    /**
     * Two play/pause buttons, one on the collapsed bar and one in the expanded panel, are always
     * changed together; the small one's isPlay() is what play_OR_pause and the session callback
     * read as the current state.
     */
    public PlayPauseView playPauseViewSMALL, playPauseViewLARGE;
    SeekBar seek_main;
    /**
     * The same focus listener is passed on every focus request, in ExoInitialize, PlayTrack and
     * play_OR_pause, so the system treats them as one requester.
     */
    AudioManager mAudioManager;
    AudioManager.OnAudioFocusChangeListener afChangeListener;

    private SimpleExoPlayer player;
    /**
     * Built once in ExoInitialize and reused for every source InitializePlayerList creates.
     */
    private DataSource.Factory dataSourceFactory;
    private ExtractorsFactory extractorsFactory;
    /**
     * Scratch Window that next and previous fill when they inspect the timeline.
     */
    private Timeline.Window currentWindow;

    /**
     * Supplies the stored shuffle flag, the repeat value, the shared-intent flag and the account
     * email that keys the user's Firestore documents.
     */
    SessionManager sessionManager;

    /**
     * Bottom-bar handler: each item collapses the player panel first, then shows its fragment and
     * hides the active one, doing nothing more when that fragment is already active.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    // fragment1 needs no created flag because onCreate adds it before any
                    // navigation can happen.
                    if (active_fragment != fragment1) {
                        getSupportFragmentManager().beginTransaction().show(fragment1).hide(active_fragment).commit();
                        active_fragment = fragment1;
                    }
                    return true;
                case R.id.navigation_search:
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    if (active_fragment != fragment2) {
                        // fragment2 is added on first selection only; later selections show the
                        // existing instance, so a second add of the same fragment never occurs.
                        if (fragment2created) {
                            getSupportFragmentManager().beginTransaction().show(fragment2).hide(active_fragment).commit();
                        } else {
                            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment2).hide(active_fragment).commit();
                            fragment2created = true;
                        }
                        active_fragment = fragment2;
                    }
                    return true;
                case R.id.navigation_mymusic:
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    if (active_fragment != fragment4) {
                        if (fragment4created) {
                            getSupportFragmentManager().beginTransaction().show(fragment4).hide(active_fragment).commit();
                        } else {
                            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment4).hide(active_fragment).commit();
                            fragment4created = true;
                        }
                        active_fragment = fragment4;
                    }
                    return true;

            }
            // Returning false for any other item id leaves that item unselected in the bar.
            return false;
        }
    };

    /**
     * Local record of downloaded tracks, looked up by song id to pick the download icon and to
     * skip a second download.
     */
    DBTrack dbTrack;
    FirebaseFirestore firestore;

    AVLoadingIndicatorView avLoadingIndicatorView;

    ImageView likeButton;

    /**
     * The play queue; entry i is the track behind player window i, because InitializePlayerList
     * builds exactly one source per entry in list order.
     */
    ArrayList<Track_Playlist> CURRENT_PLAYING_TRACK = new ArrayList<>();
    /**
     * Tracks whose download is running; an entry is added when a download starts and the same
     * object is removed in onPostExecute, which stops a second download of that track while the
     * first is still running.
     */
    ArrayList<Track_Playlist> DOWNLOADED_TRACK = new ArrayList<>();

    MediaSessionConnector mediaSessionConnector;
    /**
     * Static so that the static MediaReceiver can hand media-button intents to the session that
     * ExoInitialize created most recently.
     */
    static MediaSessionCompat mediaSession;
    /**
     * Shared builder: each setState call persists in it, so later build() calls from
     * onTracksChanged repeat the last state set in onPlayerStateChanged.
     */
    PlaybackStateCompat.Builder mStateBuilder;

    /**
     * Posts the progress updater on the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Title and singer of the current track, set in onTracksChanged and read by showNotification
     * and the session's onStop.
     */
    String currentTrackTitle = "";
    String currentTrackTags = "";

    /**
     * Bundled image resource ids used as artwork when a track has no image URL; only imageArray[0]
     * is read in this class, by PlaySongById.
     */
    int imageArray[] = {R.mipmap.im1, R.mipmap.im2, R.mipmap.im3, R.mipmap.im4, R.mipmap.im5, R.mipmap.im6, R.mipmap.im7,
            R.mipmap.im8, R.mipmap.im20, R.mipmap.im9, R.mipmap.im10, R.mipmap.im11, R.mipmap.im12, R.mipmap.im13, R.mipmap.im14,
            R.mipmap.im21, R.mipmap.im19, R.mipmap.im16, R.mipmap.im17, R.mipmap.im18};


    /**
     * Whether the current track is in the user's favorites; set from Firestore when a play is
     * counted, and flipped by AddFavorite and DeleteFavorite.
     */
    boolean isLike = false;
    /**
     * Whether playback should be running; the phone-state listener only pauses and resumes when
     * this is true, so a song the user paused stays paused after a call.
     */
    boolean isPlay = false;
    /**
     * Set only by the user's play/pause toggle; an audio-focus gain resumes playback only when
     * this is true.
     */
    boolean isPlayFromUser = false;

    /**
     * True while a secondary page (artist, album or favorites list) is shown, so the back button
     * returns to fragment4 instead of starting the exit check.
     */
    boolean hasPage = false;

    PhoneStateListener phoneStateListener;
    /** The window whose play has been counted; -1 until the next play starts loading. */
    int countedWindow = -1;

    /**
     * Set true when a focus gain resumes user-started playback and false on permanent focus loss.
     */
    boolean hasFocus = false;

    /**
     * Fragment instances are created with the activity and reused for its whole lifetime; each is
     * added to frame_container at most once.
     */
    Fragment fragment1 = new Fragment_Home();
    Fragment fragment2 = new Fragment_search();
    Fragment fragment3 = new Fragment_favorite();
    Fragment fragment4 = new Fragment_Me();
    Fragment fragment5 = new Fragment_latest_songs();
    Fragment fragment6 = new Fragment_More_Artist();
    Fragment fragment7 = new Fragment_More_Album();

    /**
     * One flag per lazily added fragment, set in the same branch that adds it.
     */
    boolean fragment2created = false;
    boolean fragment3created = false;
    boolean fragment4created = false;
    boolean fragment5created = false;
    boolean fragment6created = false;
    boolean fragment7created = false;

    /**
     * The fragment now visible in frame_container; every switch hides this one, then the field is
     * reassigned.
     */
    Fragment active_fragment = fragment1;


    /**
     * Builds the screen in a fixed order: views and services, then panel and player, then the
     * player-dependent handlers, then the requested song and the view listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_dashboard);
        getSupportActionBar().hide();

        sessionManager = new SessionManager(this);

        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // dbTrack and firestore must exist before PlaySongById and the download and like handlers
        // run.
        dbTrack = new DBTrack(this);
        firestore = FirebaseFirestore.getInstance();

        avLoadingIndicatorView = findViewById(R.id.avi);

        likeButton = findViewById(R.id.favorite);
        seek_main = findViewById(R.id.seek_main);

        // The panel, then the player, must exist before the shuffle and repeat handlers, which
        // call player methods, and before PlaySongById, which prepares and plays.
        SlidingPanalHandle();

        ExoInitialize();

        SuffleHandler();
        RepeatHandler();

        // The launching intent may carry a "song" id; without extras getExtras() returns null and
        // the exception is caught, so the dashboard simply opens with nothing playing.
        try {
            String songid = getIntent().getExtras().getString("song");
            PlaySongById(songid);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both play/pause buttons go through play_OR_pause, which keeps them in step.
        playPauseViewSMALL = findViewById(R.id.play_pause_view);
        playPauseViewSMALL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_OR_pause();
            }
        });

        playPauseViewLARGE = findViewById(R.id.main_play);
        playPauseViewLARGE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play_OR_pause();
            }
        });

        // Likes or unlikes the track in the current window, using isLike as last read from
        // Firestore or last set here; tracks with an empty id have no Firestore document and are
        // ignored.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to like before a song is in the player.
                if (CURRENT_PLAYING_TRACK.isEmpty())
                    return;
                if (!isLike) {
                    if (!CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId().equals("")) {
                        AddFavorite();
                    }
                } else {     //dislike the song
                    if (!CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId().equals("")) {
                        DeleteFavorite();
                        // After an unlike, the queue entry is replaced by a fresh Track_Playlist
                        // built from every field of the old one, at the same index, so
                        // window-to-entry alignment is kept.
                        CURRENT_PLAYING_TRACK.set(player.getCurrentWindowIndex(), new Track_Playlist(
                                CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getTitle(),
                                CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getSinger(),
                                CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getPath(),

                                CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getImage(),
                                CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getMusic(),
                                CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getLyrics(),
                                CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getFilm(),
                                CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId(),
                                CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getBitmap(),
                                CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).isDownloadable(),
                                CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getListenCount(),
                                CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getSlno(),
                                CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getOthersinger()));
                    }
                }
            }
        });

        // Only fragment1 is added up front; it starts as active_fragment, and every other fragment
        // is added the first time it is shown.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment1).commit();

        // Seek bar positions are milliseconds, since the progress updater sets its maximum to the
        // track duration.
        seek_main.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only drags by the user seek; the updater's own setProgress calls arrive with
                // fromUser false and are ignored, which keeps them from seeking the player every
                // 100 ms.
                if (b) {
                    player.seekTo(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previous();
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });

        // Opens the queue screen with each entry's title and singer as a JSON array in queue
        // order, so the index it returns is also a player window index for PlayTrack.
        findViewById(R.id.play_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject jsonObject;
                    JSONArray jsonArray = new JSONArray();

                    // For a three-track queue this produces [{"title":…,"singer":…}, …] with three
                    // objects, entry i at array index i.
                    for (int i = 0; i < CURRENT_PLAYING_TRACK.size(); i++) {
                        jsonObject = new JSONObject();
                        jsonObject.put("title", CURRENT_PLAYING_TRACK.get(i).getTitle());
                        jsonObject.put("singer", CURRENT_PLAYING_TRACK.get(i).getSinger());
                        jsonArray.put(jsonObject);
                    }

                    Intent intent = new Intent(getApplicationContext(), New_Songs_in_queue.class);
                    intent.putExtra("data", jsonArray.toString());
                    // Request code 101 routes the chosen index back through onActivityResult.
                    startActivityForResult(intent, 101);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Starts a download only when the track allows it, is not already stored, and is not
        // already downloading; otherwise the tap does nothing.
        findViewById(R.id.download_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CURRENT_PLAYING_TRACK.isEmpty())
                    return;
                if (CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).isDownloadable()) {
                    if (!dbTrack.CheckInStorage(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId())) {
                        if (!DOWNLOADED_TRACK.contains(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()))) {
                            Check_permission_Two();
                        }
                    }
                }
            }
        });

        // Opens the detail screen only when there is a current track to describe.
        findViewById(R.id.album_images).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CURRENT_PLAYING_TRACK.isEmpty())
                    AlbumDetail();
            }
        });
    }

    /**
     * Shown while PlaySongById waits for Firestore.
     */
    public void showLoading() {
        avLoadingIndicatorView.setVisibility(View.VISIBLE);
        avLoadingIndicatorView.show();
    }

    public void hideLoading() {
        avLoadingIndicatorView.setVisibility(View.GONE);
        avLoadingIndicatorView.hide();
    }

    /**
     * Sends the current track's fields to the detail screen, reading each one from the entry at
     * the current window index.
     */
    public void AlbumDetail() {
        Intent i = new Intent(this, New_Song_Detail.class);
        i.putExtra("image", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getImage());
        i.putExtra("imageOffline", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getBitmap());
        i.putExtra("Name", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getTitle());
        // Singer and other singer are joined with no separator, matching the text set on
        // songsinger in onTracksChanged.
        i.putExtra("Singer", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getSinger()
                + CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getOthersinger());
        i.putExtra("Music", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getMusic());
        i.putExtra("Lyric", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getLyrics());
        i.putExtra("Film", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getFilm());
        // The listen count is sent as a string by concatenating it with an empty string.
        i.putExtra("count", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getListenCount() + "");

        // The album image view is the shared element, under the transition name "image".
        startActivity(i, ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                findViewById(R.id.album_images),
                "image").toBundle());
    }

    /**
     * Shows the artist list, adding it on first use, and sets hasPage so that back returns to
     * fragment4.
     */
    public void MoreArtist() {
        if (active_fragment != fragment6) {
            if (fragment6created) {
                getSupportFragmentManager().beginTransaction().show(fragment6).hide(active_fragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment6).hide(active_fragment).commit();
                fragment6created = true;
            }
            active_fragment = fragment6;
            hasPage = true;
        }
    }

    /**
     * Same lazy show-or-add switch as MoreArtist, for the album list.
     */
    public void MoreAlbum() {
        if (active_fragment != fragment7) {
            if (fragment7created) {
                getSupportFragmentManager().beginTransaction().show(fragment7).hide(active_fragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment7).hide(active_fragment).commit();
                fragment7created = true;
            }
            active_fragment = fragment7;
            hasPage = true;
        }
    }

    /**
     * Same lazy show-or-add switch, for the favorites list; it also sets hasPage.
     */
    public void Favorite() {
        if (active_fragment != fragment3) {
            if (fragment3created) {
                getSupportFragmentManager().beginTransaction().show(fragment3).hide(active_fragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment3).hide(active_fragment).commit();
                fragment3created = true;
            }
            active_fragment = fragment3;
            hasPage = true;
        }
    }

    /**
     * Shows fragment4 and clears hasPage, since fragment4 is the page back presses return to.
     */
    public void Me() {
        if (active_fragment != fragment4) {
            if (fragment4created) {
                getSupportFragmentManager().beginTransaction().show(fragment4).hide(active_fragment).commit();
            } else {
                getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment4).hide(active_fragment).commit();
                fragment4created = true;
            }
            active_fragment = fragment4;
            hasPage = false;
        }
    }

    /**
     * Called by onBackPressed when hasPage is set; unlike Me, it always collapses the panel and
     * always clears hasPage, even when fragment4 is already active.
     */
    public void MyHome() {
        if (active_fragment != fragment4) {
            getSupportFragmentManager().beginTransaction().show(fragment4).hide(active_fragment).commit();
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            active_fragment = fragment4;
        }
        hasPage = false;
    }

    /**
     * Applies the stored shuffle flag to the player and the icon, then wires the toggle; the
     * player must exist, which is why onCreate calls this after ExoInitialize.
     */
    public void SuffleHandler() {
        if (sessionManager.getShuffle()) {
            player.setShuffleModeEnabled(true);
            ((ImageView) findViewById(R.id.shuffle)).setImageResource(R.drawable.ic_shuffle_on);
        } else {
            player.setShuffleModeEnabled(false);
            ((ImageView) findViewById(R.id.shuffle)).setImageResource(R.drawable.ic_shuffle_off);
        }

        // The click inverts the flag it reads from sessionManager before calling setShuffle(),
        // whose returned text is shown as the toast.
        findViewById(R.id.shuffle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sessionManager.getShuffle()) {
                    player.setShuffleModeEnabled(false);
                    ((ImageView) findViewById(R.id.shuffle)).setImageResource(R.drawable.ic_shuffle_off);
                } else {
                    player.setShuffleModeEnabled(true);
                    ((ImageView) findViewById(R.id.shuffle)).setImageResource(R.drawable.ic_shuffle_on);
                }
                Toast.makeText(getApplicationContext(), sessionManager.setShuffle(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wires the repeat button, then applies the stored repeat value to the player and icon; the
     * stored value maps 0 to off, 1 to repeat-one and 2 to repeat-all.
     */
    public void RepeatHandler() {

        findViewById(R.id.repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click picks the mode from the value read before sessionManager.setRepeat()
                // runs: 0 sets repeat-all, 1 sets off and 2 sets repeat-one, each being the mode
                // the startup mapping below gives to another stored value.
                if (sessionManager.getRepeat() == 0) { // repeat hasnt set yet
                    player.setRepeatMode(Player.REPEAT_MODE_ALL);
                    ((ImageView) findViewById(R.id.repeat)).setImageResource(R.drawable.ic_repeat_on);
                } else if (sessionManager.getRepeat() == 1) {
                    player.setRepeatMode(Player.REPEAT_MODE_OFF);
                    ((ImageView) findViewById(R.id.repeat)).setImageResource(R.drawable.ic_repeat_off);
                } else if (sessionManager.getRepeat() == 2) {
                    player.setRepeatMode(Player.REPEAT_MODE_ONE);
                    ((ImageView) findViewById(R.id.repeat)).setImageResource(R.drawable.ic_repeat_one_black_24dp);
                }
                Toast.makeText(getApplicationContext(), sessionManager.setRepeat(), Toast.LENGTH_SHORT).show();
            }
        });

        // Startup mapping, run once when onCreate calls this; for example a stored 2 puts the
        // player in REPEAT_MODE_ALL with the repeat-on icon.
        if (sessionManager.getRepeat() == 0) { // repeat hasnt set yet
            player.setRepeatMode(Player.REPEAT_MODE_OFF);
            ((ImageView) findViewById(R.id.repeat)).setImageResource(R.drawable.ic_repeat_off);
        } else if (sessionManager.getRepeat() == 1) { // repeat is set to One
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            ((ImageView) findViewById(R.id.repeat)).setImageResource(R.drawable.ic_repeat_one_black_24dp);
        } else if (sessionManager.getRepeat() == 2) { // repeat is set to ALL
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            ((ImageView) findViewById(R.id.repeat)).setImageResource(R.drawable.ic_repeat_on);
        }
    }

    /**
     * Finds the panel and switches the mini controls and the back arrow as the panel changes
     * state; must run before anything that sets the panel state.
     */
    public void SlidingPanalHandle() {
        sliding_layout = findViewById(R.id.sliding_layout);
        final ImageView back = findViewById(R.id.back);
        sliding_layout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                // Reads the panel's current state, which equals newState here; collapsed shows the
                // mini play button and round image, and every other state shows the back arrow
                // instead.
                if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    findViewById(R.id.play_pause_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.round_img).setVisibility(View.VISIBLE);
                    back.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.play_pause_view).setVisibility(View.GONE);
                    findViewById(R.id.round_img).setVisibility(View.GONE);
                    back.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Creates the player, media session, audio-focus listener, phone-state listener and player
     * event listener; everything that calls player methods depends on this having run.
     */
    public void ExoInitialize() {
        currentWindow = new Timeline.Window();

        // Two separate bandwidth meters are made: one drives adaptive track selection, the other
        // is given to the data source factory as its transfer listener.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        extractorsFactory = new DefaultExtractorsFactory();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultBandwidthMeter transferListener = new DefaultBandwidthMeter();
        // Every media source reads through this factory, which sends the user agent built from the
        // given name.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Seishak"), transferListener);

        // The player holds no media until InitializePlayerList prepares a queue.
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);

        // The session is tagged with the package name and connected to the player through
        // MediaSessionConnector.
        mediaSession = new MediaSessionCompat(this, getPackageName());
        mediaSessionConnector = new MediaSessionConnector(mediaSession);
        mediaSessionConnector.setPlayer(player, null, null);

        mediaSession.setActive(true);
        mediaSession.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setMediaButtonReceiver(null);

        // Advertises play, pause, toggle, stop and skip actions; the state itself is set later in
        // onPlayerStateChanged.
        mStateBuilder = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_PLAY_PAUSE |
                                PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_STOP |
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
        mediaSession.setPlaybackState(mStateBuilder.build());
        // The session holds one callback, and this one is set after the connector is attached, so
        // media buttons and transport controls reach MySessionCallback.
        mediaSession.setCallback(new MySessionCallback());

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Handles focus changes: a gain restores volume and resumes only user-started playback, a
        // permanent loss pauses and clears hasFocus, a transient loss pauses, and a duckable loss
        // only changes volume.
        afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    // Resume playback
                    player.setVolume(1);
                    // Without this check a focus gain would restart playback the user had paused.
                    if (isPlayFromUser) {
                        player.setPlayWhenReady(true);
                        playPauseViewSMALL.change(true, true);
                        playPauseViewLARGE.change(true, true);
                        hasFocus = true;
                    }
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    // Permanent and transient losses both pause and show the paused button state;
                    // only the permanent loss clears hasFocus.
                    player.setVolume(-1);
                    player.setPlayWhenReady(false);
                    playPauseViewSMALL.change(true, true);
                    playPauseViewLARGE.change(true, true);
                    hasFocus = false;
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    player.setVolume(-1);
                    player.setPlayWhenReady(false);
                    playPauseViewSMALL.change(true, true);
                    playPauseViewLARGE.change(true, true);

                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    // A duckable loss changes the volume but leaves playback running.
                    player.setVolume(-1);
                }
            }
        };
        // Focus is first requested here, before any song plays; PlayTrack and play_OR_pause
        // request it again.
        mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);


        //Incoming call: Pause music
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing and an active call pause playback, and returning to idle resumes it,
                // each only while isPlay is true; since the call pause leaves isPlay set, playing
                // → RINGING → IDLE ends with playback running again.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    //Incoming call: Pause music
                    if (isPlay) {
                        player.setVolume(-1);
                        player.setPlayWhenReady(false);
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    //Not in call: Play music
                    if (isPlay) {
                        player.setPlayWhenReady(true);
                        player.setVolume(1);
                    }
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    //A call is dialing, active or on hold
                    if (isPlay) {
                        player.setVolume(-1);
                        player.setPlayWhenReady(false);
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // The listener is registered only when the telephony service exists; onDestroy removes it
        // the same way.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        // this is the listener of the player
        player.addListener(new ExoPlayer.EventListener() {

            // Each timeline change posts the progress updater, which then reposts itself every 100
            // ms.
            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
                updateProgressBar();
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                // Runs when the current track changes: resets progress, then sets the download
                // icon, artwork, notification text and titles from the queue entry at the current
                // window index.
                seek_main.setProgress(0);
                ((TextView) findViewById(R.id.durationView)).setText("00:00");

                // Downloadable and already stored shows download_more_gray, downloadable and not
                // stored shows download_gray, and not downloadable also shows download_more_gray.
                if (CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).isDownloadable()) {
                    if (dbTrack.CheckInStorage(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId())) {
                        ((ImageView) findViewById(R.id.download_img)).setImageResource(R.drawable.download_more_gray);
                    } else
                        ((ImageView) findViewById(R.id.download_img)).setImageResource(R.drawable.download_gray);
                } else
                    ((ImageView) findViewById(R.id.download_img)).setImageResource(R.drawable.download_more_gray);

                // An empty image URL means the track uses a bundled resource id from getBitmap();
                // otherwise Glide loads the URL into both image views.
                if (CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getImage().equals("")) {
                    ((CircleImageView) findViewById(R.id.round_img)).setImageResource(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getBitmap());
                    ((ImageView) findViewById(R.id.album_images)).setImageResource(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getBitmap());
                } else {
                    Glide.with(New_Dashboard.this).load(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getImage()).into(((ImageView) findViewById(R.id.album_images)));
                    Glide.with(New_Dashboard.this).load(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getImage()).into(((CircleImageView) findViewById(R.id.round_img)));
                }

                // These are saved before showNotification runs so that the metadata and service
                // extras describe the new track.
                currentTrackTitle = CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getTitle();
                currentTrackTags = CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getSinger();

                // Republishes the last state held in mStateBuilder so the session and service pick
                // up the new title.
                mediaSession.setPlaybackState(mStateBuilder.build());
                showNotification(mStateBuilder.build());

                ((TextView) findViewById(R.id.song_title)).setText(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getTitle());
                ((TextView) findViewById(R.id.songsinger)).setText(
                        CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getSinger()
                                + CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getOthersinger());
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                // Loading can start several times in one play, so only its first start counts.
                if (isLoading && countedWindow != player.getCurrentWindowIndex()) {
                    // Example: window 2 starts loading, so countedWindow becomes 2 and the writes
                    // run; further loading in the same play finds 2 again and is skipped, until a
                    // period transition or PlayTrack resets countedWindow to -1.
                    countedWindow = player.getCurrentWindowIndex();
                    // Tracks with an empty id aren't counted, liked or logged, because every
                    // document below is keyed by that id. Once a play, this writes the listen
                    // count, the like check, recent history, and eight daily documents (today plus
                    // the next seven days).
                    if (!CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId().equals("")) {
                        // increase the listen count of the song
                        firestore
                                .collection(Constants.ThatgatEshei)
                                .document(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId())
                                .update(Constants.Count, FieldValue.increment(1));

                        // to check whether the song is like or not
                        firestore
                                .collection(Constants.ThatgatEsheiUser)
                                .document(sessionManager.getGmail())
                                .collection(Constants.Favorite)
                                .document(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId())
                                .get()
                                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                                        // A failed read is treated as not liked, so the button
                                        // shows the empty heart.
                                        if (task.isSuccessful()) {
                                            if (task.getResult().exists()) {
                                                isLike = true;
                                                likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                                            } else {
                                                isLike = false;
                                                likeButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                                            }
                                        } else {
                                            isLike = false;
                                            likeButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                                        }
                                    }
                                });

                        // add the current playing song to the Recent History
                        Map<String, Object> recentData = new HashMap<>();
                        // The recent-history entry is keyed by song id and merged, so replaying a
                        // song overwrites its fields and time rather than adding a second entry.
                        recentData.put("album", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getFilm());
                        recentData.put("image", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getImage());
                        recentData.put("songUrl", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getPath());
                        recentData.put("title", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getTitle());
                        recentData.put("music", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getMusic());
                        recentData.put("lyrics", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getLyrics());
                        recentData.put("count", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getListenCount());
                        recentData.put("slno", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getSlno());
                        recentData.put("singer", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getSinger());
                        recentData.put("othersinger", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getOthersinger());
                        recentData.put("isDownload", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).isDownloadable());
                        recentData.put("time", System.currentTimeMillis());

                        // Written under the signed-in email's document in the user-data
                        // collection.
                        firestore
                                .collection(Constants.UserData)
                                .document(sessionManager.getGmail())
                                .collection(Constants.Recent)
                                .document(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId())
                                .set(recentData, SetOptions.merge());


                        // Same track fields as the recent entry, but count is a server-side
                        // increment, so each daily document adds one per counted play.
                        Map<String, Object> dailyData = new HashMap<>();
                        dailyData.put("album", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getFilm());
                        dailyData.put("image", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getImage());
                        dailyData.put("songUrl", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getPath());
                        dailyData.put("title", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getTitle());
                        dailyData.put("music", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getMusic());
                        dailyData.put("lyrics", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getLyrics());
                        dailyData.put("count", FieldValue.increment(1));
                        dailyData.put("slno", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getSlno());
                        dailyData.put("othersinger", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getOthersinger());
                        dailyData.put("singer", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getSinger());
                        dailyData.put("isDownload", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).isDownloadable());

                        // Example: three counted plays of a song leave count at 3 in today's
                        // document and in each of the next seven, as all eight get the same merged
                        // increment.
                        firestore
                                .collection(Constants.DailyData)
                                .document(Constants.getToday())
                                .collection(Constants.Top_Listen)
                                .document(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId())
                                .set(dailyData, SetOptions.merge());

                        firestore
                                .collection(Constants.DailyData)
                                .document(Constants.get_1_plus_day())
                                .collection(Constants.Top_Listen)
                                .document(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId())
                                .set(dailyData, SetOptions.merge());

                        firestore
                                .collection(Constants.DailyData)
                                .document(Constants.get_2_plus_day())
                                .collection(Constants.Top_Listen)
                                .document(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId())
                                .set(dailyData, SetOptions.merge());

                        firestore
                                .collection(Constants.DailyData)
                                .document(Constants.get_3_plus_day())
                                .collection(Constants.Top_Listen)
                                .document(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId())
                                .set(dailyData, SetOptions.merge());

                        firestore
                                .collection(Constants.DailyData)
                                .document(Constants.get_4_plus_day())
                                .collection(Constants.Top_Listen)
                                .document(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId())
                                .set(dailyData, SetOptions.merge());

                        firestore
                                .collection(Constants.DailyData)
                                .document(Constants.get_5_plus_day())
                                .collection(Constants.Top_Listen)
                                .document(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId())
                                .set(dailyData, SetOptions.merge());

                        firestore
                                .collection(Constants.DailyData)
                                .document(Constants.get_6_plus_day())
                                .collection(Constants.Top_Listen)
                                .document(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId())
                                .set(dailyData, SetOptions.merge());

                        firestore
                                .collection(Constants.DailyData)
                                .document(Constants.get_7_plus_day())
                                .collection(Constants.Top_Listen)
                                .document(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId())
                                .set(dailyData, SetOptions.merge());
                    }
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // At the end of the queue the buttons show paused, both time labels read 00:00 and
                // isPlay is cleared, so a later call ending will not restart playback.
                if (playbackState == Player.STATE_ENDED) {
                    isPlay = false;
                    seek_main.setProgress(0);
                    playPauseViewSMALL.change(true, false);
                    playPauseViewLARGE.change(true, false);
                    ((TextView) findViewById(R.id.durationView)).setText("00:00");
                    ((TextView) findViewById(R.id.positionView)).setText("00:00");
                    seek_main.setProgress(0);
                }

                // READY while playing publishes STATE_PLAYING and READY while paused publishes
                // STATE_PAUSED, both at speed 1; buffering, idle and ended keep the previous
                // state.
                if (playbackState == Player.STATE_READY && playWhenReady) {
                    mStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING,
                            player.getCurrentPosition(), 1f);

                } else if (playbackState == Player.STATE_READY) {
                    mStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED,
                            player.getCurrentPosition(), 1f);
                }
                // Every player state change republishes the session state and restarts
                // SeishakService with the matching status.
                mediaSession.setPlaybackState(mStateBuilder.build());
                showNotification(mStateBuilder.build());
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                // The next song, or the same one again, starts a new play.
                if (reason == Player.DISCONTINUITY_REASON_PERIOD_TRANSITION)
                    countedWindow = -1;
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }

            @Override
            public void onSeekProcessed() {
            }
        });
    }

    /**
     * Replaces the queue and prepares the player with it; the caller's list itself becomes
     * CURRENT_PLAYING_TRACK, with no copy made.
     */
    public void InitializePlayerList(ArrayList<Track_Playlist> CURRENT_PLAYING_TRACK_) {
        CURRENT_PLAYING_TRACK = CURRENT_PLAYING_TRACK_;

        List<MediaSource> mediaSources = new ArrayList<>();
        MediaSource mediaSource = null;

        // Each entry, whether or not its id is empty, becomes one ExtractorMediaSource read from
        // its path, so windows match queue indices one to one.
        for (int i = 0; i < CURRENT_PLAYING_TRACK.size(); i++) {
            if (CURRENT_PLAYING_TRACK.get(i).getId().equals("")) {
                mediaSource =
                        new ExtractorMediaSource(
                                Uri.parse(CURRENT_PLAYING_TRACK.get(i).getPath()),
                                dataSourceFactory, extractorsFactory, null, null);
                mediaSources.add(mediaSource);
            } else {
                mediaSource =
                        new ExtractorMediaSource(
                                Uri.parse(CURRENT_PLAYING_TRACK.get(i).getPath()),
                                dataSourceFactory, extractorsFactory, null, null);
                mediaSources.add(mediaSource);
            }
        }

        // With an empty list prepare is not called.
        if (mediaSources.size() != 0) {
            MediaSource[] mediaSourcesArray = new MediaSource[mediaSources.size()];
            mediaSourcesArray = mediaSources.toArray(mediaSourcesArray);

            // Concatenation joins the sources into one timeline, where window i plays entry i.
            MediaSource concatenatedSource = new ConcatenatingMediaSource(mediaSourcesArray);
            player.prepare(concatenatedSource);
        }
    }

    /**
     * Starts window position from its default position; requests focus, marks playback as wanted,
     * and expands the player panel.
     */
    public void PlayTrack(int position) {
        mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        isPlay = true;
        // Resetting countedWindow makes onLoadingChanged count this play even when the same window
        // was the last one counted.
        countedWindow = -1;
        sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        // C.TIME_UNSET selects the window's default start position rather than a time offset.
        player.seekTo(position, C.TIME_UNSET);
        player.setPlayWhenReady(true);
        playPauseViewSMALL.change(false, true);
        playPauseViewLARGE.change(false, true);
    }

    public void next() {
        Timeline timeline = player.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            int windowIndex = player.getCurrentWindowIndex();
            if (windowIndex < timeline.getWindowCount() - 1) {
                // there is at least one more window to skip to

                if (sessionManager.getShuffle()) {
                    // With shuffle on, the target is any index from 0 to size − 1, so it may be
                    // the current window; for a five-track queue nextInt(5) returns 0 to 4. This
                    // branch is only reached when the current window is not the last.
                    Random r = new Random();
                    int i1 = r.nextInt(CURRENT_PLAYING_TRACK.size());
                    player.seekTo(i1, C.TIME_UNSET);
                } else
                    player.seekTo(windowIndex + 1, C.TIME_UNSET);

            } else if (timeline.getWindow(windowIndex, currentWindow, false).isDynamic) {
                // we are at the end of a dynamic window and can only seek to its default position
                player.seekTo(windowIndex, C.TIME_UNSET);
            }
        }
    }

    private void previous() {
        Timeline timeline = player.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            int windowIndex = player.getCurrentWindowIndex();
            timeline.getWindow(windowIndex, currentWindow);
            if (windowIndex > 0) {
                // there is a previous window: seek to its default position
                player.seekTo(windowIndex - 1, C.TIME_UNSET);
            } else {
                // the current window is the first: seek to its start
                player.seekTo(0);
            }
        }
    }

    /**
     * Chooses from the small button's state rather than the player's: if the button shows play,
     * playback starts and isPlayFromUser is set; otherwise playback pauses and the flag clears.
     */
    public void play_OR_pause() {
        mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        // The buttons are changed immediately after setPlayWhenReady, so the next tap reads the
        // new state.
        if (playPauseViewSMALL.isPlay()) {
            player.setPlayWhenReady(true);
            isPlay = true;
            playPauseViewSMALL.change(false, true);
            playPauseViewLARGE.change(false, true);
            isPlayFromUser = true;
        } else {
            player.setPlayWhenReady(false);
            isPlay = false;
            playPauseViewSMALL.change(true, true);
            playPauseViewLARGE.change(true, true);
            isPlayFromUser = false;
        }
    }

    /**
     * Refreshes duration, position, buffered position and seek bar every 100 ms by reposting
     * itself; values are milliseconds from the player.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            int currentpossition = (int) player.getCurrentPosition();
            int bufferedPosition = (int) player.getBufferedPosition();

            ((TextView) findViewById(R.id.durationView)).setText(stringForTime(player.getDuration()));
            // The seek bar's range equals the duration, so progress values are positions in
            // milliseconds.
            seek_main.setMax((int) player.getDuration());
            seek_main.setProgress(currentpossition);
            seek_main.setSecondaryProgress(bufferedPosition);
            ((TextView) findViewById(R.id.positionView)).setText(stringForTime(currentpossition));

            // Self-reposting keeps the updates running until onDestroy removes the callbacks.
            mHandler.postDelayed(mUpdateTimeTask, 100);
        }
    };

    /**
     * Starts the repeating update after an initial 100 ms delay.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Formats milliseconds as minutes and seconds with two digits each; hours are dropped by the
     * modulo.
     */
    private String stringForTime(long timeMs) {
        StringBuilder formatBuilder;
        Formatter formatter;

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        // Example: 125000 ms gives 125 s, then 5 s and 2 min, so "02:05"; 3725000 ms also gives
        // "02:05", since 62 minutes wraps to 2.
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;

        formatBuilder.setLength(0);
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Updates the session metadata with the current title and singer, then starts SeishakService
     * with status "true" only when the given state is STATE_PLAYING, and "false" otherwise.
     */
    private void showNotification(PlaybackStateCompat state) {
        Intent intent;

        // The album art in the metadata is always this bundled drawable, decoded on every call.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_cross);

        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, icon)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, currentTrackTags)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, "")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentTrackTitle)
                .build()
        );

        // Both branches send the same title, tags and service extras; only the status string
        // differs.
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            intent = new Intent(this, SeishakService.class);
            intent.putExtra("title", currentTrackTitle);
            intent.putExtra("tags", currentTrackTags);
            intent.putExtra("status", "true");

            intent.putExtra("service", "true");
            startService(intent);
        } else {
            intent = new Intent(this, SeishakService.class);
            intent.putExtra("title", currentTrackTitle);
            intent.putExtra("tags", currentTrackTags);
            intent.putExtra("status", "false");
            intent.putExtra("service", "true");
            startService(intent);
        }
    }

    /**
     * Routes media-session commands to the same methods the on-screen controls use.
     */
    private class MySessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            // onPlay and onPause both go through the toggle, each only when the button's state
            // shows that the command changes something.
            if (playPauseViewSMALL.isPlay())
                play_OR_pause();
        }

        @Override
        public void onStop() {
            // Unlike onPause, stop clears isPlayFromUser, so a later focus gain will not restart
            // playback.
            isPlayFromUser = false;
            player.setPlayWhenReady(false);
            isPlay = false;
            playPauseViewSMALL.change(true, true);
            playPauseViewLARGE.change(true, true);

            // Sends status "false" with service "false", which is the only place that sets the
            // service extra to "false".
            Intent intent = new Intent(New_Dashboard.this, SeishakService.class);
            intent.putExtra("title", currentTrackTitle);
            intent.putExtra("tags", currentTrackTags);
            intent.putExtra("status", "false");
            intent.putExtra("service", "false");
            startService(intent);
        }

        @Override
        public void onPause() {
            if (!playPauseViewSMALL.isPlay())
                play_OR_pause();
        }

        @Override
        public void onSkipToPrevious() {
            previous();
        }

        @Override
        public void onSkipToNext() {
            next();
        }
    }

    /**
     * Forwards media-button broadcasts to the static session, so they reach whichever session
     * ExoInitialize set up most recently.
     */
    public static class MediaReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MediaButtonReceiver.handleIntent(mediaSession, intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what ExoInitialize and updateProgressBar set going.
        mHandler.removeCallbacks(mUpdateTimeTask);
        // The updater is removed first because it calls player methods and would otherwise run
        // against a released player.
        player.release();
        mediaSession.release();
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /**
     * Back is handled in priority order: fragment back stack, expanded panel, shared-intent
     * launch, secondary page, then a two-press exit that sends the user to the home screen.
     */
    @Override
    public void onBackPressed() {
        // Only the platform fragment manager's back stack is checked here; the dashboard's own
        // fragments are switched without back-stack entries.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        }
        // if the player is full screen
        else if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
        // if shared intent
        else if (sessionManager.Is_Shared()) {
            super.onBackPressed();
        }
        // if app has page to back
        else if (hasPage) {
            // Shows fragment4 (My Music), collapses the panel and clears hasPage, so the next back press goes
            // to the exit check.
            MyHome();
        } else if (doubleBackToExitPressedOnce) {
            // The second press within two seconds opens the home screen, leaving this activity
            // running in the background.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again", Toast.LENGTH_SHORT).show();
        }

        // Posted on every back press, so the exit flag clears two seconds after the latest press;
        // for example, a press at 0 s and another at 1.5 s exits, while a second press at 2.5 s
        // only shows the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Set by the first back press of the exit check and cleared two seconds later by the posted
     * runnable.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Writes the current track into the user's favorites, keyed by song id and merged, with the
     * current time; the button and isLike change at once without waiting for the write.
     */
    public void AddFavorite() {
        Map<String, Object> favoriteData = new HashMap<>();
        favoriteData.put("album", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getFilm());
        favoriteData.put("image", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getImage());
        favoriteData.put("songUrl", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getPath());
        favoriteData.put("title", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getTitle());
        favoriteData.put("music", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getMusic());
        favoriteData.put("lyrics", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getLyrics());
        favoriteData.put("count", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getListenCount());
        favoriteData.put("slno", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getSlno());
        favoriteData.put("singer", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getSinger());
        favoriteData.put("othersinger", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getOthersinger());
        favoriteData.put("isDownload", CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).isDownloadable());
        favoriteData.put("time", System.currentTimeMillis());

        // The favorites subcollection sits under the document named by the signed-in email.
        firestore
                .collection(Constants.ThatgatEsheiUser)
                .document(sessionManager.getGmail())
                .collection(Constants.Favorite)
                .document(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId())
                .set(favoriteData, SetOptions.merge());

        likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);
        isLike = true;
    }

    /**
     * Deletes the current track's favorite document and shows the empty heart at once, without
     * waiting for the delete.
     */
    public void DeleteFavorite() {
        firestore
                .collection(Constants.ThatgatEsheiUser)
                .document(sessionManager.getGmail())
                .collection(Constants.Favorite)
                .document(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId())
                .delete();

        likeButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
        isLike = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 101 is the queue screen; a missing result, for example when it closes without
        // data, throws inside the try and is only printed.
        switch (requestCode) {
            case 101:
                try {
                    // The returned index is a queue position, which is also the player window
                    // PlayTrack seeks to.
                    int position = data.getExtras().getInt("index");
                    PlayTrack(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Starts the download directly when storage-read permission is already granted; otherwise
     * requests it with code 102, and onRequestPermissionsResult starts the download for whatever
     * track is current at that moment.
     */
    public void Check_permission_Two() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    102);
        } else {
            // The track is marked as downloading before the task starts, so a second tap during
            // the download finds it in DOWNLOADED_TRACK.
            DOWNLOADED_TRACK.add(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()));
            DownloadFile downloadTask = new DownloadFile();
            downloadTask.setProgressBar(
                    CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId(),
                    CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getTitle(),
                    CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getSinger(),
                    CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getMusic(),
                    CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getLyrics(),
                    CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getFilm(),
                    CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex())
            );
            downloadTask.execute(
                    CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getPath(),
                    CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId());
        }
    }

    /**
     * Downloads one track file in the background and reports progress in notification 122;
     * setProgressBar must be called before execute, because onPreExecute uses the builder and
     * manager it creates.
     */
    class DownloadFile extends AsyncTask<String, Integer, Long> {

        private NotificationManager mNotifyManager;
        private NotificationCompat.Builder mBuilder;
        String id, songsname, singer, music, lyrics, album;
        Track_Playlist track_playlist;


        /**
         * Stores the track's fields for recording in dbTrack after the download, and builds the
         * notification every later step updates.
         */
        public void setProgressBar(String songId, String songTitle, String singer,
                                   String music, String lyrics, String album, Track_Playlist track_playlist) {
            id = songId;
            songsname = songTitle;
            this.singer = singer;
            this.music = music;
            this.lyrics = lyrics;
            this.album = album;
            this.track_playlist = track_playlist;

            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(New_Dashboard.this);
            mBuilder.setContentTitle(songTitle).setContentText("Download in progress")
                    .setChannelId(Constants.CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_cloud_download_black_24dp);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Every download uses notification id 122, so each progress update replaces the same
            // notification.
            mBuilder.setProgress(100, 0, false).setChannelId(Constants.CHANNEL_ID);
            mNotifyManager.notify(122, mBuilder.build());
            Toast.makeText(getApplicationContext(), "Downloading...", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected Long doInBackground(String... params) {
            try {
                // params[0] is the track's path used as a URL, and params[1] is its song id, used
                // as the saved file's name.
                URL url = new URL(params[0]);
                String fileName = params[1];
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // Files go into a hidden .Downloads folder in the app's external files directory,
                // created on first use.
                String dirPath = getExternalFilesDir(null) + "/.Downloads/";
                File d = new File(dirPath);
                if (!d.exists()) {
                    d.mkdir();
                }
                // download the file
                InputStream input = new BufferedInputStream(url.openStream());

                // The file is written as the bare song id, with no extension.
                OutputStream output = new FileOutputStream(dirPath + fileName);
                byte data[] = new byte[1024 * 10];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Progress is bytes so far times 100 over the content length; for a
                    // 2,000,000-byte file, 1,000,000 bytes read gives 50.
                    total += count;
                    output.write(data, 0, count);

                    // publishing the progress....
                    int prog = (int) ((total * 100) / lenghtOfFile);
                    publishProgress(prog);
                }
                output.flush();
                output.close();
                input.close();
                // end downloading the file
                return total;
            } catch (Exception e) {
            }
            // null tells onPostExecute that the download failed.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // Each progress value from doInBackground is shown as a 0–100 bar in the same
            // notification.
            mBuilder.setProgress(100, values[0], false).setChannelId(Constants.CHANNEL_ID);
            mNotifyManager.notify(122, mBuilder.build());
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Long aLong) {
            super.onPostExecute(aLong);

            // aLong is null when the download failed: nothing is recorded, and the user is told.
            boolean done = aLong != null;
            // The track is recorded locally only on success and only once per id.
            if (done && !dbTrack.CheckInStorage(id)) {
                dbTrack.AddTrack(id, songsname, singer, music, lyrics, album);
            }
            if (done)
                ((ImageView) findViewById(R.id.download_img)).setImageResource(R.drawable.download_more_gray);
            // Removed on success and failure alike, so a failed track can be downloaded again.
            DOWNLOADED_TRACK.remove(track_playlist);

            mBuilder.setContentTitle(songsname).
                    setContentText(done ? "Download completed" : "Download failed")
                    .setChannelId(Constants.CHANNEL_ID)
                    .setProgress(100, done ? 100 : 0, false)
                    .setSmallIcon(R.drawable.ic_cloud_download_black_24dp);
            mNotifyManager.notify(122, mBuilder.build());
            Toast.makeText(getApplicationContext(), done ? "Downloaded completed." : "Download failed.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0) {
                    int d = grantResults[0];
                }
                break;
            // Starts the download the permission request was made for, using the current window's
            // track when the result arrives; a denial does nothing.
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DOWNLOADED_TRACK.add(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()));
                    DownloadFile downloadTask = new DownloadFile();
                    downloadTask.setProgressBar(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId(),
                            CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getTitle(),
                            CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getSinger(),
                            CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getMusic(),
                            CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getLyrics(),
                            CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getFilm(),
                            CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex())
                    );
                    downloadTask.execute(CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getPath(),
                            CURRENT_PLAYING_TRACK.get(player.getCurrentWindowIndex()).getId());
                }
                break;
        }
    }

    /**
     * Loads one song by Firestore id and, when the document exists, replaces the queue with that
     * single track and plays it; a failed read or missing document changes nothing.
     */
    public void PlaySongById(String SONGID) {

        ArrayList<Track_Playlist> LATEST_TRACK = new ArrayList<>();

        showLoading();

        // fetch the requested song and play it
        firestore
                .collection(Constants.ThatgatEshei)
                .document(SONGID)
                .get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            DocumentSnapshot doc = task.getResult();
                            if (doc.exists()) {
                                // Document fields map onto the track, with the document id as the
                                // song id and imageArray[0] as the fallback artwork.
                                LATEST_TRACK.add(new Track_Playlist(
                                        doc.getString("title"),
                                        doc.getString("singer"),
                                        doc.getString("songUrl"),

                                        doc.getString("image"),
                                        doc.getString("music"),
                                        doc.getString("lyrics"),
                                        doc.getString("album"),
                                        doc.getId(),
                                        imageArray[0],
                                        doc.getBoolean("isDownload"),
                                        doc.getLong("count").intValue(),
                                        doc.getLong("slno").intValue(),
                                        doc.getString("othersinger")));

                                // The single-track queue makes window 0 this song, which PlayTrack
                                // then starts.
                                InitializePlayerList(LATEST_TRACK);
                                PlayTrack(0);
                            }
                        }
                    }
                });
    }
}
