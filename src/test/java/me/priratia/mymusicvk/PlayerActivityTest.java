/*
 * Drives the full-screen player under Robolectric. Each test opens it by clicking the small player
 * on the main screen, then works its controls and checks both the player's views and the music
 * service that the device runs. The first test plays the first shown row and follows it through
 * elapsed time, buffering, pause and play, a seek, repeat, shuffle and a change of track. The
 * second opens the player before any track has played and checks that next and repeat change
 * nothing.
 */
package me.priratia.mymusicvk;

import android.graphics.drawable.Drawable;
import android.view.View;

import me.priratia.mymusicvk.audio.Audio;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerActivityTest extends AppTest {

    /**
     * Clicking the small player asks for the player activity, and settle starts it on the device,
     * so the front activity is the player and the cast holds.
     */
    PlayerActivity open() {
        main.smallPlayerLayout.performClick();
        device.settle();
        return (PlayerActivity) device.front();
    }

    /**
     * Robolectric records the resource a drawable was created from, so the play or pause icon can
     * be compared with android.R ids.
     */
    static int image(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void showsAndControlsTheCurrentTrack() {
        Audio first = shown().get(0);
        row(0).performClick();
        device.pass(2);
        PlayerActivity player = open();
        assertEquals(first.getArtist(), player.artist.getText().toString());
        assertEquals(first.getTitle(), player.title.getText().toString());
        assertEquals((int) first.getDuration(), player.seekBar.getMax());
        assertEquals(me.priratia.mymusicvk.support.AudioFiles.formatDuration((int) first.getDuration()), player.duration.getText().toString());
        device.pass(3);
        // Two seconds passed before the player opened and three after it, so playback stands at 5
        // s, which reads as 0:05.
        assertEquals(5, player.seekBar.getProgress());
        assertEquals("0:05", player.elapsed.getText().toString());
        // By 5 s only the first buffering update, 25%, has arrived for a track longer than 40 s,
        // so the secondary progress is a quarter of the max.
        assertEquals(player.seekBar.getMax() / 4, player.seekBar.getSecondaryProgress());
        assertEquals(android.R.drawable.ic_media_pause, image(player.playPause.getDrawable()));

        player.playPause.performClick();
        assertFalse(device.service.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, image(player.playPause.getDrawable()));
        player.playPause.performClick();
        device.pass(1);
        assertTrue(device.service.isPlaying());

        shadowOf(player.seekBar).getOnSeekBarChangeListener().onProgressChanged(player.seekBar, 100, true);
        device.pass(1);
        // The seek lands on second 100 and one more second then passes, so the service reports
        // 101.
        assertEquals(101, device.service.getCurrentPositionSeconds());

        player.repeat.performClick();
        assertTrue(device.service.isLooping());
        assertTrue(player.repeat.isChecked());
        player.shuffle.performClick();
        assertTrue(device.service.isShuffle());
        assertTrue(player.shuffle.isChecked());
        player.repeat.performClick();
        assertFalse(player.repeat.isChecked());
        assertTrue(player.shuffle.isChecked());

        // Shuffle is on, so the next track is not fixed. The test only checks that the title
        // follows the service's current track.
        player.next.performClick();
        assertEquals(device.service.getCurrentTrack().getTitle(), player.title.getText().toString());
        player.prev.performClick();
        assertEquals(device.service.getCurrentTrack().getTitle(), player.title.getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.player_startapp_banner_new).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.player_banner_new).getVisibility());
    }

    @Test
    public void beforeAnyTrackTheControlsDoNothing() {
        PlayerActivity player = open();
        assertEquals("", player.title.getText().toString());
        player.next.performClick();
        player.repeat.performClick();
        assertEquals(null, device.service.getCurrentTrack());
        assertFalse(player.repeat.isChecked());
        assertFalse(device.service.isLooping());
    }
}
