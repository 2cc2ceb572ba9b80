/*
 * Glide target for the fallback camera drawable; it rounds the bitmap the same way as
 * ProfilePhotoTarget so both cases look alike.
 */
package me.priratia.mymusicvk.support;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class ProfilePlaceholderTarget extends BitmapImageViewTarget {

    final ProfilePhotoCallback callback;

    ProfilePlaceholderTarget(ProfilePhotoCallback callback, ImageView view) {
        super(view);
        this.callback = callback;
    }

    /**
     * The rounded image is set on the callback's view, built with the callback context's
     * resources.
     */
    @Override
    protected void setResource(Bitmap bitmap) {
        RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(callback.context.getResources(), bitmap);
        roundDrawable.setCircular(true);
        callback.view.setImageDrawable(roundDrawable);
    }

}
