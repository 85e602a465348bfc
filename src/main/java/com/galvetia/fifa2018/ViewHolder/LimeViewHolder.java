/*
 * Binds one StadiumDomain into a lime-styled row: the stadium name on a button with a lime shadow
 * background, its spec text, a footer labelled Config.more, and an image loaded by LogoTask. The
 * constructor finds the views once, and setDataOnView refills them and replaces the click handlers
 * on each bind. Tapping the row or the footer stores the stadium as JSON in the shared preferences
 * file "key" under "stadium". It then starts Stadium for a result.
 */
package com.galvetia.fifa2018.ViewHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvetia.fifa2018.Domain.StadiumDomain;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.Task.LogoTask;
import com.galvetia.fifa2018.ui.Stadium;

public class LimeViewHolder extends StadiumsViewHolder {

    /**
     * Must be an Activity, since both click handlers cast it to start the Stadium screen.
     */
    private Context context = null;
    private ImageView imgLogo = null;
    private Button btnStadium = null, btnFooter = null;
    private Typeface typeface = null, typeface2 = null;
    private Drawable drawable = null;
    private RelativeLayout relativeLayout;
    private TextView txtStadiumSpec = null;
    /**
     * The lookup from the previous bind, kept so it can be cancelled when the row is reused.
     */
    private LogoTask logoTask = null;

    public LimeViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative);

        btnStadium = (Button) itemView.findViewById(R.id.btnStadium);
        txtStadiumSpec = (TextView) itemView.findViewById(R.id.txtStadiumSpec);
        imgLogo = (ImageView) itemView.findViewById(R.id.imgLogo);
        btnFooter = (Button) itemView.findViewById(R.id.btnFooter);
    }

    @Override
    public void setDataOnView(final StadiumDomain item, Integer tag) {

        btnStadium.setText(item.getStadium());
        // The spec text is shown as the item gives it, with no label added.
        txtStadiumSpec.setText(item.getStadium_spec());

        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shadow_lime, null);
        // API 16 (Jelly Bean) added setBackground; below it the older setBackgroundDrawable does
        // the same job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnStadium.setBackground(drawable);
        } else {
            btnStadium.setBackgroundDrawable(drawable);
        }

        btnStadium.setTypeface(typeface2);

        txtStadiumSpec.setTypeface(typeface);

        btnFooter.setTypeface(typeface);
        // The footer text is the fixed Config.more label, not item data.
        btnFooter.setText(Config.more);

        // Captures this bind's item, so after recycling a tap sends the stadium now shown, not an
        // earlier one.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                String jsonCart = gson.toJson(item, StadiumDomain.class);
                SharedPreferences sharedPreferences = context.getSharedPreferences("key", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // A single "stadium" entry is overwritten on each tap, and commit writes it
                // synchronously before the activity starts.
                editor.putString("stadium", jsonCart);
                editor.commit();

                ((Activity) context).startActivityForResult(new Intent(context, Stadium.class), 0);
                ((Activity) context).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                ((Activity) context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        // Same action as tapping the row.
        btnFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                String jsonCart = gson.toJson(item, StadiumDomain.class);
                SharedPreferences sharedPreferences = context.getSharedPreferences("key", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("stadium", jsonCart);
                editor.commit();

                ((Activity) context).startActivityForResult(new Intent(context, Stadium.class), 0);
                ((Activity) context).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                ((Activity) context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        // A recycled row stops its earlier logo lookup and shows no logo until this one's is found.
        if (logoTask != null) logoTask.cancel(true);
        imgLogo.setImageDrawable(null);
        // The image name is the stadium name lowercased with spaces removed, looked up in mipmap.
        // For example "Central Stadium" becomes "centralstadium".
        logoTask = new LogoTask(context, imgLogo, item.getStadium().toLowerCase().replace(" ", ""), "mipmap", "I");
        // Runs on the thread pool, so lookups for several visible rows can overlap instead of
        // queuing one by one.
        logoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
}
