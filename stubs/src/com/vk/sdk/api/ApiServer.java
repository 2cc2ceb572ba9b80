/*
 * Keeps the saved list, the wall and the group members only in memory, so changes last for the
 * run; unlike VK, a failed lookup such as an unknown track id throws instead of giving an error
 * answer, and list answers ignore offset.
 */
package com.vk.sdk.api;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the VK API server (not to be had here): answers each method the app calls by real
 * work over the data file /vk/server.json (stubs/data), read once per run, and logs every call
 * with a one-line summary of its answer under the tag "VK".
 */
public class ApiServer {
    private static JSONObject data;
    private static JSONObject user;
    private static final List<JSONObject> catalogue = new ArrayList<>();
    private static final List<JSONObject> mine = new ArrayList<>();
    private static final List<JSONObject> wall = new ArrayList<>();
    private static int nextId;
    /** False: the phone has no connection, and every call goes unanswered (set by tests). */
    public static boolean reachable = true;

    private static synchronized void load() {
        if (data != null) {
            return;
        }
        try (InputStream in = ApiServer.class.getResourceAsStream("/vk/server.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            data = new JSONObject(bytes.toString("UTF-8"));
            user = data.getJSONObject("user");
            JSONArray tracks = data.getJSONArray("tracks");
            for (int k = 0; k < tracks.length(); k++) {
                catalogue.add(tracks.getJSONObject(k));
                nextId = Math.max(nextId, tracks.getJSONObject(k).getInt("id") + 1);
            }
            JSONArray my = data.getJSONArray("my");
            for (int k = 0; k < my.length(); k++) {
                JSONObject copy = new JSONObject(track(my.getInt(k)).toString());
                copy.put("owner_id", user.getInt("id"));
                mine.add(copy);
            }
        } catch (Exception e) {
            throw new IllegalStateException("VK stand-in: cannot read /vk/server.json", e);
        }
    }

    public static int userId() {
        load();
        return user.optInt("id");
    }

    /**
     * An unknown method gives null here, where VK answers with an error object.
     */
    public static synchronized VKResponse call(String method, VKParameters params) {
        load();
        if (!reachable) {
            Log.w("VK", method + " " + params + " -> no connection");
            return null;
        }
        try {
            Object response = answer(method, params);
            if (response == null) {
                Log.w("VK", method + " " + params + " -> unknown method");
                return null;
            }
            String summary = response instanceof JSONObject && ((JSONObject) response).has("items")
                    ? ((JSONObject) response).getJSONArray("items").length() + " items"
                    : String.valueOf(response);
            Log.i("VK", method + " " + params + " -> " + summary);
            return new VKResponse(new JSONObject().put("response", response));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object answer(String method, VKParameters params) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        switch (method) {
            case "audio.get":
                return list(mine, params);
            case "audio.search":
                String q = String.valueOf(params.get("q")).toLowerCase();
                for (JSONObject t : catalogue) {
                    if (t.getString("artist").toLowerCase().contains(q) || t.getString("title").toLowerCase().contains(q)) {
                        found.add(t);
                    }
                }
                return list(found, params);
            case "audio.getPopular":
                for (JSONObject t : catalogue) {
                    if (!params.containsKey("genre_id") || String.valueOf(t.getInt("genre_id")).equals(String.valueOf(params.get("genre_id")))) {
                        found.add(t);
                    }
                }
                Collections.sort(found, (x, y) -> Integer.compare(y.optInt("plays"), x.optInt("plays")));
                return list(found, params);
            case "audio.getRecommendations":
                Set<Integer> genres = new HashSet<>();
                Set<String> names = new HashSet<>();
                for (JSONObject t : mine) {
                    genres.add(t.getInt("genre_id"));
                    names.add(t.getString("artist") + " - " + t.getString("title"));
                }
                for (JSONObject t : catalogue) {
                    if (genres.contains(t.getInt("genre_id")) && !names.contains(t.getString("artist") + " - " + t.getString("title"))) {
                        found.add(t);
                    }
                }
                return list(found, params);
            case "audio.add":
                // Only audio_id is read; VK's owner_id parameter is ignored, and the copy always
                // goes first in the signed-in user's list.
                JSONObject copy = new JSONObject(track(Integer.parseInt(String.valueOf(params.get("audio_id")))).toString());
                copy.put("id", nextId++).put("owner_id", user.getInt("id"));
                mine.add(0, copy);
                return copy.getInt("id");
            case "audio.delete":
                for (JSONObject t : mine) {
                    if (String.valueOf(t.getInt("id")).equals(String.valueOf(params.get("audio_id")))
                            && String.valueOf(t.getInt("owner_id")).equals(String.valueOf(params.get("owner_id")))) {
                        mine.remove(t);
                        return 1;
                    }
                }
                return 0;
            case "wall.post":
                wall.add(new JSONObject(params));
                return new JSONObject().put("post_id", wall.size());
            case "groups.isMember":
                JSONArray members = group(params);
                for (int k = 0; k < members.length(); k++) {
                    if (String.valueOf(members.get(k)).equals(String.valueOf(params.get("user_id")))) {
                        return 1;
                    }
                }
                return 0;
            case "groups.join":
                group(params).put(user.getInt("id"));
                return 1;
            // The answer has count and items only, without the profiles, groups and next_from that
            // VK adds; start_from and filters are ignored.
            case "newsfeed.get":
                return newsfeed(params);
            // album_id is ignored: every answer is the user's photos from the data file, with
            // links to bundled resources rather than web addresses.
            case "photos.get":
                JSONArray photos = user.getJSONArray("photos");
                for (int k = 0; k < photos.length(); k++) {
                    found.add(new JSONObject().put("id", k + 1).put("owner_id", user.getInt("id"))
                            .put("photo_604", ApiServer.class.getResource("/vk/" + photos.getString(k)).toString()));
                }
                if ("1".equals(String.valueOf(params.get("rev")))) {
                    Collections.reverse(found);
                }
                return list(found, params);
            // Only first and last names are given, a subset of VK's profile fields.
            case "account.getProfileInfo":
                return new JSONObject().put("first_name", user.getString("first_name"))
                        .put("last_name", user.getString("last_name"));
            default:
                return null;
        }
    }

    private static JSONObject track(int id) throws JSONException {
        for (JSONObject t : catalogue) {
            if (t.getInt("id") == id) {
                return t;
            }
        }
        throw new JSONException("no track " + id);
    }

    /** The member ids of the group named by group_id. */
    private static JSONArray group(VKParameters params) throws JSONException {
        JSONObject groups = data.getJSONObject("groups");
        String id = String.valueOf(params.get("group_id"));
        // An unknown group id is made on the spot as an empty group, where VK would answer with an
        // error.
        if (!groups.has(id)) {
            groups.put(id, new JSONArray());
        }
        return groups.getJSONArray(id);
    }

    /** The friends' posts, newest first: those with tracks as audio items, the rest as posts. */
    private static JSONObject newsfeed(VKParameters params) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        JSONArray friends = data.getJSONArray("friends");
        for (int k = 0; k < friends.length(); k++) {
            JSONArray posts = friends.getJSONObject(k).getJSONArray("posts");
            for (int p = 0; p < posts.length(); p++) {
                JSONObject post = posts.getJSONObject(p);
                JSONObject item = new JSONObject().put("source_id", friends.getJSONObject(k).getInt("id"))
                        .put("date", post.getLong("date"));
                if (post.has("audio")) {
                    JSONArray audio = new JSONArray();
                    for (int a = 0; a < post.getJSONArray("audio").length(); a++) {
                        Object slot = post.getJSONArray("audio").get(a);
                        audio.put(slot instanceof Integer ? track((Integer) slot) : slot);
                    }
                    item.put("type", "audio").put("audio", new JSONObject().put("count", audio.length()).put("items", audio));
                } else {
                    item.put("type", "post").put("text", post.optString("text"));
                }
                items.add(item);
            }
        }
        Collections.sort(items, (x, y) -> Long.compare(y.optLong("date"), x.optLong("date")));
        return list(items, params);
    }

    /** {"count": all, "items": the first `count`}. */
    private static JSONObject list(List<JSONObject> items, VKParameters params) throws JSONException {
        int count = params.containsKey("count") ? Integer.parseInt(String.valueOf(params.get("count"))) : items.size();
        JSONArray array = new JSONArray();
        for (int k = 0; k < items.size() && k < count; k++) {
            array.put(items.get(k));
        }
        return new JSONObject().put("count", items.size()).put("items", array);
    }
}
