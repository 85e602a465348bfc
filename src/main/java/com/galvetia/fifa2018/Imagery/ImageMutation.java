package com.galvetia.fifa2018.Imagery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.BitmapDrawable;

/**
 * Turns resource ids into bitmaps and bitmaps into drawables.
 */
public class ImageMutation {
    private Context context;

    public ImageMutation(Context context) {
        this.context = context;
    }

    /**
     * Returns null for id 0, which getIdentifier gives for a missing resource.
     */
    public Bitmap getBitmapFromResource(int id) {
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }

    public Drawable getDrawableFromBitmap(Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
