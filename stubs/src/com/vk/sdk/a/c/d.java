package com.vk.sdk.a.c;

import org.json.JSONObject;

/** Stand-in for VK's track: a id, b owner, c artist, d title, e duration, f url, g lyrics, i genre. */
public class d {
    public final int a, b, e, g, i;
    public final String c, d, f;

    public d(JSONObject json) {
        a = json.optInt("id");
        b = json.optInt("owner_id");
        c = json.optString("artist");
        d = json.optString("title");
        e = json.optInt("duration");
        f = json.optString("url");
        g = json.optInt("lyrics_id");
        i = json.optInt("genre_id");
    }
}
