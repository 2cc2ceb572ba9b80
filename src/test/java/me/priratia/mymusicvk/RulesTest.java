/*
 * Plain JUnit tests, run without a Robolectric runner. They cover how PlaybackQueue wraps around
 * and how it returns from shuffled order to list order, and how AudioFiles writes durations and
 * file names.
 */
package me.priratia.mymusicvk;

import me.priratia.mymusicvk.audio.Audio;
import me.priratia.mymusicvk.playback.PlaybackQueue;
import me.priratia.mymusicvk.support.AudioFiles;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that playback and downloads rest on. */
public class RulesTest {

    /**
     * Builds n tracks told apart by audio id, which runs from 0 to n-1 and matches the list
     * position.
     */
    static List<Audio> tracks(int n) {
        List<Audio> tracks = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Audio audio = new Audio();
            audio.setAudioId(i);
            tracks.add(audio);
        }
        return tracks;
    }

    @Test
    public void theQueueWrapsAroundBothWays() {
        List<Audio> list = tracks(3);
        // Starting on the last of three tracks, next wraps to index 0, and two previous steps go
        // back to index 2 and then index 1.
        PlaybackQueue queue = new PlaybackQueue(list, list.get(2));
        assertEquals(list.get(0), queue.next());
        assertEquals(list.get(2), queue.previous());
        assertEquals(list.get(1), queue.previous());
        assertTrue(queue.contains(list.get(1)));
        assertFalse(queue.contains(new Audio()));
    }

    @Test
    public void restoringTheOrderKeepsTheCurrentTrack() {
        List<Audio> list = tracks(20);
        PlaybackQueue queue = new PlaybackQueue(list, list.get(5));
        queue.shuffle();
        // Restore keeps the current track, index 5, so next gives index 6 in list order.
        assertEquals(list.get(6), restoredNext(queue));
        queue.shuffle();
        Audio current = queue.next();
        // Here the current track is whichever one next picked in shuffled order. After restore,
        // next must give the track that follows it in the list, wrapping from index 19 to 0.
        assertEquals(list.get(list.indexOf(current) + 1 == 20 ? 0 : list.indexOf(current) + 1), restoredNext(queue));
    }

    static Audio restoredNext(PlaybackQueue queue) {
        queue.restore();
        return queue.next();
    }

    @Test
    public void durationsReadAsMinutesAndSeconds() {
        // 215 s is 3 min 35 s. Seconds are padded to two digits and minutes are not split into
        // hours, so 3600 s reads 60:00.
        assertEquals("3:35", AudioFiles.formatDuration(215));
        assertEquals("0:59", AudioFiles.formatDuration(59));
        assertEquals("60:00", AudioFiles.formatDuration(3600));
    }

    @Test
    public void fileNamesLoseTheCharactersAFileCannotHold() {
        // Each of / ? * \ : " < | becomes an underscore, while Cyrillic letters, spaces and
        // hyphens stay as they are.
        assertEquals("ac_dc-what_ why_", AudioFiles.toFileName("ac/dc-what? why*"));
        assertEquals("a_b_c_d_e_f", AudioFiles.toFileName("a\\b:c\"d<e|f"));
        assertEquals("кино - группа крови", AudioFiles.toFileName("кино - группа крови"));
    }
}
