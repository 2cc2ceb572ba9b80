/*
 * Full-screen player that mirrors and drives a bound MusicService. On creation it binds the
 * service and registers on the default EventBus. Once connected, it copies the current track,
 * position, buffer, repeat and shuffle state into the views, and from then on the subscribed event
 * methods keep them in step. Button clicks and seek-bar drags call back into the service, but only
 * when a track is on screen and the service is connected. onDestroy undoes both the EventBus
 * registration and the binding.
 */
package me.priratia.mymusicvk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import me.priratia.mymusicvk.audio.Audio;
import me.priratia.mymusicvk.events.Enabled;
import me.priratia.mymusicvk.events.Index;
import me.priratia.mymusicvk.events.PlaybackItem;
import me.priratia.mymusicvk.events.Position;
import me.priratia.mymusicvk.events.Repeat;
import me.priratia.mymusicvk.services.MusicService;
import me.priratia.mymusicvk.support.AdManager;
import me.priratia.mymusicvk.support.AudioFiles;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Полноэкранный плеер: текущий трек, прогресс, управление воспроизведением, повтор и
 * перемешивание. Состояние берётся из MusicService и его событий
 */
public class PlayerActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    TextView artist, title, elapsed, duration;
    SeekBar seekBar;
    ImageView playPause, prev, next;
    ToggleButton repeat, shuffle;
    /** Трек на экране; пока ничего не играло, кнопки ничего не делают */
    Audio currentAudio;

    private MusicService musicService;

    /**
     * Events only arrive when something changes, so the state already in place when the screen
     * opens is read here once.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = ((MusicService.MusicBinder) service).getService();
            // With no current track nothing is copied: the views stay as laid out and currentAudio
            // stays null, so the controls do nothing.
            if (musicService.getCurrentTrack() != null) {
                showTrack(musicService.getCurrentTrack(), musicService.isPlaying());
                seekBar.setProgress(musicService.getCurrentPositionSeconds());
                // The buffer is a percentage scaled to the bar's max, which is the duration: with
                // max 200 and 25 percent, 200 * 25 / 100 = 50. Multiplying before dividing keeps
                // small percentages from truncating to zero in integer math.
                seekBar.setSecondaryProgress(seekBar.getMax() * musicService.getBufferPosition() / 100);
                repeat.setChecked(musicService.isLooping());
                shuffle.setChecked(musicService.isShuffle());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so that onClick and onProgressChanged, which both test for null, stop
            // calling a service that is gone.
            musicService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        artist = (TextView) findViewById(R.id.player_artist);
        title = (TextView) findViewById(R.id.player_title);
        elapsed = (TextView) findViewById(R.id.player_elapsed);
        duration = (TextView) findViewById(R.id.player_duration);
        seekBar = (SeekBar) findViewById(R.id.player_seekbar);
        playPause = (ImageView) findViewById(R.id.player_play_pause);
        prev = (ImageView) findViewById(R.id.player_prev);
        next = (ImageView) findViewById(R.id.player_next);
        repeat = (ToggleButton) findViewById(R.id.player_repeat);
        shuffle = (ToggleButton) findViewById(R.id.player_shuffle);

        playPause.setOnClickListener(this);
        prev.setOnClickListener(this);
        next.setOnClickListener(this);
        repeat.setOnClickListener(this);
        shuffle.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        // BIND_AUTO_CREATE creates the service if it is not running. The connection callback
        // arrives later, so until then the views are blank and clicks are dropped.
        Intent intent = new Intent(this, MusicService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        // Registering here and unregistering only in onDestroy keeps the views updated even while
        // the activity is stopped.
        EventBus.getDefault().register(this);
        AdManager.initPlayerBanners(this);
    }

    /**
     * Progress and buffer are reset only when a different track arrives, so repeated PlaybackItem
     * events for the same track, such as play and pause, leave the bar where it is. On the first
     * call currentAudio is null, equals returns false, and the bar is reset.
     */
    void showTrack(Audio audio, boolean playing) {
        if (!audio.equals(currentAudio)) {
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);
        }
        currentAudio = audio;
        artist.setText(audio.getArtist());
        title.setText(audio.getTitle());
        // The max uses the same unit as the Index events that set progress, so a full bar means
        // the whole track has played.
        seekBar.setMax((int) audio.getDuration());
        duration.setText(AudioFiles.formatDuration((int) audio.getDuration()));
        // The icon shows the action the button will take: pause while playing, play otherwise.
        playPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    @Override
    public void onClick(View v) {
        // A click is acted on only when both a track is shown and the service is connected; any
        // earlier click ends here.
        if (currentAudio == null || musicService == null) {
            // Кнопка-переключатель сама меняет своё состояние: возвращаем его
            repeat.setChecked(false);
            shuffle.setChecked(false);
            return;
        }
        switch (v.getId()) {
            case R.id.player_play_pause:
                musicService.togglePlayback(currentAudio);
                break;
            case R.id.player_prev:
                musicService.playPrevious();
                break;
            case R.id.player_next:
                musicService.playNext();
                break;
            case R.id.player_repeat:
                // Flips the service's own flag rather than reading the button's checked state, so
                // the service stays the source of truth for repeat and shuffle.
                musicService.setLooping(!musicService.isLooping());
                break;
            case R.id.player_shuffle:
                musicService.setShuffle(!musicService.isShuffle());
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for every progress change, from events and from drags alike. Only drags carry
        // fromUser, so the setProgress calls made by events never turn back into a seek.
        elapsed.setText(AudioFiles.formatDuration(progress));
        if (fromUser && currentAudio != null && musicService != null) {
            musicService.seekTo(progress);
        }
    }

    /**
     * Seeking already happens continuously in onProgressChanged, so the start and end of a touch
     * need no work.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Subscribe
    public void onEvent(PlaybackItem item) {
        // Only the PLAY state shows the pause icon; every other state shows play.
        showTrack(item.getAudio(), item.getState() == PlaybackItem.PlayState.PLAY);
    }

    /** Прошедшие секунды */
    @Subscribe
    public void onEvent(Index index) {
        // setProgress fires onProgressChanged with fromUser false, which updates the elapsed text
        // without seeking.
        seekBar.setProgress(index.getIndex());
    }

    /** Загруженная часть трека в процентах */
    @Subscribe
    public void onEvent(Position position) {
        // Same scaling as at connect time: with max 200 and value 50, the result is 100.
        seekBar.setSecondaryProgress(seekBar.getMax() * position.getValue() / 100);
    }

    @Subscribe
    public void onEvent(Repeat repeating) {
        repeat.setChecked(repeating.getRepeating());
    }

    /** Перемешивание */
    @Subscribe
    public void onEvent(Enabled enabled) {
        shuffle.setChecked(enabled.getEnabled());
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching the views of a destroyed activity. The
        // binding is released before the framework teardown.
        EventBus.getDefault().unregister(this);
        unbindService(serviceConnection);
        super.onDestroy();
    }
}
