/*
 * Holds one track's metadata as a mutable bean: each field has a plain setter and getter, and
 * toString prints every field. Other classes fill it field by field, as the database loader does.
 * Since equals is not overridden, list lookups on Audio match the same object, not equal contents.
 */
package me.priratia.mymusicvk.audio;

public class Audio {

    /**
     * Track id; the local database stores it in its aud_id column and deletes rows by it.
     */
    private long audioId;
    private String artist;
    private String title;
    private String url;
    private long duration;
    private long ownerId;
    /**
     * Left at 0 for tracks read back from the local database, which has no column for genre, owner
     * or lyrics.
     */
    private int genreId;
    private int lyricsId;

    public void setGenreId(int genreId) {
        this.genreId = genreId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setLyricsId(int lyricsId) {
        this.lyricsId = lyricsId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Every label uses the aud_ prefix, and a null artist, title or url prints as the word null.
     */
    @Override
    public String toString() {
        return "Audio(aud_id=" + getAudioId() +
                ", aud_artist=" + getArtist() +
                ", aud_title=" + getTitle() +
                ", aud_url=" + getUrl() +
                ", aud_duration=" + getDuration() +
                ", aud_owner_id=" + getOwnerId() +
                ", aud_genre_id=" + getGenreId() +
                ", aud_lirycs_id=" + getLyricsId() +
                ")";
    }

    public long getAudioId() {
        return audioId;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public int getGenreId() {
        return genreId;
    }

    public int getLyricsId() {
        return lyricsId;
    }
}
