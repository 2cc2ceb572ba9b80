package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.g.b.b;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the Glide image loader: b(context).a(source).d().a().a(target) decodes the bitmap
 * of a URL, a file path or a drawable id off the main thread and hands it to the target on the
 * main thread.
 */
public class g_2 {
    private final Context context;
    private Object source;

    private g_2(Context context) {
        this.context = context;
    }

    public static g_2 b(Context context) {
        return new g_2(context);
    }

    public g_2 a(String urlOrPath) {
        source = urlOrPath;
        return this;
    }

    public g_2 a(int drawableId) {
        source = drawableId;
        return this;
    }

    /** As a bitmap. */
    public g_2 d() {
        return this;
    }

    /** Cropped to the target. */
    public g_2 a() {
        return this;
    }

    public void a(final b target) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode();
                if (bitmap == null) {
                    Log.w("Glide", "could not load " + source);
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        target.deliver(bitmap);
                    }
                });
            }
        }).start();
    }

    private Bitmap decode() {
        if (source instanceof Integer) {
            return BitmapFactory.decodeResource(context.getResources(), (Integer) source);
        }
        String text = (String) source;
        if (!text.contains("://")) {
            return BitmapFactory.decodeFile(text);
        }
        try (InputStream in = new URL(text).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
