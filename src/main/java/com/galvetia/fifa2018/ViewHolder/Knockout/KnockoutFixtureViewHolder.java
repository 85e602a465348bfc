/*
 * Binds one knockout fixture to a row: the kick-off time, a "stadium, city" button, the two team
 * names and their logos. The constructor caches the row's views. Each setDataOnView call sets the
 * text, cancels logo loads still running for this holder, and then either starts two LogoTask
 * loads or clears the names and images. The two task fields carry state from one bind to the next,
 * and that is what lets a later bind cancel an earlier one.
 */
package com.galvetia.fifa2018.ViewHolder.Knockout;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvetia.fifa2018.Domain.Game;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.Task.LogoTask;
import com.galvetia.fifa2018.ViewHolder.KnockoutViewHolder;

public class KnockoutFixtureViewHolder extends KnockoutViewHolder {

    /***** Layout Variables Begin *****/
    private Button btnCity = null;
    private TextView txtCountry1 = null, txtCountry2 = null, txtDate = null, txtTime = null, txtVs = null, txtStadium = null;
    private ImageView imgLogo1 = null, imgLogo2 = null;

    /***** Layout Variables End *****/

    private Context context = null;
    private Drawable drawable = null;
    /**
     * These hold the last logo loads started for this row, so the next bind can cancel them.
     */
    private LogoTask logoTask = null, logoTask2 = null;
    private Typeface typeface = null, typeface2 = null;
    private RelativeLayout relativeLayout;

    public KnockoutFixtureViewHolder(Context context, View itemView) {

        super(itemView);
        this.context = context;

        relativeLayout = itemView.findViewById(R.id.relative);

        txtCountry1 = itemView.findViewById(R.id.txtCountry1);
        txtCountry2 = itemView.findViewById(R.id.txtCountry2);
        txtDate = itemView.findViewById(R.id.txtDate);
        txtTime = itemView.findViewById(R.id.txtTime);
        txtVs = itemView.findViewById(R.id.txtVs);
        txtStadium = itemView.findViewById(R.id.txtStadium);

        imgLogo1 = itemView.findViewById(R.id.imgLogo1);
        imgLogo2 = itemView.findViewById(R.id.imgLogo2);

        btnCity = itemView.findViewById(R.id.btnCity);
    }

    @Override
    public void setDataOnView(Game game, Integer position) {

        txtTime.setText(game.getTime());
        // For example, stadium "X" and city "Y" give the button text "X, Y".
        btnCity.setText(game.getStadium() + ", " + game.getCity());

        txtCountry1.setTypeface(typeface);
        txtCountry2.setTypeface(typeface);
        txtTime.setTypeface(typeface);
        txtVs.setTypeface(typeface2);

        // A recycled row stops the logo tasks of the game it showed before.
        if (logoTask != null) logoTask.cancel(true);
        // cancel(true) may interrupt a task that is already running, as well as stopping one that
        // has not started.
        if (logoTask2 != null) logoTask2.cancel(true);

        // Team names and logos are set only when the list has entries; otherwise they are
        // cleared, so a recycled row shows none of the previous game's.
        if(game.getTeamArrayList() != null && game.getTeamArrayList().size() > 0)
        {
            // The list is only checked to be non-empty, yet index 1 is read, so a non-empty list
            // must hold at least two teams or get(1) throws IndexOutOfBoundsException.
            txtCountry1.setText(game.getTeamArrayList().get(0).getName());
            txtCountry2.setText(game.getTeamArrayList().get(1).getName());

            // The logo key is the team name in lower case with spaces removed, so "South Korea"
            // becomes "southkorea". It is passed with "mipmap" to LogoTask, which fills imgLogo1.
            logoTask = new LogoTask(context, imgLogo1, game.getTeamArrayList().get(0).getName().toLowerCase().replace(" ", ""), "mipmap", "I");
            // THREAD_POOL_EXECUTOR lets both logo tasks run in parallel instead of waiting in
            // AsyncTask's default serial queue.
            logoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            logoTask2 = new LogoTask(context, imgLogo2, game.getTeamArrayList().get(1).getName().toLowerCase().replace(" ", ""), "mipmap", "I");
            logoTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else
        {
            txtCountry1.setText("");
            txtCountry2.setText("");
            imgLogo1.setImageDrawable(null);
            imgLogo2.setImageDrawable(null);
        }
    }
}
