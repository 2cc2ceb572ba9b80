/*
 * Glide target that turns the loaded profile photo bitmap into a circular RoundedBitmapDrawable,
 * using the callback's context for resources.
 */
package me.priratia.mymusicvk.support;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class ProfilePhotoTarget extends BitmapImageViewTarget {
    final ProfilePhotoCallback callback;
    ProfilePhotoTarget(ProfilePhotoCallback callback, ImageView view) {
        super(view);
        this.callback = callback;
    }
    /**
     * The drawable is set on the callback's view rather than on the view passed to super.
     */
    @Override
    protected void setResource(Bitmap bitmap) {
        RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(callback.context.getResources(), bitmap);
        roundDrawable.setCircular(true);
        callback.view.setImageDrawable(roundDrawable);
    }
}
