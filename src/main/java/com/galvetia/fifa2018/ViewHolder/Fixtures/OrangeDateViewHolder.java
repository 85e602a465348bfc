/*
 * Writes a game's date onto a row's date button and gives it an orange shadow background. The
 * constructor caches the views, and each bind through setDataOnView touches only btnDate,
 * reloading the drawable every time.
 */
package com.galvetia.fifa2018.ViewHolder.Fixtures;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galvetia.fifa2018.Domain.Game;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.ViewHolder.FixturesViewHolder;

public class OrangeDateViewHolder extends FixturesViewHolder {

    private RelativeLayout relativeLayout = null;
    private Button btnDate = null;

    /**
     * Read only to reach resources during binding, so it must be set before the first
     * setDataOnView call.
     */
    private Context context = null;

    private Drawable drawable = null;

    private Typeface typeface = null;
    private Typeface typeface2 = null;

    public OrangeDateViewHolder(Context context1, View view) {

        super(view);

        context = context1;

        relativeLayout = (RelativeLayout)view.findViewById(R.id.relative);
        btnDate = (Button)view.findViewById(R.id.btnDate);

    }

    @Override
    public void setDataOnView(Game game, Integer position) {

        btnDate.setText(game.getDate());

        // typeface is only read in this class and never set, so it is null here.
        btnDate.setTypeface(typeface);

        // A new lookup on every bind; passing null as the theme means the drawable is resolved
        // without one.
        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shadow_orange, null);
        // setBackground requires API 16 (JELLY_BEAN); below that, the deprecated
        // setBackgroundDrawable does the same job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnDate.setBackground(drawable);
        } else {
            btnDate.setBackgroundDrawable(drawable);
        }

    }

}
