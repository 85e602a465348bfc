/*
 * Holds the views of a result row: a country button, the ranking, titles and appearances text, a
 * logo image and a footer button, all found once in the constructor. setDataOnView binds nothing,
 * so each row keeps whatever content its layout was inflated with.
 */
package com.galvetia.fifa2018.ViewHolder.Fixtures;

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
import com.galvetia.fifa2018.ViewHolder.FixturesViewHolder;

public class ResultViewHolder extends FixturesViewHolder {

    private RelativeLayout relativeLayout = null;
    private Button btnCountry = null;
    private Button btnFooter = null;
    private TextView txtRanking = null;
    private TextView txtTitles = null;
    private TextView txtAppearances = null;
    private ImageView imgLogo = null;

    /**
     * Stored from the constructor but not read anywhere in this class.
     */
    private Context context = null;
    private LogoTask logoTask = null;

    private Drawable drawable = null;

    private Typeface typeface = null;
    private Typeface typeface2 = null;

    public ResultViewHolder(Context context1, View view) {

        super(view);

        context = context1;

        relativeLayout = (RelativeLayout)view.findViewById(R.id.relative);
        // btnCountry is looked up under the btnStadium id, so the inflated layout must contain
        // that id or the field stays null.
        btnCountry = (Button)view.findViewById(R.id.btnStadium);
        txtRanking = (TextView)view.findViewById(R.id.txtRanking);
        txtTitles = (TextView)view.findViewById(R.id.txtTitles);
        txtAppearances = (TextView)view.findViewById(R.id.txtAppearances);
        imgLogo = (ImageView)view.findViewById(R.id.imgLogo);
        btnFooter = (Button)view.findViewById(R.id.btnFooter);

    }

    /**
     * Neither the Game nor the position is read, and logoTask and drawable stay null.
     */
    @Override
    public void setDataOnView(Game game, Integer position) {

    }

}
