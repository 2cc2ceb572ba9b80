/*
 * Exercises playback through MusicService, reached from the main list and the small player. The
 * tests cover starting from a tapped row, missing local files, taps before the service binds,
 * releasing the player, play, pause, previous and next with wrap-around, completion and error
 * handling, repeat and shuffle, pausing for phone calls, and the position and buffer events posted
 * each second. The helpers read the service's current track and its private MediaPlayer field.
 */
package me.priratia.mymusicvk;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import me.priratia.mymusicvk.adapters.AudioAdapter;
import me.priratia.mymusicvk.audio.Audio;
import me.priratia.mymusicvk.events.Index;
import me.priratia.mymusicvk.events.Position;
import me.priratia.mymusicvk.services.MusicService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends AppTest {
    List<Audio> list;

    /** Taps row i and lets the track start. */
    void play(int i) {
        // Taken before the tap, so assertions compare against the order playback follows.
        list = shown();
        row(i).performClick();
        device.pass(1);
    }

    Audio current() {
        return device.service.getCurrentTrack();
    }

    MediaPlayer player() {
        return ReflectionHelpers.getField(device.service, "mediaPlayer");
    }

    /**
     * Tapping row 1 plays it and fills the small player with its artist, title and a visible pause
     * button. Row 1 gets the selectedAudio background.
     */
    @Test
    public void tappingARowPlaysTheListFromThatRow() {
        play(1);
        assertEquals(list.get(1), current());
        assertTrue(device.service.isPlaying());
        assertEquals(list.get(1).getArtist(), main.smallArtist.getText().toString());
        assertEquals(list.get(1).getTitle(), main.smallTitle.getText().toString());
        assertEquals(View.VISIBLE, main.smallPause.getVisibility());
        assertEquals(main.getColor(R.color.selectedAudio),
                ((android.graphics.drawable.ColorDrawable) row(1).getBackground()).getColor());
        // Next moves to row 2, showing that the queue is the shown list in its order.
        device.service.playNext();
        assertEquals(list.get(2), current());
    }

    /**
     * A row whose url is a missing local path shows the oops dialog with the file-not-found
     * message, and no track starts.
     */
    @Test
    public void aLocalFileThatIsGoneShowsTheErrorDialog() {
        Audio gone = new Audio();
        gone.setArtist("Gone");
        gone.setTitle("Track");
        gone.setUrl("/nowhere/gone.mp3");
        List<Audio> saved = new ArrayList<>();
        saved.add(gone);
        // Replacing the adapter's list and notifying changes the rows without any network load.
        main.audiosAdapter.setAudios(saved);
        main.audiosAdapter.notifyDataSetChanged();
        row(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.oops), shadowOf(dialog).getTitle().toString());
        assertEquals(main.getString(R.string.file_not_found_you_moved_or_deleted_it), shadowOf(dialog).getMessage().toString());
        assertEquals(null, current());
    }

    /**
     * Before the device settles the service is not connected, so the tap leaves no current track.
     * After settling, the same tap plays item 0 of this adapter.
     */
    @Test
    public void aTapBeforeTheServiceConnectsIsIgnored() {
        AudioAdapter adapter = new AudioAdapter(main);
        adapter.setAudios(shown());
        View row = adapter.getView(0, null, (ListView) main.findViewById(R.id.audios_list));
        row.performClick();
        assertEquals(null, current());
        // Lets the service connection complete before the second tap.
        device.settle();
        row.performClick();
        assertEquals(adapter.getAudioAt(0), current());
    }

    /**
     * Builds the service directly, apart from the Device. Destroying it moves its player to the
     * END state.
     */
    @Test
    public void endingTheServiceReleasesItsPlayer() {
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create();
        MediaPlayer player = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /**
     * Pause shows the play button, and play resumes the same track. From the first row, previous
     * wraps to the last row and next wraps back. Tapping the small player's layout opens
     * PlayerActivity.
     */
    @Test
    public void smallPlayerControlsPlaybackAndWrapsAround() {
        play(0);
        main.smallPause.performClick();
        assertFalse(device.service.isPlaying());
        assertEquals(View.VISIBLE, main.smallPlay.getVisibility());
        main.smallPlay.performClick();
        device.pass(1);
        assertTrue(device.service.isPlaying());
        assertEquals(list.get(0), current());
        // Row 0 is first, so previous wraps around to index size - 1.
        main.smallPrev.performClick();
        assertEquals(list.get(list.size() - 1), current());
        main.smallNext.performClick();
        assertEquals(list.get(0), current());
        main.smallPlayerLayout.performClick();
        device.settle();
        assertTrue(device.front() instanceof PlayerActivity);
    }

    /**
     * With no track played yet, the play and next buttons leave the current track null.
     */
    @Test
    public void smallPlayerButtonsDoNothingBeforeAnyTrack() {
        main.smallPlay.performClick();
        main.smallNext.performClick();
        assertEquals(null, current());
    }

    /**
     * A completion moves from row 0 to row 1. With looping on, a later completion keeps row 1.
     */
    @Test
    public void completionPlaysTheNextTrackUnlessRepeating() {
        play(0);
        shadowOf(player()).invokeCompletionListener();
        assertEquals(list.get(1), current());
        device.service.setLooping(true);
        // Calls the listener method directly instead of through the player to test the looping
        // branch.
        device.service.onCompletion(player());
        assertEquals(list.get(1), current());
    }

    /**
     * One error report advances exactly one row, from 0 to 1.
     */
    @Test
    public void anErrorAdvancesOnce() {
        play(0);
        shadowOf(player()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(list.get(1), current());
    }

    /**
     * Shuffle picks some track. With shuffle turned off again, next continues from that track's
     * own list position.
     */
    @Test
    public void shuffleAndBackToListOrder() {
        play(3);
        device.service.setShuffle(true);
        device.service.playNext();
        Audio shuffled = current();
        device.service.setShuffle(false);
        device.service.playNext();
        // Wraps at the end: with 44 rows and the shuffled track at index 43, (43 + 1) % 44 = 0
        // gives row 0.
        assertEquals(list.get((list.indexOf(shuffled) + 1) % list.size()), current());
    }

    /**
     * A ringing call pauses and shows the play button. The return to idle resumes the same track.
     */
    @Test
    public void aCallPausesAndItsEndResumes() {
        play(0);
        device.callState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(device.service.isPlaying());
        assertEquals(View.VISIBLE, main.smallPlay.getVisibility());
        device.callState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(device.service.isPlaying());
        assertEquals(list.get(0), current());
    }

    /**
     * A pause made by the user before the call stays in place after the call ends.
     */
    @Test
    public void aCallDoesNotResumeWhatTheUserPaused() {
        play(0);
        main.smallPause.performClick();
        device.callState(TelephonyManager.CALL_STATE_RINGING);
        device.callState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(device.service.isPlaying());
    }

    /**
     * Records, in order of arrival, Index values as integers and Position values as "buffer N"
     * strings. The class and its subscriber methods are public, as EventBus requires for
     * subscribers.
     */
    public static class Events {
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void on(Index index) {
            seen.add(index.getIndex());
        }

        @Subscribe
        public void on(Position position) {
            seen.add("buffer " + position.getValue());
        }
    }

    /**
     * After play(0) and three more seconds, the posted positions include 4 (one second from play
     * plus three) and the buffer includes 25. After a pause, one more second posts nothing.
     */
    @Test
    public void positionAndBufferArePostedEachSecondWhilePlaying() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        play(0);
        // Registration spans only these passes, so events from other moments do not count.
        device.pass(3);
        EventBus.getDefault().unregister(events);
        assertTrue(events.seen.contains(4));
        assertTrue(events.seen.contains("buffer 25"));
        // Pausing must stop the once-a-second posts; the next pass checks that nothing arrives.
        main.smallPause.performClick();
        events.seen.clear();
        EventBus.getDefault().register(events);
        device.pass(1);
        EventBus.getDefault().unregister(events);
        assertTrue(events.seen.isEmpty());
    }
}
