/*
 * Binds a Game to a knockout heading row by writing the value from game.getGrp() onto a single
 * button, using the second typeface field. The constructor finds the button once, and each bind
 * replaces its text, so recycled rows show the new game's value.
 */
package com.galvetia.fifa2018.ViewHolder.Knockout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galvetia.fifa2018.Domain.Game;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.ViewHolder.KnockoutViewHolder;

public class KORoundViewHolder extends KnockoutViewHolder {

    /***** Layout Variables Begin *****/
    private Button btnDate = null;

    /***** Layout Variables End *****/

    private Context context = null;
    private Typeface typeface = null, typeface2 = null;
    private RelativeLayout relativeLayout;

    public KORoundViewHolder(Context context, View itemView) {

        super(itemView);
        this.context = context;

        relativeLayout = itemView.findViewById(R.id.relative);

        btnDate = itemView.findViewById(R.id.btnDate);
    }

    @Override
    public void setDataOnView(Game game, Integer position) {

        // The button shows getGrp(), not the date that the coloured rows show.
        btnDate.setText(game.getGrp());
        btnDate.setTypeface(typeface2);
    }
}
