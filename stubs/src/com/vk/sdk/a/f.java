package com.vk.sdk.a;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for VK's request: a(listener) sends it to the API stand-in later on the main thread
 * and hands the answer, or an error when it gives none, to the listener; g() sends it with no
 * listener.
 */
public class f {
    final String method;
    final d params;

    public f(String method) {
        this(method, new d());
    }

    public f(String method, d params) {
        this.method = method;
        this.params = params;
    }

    public void a(final a_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                g response = ApiServer.call(method, params);
                if (response != null && listener != null) {
                    listener.a(response);
                } else if (listener != null) {
                    listener.a(new e());
                }
            }
        });
    }

    public void g() {
        a(null);
    }

    /** The request's listener: the answer, or the error when there is none. */
    public static class a_2 {
        public void a(g response) {
        }

        public void a(e error) {
        }
    }
}
