/*
 * Fills one list row with a team's name, ranking, titles, appearances and group, and gives the
 * name button the orange shadow background. The constructor looks up the row's child views once,
 * and setDataOnView rebinds them each time the row shows a team. Tapping the row body or its
 * footer stores the team as JSON in private shared preferences and opens the QualifiedTeam screen.
 * Each bind also starts a background logo lookup keyed on the team name.
 */
package com.galvetia.fifa2018.ViewHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.Task.LogoTask;
import com.galvetia.fifa2018.ui.QualifiedTeam;

public class OrangeTeamViewHolder extends QualifiedTeamViewHolder {

    private Context context = null;
    private TextView txtRanking = null;
    private TextView txtTitles = null;
    private TextView txtAppearances = null;
    private Button btnCountry = null;
    private Button btnFooter = null;
    private RelativeLayout relativeLayout;
    private Typeface typeface=null;
    private Typeface typeface2=null;
    private ImageView imgLogo=null;
    private LogoTask logoTask=null;
    private Drawable drawable=null;

    /**
     * The context must be an Activity, because both click handlers cast it to one to start the
     * next screen. It also supplies the resources and the shared preferences.
     */
    public OrangeTeamViewHolder(final Context context, View v) {
        super(v);
        this.context=context;
        relativeLayout =(RelativeLayout) v.findViewById(R.id.relative);
        btnCountry= (Button) v.findViewById(R.id.btnStadium);
        txtRanking = (TextView)v.findViewById(R.id.txtRanking);
        txtTitles = (TextView)v.findViewById(R.id.txtTitles);
        txtAppearances = (TextView)v.findViewById(R.id.txtAppearances);
        imgLogo = (ImageView) v.findViewById(R.id.imgLogo);
        btnFooter = (Button) v.findViewById(R.id.btnFooter);
    }

    /**
     * Each stat is a Config prefix, then " - ", then the value, so a ranking of 5 reads as the
     * prefix followed by " - 5". The group uses a single space instead. Listeners are set again on
     * every bind and capture the final team argument, so a recycled row opens whichever team it
     * now shows.
     */
    @Override
    public void setDataOnView(final Team team, Integer pos) {
        btnCountry.setText(team.getName());
        txtRanking.setText(Config.ranking_position+" - "+team.getRanking());
        txtTitles.setText(Config.titles+" - "+team.getTitles());
        txtAppearances.setText(Config.appearances+" - "+team.getAppearances());
        btnFooter.setText(Config.group+" "+team.getGroup());
        
        drawable= ResourcesCompat.getDrawable(context.getResources(),R.drawable.shadow_orange,null);
        // setBackground exists only from API 16 (Jelly Bean), so older devices take the deprecated
        // setBackgroundDrawable instead.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
            btnCountry.setBackground(drawable);
        else
            btnCountry.setBackgroundDrawable(drawable);
        
        btnCountry.setTypeface(typeface2);
        txtRanking.setTypeface(typeface);
        txtTitles.setTypeface(typeface);
        txtAppearances.setTypeface(typeface);
        btnFooter.setTypeface(typeface2);

        // The row body and the footer button run identical handlers, so both store the same team
        // and open the same screen.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gson gson=new Gson();
                String jsonTeam = gson.toJson(team,Team.class);

                //pushing the team in shared preferences
                SharedPreferences sharedPreferences=context.getSharedPreferences("key",Context.MODE_PRIVATE);
                SharedPreferences.Editor edit=sharedPreferences.edit();
                edit.putString("qualified_team",jsonTeam);
                // commit writes synchronously, so the "qualified_team" entry is stored before the
                // screen below starts. A later tap on any team row overwrites it.
                edit.commit();

                //opening QualifiedTeam Activity
                ((Activity)context).startActivityForResult(new Intent(context,QualifiedTeam.class),0);
                ((Activity)context).overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
                ((Activity)context).overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
            }
        });

        btnFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gson gson=new Gson();
                String jsonTeam = gson.toJson(team,Team.class);

                //pushing the team in shared preferences
                SharedPreferences sharedPreferences=context.getSharedPreferences("key",Context.MODE_PRIVATE);
                SharedPreferences.Editor edit=sharedPreferences.edit();
                edit.putString("qualified_team",jsonTeam);
                edit.commit();

                //opening QualifiedTeam Activity
                ((Activity)context).startActivityForResult(new Intent(context,QualifiedTeam.class),0);
                ((Activity)context).overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
                ((Activity)context).overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
            }
        });

        // A recycled row stops its earlier logo lookup and shows no logo until this one's is found.
        if(logoTask!=null) logoTask.cancel(true);
        imgLogo.setImageDrawable(null);
        // The lookup key is the name lowercased with every space removed, so "Costa Rica" becomes
        // "costarica". toLowerCase here follows the device's default locale.
        logoTask=new LogoTask(context,imgLogo,team.getName().toLowerCase().replace(" ",""),"mipmap","I");
        // Plain execute() runs AsyncTask work on one shared serial background thread, so this
        // row's lookup waits behind any still queued.
        logoTask.execute();
    }
}
