/*
 * Plays Audio tracks from a PlaybackQueue through a single MediaPlayer in a bound service, and
 * reports changes on the default EventBus. Clients get the instance through MusicBinder and call
 * setPlaylist before play or togglePlayback. startPlayback reads the state field: from PAUSE it
 * resumes, and from IDLE it rebuilds the player and prepares the track URL asynchronously, after
 * which onPrepared starts it. A timer sends position and buffer events every second on the main
 * thread. A call listener pauses and resumes playback, and completion or errors move the queue on
 * through playNext.
 */
package me.priratia.mymusicvk.services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import me.priratia.mymusicvk.audio.Audio;
import me.priratia.mymusicvk.events.Enabled;
import me.priratia.mymusicvk.events.Index;
import me.priratia.mymusicvk.events.PlaybackItem;
import me.priratia.mymusicvk.events.Position;
import me.priratia.mymusicvk.events.Repeat;
import me.priratia.mymusicvk.playback.PlaybackQueue;

import org.greenrobot.eventbus.EventBus;

public class MusicService extends Service
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private MediaPlayer mediaPlayer;

    /**
     * Picks the branch in startPlayback: PAUSE resumes and IDLE loads a new source, while
     * PREPARING and PLAY do nothing there, so stop must set IDLE before another track can load.
     */
    private PlayerState state = PlayerState.IDLE;

    /**
     * Set only when the call listener did the pausing, so a pause the user chose is not undone
     * when a call ends.
     */
    private boolean pausedByCall = false;

    private PlaybackQueue playlist;

    private Audio currentTrack = null;

    /**
     * Last buffering percent from onBufferingUpdate, reset to 0 before each new source.
     */
    private int bufferPosition = 0;

    /**
     * Kept here so that resetPlayer gives each new MediaPlayer the same looping setting.
     */
    boolean looping = false;

    boolean shuffle = false;

    private Timer progressTimer;

    private Notification.Builder notificationBuilder;

    private int TIMER_PERIOD = 1000;

    public enum PlayerState {
        IDLE,
        PREPARING,
        PLAY,
        PAUSE
    }

    /**
     * A local binder: clients in the same process cast the IBinder and call the service's methods
     * directly.
     */
    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e("SERVICE", "onBind");
        return new MusicBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("SERVICE", "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.e("SERVICE", "onRebind");
    }


    public static int NOTIFICATION_ID = 987334;

    private final String stopAction = "me.statey.vkvmobilke.STOP";

    private final String nextAction = "me.statey.vkvmobilke.NEXT";

    private final String previousAction = "me.statey.vkvmobilke.PREVIOUS";

    private final String playAction = "me.statey.vkvmobilke.PLAY";

    private final String pauseAction = "me.statey.vkvmobilke.PAUSE";

    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // The player must exist before any other method runs, since most of them use mediaPlayer
        // without a null check.
        resetPlayer();

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Registered for the whole life of the service and removed in onDestroy.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        notificationBuilder = new Notification.Builder(getApplicationContext());
        // Created on the main thread in onCreate, so runnables posted to it run where the
        // MediaPlayer is driven.
        handler = new Handler();
        progressTimer = new Timer();
        schedulePositionUpdates();
    }


    /**
     * The TimerTask runs on the Timer's own thread every TIMER_PERIOD ms, starting at once, and
     * only hands work to the handler. The null check covers release(). At 83500 ms the Index event
     * carries 83, and the Position event carries the buffer percent.
     */
    public void schedulePositionUpdates() {
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null && isPlaying()) {
                            EventBus.getDefault().post(new Index(getCurrentPositionSeconds()));
                            EventBus.getDefault().post(new Position(getBufferPosition()));
                        }
                    }
                });
            }
        }, 0, TIMER_PERIOD);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // With START_NOT_STICKY the system does not recreate the service after killing it.
        return START_NOT_STICKY;

    }

    /**
     * A fresh player is built for each new source, with all four listeners and the saved looping
     * flag attached again.
     */
    private void resetPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setLooping(looping);
    }


    public Audio getCurrentTrack() {
        return currentTrack;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void togglePlayback(Audio audio) {
        // The same track while playing pauses. Any other case calls play, which resumes the same
        // paused track through the PAUSE branch.
        if (getCurrentTrack() != null && getCurrentTrack().equals(audio) && isPlaying()) {
            pause();
            Log.e("PLAY_PAUSE", String.valueOf(state));
        } else {
            play(audio);
        }
    }

    public void play(Audio audio) {
        if (audio == null) {
            setState(PlayerState.IDLE);
        } else {

            // When the track changes, stop sets IDLE so that startPlayback loads the new URL. The
            // first track, with currentTrack null, skips this block.
            if (currentTrack != null && !currentTrack.equals(audio)) {
                stop();
                // A track outside the current queue starts a queue of its own
                if (!playlist.contains(audio)) {
                    // playlist must already be set here, otherwise contains fails.
                    playlist = new PlaybackQueue(Arrays.asList(audio), audio);
                }
            }

            currentTrack = audio;
            // PLAY is announced before the source is prepared, so listeners hear of it early.
            EventBus.getDefault().post(new PlaybackItem(currentTrack, PlaybackItem.PlayState.PLAY));
            startPlayback();
        }
    }


    public void startPlayback() {
        switch (state) {
            case PAUSE:
                mediaPlayer.start();
                setState(PlayerState.PLAY);
                break;
            case IDLE:
                // An empty queue leaves the state IDLE and returns before the log line. This also
                // needs playlist to be non-null.
                if (!playlist.isEmpty()) {
                    resetPlayer();
                    try {
                        bufferPosition = 0;
                        setState(PlayerState.PREPARING);
                        mediaPlayer.setDataSource(currentTrack.getUrl());
                        mediaPlayer.prepareAsync();
                    } catch (IOException ex) {
                        // Back to IDLE, so the next startPlayback loads a source again.
                        setState(PlayerState.IDLE);
                        Log.e("BUFFER", "Player error");
                    }
                } else {
                    return;
                }
                break;
        }

        Log.e("PLAY_PAUSE", String.valueOf(state));
    }

    public void pause() {
        if (isPlaying()) {
            setState(PlayerState.PAUSE);
            mediaPlayer.pause();
            EventBus.getDefault().post(new PlaybackItem(currentTrack, PlaybackItem.PlayState.PAUSE));
        }
        // Leaves the foreground state even when nothing was playing.
        stopForeground(true);
    }

    public void playPrevious() {
        stop();
        // If the queue returns null, play only sets IDLE.
        play(playlist.previous());
    }

    public void playNext() {
        stop();
        if (playlist != null) {
            play(playlist.next());
        }
    }

    public void stop() {
        setState(PlayerState.IDLE);
        try {
            // MediaPlayer.stop throws IllegalStateException in some states, for example before
            // preparation; the state is already IDLE either way.
            mediaPlayer.stop();
        } catch (Exception ex) {
            Log.e("STOP", "player error");
        }
    }

    public int getCurrentPositionSeconds() {
        // Integer division truncates, so 83999 ms gives 83.
        return mediaPlayer.getCurrentPosition() / 1000;
    }

    public void seekTo(int position) {
        try {
            // Seconds in, milliseconds out: 90 seeks to 90000.
            mediaPlayer.seekTo(position * 1000);
        } catch (Exception ex) {
            Log.e("SEEK_TO", "Player seek error");
        }
    }

    /**
     * Releases the MediaPlayer when the activity leaves or the service ends; the position timer
     * checks for null.
     */
    public void release() {
        mediaPlayer.release();
        mediaPlayer = null;
    }

    private void setState(PlayerState targetState) {
        state = targetState;
    }

    public void setPlaylist(PlaybackQueue playbackQueue) {
        this.playlist = playbackQueue;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    /**
     * Reorders or restores the queue in place, then reports the new flag as an Enabled event.
     */
    public void setShuffle(boolean shuffled) {
        shuffle = shuffled;
        if (shuffle) {
            playlist.shuffle();
        } else {
            playlist.restore();
            Log.w("PLAYLIST", "NORMAL");
        }
        EventBus.getDefault().post(new Enabled(isShuffle()));
    }

    public int getBufferPosition() {
        return bufferPosition;
    }

    public boolean isLooping() {
        // Reads from the player itself, not from the field.
        return mediaPlayer.isLooping();
    }

    public void setLooping(boolean looping) {
        // Applies to the current player at once, and the field carries the setting to players
        // built later.
        mediaPlayer.setLooping(looping);
        this.looping = looping;
        EventBus.getDefault().post(new Repeat(this.looping));
    }


    @Override
    public void onDestroy() {
        // The timer thread would keep posting to the handler after the service is gone, so it is
        // cancelled here, and the player and the call listener are let go with the service.
        progressTimer.cancel();
        if (mediaPlayer != null) release();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A looping player replays the track on its own, so the queue only moves on when looping
        // is off.
        if (!isLooping()) {
            playNext();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and the queue advances once.
        playNext();
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPosition = percent;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The state is set first, so that isPlaying and startPlayback agree once start takes
        // effect.
        setState(PlayerState.PLAY);
        mp.start();
    }

    private boolean callFlag = false;

    private TelephonyManager telephonyManager;
    // Pauses playback during a call and resumes it once the call is over
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            try {
                // Ringing or off-hook both count as a call, but playback is only paused if it was
                // running.
                if ((TelephonyManager.CALL_STATE_RINGING == state || TelephonyManager.CALL_STATE_OFFHOOK == state)
                        && isPlaying()) {
                    pausedByCall = true;
                    MusicService.this.pause();
                }
                // After the call, pause left the state as PAUSE, so startPlayback resumes the same
                // track where it stopped.
                if (state == TelephonyManager.CALL_STATE_IDLE && pausedByCall) {
                    pausedByCall = false;
                    MusicService.this.startPlayback();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

}
