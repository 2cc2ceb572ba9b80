package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for VK's request: executeWithListener(listener) sends it to the API stand-in later on
 * the main thread and hands the answer, or an error when it gives none, to the listener; start()
 * sends it with no listener.
 */
public class VKRequest {
    final String method;
    final VKParameters params;

    public VKRequest(String method) {
        this(method, new VKParameters());
    }

    public VKRequest(String method, VKParameters params) {
        this.method = method;
        this.params = params;
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VKResponse response = ApiServer.call(method, params);
                if (response != null && listener != null) {
                    listener.onComplete(response);
                } else if (listener != null) {
                    // This error carries no code or message, unlike the VK SDK's, which fills
                    // these.
                    listener.onError(new VKError());
                }
            }
        });
    }

    public void start() {
        executeWithListener(null);
    }

    /** The request's listener: the answer, or the error when there is none. */
    public static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
