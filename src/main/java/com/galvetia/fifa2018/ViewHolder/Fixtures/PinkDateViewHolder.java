/*
 * Binds a game's date to a row's date button and paints the button with the pink shadow drawable.
 * Views are looked up once in the constructor, and setDataOnView, called on every bind, changes
 * only btnDate.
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

public class PinkDateViewHolder extends FixturesViewHolder {

    private RelativeLayout relativeLayout = null;
    private Button btnDate = null;

    /**
     * Needed during binding for getResources(), so it must not be null when setDataOnView runs.
     */
    private Context context = null;

    private Drawable drawable = null;

    private Typeface typeface = null;
    private Typeface typeface2 = null;

    public PinkDateViewHolder(Context context1, View view) {

        super(view);

        context = context1;

        relativeLayout = (RelativeLayout)view.findViewById(R.id.relative);
        btnDate = (Button)view.findViewById(R.id.btnDate);

    }

    @Override
    public void setDataOnView(Game game, Integer position) {

        btnDate.setText(game.getDate());

        // No code here assigns typeface, so null reaches setTypeface.
        btnDate.setTypeface(typeface);

        // Loaded fresh on each bind, with null as the theme argument, so no theme is applied.
        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shadow_pink, null);
        // Devices on API 16 (JELLY_BEAN) or later use setBackground; older ones fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnDate.setBackground(drawable);
        } else {
            btnDate.setBackgroundDrawable(drawable);
        }

    }

}
