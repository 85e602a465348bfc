/*
 * Binds one Game to a knockout row whose single button shows the game's date over a lime shadow
 * background. The constructor finds the button once. Each setDataOnView call resets its text,
 * typeface and background, so a recycled row carries nothing over from the game it showed before.
 */
package com.galvetia.fifa2018.ViewHolder.Knockout;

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
import com.galvetia.fifa2018.ViewHolder.KnockoutViewHolder;

public class LimeViewHolder extends KnockoutViewHolder {

    /***** Layout Variables Begin *****/
    private Button btnKnockoutRound = null;

    /***** Layout Variables End *****/

    private Context context = null;
    private Drawable drawable = null;
    private Typeface typeface = null, typeface2 = null;
    private RelativeLayout relativeLayout;

    public LimeViewHolder(Context context, View itemView) {

        super(itemView);
        this.context = context;

        relativeLayout = itemView.findViewById(R.id.relative);

        btnKnockoutRound = itemView.findViewById(R.id.btnKnockoutRound);
    }

    @Override
    public void setDataOnView(Game game, Integer position) {

        btnKnockoutRound.setText(game.getDate());
        btnKnockoutRound.setTypeface(typeface);

        // The drawable is loaded fresh on every bind with a null theme and overwrites the field.
        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shadow_lime, null);

        // Below API 16, setBackground does not exist, so the deprecated setBackgroundDrawable path
        // is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnKnockoutRound.setBackground(drawable);
        }
        else
        {
            btnKnockoutRound.setBackgroundDrawable(drawable);
        }
    }
}
