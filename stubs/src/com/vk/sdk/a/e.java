package com.vk.sdk.a;

/** Stand-in for VK's request error: the request got no answer from the API stand-in. */
public class e {
    e() {
    }
}
