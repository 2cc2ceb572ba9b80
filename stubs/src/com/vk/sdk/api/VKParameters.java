package com.vk.sdk.api;

import java.util.LinkedHashMap;

/** Stand-in for VK's request parameters: from(key, value, key, value, ...). */
public class VKParameters extends LinkedHashMap<String, Object> {
    public static VKParameters from(Object... keysAndValues) {
        VKParameters params = new VKParameters();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return params;
    }
}
