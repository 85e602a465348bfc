/*
 * Binds one row of a group standings table: the team's name, played, won, drawn, lost, goal
 * difference and points go into their TextViews, and a LogoTask looks up the team's logo. The
 * constructor caches the eight child views once. setDataOnView runs on each bind and reuses the
 * single logoTask field, which lets it stop the lookup started on this holder's previous bind.
 */
package com.galvetia.fifa2018.ViewHolder.Groups;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.Task.LogoTask;
import com.galvetia.fifa2018.ViewHolder.GroupsViewHolder;

public class TeamViewHolder extends GroupsViewHolder {

    private ImageView imgLogo = null;
    private TextView txtname = null;
    private TextView txtPlayed = null;
    private TextView txtWon = null;
    private TextView txtDrawn = null;
    private TextView txtLost = null;
    private TextView txtGoalDiff = null;
    private TextView txtPoints = null;

    private Context context = null;
    /**
     * Task from the latest bind; null before the first one.
     */
    private LogoTask logoTask = null;

    private Typeface typeface = null;
    private Typeface typeface2 = null;

    public TeamViewHolder(Context context1, View view) {

        super(view);

        context = context1;

        imgLogo = (ImageView)view.findViewById(R.id.imgLogo);
        txtname = (TextView)view.findViewById(R.id.txtTeam);
        txtPlayed = (TextView)view.findViewById(R.id.txtPlayed);
        txtWon = (TextView)view.findViewById(R.id.txtWon);
        txtDrawn = (TextView)view.findViewById(R.id.txtDrawn);
        txtLost = (TextView)view.findViewById(R.id.txtLost);
        txtGoalDiff = (TextView)view.findViewById(R.id.txtGoalDiff);
        txtPoints = (TextView)view.findViewById(R.id.txtPoints);

    }

    @Override
    public void setDataOnView(Team team, Integer position) {

        // Each getter's value is passed straight to setText, with no formatting here.
        txtname.setText(team.getName());
        txtPlayed.setText(team.getPlayed());
        txtWon.setText(team.getWon());
        txtDrawn.setText(team.getDrawn());
        txtLost.setText(team.getLost());
        txtGoalDiff.setText(team.getGoal_diff());
        txtPoints.setText(team.getPoints());

        // typeface is never assigned in this class, so all seven views receive null.
        txtname.setTypeface(typeface);
        txtPlayed.setTypeface(typeface);
        txtWon.setTypeface(typeface);
        txtDrawn.setTypeface(typeface);
        txtLost.setTypeface(typeface);
        txtGoalDiff.setTypeface(typeface);
        txtPoints.setTypeface(typeface);

        // A recycled row stops its earlier logo lookup and shows no logo until this one's is found.
        if (logoTask != null) logoTask.cancel(true);
        imgLogo.setImageDrawable(null);
        // The lookup key is the lowercased name with every space removed, so "Costa Rica" becomes
        // "costarica".
        logoTask = new LogoTask(context, imgLogo, team.getName().toLowerCase().replace(" ", ""), "mipmap", "I");
        // Plain execute() queues the task on AsyncTask's serial executor, so logo lookups from
        // many rows run one after another rather than in parallel.
        logoTask.execute();

    }

}
