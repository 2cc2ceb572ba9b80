package com.vk.sdk.api.model;

import org.json.JSONObject;

/** Stand-in for VK's track. */
public class VKApiAudio {
    public final int id, owner_id, duration, lyrics_id, genre;
    public final String artist, title, url;

    public VKApiAudio(JSONObject json) {
        id = json.optInt("id");
        owner_id = json.optInt("owner_id");
        artist = json.optString("artist");
        title = json.optString("title");
        duration = json.optInt("duration");
        url = json.optString("url");
        lyrics_id = json.optInt("lyrics_id");
        genre = json.optInt("genre_id");
    }
}
