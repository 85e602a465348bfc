/*
 * Resolves an image resource by name on a background thread, then sets it on a Button, ImageButton
 * or ImageView chosen by flag. The constructor stores the target view and the lookup keys.
 * doInBackground finds the resource id and publishes it. onProgressUpdate runs on the UI thread:
 * it decodes the bitmap and applies it, unless the task has been cancelled.
 */
package com.galvetia.fifa2018.Task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galvetia.fifa2018.Imagery.ImageMutation;

public class LogoTask extends AsyncTask<Void, Integer, Integer> {

    Context context;
    /**
     * Typed Object so one task can serve three kinds of view; its real class must match flag, or
     * the cast throws and the catch below drops the exception silently.
     */
    private Object imgLogo;
    private Bitmap bitmap = null;
    private Drawable drawable = null;
    private String flag = "";
    private String folder_type = "";
    private String name = "";
    private ImageMutation imageMutation = null;

    public LogoTask(Context context, Object imgLogo, String name, String folder_type, String flag) {
        this.context = context;
        this.imgLogo = imgLogo;
        this.name = name;
        this.folder_type = folder_type;
        this.flag = flag;
    }

    @Override
    protected Integer doInBackground(Void... arg0) {
        int bitmap_drawable_id = 0;
        try {
            // getIdentifier returns 0 when no resource of that name exists in folder_type, and
            // that 0 is still published.
            bitmap_drawable_id = context.getResources().getIdentifier((this.name), folder_type, context.getPackageName());
            this.publishProgress(bitmap_drawable_id);
        } catch (Exception ignored) {
        }

        return bitmap_drawable_id;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // A task cancelled after it published, as when its row is rebound, leaves the view alone.
        if (isCancelled()) return;

        // flag selects the target view type: "B" Button, "IB" ImageButton, "I" ImageView
        try {
            // The match ignores case, so "i" works like "I"; any other flag leaves the view
            // untouched.
            if (flag.equalsIgnoreCase("B")) {

                imageMutation = new ImageMutation(context);
                // Decoding happens here on the UI thread, not in doInBackground; only the id
                // lookup runs in the background.
                bitmap = imageMutation.getBitmapFromResource(values[0]);
                if (bitmap != null) {
                    drawable = imageMutation.getDrawableFromBitmap(bitmap);
                    ((Button) imgLogo).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }
            } else if (flag.equalsIgnoreCase("IB")) {
                imageMutation = new ImageMutation(context);
                bitmap = imageMutation.getBitmapFromResource(values[0]);
                if (bitmap != null) {
                    ((ImageButton) imgLogo).setImageBitmap(bitmap);

                }
            } else if (flag.equalsIgnoreCase("I")) {
                imageMutation = new ImageMutation(context);
                bitmap = imageMutation.getBitmapFromResource(values[0]);
                if (bitmap != null) {
                    ((ImageView) imgLogo).setImageBitmap(bitmap);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
