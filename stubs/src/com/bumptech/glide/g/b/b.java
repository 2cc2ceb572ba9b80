package com.bumptech.glide.g.b;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Stand-in for Glide's bitmap view target: receives the loaded bitmap in a(bitmap). */
public abstract class b {
    protected final ImageView view;

    public b(ImageView view) {
        this.view = view;
    }

    protected abstract void a(Bitmap bitmap);

    /** Called by the loader on the main thread. */
    public final void deliver(Bitmap bitmap) {
        a(bitmap);
    }
}
