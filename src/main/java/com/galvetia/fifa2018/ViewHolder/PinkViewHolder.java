/*
 * Fills one list row with a stadium's name and description, gives the name button the pink shadow
 * background, and sets the footer text to Config.more. The constructor finds the child views once,
 * and setDataOnView refills them for each stadium bound to the row. Tapping the row body or the
 * footer stores the stadium as JSON under "stadium" in private shared preferences and opens the
 * Stadium screen. A background logo lookup keyed on the stadium name restarts on every bind.
 */
package com.galvetia.fifa2018.ViewHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvetia.fifa2018.Domain.StadiumDomain;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.Task.LogoTask;
import com.galvetia.fifa2018.ui.Stadium;

public class PinkViewHolder extends StadiumsViewHolder{
    private Context context=null;
    private TextView txtStadiumSpec=null;
    private Button btnStadium=null;
    private Button btnFooter=null;
    private RelativeLayout relativeLayout;
    private Typeface typeface=null;
    private Typeface typeface2=null;
    private LogoTask logoTask=null;
    private ImageView imgLogo=null;
    private Drawable drawable=null;

    /**
     * The context must be an Activity, since the click handlers cast it to one before starting the
     * Stadium screen.
     */
    public PinkViewHolder(final Context context, View v) {
        super(v);
        this.context=context;
        relativeLayout = (RelativeLayout) v.findViewById(R.id.relative);
        btnStadium = (Button) v.findViewById(R.id.btnStadium);
        txtStadiumSpec = (TextView) v.findViewById(R.id.txtStadiumSpec);
        imgLogo = (ImageView) v.findViewById(R.id.imgLogo);
        btnFooter = (Button) v.findViewById(R.id.btnFooter);
    }

    /**
     * Both listeners are recreated on each bind and capture the final stadium argument, so a
     * reused row opens the stadium it now shows rather than an earlier one.
     */
    @Override
    public void setDataOnView(final StadiumDomain stadium, Integer pos) {
        btnStadium.setText(stadium.getStadium());
        txtStadiumSpec.setText(stadium.getStadium_spec());
        
        drawable=ResourcesCompat.getDrawable(context.getResources(),R.drawable.shadow_pink,null);
        // setBackground needs API 16 or later, so older devices use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
            btnStadium.setBackground(drawable);
        else
            btnStadium.setBackgroundDrawable(drawable);

        btnStadium.setTypeface(typeface2);
        txtStadiumSpec.setTypeface(typeface);
        btnFooter.setTypeface(typeface);
        btnFooter.setText(Config.more);

        // The row body and the footer button share identical handlers, so both lead to the same
        // stored stadium and screen.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gson gson=new Gson();
                String jsonStadiums = gson.toJson(stadium,StadiumDomain.class);

                //pushing the stadium in shared preferences
                SharedPreferences sharedPreferences=context.getSharedPreferences("key",Context.MODE_PRIVATE);
                SharedPreferences.Editor edit=sharedPreferences.edit();
                edit.putString("stadium",jsonStadiums);
                // commit writes synchronously, so the "stadium" entry is stored before the
                // activity starts. Each tap replaces the earlier value.
                edit.commit();

                //opening Stadium Activity
                ((Activity)context).startActivityForResult(new Intent(context,Stadium.class),0);
                ((Activity)context).overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
                ((Activity)context).overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
            }
        });

        btnFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Gson gson=new Gson();
                String jsonStadiums = gson.toJson(stadium,StadiumDomain.class);

                //pushing the stadium in shared preferences
                SharedPreferences sharedPreferences=context.getSharedPreferences("key",Context.MODE_PRIVATE);
                SharedPreferences.Editor edit=sharedPreferences.edit();
                edit.putString("stadium",jsonStadiums);
                edit.commit();

                //opening Stadium Activity
                ((Activity)context).startActivityForResult(new Intent(context,Stadium.class),0);
                ((Activity)context).overridePendingTransition(R.anim.slide_from_left,R.anim.slide_to_right);
                ((Activity)context).overridePendingTransition(R.anim.slide_from_right,R.anim.slide_to_left);
            }
        });

        // A recycled row stops its earlier logo lookup and shows no logo until this one's is found.
        if(logoTask!=null) logoTask.cancel(true);
        imgLogo.setImageDrawable(null);
        // The key is the name lowercased with all spaces removed, so "Luzhniki Stadium" becomes
        // "luzhnikistadium".
        logoTask=new LogoTask(context,imgLogo,stadium.getStadium().toLowerCase().replace(" ",""),"mipmap","I");
        // Running on the thread pool executor lets lookups from many rows proceed in parallel
        // instead of in one serial queue.
        logoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
