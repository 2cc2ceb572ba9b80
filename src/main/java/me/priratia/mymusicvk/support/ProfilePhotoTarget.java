package me.priratia.mymusicvk.support;

import android.graphics.Bitmap;
import android.support.v4.d.a.m;
import android.support.v4.d.a.o;
import android.widget.ImageView;

import com.bumptech.glide.g.b.b;

/**
 * Turns the loaded bitmap into a rounded drawable and sets it on the view held by the callback.
 */
class ProfilePhotoTarget extends b {
    final ProfilePhotoCallback callback;
    ProfilePhotoTarget(ProfilePhotoCallback callback, ImageView view) {
        super(view);
        this.callback = callback;
    }
    @Override
    protected void a(Bitmap bitmap) {
        m roundDrawable = o.a(callback.context.getResources(), bitmap);
        // Passing true makes the drawable draw as a circle.
        roundDrawable.a(true);
        callback.view.setImageDrawable(roundDrawable);
    }
}
