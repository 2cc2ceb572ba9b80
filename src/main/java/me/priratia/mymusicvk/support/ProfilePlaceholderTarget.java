package me.priratia.mymusicvk.support;

import android.graphics.Bitmap;
import android.support.v4.d.a.m;
import android.support.v4.d.a.o;
import android.widget.ImageView;

import com.bumptech.glide.g.b.b;

/**
 * Same rounding as ProfilePhotoTarget, used for the placeholder image when the user has no profile
 * photo.
 */
class ProfilePlaceholderTarget extends b {

    final ProfilePhotoCallback callback;

    ProfilePlaceholderTarget(ProfilePhotoCallback callback, ImageView view) {
        super(view);
        this.callback = callback;
    }

    @Override
    protected void a(Bitmap bitmap) {
        m roundDrawable = o.a(callback.context.getResources(), bitmap);
        // Passing true makes the placeholder appear as a circle.
        roundDrawable.a(true);
        callback.view.setImageDrawable(roundDrawable);
    }

}
