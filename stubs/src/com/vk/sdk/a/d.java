package com.vk.sdk.a;

import java.util.LinkedHashMap;

/** Stand-in for VK's request parameters: a(key, value, key, value, ...). */
public class d extends LinkedHashMap<String, Object> {
    public static d a(Object... keysAndValues) {
        d params = new d();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            params.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return params;
    }
}
