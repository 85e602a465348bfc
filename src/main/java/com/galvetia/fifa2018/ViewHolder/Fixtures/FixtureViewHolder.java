/*
 * Fills one fixture row from a Game: both team names, the kickoff time and a "stadium, city"
 * label, plus each team's logo, which a LogoTask looks up in the background. The constructor
 * caches every child view once. setDataOnView runs on each bind, and before it starts new work it
 * cancels the two tasks this holder started on its previous bind. The holder keeps references to
 * those tasks between binds so that recycling can stop them.
 */
package com.galvetia.fifa2018.ViewHolder.Fixtures;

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
import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.Task.LogoTask;
import com.galvetia.fifa2018.ViewHolder.FixturesViewHolder;

public class FixtureViewHolder extends FixturesViewHolder {

    private RelativeLayout relativeLayout = null;
    private TextView txtCountry1 = null;
    private TextView txtCountry2 = null;
    private TextView txtTime = null;
    private TextView txtVs = null;
    private TextView txtStadium = null;
    private ImageView imgLogo1 = null;
    private ImageView imgLogo2 = null;
    private Button btnCity = null;

    private Context context = null;
    /**
     * Tasks from the most recent bind, one per team; both are null until the first bind.
     */
    private LogoTask logoTask = null, logoTask2 = null;

    private Drawable drawable = null;

    private Typeface typeface = null;
    private Typeface typeface2 = null;

    public FixtureViewHolder(Context context1, View view) {

        super(view);

        context = context1;

        relativeLayout = (RelativeLayout)view.findViewById(R.id.relative);
        txtCountry1 = (TextView)view.findViewById(R.id.txtCountry1);
        txtCountry2 = (TextView)view.findViewById(R.id.txtCountry2);
        txtTime = (TextView)view.findViewById(R.id.txtTime);
        txtVs = (TextView)view.findViewById(R.id.txtVs);
        txtStadium = (TextView)view.findViewById(R.id.txtStadium);
        imgLogo1 = (ImageView)view.findViewById(R.id.imgLogo1);
        imgLogo2 = (ImageView)view.findViewById(R.id.imgLogo2);
        btnCity = (Button)view.findViewById(R.id.btnCity);

    }

    @Override
    public void setDataOnView(Game game, Integer position) {

        // A recycled row stops the logo tasks of the game it showed before.
        if (logoTask != null) logoTask.cancel(true);
        // cancel(true) may interrupt a lookup that is already running, and a cancelled AsyncTask
        // does not pass its result to onPostExecute.
        if (logoTask2 != null) logoTask2.cancel(true);

        // The team list is raw, hence the casts; it needs at least two entries, or get(1) throws
        // IndexOutOfBoundsException.
        txtCountry1.setText(((Team)game.getTeamArrayList().get(0)).getName());
        txtCountry2.setText(((Team)game.getTeamArrayList().get(1)).getName());
        txtTime.setText(game.getTime());
        // Plain concatenation: stadium X in city Y reads "X, Y", and a null part prints as the
        // text null.
        btnCity.setText(game.getStadium() + ", " + game.getCity());

        txtCountry1.setTypeface(typeface);
        txtCountry2.setTypeface(typeface);
        txtTime.setTypeface(typeface);
        txtVs.setTypeface(typeface2);

        // The lookup key is the lowercased name with every space removed, so "Saudi Arabia"
        // becomes "saudiarabia".
        logoTask = new LogoTask(context, imgLogo1, ((Team)game.getTeamArrayList().get(0)).getName().toLowerCase().replace(" ", ""), "mipmap", "I");
        // Running on the thread pool lets both logo tasks proceed at once, instead of queuing on
        // AsyncTask's default serial executor.
        logoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        logoTask2 = new LogoTask(context, imgLogo2, ((Team)game.getTeamArrayList().get(1)).getName().toLowerCase().replace(" ", ""), "mipmap", "I");
        logoTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

}
