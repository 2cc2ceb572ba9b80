/*
 * Keeps an ordered list of tracks with a cursor on the current one, and steps forward and backward
 * with wrap-around at both ends. shuffle swaps in a reshuffled copy while originalTracks keeps the
 * order it was given, and restore switches back. Both move the cursor to the same track object in
 * the new order. A cursor of -1 means no current track.
 */
package me.priratia.mymusicvk.playback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import me.priratia.mymusicvk.audio.Audio;

public class PlaybackQueue {

    private List<Audio> tracks;
    /**
     * Shares the caller's list object; because shuffle replaces tracks with a copy, this keeps the
     * order that was passed in.
     */
    private List<Audio> originalTracks;
    private int position;

    public PlaybackQueue(List<Audio> tracks, Audio track) {
        this.tracks = tracks;
        this.originalTracks = tracks;
        // This is -1 when track is not in the list; next() then starts at index 0 and previous()
        // at the last index.
        this.position = tracks.indexOf(track);
    }

    public Audio next() {
        Audio audio;
        // Stepping past the last index wraps to 0: with 3 tracks at position 2, next returns index
        // 0.
        if (position + 1 > tracks.size() - 1) {
            position = 0;
            audio = tracks.get(position);
        }

        else
            audio = tracks.get(++position);

        return audio;
    }

    public Audio previous() {
        Audio audio;
        // The second test also sends a position beyond the end to the last track; from position 0,
        // previous jumps to size - 1.
        if (position - 1 < 0 || position - 1 > tracks.size() - 1) {
            position = tracks.size() - 1;
            audio = tracks.get(position);
        }

        else
            audio = tracks.get(--position);

        return audio;
    }

    public void shuffle() {
        Audio current = position < 0 ? null : tracks.get(position);
        // shuffle a copy so that restore() can bring back the original order
        tracks = new ArrayList<>(tracks);
        // Seeded from the nanosecond clock, so repeated calls give different orders.
        Collections.shuffle(tracks, new Random(System.nanoTime()));
        // position follows the current track into the shuffled order
        position = tracks.indexOf(current);
    }

    public void restore() {
        // position follows the current track back into the original order.
        Audio current = position < 0 ? null : tracks.get(position);
        tracks = originalTracks;
        position = tracks.indexOf(current);
    }

    public boolean contains(Audio audio) {
        return tracks.contains(audio);
    }

    public boolean isEmpty() {
        return tracks.isEmpty();
    }

    private int indexOrZero(Audio audio) {
        int index = tracks.indexOf(audio);
        return index == -1 ? 0 : index;
    }

    /**
     * Position is left untouched when the track is absent.
     */
    public boolean selectTrack(Audio audio) {
        int index = tracks.indexOf(audio);
        if (index == -1)
            return false;
        else {
            position = index;
            return true;
        }
    }
}
