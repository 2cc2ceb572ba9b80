package com.vk.sdk.api.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in for VK's item list: the response's items, each made into T from its JSON. */
public class VKList<T> implements Iterable<T> {
    private final List<T> items = new ArrayList<>();

    public VKList(JSONObject json, Class<T> type) {
        // Malformed JSON or an item that cannot be built throws here, while the SDK's VKList skips
        // what it cannot read.
        try {
            JSONArray array = json.getJSONObject("response").getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                items.add(type.getConstructor(JSONObject.class).newInstance(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("not an item list: " + json, e);
        }
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public T get(int index) {
        return items.get(index);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
