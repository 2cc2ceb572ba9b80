package com.vk.sdk.api;

/** Stand-in for VK's request error: the request got no answer from the API stand-in. */
public class VKError {
    VKError() {
    }
}
