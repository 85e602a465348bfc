/*
 * Binds one Team into a lime-styled row: the country name on a button with a lime shadow
 * background, labelled lines for ranking, titles and appearances, a group footer, and a logo
 * loaded by LogoTask. The constructor finds the views once, and setDataOnView refills them and
 * replaces the click handlers on each bind. Tapping the row or the footer stores the team as JSON
 * in the shared preferences file "key" under "qualified_team". It then starts QualifiedTeam for a
 * result.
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

public class LimeTeamViewHolder extends QualifiedTeamViewHolder {

    /**
     * Must be an Activity, since both click handlers cast it; any other Context throws
     * ClassCastException on tap.
     */
    private Context context = null;
    private ImageView imgLogo = null;
    private Button btnCountry = null, btnFooter = null;
    private Typeface typeface = null, typeface2 = null;
    private Drawable drawable = null;
    private RelativeLayout relativeLayout;
    private TextView txtRanking = null, txtTitles = null, txtAppearances = null;
    /**
     * Remembers the previous bind's lookup, so a rebind can cancel it before starting its own.
     */
    private LogoTask logoTask = null;

    public LimeTeamViewHolder(Context context, final View itemView) {
        super(itemView);
        this.context = context;

        relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative);

        // The country name goes into the view whose id is btnStadium.
        btnCountry = (Button) itemView.findViewById(R.id.btnStadium);

        txtRanking = (TextView) itemView.findViewById(R.id.txtRanking);
        txtTitles = (TextView) itemView.findViewById(R.id.txtTitles);
        txtAppearances = (TextView) itemView.findViewById(R.id.txtAppearances);

        imgLogo = (ImageView) itemView.findViewById(R.id.imgLogo);

        btnFooter = (Button) itemView.findViewById(R.id.btnFooter);
    }

    @Override
    public void setDataOnView(final Team item, Integer tag) {

        btnCountry.setText(item.getName());

        // Each line joins a Config label, a dash and the value, so three titles show as "<label> -
        // 3".
        txtRanking.setText(Config.ranking_position + " - " + item.getRanking());
        txtTitles.setText(Config.titles + " - " + item.getTitles());
        txtAppearances.setText(Config.appearances + " - " + item.getAppearances());

        btnFooter.setText(Config.group + " " + item.getGroup());

        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shadow_lime, null);
        // setBackground exists only from API 16 (Jelly Bean); older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnCountry.setBackground(drawable);
        } else {
            btnCountry.setBackgroundDrawable(drawable);
        }

        btnCountry.setTypeface(typeface2);
        txtRanking.setTypeface(typeface);
        txtTitles.setTypeface(typeface);
        txtAppearances.setTypeface(typeface);

        btnFooter.setTypeface(typeface2);

        // The handler captures this bind's item, and each bind replaces it, so a tap sends the
        // team currently shown.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                String jsonCart = gson.toJson(item, Team.class);
                SharedPreferences sharedPreferences = context.getSharedPreferences("key", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Overwrites the single "qualified_team" entry, so only the most recently tapped
                // team is kept.
                editor.putString("qualified_team", jsonCart);
                // commit writes synchronously, so the team is stored before the activity is
                // started.
                editor.commit();

                ((Activity) context).startActivityForResult(new Intent(context, QualifiedTeam.class), 0);
                ((Activity) context).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                ((Activity) context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

            }
        });

        // The footer does exactly what a tap on the row does.
        btnFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                String jsonCart = gson.toJson(item, Team.class);
                SharedPreferences sharedPreferences = context.getSharedPreferences("key", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("qualified_team", jsonCart);
                editor.commit();

                ((Activity) context).startActivityForResult(new Intent(context, QualifiedTeam.class), 0);
                ((Activity) context).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                ((Activity) context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        // A recycled row stops its earlier logo lookup and shows no logo until this one's is found.
        if (logoTask != null) logoTask.cancel(true);
        imgLogo.setImageDrawable(null);
        // The logo name is the team name lowercased with spaces removed, looked up in mipmap; for
        // example "South Korea" becomes "southkorea".
        logoTask = new LogoTask(context, imgLogo, item.getName().toLowerCase().replace(" ", ""), "mipmap", "I");
        // Plain execute uses AsyncTask's default serial executor on Honeycomb and later, so
        // lookups from several rows run one after another, unlike the thread-pool start in the
        // other holders here.
        logoTask.execute();

    }

}
