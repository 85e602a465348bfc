/*
 * Shows a game's date on a row's date button and gives that button a light-blue shadow background,
 * for a fixtures list built from FixturesViewHolder subclasses. The constructor looks up the views
 * once, and setDataOnView runs on every bind but only changes btnDate.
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

public class BlueDateViewHolder extends FixturesViewHolder {

    private RelativeLayout relativeLayout = null;
    private Button btnDate = null;

    /**
     * Used only for resource lookup at bind time, so it must be non-null before setDataOnView
     * runs.
     */
    private Context context = null;

    private Drawable drawable = null;

    private Typeface typeface = null;
    private Typeface typeface2 = null;

    public BlueDateViewHolder(Context context1, View view) {

        super(view);

        context = context1;

        relativeLayout = (RelativeLayout)view.findViewById(R.id.relative);
        btnDate = (Button)view.findViewById(R.id.btnDate);

    }

    @Override
    public void setDataOnView(Game game, Integer position) {

        btnDate.setText(game.getDate());

        // typeface is never assigned in this class, so null is passed here.
        btnDate.setTypeface(typeface);

        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shadow_light_blue, null);
        // setBackground exists only from API 16 (JELLY_BEAN); older devices need the deprecated
        // setBackgroundDrawable for the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnDate.setBackground(drawable);
        } else {
            btnDate.setBackgroundDrawable(drawable);
        }

    }

}
