/*
 * Event pairing a track with its play state, PLAY or PAUSE; both are set once in the constructor
 * and only read afterwards.
 */
package me.priratia.mymusicvk.events;

import me.priratia.mymusicvk.audio.Audio;

public class PlaybackItem {
    public enum PlayState {PLAY, PAUSE};
    private Audio audio;
    private PlayState state;

    public Audio getAudio() {
        return audio;
    }

    public PlayState getState() {
        return state;
    }

    public PlaybackItem(Audio audio, PlayState state) {
        this.audio = audio;
        this.state = state;
    }
}
