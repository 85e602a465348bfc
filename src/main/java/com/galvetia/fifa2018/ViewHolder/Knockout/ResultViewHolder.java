/*
 * Caches the views of a knockout result row: a country button, a footer button, ranking, titles
 * and appearances text views, and a logo image. The constructor looks up each view in the inflated
 * row. setDataOnView has an empty body, so binding a Game leaves every view exactly as the layout
 * inflated it.
 */
package com.galvetia.fifa2018.ViewHolder.Knockout;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvetia.fifa2018.Domain.Game;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.Task.LogoTask;
import com.galvetia.fifa2018.ViewHolder.KnockoutViewHolder;

public class ResultViewHolder extends KnockoutViewHolder {

    /***** Layout Variables Begin *****/
    private Button btnCountry = null, btnFooter = null;
    private TextView txtRanking = null, txtTitles = null, txtAppearances = null;
    private ImageView imgLogo = null;

    /***** Layout Variables End *****/

    private Context context = null;
    private Drawable drawable = null;
    private LogoTask logoTask = null;
    private Typeface typeface = null, typeface2 = null;
    private RelativeLayout relativeLayout;

    public ResultViewHolder(Context context, View itemView) {

        super(itemView);
        this.context = context;

        relativeLayout = itemView.findViewById(R.id.relative);

        // btnCountry is bound to the view whose id is btnStadium, so it refers to the button the
        // layout names btnStadium.
        btnCountry = itemView.findViewById(R.id.btnStadium);

        txtRanking = itemView.findViewById(R.id.txtRanking);
        txtTitles = itemView.findViewById(R.id.txtTitles);
        txtAppearances = itemView.findViewById(R.id.txtAppearances);
        imgLogo = itemView.findViewById(R.id.imgLogo);

        btnFooter = itemView.findViewById(R.id.btnFooter);
    }

    @Override
    public void setDataOnView(Game game, Integer position) {
    }
}
